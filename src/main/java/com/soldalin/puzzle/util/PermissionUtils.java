/*
 * Requests runtime permissions through AndPermission and reports the outcome on a caller-supplied
 * PermissionCallback. The public request methods choose which permissions to request and delegate
 * to requestPermissions. requestInstallPermission skips the request below API 26. The dialog
 * helpers show a two-button prompt after a denial, with a way into the app's settings screen. They
 * can also finish the activity when the prompt is dismissed.
 */
package com.soldalin.puzzle.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.ui.dialog.CommonDialogBuilder;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

public class PermissionUtils {

    public static void requestStorageAndCamera(Context context, PermissionCallback callback) {
        requestPermissions(context, callback, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    public static void requestStorage(Context context, PermissionCallback callback) {
        requestPermissions(context, callback, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Below API 26 no request is made. onGranted is called at once with a null list, so callbacks
     * must handle a null argument.
     */
    public static void requestInstallPermission(Context context, PermissionCallback callback) {
        if (Build.VERSION.SDK_INT < 26){
            callback.onGranted(null);
        }else {
            requestPermissions(context, callback, Manifest.permission.REQUEST_INSTALL_PACKAGES);
        }
    }

    /**
     * A null callback skips the request entirely, so no system prompt appears and nothing is
     * reported.
     */
    private static void requestPermissions(Context context, PermissionCallback callback, String... permissions) {
        if (callback != null) {
            // The granted and denied lists from AndPermission are passed unchanged to the caller's
            // onGranted or onDenied.
            AndPermission.with(context)
                    .runtime()
                    .permission(permissions)
                    .onGranted(data -> callback.onGranted(data))
                    .onDenied(data -> callback.onDenied(data))
                    .start();
        }
    }

    /**
     * Does nothing for a null activity. The listener passed to setCancelListener opens the app's
     * settings screen. When finish is true, the dismiss listener also finishes the activity.
     */
    public static void showStorageDeniedDialog(boolean finish, Activity activity) {
        if (activity != null) {
            CommonDialogBuilder.create(activity)
                    .setMessage(R.string.permission_sd_no)
                    .setConfirmText(R.string.permission_go_setting)
                    .setCancelListener(view -> ActivityNavigator.openAppSettings(activity))
                    .setOnDismissListener(dialog -> {
                        if (finish) {
                            activity.finish();
                        }
                    })
                    .createDoubleDialog().show();
        }
    }

    /**
     * Works like showStorageDeniedDialog, but shows the camera denial message instead.
     */
    public static void showCameraDeniedDialog(boolean finish, Activity activity) {
        if (activity != null) {
            CommonDialogBuilder.create(activity)
                    .setMessage(R.string.permission_camera_no)
                    .setConfirmText(R.string.permission_go_setting)
                    .setCancelListener(view -> ActivityNavigator.openAppSettings(activity))
                    .setOnDismissListener(dialog -> {
                        if (finish) {
                            activity.finish();
                        }
                    })
                    .createDoubleDialog().show();
        }
    }

    /**
     * The lists contain permission names as returned by AndPermission. onGranted can receive null
     * when called from requestInstallPermission.
     */
    public interface PermissionCallback {
        void onGranted(List<String> granted);

        void onDenied(List<String> denied);
    }
}
