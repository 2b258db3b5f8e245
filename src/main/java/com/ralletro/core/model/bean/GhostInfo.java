/*
 * Wraps stored ghost info JSON, whose gotoMap object maps each channel name to its download
 * address; GotoMap looks up that address for a given channel.
 */
package com.ralletro.core.model.bean;

import org.json.JSONObject;

/**
 * Stored as JSON: {"gotoMap": {"channel name": "download address", ...}}.
 */
public class GhostInfo {

    private final GotoMap gotoMap;

    public GhostInfo(JSONObject json) {
        // optJSONObject yields null when gotoMap is absent or is not an object, so getGotoMap may
        // return null.
        JSONObject map = json.optJSONObject("gotoMap");
        gotoMap = map == null ? null : new GotoMap(map);
    }

    public GotoMap getGotoMap() {
        return gotoMap;
    }

    public static class GotoMap {

        private final JSONObject urls;

        GotoMap(JSONObject urls) {
            this.urls = urls;
        }

        public String getDownLoadUrl(String channel) {
            return urls.optString(channel, null);
        }
    }
}
