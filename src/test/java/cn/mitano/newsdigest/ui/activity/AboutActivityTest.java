/*
 * Checks About's hidden developer switch on the real screens. It reaches About through the
 * settings screen's button, taps the logo and reads the effects through four things: the saved
 * crash mode, the token field, the process's default uncaught-exception handler and where
 * GoActivityUtil routes a live item.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.sharedpreferences.CrashSharePre;
import cn.mitano.newsdigest.ui.util.CrashHandler;
import cn.mitano.newsdigest.ui.util.GoActivityUtil;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    /** U11: five quick taps on About's logo turn developer mode on (token, crash log, native live screens) and five more turn it off. */
    @Test
    public void fiveTapsOnTheLogoToggleDeveloperMode() {
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        set.findViewById(R.id.about_us).performClick();
        // About is built from the intent SetActivity actually started, so the test also proves
        // that the about_us button leads there.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
        View logo = about.findViewById(R.id.logo);
        EditText token = about.findViewById(R.id.token);
        // Kept so that turning the mode off can be checked to restore whatever handler was
        // installed before.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        NewsItemData live = new NewsItemData();
        // An item with content type 7. The assertions below show GoActivityUtil sending it to
        // LiveActivity with the mode on and to TestWebViewActivity with it off.
        live.setContentType(7);

        // Four taps must leave the mode off, so the switch fires on exactly the fifth tap.
        for (int i = 0; i < 4; i++) logo.performClick();
        assertFalse(CrashSharePre.getMode(about));
        logo.performClick();
        assertTrue(CrashSharePre.getMode(about));
        assertEquals(View.VISIBLE, token.getVisibility());
        assertTrue(token.getText().toString().startsWith("devicetoken:"));
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        GoActivityUtil.goActivity(about, live);
        assertEquals(LiveActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());

        // Five more taps, counted afresh after the fifth, switch the mode back off and hide the
        // token again.
        for (int i = 0; i < 5; i++) logo.performClick();
        assertFalse(CrashSharePre.getMode(about));
        assertEquals(View.GONE, token.getVisibility());
        assertSame(before, Thread.getDefaultUncaughtExceptionHandler());
        GoActivityUtil.goActivity(about, live);
        assertEquals(TestWebViewActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }
}
