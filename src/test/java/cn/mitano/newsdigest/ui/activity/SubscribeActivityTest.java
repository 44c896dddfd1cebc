/*
 * Walks the subscription path end to end. The main screen stores the channel lists, and a channel
 * item (content type 6, menu 105) opens SubscribeActivity with its articles and subscriber count.
 * Subscribing while logged out leads through SMS-code login, and the second click subscribes. The
 * test then checks the server (subscription recorded, one recommendation order request), the main
 * screen's new tab, and a reopened page that already knows the subscription and sends no further
 * order.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.stub.StubServer;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.sharedpreferences.SubscribeUtil;
import cn.mitano.newsdigest.ui.util.GoActivityUtil;

@RunWith(RobolectricTestRunner.class)
public class SubscribeActivityTest {

    /** N7 (and N3): a channel item opens the channel page with its list and count; subscribe asks for login, then subscribes once. */
    @Test
    public void channelPageListsAndSubscribesAfterLogin() {
        StandIns.stop(); // a fresh store: the counts and subscriptions below are the seed's
        StubServer server = StandIns.server();
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = MainActivityTest.open(); // stores the channel lists
        // SubscribeUtil.getItemData must return channel 105 before the item is opened.
        Wait.until(() -> SubscribeUtil.getItemData(app, "105") != null, "stored channels");
        NewsItemData item = new NewsItemData();
        item.setContentType(6);
        item.setMenuId("105");
        android.app.Activity from = Robolectric.setupActivity(android.app.Activity.class); // the screen holding the item
        GoActivityUtil.goActivity(from, item);
        Intent open = shadowOf(from).getNextStartedActivity();
        // The page is built from the intent goActivity started; the same intent opens the second
        // page below.
        SubscribeActivity page = Robolectric.buildActivity(SubscribeActivity.class, open).setup().get();
        Wait.until(() -> ChannelTexts.text(page.getWindow().getDecorView()).contains("Museum opens a hall of old maps"), "channel list");
        Wait.until(() -> ChannelTexts.text(page.getWindow().getDecorView()).contains("90 subscribers"), "subscriber count");

        // While logged out, the title bar's right button starts LoginActivity instead of
        // subscribing.
        page.findViewById(R.id.right).performClick();
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        LoginActivity loginPage = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        ((EditText) loginPage.findViewById(R.id.edit_account_num)).setText("13800000001");
        loginPage.findViewById(R.id.text_send).performClick();
        // The code is taken from the server's record for that number once it exists, and typed in
        // as a user would.
        Wait.until(() -> server.lastCode("13800000001") != null, "SMS code");
        ((EditText) loginPage.findViewById(R.id.edit_account_code)).setText(server.lastCode("13800000001"));
        loginPage.findViewById(R.id.btn_login).performClick();
        // Login counts as done when the stored user id is "u1".
        Wait.until(() -> "u1".equals(LoginSharedpreferences.getUserId(app)), "login");

        // Now logged in, the same button subscribes, and the count goes from the seed's 90 to 91.
        page.findViewById(R.id.right).performClick();
        Wait.until(() -> server.subscribedChannels("u1").contains("105"), "subscription on the server");
        Wait.until(() -> ChannelTexts.text(page.getWindow().getDecorView()).contains("91 subscribers"), "new count");
        assertTrue(ChannelTexts.text(page.findViewById(R.id.subscribe_title_bar)).contains(app.getString(R.string.subscribe_done)));
        // Counts requests ending in /recommendation/order. Exactly one is allowed across login and
        // subscribe, and the count must not rise for the rest of the test.
        long orders = server.requests().stream().filter(r -> r.endsWith("/recommendation/order")).count();
        assertEquals("the LoginEvent(1) of a subscribe sends no second order", 1, orders);

        // N3: the main screen reloads the user's channels; the page opened again knows the subscription.
        Wait.until(() -> MainActivityTest.tabs(main).contains("Culture"), "the new channel's tab");
        // A second page from the same intent must show the subscribed state from the start.
        SubscribeActivity again = Robolectric.buildActivity(SubscribeActivity.class, open).setup().get();
        assertTrue(ChannelTexts.text(again.findViewById(R.id.subscribe_title_bar)).contains(app.getString(R.string.subscribe_done)));
        // Clicking again on the subscribed page must leave the count at 91 and send no further
        // order request.
        again.findViewById(R.id.right).performClick();
        Wait.until(() -> ChannelTexts.text(again.getWindow().getDecorView()).contains("91 subscribers"), "the count");
        assertEquals(orders, server.requests().stream().filter(r -> r.endsWith("/recommendation/order")).count());
    }
}
