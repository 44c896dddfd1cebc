/*
 * Base for the data sources. It holds the Context that every subclass uses for resources,
 * settings, toasts and the Volley queue, and it resolves base URLs from string resources.
 * checkUpdate posts the app's version name to the version-check endpoint. On a code-0 reply it
 * records whether a newer version exists, then shows either the update dialog or, if asked, a "no
 * new version" toast.
 */
package cn.mitano.newsdigest.ui.model;

import android.content.Context;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.net.util.AppUtil;
import cn.mitano.newsdigest.net.volley.VolleyErrorUtil;
import cn.mitano.newsdigest.net.volley.VolleyPostRequest;
import cn.mitano.newsdigest.ui.data.UpdateInfoModel;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;
import cn.mitano.newsdigest.ui.util.ToastUtil;
import cn.mitano.newsdigest.ui.util.UpdateUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public abstract class Source {

    /**
     * Set once in the constructor and read by every request method and listener, including those
     * in subclasses.
     */
    protected Context mContext;
    public Source(Context context){
        this.mContext=context;
    }
    public String getUrl() {
       // The language comes from SettingUtil. The switch needs a non-null value, since switching
       // on a null String throws NullPointerException.
       String language=SettingUtil.getLanguage(mContext);
        String url="";
        switch (language){
            case "zh":
                url=mContext.getResources().getString(R.string.req_url);
                break;
            case "en":
                url=mContext.getResources().getString(R.string.req_url);
                break;
            default:
                url=mContext.getResources().getString(R.string.req_url);
                break;

        }

        return url;
    }

    /**
     * Base URL for the version check request.
     */
    private String getCheckUrl() {

        return  mContext.getResources().getString(R.string.req_url);
    }
    public String getChinaUrl() {

        return  mContext.getResources().getString(R.string.news_req_url);
    }

    public String getK1Url() {

        return  mContext.getResources().getString(R.string.url);
    }

    public String getMonitorUrl() {
        // Unlike the other getters, this one appends a fixed path, giving monitor_url +
        // "/stats/app/stat".
        return mContext.getString(R.string.monitor_url) + "/stats/app/stat";
    }

    public void checkUpdate(final boolean needToast) {
        String url = getCheckUrl()+"/users/checkVersion";
        final VolleyPostRequest<UpdateInfoModel> request = new VolleyPostRequest<UpdateInfoModel>(
                url,
                UpdateInfoModel.class, new Response.Listener<UpdateInfoModel>() {
            @Override
            public void onResponse(UpdateInfoModel responseModel) {
                if (responseModel.getCode() == 0) {
                    // Any updateType above zero counts as an update: 1 or 2 saves true and opens
                    // the dialog, while 0 or a negative value saves false. A nonzero response code
                    // skips both branches, so the saved flag keeps its earlier value.
                    if (responseModel.getInfo().getUpdateType() > 0) {
                        SettingUtil.saveIsHaveNewVersion(mContext, true);
                        UpdateUtil.getInstance().showUpdateTipDialog(mContext, responseModel);
                    } else {
                        SettingUtil.saveIsHaveNewVersion(mContext, false);
                        if (needToast) {
                            ToastUtil.showToast(mContext, mContext.getResources().getString(R.string.no_new_version),Toast.LENGTH_LONG);
                        }
                    }
                }
            }

        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // Network failures always produce a long toast with VolleyErrorUtil's
                        // message, whether or not needToast is set.
                        ToastUtil.showToast(mContext,VolleyErrorUtil.disposeError(mContext,volleyError).getMessage(),Toast.LENGTH_LONG);
                    }
                }

                )
        {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The map is rebuilt on every getParams call. It sends the installed version name
                // and the fixed type "android".
                HashMap<String, String> reqMap = new HashMap<>();
                reqMap.put(
                        "version",
                        AppUtil.getVersionName(mContext));
                reqMap.put("type", "android");

                return reqMap;
            }
        };
        request.setShouldCache(false);

        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

}
