/*
 * Drives AdDetailActivity's WebView under Robolectric, where the WebView fetches nothing. Page
 * events are played by calling the activity's own WebViewClient by hand. Results are read from the
 * shadow's recorded loads, reloads and back calls. Network presence is switched through the
 * ConnectivityManager shadow, so the retry tap can be tried both offline and online.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;

@RunWith(RobolectricTestRunner.class)
public class AdDetailActivityTest {

    /** N12: the ad page loads its url; after an error, a tap on the error view reloads (only with a network); back walks the history. */
    @Test
    public void adPageLoadsRetriesAfterErrorAndGoesBack() {
        String url = StandIns.server().baseUrl() + "/page/1014.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdDetailActivity.class).putExtra("url", url);
        AdDetailActivity page = Robolectric.buildActivity(AdDetailActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        View error = page.findViewById(R.id.error_view);
        assertEquals(url, shadow.getLastLoadedUrl());

        WebViewClient client = shadow.getWebViewClient();
        // The callbacks are called in the order a browser would call them (start, error, finish),
        // and the visibilities are checked only after the finish.
        client.onPageStarted(web, url, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "no host", url);
        client.onPageFinished(web, url);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(View.GONE, web.getVisibility());

        ConnectivityManager cm = page.getSystemService(ConnectivityManager.class);
        // The current network is kept so it can be put back after the offline tap.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network, the retry tap must only show the no_network toast, and the
        // reload count stays at 0.
        shadowOf(cm).setActiveNetworkInfo(null);
        error.performClick();
        assertEquals(0, shadow.getReloadInvocations());
        assertEquals(page.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);
        error.performClick();
        assertEquals(1, shadow.getReloadInvocations());
        // A start and finish with no error in between plays the successful reload, which must
        // bring the WebView back and hide the error view.
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());

        // setCanGoBack stands in for real history. With history, back calls goBack once and keeps
        // the activity open; without it, the same key finishes the activity.
        shadow.setCanGoBack(true);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadow.setCanGoBack(false);
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(page.isFinishing());
    }
}
