/*
 * Builds the meta row under a news item from one NewsItemData: source name, relative and absolute
 * publish time, and an optional tag shown as an image or as coloured text. It also shows an
 * optional menu badge that opens the menu's page, and a click count for single-image topics.
 * setData inflates a fresh row layout on each call and replaces any previous children. The child
 * views are looked up inside setData, so setSource and setTimeImageShow work only after setData
 * has run at least once.
 */
package cn.mitano.newsdigest.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.constant.Constant;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.util.DateUtil;
import cn.mitano.newsdigest.ui.util.GoActivityUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 *  时间和来源View
 */
public class TimeSourceView extends RelativeLayout {
    private Context mContext;

    private TagTextView tagTextView;
    private ImageView ivTag;
    private RelativeLayout rightLayout;

    private TextView source;
    private TextView time,tvTime;
    private RelativeLayout rlTime;
    private RelativeLayout chinaHaoLayout;
    private SimpleDraweeView sdvImage;
    private ClickTopicCountView clickCountView;

    public TimeSourceView(Context context) {
        super(context);
        mContext = context;
        initData();
    }

    public TimeSourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initData();
    }

    public TimeSourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initData();
    }

    private void initData() {
    }

    public void setData(final NewsItemData data) {

        // Old children are removed and a new layout is inflated on every call, so a reused view
        // never keeps visibility that was set for a previous item.
        View view= LayoutInflater.from(mContext).inflate(R.layout.view_time_source,null);

        removeAllViews();

        addView(view);

        // These lookups run after addView, so they find the children of the layout just added.
        source = (TextView) findViewById(R.id.source);
        time = (TextView) findViewById(R.id.time);
        rlTime = (RelativeLayout) findViewById(R.id.rl_time);
        tvTime = (TextView) findViewById(R.id.tv_time);

        tagTextView = (TagTextView) findViewById(R.id.type_icon);

        rightLayout = (RelativeLayout) findViewById(R.id.right);
        ivTag = (ImageView) findViewById(R.id.iv_tag);

        chinaHaoLayout = (RelativeLayout) findViewById(R.id.layout_china_hao);
        sdvImage = (SimpleDraweeView) findViewById(R.id.sdv_image);

        clickCountView= (ClickTopicCountView) findViewById(R.id.view_click_count);



        // A tag image URL wins over tag text: with both set only ivTag shows, and with neither set
        // the whole right block is hidden.
        if (TextUtils.isEmpty(data.getTagUrl()) && TextUtils.isEmpty(data.getTag())) {
            rightLayout.setVisibility(View.GONE);
        } else {
            rightLayout.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.getTagUrl())) {
                ImageLoader.getInstance().displayImage(String.valueOf(Uri.parse(data.getTagUrl())), ivTag);
                ivTag.setVisibility(View.VISIBLE);
                tagTextView.setVisibility(View.GONE);
            } else {
                ivTag.setVisibility(View.GONE);
                tagTextView.setVisibility(View.VISIBLE);

                if(data.getTagcolor()!=null&&!data.getTagcolor().equals("")){
                    // A colour given as "0xFF3300" is rewritten to "#FF3300" before
                    // Color.parseColor, which throws IllegalArgumentException on a string it
                    // cannot parse.
                    tagTextView.setTextColor(Color.parseColor(data.getTagcolor().replace("0x","#")));
                }

                if (data.getTag() != null) {
                    tagTextView.setTextContent(data.getTag());
                }
            }
        }

        // The badge appears only when the item has a menu image and a menu id, a current menu id
        // is known, and the two ids differ. For example, menu "12" with current menu "12" hides
        // it.
        if (TextUtils.isEmpty(data.getMenuImage()) || TextUtils.isEmpty(data.getMenuId())
                || TextUtils.isEmpty(data.getCurrentMenuId()) || data.getCurrentMenuId().equals(data.getMenuId())) {
            chinaHaoLayout.setVisibility(View.GONE);
        } else {
            chinaHaoLayout.setVisibility(View.VISIBLE);
            sdvImage.setImageURI(Uri.parse(data.getMenuImage()));
        }

        chinaHaoLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(data.getMenuUrl())) {
                    // Content type 6 and the menu URL are set on the object returned by getClone,
                    // not on data, before it goes to GoActivityUtil. With an empty menu URL the
                    // click does nothing.
                    NewsItemData model = data.getClone();
                    model.setContentType(6);
                    model.setUrl(data.getMenuUrl());

                    GoActivityUtil.goActivity(mContext, model);
                }
            }
        });

        //不同界面，都有可能来源名称是空
        if (!TextUtils.isEmpty(data.getSourceName())) {
                source.setVisibility(View.VISIBLE);
                source.setText(data.getSourceName());
        } else {
            // An empty source name clears the text but leaves the view's visibility as it was.
            source.setText("");
        }

        time.setText(DateUtil.ElapsedTime(data.getPubTime(), mContext));


        // A publish time of 0 hides the absolute time instead of formatting it.
        if (data.getPubTime() != 0) {
            tvTime.setVisibility(View.VISIBLE);
            tvTime.setText(DateUtil.getLongtoStringTime(data.getPubTime(),mContext));
        } else {
            tvTime.setVisibility(View.GONE);
        }

        // Single-image topics replace the relative time with the click count; every other type
        // passes null to clickCountView.
        if(data.getNewsType()== Constant.NEWS_TYPE_SINGLE_IMAGE_TOPIC){
            time.setVisibility(View.GONE);
            clickCountView.setData(data);
        }else{
            time.setVisibility(View.VISIBLE);
            clickCountView.setData(null);
        }
        requestLayout();

    }

    public void setSource(int state) {
         source.setVisibility(state);
    }

    public void setTimeImageShow() {
        rlTime.setVisibility(View.VISIBLE);
        time.setVisibility(View.GONE);
    }
}
