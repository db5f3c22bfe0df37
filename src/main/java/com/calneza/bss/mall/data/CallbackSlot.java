/*
 * Holds one package-visible callback reference that clear() resets to null.
 */
package com.calneza.bss.mall.data;

public class CallbackSlot {

    Callback callback;
    private boolean busy = false;

    public void clear() {
        callback = null;
    }

    public interface Callback {
    }
}
