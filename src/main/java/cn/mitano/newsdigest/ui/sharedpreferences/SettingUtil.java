package cn.mitano.newsdigest.ui.sharedpreferences;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * User settings: the language (a locale code such as "zh" or "en"), the font size (0 small,
 * 1 middle, 2 big, 3 biggest) and whether a newer version was found.
 */
public class SettingUtil {

    private static final String NAME = "setting";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_FONT_SIZE = "fontSize";
    private static final String KEY_NEW_VERSION = "haveNewVersion";

    /** The languages the app offers; one of them is used until the user picks one. */
    private static final List<String> LANGUAGES = Arrays.asList("zh", "en", "ja", "ko", "ar");
    private static final String DEFAULT_LANGUAGE = "zh";
    private static final int DEFAULT_FONT_SIZE = 1;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The chosen language, else the device's when the app offers it, else Chinese. Never null.
     */
    public static String getLanguage(Context context) {
        String language = prefs(context).getString(KEY_LANGUAGE, null);
        if (TextUtils.isEmpty(language)) {
            String system = Locale.getDefault().getLanguage();
            language = LANGUAGES.contains(system) ? system : DEFAULT_LANGUAGE;
        }
        return language;
    }

    /**
     * True once the user has picked a language (the first-run choice).
     */
    public static boolean isLanguageSet(Context context) {
        return !TextUtils.isEmpty(prefs(context).getString(KEY_LANGUAGE, null));
    }

    /**
     * The language sent to the server and used as the push channel.
     */
    public static String getInterfaceLanguage(Context context) {
        return getLanguage(context);
    }

    /**
     * Stores the language and applies it to the context's resources; with recreate, an Activity
     * is recreated so that its screen shows the new language.
     */
    public static void setLanguage(Context context, String language, boolean recreate) {
        prefs(context).edit().putString(KEY_LANGUAGE, language).apply();
        setLanguage(context, recreate);
    }

    /**
     * Applies the stored language to the context's resources (and the application's).
     */
    public static void setLanguage(Context context, boolean recreate) {
        Locale locale = new Locale(getLanguage(context));
        Locale.setDefault(locale);
        applyLocale(context.getResources(), locale);
        if (context.getApplicationContext() != null) {
            applyLocale(context.getApplicationContext().getResources(), locale);
        }
        if (recreate && context instanceof Activity) {
            ((Activity) context).recreate();
        }
    }

    @SuppressWarnings("deprecation")
    private static void applyLocale(Resources resources, Locale locale) {
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    public static int getFontSize(Context context) {
        return prefs(context).getInt(KEY_FONT_SIZE, DEFAULT_FONT_SIZE);
    }

    public static void saveFontSize(Context context, int size) {
        prefs(context).edit().putInt(KEY_FONT_SIZE, size).apply();
    }

    public static boolean isHaveNewVersion(Context context) {
        return prefs(context).getBoolean(KEY_NEW_VERSION, false);
    }

    public static void saveIsHaveNewVersion(Context context, boolean haveNewVersion) {
        prefs(context).edit().putBoolean(KEY_NEW_VERSION, haveNewVersion).apply();
    }
}
