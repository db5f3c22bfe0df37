/*
 * Generic callback: a typed result on success, or a bare failure.
 */
package com.calneza.mall.data.callback;

public interface ResultCallback<T> {

    void onSuccess(T result);

    void onFailure();
}
