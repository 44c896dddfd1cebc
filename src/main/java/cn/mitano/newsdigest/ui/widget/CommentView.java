/*
 * Builds the comment box from view_comment and handles its send and cancel buttons. submit checks,
 * in order, for non-blank text, a logged-in user id and an attached article, then builds the
 * request map and disables send until the server answers. Only on code 0 does it show success,
 * pass the comment to the comment service and call CallBack.success. A non-zero code or a network
 * error shows the message and enables send again. Cancel hides the box, tells the host and puts
 * the keyboard away; becoming visible focuses the text field.
 */
package cn.mitano.newsdigest.ui.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.data.CommentListModel;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.model.CommentSoure;
import cn.mitano.newsdigest.ui.sharedpreferences.LoginSharedpreferences;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;
import cn.mitano.newsdigest.ui.util.CommentUtil;
import cn.mitano.newsdigest.ui.util.DebugUtil;
import cn.mitano.newsdigest.ui.util.ToastUtil;

import com.sohu.cyan.android.sdk.exception.CyanException;

import java.util.HashMap;

/**
 * The comment box of an article or gallery: the user writes a comment and sends it to the comment
 * server (CommentSoure.submitComment); it is also kept by the comment service (CommentUtil) with
 * the article's other comments. An empty comment is refused, a logged-out user is asked to log in.
 * The host hears of a published comment through CallBack.success and of a closed box through
 * CallBack.hide.
 */
public class CommentView extends LinearLayout {

    /**
     * success receives the server's CommentItemModel; hide receives the edit field.
     */
    public interface CallBack {
        void success(Object data);

        void hide(EditText comment);
    }

    private EditText editText;
    private TextView sendText;
    /**
     * Article the comment belongs to; without it, submit refuses with a toast.
     */
    private NewsItemData mData;
    private CallBack callBack;
    private CommentSoure commentSoure;
    private ShowLoginDialog showLoginDialog;

    public CommentView(Context context) {
        super(context);
        init(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_comment, this, true);
        editText = (EditText) findViewById(R.id.comment_edit);
        sendText = (TextView) findViewById(R.id.comment_send);
        // Built once per view and reused for every submit.
        commentSoure = new CommentSoure(context);
        // One dialog per view, shown whenever a logged-out user presses send.
        showLoginDialog = new ShowLoginDialog(context, R.style.my_dialog);
        sendText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        findViewById(R.id.comment_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden before the callback, so the host sees the box already gone.
                setVisibility(GONE);
                if (callBack != null) {
                    callBack.hide(editText);
                }
                hideKeyboard();
            }
        });
    }

    public void setmData(NewsItemData data) {
        mData = data;
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /** Empties the box and puts the keyboard away. */
    public void hideShow() {
        // Unlike cancel, this leaves the view visible and calls no callback.
        editText.setText("");
        hideKeyboard();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this view becoming visible focuses the field, not a change on an ancestor.
        if (changedView == this && visibility == VISIBLE && editText != null) {
            editText.requestFocus();
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    private void submit() {
        // Trimmed, so text of only spaces counts as empty and the sent comment has no outer
        // whitespace.
        final String content = editText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.comment_empty), Toast.LENGTH_SHORT);
            return;
        }
        final Context context = getContext();
        String userId = LoginSharedpreferences.getUserId(context);
        // A blank user id means logged out; the login dialog is shown and nothing is sent.
        if (TextUtils.isEmpty(userId)) {
            showLoginDialog.show();
            return;
        }
        if (mData == null) {
            ToastUtil.showToast(context, context.getString(R.string.cant_do), Toast.LENGTH_SHORT);
            return;
        }
        // Captured so the reply is handled for the article of this submit, even if setmData
        // changes before the server answers.
        final NewsItemData data = mData;
        HashMap<String, String> reqMap = new HashMap<>();
        // Null fields go as empty strings, except topicId, which is concatenated into a string as
        // it is.
        reqMap.put("articleId", data.getArticleId() == null ? "" : data.getArticleId());
        reqMap.put("topicId", "" + data.getTopicId());
        reqMap.put("title", data.getTitle() == null ? "" : data.getTitle());
        reqMap.put("content", content);
        reqMap.put("userId", userId);
        reqMap.put("userName", LoginSharedpreferences.getUsername(context) == null ? "" : LoginSharedpreferences.getUsername(context));
        reqMap.put("avatar", LoginSharedpreferences.getUseravatar(context) == null ? "" : LoginSharedpreferences.getUseravatar(context));
        reqMap.put("language", SettingUtil.getLanguage(context));
        // Disabled so a second tap cannot send the same comment while the request is out; both
        // callback branches enable it again.
        sendText.setEnabled(false);
        commentSoure.submitComment(reqMap, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object object) {
                sendText.setEnabled(true);
                // The result is cast without a check, so submitComment must deliver a
                // CommentItemModel here.
                CommentListModel.CommentItemModel model = (CommentListModel.CommentItemModel) object;
                // A non-zero code is a refusal from the server: its message is shown and the
                // comment goes no further.
                if (model.getCode() != 0) {
                    ToastUtil.showToast(context, model.getMessage(), Toast.LENGTH_SHORT);
                    return;
                }
                ToastUtil.showToast(context, context.getString(R.string.comment_success), Toast.LENGTH_SHORT);
                // Copies the published comment to the comment service; callBack.success below does
                // not depend on the result, and a CyanException is only logged.
                CommentUtil.getInstance(context).submitComment(data, content, new CommentUtil.CallBack() {
                    @Override
                    public void getIdSuccess(Object obj) {
                        if (obj instanceof CyanException) {
                            DebugUtil.debug("comment not kept by the comment service: " + ((CyanException) obj).getMessage());
                        }
                    }
                });
                if (callBack != null) {
                    callBack.success(model);
                }
            }

            @Override
            public void onError(ErrorConnectModel error) {
                sendText.setEnabled(true);
                ToastUtil.showToast(context, error.getMessage(), Toast.LENGTH_SHORT);
            }
        });
    }
}
