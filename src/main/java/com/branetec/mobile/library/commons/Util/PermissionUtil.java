package com.branetec.mobile.library.commons.Util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

/**
 * Runtime permissions the app asks for, by the ids its screens use:
 * 0 photos on the device, 1 contacts, 2 location (store pickup), 3 camera, 4 notifications.
 */
public class PermissionUtil {

    public static final int PERMISSION_PHOTOS = 0;
    public static final int PERMISSION_CONTACTS = 1;
    public static final int PERMISSION_LOCATION = 2;
    public static final int PERMISSION_CAMERA = 3;
    public static final int PERMISSION_PUSH_NOTIFICATIONS = 4;

    private final Context mContext;

    public PermissionUtil(Context context) {
        mContext = context;
    }

    /**
     * The Android permissions behind one id; empty when the platform grants it without asking
     * (notifications before Android 13).
     */
    public String[] getPermissionGroup(int appPermissionId) {
        switch (appPermissionId) {
            case PERMISSION_PHOTOS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return new String[]{Manifest.permission.READ_MEDIA_IMAGES};
                }
                return new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            case PERMISSION_CONTACTS:
                return new String[]{Manifest.permission.READ_CONTACTS};
            case PERMISSION_LOCATION:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case PERMISSION_CAMERA:
                return new String[]{Manifest.permission.CAMERA};
            case PERMISSION_PUSH_NOTIFICATIONS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    return new String[]{Manifest.permission.POST_NOTIFICATIONS};
                }
                return new String[0];
            default:
                throw new IllegalArgumentException("Unknown app permission id " + appPermissionId);
        }
    }

    /**
     * True when every permission of the group is granted. For location one of fine or coarse is
     * enough.
     */
    public boolean isPermissionGranted(int appPermissionId) {
        String[] permissions = getPermissionGroup(appPermissionId);
        if (appPermissionId == PERMISSION_LOCATION) {
            for (String permission : permissions) {
                if (isGranted(permission)) {
                    return true;
                }
            }
            return false;
        }
        for (String permission : permissions) {
            if (!isGranted(permission)) {
                return false;
            }
        }
        return true;
    }

    private boolean isGranted(String permission) {
        return mContext != null && ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
