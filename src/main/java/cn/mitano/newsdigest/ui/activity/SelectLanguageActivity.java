/*
 * Plays a timed intro each time the screen resumes, then lets the user pick an interface language
 * from a tag cloud. The presenter returns the languages through showLanguageList, which feeds both
 * mList and the cloud. The click handler indexes mList by the tapped position, so the two must
 * keep the same order. All delays run through the single mHandle.
 */
package cn.mitano.newsdigest.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.contract.SelectLanguageContract;
import cn.mitano.newsdigest.ui.data.LanguageData;
import cn.mitano.newsdigest.ui.presenter.SelectLanguagePresenter;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;
import cn.mitano.newsdigest.ui.util.DebugUtil;
import cn.mitano.newsdigest.ui.util.PhoneUtil;
import cn.mitano.newsdigest.ui.widget.TagCloudView;

import com.app.push.PushSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * Language picker screen. It plays an intro animation, then shows the languages in a tag cloud.
 * Tapping a tag saves that locale, registers the push channel of that language and, 500 ms later,
 * asks the presenter for advertising data.
 */
public class SelectLanguageActivity extends BaseTintActivity implements SelectLanguageContract.View {
    /**
     * 动画实例
     */
    private AnimationDrawable frameAnim = null;
    private SelectLanguagePresenter mPresenter;
    private TagCloudView mTagCloudView;
    TextView mTextView;
    ImageView image;
    TextView text_english;
    FrameLayout top_layout;

    private Handler mHandle = new Handler();
    /**
     * Replaced by showLanguageList, so it holds the same entries, in the same order, as the tag
     * cloud.
     */
    List<LanguageData> mList = new ArrayList<>();

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_select_language;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mPresenter = new SelectLanguagePresenter(this, this);
    }

    @Override
    public void initView() {
        mTagCloudView = (TagCloudView) findViewById(R.id.tag);
        mTextView = (TextView) findViewById(R.id.text);
        image = (ImageView) findViewById(R.id.icon);
        text_english = (TextView) findViewById(R.id.text_english);
        top_layout = (FrameLayout) findViewById(R.id.top_layout);
    }

    @Override
    public void initActions() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) top_layout.getLayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // KitKat and newer get a 76 dp top margin and older versions 51 dp; the cast assumes
            // top_layout sits in a LinearLayout.
            params.topMargin = PhoneUtil.dip2px(this, 76);
        } else {
            params.topMargin = PhoneUtil.dip2px(this, 51);
        }
        top_layout.setLayoutParams(params);
        mTagCloudView.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(final int position) {
                DebugUtil.debug(">>>>>>>>" + mList.size() + ">>>>>" + mList);
                // The old channel is dropped under the language saved before the switch.
                // setLanguage then stores the tapped locale, so the next getInterfaceLanguage
                // returns it and the new channel is registered. Moving setLanguage first would
                // unregister the new language and leave the old channel registered.
                PushSdk.getInstance().unRegisterChanel(SelectLanguageActivity.this, SettingUtil.getInterfaceLanguage(SelectLanguageActivity.this));
                SettingUtil.setLanguage(SelectLanguageActivity.this, mList.get(position).getLocal(), false);
                PushSdk.getInstance().registerChanel(SelectLanguageActivity.this, SettingUtil.getInterfaceLanguage(SelectLanguageActivity.this), true);
                DebugUtil.debug(">>showHideAnimation>>>>>>");
                mTagCloudView.showHideAnimation(position);
                // The presenter asks for advertising data 500 ms after the tapped tag's hide
                // animation starts.
                mHandle.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPresenter.getAdvertisingData();
                    }
                },500);

            }
        });
    }

    @Override
    public void showLanguageList(List<LanguageData> list) {
        mList = list;
        mTagCloudView.setTags(list);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Slides the text up from 50 dp below its laid-out place to zero offset while fading it from
     * 0.5 to full opacity; both animators start together, with the slide set to 500 ms.
     */
    private void addAnimation(TextView textView) {
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "translationY", PhoneUtil.dip2px(this, 50), 0);
        ObjectAnimator alphaUpAnimator = ObjectAnimator.ofFloat(textView, "alpha", 0.5f, 1.0f);
        animator.setDuration(500);
        animatorSet.playTogether(animator, alphaUpAnimator);
        animatorSet.start();
    }

    protected void onResume() {
        super.onResume();
        mPresenter.start();
        // Captions are hidden first so the 1300 ms step can reveal them with the slide-in.
        mTextView.setVisibility(View.GONE);
        text_english.setVisibility(View.GONE);
        // The icon background must be an AnimationDrawable for this cast to succeed.
        frameAnim = (AnimationDrawable) image.getBackground();
        frameAnim.start();
        // Timeline from resume: frames start at 0 ms, captions appear at 1300 ms, the tag cloud
        // animates in at 1500 ms, and the frames stop at 2540 ms.
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                frameAnim.stop();
            }
        }, 2540);
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTextView.setVisibility(View.VISIBLE);
                text_english.setVisibility(View.VISIBLE);
                addAnimation(mTextView);
                addAnimation(text_english);
            }
        }, 1300);
        mHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                mTagCloudView.showAnimation();
            }
        }, 1500);
    }
}
