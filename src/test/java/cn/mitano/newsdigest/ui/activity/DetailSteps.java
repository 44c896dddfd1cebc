package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.webkit.*;

import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.data.*;
import cn.mitano.newsdigest.ui.event.LoginEvent;
import cn.mitano.newsdigest.ui.model.DataSource;
import cn.mitano.newsdigest.ui.model.LoginDataSouce;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.util.GoActivityUtil;

import com.github.lzyzsd.jsbridge.BridgeWebView;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.*;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;

/** Steps of a user of the article screens, through the app's own classes. */
final class DetailSteps {
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The article with this id from its channel's list, as the app loads the list. */
    static NewsItemData item(String channel, String id) {
        List<NewsItemData> list = new ArrayList<>();
        for (int page = 0; page < 3; page++) {
            new DataSource(app()).loadNewsList(channel, null, page, false, new NetWorkCallBack() {
                public void onSuccess(Object data) { list.addAll(((NewsListData) data).getList()); list.add(null); }
                public void onError(ErrorConnectModel error) { fail(error.getMessage()); }
            });
            Wait.until(() -> list.contains(null), "list of " + channel);
            list.remove(null);
            for (NewsItemData d : list) if (id.equals(d.getArticleId())) return d;
        }
        throw new AssertionError("no article " + id);
    }

    /** The intent a tap on the list item starts (GoActivityUtil). */
    static Intent tap(NewsItemData item) {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        GoActivityUtil.goActivity(list, item);
        return shadowOf(list).getNextStartedActivity();
    }

    /** Logs in by mail as LoginPresenter does, with the stand-in's seeded reader (u1). */
    static void login() {
        Context c = app();
        boolean[] done = {false};
        new LoginDataSouce(c).loginMailNet("reader@example.com", "secret1", new NetWorkCallBack() {
            public void onSuccess(Object data) {
                RegisterUserData d = (RegisterUserData) data;
                LoginSharedpreferences.saveToken(c, d.getToken());
                LoginSharedpreferences.saveUserInfo(c, d.getUser());
                EventBus.getDefault().post(new LoginEvent(0));
                done[0] = true;
            }
            public void onError(ErrorConnectModel error) { fail(error.getMessage()); }
        });
        Wait.until(() -> done[0], "login");
    }

    /** Robolectric's WebView fetches nothing: this loads its url from the stand-in as a browser would, telling the page's client. */
    static String load(WebView w) {
        WebViewClient c = shadowOf(w).getWebViewClient();
        String url = shadowOf(w).getLastLoadedUrl(), html = null;
        c.onPageStarted(w, url, null);
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            c.onReceivedError(w, WebViewClient.ERROR_CONNECT, e.toString(), url);
        }
        c.onPageFinished(w, url);
        return html;
    }

    private static int calls;

    /** The page calls a native handler through the bridge's own entry; returns the answer the page gets. */
    static String call(WebView w, String handler, String data) throws Exception {
        String id = send(w, handler, data);
        Wait.until(() -> toPage(w).contains("\"responseId\":\"" + id + "\""), handler + " answer");
        return message(w).getString("responseData");
    }

    static String send(WebView w, String handler, String data) throws Exception {
        String id = "cb_" + (++calls);
        Object bridge = shadowOf(w).getJavascriptInterface(BridgeWebView.JS_INTERFACE);
        ((BridgeWebView.JsInterface) bridge).send(new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", id).toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return id;
    }

    /** The last script the app ran in the page. */
    static String toPage(WebView w) {
        return String.valueOf(shadowOf(w).getLastEvaluatedJavascript());
    }

    /** The message of that script: a call of the page's handler, or an answer to the page. */
    static JSONObject message(WebView w) throws Exception {
        return new JSONObject(toPage(w).replaceAll("^[^(]*\\((.*)\\);$", "$1"));
    }

    static boolean monitored(String event, String newsId) {
        for (Map<String, String> e : cn.mitano.newsdigest.StandIns.server().monitorEvents())
            if (event.equals(e.get("event")) && newsId.equals(e.get("newsId"))) return true;
        return false;
    }
}
