/*
 * Maps the data object of the init reply to a Config of three values. A missing config object
 * becomes an empty one, so absent keys fall back to optBoolean's false and optInt's 0 instead of
 * throwing.
 */
package com.torrora.android.sdk.model;

import org.json.JSONObject;

/**
 * The data of the /v1/system/init reply: {config: {singlePlayer, useSharedPath, theme}, agreement}.
 */
public class InitData {
    private final Config config;

    private InitData(Config config) {
        this.config = config;
    }

    /**
     * data itself must be non-null, because optJSONObject is called on it directly.
     */
    public static InitData fromJson(JSONObject data) {
        JSONObject c = data.optJSONObject("config");
        if (c == null) {
            c = new JSONObject();
        }
        // Example: {config:{theme:2}} gives singlePlayer false, useSharedPath false and theme 2.
        // {} gives false, false and 0.
        return new InitData(new Config(c.optBoolean("singlePlayer"), c.optBoolean("useSharedPath"), c.optInt("theme")));
    }

    public Config getConfig() {
        return config;
    }

    public static class Config {
        private final boolean singlePlayer;
        private final boolean useSharedPath;
        private final int theme;

        Config(boolean singlePlayer, boolean useSharedPath, int theme) {
            this.singlePlayer = singlePlayer;
            this.useSharedPath = useSharedPath;
            this.theme = theme;
        }

        public boolean isSinglePlayer() {
            return singlePlayer;
        }

        public boolean isUseSharedPath() {
            return useSharedPath;
        }

        public int getTheme() {
            return theme;
        }
    }
}
