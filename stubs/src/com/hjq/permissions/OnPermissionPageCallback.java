// Stand-in for the XXPermissions library's settings-page callback (com.hjq.permissions).
package com.hjq.permissions;

public interface OnPermissionPageCallback {
    void onGranted();

    void onDenied();
}
