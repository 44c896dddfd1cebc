/*
 * Top title bar with a back icon, a centre title and an optional right-hand text button, which
 * every constructor inflates into the view itself. Back taps go to an OnclickBackListener when one
 * is set and otherwise finish the hosting Activity, so the context must be an Activity unless a
 * back listener is supplied. Right taps reach the OnClickRightListener only once setRight has
 * attached the click handler.
 */
package cn.mitano.newsdigest.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
 *  头部标题栏按钮
 */
public class TitleBar extends RelativeLayout {
    TextView mTitle;
    TextView right;
    ImageView back;
    RelativeLayout container;
    OnClickRightListener onclickRightListener;
    OnclickBackListener onclickBackListener;
    View topLine;
    int paddingHeight;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context mContext) {
        // With attachToRoot set to true, the layout is added as children of this view, so the
        // findViewById calls below search it directly.
        LayoutInflater.from(mContext).inflate(R.layout.view_title_bar, this, true);
        back = (ImageView) findViewById(R.id.back);
        mTitle = (TextView) findViewById(R.id.title);
        right = (TextView) findViewById(R.id.right);
        container = (RelativeLayout) findViewById(R.id.container);
        topLine = findViewById(R.id.top_line);
        // Value that PhoneUtil.dip2px returns for 25; setPadding uses it as the container's top
        // margin.
        paddingHeight = PhoneUtil.dip2px(mContext, 25);
        setPadding();
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickBackListener != null) {
                    onclickBackListener.onClickBack();
                } else {
                    ((Activity) mContext).finish();
                }
            }
        });

    }

    /**
     * A disabled right button is both unclickable and greyed to #d9d9d9. Enabling it restores
     * black, not any colour set earlier through setRightColor.
     */
    public void setRightClickable(boolean clickable) {
        right.setClickable(clickable);
        if (clickable) {
            right.setTextColor(Color.BLACK);
        } else {
            right.setTextColor(Color.parseColor("#d9d9d9"));
        }
    }
    public void hideTopLine() {
        topLine.setVisibility(GONE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setRight(String title) {
        right.setText(title);
        // The listener field is read at click time, so setOnclickRightListener may be called
        // before or after setRight.
        right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onclickRightListener != null) {
                    onclickRightListener.onClickRight();
                }
            }
        });
    }

    public void setRightGone() {
        right.setVisibility(GONE);
    }

    public void setRightColor(int color) {
        right.setTextColor(color);
    }

    public void setLeftImage(int id) {
        back.setImageResource(id);
    }

    public void setBg(int drawable) {
        container.setBackgroundResource(drawable);
    }

    public void setOnclickRightListener(OnClickRightListener onclickRightListener) {
        this.onclickRightListener = onclickRightListener;
    }

    public void setOnclickBackListener(OnclickBackListener onclickBackListener) {
        this.onclickBackListener = onclickBackListener;
    }

    private void setPadding() {
        LayoutParams layoutParams = (LayoutParams) container.getLayoutParams();
        // On API 19 and above the container is moved down by paddingHeight; on older versions its
        // top margin is reset to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            layoutParams.topMargin = paddingHeight;
        } else {
            layoutParams.topMargin = 0;
        }
        container.setLayoutParams(layoutParams);
    }

    public interface OnClickRightListener {
        void onClickRight();
    }

    public interface OnclickBackListener {
        void onClickBack();
    }
}
