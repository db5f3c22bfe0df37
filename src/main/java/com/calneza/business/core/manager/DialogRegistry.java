/*
 * Records the dialogs that are showing, grouped by the context they were shown in, so a screen can
 * close all of its dialogs before it finishes. A themed wrapper around an activity is filed under
 * the activity itself. dismissAll and dismissDialogs are one operation: they forget the context's
 * dialogs and dismiss a copy of the list, because a dismissing dialog unregisters itself. Contexts
 * are held weakly, so a destroyed activity that never dismissed its dialogs does not leak.
 */
package com.calneza.business.core.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DialogRegistry {

    private static final Map<Context, List<WeakReference<Dialog>>> DIALOGS = new WeakHashMap<>();

    private static int indexOf(List<WeakReference<Dialog>> list, Dialog dialog) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get() == dialog) {
                return i;
            }
        }
        return -1;
    }

    public static void register(Context context, Dialog dialog) {
        if (context == null || dialog == null) {
            return;
        }
        Context key = keyOf(context);
        synchronized (DIALOGS) {
            List<WeakReference<Dialog>> list = DIALOGS.get(key);
            if (list == null) {
                list = new ArrayList<>();
                DIALOGS.put(key, list);
            }
            if (indexOf(list, dialog) < 0) {
                list.add(new WeakReference<>(dialog));
            }
        }
    }

    public static void unregister(Context context, Dialog dialog) {
        if (context == null || dialog == null) {
            return;
        }
        Context key = keyOf(context);
        synchronized (DIALOGS) {
            List<WeakReference<Dialog>> list = DIALOGS.get(key);
            if (list != null) {
                int index = indexOf(list, dialog);
                if (index >= 0) {
                    list.remove(index);
                }
                if (list.isEmpty()) {
                    DIALOGS.remove(key);
                }
            }
        }
    }

    /**
     * Dismisses every dialog registered for this context. A dialog that fails to dismiss (its
     * window already gone) is skipped.
     */
    public static void dismissAll(Context context) {
        if (context == null) {
            return;
        }
        List<Dialog> copy;
        synchronized (DIALOGS) {
            List<WeakReference<Dialog>> list = DIALOGS.remove(keyOf(context));
            if (list == null) {
                return;
            }
            copy = new ArrayList<>();
            for (WeakReference<Dialog> ref : list) {
                Dialog dialog = ref.get();
                if (dialog != null) {
                    copy.add(dialog);
                }
            }
        }
        for (Dialog dialog : copy) {
            try {
                dialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    public static void dismissDialogs(Context context) {
        dismissAll(context);
    }

    /**
     * The activity a context wraps, or the context itself when it wraps none.
     */
    private static Context keyOf(Context context) {
        Context current = context;
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return current;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == null || base == current) {
                break;
            }
            current = base;
        }
        return context;
    }
}
