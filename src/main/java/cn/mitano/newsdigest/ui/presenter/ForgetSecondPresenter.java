/*
 * Finishes password recovery by sending the email, the verification code and the new password
 * through LoginDataSouce. On success it posts a ForgetFinishEvent on the default EventBus and
 * finishes the current Activity, so other subscribers to that event can also react. On failure it
 * shows the error's message and leaves the screen open.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.contract.ForgetSecondeContract;
import cn.mitano.newsdigest.ui.event.ForgetFinishEvent;
import cn.mitano.newsdigest.ui.model.LoginDataSouce;

import org.greenrobot.eventbus.EventBus;

public class ForgetSecondPresenter implements ForgetSecondeContract.secondeFirstPresenter {

    private LoginDataSouce loginDataSouce;
    private Context mContext;
    private ForgetSecondeContract.View forgetView;

    public ForgetSecondPresenter(Context context, ForgetSecondeContract.View view) {
        mContext = context;
        forgetView = view;
        loginDataSouce = new LoginDataSouce(context);
    }

    @Override
    public void start() {

    }


    @Override
    public void resert(String mail, String code, String pwd) {
        forgetView.showLoading();
        loginDataSouce.resetMailPwdNet(mail, pwd, code, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                forgetView.hideLoading();
                Toast.makeText(mContext, mContext.getString(R.string.text_reset_pwd_success), Toast.LENGTH_SHORT).show();
                // The event is posted before finish(), so subscribers receive it while this screen
                // still exists. The cast on the next line requires mContext to be an Activity; any
                // other Context would throw ClassCastException.
                EventBus.getDefault().post(new ForgetFinishEvent(0));
                ((Activity) mContext).finish();
            }

            @Override
            public void onError(ErrorConnectModel error) {
                forgetView.hideLoading();
                Toast.makeText(mContext, error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
