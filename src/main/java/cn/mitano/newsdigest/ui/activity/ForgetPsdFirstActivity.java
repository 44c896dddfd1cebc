/*
 * Runs the first step of password recovery: it takes an email and a verification code, and hands
 * them to the presenter to check. A resend label can ask the presenter for a new code, but only
 * when no countdown is running. sendCodeSuccess, called as a View callback and once from
 * onPostCreate, clears sendIsClick and starts a one-second tick chain on the handler. The handler
 * lowers timeCount and updates the label until the count reaches zero, then allows sending again.
 * A ForgetFinishEvent closes the page, and onDestroy drops pending ticks.
 */
package cn.mitano.newsdigest.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.contract.ForgetFirstContract;
import cn.mitano.newsdigest.ui.event.BaseEvent;
import cn.mitano.newsdigest.ui.event.ForgetFinishEvent;
import cn.mitano.newsdigest.ui.presenter.ForgetFirstPresenter;
import cn.mitano.newsdigest.ui.util.LoadingUtil;
import cn.mitano.newsdigest.ui.view.LoginTopView;

/**
 * Describe：忘记密码第一页
 */
public class ForgetPsdFirstActivity extends BaseTintActivity implements ForgetFirstContract.View{

    private TextView sendText;

    private LoginTopView loginTopView;

    private Button nextBtn;

    /**
     * True when a tap on the send label may request a code; it is false while a countdown runs.
     */
    private boolean sendIsClick;

    /**
     * Seconds left in the resend countdown; sendCodeSuccess resets it to 60 before any tick reads
     * it.
     */
    private int timeCount = 5;

    private EditText mailEdit, codeEdit;

    private ForgetFirstPresenter forgetFirstPresenter;

    private LoadingUtil loadingUtil;

    private String mail;

    /**
     * Message "what" value that marks countdown ticks, so the handler and removeMessages touch
     * only these messages.
     */
    private int HANDLER_TIME = 1003;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_pwd_first;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        forgetFirstPresenter = new ForgetFirstPresenter(this,this);
        // Prefills the email from the "mail" extra so the user need not type it again.
        mail = getIntent().getStringExtra("mail");
        sendIsClick = true;
        loadingUtil = LoadingUtil.getInstance();
        loadingUtil.initLoading(this);
    }

    @Override
    public void initView() {
        loginTopView = (LoginTopView) findViewById(R.id.view_lgoin);
        nextBtn = (Button) findViewById(R.id.btn_next);
        sendText = (TextView) findViewById(R.id.text_send);
        codeEdit = (EditText) findViewById(R.id.edit_code);
        mailEdit = (EditText) findViewById(R.id.edit_mail);
    }

    @Override
    public void initActions() {
        mailEdit.setText(mail);
        loginTopView.setBackgroundColor(getResources().getColor(R.color.write));
        loginTopView.setTitleText(getString(R.string.text_login_forget),
                getResources().getColor(R.color.title_text_color));
        loginTopView.setBackImg(R.drawable.back);
        loginTopView.setLineBackColor(getResources().getColor(R.color.forget_tile_line));
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email is checked before the code, so at most one toast shows per tap;
                // checkCode runs only when both fields are non-empty.
                if (mailEdit.getText().toString().equals("")){
                    Toast.makeText(ForgetPsdFirstActivity.this,
                            getString(R.string.text_input_email),Toast.LENGTH_SHORT).show();
                }else if(codeEdit.getText().toString().equals("")){
                    Toast.makeText(ForgetPsdFirstActivity.this,
                            getString(R.string.text_input_code),Toast.LENGTH_SHORT).show();
                }else {
                    forgetFirstPresenter.checkCode(mailEdit.getText().toString(),codeEdit.getText().toString());
                }
            }
        });
        sendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the countdown runs, taps are ignored with no message.
                if (sendIsClick) {
                    if (!mailEdit.getText().toString().equals("")) {
                        forgetFirstPresenter.sendCode(mailEdit.getText().toString());
                    } else {
                        Toast.makeText(ForgetPsdFirstActivity.this,
                                getString(R.string.text_input_email), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    @Override
    public void onEvent(BaseEvent event) {
        super.onEvent(event);
        if (event instanceof ForgetFinishEvent){
            finish();
        }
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
        sendIsClick =false;
        timeCount = 60;
        // The label shows the resend text followed by the seconds left, for example the text plus
        // "60" right after a send.
        sendText.setText(getResources().getString(R.string.text_send_again) + timeCount);
        // drop any pending tick so only one countdown runs
        handler.removeMessages(HANDLER_TIME);
        handler.sendEmptyMessageDelayed(HANDLER_TIME,1000);
    }

    /**
     * Created during construction on the main thread, so ticks run on the main looper and may
     * touch views directly.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TIME) {
                // Starting from 60, the label reads 59, 58 and so on each second; the sixtieth
                // tick brings the count to 0 and ends the chain.
                timeCount--;
                if (timeCount <= 0) {
                    sendIsClick = true;
                    // Clears any tick still queued so the chain cannot go on after sending is
                    // allowed again.
                    handler.removeMessages(HANDLER_TIME);
                    sendText.setText(getResources().getString(R.string.text_send_again));
                }else {
                    sendText.setText(getResources().getString(R.string.text_send_again) + timeCount);
                    // Each tick queues only the next one, so at most one tick is pending at a
                    // time.
                    handler.sendEmptyMessageDelayed(HANDLER_TIME,1000);
                }
            }

        }
    };

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The login screen opens this page once it has sent a code, so the countdown starts once,
        // when the page is created; coming back from the background leaves it running or ended.
        sendCodeSuccess();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops queued ticks from running against the views after the page is gone.
        handler.removeMessages(HANDLER_TIME);
    }
}
