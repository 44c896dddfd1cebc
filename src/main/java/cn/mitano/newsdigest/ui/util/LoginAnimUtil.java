/*
 * Animates the login form's code and password panels. Opening a panel fades it in over 300 ms
 * while the button area slides back to its resting place. Closing a panel fades it out, and once
 * neither panel is open it also slides the buttons up by the code panel's height into the freed
 * space. The two open flags are shared by all calls: they decide whether the buttons move and
 * whether a panel ends hidden. Each public start method sets its flag before animating, so the
 * flag already holds the state being moved to.
 */
package cn.mitano.newsdigest.ui.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 登录页输入框动画：验证码框（或密码框）淡入时按钮区域下移让出位置，关闭时淡出并上移回原处。
 */
public class LoginAnimUtil {

    private static final int DURATION = 300;

    private RelativeLayout btnLayout;
    private RelativeLayout pswLayout;
    private RelativeLayout codeLayout;

    private boolean codeIsOpen = false;
    private boolean pwdIsOpen = false;

    public LoginAnimUtil(Context context, RelativeLayout btnLayout, RelativeLayout pswLayout,
                         RelativeLayout codeLayout) {
        this.btnLayout = btnLayout;
        this.pswLayout = pswLayout;
        this.codeLayout = codeLayout;
        codeLayout.setAlpha(0.0f);
        codeLayout.setVisibility(View.INVISIBLE);
        pswLayout.setVisibility(View.INVISIBLE);
        // 两个输入框都关闭时，按钮区域上移到输入框的位置
        codeLayout.post(new Runnable() {
            @Override
            public void run() {
                // Posted so that it runs after layout, when getHeight is known. It is skipped if a
                // panel was opened before the post ran.
                if (!LoginAnimUtil.this.codeIsOpen && !LoginAnimUtil.this.pwdIsOpen) {
                    LoginAnimUtil.this.btnLayout.setTranslationY(-closedOffset());
                }
            }
        });
    }

    public boolean isCodeIsOpen() {
        return codeIsOpen;
    }

    public boolean isPwdIsOpen() {
        return pwdIsOpen;
    }

    public void startCodeAnim() {
        codeIsOpen = true;
        open(codeLayout);
    }

    public void startCodeAnimReverse() {
        codeIsOpen = false;
        close(codeLayout);
    }

    public void startPwdAnim() {
        pwdIsOpen = true;
        open(pswLayout);
    }

    public void startPwdAnimReverse() {
        pwdIsOpen = false;
        close(pswLayout);
    }

    /**
     * The code panel's height is used even when closing the password panel. For example, a 120 px
     * code panel puts the buttons at translationY -120.
     */
    private float closedOffset() {
        return codeLayout.getHeight();
    }

    private void open(View panel) {
        panel.setVisibility(View.VISIBLE);
        AnimatorSet set = new AnimatorSet();
        // Both animators start from the current values, so reversing in the middle of an animation
        // continues from where the views are instead of jumping.
        set.playTogether(ObjectAnimator.ofFloat(panel, "alpha", panel.getAlpha(), 1.0f),
                ObjectAnimator.ofFloat(btnLayout, "translationY", btnLayout.getTranslationY(), 0));
        set.setDuration(DURATION);
        set.start();
    }

    private void close(final View panel) {
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(panel, "alpha", panel.getAlpha(), 0.0f);
        if (codeIsOpen || pwdIsOpen) {
            // 另一个输入框仍然打开，按钮保持原位
            set.play(alpha);
        } else {
            set.playTogether(alpha, ObjectAnimator.ofFloat(btnLayout, "translationY",
                    btnLayout.getTranslationY(), -closedOffset()));
        }
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The panel is hidden only if it was not reopened while fading out. Otherwise a
                // quick close then open would leave the reopened panel invisible.
                if (panel == codeLayout ? !codeIsOpen : !pwdIsOpen) {
                    panel.setVisibility(View.INVISIBLE);
                }
            }
        });
        set.setDuration(DURATION);
        set.start();
    }
}
