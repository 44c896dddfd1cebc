package cn.mitano.newsdigest.ui.util;

import android.content.Context;

import cn.mitano.newsdigest.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Publication times (milliseconds since 1970) as the lists show them.
 */
public class DateUtil {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    /**
     * How long ago: "just now", "5 minutes ago", "3 hours ago", "2 days ago", and the date
     * beyond a week. An unknown time (0) gives "".
     */
    public static String ElapsedTime(long time, Context context) {
        if (time <= 0) {
            return "";
        }
        long elapsed = System.currentTimeMillis() - time;
        if (elapsed < MINUTE) {
            return context.getString(R.string.time_just_now);
        } else if (elapsed < HOUR) {
            return context.getString(R.string.time_minutes_ago, (int) (elapsed / MINUTE));
        } else if (elapsed < DAY) {
            return context.getString(R.string.time_hours_ago, (int) (elapsed / HOUR));
        } else if (elapsed < 7 * DAY) {
            return context.getString(R.string.time_days_ago, (int) (elapsed / DAY));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(time));
    }

    /** The date and time, e.g. 2026-12-01 08:30. */
    public static String getLongtoStringTime(long time, Context context) {
        return new SimpleDateFormat(context.getString(R.string.time_format), Locale.getDefault()).format(new Date(time));
    }
}
