// Stand-in for the comment service's answer listener (com.sohu.cyan.android.sdk.http.CyanRequestListener), which
// no registry serves. Answers come on the main thread.
package com.sohu.cyan.android.sdk.http;

import com.sohu.cyan.android.sdk.exception.CyanException;

public interface CyanRequestListener<T> {
    void onRequestSucceeded(T response);

    void onRequestFailed(CyanException e);
}
