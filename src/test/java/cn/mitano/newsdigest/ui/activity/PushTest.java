/*
 * Robolectric tests of push, driven through StubServer and PushBroker. @Before launches
 * SplashActivity, runs the services it started, and waits until MQTTService holds three
 * subscriptions and one "front" report. Tests then push through /push/send and check
 * notifications, acks and reports in the server's logs. runStartedServices delivers every start to
 * a single MQTTService controller, and startId grows with each start, much as the system would do.
 * @After destroys that service and the splash screen so the next test starts clean.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.app.push.PushSdk;
import com.app.push.data.MessageData;
import com.app.push.service.MQTTService;
import com.app.push.service.StartService;
import com.app.push.util.PhoneUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import cn.mitano.newsdigest.PushBroker;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.stub.StubServer;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;

/** Push (P1-P6): the app's start connects MQTTService to the stand-in broker; pushes go through the stand-in's /push/send. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final StubServer server = StandIns.server();
    private ActivityController<SplashActivity> splash;
    /**
     * Created once and reused, so every later start command reaches the same service instance.
     */
    private ServiceController<MQTTService> mqtt;
    private String device;
    private int startId;

    @Before
    public void startApp() {
        // The broker must run before the app starts, so the service's first connection can
        // succeed.
        PushBroker.start();
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // The device token is both a subscription topic and the userID in reports.
        device = PushSdk.getInstance().getDeviceToken(app);
        runStartedServices();
        // Three subscriptions plus exactly one "front" report mark a finished first connection.
        Wait.until(() -> PushBroker.subscriptions(device).size() == 3 && reports("clientConnected", "front") == 1, "connect");
    }

    @After
    public void stopService() {
        // Stays null if no MQTTService start was ever seen.
        if (mqtt != null) mqtt.destroy();
        splash.pause().stop().destroy();
    }

    @Test
    public void p1StartConnectsSubscribesAndReports() {
        assertTrue(PushBroker.isConnected(device));
        // The subscriptions are in the order shared topic, device topic, app topic, and the
        // assertion checks that exact order.
        assertEquals(List.of("gcmMqtt", device, "chinaApp"), PushBroker.subscriptions(device));
        Map<String, String> report = server.pushReports().get(server.pushReports().size() - 1);
        assertEquals(device, report.get("userID"));
        assertEquals("chinaApp", report.get("appID"));
        assertEquals(SettingUtil.getInterfaceLanguage(app), report.get("channel"));
        assertEquals(PhoneUtil.getPhoneName(), report.get("deviceName")); // holds a space
    }

    @Test
    public void p2PushShowsNotificationPlainAndWithPicture() throws Exception {
        String plain = push(device, "message=Plain+news");
        // With a single push, the first listed notification is the one just shown.
        Notification n = waitNotification(1);
        assertEquals("Plain news", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        // A "got" ack is reported once the message is delivered, separately from the notification.
        Wait.until(() -> acked(plain, "got"), "got ack");

        // The image URL is encoded so that its own ? and & stay inside the single imageUrl
        // parameter.
        String picture = push(device, "message=Pic&type=image&imageUrl="
                + URLEncoder.encode(server.baseUrl() + "/img/push.png?w=64&h=32", "UTF-8"));
        waitNotification(2); // the notifications come in no set order
        // Any notification may carry the picture, because their order is not set.
        assertTrue(notifications().stream().anyMatch(shown -> shown.extras.get(Notification.EXTRA_PICTURE) != null));
        Wait.until(() -> acked(picture, "got"), "got ack of the picture");
    }

    @Test
    public void p3TapReportsReadAndOpensApp() throws Exception {
        // Two notifications at once: each tap reports its own message.
        String first = push(device, "message=First");
        waitNotification(1);
        String second = push(device, "message=Second");
        waitNotification(2);
        Notification tapped = null;
        for (Notification n : notifications()) if ("First".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) tapped = n;
        // Earlier activity starts are drained, so the next recorded start is the one caused by the
        // tap.
        while (shadowOf(app).getNextStartedActivity() != null) { } // forget earlier starts

        // Sending the PendingIntent stands for the user's tap on that notification.
        tapped.contentIntent.send();
        Wait.until(() -> acked(first, "read"), "read ack of the first");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
        // The tap reports "read" only for its own message; the second stays unread.
        assertFalse(acked(second, "read"));
    }

    @Test
    public void p4ReconnectsWhenOnlineAndWhenNetworkReturns() {
        // Lost while online: reconnects at once.
        PushBroker.start().disconnectClient(device);
        // One more "front" report counts the reconnect made while online.
        Wait.until(() -> reports("clientConnected", "front") == 2 && PushBroker.isConnected(device), "reconnect while online");

        // Lost while offline: waits for the network to come back.
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // The current network info is kept so it can be restored later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        PushBroker.start().disconnectClient(device);
        Wait.until(() -> !PushBroker.isConnected(device), "loss");
        // One real second gives the service time to see the loss. The assertion then shows it did
        // not reconnect while offline.
        long settled = System.currentTimeMillis() + 1000;
        Wait.until(() -> System.currentTimeMillis() > settled, "the service to see the loss");
        assertFalse(PushBroker.isConnected(device));

        shadowOf(cm).setActiveNetworkInfo(online);
        // The connectivity broadcast is queued on the main looper; idling the looper delivers it,
        // and any service it starts is then run by runStartedServices.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        runStartedServices();
        Wait.until(() -> reports("clientConnected", "front") == 3 && PushBroker.isConnected(device), "reconnect on network");
    }

    @Test
    public void p5LiveMessageIsRelayedToTheLiveScreen() throws Exception {
        NewsItemData live = new NewsItemData();
        live.setArticleId("1017");
        live.setContentType(8);
        live.setTitle("Interview");
        // A 60000 ms duration is registered for the live audio URL, so ShadowMediaPlayer can
        // prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "/media/1017.wav"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ActivityController<LiveActivity> screen = Robolectric.buildActivity(LiveActivity.class, new Intent(app, LiveActivity.class).putExtra("data", live)).setup();
        // Each load of the live scene page is counted, so a reload after the push shows as a
        // second load.
        Wait.until(() -> count("live.example/live/phone/scene") == 1, "live page");

        // The message goes to the app topic rather than the device topic.
        push("chinaApp", "message=Goal");
        Wait.until(() -> count("live.example/live/phone/scene") == 2, "live page reload");
        Intent relayed = null;
        // The last broadcast with the package's ".push_sdk" action is the one relayed to the live
        // screen.
        for (Intent i : shadowOf(app).getBroadcastIntents()) if (i.getAction().equals(app.getPackageName() + ".push_sdk")) relayed = i;
        MessageData data = (MessageData) relayed.getSerializableExtra("message");
        assertEquals("live", data.getType());
        assertEquals("Goal", data.getMessage());
        // A live message is relayed as a broadcast and shows no notification.
        assertEquals(0, notifications().size());
        screen.pause().stop().destroy();
    }

    @Test
    public void p6FrontAndBackgroundFollowTheAppNotEachScreen() {
        // Moving to another screen and back reports nothing.
        splash.pause();
        ActivityController<AboutActivity> next = Robolectric.buildActivity(AboutActivity.class).setup();
        splash.stop();
        next.pause();
        splash.restart().resume();
        next.stop().destroy();
        // Home, then back to the app.
        splash.pause().stop();
        Wait.until(() -> reports("clientConnected", "background") >= 1, "background report");
        splash.restart().resume();
        Wait.until(() -> reports("clientConnected", "front") >= 2, "front report");
        // A one-second wait lets any late report arrive before the exact counts are checked.
        long settled = System.currentTimeMillis() + 1000;
        Wait.until(() -> System.currentTimeMillis() > settled, "late reports");
        assertEquals(1, reports("clientConnected", "background"));
        assertEquals(2, reports("clientConnected", "front"));
    }

    /** Runs the services the app started, as the system would: one MQTTService that gets each start. */
    private void runStartedServices() {
        // Drains every recorded service start, including ones queued while earlier starts ran.
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (i.getComponent() == null) continue; // the Facebook SDK asks for an advertising id service
            String name = i.getComponent().getClassName();
            if (name.equals(StartService.class.getName())) {
                Robolectric.buildService(StartService.class, i).create().startCommand(0, 1);
            } else if (name.equals(MQTTService.class.getName())) {
                if (mqtt == null) mqtt = Robolectric.buildService(MQTTService.class, i).create();
                mqtt.withIntent(i).startCommand(0, ++startId);
            }
        }
    }

    /**
     * A GET on /push/send, with its body fully read so the request completes. The new message's
     * messageID is taken from the server's last sent entry.
     */
    private String push(String topic, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "/push/send?topic=" + topic + "&" + query).openConnection();
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
        List<Map<String, String>> sent = server.pushSent();
        return sent.get(sent.size() - 1).get("messageID");
    }

    /** The notifications shown for pushes (not the service's foreground one). */
    private List<Notification> notifications() {
        List<Notification> l = new ArrayList<>();
        // Only notifications with a contentIntent are kept.
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) if (n.contentIntent != null) l.add(n);
        return l;
    }

    private Notification waitNotification(int n) {
        Wait.until(() -> notifications().size() == n, n + " notification(s)");
        // Returns the nth listed notification, but since order is not set, callers rely on it only
        // for the count or when just one exists.
        return notifications().get(n - 1);
    }

    private boolean acked(String messageID, String status) {
        // True when any ack pairs this messageID with this status; duplicate acks still count as
        // one.
        for (Map<String, String> a : server.pushAcks()) if (messageID.equals(a.get("messageID")) && status.equals(a.get("status"))) return true;
        return false;
    }

    private int reports(String mqttStatus, String appState) {
        int n = 0;
        for (Map<String, String> r : server.pushReports())
            if (device.equals(r.get("userID")) && mqttStatus.equals(r.get("mqttStatus")) && appState.equals(r.get("appState_android"))) n++;
        return n;
    }

    private int count(String request) {
        int n = 0;
        // Entries are matched by suffix, so the host and method in front do not matter.
        for (String r : server.requests()) if (r.endsWith(request)) n++;
        return n;
    }
}
