/*
 * Result of a CommonRequest post: the envelope's data converted to T, or the failure code and
 * message. Subclasses are anonymous classes that name T (new ResponseCallback<X>() { ... }), and
 * type holds that T, read from the generic superclass, so CommonRequest can convert data to it.
 * A failure arrives as onFailure(code, message), which implementers may take in its other form,
 * onError(message, code).
 */
package com.calneza.business.network;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class ResponseCallback<T> {
    public Type type;

    public ResponseCallback() {
        Type superclass = getClass().getGenericSuperclass();
        type = superclass instanceof ParameterizedType
                ? ((ParameterizedType) superclass).getActualTypeArguments()[0] : String.class;
    }

    public abstract void onSuccess(T response);

    public void onFailure(String code, String message) {
        onError(message, code);
    }

    public void onError(String message, String code) {
    }
}
