// Stand-in for aegon.chrome.base.ApiCompatibilityUtils, the network stack vendor's Android
// compatibility helper: only the member the code calls, answered by the framework.
package aegon.chrome.base;

import android.content.Context;

public class ApiCompatibilityUtils {

    private ApiCompatibilityUtils() {
    }

    public static int checkPermission(Context context, String permission, int pid, int uid) {
        return context.checkPermission(permission, pid, uid);
    }
}
