/*
 * Maps a server error code to a localized message through a table filled once when the singleton
 * is built; codes outside the table get a generic message that includes the code.
 */
package cn.mitano.newsdigest.ui.util;

import android.content.Context;
import android.util.SparseIntArray;

import cn.mitano.newsdigest.R;

/**
 * The message shown for a failing code of the server.
 */
public class ErrorCodeUtil {

    private static ErrorCodeUtil instance;
    private final Context mContext;
    private final SparseIntArray messages = new SparseIntArray();

    private ErrorCodeUtil(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        messages.put(1001, R.string.error_code_1001);
        messages.put(1002, R.string.error_code_1002);
        messages.put(1003, R.string.error_code_1003);
        messages.put(1004, R.string.error_code_1004);
        messages.put(1005, R.string.error_code_1005);
        messages.put(1006, R.string.error_code_1006);
        messages.put(1007, R.string.error_code_1007);
        messages.put(2001, R.string.error_code_2001);
        messages.put(2002, R.string.error_code_2002);
        messages.put(2003, R.string.error_code_2003);
    }

    public static synchronized ErrorCodeUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ErrorCodeUtil(context);
        }
        return instance;
    }

    public String getErrorString(int code) {
        // SparseIntArray.get returns 0 for a missing key, and 0 is never a valid resource id, so 0
        // means the code is not in the table.
        int resId = messages.get(code);
        if (resId != 0) {
            return mContext.getString(resId);
        }
        // For example, 1003 finds its own string, while 5000 falls back to error_code_other
        // formatted with 5000.
        return mContext.getString(R.string.error_code_other, code);
    }
}
