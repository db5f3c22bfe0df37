/*
 * Per-activity callbacks for lifecycle, intent, result, permission, back-press, configuration and
 * saved-state events. Every method here has an empty body, so forwarding an event to it has no
 * effect.
 */
package platform.xiaomi;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.annotation.NonNull;

public class ActivityHooks {
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onRestart() {
    }

    public static void onNewIntent(Activity activity, Intent intent) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }

    public static void onBackPressed() {
    }

    public static void onConfigurationChanged(Configuration newConfig) {
    }

    public static void onSaveInstanceState(Bundle outState) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {


    }

}
