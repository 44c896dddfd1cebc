/*
 * All three constructors run init, so the bar is fully wired whether it is made in code or from
 * XML. The context must be an Activity, because the back tap casts it to one and finishes it. The
 * setters only restyle views inflated by init, so they work right after construction.
 */
package cn.mitano.newsdigest.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mitano.newsdigest.R;

/**
 * Top bar of the login, password and gallery screens: a back button that closes the screen, a
 * title, and a line under the bar.
 */
public class LoginTopView extends RelativeLayout {
    private ImageView backImg;
    private TextView titleText;
    private View line;

    public LoginTopView(Context context) {
        super(context);
        init(context);
    }

    public LoginTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoginTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_login_top, this, true);
        backImg = (ImageView) findViewById(R.id.img_back);
        titleText = (TextView) findViewById(R.id.text_title);
        line = findViewById(R.id.view_line);
        backImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) context).finish();
            }
        });
    }

    /**
     * color is a resolved ARGB value, not a resource id. A resource id passed here would be taken
     * as a color.
     */
    public void setTitleText(String title, int color) {
        titleText.setText(title);
        titleText.setTextColor(color);
    }

    public void setLineBackColor(int color) {
        line.setBackgroundColor(color);
    }

    /**
     * Takes a drawable resource id.
     */
    public void setBackImg(int resId) {
        backImg.setImageResource(resId);
    }
}
