/*
 * Covers the login screen's paths against the StubServer: mobile number with an issued code, mail
 * with password, the WeChat and Facebook buttons, and the errors shown when the server is down.
 * Success is judged by the session in LoginSharedpreferences, the server's record for the user,
 * the follow-on RealAuthActivity and the login events counted by logins(). newSession performs the
 * mobile login through LoginDataSouce without the screen, then stores the session the same way.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.stub.StubServer;
import cn.mitano.newsdigest.ui.data.RegisterUserData;
import cn.mitano.newsdigest.ui.model.LoginDataSouce;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** U1: from the logged-out "My" page, log in with a mobile number and the code the stand-in printed. */
    @Test
    public void mobileLoginWithPrintedCode() {
        StubServer server = StandIns.server();
        Application app = RuntimeEnvironment.getApplication();
        String mobile = "13912340001";
        // Login events of type 0 are counted first, so the final check looks only for a new one.
        long reported = logins(server, "0");
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        // Tapping the user area of a logged-out My page must open LoginActivity.
        my.findViewById(R.id.user_root).performClick();
        Intent next = shadowOf(my).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();

        ((EditText) login.findViewById(R.id.edit_account_num)).setText(mobile);
        // Typing a mobile number reveals the code panel.
        Wait.until(() -> login.findViewById(R.id.layout_code).getVisibility() == View.VISIBLE, "code panel");
        login.findViewById(R.id.text_send).performClick();
        Wait.until(() -> server.lastCode(mobile) != null, "printed code");
        // During the countdown the send label shows text_send_again followed by the seconds left,
        // which is 60 right after the code is sent.
        Wait.until(() -> ((TextView) login.findViewById(R.id.text_send)).getText().toString()
                .equals(app.getString(R.string.text_send_again) + 60), "countdown");

        String code = server.lastCode(mobile);
        ((EditText) login.findViewById(R.id.edit_account_code)).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.btn_login).performClick();
        Wait.until(() -> app.getString(R.string.error_code_1002).equals(ShadowToast.getTextOfLatestToast()), "wrong code refused");
        // A refused login must leave the stored user id empty and the screen open.
        assertEquals("", LoginSharedpreferences.getUserId(app));
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.edit_account_code)).setText(code);
        login.findViewById(R.id.btn_login).performClick();
        Wait.until(login::isFinishing, "login finished");
        JsonObject user = server.user(mobile);
        assertEquals(user.get("userId").getAsString(), LoginSharedpreferences.getUserId(app));
        assertFalse(LoginSharedpreferences.getToken(app).isEmpty());
        // The My page was built before login, yet it shows the username afterwards, so it picks up
        // a session it did not start.
        assertEquals(user.get("username").getAsString(), ((TextView) my.findViewById(R.id.name)).getText().toString());
        // A successful login starts RealAuthActivity next.
        assertEquals(RealAuthActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Wait.until(() -> logins(server, "0") > reported, "login reported");
    }

    /** U1: a mail address opens the password field; an empty password is refused unsent, a wrong one by the server, storing nothing. */
    @Test
    public void mailLoginRefusals() {
        StubServer server = StandIns.server();
        Application app = RuntimeEnvironment.getApplication();
        long sent = mailLogins(server);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_account_num)).setText("reader@example.com");
        // A mail address reveals the password panel instead of the code panel.
        Wait.until(() -> login.findViewById(R.id.layout_psw).getVisibility() == View.VISIBLE, "password panel");
        login.findViewById(R.id.btn_login).performClick();
        // The empty password is stopped on the device. The sent + 1 check below shows that only
        // the wrong-password attempt reached /mail/login.
        assertEquals(app.getString(R.string.text_input_pwd), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.edit_account_pwd)).setText("wrong1");
        login.findViewById(R.id.btn_login).performClick();
        Wait.until(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()), "wrong password refused");
        assertEquals(sent + 1, mailLogins(server));
        assertEquals("", LoginSharedpreferences.getUserId(app));
        assertFalse(login.isFinishing());
    }

    private static long mailLogins(StubServer server) {
        // Counts logged requests whose path ends in /mail/login.
        return server.requests().stream().filter(q -> q.endsWith("/mail/login")).count();
    }

    /** U2: a second user logs in through WeChat (the sign-in stand-in), then /third/login. */
    @Test
    public void weChatLogin() {
        StubServer server = StandIns.server();
        Application app = RuntimeEnvironment.getApplication();
        // WeChat logins are counted as login events of type 3.
        long reported = logins(server, "3");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.img_wx).performClick();
        // Tapping the WeChat button raises an alert dialog, and its positive button continues the
        // sign-in.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(login::isFinishing, "third-party login finished");

        String userId = LoginSharedpreferences.getUserId(app);
        // The user is looked up by the stored id, since this login has no mobile number or mail to
        // look up.
        JsonObject user = server.user(userId);
        assertEquals(user.get("username").getAsString(), LoginSharedpreferences.getUsername(app));
        assertTrue(user.get("username").getAsString().startsWith("WeChat user"));
        // The request log records method, host and path; the WeChat login must have posted to
        // /api/third/login.
        assertTrue(server.requests().contains("POST 127.0.0.1/api/third/login"));
        assertEquals(RealAuthActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        Wait.until(() -> logins(server, "3") > reported, "weixin login reported");
    }

    /** Facebook: the Graph server can't be reached, so the attempt ends with the loading dialog hidden and nobody logged in. */
    @Test
    public void facebookWithoutGraphEndsQuietly() {
        StandIns.server();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.img_facebook).performClick();
        // The first dialog shown is the loading dialog, and it must be visible before the alert is
        // confirmed.
        android.app.Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading.isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> !loading.isShowing(), "loading hidden after the failed Graph request");
        assertEquals("", LoginSharedpreferences.getUserId(RuntimeEnvironment.getApplication()));
        assertFalse(login.isFinishing());
    }

    /** Without the stand-in, asking for a code and a WeChat login each end with the network error shown. */
    @Test
    public void withoutTheServerCodeAndWeChatLoginSayWhy() {
        StandIns.stop();
        String offline = RuntimeEnvironment.getApplication().getString(R.string.net_error_no_connection);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_account_num)).setText("13912340002");
        Wait.until(() -> login.findViewById(R.id.layout_code).getVisibility() == View.VISIBLE, "code panel");
        login.findViewById(R.id.text_send).performClick();
        Wait.until(() -> offline.equals(ShadowToast.getTextOfLatestToast()), "the code request's error");
        // Clears the toast record so the next wait cannot pass on the first error's toast.
        ShadowToast.reset();
        login.findViewById(R.id.img_wx).performClick();
        // The loading dialog is still the first shown dialog, since ShadowToast.reset clears only
        // toasts.
        android.app.Dialog loading = ShadowDialog.getShownDialogs().get(0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> !loading.isShowing() && offline.equals(ShadowToast.getTextOfLatestToast()), "the login's error");
        assertFalse(login.isFinishing());
    }

    private static long logins(StubServer server, String type) {
        return server.monitorEvents().stream().filter(e -> "login".equals(e.get("event")) && type.equals(e.get("loginType"))).count();
    }

    /** Logs a new mobile user in through the app's data source and stores the session as the login screen does. */
    static RegisterUserData.User newSession(String mobile) {
        StubServer server = StandIns.server();
        Application app = RuntimeEnvironment.getApplication();
        LoginDataSouce source = new LoginDataSouce(app);
        RegisterUserData[] out = new RegisterUserData[1];
        // One callback serves both calls, and only a RegisterUserData result is kept. The wait for
        // out[0] therefore passes only on the login's reply.
        NetWorkCallBack cb = new NetWorkCallBack() {
            @Override public void onSuccess(Object o) {
                if (o instanceof RegisterUserData) out[0] = (RegisterUserData) o;
            }
            @Override public void onError(ErrorConnectModel e) {
                // Any network error fails the caller, carrying the error's message.
                throw new AssertionError(e.getMessage());
            }
        };
        source.getCode(mobile, cb);
        Wait.until(() -> server.lastCode(mobile) != null, "code for " + mobile);
        source.loginPhoneNet(mobile, server.lastCode(mobile), cb);
        Wait.until(() -> out[0] != null, "login of " + mobile);
        // Token and user are saved as the login screen saves them, so code reading
        // LoginSharedpreferences sees a logged-in user.
        LoginSharedpreferences.saveToken(app, out[0].getToken());
        LoginSharedpreferences.saveUserInfo(app, out[0].getUser());
        return out[0].getUser();
    }
}
