/*
 * Builds a zip in a temporary folder holding one entry that climbs out of the folder through "../"
 * and one that stays inside, then runs GameUpdateUtil's unzip on it. It checks that only the
 * inside entry lands on disk and that the zip itself is gone afterwards.
 */
package com.qualevel.game.launch;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ixreren.correspondingsoda.correspondingsoda.cockcrown.GameUpdateUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameUpdateUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipWritesOnlyInsideTheRootThenDeletesTheZip() throws Exception {
        File root = tmp.newFolder("game");
        File zip = new File(root, "tmp.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"../outside.txt", "resource/inside.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(1);
            }
        }
        // The target is given with a trailing slash. "../outside.txt" would resolve to the parent
        // of root, and the assertions below require that it never appears there.
        GameUpdateUtil.Companion.unzip(zip, root.getPath() + "/");
        assertTrue(new File(root, "resource/inside.txt").exists());
        assertFalse(new File(root.getParentFile(), "outside.txt").exists());
        assertFalse(zip.exists());
    }
}
