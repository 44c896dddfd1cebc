/*
 * Fetches, caches and edits a user's channel subscriptions through Volley requests whose results
 * go back through a NetWorkCallBack. getSubscribeData loads the recommended list and stores each
 * successful result with SubscribeUtil, falling back to that stored copy on failure; reSubmitLocal
 * later sends the stored subscribed and unsubscribed ids through subscribeManager.
 * subscribeManager and subscribeOrder keep a need-submit flag in SubscribeUtil, set after a
 * network error (and in subscribeOrder also after a non-zero code) and cleared after a code of 0.
 * Every request takes the language read from settings at construction and, where sent, the user id
 * read from LoginSharedpreferences.
 */
package cn.mitano.newsdigest.ui.model;

import android.content.Context;
import android.text.TextUtils;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.BaseModel;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.net.volley.VolleyErrorUtil;
import cn.mitano.newsdigest.net.volley.VolleyGetRequest;
import cn.mitano.newsdigest.net.volley.VolleyPostRequest;
import cn.mitano.newsdigest.ui.data.SubscribeData;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;
import cn.mitano.newsdigest.ui.data.SubscribeOrderData;
import cn.mitano.newsdigest.ui.event.LoginEvent;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;
import cn.mitano.newsdigest.ui.sharedpreferences.SubscribeUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 頻道相關的認刪
 */
public class SubscribeDataSource extends Source {
    /**
     * Field initializers run after super(context) returns and before this body, so the empty
     * default of language is overwritten here with the interface language from settings; the value
     * then stays fixed for the life of this instance.
     */
    public SubscribeDataSource(Context context) {
        super(context);
        language = SettingUtil.getInterfaceLanguage(mContext);
    }

    String language = "";


