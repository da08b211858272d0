/*
 * Checks PrefsCache's edit cycle of beginEdit, putString, remove and commit, with and without
 * WRITE_EXTERNAL_STORAGE. Without the permission only the named SharedPreferences file is written,
 * stamped with update_time. With it, the values also go into a JSON info file under the cache's
 * name, and a new cache prefers that file when its update_time is newer.
 */
package com.torrora.android.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Environment;

import com.torrora.android.sdk.utils.PrefsCache;

import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsCacheTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkCore.getInstance().setContext(app);
        // External storage is reported as mounted in both tests, so the tests differ only in the
        // permission.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * A second key is put and removed within the same edit, so each store can be checked for the
     * removal.
     */
    private PrefsCache write(String key, String value) {
        PrefsCache cache = new PrefsCache(app, "acc");
        cache.beginEdit();
        cache.putString(key, value);
        cache.putString("other", "o");
        cache.remove("other");
        cache.commit();
        return cache;
    }

    @Test
    public void withoutStoragePermissionOnlyPreferences() {
        PrefsCache cache = write("token", "t1");
        assertFalse(cache.storageAllowed);
        PrefsCache read = new PrefsCache(app, "acc");
        assertEquals("t1", read.getString("token", null));
        assertNull(read.getString("other", null));
        assertTrue(app.getSharedPreferences("acc", 0).getLong("update_time", 0) > 0);
    }

    @Test
    public void withStoragePermissionTheNewerInfoFileWins() throws Exception {
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        PrefsCache cache = write("token", "t1");
        assertTrue(cache.storageAllowed);
        JSONObject saved = cache.loadInfoFile().getJSONObject("acc");
        assertEquals("t1", saved.getString("token"));
        assertFalse(saved.has("other"));

        assertEquals("t1", new PrefsCache(app, "acc").getString("token", null));
        // Raising update_time by 1000 makes the file newer than the preferences, so a fresh cache
        // must return the file's value.
        saved.put("token", "fromFile").put("update_time", saved.getLong("update_time") + 1000);
        try (FileOutputStream out = new FileOutputStream(cache.infoFile)) {
            out.write(new JSONObject().put("acc", saved).toString().getBytes());
        }
        assertEquals("fromFile", new PrefsCache(app, "acc").getString("token", null));

        // A 1000-character string of one non-ASCII character checks that long multi-byte values
        // come back unchanged from the file.
        String wide = new String(new char[1000]).replace('\0', '\u4e2d');
        assertEquals(wide, write("token", wide).loadInfoFile().getJSONObject("acc").getString("token"));
    }
}
