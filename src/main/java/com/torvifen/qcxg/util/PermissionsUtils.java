/*
 * Checks single runtime permissions and, when one is missing, starts the system request dialog.
 * Each method returns true only if the permission is already granted. False means a request is now
 * pending, and its answer arrives later in the host's onRequestPermissionsResult under the
 * method's fixed request code. The Activity methods ask through ActivityCompat, while the Fragment
 * methods ask through the fragment so the answer goes to that fragment.
 */
package com.torvifen.qcxg.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.torvifen.qcxg.page.base.common.photopicker.utils.PermissionsConstant;

public class PermissionsUtils {

    /**
     * 检查读取电话状态权限
     *
     * @param activity 需要检查的Activity
     */
    public static boolean checkReadPhoneStatePermission(Activity activity) {
        boolean result = true;
        // Below API 16 nothing is checked and true is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int readPhonePermissionState = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_PHONE_STATE);
            if (readPhonePermissionState == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
            }
            if (!result) {
                // Request code 1 identifies this phone-state request in the activity's result
                // callback.
                ActivityCompat.requestPermissions(activity, PermissionsConstant.PERMISSIONS_PHONE,
                        1);
            }
        }
        return result;
    }

    /**
     * 检查读取存储权限
     *
     * @param activity 需要检查的Activity
     */
    public static boolean checkReadStoragePermission(Activity activity) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int readStoragePermissionState = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            if (readStoragePermissionState == PackageManager.PERMISSION_GRANTED) {
                result = true;
            } else {
                result = false;
            }

            if (!result) {
                // Request code 3 identifies the read-storage request.
                ActivityCompat.requestPermissions(activity, PermissionsConstant.PERMISSIONS_EXTERNAL_READ,
                        3);
            }
        }
        return result;
    }

    /**
     * 检查写存储权限
     *
     * @param fragment 需要检查的Fragment
     */
    public static boolean checkWriteStoragePermission(Fragment fragment) {
        // The Fragment variants have no SDK-level guard and always query the permission.
        int writeStoragePermissionState = ContextCompat.checkSelfPermission(fragment.getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean result;
        if (writeStoragePermissionState == PackageManager.PERMISSION_GRANTED) {
            result = true;
        } else {
            result = false;
        }
        if (!result) {
            // Calling through the fragment routes the answer to the fragment's own callback, under
            // request code 4.
            fragment.requestPermissions(PermissionsConstant.PERMISSIONS_EXTERNAL_WRITE,
                    4);
        }
        return result;
    }

    /**
     * 检查相机权限
     *
     * @param fragment 需要检查的Fragment
     */
    public static boolean checkCameraPermission(Fragment fragment) {
        int cameraPermissionState = ContextCompat.checkSelfPermission(fragment.getContext(),
                Manifest.permission.CAMERA);
        boolean result;
        if (cameraPermissionState == PackageManager.PERMISSION_GRANTED) {
            result = true;
        } else {
            result = false;
        }
        if (!result) {
            // Request code 2 marks the camera request in the fragment's callback.
            fragment.requestPermissions(PermissionsConstant.PERMISSIONS_CAMERA,
                    2);
        }
        return result;
    }
}
