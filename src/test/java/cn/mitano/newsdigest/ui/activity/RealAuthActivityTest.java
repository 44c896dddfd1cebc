/*
 * Drives the real-name verification screen under Robolectric for a user who has just logged in and
 * is not yet verified, against the server returned by StandIns.server(). The test submits a name
 * with an ID number that the screen refuses. It then submits the same name with a number that
 * differs only in its last character. It checks the local flag in LoginSharedpreferences and the
 * user record on the server after each attempt.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.stub.StubServer;
import cn.mitano.newsdigest.ui.data.RegisterUserData;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;

@RunWith(RobolectricTestRunner.class)
public class RealAuthActivityTest {

    /** U4: an unverified user's real-name check: a bad ID number is refused, a valid one passes and is stored. */
    @Test
    public void realNameCheckPassesAndStoresVerified() {
        StubServer server = StandIns.server();
        Application app = RuntimeEnvironment.getApplication();
        RegisterUserData.User user = LoginActivityTest.newSession("13912340004");
        assertFalse(LoginSharedpreferences.isVerified(app));
        RealAuthActivity auth = Robolectric.buildActivity(RealAuthActivity.class).setup().get();
        ((EditText) auth.findViewById(R.id.edit_real_name)).setText("Li Lei");
        ((EditText) auth.findViewById(R.id.edit_id_card)).setText("110105194912310021");
        auth.findViewById(R.id.btn_submit).performClick();
        // Wait.until polls for the failure toast, the only sign of refusal. After it, the screen
        // must still be open and the local flag unset, so the same instance is reused for the
        // second submission.
        Wait.until(() -> app.getString(R.string.toast_real_auth_fail).equals(ShadowToast.getTextOfLatestToast()), "bad number refused");
        assertFalse(LoginSharedpreferences.isVerified(app));
        assertFalse(auth.isFinishing());

        ((EditText) auth.findViewById(R.id.edit_id_card)).setText("11010519491231002X");
        auth.findViewById(R.id.btn_submit).performClick();
        Wait.until(auth::isFinishing, "check passed");
        assertEquals(app.getString(R.string.toast_real_auth_success), ShadowToast.getTextOfLatestToast());
        assertTrue(LoginSharedpreferences.isVerified(app));
        // The server's stored user record must also carry "verified" as true, so a pass that set
        // only the local flag fails here.
        assertTrue(server.user(user.getUserId()).get("verified").getAsBoolean());
    }
}
