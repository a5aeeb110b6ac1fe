// Stand-in for androidx.core's ActivityCompat (permission request): hands the request to the platform's
// Activity.requestPermissions, whose system dialog answers through the activity's onRequestPermissionsResult.
package androidx.core.app;

import android.app.Activity;

public class ActivityCompat {
    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        // Always calls the platform method; androidx's ActivityCompat, below API 23, answers
        // onRequestPermissionsResult itself instead.
        activity.requestPermissions(permissions, requestCode);
    }
}
