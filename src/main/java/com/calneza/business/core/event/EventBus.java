/*
 * The app's one event bus: a java.util.Observable singleton. Every post marks the bus changed and
 * notifies all observers at once, on the calling thread, with an EventMessage. The int forms
 * (post, postEvent, dispatch) wrap the number in a new EventMessage of that type, because
 * observers test instanceof EventMessage and some cast without testing.
 */
package com.calneza.business.core.event;

import java.util.Observable;

public class EventBus extends Observable {

    private static final EventBus INSTANCE = new EventBus();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that setChanged and notifyObservers pair up when two threads post at once;
     * Observable copies its observer list before notifying, so observers may add or remove
     * themselves from update().
     */
    public synchronized void post(EventMessage message) {
        setChanged();
        notifyObservers(message);
    }

    public void postMessage(EventMessage message) {
        post(message);
    }

    public void post(int type) {
        EventMessage message = new EventMessage();
        message.setType(type);
        post(message);
    }

    public void postEvent(int type) {
        post(type);
    }

    public void dispatch(int type) {
        post(type);
    }
}
