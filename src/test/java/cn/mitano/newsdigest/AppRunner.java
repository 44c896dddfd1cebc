/*
 * Launches the app inside Robolectric the way a launcher would, then advances the main looper in
 * 100ms steps for a set time. Each round either switches to an activity that the current one
 * started, pausing and stopping the old one, or makes one try at the requested tap. When time runs
 * out, report saves the final activity's name and visible texts, and draws its decor view to a
 * PNG.
 */
package cn.mitano.newsdigest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command's host, not a test: it asserts nothing. With the stand-ins (server and broker) started, it does what
 * Android does for the app: starts the manifest's MAIN/LAUNCHER activity, runs the main looper, follows
 * each activity the app starts, and taps a text only when asked to (-Dtap=...), as a user would. At the end
 * it writes the name and the visible texts of the screen reached (target/app-run/screen.txt) and a PNG of it.
 * Run: mvn test -Dtest=AppRunner -Dsurefire.failIfNoSpecifiedTests=false [-Dtap=English] [-Dseconds=20]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

    @Test
    public void run() throws Exception {
        // Both are started before any activity, so the app's first requests and its push
        // connection find them running.
        StandIns.server();
        PushBroker.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity's class name is resolved through the package manager from the
        // MAIN/LAUNCHER intent limited to this package.
        String name = app.getPackageManager().resolveActivity(intent, 0).activityInfo.name;
        ActivityController<? extends Activity> current = start(name, intent);
        String tap = System.getProperty("tap", "");
        // The run lasts 20 seconds unless -Dseconds is set: -Dseconds=5 ends the loop after
        // 5000ms.
        long end = System.currentTimeMillis() + 1000L * Integer.getInteger("seconds", 20);
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock by 100ms, running the posted work that falls due in
            // that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // A real sleep gives background threads, such as network callbacks, time to post back
            // to the main looper.
            Thread.sleep(50);
            // Takes the next recorded start off the queue, so each start is handled once; intents
            // without a component are skipped.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                current.pause().stop();
                current = start(next.getComponent().getClassName(), next);
            } else if (!tap.isEmpty() && click(current.get().getWindow().getDecorView(), tap)) {
                tap = "";
            }
        }
        report(current.get());
    }

    @SuppressWarnings("unchecked")
    private static ActivityController<? extends Activity> start(String name, Intent intent) throws Exception {
        System.out.println("[app] " + name);
        // setup() takes the activity through create, start and resume and makes it visible; the
        // cast is unchecked because the class is loaded by name.
        return Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).setup();
    }

    private static boolean click(View view, String text) {
        // Depth-first search: the first shown TextView whose text equals the wanted text exactly
        // is clicked, and the search stops there.
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void texts(View view, List<String> out) {
        // A view that is not shown hides its whole subtree, so nothing below it is collected.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static void report(Activity activity) throws Exception {
        File dir = new File("target/app-run");
        dir.mkdirs();
        View decor = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(decor, texts);
        try (PrintWriter w = new PrintWriter(new File(dir, "screen.txt"), "UTF-8")) {
            w.println(activity.getClass().getName());
            for (String t : texts) {
                w.println(t);
            }
        }
        // Width and height are at least 1, since a bitmap cannot have a zero size and a decor view
        // that was never laid out reports 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[app] screen reached: " + activity.getClass().getName() + " " + texts);
    }
}
