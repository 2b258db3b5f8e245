/*
 * Shows a screen saying a channel app is missing and offers a button to download it. When the view
 * is created, it loads locally stored ghost info and fills in the current app's name, version and
 * icon. It then asks the repository for the locally saved channel, whose callback sets the channel
 * icon, title and button text and wires up the button. A click logs an event and opens the
 * channel's download address from the ghost info's goto map, or a fixed address when either is
 * absent.
 */
package com.ralletro.core.fragment;

import android.app.Fragment;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralletro.core.log.LogManager;
import com.ralletro.core.model.MainRepository;
import com.ralletro.core.model.bean.ChannelBean;
import com.ralletro.core.model.bean.GhostInfo;
import com.ralletro.core.utils.ActivityUtil;
import com.ralletro.core.utils.ContextUtil;
import com.ralletro.core.utils.ResMgr;

public class HasNoRalletroFragment extends Fragment {

    View rootView;
    ImageView iconView;
    TextView titleView;
    TextView buttonView;
    GhostInfo ghostInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public HasNoRalletroFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResMgr.getLayoutId("jj_installer_no_ralletro"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // ghostInfo is loaded before initView runs, because initView and the click handler both
        // read it; when it is null, the version and app icon are left unset.
        ghostInfo = MainRepository.getInstance().fetchGhostInfoFromLocal();
        initView(view);
        LogManager.getInstance().logEvent("ralletro_down_pop");
    }

    private void initView(View view) {
        iconView = view.findViewById(ResMgr.getId("jj_icon_channel"));
        titleView = view.findViewById(ResMgr.getId("jj_change_title"));
        buttonView = view.findViewById(ResMgr.getId("jj_installer_download_jj"));
        // The three views are assigned first because getConfig writes into them when the channel
        // arrives.
        MainRepository.getInstance().getChannelLocal(this::getConfig);
        //app_name
        ((TextView) view.findViewById(ResMgr.getId("jj_installer_app_name"))).setText(ContextUtil.getAppName());
        if (ghostInfo != null) {
            ((TextView) view.findViewById(ResMgr.getId("jj_installer_app_version"))).setText(ContextUtil.getVersionName());

            ImageView icon_view = view.findViewById(ResMgr.getId("jj_installer_icon"));
            Drawable icon = null;
            try {
                // Below API 23, icon stays null, so setImageDrawable clears the image view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    icon = getContext().getPackageManager().getApplicationIcon(ContextUtil.getPackageName());
                }
                icon_view.setImageDrawable(icon);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void getConfig(ChannelBean channelBean) {
        // The channel name fills the placeholder in both the title and the button text; a null
        // name prints as "null" here, but the switch in getChannelIcon throws NullPointerException
        // on it.
        String title = String.format(ResMgr.getString("jj_installer_title"), channelBean.getChannel());
        String buttonText = String.format(ResMgr.getString("jj_download_channel"), channelBean.getChannel());
        String icon = getChannelIcon(channelBean.getChannel());
        iconView.setImageDrawable(ResMgr.getDrawable(icon));
        titleView.setText(title);
        buttonView.setText(buttonText);
        // The listener captures channelBean, so a click always uses the channel delivered to this
        // callback.
        rootView.findViewById(ResMgr.getId("jj_installer_download_jj")).setOnClickListener(
                view -> {
                    LogManager.getInstance().logEvent("ralletro_down_click");
                    if (ghostInfo != null && ghostInfo.getGotoMap() != null) {
                        ActivityUtil.safeOpenBrowser(getActivity(), ghostInfo.getGotoMap().getDownLoadUrl(channelBean.getChannel()));
                    } else {
                        ActivityUtil.safeOpenBrowser(getActivity(), "https://bit.ly/3G3Fxm2");
                    }
                }
        );
    }

    /**
     * Maps a channel name to a drawable resource name: the two listed names get their own icons,
     * and any other name falls back to "jj_icon".
     */
    public String getChannelIcon(String name) {
        switch (name) {
            case "moddroid":
                return "jj_modroid_ic";
            case "apkmody":
                return "jj_apkmody_ic";
            default:
                return "jj_icon";
        }
    }
}
