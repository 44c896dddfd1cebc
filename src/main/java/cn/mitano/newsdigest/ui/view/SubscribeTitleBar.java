package cn.mitano.newsdigest.ui.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.util.PhoneUtil;

/**
 * 频道页的标题栏：返回、标题、右侧订阅按钮。列表在顶部时用深色底，滚动后换成白底。
 */
public class SubscribeTitleBar extends RelativeLayout {

    /**
     * Below this list scroll the page counts as at the top (the same bound SubscribeActivity uses).
     */
    private static final int TOP_SCROLL = 124;

    private ImageView back;
    private TextView mTitle;
    private TextView right;
    private OnRightListener onRightListener;

    public SubscribeTitleBar(Context context) {
        super(context);
        init(context);
    }

    public SubscribeTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SubscribeTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_subscribe_title_bar, this, true);
        back = (ImageView) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.title);
        right = (TextView) findViewById(R.id.right);
        // The content sits under the translucent status bar from API 19, as with TitleBar.
        if (Build.VERSION.SDK_INT >= 19) {
            setPadding(0, PhoneUtil.dip2px(context, 25), 0, 0);
        }
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).onBackPressed();
            }
        });
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRightListener != null) {
                    onRightListener.onClickRight(v);
                }
            }
        });
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * Dark bar with white text at the top of the list, white bar with dark text once scrolled; the
     * subscribe button follows the same two looks.
     */
    public void setColor(int scrollY, boolean isSub) {
        boolean isTop = scrollY < TOP_SCROLL;
        setBackgroundColor(getResources().getColor(isTop ? R.color.colorPrimary : R.color.write));
        mTitle.setTextColor(getResources().getColor(isTop ? R.color.write : R.color.title_text_color));
        back.setImageResource(isTop ? R.drawable.back_white_btn : R.drawable.back);
        if (isSub) {
            setRightImage(isTop ? R.drawable.subscription_w : R.drawable.subscription_b);
            setRightImageAlpha();
        } else {
            setRightImage(R.drawable.subscribe_add);
            right.setAlpha(1f);
            right.setText(R.string.subscribe_add);
        }
    }

    public void setRightImage(int drawableRes) {
        right.setBackgroundResource(drawableRes);
    }

    /**
     * The subscribed look: the button is dimmed and says so.
     */
    public void setRightImageAlpha() {
        right.setAlpha(0.6f);
        right.setText(R.string.subscribe_done);
    }

    public void setOnRightListener(OnRightListener onRightListener) {
        this.onRightListener = onRightListener;
    }

    public interface OnRightListener {
        void onClickRight(View v);
    }
}
