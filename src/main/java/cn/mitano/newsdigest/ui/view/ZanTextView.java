/*
 * Text view that shows a comment's upvote count with a liked or unliked icon and sends an upvote
 * for that comment when tapped. A tap first checks for a stored user id and shows the login dialog
 * when none is found. The request is sent only for a comment that has been set, is not yet liked
 * and has no request pending. A successful reply raises the count, marks the comment liked and
 * redraws the view through setData. setData must be called with a comment before a tap can do
 * anything.
 */
package cn.mitano.newsdigest.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.data.CommentListModel;
import cn.mitano.newsdigest.ui.model.CommentSoure;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.util.PhoneUtil;
import cn.mitano.newsdigest.ui.widget.ShowLoginDialog;

public class ZanTextView extends TextView {
    private Context mContext;

    private CommentListModel.CommentItemModel commentItemModel;

    private ShowLoginDialog showLoginDialog;

    private CommentSoure commentSoure;

    /** True while an upvote request is on its way, so a second tap sends none. */
    private boolean isUpvoting;


    public ZanTextView(Context context) {
        super(context);
        mContext = context;
        initAction();
    }

    public ZanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAction();
    }

    public ZanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAction();
    }

    private void initAction() {
        // The dialog is created once per view and reused by every tap that finds no login.
        showLoginDialog = new ShowLoginDialog(mContext, R.style.my_dialog);
        commentSoure=new CommentSoure(mContext);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                doUpvote();
            }
        });
    }

    private void  doUpvote(){
        if(isLogin()){
            // Taps on an already liked comment, or while a request is pending, send nothing.
            if(commentItemModel!=null&&!commentItemModel.isZan()&&!isUpvoting){
                isUpvoting=true;
                final String type="add";
                commentSoure.upvoteNet(commentItemModel.get_id(), type, new NetWorkCallBack(){

                    @Override
                    public void onSuccess(Object data) {
                        // The flag is cleared first, so after a reply whose status is not
                        // "success" a new tap is allowed again, and the model is left unchanged.
                        isUpvoting=false;
                        CommentListModel.CommentItemModel response=(CommentListModel.CommentItemModel)data;
                        if(TextUtils.equals("success",response.getStatus())){
                            if("cancel".equals(type)){
                                Toast.makeText(mContext,mContext.getString(R.string.comment_dianzan_cancle),Toast.LENGTH_SHORT).show();
                                ZanTextView.this.commentItemModel.setUpvoteCount(ZanTextView.this.commentItemModel.getUpvoteCount()-1);
                                ZanTextView.this.commentItemModel.setZan(false);
                            }else{
                                Toast.makeText(mContext,mContext.getString(R.string.comment_dianzan_success),Toast.LENGTH_SHORT).show();
                                // The model from the last setData is changed in place, for example
                                // a count of 12 becomes 13, and setData then redraws the text and
                                // icon from it.
                                ZanTextView.this.commentItemModel.setUpvoteCount(ZanTextView.this.commentItemModel.getUpvoteCount()+1);
                                ZanTextView.this.commentItemModel.setZan(true);
                            }
                            setData(ZanTextView.this.commentItemModel);
                        }
                    }
                    @Override
                    public void onError(ErrorConnectModel connectModel) {
                        isUpvoting=false;
                        Toast.makeText(mContext,mContext.getString(R.string.comment_dianzan_fail),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

     /**
      * itemModel must not be null. Both icons, liked and unliked, are drawn at 38x18dp.
      */
     public void setData(CommentListModel.CommentItemModel itemModel){
        this.commentItemModel=itemModel;
        setText(commentItemModel.getUpvoteCount()+"");
        if(commentItemModel.isZan()){
            Drawable drawable  = mContext.getResources().getDrawable(R.drawable.img_zhiji_dainzan);
            // setCompoundDrawables draws with the drawable's own bounds, so setBounds must run
            // first or the icon has empty bounds.
            drawable.setBounds(0, 0, PhoneUtil.dip2px(mContext,38), PhoneUtil.dip2px(mContext,18));
            setCompoundDrawables(drawable, null, null, null);
        }else{
            Drawable drawable  = mContext.getResources().getDrawable(R.drawable.like);
            drawable.setBounds(0, 0, PhoneUtil.dip2px(mContext,38), PhoneUtil.dip2px(mContext,18));
            setCompoundDrawables(drawable, null, null, null); //设置左图标
        }
     }

    /**
     * Returns false and shows the login dialog when no user id is stored, and true otherwise, so
     * callers get the dialog as a side effect.
     */
    private boolean isLogin(){
        String userId = LoginSharedpreferences.getUserId(mContext);
        if (TextUtils.isEmpty(userId)) {
            showLoginDialog.show();
            return false;
        }
        return  true;
    }
}
