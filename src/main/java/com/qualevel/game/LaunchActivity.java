/*
 * Boots the game. onCreate reads the package version code and assets/settings.json, builds the
 * static HostInfo and the PayManager pay URL, and sets the static fields that GameUpdateUtil,
 * ObbDoneChecker, ResultHolder and ObbUnzipper read later. It then unpacks the bundled game and
 * starts one worker thread: either an OBB unzip or a CheckUpdateRunnable. checkUpdate fetches the
 * server's version JSON, records the base and patch versions, and then either shows a
 * ForceUpgradeDialog or calls updateResources. updateResources compares those versions with the
 * local ones and downloads a base or a patch, or else starts the main screen. All of this static
 * setup happens in onCreate before either thread starts, so the workers find it filled in.
 */
package com.qualevel.game;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import core.sdk.common.pay.PayManager;

import ixreren.correspondingsoda.correspondingsoda.CheckUpdateRunnable;
import ixreren.correspondingsoda.correspondingsoda.ForceUpgradeDialog;
import ixreren.correspondingsoda.correspondingsoda.HideLoadingRunnable;
import ixreren.correspondingsoda.correspondingsoda.QuitDialogRunnable;
import ixreren.correspondingsoda.correspondingsoda.StartMainRunnable;
import ixreren.correspondingsoda.correspondingsoda.UpdateCallback;
import ixreren.correspondingsoda.correspondingsoda.cockcrown.BinUnpacker;
import ixreren.correspondingsoda.correspondingsoda.cockcrown.GameUpdateUtil;
import ixreren.correspondingsoda.correspondingsoda.cockcrown.ObbDoneChecker;
import ixreren.correspondingsoda.correspondingsoda.cockcrown.ObbUnzipper;
import ixreren.correspondingsoda.correspondingsoda.cockcrown.ReadUtil;
import ixreren.correspondingsoda.correspondingsoda.cockcrown.ResultHolder;
import ixreren.correspondingsoda.correspondingsoda.cockcrown.UpdateStep;
import ixreren.correspondingsoda.correspondingsoda.hoddensomething.HostInfo;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The boot screen: reads the app's settings, unpacks the bundled game, unzips the OBB, checks the
 * app and resource versions with the game server, downloads newer resources, then starts MainActivity.
 */
public final class LaunchActivity extends AppCompatActivity {
    /**
     * Created lazily by findCachedViewById and keyed by view id. A null lookup is stored as well,
     * but get returns null for it, so that id is simply looked up again next time.
     */
    public HashMap<Integer, View> viewCache;
    public final String tag = "LaunchActivity";
    public Activity mActivity;
    // The game's preload root; it ends with "/".
    public String preloadPath;
    /**
     * Read from settings with optString and no default, so it is "" when the key is absent.
     * checkUpdate fetches it.
     */
    public String versionUrl;
    /**
     * The installed package's versionCode. It names the OBB file and is compared with the server's
     * appVersion and minAppVersion.
     */
    public int versionCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        mActivity = this;
        JSONObject settings;
        // A missing package entry or an unreadable or malformed settings.json becomes a
        // RuntimeException, and the launch stops here. No defaults are used.
        try {
            versionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
            settings = new JSONObject(ReadUtil.readStream(getAssets().open("settings.json")));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        HostInfo.instance = hostInfo(settings);
        // An existing PayManager is kept, but its payUrl is overwritten on every onCreate. It
        // becomes null when settings has no payUrl.
        if (PayManager.instance == null) {
            PayManager.instance = new PayManager();
        }
        PayManager.instance.payUrl = settings.optString("payUrl", null);
        versionUrl = settings.optString("versionUrl");
        preloadPath = getFilesDir().getAbsolutePath() + "/egretGame/";
        // The game's own folder under the preload root, named after the resolved host.
        String gameDir = preloadPath + ReadUtil.urlToDirName(HostInfo.instance.resolveHost());

        // The same TextView is handed to GameUpdateUtil and ObbUnzipper, so their progress text
        // and showMessage's text all appear in one place.
        TextView loadingText = (TextView) findCachedViewById(R.id.loadingText);
        GameUpdateUtil.Companion.setActivity(this);
        GameUpdateUtil.Companion.setLoadingLayout((RelativeLayout) findCachedViewById(R.id.loadingRel));
        GameUpdateUtil.Companion.setLoadingText(loadingText);
        GameUpdateUtil.Companion.setPreloadPath(preloadPath);
        GameUpdateUtil.Companion.setVersionConfig(ReadUtil.loadLocalConfig(this, "vvcc.bin"));

        ObbDoneChecker.instance = new ObbDoneChecker();
        // Drops gameDir's last character. For a gameDir such as "/data/files/egretGame/x/" this
        // gives "/data/files/egretGame/x".
        ObbDoneChecker.instance.destPath = gameDir.substring(0, gameDir.length() - 1);
        ObbDoneChecker.instance.obbFileName = "main." + versionCode + "." + getPackageName() + ".obb";
        ObbDoneChecker.instance.activity = this;
        ResultHolder.instance = new ResultHolder();
        ResultHolder.instance.callback = new UpdateCallback(this);
        ObbUnzipper.mActivity = this;
        ObbUnzipper.mLoadingMessageTv = loadingText;

        // Runs on the UI thread and finishes before the OBB check below.
        BinUnpacker.unpack(this, preloadPath, "game", false);

        File obb = new File(getObbDir(), ObbDoneChecker.instance.obbFileName);
        // The OBB is unzipped only when the file exists and the checker does not report it done.
        // This branch starts no update check; only the else branch does.
        if (obb.exists() && !ObbDoneChecker.instance.isDone()) {
            new Thread(() -> ObbUnzipper.unzip(obb)).start();
        } else {
            new Thread(new CheckUpdateRunnable(this)).start();
        }
    }

