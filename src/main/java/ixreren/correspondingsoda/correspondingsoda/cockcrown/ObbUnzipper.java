/*
 * Extracts the archive on the calling thread in two passes over its entries. The first pass sums
 * the uncompressed sizes into max. The second copies the bytes and, after each file, posts the
 * running byte count to the UI thread. mActivity must be set before unzip runs. The .done marker
 * is created only after every entry has been written, so an interrupted run leaves no marker. An
 * IOException stops extraction and goes to onResult(false) instead of onDone.
 */
package ixreren.correspondingsoda.correspondingsoda.cockcrown;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unzips the app's OBB file into ObbDoneChecker's destPath while ProgressUpdater shows
 * "updating : N%", writes the "<obbFileName>.done" marker, then hands on to ResultHolder's callback.
 */
public final class ObbUnzipper {
    // the total unzipped size, which ProgressUpdater takes as 100 %
    public static int max;
    @SuppressLint({"StaticFieldLeak"})
    public static TextView mLoadingMessageTv;
    @SuppressLint({"StaticFieldLeak"})
    public static Activity mActivity;

    public static void unzip(File obbFile) {
        String TAG = "ObbUnzip";
        Log.v(TAG, "step " + UpdateStep.START_UNZIP_OBB_FILE.code);
        ObbDoneChecker checker = ObbDoneChecker.instance;
        boolean succeeded = true;
        try (ZipFile zip = new ZipFile(obbFile)) {
            long total = 0;
            for (ZipEntry entry : Collections.list(zip.entries())) {
                total += entry.getSize();
            }
            // Example: entries of 300 and 700 bytes give max 1000, and after the first file done
            // is 300.
            max = (int) total;
            File root = new File(checker.destPath);
            byte[] buffer = new byte[4096];
            int done = 0;
            for (ZipEntry entry : Collections.list(zip.entries())) {
                File file = new File(root, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parent folders are created even when the archive has no directory entry for
                // them.
                file.getParentFile().mkdirs();
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                    }
                }
                // Progress is posted once per file, not once per buffer, so a large file shows no
                // progress until it has been fully written.
                mActivity.runOnUiThread(new ProgressUpdater(done));
            }
            root.mkdirs();
            new File(root, checker.obbFileName + ".done").createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            succeeded = false;
        }
        Log.v(TAG, "step " + UpdateStep.FINISH_UNZIP_OBB_FILE.code + " succeeded: " + succeeded);
        if (succeeded) {
            ResultHolder.instance.callback.onDone();
        } else {
            ResultHolder.instance.callback.onResult(UpdateStep.FINISH_UNZIP_OBB_FILE.code, false);
        }
    }
}
