/*
 * Turns input bytes, or a file's bytes, into text through the shared decryptor. Both methods read
 * the static xxTea, so a constructor must have run first. They print failures and return null
 * instead of throwing.
 */
package ixreren.correspondingsoda.correspondingsoda.cockcrown;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class XxTeaCodec {

    public static XxTeaCodec instance;
    public static BinDecryptor xxTea;

    public XxTeaCodec() {
        // Each new instance replaces the decryptor that every caller shares.
        xxTea = new BinDecryptor();
    }

    public final String encode(byte[] byteArray) {
        String encodeStr = null;
        try {
            //加密
            BinDecryptor codec = xxTea;
            byte[] srcData = codec.decrypt(byteArray);
            // The bytes are Base64-encoded and decoded straight back, so the returned string is
            // just the decrypted bytes read as UTF-8.
            encodeStr = Base64.encodeToString(srcData, Base64.DEFAULT);
            byte[] bytes = encodeStr.getBytes(StandardCharsets.UTF_8);

            byte[] decodedData = Base64.decode(bytes, Base64.DEFAULT);
            return new String(decodedData, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final String encodeFile(File file) {
        String encodeStr = null;
        byte[] buffer;
        try {
            try (FileInputStream fis = new FileInputStream(file)) {
                // The buffer is sized once from available() and filled by a single read.
                int length = fis.available();

                buffer = new byte[length];
                fis.read(buffer);
            } catch (IOException e) {
                // On a read failure the null buffer still goes to decrypt, and any exception there
                // is caught below, leaving null.
                buffer = null;
                e.printStackTrace();
            }

            BinDecryptor codec = xxTea;
            byte[] srcData = codec.decrypt(buffer);
            // Unlike encode, this returns the decrypted bytes as Base64 text.
            encodeStr = Base64.encodeToString(srcData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeStr;
    }
}
