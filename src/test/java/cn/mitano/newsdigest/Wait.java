/*
 * Blocks a test until a condition holds, failing with the given description after about 20
 * seconds. It idles Robolectric's paused main looper before every check, so callbacks posted from
 * other threads, such as network replies, get to run.
 */
package cn.mitano.newsdigest;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** Polls a condition, running the main looper between tries, for up to 20 s. */
public final class Wait {
    public static void until(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
