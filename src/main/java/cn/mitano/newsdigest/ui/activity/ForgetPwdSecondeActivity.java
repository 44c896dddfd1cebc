/*
 * Runs the second step of password recovery. The user types a new password twice, and the email
 * and code received from the first step are sent with it to the presenter's resert. The finish
 * button first requires both entries to be at least 6 characters long, then requires them to
 * match. Each field has a hint label that shows only while the field is empty. setPading moves
 * each hint to the right by the measured width of an invisible label's text. showLoading and
 * hideLoading have no effect here.
 */
package cn.mitano.newsdigest.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.contract.ForgetSecondeContract;
import cn.mitano.newsdigest.ui.presenter.ForgetSecondPresenter;
import cn.mitano.newsdigest.ui.view.LoginTopView;

/**
 * Describe：忘记密码第二页
 */

public class ForgetPwdSecondeActivity extends BaseTintActivity implements ForgetSecondeContract.View {
    /**
     * pwdText and afrimPwdText are the visible hints; the two Invisible views are read only for
     * their text width in setPading.
     */
    private TextView pwdText, afrimPwdText, pwdTextInvisible, afrimPwdTextInvisible;

    private LoginTopView loginTopView;

    private EditText pwdEdit, newPwdWdit;

    private Button finishBtn;

    private ForgetSecondPresenter forgetSecondPresenter;

    /**
     * Both come from intent extras set by the first step and are passed unchanged to resert.
     */
    private String mail, code;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_forget_pwd_finish;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mail = getIntent().getStringExtra("mail");
        code = getIntent().getStringExtra("code");
        forgetSecondPresenter = new ForgetSecondPresenter(this, this);
    }

    @Override
    public void initView() {
        loginTopView = (LoginTopView) findViewById(R.id.view_lgoin);
        finishBtn = (Button) findViewById(R.id.btn_next);
        pwdEdit = (EditText) findViewById(R.id.edit_pwd);
        newPwdWdit = (EditText) findViewById(R.id.edit_new_pwd);
        pwdText = (TextView) findViewById(R.id.text_pwd);
        afrimPwdText = (TextView) findViewById(R.id.text_afirm_pwd);
        pwdTextInvisible = (TextView) findViewById(R.id.text_pwd_invisible);
        afrimPwdTextInvisible = (TextView) findViewById(R.id.text_new_pwd_invisible);
    }

    @Override
    public void initActions() {
        loginTopView.setBackgroundColor(getResources().getColor(R.color.write));
        loginTopView.setTitleText(getString(R.string.text_login_forget),
                getResources().getColor(R.color.title_text_color));
        loginTopView.setBackImg(R.drawable.back);
        loginTopView.setLineBackColor(getResources().getColor(R.color.forget_tile_line));
        finishBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The length rule comes first, so "abc12" typed in both fields shows the count
                // toast even though the entries match.
                if (pwdEdit.getText().toString().length() < 6 || newPwdWdit.getText().length() < 6) {
                    Toast.makeText(ForgetPwdSecondeActivity.this, getString(R.string.text_pwd_count), Toast.LENGTH_SHORT).show();
                } else if (!pwdEdit.getText().toString().equals(newPwdWdit.getText().toString())) {
                    Toast.makeText(ForgetPwdSecondeActivity.this, getString(R.string.text_pwd_diff), Toast.LENGTH_SHORT).show();
                } else {
                    // Only the first field is sent, since at this point it equals the second.
                    forgetSecondPresenter.resert(mail, code, pwdEdit.getText().toString());
                }
            }
        });
        pwdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint is shown again whenever the field is cleared, including by deleting the
                // last character.
                if (s.length() == 0) {
                    pwdText.setVisibility(View.VISIBLE);
                } else {
                    pwdText.setVisibility(View.GONE);
                }
            }
        });
        newPwdWdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == 0) {
                    afrimPwdText.setVisibility(View.VISIBLE);
                } else {
                    afrimPwdText.setVisibility(View.GONE);
                }
            }
        });
        // Runs after initView has found the views; measureText uses the paint alone, so no layout
        // pass is needed.
        setPading();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    /**
     * Measures each invisible label's text in pixels with that view's own paint and uses the width
     * as the hint's left margin. For example, a width of 120.7 px becomes a margin of 120, because
     * the cast truncates.
     */
    private void setPading() {
        TextPaint pwdPaint = pwdTextInvisible.getPaint();
        float pwdLength = pwdPaint.measureText(pwdTextInvisible.getText().toString());
        TextPaint pwdNewPaint = afrimPwdTextInvisible.getPaint();
        float newpwdLength = pwdNewPaint.measureText(afrimPwdTextInvisible.getText().toString());
        // New params replace the hint's previous ones entirely, so any rules set in the layout
        // file are dropped. The hint's parent must be a RelativeLayout for these rules to apply.
        RelativeLayout.LayoutParams pwdParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        pwdParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        pwdParams.setMargins((int) pwdLength, 0, 0, 0);
        pwdText.setLayoutParams(pwdParams);

        RelativeLayout.LayoutParams affirmPwdParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        affirmPwdParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        affirmPwdParams.setMargins((int) newpwdLength, 0, 0, 0);
        afrimPwdText.setLayoutParams(affirmPwdParams);
    }
}
