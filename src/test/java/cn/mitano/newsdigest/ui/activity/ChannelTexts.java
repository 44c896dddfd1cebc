package cn.mitano.newsdigest.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The texts a user sees: every shown TextView's text under a view, joined by newlines. */
final class ChannelTexts {
    static String text(View v) {
        if (v == null || v.getVisibility() != View.VISIBLE) return "";
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }
}
