/*
 * Stores a single boolean, the edit-mode flag, in the private "collect" preferences file.
 */
package cn.mitano.newsdigest.ui.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Whether the favourites list is in edit (select and delete) mode.
 */
public class CollectSharedPre {

    private static final String NAME = "collect";
    private static final String KEY_EDIT = "edit";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getEdit(Context context) {
        // Defaults to false, so the list opens outside edit mode until saveEdit(context, true) has
        // been stored.
        return prefs(context).getBoolean(KEY_EDIT, false);
    }

    public static void saveEdit(Context context, boolean edit) {
        prefs(context).edit().putBoolean(KEY_EDIT, edit).apply();
    }
}
