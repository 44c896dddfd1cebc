package cn.mitano.newsdigest.ui.util;

public class StringUtil {

    /**
     * The same rule as PhoneUtil.isEmail, so that the feedback form enables and sends alike.
     */
    public static boolean isEmail(String text) {
        return PhoneUtil.isEmail(text);
    }
}
