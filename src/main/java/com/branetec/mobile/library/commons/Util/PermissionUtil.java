/*
 * Checks and lists Android runtime permissions for five groups, selected by the int codes 0 to 4,
 * using the activity given at construction. getPermissionGroup maps a code to its permission
 * names, choosing by SDK level for storage and notifications. isPermissionGranted reads that list
 * for storage and checks the other groups directly. Any other code gives false from the check and
 * null from the list.
 */
package com.branetec.mobile.library.commons.Util;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Activity;
import android.os.Build;

import androidx.core.content.ContextCompat;

public class PermissionUtil {

    /**
     * Each code selects the same group in both methods.
     */
    public static final int PERMISSIONS_REQUEST_STORAGE = 0;
    public static final int PERMISSIONS_REQUEST_CONTACTS = 1;
    public static final int PERMISSIONS_REQUEST_LOCATION = 2;
    public static final int PERMISSIONS_REQUEST_CAMERA = 3;
    public static final int PERMISSIONS_REQUEST_PUSH_NOTIFICATIONS = 4;

    private static final String TAG = PermissionUtil.class.getName();

    /**
     * May be null, in which case isPermissionGranted returns false for every group.
     */
    private Activity mActivity;

    public PermissionUtil(Activity activity) {
        mActivity = activity;
    }

    public boolean isPermissionGranted(int permissionGroup)
    {
        if(mActivity == null)
            return false;

        switch (permissionGroup)
        {
            case PERMISSIONS_REQUEST_STORAGE:
                // Every permission in the list must be granted: READ_MEDIA_IMAGES alone from
                // Android 13 on, and both storage permissions before that.
                for (String permission : getPermissionGroup(PERMISSIONS_REQUEST_STORAGE)) {
                    if (ContextCompat.checkSelfPermission(mActivity, permission) != PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
            case PERMISSIONS_REQUEST_CONTACTS:
                return (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS) == PERMISSION_GRANTED);
            case PERMISSIONS_REQUEST_LOCATION:
                // Both location permissions must be granted, so coarse alone returns false.
                return ((ContextCompat.checkSelfPermission(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED));
            case PERMISSIONS_REQUEST_CAMERA:
                return (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PERMISSION_GRANTED);
            case PERMISSIONS_REQUEST_PUSH_NOTIFICATIONS:
                // Before Android 13 notifications need no runtime permission.
                return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        || ContextCompat.checkSelfPermission(mActivity, Manifest.permission.POST_NOTIFICATIONS) == PERMISSION_GRANTED;
        }

        // Reached only for codes outside 0 to 4.
        return false;
    }

    public String[] getPermissionGroup(int permissionGroup) {

        // Stays null for an unknown code, so callers must check it before iterating or requesting.
        String[] permissions = null;
        switch (permissionGroup)
        {
            case PERMISSIONS_REQUEST_STORAGE:
                // From Android 13 the device grants photos as READ_MEDIA_IMAGES, and no longer the storage pair.
                permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                        ? new String[] {Manifest.permission.READ_MEDIA_IMAGES}
                        : new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                break;
            case PERMISSIONS_REQUEST_CONTACTS:
                permissions = new String[] {Manifest.permission.READ_CONTACTS};
                break;
            case PERMISSIONS_REQUEST_LOCATION:
                permissions = new String[] {android.Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
                break;
            case PERMISSIONS_REQUEST_CAMERA:
                permissions = new String[] {Manifest.permission.CAMERA};
                break;
            case PERMISSIONS_REQUEST_PUSH_NOTIFICATIONS:
                // Below Android 13 the list is empty, which matches isPermissionGranted returning
                // true there.
                permissions = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                        ? new String[0] : new String[] {Manifest.permission.POST_NOTIFICATIONS};
                break;
        }
        return permissions;
    }



}
