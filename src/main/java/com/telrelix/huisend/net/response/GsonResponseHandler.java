/*
 * Captures the subclass's type argument once, at construction, and canonicalizes it with Gson's
 * type helper. A parser can then read it through getType and deliver a typed result to onSuccess;
 * progress is ignored.
 */
package com.telrelix.huisend.net.response;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GsonResponseHandler<T> implements IResponseHandler {
    Type mType;

    public GsonResponseHandler() {
        Type superclass = getClass().getGenericSuperclass();
        // A raw subclass has no type argument, so construction fails early.
        if (superclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterized = (ParameterizedType) superclass;
        mType = $Gson$Types.canonicalize(parameterized.getActualTypeArguments()[0]);
    }

    public final Type getType() {
        return mType;
    }

    public abstract void onSuccess(int statusCode, T response);

    @Override
    public void onProgress(long currBytes, long totalBytes) {
    }
}
