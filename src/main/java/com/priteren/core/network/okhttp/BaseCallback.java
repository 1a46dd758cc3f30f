/*
 * Callback base that captures its type argument T when constructed, so a response body can be
 * converted to T. Four abstract hooks report the stages of a request.
 */
package com.priteren.core.network.okhttp;

import com.google.gson.internal.$Gson$Types;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class BaseCallback<T> {
    public Type responseType;

    public BaseCallback() {
        this.responseType = parseResponseType(this.getClass());
    }

    /**
     * Reads T from the direct superclass of the runtime class. An anonymous new
     * BaseCallback<User>(){} yields User. A raw subclass, or one whose direct parent is itself a
     * non-generic subclass, sees a plain Class and throws.
     */
    static Type parseResponseType(Class<?> subClass) {
        Type superclass = subClass.getGenericSuperclass();
        if (superclass instanceof Class) {
            throw new RuntimeException("Missingtype parameter.");
        } else {
            // Index 0 is T; canonicalize normalises the type so it can be compared and handed to
            // Gson.
            return $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        }
    }

    public abstract void onRequestBefore();

    public abstract void onFailure(Request request, Exception e);

    public abstract void onError(Response response, int code, Exception e);

    public abstract void onSuccess(Response response, T result);
}
