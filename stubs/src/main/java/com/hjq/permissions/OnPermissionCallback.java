/*
 * Stand-in for XXPermissions (com.hjq.permissions): the answer to XXPermissions.request.
 */
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * permissions are granted; all is true when they are every permission asked for.
     */
    void onGranted(List<String> permissions, boolean all);

    /**
     * permissions are denied; never is true when at least one of them may no longer be asked for
     * (the platform would not show its prompt), so only the app's settings page can grant it.
     */
    void onDenied(List<String> permissions, boolean never);
}