    public void getSubscribeData(final NetWorkCallBack callBack) {
        // Example with language en and a stored user id 42: the query ends in
        // ?language=en&interfaceVersion=3&userId=42.
        String url = getK1Url() + "/app/reco?language=" + language + "&interfaceVersion=3";
        // TextUtils.isEmpty treats null as empty, so the userId parameter is appended only when a
        // non-empty id is stored and is omitted entirely otherwise.
        if (!TextUtils.isEmpty(LoginSharedpreferences.getUserId(mContext)))
            url = url + "&userId=" + LoginSharedpreferences.getUserId(mContext);
        VolleyGetRequest<SubscribeData> request = new VolleyGetRequest<>(url, SubscribeData.class, new Response.Listener<SubscribeData>() {
            @Override
            public void onResponse(SubscribeData response) {
                // Code 0 is delivered first and then cached, so the stored copy used by the
                // fallback paths is the most recent successful response saved here; any other code
                // is answered from that cache through onSuccess, so the caller cannot tell cached
                // data from fresh.
                if (response.getCode() == 0) {
                    callBack.onSuccess(response);
                    SubscribeUtil.saveSubscribeData(mContext.getApplicationContext(), response);
                } else {
                    getLocalSubscribeList(callBack);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Fall back to the locally cached subscription list
                getLocalSubscribeList(callBack);
            }
        });
        // Volley's own response cache is bypassed so each call reaches the server; every request
        // in this class uses the same setting.
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

    /**
     * Sends the lists from the local copy rather than from a server response, so edits saved only
     * locally reach the server; the outcome only updates the need-submit flag and is not reported
     * to any caller.
     */
    public void reSubmitLocal() {

        SubscribeData local = SubscribeUtil.getSubscribeData(mContext);

        LinkedList<Long> sub = getIdList(local.getSubscribed());
        LinkedList<Long> unSub = getIdList(local.getNoSubscribed());

        subscribeManager(sub, unSub);

    }

    /**
     * Converts items to their numeric menu ids in list order; an empty list gives an empty result,
     * and a null or non-decimal menuId makes Long.parseLong throw NumberFormatException out of
     * reSubmitLocal before any request is made.
     */
    private LinkedList<Long> getIdList(List<SubscribeItemData> source) {
        LinkedList<Long> ids = new LinkedList<>();
        for (int i = 0; i < source.size(); i++) {
            ids.add(Long.parseLong(source.get(i).getMenuId()));
        }
        return ids;
    }

    /**
     * Both lists are captured by the anonymous request and read only when getParams runs, so
     * changing them after this call but before the body is built changes what is sent.
     */
    public void subscribeManager(final LinkedList<Long> ids, final LinkedList<Long> unSub) {
        String url = getUrl() + "/recommendation/edit";
        VolleyPostRequest<BaseModel> request = new VolleyPostRequest<BaseModel>(url, BaseModel.class, new Response.Listener<BaseModel>() {
            @Override
            public void onResponse(BaseModel response) {
                // Only a code of 0 clears the need-submit flag; a non-zero code leaves the flag as
                // it was, while a network error sets it so the lists can be resubmitted later.
                if (response.getCode() == 0) {
                    SubscribeUtil.saveIsNeedSubsmit(mContext, false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                SubscribeUtil.saveIsNeedSubsmit(mContext, true);

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> reqMap = new HashMap<>();
                reqMap.put("userId", LoginSharedpreferences.getUserId(mContext));
                reqMap.put("language", language);
                // LinkedList.toString gives the bracketed comma-and-space form: ids 12 and 7
                // become "[12, 7]", and an empty list becomes "[]".
                reqMap.put("subscribed", ids.toString());
                reqMap.put("noSubscribed", unSub.toString());
                reqMap.put("appId", "chinaApp");
                return reqMap;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

    /**
     * Sends no user id, unlike the other POSTs here; a non-zero code reaches onError wrapped in
     * ErrorConnectModel, a network failure goes through VolleyErrorUtil.disposeError, and there is
     * no local fallback.
     */
    public void getSubscribeCount(final String menuId, final NetWorkCallBack callBack) {
        String url = getUrl() + "/recommendation/getCount";
        VolleyPostRequest<SubscribeOrderData> request = new VolleyPostRequest<SubscribeOrderData>(url, SubscribeOrderData.class, new Response.Listener<SubscribeOrderData>() {
            @Override
            public void onResponse(SubscribeOrderData response) {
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
                HashMap<String, String> reqMap = new HashMap<>();
                reqMap.put("language", language);
                reqMap.put("menuId", menuId);
                return reqMap;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }


    /**
     * Same request and error handling as getSubscribeCount, with the stored user id added to the
     * form.
     */
    public void isSubscribeOrder(final String menuId, final NetWorkCallBack callBack) {
        String url = getUrl() + "/recommendation/isOrder";
        VolleyPostRequest<SubscribeOrderData> request = new VolleyPostRequest<SubscribeOrderData>(url, SubscribeOrderData.class, new Response.Listener<SubscribeOrderData>() {
            @Override
            public void onResponse(SubscribeOrderData response) {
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
                HashMap<String, String> reqMap = new HashMap<>();
                reqMap.put("userId", LoginSharedpreferences.getUserId(mContext));
                reqMap.put("language", language);
                reqMap.put("menuId", menuId);
                return reqMap;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }


    public void subscribeOrder(final String menuId, final NetWorkCallBack callBack) {
        String url = getUrl() + "/recommendation/order";
        VolleyPostRequest<SubscribeOrderData> request = new VolleyPostRequest<SubscribeOrderData>(url, SubscribeOrderData.class, new Response.Listener<SubscribeOrderData>() {
            @Override
            public void onResponse(SubscribeOrderData response) {
                // On success a LoginEvent(1) is posted on the default EventBus before the caller's
                // onSuccess runs; any failure, coded or network, sets the need-submit flag, unlike
                // subscribeManager where a non-zero code leaves it alone.
                if (response.getCode() == 0) {
                    EventBus.getDefault().post(new LoginEvent(1));
                    callBack.onSuccess(response);
                    SubscribeUtil.saveIsNeedSubsmit(mContext, false);
                } else {
                    callBack.onError(new ErrorConnectModel(response));
                    SubscribeUtil.saveIsNeedSubsmit(mContext, true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callBack.onError(VolleyErrorUtil.disposeError(mContext, error));
                SubscribeUtil.saveIsNeedSubsmit(mContext, true);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> reqMap = new HashMap<>();
                reqMap.put("userId", LoginSharedpreferences.getUserId(mContext));
                reqMap.put("language", language);
                reqMap.put("menuId", menuId);
                return reqMap;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }


    /**
     * Unlike getSubscribeData this is a POST, its result is not saved, and a failure goes to
     * onError instead of falling back to the stored copy.
     */
    public void getMySubscribeList(final NetWorkCallBack callBack) {
        String url = getUrl() + "/recommendation";
        VolleyPostRequest<SubscribeData> request = new VolleyPostRequest<SubscribeData>(url, SubscribeData.class, new Response.Listener<SubscribeData>() {
            @Override
            public void onResponse(SubscribeData response) {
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
                HashMap<String, String> reqMap = new HashMap<>();
                reqMap.put("userId", LoginSharedpreferences.getUserId(mContext));
                reqMap.put("language", language);
                return reqMap;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }


    /**
     * Answers synchronously on the calling thread with whatever SubscribeUtil has stored, always
     * through onSuccess.
     */
    public void getLocalSubscribeList(final NetWorkCallBack callBack) {
        callBack.onSuccess(SubscribeUtil.getSubscribeData(mContext));
    }
}
