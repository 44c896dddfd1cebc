package cn.mitano.newsdigest.net.volley;

import android.content.Context;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.data.BaseModel;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

/**
 * Turns a Volley error into the ErrorConnectModel the callbacks get: the HTTP status (or -1 when
 * no reply came) and a message the user can read.
 */
public class VolleyErrorUtil {

    public static ErrorConnectModel disposeError(Context context, VolleyError error) {
        NetworkResponse response = error == null ? null : error.networkResponse;
        int code = response == null ? -1 : response.statusCode;
        int resId;
        if (error instanceof TimeoutError) {
            resId = R.string.net_error_timeout;
        } else if (error instanceof NoConnectionError) {
            resId = R.string.net_error_no_connection;
        } else if (error instanceof ParseError) {
            resId = R.string.net_error_parse;
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            // A server that explains the failure in its usual {code, message} body is quoted.
            String serverMessage = readServerMessage(response);
            if (serverMessage != null) {
                return new ErrorConnectModel(code, serverMessage);
            }
            resId = R.string.net_error_server;
        } else {
            resId = R.string.net_error_unknown;
        }
        return new ErrorConnectModel(code, context.getString(resId));
    }

    private static String readServerMessage(NetworkResponse response) {
        if (response == null || response.data == null) {
            return null;
        }
        try {
            BaseModel model = new Gson().fromJson(new String(response.data, "UTF-8"), BaseModel.class);
            if (model != null && model.getMessage() != null && !model.getMessage().isEmpty()) {
                return model.getMessage();
            }
        } catch (Exception e) {
            // not a JSON body: fall back to the generic message
        }
        return null;
    }
}
