package com.calneza.bss.nativeh5.dsbridge;

public interface Callback<T> {
    void onError(String result);
    void onSuccess(T result);
}
