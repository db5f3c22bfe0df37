/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib). Of the real helper only the
 * running game activity is used here: Cocos2dxActivity registers itself in onCreate and clears
 * itself in onDestroy.
 */
package org.cocos2dx.lib;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class Cocos2dxHelper {

    private static volatile WeakReference<Cocos2dxActivity> sActivity;

    private Cocos2dxHelper() {
    }

    /**
     * The game activity created last and not yet destroyed, or null when there is none.
     */
    public static Activity getActivity() {
        WeakReference<Cocos2dxActivity> ref = sActivity;
        return ref == null ? null : ref.get();
    }

    static void setActivity(Cocos2dxActivity activity) {
        sActivity = new WeakReference<>(activity);
    }

    static void clearActivity(Cocos2dxActivity activity) {
        WeakReference<Cocos2dxActivity> ref = sActivity;
        if (ref != null && ref.get() == activity) {
            sActivity = null;
        }
    }
}
