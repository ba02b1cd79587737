package com.branetec.mobile.commons.Util;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Activity;

import androidx.core.content.d_2;

public class PermissionUtil {

    public static final int PERMISSIONS_REQUEST_STORAGE = 0;
    public static final int PERMISSIONS_REQUEST_CONTACTS = 1;
    public static final int PERMISSIONS_REQUEST_LOCATION = 2;
    public static final int PERMISSIONS_REQUEST_CAMERA = 3;

    private static final String TAG = PermissionUtil.class.getName();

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
                return (d_2.a(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE) == PERMISSION_GRANTED &&
                        d_2.a(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PERMISSION_GRANTED);
            case PERMISSIONS_REQUEST_CONTACTS:
                return (d_2.a(mActivity, Manifest.permission.READ_CONTACTS) == PERMISSION_GRANTED);
            case PERMISSIONS_REQUEST_LOCATION:
                return ((d_2.a(mActivity, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PERMISSION_GRANTED &&
                        d_2.a(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) == PERMISSION_GRANTED));
            case PERMISSIONS_REQUEST_CAMERA:
                return (d_2.a(mActivity, Manifest.permission.CAMERA) == PERMISSION_GRANTED);
        }

        return false;
    }

    public String[] getPermissionGroup(int permissionGroup) {

        String[] permissions = null;
        switch (permissionGroup)
        {
            case PERMISSIONS_REQUEST_STORAGE:
                permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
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
        }
        return permissions;
    }



}
