/*
 * Receives the single outcome of a permission request: all granted, or not.
 */
package com.calneza.business.permission;

public interface PermissionCallback {
    void onGranted();
    void onDenied();
}
