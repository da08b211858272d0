/*
 * Tells whether an OBB unpack has finished by checking for the marker file
 * <destPath>/<obbFileName>.done. destPath and obbFileName must be set on the shared static
 * instance before isDone is called.
 */
package ixreren.correspondingsoda.correspondingsoda.cockcrown;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.io.File;

public final class ObbDoneChecker {
    @SuppressLint({"StaticFieldLeak"})
    public static ObbDoneChecker instance;
    public String destPath;
    public String obbFileName;
    public Activity activity;

    public final boolean isDone() {
        StringBuilder builder = new StringBuilder();
        String destPath = this.destPath;
        // A null field throws UninitializedPropertyAccessException naming the property, such as
        // "mDestPath". The "throw null" after it is never reached.
        if (destPath == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("mDestPath");
            throw null;
        }
        StringBuilder prefix = builder.append(destPath).append('/');
        String obbFileName = this.obbFileName;
        if (obbFileName == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("obbFileName");
            throw null;
        }
        String path = prefix.append(obbFileName).append(".done").toString();
        return new File(path).exists();
    }
}
