/*
 * Stand-in for AndroidX's ContextCompat: a(context, permission) checks whether this app holds the
 * permission (PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED).
 */
package androidx.core.content;

import android.content.Context;
import android.os.Process;

public class a_2 {

    public static int a(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
