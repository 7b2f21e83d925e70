package com.quabemex.picture.border.utils;

import android.app.Activity;

import com.qmuiteam.qmui.widget.dialog.b;

import f.d.a.e_2;
import f.d.a.k_2;

import java.util.List;

public class PermissionUtils {

    /**
     * callback may be null. It fires only when every requested permission is granted.
     */
    public static void requestPermissions(Activity activity, PermissionCallback callback, String... permissions) {
        k_2 request = k_2.m(activity);
        request.g(permissions);
        request.h(new e_2() {
            @Override
            public void a(List<String> permissions, boolean allGranted) {
                if (allGranted) {
                    if (callback != null) {
                        callback.onGranted();
                    }
                } else {
                    // A partial grant or a denial shows the dialog instead, and the callback is
                    // never told.
                    showSettingsDialog(activity, permissions);
                }
            }

            @Override
            public void b(List<String> permissions, boolean doNotAskAgain) {
                showSettingsDialog(activity, permissions);
            }
        });
    }

    private static void showSettingsDialog(Activity activity, List<String> permissions) {
        b.a builder = new b.a(activity);
        builder.B("未授予相关权限，功能无法正常使用，是否去授权？");
        builder.c("否", (dialog, index) -> dialog.dismiss());
        // The dialog is dismissed before k_2.j runs with the denied permissions.
        builder.c("是", (dialog, index) -> {
            dialog.dismiss();
            k_2.j(activity, permissions);
        });
        builder.v();
    }

    public interface PermissionCallback {
        void onGranted();
    }
}
