/*
 * Collects a real name and an ID card number and submits them through LoginPresenter. Both values
 * must be non-empty after trimming, or a toast is shown and nothing is sent. Loading is shown with
 * the shared LoadingUtil, and success closes the page. The screen implements the login view
 * contract, so it also carries the contract's code callback.
 */
package cn.mitano.newsdigest.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.contract.LoginContract;
import cn.mitano.newsdigest.ui.presenter.LoginPresenter;
import cn.mitano.newsdigest.ui.util.LoadingUtil;
import cn.mitano.newsdigest.ui.view.TitleBar;

/**
 * 实名认证：姓名和身份证号通过 LoginPresenter.startRealAuth 提交，成功后关闭页面
 */
public class RealAuthActivity extends BaseTintActivity implements LoginContract.View {

    private TitleBar titleBar;
    private EditText nameEdit;
    private EditText idCardEdit;
    private Button submitBtn;
    private LoginPresenter loginPresenter;
    private LoadingUtil loadingUtil;

    /**
     * Opens this page from any Context; no extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, RealAuthActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_real_auth;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loginPresenter = new LoginPresenter(this, this);
        // LoadingUtil is a shared instance, so it is bound to this activity here before
        // showLoading or hideLoading can use it.
        loadingUtil = LoadingUtil.getInstance();
        loadingUtil.initLoading(this);
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(getString(R.string.real_auth_title));
        titleBar.hideTopLine();
        nameEdit = (EditText) findViewById(R.id.edit_real_name);
        idCardEdit = (EditText) findViewById(R.id.edit_id_card);
        submitBtn = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void initActions() {
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are trimmed, so input of only spaces counts as empty.
                String name = nameEdit.getText().toString().trim();
                String idCard = idCardEdit.getText().toString().trim();
                if (name.equals("") || idCard.equals("")) {
                    Toast.makeText(RealAuthActivity.this, getString(R.string.real_auth_input),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reached only when both values are non-empty.
                loginPresenter.startRealAuth(name, idCard);
            }
        });
    }

    @Override
    public void showLoading() {
        loadingUtil.showLoading(this);
    }

    @Override
    public void hideLoading() {
        loadingUtil.hideLoading();
    }

    @Override
    public void sendCodeSuccess() {
        // 本页不发送验证码
    }

    @Override
    public void onRealAuthSuccess() {
        // A successful check closes the page and returns to the previous screen.
        finish();
    }
}
