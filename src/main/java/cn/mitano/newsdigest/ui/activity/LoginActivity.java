/*
 * Runs the login screen: the account text decides which credential panel the animation helper
 * slides in, with a mobile number getting the code panel and a mail address the password panel.
 * The buttons check the fields and hand them to the presenter, which answers through the view
 * callbacks (loading dialog, code sent) that this class implements. A main-thread handler carries
 * two messages: a delayed re-check of the account text and a one-second tick for the resend
 * countdown. Touch dispatch hides the soft keyboard when a tap lands outside the focused input. A
 * layout listener shifts the root layout up while the keyboard is shown.
 */
package cn.mitano.newsdigest.ui.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.contract.LoginContract;
import cn.mitano.newsdigest.ui.event.BaseEvent;
import cn.mitano.newsdigest.ui.presenter.LoginPresenter;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;
import cn.mitano.newsdigest.ui.util.LoadingUtil;
import cn.mitano.newsdigest.ui.util.LoginAnimUtil;
import cn.mitano.newsdigest.ui.util.PhoneUtil;
import cn.mitano.newsdigest.ui.util.ThirdLoginUitl;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.regex.Pattern;

/**
 * The view side of the login contract. initActions wires listeners onto the views that initView
 * looks up, so initView has to run before it.
 */
public class LoginActivity extends BaseTintActivity implements LoginContract.View {

    // 密码框是否全开
    private boolean pwdIsOpen = false;
    // 验证码框是否全开
    private boolean codeIsOpen = false;
    private TextView loginBtn;
    private TextView registerBtn;
    private TextView forgetText;
    private TextView sendCodeText;
    private RelativeLayout pswLayout;
    private RelativeLayout codeLayout;
    private RelativeLayout btnLayout;
    private RelativeLayout accountLayout;
    private EditText acctounEdit;
    private EditText pwdEdit;
    private EditText codeEdit;
    private ImageView wxLoginImg;
    private ImageView qqLoginImg;
    private ImageView sinaLoginImg;
    private ImageView facebookLoginImg;
    private LoginAnimUtil loginAnimUtil;
    private LoginPresenter loginPresenter;
    private ThirdLoginUitl thirdLoginUitl;
    private RelativeLayout rootLayout;
    private LoadingUtil loadingUtil;

    // 是否能点击发送验证码
    private boolean sendIsClick;

