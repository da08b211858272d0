package ixreren.correspondingsoda.correspondingsoda.cockcrown;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public final class XxTeaCodec {

    public static XxTeaCodec instance;
    public static millappointlikewise xxTea;

    public XxTeaCodec() {
        xxTea = new millappointlikewise();
    }

    public final String encode(byte[] byteArray) {
        veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(byteArray, "byteArray");

        String encodeStr = null;
        try {
            //加密
            millappointlikewise codec = xxTea;
            veltenix.millappointlikewise.ixreren.longdaughter.ixreren(codec);
            byte[] srcData = codec.astonishdischargeflock(byteArray);
            veltenix.millappointlikewise.ixreren.longdaughter.astonishdischargeflock(srcData, "xxTea !!.process(byteArray)");
            encodeStr = Base64.encodeToString(srcData, Base64.DEFAULT);
            veltenix.millappointlikewise.ixreren.longdaughter.astonishdischargeflock(encodeStr, "encodeStr");
            Charset charset = veltenix.psaltressroutehook.correspondingsoda.correspondingsoda;
            byte[] bytes = encodeStr.getBytes(charset);
            veltenix.millappointlikewise.ixreren.longdaughter.astonishdischargeflock(bytes, "(this as java.lang.String).getBytes(charset)");

            byte[] uncodeData = Base64.decode(bytes, Base64.DEFAULT);
            veltenix.millappointlikewise.ixreren.longdaughter.astonishdischargeflock(uncodeData, "Base64.decode(encodeStr.\u2026eArray(), Base64.DEFAULT)");
            Charset UTF_8 = StandardCharsets.UTF_8;
            veltenix.millappointlikewise.ixreren.longdaughter.astonishdischargeflock(UTF_8, "StandardCharsets.UTF_8");
            return new String(uncodeData, UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final String encodeFile(File file) {
        veltenix.millappointlikewise.ixreren.longdaughter.fulfilscholarglory(file, "file");

        String encodeStr = null;
        byte[] buffer;
        try {
            try {
                FileInputStream fis = new FileInputStream(file);
                int lenght = fis.available();

                buffer = new byte[lenght];
                fis.read(buffer);
            } catch (IOException e) {
                buffer = null;
                e.printStackTrace();
            }
            veltenix.millappointlikewise.ixreren.longdaughter.ixreren(buffer);

            millappointlikewise codec = xxTea;
            veltenix.millappointlikewise.ixreren.longdaughter.ixreren(codec);
            byte[] srcData = codec.astonishdischargeflock(buffer);
            veltenix.millappointlikewise.ixreren.longdaughter.astonishdischargeflock(srcData, "xxTea !!.process(srcData)");
            encodeStr = Base64.encodeToString(srcData, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encodeStr;
    }
}
