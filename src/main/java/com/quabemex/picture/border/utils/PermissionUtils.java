/*
 * Requests runtime permissions through XXPermissions and falls back to a QMUI dialog offering the
 * settings screen. The caller's callback runs only when every requested permission is granted. A
 * partial grant or a denial opens the dialog instead.
 */
package com.quabemex.picture.border.utils;

import android.app.Activity;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class PermissionUtils {

    /**
     * The callback may be null; it is never told about a denial.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        XXPermissions request = XXPermissions.with(activity);
        request.permission(permissions);
        request.request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean allGranted) {
                // A partial grant is treated like a denial and does not reach the callback.
                if (allGranted) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else {
                    showSettingsDialog(activity, permissions);
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                // Runs whether or not the user chose not to be asked again.
                showSettingsDialog(activity, permissions);
            }
        });
    }

    /**
     * Choosing "否" only closes the dialog and leaves the permissions ungranted.
     */
    private static void showSettingsDialog(Activity activity, List<String> permissions) {
        QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(activity);
        builder.setMessage("未授予相关权限，功能无法正常使用，是否去授权？");
        builder.addAction("否", (dialog, index) -> dialog.dismiss());
        // The dialog is dismissed before startPermissionActivity runs with the denied permissions.
        builder.addAction("是", (dialog, index) -> {
            dialog.dismiss();
            XXPermissions.startPermissionActivity(activity, permissions);
        });
        builder.show();
    }

    public interface PermissionCallback {
        void onGranted();
    }
}
