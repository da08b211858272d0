package ixreren.correspondingsoda.correspondingsoda.cockcrown;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import kotlin.jvm.internal.Intrinsics;

public final class XxTeaCodec {

    public static XxTeaCodec instance;
    public static BinDecryptor xxTea;

    public XxTeaCodec() {
        xxTea = new BinDecryptor();
    }

    public final String encode(byte[] byteArray) {
        Intrinsics.checkNotNullParameter(byteArray, "byteArray");

        String encodeStr = null;
        try {
            //加密
            BinDecryptor codec = xxTea;
            Intrinsics.checkNotNull(codec);
            byte[] srcData = codec.decrypt(byteArray);
            Intrinsics.checkNotNullExpressionValue(srcData, "xxTea !!.process(byteArray)");
            encodeStr = Base64.encodeToString(srcData, Base64.DEFAULT);
            Intrinsics.checkNotNullExpressionValue(encodeStr, "encodeStr");
            Charset charset = kotlin.text.Charsets.UTF_8;
            byte[] bytes = encodeStr.getBytes(charset);
            Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");

            byte[] uncodeData = Base64.decode(bytes, Base64.DEFAULT);
            Intrinsics.checkNotNullExpressionValue(uncodeData, "Base64.decode(encodeStr.\u2026eArray(), Base64.DEFAULT)");
            Charset UTF_8 = StandardCharsets.UTF_8;
            Intrinsics.checkNotNullExpressionValue(UTF_8, "StandardCharsets.UTF_8");
            return new String(uncodeData, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final String encodeFile(File file) {
        Intrinsics.checkNotNullParameter(file, "file");

        String encodeStr = null;
        byte[] buffer;
        try {
            try (FileInputStream fis = new FileInputStream(file)) {
                int lenght = fis.available();

                buffer = new byte[lenght];
                fis.read(buffer);
            } catch (IOException e) {
                buffer = null;
                e.printStackTrace();
            }
            Intrinsics.checkNotNull(buffer);

            BinDecryptor codec = xxTea;
            Intrinsics.checkNotNull(codec);
            byte[] srcData = codec.decrypt(buffer);
            Intrinsics.checkNotNullExpressionValue(srcData, "xxTea !!.process(srcData)");
            encodeStr = Base64.encodeToString(srcData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeStr;
    }
}
