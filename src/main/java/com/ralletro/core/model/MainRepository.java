/*
 * Reads local data through the context that ContextUtil holds, so setContext must have run first.
 * The channel name comes from the JSON asset and is passed synchronously to a callback. The ghost
 * info JSON comes from private preferences and is parsed into a GhostInfo. Read or parse failures
 * are logged and swallowed: the callback is then never called, and the ghost info comes back null.
 */
package com.ralletro.core.model;

import android.content.Context;
import android.util.Log;

import com.ralletro.core.model.bean.ChannelBean;
import com.ralletro.core.model.bean.GhostInfo;
import com.ralletro.core.utils.ContextUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;
import java.util.function.Consumer;

/**
 * Reads the channel shipped in the app's assets and the ghost info stored in its preferences.
 */
public class MainRepository {

    public static final String CHANNEL_ASSET = "channel.json";
    public static final String PREFERENCES = "ralletro";
    public static final String GHOST_INFO_KEY = "ghost_info";

    private static final MainRepository INSTANCE = new MainRepository();

    public static MainRepository getInstance() {
        return INSTANCE;
    }

    public void getChannelLocal(Consumer<ChannelBean> callback) {
        try (InputStream in = ContextUtil.getContext().getAssets().open(CHANNEL_ASSET)) {
            // \\A matches only at the start of input, so next() returns the whole asset as one
            // token.
            String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            callback.accept(new ChannelBean(new JSONObject(json).getString("channel")));
        } catch (IOException | JSONException e) {
            Log.e("MainRepository", "cannot read " + CHANNEL_ASSET, e);
        }
    }

    public GhostInfo fetchGhostInfoFromLocal() {
        String json = ContextUtil.getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getString(GHOST_INFO_KEY, null);
        // When nothing has been saved yet, the result is null, as it is for bad JSON below.
        if (json == null) {
            return null;
        }
        try {
            return new GhostInfo(new JSONObject(json));
        } catch (JSONException e) {
            Log.e("MainRepository", "bad ghost info", e);
            return null;
        }
    }
}
