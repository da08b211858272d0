package com.torrora.android.sdk.theme;

/**
 * The SDK theme in force: 0 the default theme, 2 the tomato theme (set from the init config).
 */
public class ThemeState {
    private static int themeType = 0;

    public static int getThemeType() {
        return themeType;
    }

    public static void setThemeType(int type) {
        themeType = type;
    }
}
