/*
 * Shows a full-width bottom sheet popup that offers to save one image or to cancel; the caller
 * sets the image URL with setImageUrl. Tapping save dismisses the sheet and tells the optional
 * CallBack that saving started. It then hands the URL to AsyncImageLoader, reports the end through
 * the CallBack and shows a success or failure toast. Tapping cancel, or anywhere above the sheet,
 * only dismisses it. The context passed in must be an Activity, because the result toasts are
 * posted through Activity.runOnUiThread.
 */
package cn.mitano.newsdigest.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.util.AsyncImageLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class SvaeImagePopView extends PopupWindow {
    private View mMenuView;
    private Context mContext;
    private TextView saveText, cancleText;
    public String url;
    DisplayImageOptions options;

    public interface CallBack {
        void statr();
        void  saveend();
    }

    /**
     * Optional listener that is null-checked before each call, so the popup works without one.
     * statr fires when saving begins, and saveend fires when the loader answers, whatever the
     * result.
     */
    public CallBack callBack;

    public SvaeImagePopView(Context context) {
        super(context);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.layout_save_image, null);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Every touch on the inflated root is consumed, and a release above the top of layout_root
        // dismisses the popup. For example, with the sheet top at 600px, lifting the finger at
        // y=400 closes it, while y=700 leaves it open.
        mMenuView.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int sheetTop = mMenuView.findViewById(R.id.layout_root).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < sheetTop) {
                        dismiss();
                    }
                }
                return true;
            }
        });
        options = new DisplayImageOptions.Builder()
                .displayer(new SimpleBitmapDisplayer())
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true).cacheInMemory(true)
                .cacheOnDisk(true).build();
        initViews(mMenuView);
        initActions();
    }

    private void initViews(View view) {
        saveText = (TextView) view.findViewById(R.id.text_save);
        cancleText = (TextView) view.findViewById(R.id.text_cancle);
    }


    private void initActions() {
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the load starts, so it is already gone while the
                // image is being fetched.
                dismiss();
                if(callBack!=null){
                    callBack.statr();
                }
                Log.e("tag","url_image="+url);
                // The package name goes along with url, which must have been set through
                // setImageUrl before the tap.
                AsyncImageLoader.getInstance(mContext).loadAsync(mContext.getPackageName(), url, new AsyncImageLoader.BitmapCallback() {

                    @Override
                    public void onImageLoaded(String bitmapUrl, String imageUrl) {
                        // saveend runs on whatever thread delivers the result, before either toast
                        // is posted. A non-null bitmapUrl counts as success and null counts as
                        // failure.
                        if (callBack != null) {
                            callBack.saveend();
                        }
                        if (null!=bitmapUrl) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext, mContext.getString(R.string.text_save_success), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }else{
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                public void run() {
                                    Toast.makeText(mContext, mContext.getString(R.string.text_save_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                });
            }
        });

        cancleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setImageUrl(String url) {
        this.url=url;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack=callBack;
    }
}
