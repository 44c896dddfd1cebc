/*
 * Follows the start-up chain as the app runs it: launcher intent, language pick on first run,
 * splash, ad screen and main screen, then a second launch that skips the pick. Three static
 * helpers drive the chain. launcher asks the package manager for the launch intent, start builds
 * whatever activity an intent names, and next advances main-looper time until a screen starts
 * another. The other tests check the stored language choice and that a splash brought to the front
 * starts nothing.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.push.PushSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /** Lets time pass (timers, animations, server answers) until the screen starts the next one. */
    static Intent next(Activity screen) {
        // A one-element array carries the intent out of the lambda. getNextStartedActivity removes
        // the intent from the shadow's queue, so the caller receives it once.
        final Intent[] found = new Intent[1];
        Wait.until(() -> {
            // Each poll advances the main looper by 100 ms, letting posted timers, animations and
            // replies run before the check.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return (found[0] = shadowOf(screen).getNextStartedActivity()) != null;
        }, "the screen after " + screen.getClass().getSimpleName());
        return found[0];
    }

    static Activity start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<Activity> type = (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Intent launcher() {
        return RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
    }

    /** N1 (with N2's pick on the way): launcher, language pick, animated splash, ad screen, main screen; then a second launch. */
    @Test
    public void firstRunPicksLanguageThenSplashAdAndMainScreen_secondRunSkipsThePick() throws Exception {
        StandIns.server();
        Intent pick = next(start(launcher()));
        assertEquals(SelectLanguageActivity.class.getName(), pick.getComponent().getClassName());
        Activity language = start(pick);
        ViewGroup tags = language.findViewById(R.id.tag);
        // The language tags appear asynchronously, so all five are awaited before the second one
        // is tapped.
        Wait.until(() -> tags.getChildCount() == 5, "the languages");
        tags.getChildAt(1).performClick();
        Intent splash = next(language);
        assertEquals(NewSplashActivity.class.getName(), splash.getComponent().getClassName());
        Intent ad = next(start(splash));
        assertEquals(AdvertisingActivity.class.getName(), ad.getComponent().getClassName());
        Intent main = next(start(ad));
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        TabLayout tabs = start(main).findViewById(R.id.tab_layout);
        // The main screen must show five channel tabs, with Headlines first.
        Wait.until(() -> tabs.getTabCount() == 5 && "Headlines".equals(String.valueOf(tabs.getTabAt(0).getText())), "the channel tabs");

        // After the pick has stored a language, the launcher leads straight to NewSplashActivity.
        Intent again = next(start(launcher()));
        assertEquals(NewSplashActivity.class.getName(), again.getComponent().getClassName());
    }

    /** N2: the tapped language of res/raw/test_language is stored and applied, and its push channel registered. */
    @Test
    public void languagePickStoresTheLanguage() throws Exception {
        StandIns.server();
        // The returned controller is discarded; only the side effect of setup matters here.
        Robolectric.buildActivity(SplashActivity.class, launcher()).setup(); // registers the device's language
        Activity language = Robolectric.buildActivity(SelectLanguageActivity.class).setup().get();
        ViewGroup tags = language.findViewById(R.id.tag);
        assertEquals("日本語", ((TextView) tags.getChildAt(2)).getText().toString());
        // No language counts as set until a tag is tapped.
        assertFalse(SettingUtil.isLanguageSet(language));
        tags.getChildAt(2).performClick();
        assertEquals("ja", SettingUtil.getLanguage(language));
        assertEquals("ja", PushSdk.getInstance().getChanel());
        // The pick is checked in three places: the stored setting, the push channel and the first
        // locale of the activity's configuration.
        assertEquals("ja", language.getResources().getConfiguration().getLocales().get(0).getLanguage());
        assertEquals(NewSplashActivity.class.getName(), next(language).getComponent().getClassName());
    }

    /** A launcher intent brought to front closes the splash, and its timer and data then lead nowhere. */
    @Test
    public void splashBroughtToFrontStartsNothing() {
        StandIns.server();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                launcher().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT)).setup().get();
        Wait.until(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // isTime and isGetAds are read straight from the splash. Both must be true, so the
            // checks below run after the timer and the data have both come back.
            return splash.isTime && splash.isGetAds;
        }, "the splash's timer and data");
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
