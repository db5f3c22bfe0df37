/*
 * Returns the stored Context, and throws a RuntimeException whenever the static field is still
 * null.
 */
package app.tinker.util;

import android.content.Context;

public class PatchContext {

    private static Context context;

    public static Context getContext() {
        if (context != null) {
            return context;
        }
        throw new RuntimeException("TinkerPatchContext, context is null, please init first");
    }

}
