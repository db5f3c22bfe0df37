/*
 * Holds one package-visible listener reference that clear() resets to null.
 */
package com.calneza.bss.mall.data;

public class ListenerSlot {

    Listener listener;
    private boolean busy = false;

    public void clear() {
        listener = null;
    }

    public interface Listener {
    }
}
