/*
 * Robolectric tests of HasNoRalletroFragment in a bare host activity. They check the texts and
 * icons it shows, that its download button opens a view intent and logs two LogManager events,
 * which address that intent carries with and without saved ghost info, and how channel names map
 * to icon names.
 */
package com.ralletro.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralletro.core.model.MainRepository;
import com.ralletro.core.utils.ContextUtil;
import com.solsatra.android.ANMP.GloftKIHM.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HasNoRalletroFragmentTest {

    /** The README's host example. */
    public static class HostActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Set before the fragment is added, so ContextUtil already holds a context by the time
            // the fragment's code runs.
            ContextUtil.setContext(getApplicationContext());
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, new HasNoRalletroFragment())
                    .commit();
        }
    }

    private Activity host;

    private String text(int id) {
        return ((TextView) host.findViewById(id)).getText().toString();
    }

    /** Shows the screen, clicks its button and gives the address it opened. */
    private String showAndClick() {
        // setup() takes the host through create, start and resume, so the fragment's views exist
        // when they are looked up below.
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        assertEquals("GloftKIHM", text(R.id.jj_installer_app_name));
        assertEquals("Get the game on moddroid", text(R.id.jj_change_title));
        assertEquals("Download from moddroid", text(R.id.jj_installer_download_jj));
        ImageView channelIcon = host.findViewById(R.id.jj_icon_channel);
        // getCreatedFromResId names the resource the icon drawable was loaded from, since
        // drawables can't be compared by content.
        assertEquals(R.drawable.jj_modroid_ic, shadowOf(channelIcon.getDrawable()).getCreatedFromResId());

        host.findViewById(R.id.jj_installer_download_jj).performClick();
        Intent opened = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        List<String> events = new ArrayList<>();
        // ShadowLog keeps the test's log calls and LogManager tags each event with its class name,
        // so this list holds every event, in order.
        ShadowLog.getLogsForTag("LogManager").forEach(log -> events.add(log.msg));
        assertEquals(List.of("ralletro_down_pop", "ralletro_down_click"), events);
        return opened.getDataString();
    }

    @Test
    public void withoutGhostInfoTheButtonOpensTheFallback() {
        // No ghost info is saved, so the button opens the fragment's fixed address and the version
        // text stays empty.
        assertEquals("https://bit.ly/3G3Fxm2", showAndClick());
        assertEquals("", text(R.id.jj_installer_app_version));
    }

    @Test
    public void withGhostInfoTheButtonOpensTheChannelsAddress() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the same preferences file and key that MainRepository reads; the gotoMap entry is
        // keyed by the channel this build ships.
        app.getSharedPreferences(MainRepository.PREFERENCES, Context.MODE_PRIVATE).edit()
                .putString(MainRepository.GHOST_INFO_KEY, "{\"gotoMap\":{\"moddroid\":\"https://example.org/moddroid.apk\"}}")
                .commit();
        Drawable appIcon = new ColorDrawable(Color.RED);
        // The shadowed package manager returns this exact drawable as the app icon, which
        // assertSame below then finds in the installer icon view.
        shadowOf(app.getPackageManager()).setApplicationIcon(app.getPackageName(), appIcon);

        assertEquals("https://example.org/moddroid.apk", showAndClick());
        assertEquals("1.0", text(R.id.jj_installer_app_version));
        assertSame(appIcon, ((ImageView) host.findViewById(R.id.jj_installer_icon)).getDrawable());
    }

    @Test
    public void channelIcons() {
        HasNoRalletroFragment fragment = new HasNoRalletroFragment();
        assertEquals("jj_modroid_ic", fragment.getChannelIcon("moddroid"));
        assertEquals("jj_apkmody_ic", fragment.getChannelIcon("apkmody"));
        assertEquals("jj_icon", fragment.getChannelIcon("other"));
    }
}
