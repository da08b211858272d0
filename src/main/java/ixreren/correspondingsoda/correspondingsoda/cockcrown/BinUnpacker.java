/*
 * Decrypts the bundled asset game/<name>.bin and unzips it into a preload directory. unpack first
 * checks a SharedPreferences flag, then reads the asset and decrypts it with the BinDecryptor held
 * by XxTeaCodec. It may extend the target path with a host-derived folder from getBaseUrl, then
 * extracts every zip entry and records completion. Any throwable that escapes is rethrown
 * unchanged through rethrow.
 */
package ixreren.correspondingsoda.correspondingsoda.cockcrown;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ixreren.correspondingsoda.correspondingsoda.hoddensomething.HostInfo;

public final class BinUnpacker {

    public static final void unpack(Activity activity, String mPreloadPath, String binFileName, boolean preloadGap) {
        String TAG = "DecodeUtil";
        try {
            String msg = "开始处理bin文件：" + binFileName;
            Log.v(TAG, msg);
            // The "decodeBinFinish" flag skips all work once set. It is written only when
            // preloadGap is false, so with preloadGap true the asset is decoded and unzipped on
            // every call.
            boolean finish = activity.getSharedPreferences("decode_bin", Context.MODE_PRIVATE).getBoolean("decodeBinFinish", false);
            String isFinished = "decodeBinFinish: " + finish;
            Log.d(TAG, isFinished);
            if (finish) {
                Log.d(TAG, "bin文件已经处理，无需再处理");
            } else {
                byte[] decrypt = null;
                InputStream inputStream = activity.getResources().getAssets().open("game/" + binFileName + ".bin");
                byte[] byteArray;
                try {
                    // available() is taken as the whole asset size, and one read fills the buffer.
                    // On a read error byteArray becomes null, and requireNonNull then throws into
                    // the outer catch.
                    byteArray = new byte[inputStream.available()];
                    inputStream.read(byteArray);
                } catch (IOException e) {
                    e.printStackTrace();
                    byteArray = null;
                }
                inputStream.close();
                Objects.requireNonNull(byteArray);
                // If getting or calling the decryptor throws, decrypt stays null, and the unzip
                // and flag below are skipped.
                if (XxTeaCodec.instance == null) {
                    XxTeaCodec.instance = new XxTeaCodec();
                }
                if (XxTeaCodec.instance != null) {
                    try {
                        BinDecryptor decryptor = XxTeaCodec.xxTea;
                        decrypt = decryptor.decrypt(byteArray);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (!preloadGap) {
                    StringBuilder builder = new StringBuilder().append(mPreloadPath);
                    // Double-checked locking creates the HostInfo singleton only once, even with
                    // concurrent callers.
                    if (HostInfo.instance == null) {
                        synchronized (HostInfo.class) {
                            if (HostInfo.instance == null) {
                                HostInfo.instance = new HostInfo();
                            }
                        }
                    }
                    HostInfo instance = HostInfo.instance;
                    mPreloadPath = builder.append(getBaseUrl(instance.resolveHost())).toString();
                }
                if (decrypt != null) {
                    Log.v(TAG, "开始解压bin文件");
                    try {
                        // Each entry name is appended to this path, so entries are treated as
                        // paths relative to the target directory.
                        String path = mPreloadPath + '/';
                        ZipInputStream zipInputStream = new ZipInputStream(new ByteArrayInputStream(decrypt));
                        while (true) {
                            ZipEntry nextEntry = zipInputStream.getNextEntry();
                            if (nextEntry != null) {
                                try {
                                    String strEntry = nextEntry.getName();
                                    File file = new File(path + strEntry);
                                    // A name ending in '/' is a directory. For a file, the parent
                                    // directories are created first, then the data is copied in
                                    // 4096-byte chunks until read returns -1 at the end of the
                                    // current entry.
                                    if (strEntry.endsWith("/")) {
                                        file.mkdirs();
                                    } else {
                                        byte[] buff = new byte[4096];
                                        File parentFile = new File(file.getParent());
                                        if (!parentFile.exists()) {
                                            parentFile.mkdirs();
                                        }
                                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                                        BufferedOutputStream out = new BufferedOutputStream(fileOutputStream, buff.length);
                                        while (true) {
                                            int read = zipInputStream.read(buff, 0, buff.length);
                                            if (read == -1) {
                                                break;
                                            }
                                            out.write(buff, 0, read);
                                        }
                                        out.flush();
                                        out.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    return;
                                }
                            } else {
                                zipInputStream.close();
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Log.v(TAG, "bin文件解压异常");
                        e.printStackTrace();
                        return;
                    }
                    // The flag is written only after all entries are extracted, and only in the
                    // no-gap mode. apply() stores it asynchronously.
                    if (!preloadGap) {
                        SharedPreferences ps = activity.getSharedPreferences("decode_bin", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = ps.edit();
                        edit.putBoolean("decodeBinFinish", true);
                        edit.apply();
                    }
                    Log.v(TAG, "bin文件解压完成");
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Keeps the part up to the last '/', then turns "://" into "/" and ':' into "#0A".
    public static final String getBaseUrl(String urlString) {
        // If the input has no '/', lastIndexOf returns -1 and the kept prefix is empty.
        String substring = urlString.substring(0, urlString.lastIndexOf('/') + 1);
        return new kotlin.text.Regex("://").replace(substring, "/").replace(":", "#0A");
    }

    // Throws a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is unchecked and erased at run time, so the original throwable propagates with
        // its own type. unpack writes "throw rethrow(...)" only so that the statement counts as a
        // throw.
        throw (T) thrown;
    }
}
