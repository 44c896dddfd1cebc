/*
 * Drives the feedback form opened from the settings screen, using the StubServer. It checks that
 * Send becomes clickable only with an accepted address and non-blank text, that exactly one post
 * reaches the server, and that the form then clears. The post count from posts() is taken before
 * and after, which shows that clicks on a disabled Send send nothing.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /** U9: feedback with a bad mail (or blank content) can't be sent; with a good mail it reaches the stand-in and the form is cleared. */
    @Test
    public void onlyAValidMailAndSomeContentSendFeedback() {
        StubServer server = StandIns.server();
        int before = server.feedback().size(), posts = posts(server);
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.feed_back).performClick();
        // The feedback screen is built from the intent that the settings tap started, so the test
        // follows the same path the app uses to open it.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        EditText content = feedback.findViewById(R.id.content), mail = feedback.findViewById(R.id.mail);
        TextView send = feedback.findViewById(R.id.right);

        content.setText("The font menu is hard to find.");
        mail.setText("reader@example");
        assertFalse(send.isClickable());
        // A click while Send is not clickable must send nothing. The final posts + 1 check relies
        // on this click and on the one after the blank content.
        send.performClick();
        mail.setText("reader@example.com");
        // Content made only of line breaks counts as blank, even with an accepted address.
        content.setText("\n\n");
        assertFalse("blank content", send.isClickable());
        send.performClick();

        content.setText("The font menu is hard to find.");
        assertTrue(send.isClickable());
        send.performClick();
        Wait.until(() -> server.feedback().size() == before + 1, "feedback on the stand-in");
        assertEquals("only the good form is posted", posts + 1, posts(server));
        Map<String, String> sent = server.feedback().get(before);
        // The mail address and the text both travel in the single feedbackMsg field. The field's
        // value serves as the assertion message on failure.
        assertTrue(sent.get("feedbackMsg"), sent.get("feedbackMsg").contains("reader@example.com")
                && sent.get("feedbackMsg").contains("The font menu is hard to find."));
        Wait.until(() -> content.length() == 0, "form cleared");
        assertEquals(0, mail.length());
        assertFalse(send.isClickable());
        assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
    }

    private static int posts(StubServer server) {
        int n = 0;
        // Counts every logged request whose path ends in /feedback/add, whatever its result.
        for (String r : server.requests()) if (r.endsWith("/feedback/add")) n++;
        return n;
    }
}
