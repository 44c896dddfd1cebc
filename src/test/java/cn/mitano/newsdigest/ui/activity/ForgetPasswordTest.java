/*
 * Walks the forgotten-password flow from the login screen, through the mail-and-code step and the
 * new-password step, to a mail login with the new password. The StubServer supplies the code it
 * issued. A second test covers two refusals: a resend after the countdown, and a reset with a code
 * the server rejects. Each is shown as a toast while the step stays open. setPasswords fills both
 * password fields and taps Next. mailLogin calls the app's data source directly and turns its
 * callback into an int result.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.stub.StubServer;
import cn.mitano.newsdigest.ui.model.LoginDataSouce;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** U3: the forgotten-password steps change a mail account's password on the stand-in; the login screen logs in with it. */
    @Test
    public void forgottenPasswordStepsChangeThePassword() {
        StubServer server = StandIns.server();
        String mail = "guest@example.com";
        // The My page is built first and kept. At the end of the test this shows that a page
        // opened before login displays the user's name afterwards.
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_account_num)).setText(mail);
        login.findViewById(R.id.text_forget).performClick();
        // Tapping the forget link must carry the typed address on to step one, as the edit_mail
        // check below confirms.
        Wait.until(() -> shadowOf(login).peekNextStartedActivity() != null, "step 1");
        ForgetPsdFirstActivity first = Robolectric.buildActivity(ForgetPsdFirstActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        assertEquals(mail, ((EditText) first.findViewById(R.id.edit_mail)).getText().toString());
        ((EditText) first.findViewById(R.id.edit_code)).setText(server.lastCode(mail));
        first.findViewById(R.id.btn_next).performClick();
        Wait.until(() -> shadowOf(first).peekNextStartedActivity() != null, "step 2");
        ForgetPwdSecondeActivity second = Robolectric.buildActivity(ForgetPwdSecondeActivity.class,
                shadowOf(first).getNextStartedActivity()).setup().get();

        // Each invalid pair is submitted and must be answered with its own toast. Five characters
        // give text_pwd_count, and two different entries give text_pwd_diff.
        setPasswords(second, "abc12", "abc12");
        assertEquals(app.getString(R.string.text_pwd_count), ShadowToast.getTextOfLatestToast());
        setPasswords(second, "newpass1", "newpass2");
        assertEquals(app.getString(R.string.text_pwd_diff), ShadowToast.getTextOfLatestToast());
        setPasswords(second, "newpass1", "newpass1");
        Wait.until(second::isFinishing, "reset done");
        // A successful reset finishes step one as well, not only step two.
        assertTrue(first.isFinishing());
        // A direct login with the password secret2 must come back with error code 1003. A result
        // of 0 would mean success.
        assertEquals(1003, mailLogin(mail, "secret2"));
        ((EditText) login.findViewById(R.id.edit_account_pwd)).setText("newpass1");
        login.findViewById(R.id.btn_login).performClick();
        Wait.until(login::isFinishing, "mail login");
        // The session stored in the shared preferences must match the server's record for this
        // address.
        assertEquals(server.user(mail).get("userId").getAsString(), LoginSharedpreferences.getUserId(app));
        assertFalse(LoginSharedpreferences.getToken(app).isEmpty());
        assertEquals("Guest", ((TextView) my.findViewById(R.id.name)).getText().toString());
        StandIns.stop(); // the seeded account gets its password back with a fresh store
    }

    /** A resend after the countdown (also once the page is back from the background) or a reset that the server refuses is told to the user; the step stays open. */
    @Test
    public void refusalsAreShown() {
        StandIns.server();
        ActivityController<ForgetPsdFirstActivity> step = Robolectric.buildActivity(ForgetPsdFirstActivity.class,
                new Intent(app, ForgetPsdFirstActivity.class).putExtra("mail", "nobody@example.com")).setup();
        ForgetPsdFirstActivity first = step.get();
        // Sixty-one seconds of main-looper time run out the resend countdown. The pause-to-resume
        // cycle then checks that the label is still in its resend state after the page returns
        // from the background.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        step.pause().stop().restart().start().resume();
        assertEquals(app.getString(R.string.text_send_again), ((TextView) first.findViewById(R.id.text_send)).getText().toString());
        first.findViewById(R.id.text_send).performClick();
        Wait.until(() -> app.getString(R.string.error_code_1004).equals(ShadowToast.getTextOfLatestToast()), "resend refused");

        ForgetPwdSecondeActivity second = Robolectric.buildActivity(ForgetPwdSecondeActivity.class,
                new Intent(app, ForgetPwdSecondeActivity.class).putExtra("mail", "guest@example.com").putExtra("code", "none")).setup().get();
        setPasswords(second, "newpass1", "newpass1");
        Wait.until(() -> app.getString(R.string.error_code_1002).equals(ShadowToast.getTextOfLatestToast()), "reset refused");
        assertFalse(second.isFinishing());
    }

    private static void setPasswords(ForgetPwdSecondeActivity second, String pwd, String again) {
        ((EditText) second.findViewById(R.id.edit_pwd)).setText(pwd);
        ((EditText) second.findViewById(R.id.edit_new_pwd)).setText(again);
        second.findViewById(R.id.btn_next).performClick();
    }

    private int mailLogin(String mail, String password) {
        // A one-element array lets the anonymous callback write the result. The value -1 marks no
        // answer yet; success writes 0 and an error writes its code, so Wait.until stops at the
        // first answer.
        int[] code = {-1};
        new LoginDataSouce(app).loginMailNet(mail, password, new NetWorkCallBack() {
            @Override public void onSuccess(Object o) {
                code[0] = 0;
            }
            @Override public void onError(ErrorConnectModel e) {
                code[0] = e.getCode();
            }
        });
        Wait.until(() -> code[0] >= 0, "mail login");
        return code[0];
    }
}
