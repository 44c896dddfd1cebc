package cn.mitano.newsdigest.ui.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.mitano.newsdigest.ui.data.SubscribeData;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The last channel lists from the server (fixed, subscribed, not subscribed), kept as JSON, and
 * whether a channel edit still has to be sent.
 */
public class SubscribeUtil {

    private static final String NAME = "subscribe";
    private static final String KEY_DATA = "data";
    private static final String KEY_NEED_SUBMIT = "needSubmit";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void saveSubscribeData(Context context, SubscribeData data) {
        prefs(context).edit().putString(KEY_DATA, new Gson().toJson(data)).apply();
    }

    /**
     * The stored lists; never null, and each list is empty rather than null.
     */
    public static SubscribeData getSubscribeData(Context context) {
        String json = prefs(context).getString(KEY_DATA, null);
        SubscribeData data = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                data = new Gson().fromJson(json, SubscribeData.class);
            } catch (Exception e) {
                data = null;
            }
        }
        if (data == null) {
            data = new SubscribeData();
        }
        if (data.getStrong() == null) {
            data.setStrong(new ArrayList<SubscribeItemData>());
        }
        if (data.getSubscribed() == null) {
            data.setSubscribed(new ArrayList<SubscribeItemData>());
        }
        if (data.getNoSubscribed() == null) {
            data.setNoSubscribed(new ArrayList<SubscribeItemData>());
        }
        return data;
    }

    /**
     * The stored channel with this menu id, from any of the three lists, or null.
     */
    public static SubscribeItemData getItemData(Context context, String menuId) {
        SubscribeData data = getSubscribeData(context);
        SubscribeItemData item = find(data.getStrong(), menuId);
        if (item == null) {
            item = find(data.getSubscribed(), menuId);
        }
        if (item == null) {
            item = find(data.getNoSubscribed(), menuId);
        }
        return item;
    }

    /**
     * True when the channel is among the subscribed ones.
     */
    public static boolean isSubscribe(Context context, String menuId) {
        return find(getSubscribeData(context).getSubscribed(), menuId) != null;
    }

    private static SubscribeItemData find(List<SubscribeItemData> list, String menuId) {
        if (menuId == null) {
            return null;
        }
        for (SubscribeItemData item : list) {
            if (item != null && menuId.equals(item.getMenuId())) {
                return item;
            }
        }
        return null;
    }

    public static void saveIsNeedSubsmit(Context context, boolean needSubmit) {
        prefs(context).edit().putBoolean(KEY_NEED_SUBMIT, needSubmit).apply();
    }

    public static boolean isNeedSubsmit(Context context) {
        return prefs(context).getBoolean(KEY_NEED_SUBMIT, false);
    }
}
