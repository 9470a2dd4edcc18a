/*
 * Request outcome: a result, a server code with message, or a thrown exception.
 */
package com.elrolor.hdbaselibrary.common.callback;

public interface YRequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code, String message);

    void onException(Throwable t);
}
