/*
 * Checks every required and optional permission against the app, then either reports at once or,
 * on Android 6 and later with a top activity, adds a headless RequestFragment that asks for those
 * not held. The request's state lives in the fragment's fields until the answer arrives. Both
 * paths end in deliver, which calls onGranted only when every required permission is in the
 * granted list.
 */
package com.common.common.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import com.common.common.UserAppHelper;
import com.common.common.utils.LogUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runtime permissions: grants at once what is held, asks the top activity for the rest.
 */
public class PermissionHelper {

    private static final String TAG = "PermissionHelper";

    public static void requestPermissions(PermissionListener listener) {
        String[] required = listener.getPermissions();
        String[] optional = listener.getOptionalPermissions();
        List<String> wanted = new ArrayList<>(Arrays.asList(required));
        if (optional != null) {
            wanted.addAll(Arrays.asList(optional));
        }
        List<String> granted = new ArrayList<>();
        List<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            boolean held = ContextCompat.checkSelfPermission(UserAppHelper.curApp(), permission)
                    == PackageManager.PERMISSION_GRANTED;
            (held ? granted : missing).add(permission);
        }
        Activity activity = UserAppHelper.getTopAct();
        // Before Android 6 there is nothing to ask at run time.
        if (missing.isEmpty() || activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // With no top activity, missing permissions are never asked, so onGranted comes only
            // if every required one is already held.
            deliver(listener, required, granted);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.listener = listener;
        fragment.required = required;
        fragment.granted = granted;
        fragment.missing = missing.toArray(new String[0]);
        // commitAllowingStateLoss adds the fragment even after the activity has saved its state,
        // and the question is asked from the fragment's onCreate.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    private static void deliver(PermissionListener listener, String[] required, List<String> granted) {
        // Example: required CAMERA and an optional location permission, with CAMERA held and
        // location refused, leaves granted [CAMERA]. That holds every required one, so onGranted
        // gets [CAMERA]; a refused required permission only logs.
        if (granted.containsAll(Arrays.asList(required))) {
            listener.onGranted(granted.toArray(new String[0]));
        } else {
            LogUtil.log(TAG, "permissions refused, granted only " + granted);
        }
    }

    /**
     * Headless fragment that asks for the missing permissions and receives the answer; retained,
     * so a rotation during the dialog keeps the request.
     */
    public static class RequestFragment extends Fragment {

        private PermissionListener listener;
        private String[] required;
        private List<String> granted;
        private String[] missing;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A retained fragment is not created again on rotation, so onCreate does not run twice
            // and the dialog is not asked twice.
            setRetainInstance(true);
            if (listener == null) {
                // Restored after the process died: the request is gone.
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            } else {
                requestPermissions(missing, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // When the dialog is dismissed without an answer, both arrays are empty and granted
            // stays as it was.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permissions[i]);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            deliver(listener, required, granted);
        }
    }
}
