package com.qualevel.game.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.qualevel.game.LaunchActivity;
import com.qualevel.game.MainActivity;
import com.qualevel.game.R;

import core.sdk.common.pay.PayManager;

import ixreren.correspondingsoda.correspondingsoda.cockcrown.ObbDoneChecker;
import ixreren.correspondingsoda.correspondingsoda.cockcrown.ReadUtil;
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.HostInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandIn;
import standin.UpdateEndpoints;
import standin.Waits;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        app = RuntimeEnvironment.getApplication();
        resetServer();
    }

    /**
     * resetServer runs after each test and is also called from setUp. Every test therefore starts
     * from server version 1 with no files, and sets only the fields it needs.
     */
    @After
    public void resetServer() {
        UpdateEndpoints.appVersion = 1;
        UpdateEndpoints.minAppVersion = 1;
        UpdateEndpoints.baseVersion = 1;
        UpdateEndpoints.patchVersion = 1;
        UpdateEndpoints.baseFiles.clear();
        UpdateEndpoints.patchFiles.clear();
        UpdateEndpoints.zipsFound = true;
    }

    /**
     * Polls the shadow application until a started intent appears, and fails unless that intent
     * targets MainActivity. The intent is held in a one-element array because the lambda may only
     * capture effectively final variables. getNextStartedActivity takes the intent off the queue,
     * so a later call waits for a new start.
     */
    private Intent waitForMain() throws InterruptedException {
        Intent[] started = new Intent[1];
        Waits.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /**
     * Waits until the latest dialog is a different object from before. Passing the previous dialog
     * skips it; passing null accepts any dialog.
     */
    private static AlertDialog waitForDialog(AlertDialog before) throws InterruptedException {
        Waits.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog() != before);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String text(LaunchActivity activity) {
        return ((TextView) activity.findViewById(R.id.loadingText)).getText().toString();
    }

    /**
     * The game's local folder is the preload path plus the directory name derived from the
     * resolved game URL.
     */
    private static String gameDir(LaunchActivity activity) {
        return activity.preloadPath + ReadUtil.urlToDirName(HostInfo.instance.resolveHost());
    }

    @Test
    public void bootReadsTheSettingsUnpacksTheGameAndStartsItWhenCurrent() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent main = waitForMain();
        assertEquals(activity.preloadPath, main.getStringExtra("preloadPath"));
        assertTrue(activity.preloadPath.endsWith("/"));
        assertEquals("http://127.0.0.1:18080/game/index.html", HostInfo.instance.resolveHost());
        assertEquals("http://127.0.0.1:18080", HostInfo.instance.getAltHostPort());
        assertEquals("http://127.0.0.1:18080/pay", PayManager.instance.payUrl);
        assertTrue(new File(gameDir(activity), "index.html").exists());
        assertTrue(app.getSharedPreferences("decode_bin", 0).getBoolean("decodeBinFinish", false));
        assertEquals(View.GONE, activity.findViewById(R.id.loadingRel).getVisibility());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void obbIsUnzippedWithProgressThenMarkedDone() throws Exception {
        ShadowEnvironment.addExternalDir("sdcard");
        // The name follows Android's main.<versionCode>.<package>.obb pattern for expansion files,
        // here with version 1.
        File obb = new File(app.getObbDir(), "main.1." + app.getPackageName() + ".obb");
        obb.getParentFile().mkdirs();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(obb))) {
            zip.putNextEntry(new ZipEntry("resource/assets/image_merge/obb_bg.png"));
            zip.write(new byte[300]);
        }
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitForMain();
        assertTrue(ObbDoneChecker.instance.isDone());
        assertTrue(new File(gameDir(activity), "resource/assets/image_merge/obb_bg.png").exists());
        // The progress label must end at exactly this text once the single entry has been
        // unpacked.
        assertEquals("updating : 100%", text(activity));
    }

    @Test
    public void appUpgradeIsForcedBelowTheMinimumAndOptionalAbove() throws Exception {
        // A minimum of 2 is expected to force the upgrade. The dialog shows only OK and hides its
        // negative button, so the player cannot skip it.
        UpdateEndpoints.appVersion = 3;
        UpdateEndpoints.minAppVersion = 2;
        Robolectric.buildActivity(LaunchActivity.class).setup();
        AlertDialog forced = waitForDialog(null);
        assertEquals("OK", forced.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals(View.GONE, forced.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        // Dropping the minimum back to 1 while 3 is still offered makes the upgrade optional.
        // waitForDialog is given the first dialog so that it waits for the new one, and declining
        // with the negative button lets boot go on to MainActivity.
        UpdateEndpoints.minAppVersion = 1;
        Robolectric.buildActivity(LaunchActivity.class).setup();
        AlertDialog optional = waitForDialog(forced);
        assertNotSame(forced, optional);
        optional.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitForMain();
    }

    @Test
    public void failedVersionCheckIsShownOnTheLoadingScreen() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitForMain();
        // Binding to port 0 picks a free port, and closing the socket at the end of the try leaves
        // nothing listening there. The version request is therefore refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            activity.versionUrl = "http://127.0.0.1:" + closed.getLocalPort() + "/update/version";
        }
        // checkUpdate is called directly, after boot has already finished. The failure text must
        // reappear with the loading overlay visible.
        activity.checkUpdate();
        assertEquals("Check Version Fail,Please Check  NetWork！", text(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loadingRel).getVisibility());
    }

    @Test
    public void newerBaseAndPatchAreDownloadedRenamedAndStarted() throws Exception {
        // Server base 2 and patch 5 are above the 1.1 the game otherwise has, so both zips are
        // downloaded and unpacked. buildVersion then reads "2.5".
        UpdateEndpoints.baseVersion = 2;
        UpdateEndpoints.patchVersion = 5;
        UpdateEndpoints.baseFiles.put("resource/assets/image/logo.png", "logo");
        UpdateEndpoints.patchFiles.put("resource/json/patch.json", "{}");
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        waitForMain();
        String dir = gameDir(activity);
        assertEquals("2.5", ReadUtil.buildVersion(activity, activity.preloadPath, HostInfo.instance.resolveHost()));
        // renamed as game/vvcc.bin says
        assertTrue(new File(dir + "resource/assets/5e/logo_5e1f.png").exists());
        assertFalse(new File(dir + "resource/assets/image/logo.png").exists());
        assertTrue(new File(dir + "resource/json/patch.json").exists());
        assertFalse(new File(dir + "tmp.zip").exists());
    }

    @Test
    public void aMissingOrBrokenBaseZipShowsTheFailureAndTheGameDoesNotStart() throws Exception {
        UpdateEndpoints.baseVersion = 2;
        // With zipsFound false the zip download fails. The message must show while no activity
        // starts and the launcher stays open.
        UpdateEndpoints.zipsFound = false;
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Waits.until(() -> text(activity).startsWith("Download Base Zip Fail"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(activity.isFinishing());

        // a file and a folder of the same name: one of the two cannot be unpacked
        UpdateEndpoints.zipsFound = true;
        UpdateEndpoints.baseFiles.put("resource", "file");
        UpdateEndpoints.baseFiles.put("resource/inside.txt", "file");
        LaunchActivity broken = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Waits.until(() -> text(broken).startsWith("Download Base Zip Fail"));
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(broken.isFinishing());
    }

    @Test
    public void backKeyAsksToQuitAndCancelStays() throws Exception {
        LaunchActivity activity = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // onKeyDown returns true, meaning it consumed the back key, and opens a quit dialog
        // instead of leaving.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit the game?", shadowOf(quit).getMessage().toString());
        quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The main looper is drained so that work pending from the click runs before the dialog's
        // state is checked.
        ShadowLooper.idleMainLooper();
        assertFalse(quit.isShowing());
    }
}
