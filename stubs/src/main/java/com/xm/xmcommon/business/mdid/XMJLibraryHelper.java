/*
 * Stand-in for the publisher's common SDK (com.xm.xmcommon), device-id library entry: the app calls
 * initEntry from Application.attachBaseContext. The stand-in keeps the application context (or the
 * base context while the application is not attached yet) so XMParam can read device values before
 * XMCommonManager.preInit runs. No native library is loaded.
 */
package com.xm.xmcommon.business.mdid;

import android.content.Context;

public class XMJLibraryHelper {

    private static volatile Context context;

    public static void initEntry(Context base) {
        if (base == null) {
            return;
        }
        // During attachBaseContext the application context is not set yet; the base context
        // serves for package, settings and preference look-ups until it is.
        Context app = base.getApplicationContext();
        context = app != null ? app : base;
    }

    /** Used by the stand-in itself (XMParam, XMCommonManager); not part of the app's calls. */
    public static Context getContext() {
        return context;
    }
}
