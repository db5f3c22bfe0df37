/*
 * Requests Android runtime permissions for an activity and reports the outcome to a
 * PermissionCallback. requestPermissions wraps one permission array and passes it with request
 * code 9999 to requestPermissionList. That method grants at once below API 23 or when nothing is
 * missing. Otherwise it registers the callback on the activity through PermissionAware and then
 * asks the system. handleResult turns a grant-results array into onGranted or onDenied.
 */
package com.calneza.business.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    /**
     * An activity must implement this to take the callback; requestPermissionList ignores any
     * other activity.
     */
    public static interface PermissionAware {

        public abstract void setPermissionsResultAction(
                PermissionCallback action);
    }

    private static PermissionManager instance;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 处理权限请求结果
     */
    public void handleResult(int[] grantResults, PermissionCallback callback) {
        // An empty grantResults array counts as denied because allGranted returns false for it;
        // callback must be non-null here.
        if (PermissionUtil.allGranted(grantResults)) {//请求成功
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * 单个权限申请
     */
    public void requestPermissions(Activity activity, String[] permissionList, PermissionCallback callback) {
        List<String[]> permissionArray = new ArrayList<>();
        permissionArray.add(permissionList);
        requestPermissionList(activity, permissionArray, 9999, callback);
    }

    /**
     * 申请权限
     */
    private void requestPermissionList(Activity activity, List<String[]> permissionList, int requestCode, PermissionCallback callback) {
        // For an activity that is not PermissionAware nothing happens and the callback is never
        // called.
        if (activity instanceof PermissionAware) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {//6.0以下
                if (callback != null) {
                    callback.onGranted();
                }
                return;
            }
            // Keeps only permissions that are not yet granted; a permission that appears in two
            // arrays is added twice.
            List<String> list = new ArrayList<>();
            for (String[] permissions : permissionList) {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                        list.add(permission);
                    }
                }
            }
            //权限还没有开启
            if (list.size() > 0) {
                ((PermissionAware) activity).setPermissionsResultAction(callback);
                String[] permissions = new String[list.size()];
                list.toArray(permissions);
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            } else {
                if (callback != null) {
                    callback.onGranted();
                }
            }
        }
    }

    private PermissionManager() {
    }
}
