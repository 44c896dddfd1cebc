/*
 * Collects a feedback message and contact email and sends them with device and app details through
 * FeedBackSource. The title-bar Send item starts disabled; afterTextChanged, fired by edits to
 * either field, enables it only when PhoneUtil.isEmail accepts the email and the trimmed message
 * is non-empty. The click handler checks again with StringUtil.isEmail before sending, and a
 * successful send clears both fields.
 */
package cn.mitano.newsdigest.ui.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.util.AppUtil;
import cn.mitano.newsdigest.ui.data.FeedMsgModel;
import cn.mitano.newsdigest.ui.model.FeedBackSource;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;
import cn.mitano.newsdigest.ui.util.PhoneUtil;
import cn.mitano.newsdigest.ui.util.StringUtil;
import cn.mitano.newsdigest.ui.util.ToastUtil;
import cn.mitano.newsdigest.ui.view.TitleBar;

import com.google.gson.Gson;

import java.util.HashMap;

public class FeedBackActivity extends BaseTintActivity implements TextWatcher {
    private EditText mail, content;
    private TitleBar titleBar;
    /**
     * Snapshot of the two fields taken when a send starts.
     */
    String fcontent, fmail;
    /**
     * Filled in initView; of these, only language is put into the request.
     */
    String phone, system, version, language;
    private FeedBackSource source;

    @Override
    public int getContentLayoutId() {
        return R.layout.layout_feedback_activity;
    }

    @Override
    public void initData(Bundle bundle) {
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getResources().getString(R.string.feedback));
        titleBar.setRight(getResources().getString(R.string.text_send));
        titleBar.hideTopLine();
        // Disabled until afterTextChanged finds both fields valid.
        titleBar.setRightClickable(false);
        content = (EditText) findViewById(R.id.content);
        mail = (EditText) findViewById(R.id.mail);
        source = new FeedBackSource(getApplicationContext());
        phone = PhoneUtil.getPhoneType();
        system = PhoneUtil.getSDKVersionName();
        version = AppUtil.getVersionName(getApplicationContext());
        language = SettingUtil.getInterfaceLanguage(getApplicationContext());
    }

    @Override
    public void initActions() {
        content.addTextChangedListener(this);
        mail.addTextChangedListener(this);
        titleBar.setOnclickRightListener(new TitleBar.OnClickRightListener() {
            @Override
            public void onClickRight() {
                // Checked again on click with StringUtil.isEmail, so a send needs both email
                // checks to pass.
                if (StringUtil.isEmail(mail.getText().toString()) && !trimSpace(content.getText().toString()).equals("")) {
                    addFeedBack();
                }
            }
        });
    }

    private void addFeedBack() {
        fmail = mail.getText().toString();
        fcontent = content.getText().toString();
        HashMap<String, String> parmas = new HashMap<String, String>();
        parmas.put("platform", "android");
        parmas.put("language", language);


        // Any exception while reading the IMEI is swallowed, and the request then goes without a
        // deviceId key.
        try {
            parmas.put("deviceId", PhoneUtil.getIMEI(this));
        } catch (Exception e) {
        }
        parmas.put("appVersion", AppUtil.getVersionName(this));
        parmas.put("osVersion", Build.VERSION.RELEASE);
        parmas.put("osName", "Android");
        parmas.put("packageName", AppUtil.getPackageName(this));

        // Contact and message are serialised together into one JSON string sent under
        // "feedbackMsg".
        FeedMsgModel feedMsgModel = new FeedMsgModel();
        feedMsgModel.contact = fmail;
        feedMsgModel.feedbackMessage = fcontent;
        parmas.put("feedbackMsg", new Gson().toJson(feedMsgModel));

        source.addFeedBack(parmas, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.feedback_success), Toast.LENGTH_SHORT);
                // Clearing both fields fires afterTextChanged, which disables Send again.
                content.setText("");
                mail.setText("");
            }

            @Override
            public void onError(ErrorConnectModel error) {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.feedback_fail), Toast.LENGTH_SHORT);
            }
        });
    }

    private String trimSpace(String str) {
        // Trims until the string stops changing; "  hi  " becomes "hi", and a message of only
        // spaces becomes empty, which both send checks treat as no message.
        while (!str.equals(str.trim())) {
            str = str.trim();
        }
        return str;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Recomputed after every edit to either field.
        if (PhoneUtil.isEmail(mail.getText().toString()) && !trimSpace(content.getText().toString()).equals("")) {
            titleBar.setRightClickable(true);
        } else {
            titleBar.setRightClickable(false);
        }

    }
}
