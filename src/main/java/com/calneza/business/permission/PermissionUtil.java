/*
 * Static helpers for runtime permissions: building the list of permissions still missing for this
 * package, judging a grant-results array, checking permissions directly and opening the app's
 * system settings page. getDeniedPermissions picks a permission array by package name and API
 * level, then keeps the entries not yet granted. Below API 23 the checks treat every permission as
 * granted, except getDeniedPermissions, which returns null there. Callers must therefore handle
 * both null and an empty list.
 */
package com.calneza.business.permission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Size;
import androidx.core.content.ContextCompat;

import com.calneza.business.AppConfig;
import com.calneza.init.InitGuard;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限管理
 */
public class PermissionUtil {
    /**
     * 返回尚未授予的权限，6.0以下返回null
     */
    public static List<String> getDeniedPermissions(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return null;
        String[] permissionList;
        List<String> list = new ArrayList<>();
        // Each package-name branch, split at API 29, assigns an empty array, so the loop below is
        // skipped and an empty list is returned on API 23 and up.
        if (AppConfig.packageBase.equals(context.getPackageName())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //要申请的权限项
                permissionList = new String[0];
            }else {
                //要申请的权限项
                permissionList = new String[0];
            }
        }else if (AppConfig.packageNearme.equals(context.getPackageName())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //要申请的权限项
                permissionList = new String[0];
            }else {
                //要申请的权限项
                permissionList = new String[0];
            }
        }else if (AppConfig.packageXiaomi.equals(context.getPackageName())){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //要申请的权限项
                permissionList = new String[0];
            }else {
                //要申请的权限项
                permissionList = new String[0];
            }
        }else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                //要申请的权限项
                permissionList = new String[0];
            }else {
                //要申请的权限项
                permissionList = new String[0];
            }
        }
        // Only entries whose checkSelfPermission result is not PERMISSION_GRANTED are kept, in
        // array order.
        if (permissionList.length > 0){
            for (String permission:permissionList){
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    list.add(permission);
                }
            }
        }
        return list;
    }

    /**
     * agrus 权限申请结果
     * return true-授权成功  false-授权失败
     */
    public static boolean allGranted(int[] agrus) {
        // An empty array returns false, so no results means denied; a single denied entry, as in
        // {0, -1}, also gives false.
        if (agrus.length > 0) {
            for (int value : agrus) {
                if (value != PackageManager.PERMISSION_GRANTED) return false;
            }
            return true;
        }
        return false;
    }

    public static boolean hasPermissions(@NonNull Context context, @NonNull @Size(min = 1) String... perms) {
        // Below API 23 permissions are granted at install time, so true is returned without
        // checking.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        // Stops at the first missing permission; with no arguments the loop is skipped and true is
        // returned.
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 打开系统权限设置页面
     */
    public static void openAppSettings(Activity activity) {
        try {
            // Opens this app's details page in system settings; if no activity can handle the
            // intent, the exception is caught and logged.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            InitGuard.skipNextForeground = true;
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