    /**
     * Counts down by one per HANDLER_TIME message, and sendCodeSuccess sets it back to 60 before
     * each countdown starts.
     */
    private int timeCount = 60; // 60秒
    // 拉出密码输入框及验证码输入框
    private int HANDLER_ANIM = 1001;
    // 发送验证码倒计时
    private int HANDLER_TIME = 1002;
    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity,
     * and its messages run there. That is why they can touch views directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == HANDLER_ANIM) {
                // Reads the field again when the message is handled, so it acts on the text as it
                // is a second after the keystroke that queued it.
                controlAnim(acctounEdit.getText().toString());

            } else if (msg.what == HANDLER_TIME) {
                timeCount--;
                // The tick that brings the count to 0 ends the countdown. Starting from 60, the
                // label shows 59 down to 1 on the following ticks. The sixtieth tick restores the
                // plain send label and lets taps request a new code.
                if (timeCount <= 0) {
                    handler.removeMessages(HANDLER_TIME);
                    sendIsClick = true;
                    sendCodeText
                            .setText(getResources().getString(R.string.text_login_send_code));
                } else {
                    sendCodeText.setText(getResources().getString(R.string.text_send_again)
                            + timeCount);
                    // Each tick queues only the next one, so the countdown moves one second per
                    // message.
                    handler.sendEmptyMessageDelayed(HANDLER_TIME, 1000);
                }
            }
        }
    };

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        loginPresenter = new LoginPresenter(this, this);
        // Starts true so the first tap on the send-code text is accepted. It stays false only
        // while a countdown runs.
        sendIsClick = true;
        thirdLoginUitl = new ThirdLoginUitl(this);
        loadingUtil = LoadingUtil.getInstance();
        loadingUtil.initLoading(this);

    }

    @Override
    public void initView() {
        btnLayout = (RelativeLayout) findViewById(R.id.layout_btn);
        loginBtn = (TextView) findViewById(R.id.btn_login);
        pswLayout = (RelativeLayout) findViewById(R.id.layout_psw);
        acctounEdit = (EditText) findViewById(R.id.edit_account_num);
        // Button is a subclass of TextView, so it fits the TextView field.
        registerBtn = (Button) findViewById(R.id.btn_register);
        codeLayout = (RelativeLayout) findViewById(R.id.layout_code);
        forgetText = (TextView) findViewById(R.id.text_forget);
        sendCodeText = (TextView) findViewById(R.id.text_send);
        pwdEdit = (EditText) findViewById(R.id.edit_account_pwd);
        codeEdit = (EditText) findViewById(R.id.edit_account_code);
        wxLoginImg = (ImageView) findViewById(R.id.img_wx);
        qqLoginImg = (ImageView) findViewById(R.id.img_qq);
        sinaLoginImg = (ImageView) findViewById(R.id.img_sina);
        facebookLoginImg = (ImageView) findViewById(R.id.img_facebook);
        rootLayout = (RelativeLayout) findViewById(R.id.layout_root);
        // The password panel starts fully transparent and is left to the animation helper to show.
        pswLayout.setAlpha(0.0f);
        // The helper receives the button, password and code layouts it moves. It also holds the
        // open or closed state that controlAnim checks.
        loginAnimUtil = new LoginAnimUtil(this, btnLayout, pswLayout, codeLayout);
    }

    @Override
    public void initActions() {

        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = acctounEdit.getText().toString();
                String pwd = pwdEdit.getText().toString();
                // An empty account stops here with a prompt, before any presenter call.
                if (account.equals("")) {
                    Toast.makeText(LoginActivity.this,
                            getString(R.string.text_input_email_or),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // A mobile number needs a non-empty code before loginPhone is called, a mail
                // address a non-empty password before loginMail is called.
                if (PhoneUtil.isMobile(acctounEdit.getText().toString())) {//通过手机号登录
                    if (codeEdit.getText().toString().equals("")) {
                        Toast.makeText(LoginActivity.this,
                                getString(R.string.text_input_code),
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        loginPresenter.loginPhone(account, codeEdit.getText().toString());
                    }
                } else if (PhoneUtil.isEmail(account)) {
                    if (pwd.equals("")) {
                        Toast.makeText(LoginActivity.this,
                                getString(R.string.text_input_pwd),
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        loginPresenter.loginMail(account, pwd);
                    }
                }
            }
        });

        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String account = acctounEdit.getText().toString();
                if (account.equals("")) {
                    Toast.makeText(LoginActivity.this,
                            getString(R.string.text_input_email_or),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                // A mobile number goes through the same loginPhone call as the login button, and
                // it likewise needs a non-empty code.
                if (PhoneUtil.isMobile(account)) {
                    if (codeEdit.getText().toString().equals("")) {
                        Toast.makeText(LoginActivity.this,
                                getString(R.string.text_input_code),
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        loginPresenter.loginPhone(account, codeEdit.getText().toString());
                    }

                } else if (PhoneUtil.isEmail(account)) {
                }

            }
        });

        sendCodeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // sendIsClick is false between sendCodeSuccess and the end of the countdown, so
                // taps during those 60 seconds are ignored.
                if (sendIsClick) {
                    // An empty account returns silently here, unlike the login button, which shows
                    // a prompt.
                    if (acctounEdit.getText() == null || acctounEdit.getText().toString().equals("")) {

                        return;
                    }

                    loginPresenter.getCodeNet(acctounEdit.getText().toString());
                }
            }
        });

        forgetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account text is passed as it is, with no empty or format check here.
                loginPresenter.forgetSendCode(acctounEdit.getText().toString());
            }
        });

        acctounEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs the panel logic at once, then again a second later through HANDLER_ANIM.
                // Every keystroke queues another delayed message.
                controlAnim(acctounEdit.getText().toString());
                handler.sendEmptyMessageDelayed(HANDLER_ANIM, 1000);
            }
        });

        wxLoginImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each icon passes its platform constant to the presenter. The result comes back
                // through onActivityResult.
                loginPresenter.startThirdLogon(SHARE_MEDIA.WEIXIN);
            }
        });

        qqLoginImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPresenter.startThirdLogon(SHARE_MEDIA.QQ);
            }
        });

        sinaLoginImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPresenter.startThirdLogon(SHARE_MEDIA.SINA);
            }
        });

        facebookLoginImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginPresenter.startThirdLogon(SHARE_MEDIA.FACEBOOK);
            }
        });
        setImgLayout();
        // A separate one-off handler attaches the keyboard listener half a second after the
        // actions are wired.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setKeyListenter();
            }
        }, 500);


        // For languages outside the listed codes, both buttons get 15sp text. The listed languages
        // keep the size set in the layout.
        if (!SettingUtil.getLanguage(this).equals("zh") &&
                !SettingUtil.getLanguage(this).equals("ja") &&
                !SettingUtil.getLanguage(this).equals("ko") &&
                !SettingUtil.getLanguage(this).equals("zh") &&
                !SettingUtil.getLanguage(this).equals("ar")) {
            loginBtn.setTextSize(15);
            registerBtn.setTextSize(15);
        }

    }


    // 控制动画
    private void controlAnim(String accountStr) {
        // A mobile number opens the code panel, a mail address the password panel; any other text
        // closes whichever of the two panels the animation helper reports as open.
        if (PhoneUtil.isMobile(accountStr)) {
            // The helper's own isCodeIsOpen state guards the start, so repeated calls for the same
            // number do not restart the animation.
            codeIsOpen = true;
            if (!loginAnimUtil.isCodeIsOpen()) {
                loginAnimUtil.startCodeAnim();
            }
        } else if (PhoneUtil.isEmail(accountStr)) {
            pwdIsOpen = true;
            if (!loginAnimUtil.isPwdIsOpen()) {
                loginAnimUtil.startPwdAnim();
            }
        } else {
            // Text that is neither kind closes only the panels the helper reports as open, and
            // clears the matching flag.
            if (loginAnimUtil.isPwdIsOpen()) {
                loginAnimUtil.startPwdAnimReverse();
                pwdIsOpen = false;
            }
            if (loginAnimUtil.isCodeIsOpen()) {
                loginAnimUtil.startCodeAnimReverse();
                codeIsOpen = false;
            }
        }
    }

    /**
     * 显示加载框
     */
    @Override
    public void showLoading() {
        loadingUtil.showLoading(this);
    }

    /**
     * 隐藏加载框
     */
    @Override
    public void hideLoading() {
        loadingUtil.hideLoading();
    }

    @Override
    public void sendCodeSuccess() {
        // Locks the send-code text, resets the count to 60, shows the first value right away, and
        // queues the first one-second tick.
        sendIsClick = false;
        timeCount = 60;
        sendCodeText.setText(getResources().getString(R.string.text_send_again) + timeCount);
        handler.sendEmptyMessageDelayed(HANDLER_TIME, 1000);
    }

    @Override
    public void onRealAuthSuccess() {

    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after the framework call so the presenter gets the result of the login screens
        // it started.
        loginPresenter.onActivityResult(requestCode, resultCode, data);
    }

    private void setImgLayout() {
        // Four 47dp icons share the display width minus 110dp, with three equal gaps between them.
        // Icon i is placed at i times (gap plus icon width), and the first icon keeps its layout
        // position. For example, if the width is 1080px and dip2px gives 330 and 141, then
        // secWidth is 750 and the gap is (750 - 564) / 3 = 62. That puts the icons at x = 203, 406
        // and 609.
        int secWidth = PhoneUtil.getDisplayWidth(this)
                - PhoneUtil.dip2px(this, 110);
        int gap = (secWidth - PhoneUtil.dip2px(this, 47) * 4) / 3;
        qqLoginImg.setX(gap + PhoneUtil.dip2px(this, 47));
        sinaLoginImg.setX(gap * 2 + PhoneUtil.dip2px(this, 47) * 2);
        facebookLoginImg.setX(gap * 3 + PhoneUtil.dip2px(this, 47) * 3);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only a press starts the keyboard check, and the press is then dispatched normally.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {

            View v = getCurrentFocus();

            if (isShouldHideInput(v, ev)) {

                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // v cannot be null here, because isShouldHideInput returns false for a null
                    // view.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    public boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText can lead to hiding the keyboard. Any other focus, or none,
        // returns false.
        if ((v != null) && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. For a
            // field at left 40 and top 300 sized 600 by 120, a touch stays inside only when 40 < x
            // < 640 and 300 < y < 420.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private int keyBoardHeight = 0;  //键盘高度

    /**
     * The listener runs on every global layout pass of the root. It sets the root's top margin
     * from the current visible frame each time.
     */
    private void setKeyListenter() {
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        if (keyBoardHeight > 100) { //若键盘已调起
                            return;
                        }
                        Rect r = new Rect();
                        //获取当前界面可视部分
                        rootLayout.getWindowVisibleDisplayFrame(r);
                        //获取屏幕的高度
                        int screenHeight = rootLayout.getRootView().getHeight();
                        //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                        int heightDifference = screenHeight - (r.bottom - r.top);
                        // The status bar height is removed so it is not counted as keyboard. For
                        // example, with a root 2340px tall, a visible frame from 0 to 1440 and a
                        // 72px status bar, the difference is 900 - 72 = 828, so the keyboard
                        // counts as up. With the keyboard hidden, a frame from 72 to 2340 gives 72
                        // - 72 = 0.
                        int resourceId = getResources()
                                .getIdentifier("status_bar_height",
                                        "dimen", "android");
                        if (resourceId > 0) {
                            //根据资源ID获取响应的尺寸值
                            heightDifference -= getResources().getDimensionPixelSize(resourceId);
                        }

                        // 100px is the threshold for treating the difference as a keyboard rather
                        // than other screen decorations.
                        if (heightDifference > 100) {    //键盘调起
                            // The cast requires the root layout's parent to be a RelativeLayout.
                            // Otherwise it throws ClassCastException.
                            RelativeLayout.LayoutParams layoutParams =
                                    (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                            // Pulls the root up by 25dp while the keyboard is shown. The else
                            // branch restores zero margins.
                            layoutParams.setMargins(0, -PhoneUtil.dip2px(LoginActivity.this, 25), 0, 0);
                            rootLayout.requestLayout();

                        } else {
                            //键盘隐藏
                            RelativeLayout.LayoutParams layoutParams =
                                    (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
                            layoutParams.setMargins(0, 0, 0, 0);
                            rootLayout.requestLayout();
                        }
                    }
                });
    }

    /**
     * 界面隐藏
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses any loading dialog whenever the screen stops, so it does not stay up over
        // other screens.
        hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes both message kinds, so no pending animation check or countdown tick
        // runs after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    private boolean hanzi(){
        // matches() needs the whole text to match, so the result is true only when the password
        // field holds exactly one character in the range U+4E00 to U+9FA5.
        Pattern p=Pattern.compile("[\u4E00-\u9FA5]");
        return p.matcher(pwdEdit.getText().toString()).matches();
    }

}
