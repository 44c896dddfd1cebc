// Stand-in for the comment service's error (com.sohu.cyan.android.sdk.exception.CyanException), which no
// registry serves: what a failed call of the comment service answers, with a code and a message.
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {
    public static final int NOT_LOGGED_IN = 10207;
    public static final int BAD_REQUEST = 10400;
    public static final int NOT_FOUND = 10404;
    public static final int STORE_ERROR = 10500;

    public final int error_code;

    public CyanException(int errorCode, String message) {
        super(message);
        this.error_code = errorCode;
    }
}
