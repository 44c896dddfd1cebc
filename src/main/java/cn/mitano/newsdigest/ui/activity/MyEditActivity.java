/*
 * Profile editing screen for the avatar and display name. MyEditPresenter does the work: the rows
 * and the finish button call into it, it fills the screen through setAvatar and setName, and
 * activity results are passed on to it. The presenter is created and started in initView with the
 * root layout, so it is ready before initActions attaches the listeners.
 */
package cn.mitano.newsdigest.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.contract.MyEditContract;
import cn.mitano.newsdigest.ui.presenter.MyEditPresenter;
import cn.mitano.newsdigest.ui.view.TitleBar;

import com.facebook.drawee.view.SimpleDraweeView;

public class MyEditActivity extends BaseTintActivity implements MyEditContract.MyEditView {
    TitleBar topView;
    SimpleDraweeView avatar;
    TextView name;
    RelativeLayout avatar_root;
    RelativeLayout name_root;
    LinearLayout root;

    MyEditPresenter presenter;

    @Override public int getContentLayoutId() {
        return R.layout.activity_myedit;
    }

    @Override public void initData(Bundle savedInstanceState) {

    }

    @Override public void initView() {
        topView = (TitleBar) findViewById(R.id.top);
        topView.setLeftImage(R.drawable.back);
        topView.setTitle(getResources().getString(R.string.my_edit));
        topView.setRight(getResources().getString(R.string.text_finish));
        ((TextView) topView.findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.color_my));
        ((TextView) topView.findViewById(R.id.right)).setTextColor(getResources().getColor(R.color.color_my));
        avatar_root = (RelativeLayout) findViewById(R.id.avatar_root);
        name_root = (RelativeLayout) findViewById(R.id.name_root);
        root = (LinearLayout) findViewById(R.id.edit_root);
        avatar = (SimpleDraweeView) findViewById(R.id.avatar);
        name = (TextView) findViewById(R.id.name);
        // The root layout is passed to the presenter along with the context and view.
        presenter = new MyEditPresenter(this, this, root);
        presenter.start();
    }

    @Override public void initActions() {
        topView.setOnclickRightListener(new TitleBar.OnClickRightListener() {
            @Override public void onClickRight() {
                // The finish button calls clickDone with true.
                presenter.clickDone(true);
            }
        });

        avatar_root.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.showAvatarWindow();
            }
        });

        name_root.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                presenter.showNameWindow();
            }
        });
    }

    @Override public void onDone(boolean isChange) {

    }

    @Override public void showKeyBoard() {

    }

    @Override public void hideKeyBoard() {

    }

    /**
     * A null or empty URL leaves the current image as it is instead of parsing an empty Uri.
     */
    @Override public void setAvatar(String url) {
        if(url!=null && !url.equals("")){
            avatar.setImageURI(Uri.parse(url));
        }
    }

    @Override public void setName(String n) {
        name.setText(n);
    }

    /**
     * Every result is forwarded to the presenter after the base class has handled it.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }
}
