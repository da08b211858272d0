/*
 * Resolves Android resource ids by name and caches them in static fields grouped by kind: layouts,
 * drawables and colors. The resource name chosen depends on the current theme type. init fills all
 * three groups once per process; later calls do nothing, even if the theme type has changed since.
 * Layout, drawable and color lookups use the caller's package through getIdentifier, while
 * resolveId asks the SDK core object instead. Theme types other than 0 and 2 leave every field at
 * 0.
 */
package com.torrora.android.sdk.utils;

import android.content.Context;

import com.torrora.android.sdk.SdkCore;
import com.torrora.android.sdk.theme.ThemeState;

/**
 * 设定 Id 规则
 */
public class ResourceIds {
    //资源id是否已初始化
    private static boolean initialized = false;

    private static int resolveSdkId(String name, String className) {
        return SdkCore.getInstance().getResourceId(name, className);
    }

    public static int resolveId(String name, String className) {
        return resolveSdkId(name, className);
    }

    public static int getLayoutId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in the package, so
        // callers see 0 for missing names.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

    public static void init(Context context) {
        // Because of this guard, ids chosen for the theme active at the first call remain in place
        // for the rest of the process.
        if (!initialized) {
            ModifySuccessIds.init(context);
            DrawableIds.init(context);
            ColorIds.init(context);
            initialized = true;
        }
    }

    public static class ModifySuccessIds {
        public static int successViewId;

        public static void init(Context context) {
            loadIds(context);
        }

        private static void loadIds(Context context) {
            // Only theme types 2 and 0 assign an id; both checks run, but at most one of them can
            // match.
            if (ThemeState.getThemeType() == 2) {
                successViewId = getLayoutId(context, "qg_view_modify_success_tomato");
            }
            if (ThemeState.getThemeType() == 0) {
                successViewId = getLayoutId(context, "qg_view_modify_success");
            }
        }
    }

    public static class DrawableIds {

        public static int dialogBgPrimary;
        public static int dialogBgSecondary;
        public static int dialogBg;
        public static int mainIcon;
        public static int mainIconHalfLeft;
        public static int mainIconHalfRight;
        public static int buttonPressedBg;
        public static int buttonNormalBg;
        public static int buttonSelectorBg;

        public static void init(Context context) {
            loadIds(context);
        }

        private static void loadIds(Context context) {
            if (ThemeState.getThemeType() == 2) {
                dialogBgPrimary = getDrawableId(context, "old_hw_dialog_bg");
                dialogBgSecondary = getDrawableId(context, "old_hw_dialog_bg");
                dialogBg = getDrawableId(context, "old_hw_dialog_bg");
                mainIcon = getDrawableId(context, "tomato_qg_float_main_icon");
                mainIconHalfRight = getDrawableId(context, "tomato_qg_float_main_icon_half_rs");
                mainIconHalfLeft = getDrawableId(context, "tomato_qg_float_main_icon_half_ls");
                // Theme 2 uses a single selector for the pressed, normal and selector backgrounds,
                // resolved through the SDK core rather than through the package's getIdentifier.
                buttonPressedBg = resolveId("hw_button_coloured_bg_selector_1", "drawable");
                buttonNormalBg = resolveId("hw_button_coloured_bg_selector_1", "drawable");
                buttonSelectorBg = resolveId("hw_button_coloured_bg_selector_1", "drawable");
            }
            if (ThemeState.getThemeType() == 0) {
                dialogBgPrimary = getDrawableId(context, "bg_register_hw");
                dialogBgSecondary = getDrawableId(context, "bg_automatic_hw");
                dialogBg = getDrawableId(context, "hw_dialog_bg");
                mainIcon = getDrawableId(context, "qg_float_main_icon");
                mainIconHalfRight = getDrawableId(context, "qg_float_main_icon_half_rs");
                mainIconHalfLeft = getDrawableId(context, "qg_float_main_icon_half_ls");
                buttonPressedBg = resolveId("hw_button_coloured_bg_pressed", "drawable");
                buttonNormalBg = resolveId("hw_button_coloured_bg_normal", "drawable");
                buttonSelectorBg = resolveId("hw_button_coloured_bg_selector", "drawable");
            }
        }
    }

    public static class ColorIds {
        public static int contentTextColor;
        public static int titleTextColor;
        public static int contentTextColorA;
        public static int contentTextColorB;

        public static void init(Context context) {
            loadIds(context);
        }

        private static void loadIds(Context context) {
            // The checks run in the opposite order from the other groups, but they are exclusive,
            // so the order has no effect.
            if (ThemeState.getThemeType() == 0) {
                contentTextColor = getColorId(context, "hw_dialog_content_textColor");
                titleTextColor = getColorId(context, "hw_dialog_title_textColor");
                contentTextColorA = getColorId(context, "hw_dialog_content_textColor_a");
                contentTextColorB = getColorId(context, "hw_dialog_content_textColor_b");
            }
            if (ThemeState.getThemeType() == 2) {
                contentTextColor = getColorId(context, "old_hw_dialog_content_textColor");
                titleTextColor = getColorId(context, "old_hw_dialog_title_textColor");
                // Theme 2 reuses theme 0's content color name for contentTextColorA.
                contentTextColorA = getColorId(context, "hw_dialog_content_textColor");
                contentTextColorB = getColorId(context, "hw_button_coloured_bg_normal_1");
            }
        }
    }
}