    // HostInfo's fields from the settings of the same names.
    private static HostInfo hostInfo(JSONObject settings) {
        HostInfo info = new HostInfo();
        info.mode = settings.optInt("mode");
        info.host = settings.optString("host", null);
        info.port = settings.optInt("port", -1);
        info.altPort = settings.optInt("altPort", -1);
        info.hostOld = settings.optString("hostOld");
        info.hostNew = settings.optString("hostNew");
        info.fallbackOld = settings.optString("fallbackOld");
        info.fallbackNew = settings.optString("fallbackNew");
        info.fixedUrl = settings.optString("fixedUrl", null);
        info.maxSdk = settings.optInt("maxSdk", -1);
        info.minSdk = settings.optInt("minSdk", -1);
        info.debugMode = settings.optBoolean("debugMode");
        info.token = settings.optString("token", null);
        info.channelId = settings.optString("channelId", null);
        info.configJson = settings.optJSONObject("configJson");
        info.extraJson = settings.optJSONObject("extraJson");
        info.downloadUrl = settings.optString("downloadUrl", null);
        return info;
    }

    // Asks the game server for the current versions; runs off the UI thread.
    public void checkUpdate() {
        Log.v(tag, "step " + UpdateStep.CHECK_UPDATE.code);
        // A null result means the fetch failed. It is handled the same way as unparsable JSON
        // below.
        String text = ReadUtil.fetchWithRetry(versionUrl, 3);
        JSONObject versions = null;
        try {
            versions = text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (versions == null) {
            // The flow stops here with the loading layout shown. Nothing in this class retries.
            showMessage("Check Version Fail,Please Check  NetWork！");
            return;
        }
        // Missing fields give optInt's 0 and a null URL. A base or patch version of 0 never counts
        // as newer in updateResources.
        GameUpdateUtil.Companion.setBaseVersion(versions.optInt("baseVersion"));
        GameUpdateUtil.Companion.setBaseUrl(versions.optString("baseUrl", null));
        GameUpdateUtil.Companion.setPatchVersion(versions.optInt("patchVersion"));
        GameUpdateUtil.Companion.setPatchUrl(versions.optString("patchUrl", null));
        // For example, with versionCode 5 and appVersion 6, the dialog opens forced when
        // minAppVersion is 6 (5 < 6) and unforced when it is 4. Resources are not updated on
        // either path.
        if (versionCode < versions.optInt("appVersion")) {
            runOnUiThread(new ForceUpgradeDialog(this, versionCode < versions.optInt("minAppVersion")));
        } else {
            updateResources();
        }
    }

    // Downloads the server's base and patch when they are newer than the local ones, else starts the game.
    public void updateResources() {
        String gameUrl = HostInfo.instance.resolveHost();
        String version = ReadUtil.buildVersion(this, preloadPath, gameUrl);
        // the login check sends it as sourceVersion
        HostInfo.instance.sourceVersion = version;
        // The local version must have at least two dot-separated integers. Otherwise the lookups
        // below throw. For example, "3.7" with a server base of 3 and a patch of 9 leads to
        // downloadPatch.
        String[] local = version.split("\\.");
        String rootPath = preloadPath + ReadUtil.urlToDirName(gameUrl);
        GameUpdateUtil.Companion.setVersionConfigObb(ReadUtil.loadLocalConfig(this, "vc_obb"));
        // A newer base wins, and the patch is not compared here in that case.
        if (GameUpdateUtil.Companion.getBaseVersion() > Integer.parseInt(local[0])) {
            GameUpdateUtil.Companion.downloadBase(rootPath);
        } else if (GameUpdateUtil.Companion.getPatchVersion() > Integer.parseInt(local[1])) {
            GameUpdateUtil.Companion.downloadPatch(rootPath);
        } else {
            // Both are posted in order, so the loading view is hidden before MainActivity starts.
            runOnUiThread(new HideLoadingRunnable(this));
            runOnUiThread(new StartMainRunnable(this));
        }
    }

    /**
     * Posts to the UI thread because checkUpdate calls it off that thread. It also makes the
     * loading layout visible again.
     */
    private void showMessage(String msg) {
        runOnUiThread(() -> {
            ((TextView) findCachedViewById(R.id.loadingText)).setText(msg);
            findCachedViewById(R.id.loadingRel).setVisibility(View.VISIBLE);
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and asks through the quit dialog instead of closing the boot screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            runOnUiThread(new QuitDialogRunnable(this));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
