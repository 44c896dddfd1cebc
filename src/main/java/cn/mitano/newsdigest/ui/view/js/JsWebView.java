package cn.mitano.newsdigest.ui.view.js;

import android.content.Context;
import android.util.AttributeSet;

import com.github.lzyzsd.jsbridge.BridgeWebView;

/**
 * The article page's web view: a bridge web view (the page and the app call each other's
 * handlers) whose pages may keep data in DOM storage.
 */
public class JsWebView extends BridgeWebView {

    public JsWebView(Context context) {
        super(context);
        init();
    }

    public JsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setDomStorageEnabled(true);
    }
}
