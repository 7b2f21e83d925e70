// Stand-in for XXPermissions (not served): the headless fragment that asks for the permissions and reports the outcome.
package com.hjq.permissions;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class PermissionFragment extends Fragment {

    private List<String> permissions;
    private OnPermissionCallback callback;

    static void request(FragmentActivity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commitNow();
        // The ordinary permissions first, then the all-files access screen.
        List<String> ordinary = new ArrayList<>(permissions);
        ordinary.remove(XXPermissions.MANAGE_EXTERNAL_STORAGE);
        if (ordinary.isEmpty()) {
            fragment.requestAllFilesAccess();
        } else {
            fragment.requestPermissions(ordinary.toArray(new String[0]), XXPermissions.REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        requestAllFilesAccess();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        reportResult();
    }

    private void requestAllFilesAccess() {
        if (permissions.contains(XXPermissions.MANAGE_EXTERNAL_STORAGE)
                && !XXPermissions.isGranted(requireContext(), XXPermissions.MANAGE_EXTERNAL_STORAGE)) {
            startActivityForResult(new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION,
                    Uri.fromParts("package", requireContext().getPackageName(), null)), XXPermissions.REQUEST_CODE);
        } else {
            reportResult();
        }
    }

    /** Re-checks each permission, removes this fragment and calls back. */
    private void reportResult() {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean never = false;
        for (String permission : permissions) {
            if (XXPermissions.isGranted(requireContext(), permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                never |= !XXPermissions.MANAGE_EXTERNAL_STORAGE.equals(permission) && !shouldShowRequestPermissionRationale(permission);
            }
        }
        getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
        if (!denied.isEmpty()) callback.onDenied(denied, never);
    }
}
