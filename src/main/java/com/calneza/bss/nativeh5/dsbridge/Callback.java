package com.calneza.bss.nativeh5.dsbridge;

/**
 * A reply to the caller of a bridge method. Callers and implementers use several names for the
 * two channels: the error channel is onError, onSuccess4 or onFail; the result channel is
 * onSuccess, onFailure, send or sendMessage (a result is handed on as it is). An implementer
 * overrides one form of each channel and the other forms reach it.
 */
@SuppressWarnings("unchecked")
public interface Callback<T> {
    default void onError(String result) {
        onSuccess4(result);
    }

    default void onSuccess4(String result) {
        onFail(result);
    }

    default void onFail(String result) {
        onError(result);
    }

    default void onSuccess(T result) {
        onFailure(result);
    }

    default void onFailure(Object result) {
        onSuccess((T) result);
    }

    default void send(String message) {
        onSuccess((T) message);
    }

    default void sendMessage(String message) {
        onSuccess((T) message);
    }
}
