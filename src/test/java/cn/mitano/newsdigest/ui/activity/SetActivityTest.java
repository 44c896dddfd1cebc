/*
 * Exercises the settings screen under Robolectric: font size, cache clearing, language and the
 * update check. Each test builds SetActivity, clicks a row, and follows the effect into a dialog,
 * into the next started activity (built from the intent settings fired), onto the default
 * EventBus, or onto disk. The text helper reads labels, and the recursive size helper sums cache
 * sizes over the whole cache directory.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.app.push.PushSdk;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.ui.event.ChangeLanguageEvent;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

    /**
     * JUnit creates a new instance of the class for each test method, so this field is read again
     * for every test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** U10: each of the four font sizes chosen in settings sets the text size of the next screen (About). */
    @Test
    public void eachFontSizeSizesTheNextScreen() {
        String[] names = app.getResources().getStringArray(R.array.font_size_names);
        // Sizes in sp, in the same order as the entries of font_size_names; index which picks
        // both. For example, which = 2 expects names[2] on the settings row and 18 sp on About's
        // version text.
        float[] sp = {13, 15, 18, 21};
        for (int which = 0; which < 4; which++) {
            // A new settings screen each round, so the latest dialog read below is the one this
            // round opened.
            SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
            set.findViewById(R.id.font_size_layout).performClick();
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            // Clicks list position which with id which, as a user picking that entry.
            choices.performItemClick(null, which, which);
            assertEquals(names[which], text(set, R.id.font_size));
            set.findViewById(R.id.about_us).performClick();
            // About is built from the very intent the about_us click started, not from a fresh
            // one.
            AboutActivity next = Robolectric.buildActivity(AboutActivity.class, shadowOf(set).getNextStartedActivity()).setup().get();
            // The sp size is converted to pixels with About's own display metrics, because
            // getTextSize returns pixels; the 0.01 tolerance absorbs float rounding, and the size
            // name is the failure message.
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp[which], next.getResources().getDisplayMetrics());
            assertEquals(names[which], px, ((TextView) next.findViewById(R.id.version)).getTextSize(), 0.01f);
        }
    }

    /** U10: clearing the cache empties the cache folder and shows its new size. */
    @Test
    public void clearingTheCacheEmptiesIt() throws IOException {
        // A 4096-byte file inside a volley subfolder gives the cache something to clear, and shows
        // whether clearing reaches subfolders.
        File dir = new File(app.getCacheDir(), "volley");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "entry"));
        out.write(new byte[4096]);
        out.close();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // On opening, the shown size must equal the recursive total of the cache directory,
        // formatted with the same Formatter call.
        assertEquals(Formatter.formatFileSize(app, size(app.getCacheDir())), text(set, R.id.cache_size));

        set.findViewById(R.id.clean_cache).performClick();
        // The label is polled until it shows the formatted zero. Only then is the disk checked,
        // where a file left in any subfolder would count.
        Wait.until(() -> text(set, R.id.cache_size).equals(Formatter.formatFileSize(app, 0)), "cache size 0");
        assertEquals(0, size(app.getCacheDir()));
    }

    /** U10: a language chosen in settings is stored, shown, announced, re-registers the push channel and is applied to later screens. */
    @Test
    public void languageChangeReachesScreensAndPushChannel() {
        // Heard records every ChangeLanguageEvent posted on the default bus while it is
        // registered.
        Heard listener = new Heard();
        EventBus.getDefault().register(listener);
        ActivityController<SetActivity> controller = Robolectric.buildActivity(SetActivity.class).setup();
        SetActivity set = controller.get();
        set.findViewById(R.id.language_layout).performClick();
        ChangeLanguageActivity change = Robolectric.buildActivity(ChangeLanguageActivity.class,
                shadowOf(set).getNextStartedActivity()).setup().get();
        ListView list = change.findViewById(R.id.list);
        list.performItemClick(null, 2, 2);   // 日本語
        // The default EventBus is a process-wide singleton, so the listener is taken off it right
        // after the click.
        EventBus.getDefault().unregister(listener);

        assertTrue(change.isFinishing());
        // Exactly one event: the choice is announced once.
        assertEquals(1, listener.events.size());
        // The push SDK's channel value, read through getChanel, must now be the chosen language
        // code.
        assertEquals("ja", PushSdk.getInstance().getChanel());
        // The settings label is read only after a pause and resume of the same screen.
        controller.pause().resume();
        assertEquals("日本語", text(set, R.id.language));
        // As after a restart: the process starts in the device's language; the stored one is applied to each screen.
        Configuration fresh = new Configuration(app.getResources().getConfiguration());
        fresh.setLocale(Locale.US);
        app.getResources().updateConfiguration(fresh, app.getResources().getDisplayMetrics());
        AboutActivity next = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("ja", next.getResources().getConfiguration().locale.getLanguage());
    }

    /** U10: the update check finds the stand-in's newer version, offers it, and the settings show the new-version dot. */
    @Test
    public void updateCheckShowsNewVersionDot() {
        StandIns.server();
        SetActivity set = Robolectric.buildActivity(SetActivity.class).setup().get();
        // Before any check the dot is hidden.
        assertEquals(View.GONE, set.findViewById(R.id.red_circle).getVisibility());
        assertEquals("V 1.0.0", text(set, R.id.version_code));
        set.findViewById(R.id.check_update).performClick();
        // A showing AlertDialog is the sign that the check found a newer version.
        Wait.until(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing(), "update dialog");

        // A second settings screen shows whether the found version outlives the first instance.
        SetActivity again = Robolectric.buildActivity(SetActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.red_circle).getVisibility());
    }

    public static class Heard {
        final List<ChangeLanguageEvent> events = new ArrayList<>();

        @Subscribe
        public void on(ChangeLanguageEvent e) {
            events.add(e);
        }
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns a file's length, or for a directory the recursive sum of its children. listFiles
     * returns null for a non-directory or on an I/O error, and that folder then counts as 0. For
     * example, a cache holding only volley/entry sums to 4096.
     */
    private static long size(File f) {
        if (f.isFile()) return f.length();
        long n = 0;
        File[] children = f.listFiles();
        if (children != null) for (File c : children) n += size(c);
        return n;
    }
}
