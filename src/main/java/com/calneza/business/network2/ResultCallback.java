package com.calneza.business.network2;

/**
 * Delivers the outcome of an HttpHelper request: the response body on success, or an error message
 * on failure.
 */
public interface ResultCallback {
    void onFailure(String str);

    void onSuccess(String str);
}
