/*
 * Constant single-permission arrays, each shaped to be passed as the permissions argument of
 * requestPermissions.
 */
package com.torvifen.qcxg.page.base.common.photopicker.utils;

import android.Manifest;

/**
 * Permission groups passed to requestPermissions; each caller picks its own request code.
 */
public class PermissionsConstant {

    /**
     * Used by PhotoPickerActivity for the camera button.
     */
    public static final String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};
    public static final String[] PERMISSIONS_EXTERNAL_READ = {Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Used by PhotoPagerActivity when saving a photo below Android 10.
     */
    public static final String[] PERMISSIONS_EXTERNAL_WRITE = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSIONS_PHONE = {Manifest.permission.READ_PHONE_STATE};
    public static final String[] PERMISSIONS_CONTACTS = {Manifest.permission.READ_CONTACTS};
    public static final String[] PERMISSIONS_SMS = {Manifest.permission.SEND_SMS};
}
