/*
 * Stand-in for AndroidX's ContextCompat: checkSelfPermission(context, permission) checks whether
 * this app holds the permission (PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED).
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
