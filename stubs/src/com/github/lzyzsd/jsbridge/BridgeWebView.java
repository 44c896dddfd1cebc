// Stand-in for the JS bridge library (com.github.lzyzsd.jsbridge.BridgeWebView), which no registry serves.
// A WebView that carries calls both ways between the page and native code:
//  - the page calls window.WebViewJavascriptBridge.callHandler(name, data, callback); the native BridgeHandler
//    registered under that name answers through its CallBackFunction, and the answer reaches the page's callback;
//  - native code calls callHandler(name, data, callBack); the page's handler, registered with
//    window.WebViewJavascriptBridge.registerHandler(name, function(data, responseCallback) {...}), answers and the
//    answer reaches callBack.
// The page side is a small script injected when each page has loaded; it then fires the document event
// "WebViewJavascriptBridgeReady". Messages are JSON objects passed through a JavascriptInterface (page to native)
// and evaluateJavascript (native to page). Data travel as strings.
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BridgeWebView extends WebView {

    /** Name of the JavascriptInterface the injected script sends its messages through. */
    public static final String JS_INTERFACE = "AndroidJsBridge";

    static final String BRIDGE_JS = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var handlers = {}, callbacks = {}, pending = {}, uid = 1;"
            + "function str(d) { return (d === undefined || d === null || typeof d === 'string') ? d : JSON.stringify(d); }"
            + "function send(msg) { window." + JS_INTERFACE + ".send(JSON.stringify(msg)); }"
            + "function callHandler(name, data, cb) {"
            + "  var msg = { handlerName: name, data: str(data) };"
            + "  if (cb) { var id = 'cb_' + (uid++) + '_' + new Date().getTime(); callbacks[id] = cb; msg.callbackId = id; }"
            + "  send(msg);"
            + "}"
            + "function deliver(msg) {"
            + "  handlers[msg.handlerName](msg.data, function(data) {"
            + "    if (msg.callbackId) { send({ responseId: msg.callbackId, responseData: str(data) }); }"
            + "  });"
            + "}"
            + "function registerHandler(name, fn) {"
            + "  handlers[name] = fn;"
            + "  var list = pending[name] || []; delete pending[name];"
            + "  for (var i = 0; i < list.length; i++) { deliver(list[i]); }"
            + "}"
            + "function handleMessageFromNative(msg) {"
            + "  if (msg.responseId) { var cb = callbacks[msg.responseId]; delete callbacks[msg.responseId]; if (cb) { cb(msg.responseData); } return; }"
            + "  if (handlers[msg.handlerName]) { deliver(msg); } else { (pending[msg.handlerName] = pending[msg.handlerName] || []).push(msg); }"
            + "}"
            + "window.WebViewJavascriptBridge = { callHandler: callHandler, registerHandler: registerHandler,"
            + "  _handleMessageFromNative: handleMessageFromNative };"
            + "var e = document.createEvent('Events'); e.initEvent('WebViewJavascriptBridgeReady'); e.bridge = window.WebViewJavascriptBridge;"
            + "document.dispatchEvent(e);"
            + "})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, CallBackFunction> responseCallbacks = new HashMap<>();
    /** Messages for the page held until its script is in place; null while the page can take them. */
    private List<String> startupMessages = new ArrayList<>();
    private long uniqueId = 0;
    private Handler mainHandler;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mainHandler = new Handler(Looper.getMainLooper());
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JsInterface(), JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler handlerName with data; its answer is handed to callBack (may be null). */
    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        try {
            JSONObject message = new JSONObject();
            message.put("handlerName", handlerName);
            message.put("data", data);
            if (callBack != null) {
                String callbackId = "native_cb_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
            queueMessage(message.toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private void queueMessage(String json) {
        if (startupMessages != null) {
            startupMessages.add(json);
        } else {
            dispatchMessage(json);
        }
    }

    private void dispatchMessage(String json) {
        evaluateJavascript("WebViewJavascriptBridge._handleMessageFromNative(" + json + ");", null);
    }

    /** A new page is loading: it has no bridge script yet. */
    void onBridgePageStarted() {
        if (startupMessages == null) {
            startupMessages = new ArrayList<>();
        }
    }

    /** The page has loaded: put the bridge script in and hand it what waited. */
    void onBridgePageFinished() {
        evaluateJavascript(BRIDGE_JS, null);
        List<String> waiting = startupMessages;
        startupMessages = null;
        if (waiting != null) {
            for (String json : waiting) {
                dispatchMessage(json);
            }
        }
    }

    /** One message from the page: an answer to a native call, or a call of a native handler. */
    void handleMessageFromJs(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            return;
        }
        String responseId = stringOf(message, "responseId");
        if (responseId != null) {
            CallBackFunction function = responseCallbacks.remove(responseId);
            if (function != null) {
                function.onCallBack(stringOf(message, "responseData"));
            }
            return;
        }
        final String callbackId = stringOf(message, "callbackId");
        CallBackFunction responseFunction = new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject();
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                    queueMessage(response.toString());
                } catch (JSONException e) {
                    throw new IllegalArgumentException(e);
                }
            }
        };
        BridgeHandler handler = messageHandlers.get(stringOf(message, "handlerName"));
        if (handler != null) {
            handler.handler(stringOf(message, "data"), responseFunction);
        }
    }

    private static String stringOf(JSONObject object, String name) {
        return object.isNull(name) ? null : object.optString(name);
    }

    /** Receives the page's messages (on a WebView thread) and hands them to the main thread. */
    public class JsInterface {
        @JavascriptInterface
        public void send(final String json) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    handleMessageFromJs(json);
                }
            });
        }
    }
}
