/*
 * Runs the first step of password recovery: it sends a verification code to an email address and
 * then checks the code the user types in. Each call shows the view's loading state, hands the
 * request to LoginDataSouce with a callback, and hides loading again in both callbacks. A passed
 * check opens ForgetPwdSecondeActivity with the mail and code, so the next step can send them
 * together with the new password.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.activity.ForgetPwdSecondeActivity;
import cn.mitano.newsdigest.ui.contract.ForgetFirstContract;
import cn.mitano.newsdigest.ui.model.LoginDataSouce;

/**
 * 忘记密码第一步presenter
 */
public class ForgetFirstPresenter implements ForgetFirstContract.forgetFirstPresenter {

    private LoginDataSouce loginDataSouce;
    private Context mContext;
    private ForgetFirstContract.View forgetView;

    public ForgetFirstPresenter(Context context, ForgetFirstContract.View view) {
        loginDataSouce = new LoginDataSouce(context);
        mContext = context;
        forgetView = view;
    }

    @Override
    public void start() {

    }

    @Override
    public void sendCode(String mail) {
        forgetView.showLoading();
        // Loading stays visible until the data source answers; both callbacks hide it first.
        loginDataSouce.getMailCode(mail, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                forgetView.hideLoading();
                forgetView.sendCodeSuccess();
                Toast.makeText(mContext,mContext.getString(R.string.text_code_mail_success),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(ErrorConnectModel error) {
                forgetView.hideLoading();
                // On failure the message comes from the error model, not from a string resource.
                Toast.makeText(mContext,error.getMessage(),Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void checkCode(final String mail, final String code) {
        forgetView.showLoading();
        loginDataSouce.getcheckCode(mail, code, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                forgetView.hideLoading();
                Toast.makeText(mContext,mContext.getString(R.string.text_check_code_success),Toast.LENGTH_SHORT).show();
                // mail and code are final so this anonymous callback can read them; they travel as
                // extras under the keys "mail" and "code", and the next screen must read them with
                // those same keys.
                Intent intent = new Intent(mContext, ForgetPwdSecondeActivity.class);
                intent.putExtra("mail", mail);
                intent.putExtra("code", code);
                mContext.startActivity(intent);


            }

            @Override
            public void onError(ErrorConnectModel error) {
                // A failed check only clears the loading state, and the user stays on this screen
                // to try again.
                forgetView.hideLoading();
            }
        });


    }
}
