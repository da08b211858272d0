/*
 * Checks that ResourceIds resolves its layout, drawable and color ids by ThemeState's theme type.
 * load sets the type first and then calls each group's init, and the static id fields read
 * afterwards must match that theme. tearDown puts the type back to 0 so the static state does not
 * carry into other tests.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.torrora.android.sdk.theme.ThemeState;
import com.torrora.android.sdk.utils.ResourceIds;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

    private static void load(int theme) {
        Application app = RuntimeEnvironment.getApplication();
        SdkCore.getInstance().setContext(app);
        ThemeState.setThemeType(theme);
        ResourceIds.ModifySuccessIds.init(app);
        ResourceIds.DrawableIds.init(app);
        ResourceIds.ColorIds.init(app);
    }

    @After
    public void tearDown() {
        ThemeState.setThemeType(0);
    }

    @Test
    public void defaultTheme() {
        // Type 0 is expected to give the default qg and hw ids.
        load(0);
        assertEquals(R.layout.qg_view_modify_success, ResourceIds.ModifySuccessIds.successViewId);
        assertEquals(R.drawable.bg_register_hw, ResourceIds.DrawableIds.dialogBgPrimary);
        assertEquals(R.drawable.qg_float_main_icon_half_ls, ResourceIds.DrawableIds.mainIconHalfLeft);
        assertEquals(R.drawable.hw_button_coloured_bg_pressed, ResourceIds.DrawableIds.buttonPressedBg);
        assertEquals(R.drawable.hw_button_coloured_bg_selector, ResourceIds.DrawableIds.buttonSelectorBg);
        assertEquals(R.color.hw_dialog_content_textColor_b, ResourceIds.ColorIds.contentTextColorB);
    }

    @Test
    public void tomatoTheme() {
        // Type 2 is expected to switch to the tomato-prefixed layout and icons, while other
        // drawables and colors come from the old_hw and hw sets.
        load(2);
        assertEquals(R.layout.qg_view_modify_success_tomato, ResourceIds.ModifySuccessIds.successViewId);
        assertEquals(R.drawable.old_hw_dialog_bg, ResourceIds.DrawableIds.dialogBgSecondary);
        assertEquals(R.drawable.tomato_qg_float_main_icon_half_rs, ResourceIds.DrawableIds.mainIconHalfRight);
        assertEquals(R.drawable.hw_button_coloured_bg_selector_1, ResourceIds.DrawableIds.buttonNormalBg);
        assertEquals(R.color.old_hw_dialog_title_textColor, ResourceIds.ColorIds.titleTextColor);
        assertEquals(R.color.hw_dialog_content_textColor, ResourceIds.ColorIds.contentTextColorA);
    }
}
