package compat.core.content;

import android.content.Context;
import android.os.Process;

/**
 * Permission check of the SDK: 0 when the permission is granted.
 */
public class PermissionCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
