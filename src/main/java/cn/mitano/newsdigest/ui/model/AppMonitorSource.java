/*
 * Sends user-action events to the monitor URL as form POSTs through one shared instance. Each
 * public method builds the event's own fields in a HashMap, mostly through the two news helpers,
 * and hands it to post. post adds the event name and the fields common to every event, then queues
 * an uncached Volley request on the normal queue. The reply reaches the caller's NetWorkCallBack:
 * onSuccess only when the server code is 0, onError for any other code or a network failure. Null
 * field values are sent as empty strings.
 */
package cn.mitano.newsdigest.ui.model;

import android.content.Context;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.BaseModel;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.net.util.AppUtil;
import cn.mitano.newsdigest.net.volley.VolleyErrorUtil;
import cn.mitano.newsdigest.net.volley.VolleyPostRequest;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;
import cn.mitano.newsdigest.ui.util.PhoneUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the user does (read, comment, share, collect, cancel collect, change menu, login,
 * register) to the monitor endpoint, one POST per event. Each carries the event name, the device,
 * user, app version and language, the time, and the event's own fields.
 */
public class AppMonitorSource extends Source {

    private static AppMonitorSource instance;

    private AppMonitorSource(Context context) {
        super(context);
    }

    /**
     * Creates the instance lazily under the class lock and keeps the application context, so
     * passing an Activity does not tie that Activity to the singleton.
     */
    public static synchronized AppMonitorSource getInstance(Context context) {
        if (instance == null) {
            instance = new AppMonitorSource(context.getApplicationContext());
        }
        return instance;
    }

    public void readDetail(String menuId, String menuTitle, String newsId, String newsTitle, NetWorkCallBack callBack) {
        post("read", news(menuId, menuTitle, newsId, newsTitle), callBack);
    }

    /**
     * Unlike the shorter overload, this one also sends contentType, newsType and pubTime as
     * decimal strings, e.g. pubTime 0 becomes "0". These can never be null, so they skip the
     * null-to-empty put.
     */
    public void readDetail(int contentType, int newsType, String menuId, String menuTitle, String newsId, String newsTitle, long pubTime, NetWorkCallBack callBack) {
        HashMap<String, String> params = news(menuId, menuTitle, newsId, newsTitle);
        params.put("contentType", "" + contentType);
        params.put("newsType", "" + newsType);
        params.put("pubTime", "" + pubTime);
        post("read", params, callBack);
    }

    public void comment(String menuId, String menuTitle, String newsId, String newsTitle, NetWorkCallBack callBack) {
        post("comment", news(menuId, menuTitle, newsId, newsTitle), callBack);
    }

    public void comment(String menuId, String menuTitle, String newsId, String newsTitle, long pubTime, NetWorkCallBack callBack) {
        post("comment", news(menuId, menuTitle, newsId, newsTitle, pubTime), callBack);
    }

    public void share(String menuId, String menuTitle, String newsId, String newsTitle, long pubTime, NetWorkCallBack callBack) {
        post("share", news(menuId, menuTitle, newsId, newsTitle, pubTime), callBack);
    }

    public void collect(String menuId, String menuTitle, String newsId, String newsTitle, long pubTime, NetWorkCallBack callBack) {
        post("collect", news(menuId, menuTitle, newsId, newsTitle, pubTime), callBack);
    }

    public void cancelCollect(String menuId, String menuTitle, String newsId, String newsTitle, long pubTime, NetWorkCallBack callBack) {
        post("cancelCollect", news(menuId, menuTitle, newsId, newsTitle, pubTime), callBack);
    }

    /**
     * Only the two menu fields are sent here, besides the common ones post adds; no news fields.
     */
    public void changeMenu(String menuId, String menuTitle, NetWorkCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        put(params, "menuId", menuId);
        put(params, "menuTitle", menuTitle);
        post("changeMenu", params, callBack);
    }

    /**
     * loginType: "0" mobile or mail, "1" qq, "2" sina, "3" weixin, "4" facebook.
     */
    public void login(String loginType, NetWorkCallBack callBack) {
        HashMap<String, String> params = new HashMap<>();
        put(params, "loginType", loginType);
        post("login", params, callBack);
    }

    /**
     * Nothing but the fields post adds is sent.
     */
    public void register(NetWorkCallBack callBack) {
        post("register", new HashMap<String, String>(), callBack);
    }

    private HashMap<String, String> news(String menuId, String menuTitle, String newsId, String newsTitle) {
        HashMap<String, String> params = new HashMap<>();
        put(params, "menuId", menuId);
        put(params, "menuTitle", menuTitle);
        put(params, "newsId", newsId);
        put(params, "newsTitle", newsTitle);
        return params;
    }

    /**
     * Same four fields plus pubTime, so comment, share, collect and cancelCollect differ only in
     * the event name they post.
     */
    private HashMap<String, String> news(String menuId, String menuTitle, String newsId, String newsTitle, long pubTime) {
        HashMap<String, String> params = news(menuId, menuTitle, newsId, newsTitle);
        params.put("pubTime", "" + pubTime);
        return params;
    }

    /**
     * Maps null to an empty string, so every key is still present in the form body.
     */
    private static void put(Map<String, String> params, String key, String value) {
        params.put(key, value == null ? "" : value);
    }

    private void post(String event, final HashMap<String, String> params, final NetWorkCallBack callBack) {
        // The common fields are added after the event's own, so an event field with the same name
        // would be overwritten here. event, platform and time are never null, so they go into the
        // map directly.
        params.put("event", event);
        put(params, "userId", LoginSharedpreferences.getUserId(mContext));
        put(params, "deviceId", PhoneUtil.getIMEI(mContext));
        put(params, "appVersion", AppUtil.getVersionName(mContext));
        put(params, "language", SettingUtil.getLanguage(mContext));
        params.put("platform", "android");
        // Milliseconds since the epoch at the moment the request is built, not when Volley sends
        // it.
        params.put("time", "" + System.currentTimeMillis());
        VolleyPostRequest<BaseModel> request = new VolleyPostRequest<BaseModel>(getMonitorUrl(), BaseModel.class,
                new Response.Listener<BaseModel>() {
                    @Override
                    public void onResponse(BaseModel response) {
                        // A parsed reply with a non-zero code is a refusal by the server; it is
                        // wrapped in ErrorConnectModel so callers handle it the same way as a
                        // network failure.
                        if (response.getCode() == 0) {
                            callBack.onSuccess(response);
                        } else {
                            callBack.onError(new ErrorConnectModel(response));
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(VolleyErrorUtil.disposeError(mContext, error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads the form body from here when it sends, so the map built above is
                // exactly what goes out.
                return params;
            }
        };
        // Caching is off: each event is its own report, and no stored reply may stand in for it.
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }
}
