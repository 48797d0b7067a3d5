// Stand-in for the XXPermissions library (com.hjq.permissions): checks permissions and opens the app's settings page.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

/**
 * Checks permissions and opens the settings page. This stub always opens the app details page and
 * learns of the return by watching the activity resume, where XXPermissions picks a settings page
 * suited to the named permission.
 */
public final class XXPermissions {

    private XXPermissions() {
    }

    public static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Opens the app's system settings page; when the activity comes back to the front the
     * callback hears whether the permission is granted then.
     */
    public static void startPermissionActivity(Activity activity, String permission, OnPermissionPageCallback callback) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            report(activity, permission, callback);
            return;
        }
        if (callback == null) {
            return;
        }
        Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private boolean left;

            @Override
            public void onActivityPaused(Activity paused) {
                if (paused == activity) {
                    left = true;
                }
            }

            @Override
            public void onActivityResumed(Activity resumed) {
                if (resumed == activity && left) {
                    application.unregisterActivityLifecycleCallbacks(this);
                    report(activity, permission, callback);
                }
            }

            @Override
            public void onActivityDestroyed(Activity destroyed) {
                if (destroyed == activity) {
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity created, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity started) {
            }

            @Override
            public void onActivityStopped(Activity stopped) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity saved, Bundle outState) {
            }
        });
    }

    private static void report(Context context, String permission, OnPermissionPageCallback callback) {
        if (callback == null) {
            return;
        }
        if (isGranted(context, permission)) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
