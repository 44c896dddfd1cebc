/*
 * Holds a third-party sign-in profile, the screen name and large avatar. The fields and accessors
 * keep the underscored names screen_name and avatar_large.
 */
package cn.mitano.newsdigest.ui.data;

/**
 * The Weibo user profile returned after a Weibo sign-in.
 */
public class ThirdLoginModel {
    private String screen_name;
    private String avatar_large;

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getAvatar_large() {
        return avatar_large;
    }

    public void setAvatar_large(String avatar_large) {
        this.avatar_large = avatar_large;
    }
}
