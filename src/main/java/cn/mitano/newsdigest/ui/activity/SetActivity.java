/*
 * Settings screen that shows font size, cache size, language, version and offline-download
 * progress, and routes each row tap to the presenter. The presenter pushes text back through the
 * setter methods and drives the cache-clearing dialog through the show and hide calls. Offline
 * progress arrives as EventBus events. The activity registers with EventBus in initData and
 * unregisters in onDestroy, so events are handled only between those two calls.
 */
package cn.mitano.newsdigest.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.contract.SetContract;
import cn.mitano.newsdigest.ui.event.BaseEvent;
import cn.mitano.newsdigest.ui.event.OfflineEvent;
import cn.mitano.newsdigest.ui.presenter.SetPresenter;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;
import cn.mitano.newsdigest.ui.util.AppUtil;
import cn.mitano.newsdigest.ui.util.ClearDialogUtil;
import cn.mitano.newsdigest.ui.view.RedCircleView;
import cn.mitano.newsdigest.ui.view.TitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SetActivity extends BaseTintActivity implements SetContract.View {


    private TextView language;
    private TextView fontSize;
    private TextView downloadCount;
    private TextView versionCode;
    private TextView cacheSize;
    private TitleBar titleBar;
    private TextView offlineText;
    private RelativeLayout readOffline;
    /**
     * True while the latest OfflineEvent reports progress under 100.
     */
    private boolean isDownload;
    private SetPresenter mPresenter;
    private ClearDialogUtil clearDialogUtil;
    private RedCircleView mRedCircleView;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_set;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The isRegistered check keeps a repeated initData from registering the same subscriber
        // twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mPresenter = new SetPresenter(this, this);

        // The dialog helper is prepared once here; showCleanCacheLoading, showCleanSuccessDialog
        // and hideSuccessDialog all reuse it.
        clearDialogUtil = ClearDialogUtil.getInstance(this);
        clearDialogUtil.initDialog();
    }

    @Override
    public void initView() {
        fontSize = (TextView) findViewById(R.id.font_size);
        cacheSize = (TextView) findViewById(R.id.cache_size);
        titleBar = (TitleBar) findViewById(R.id.title_view);
        versionCode = (TextView) findViewById(R.id.version_code);
        mRedCircleView = (RedCircleView) findViewById(R.id.red_circle);
        language = (TextView) findViewById(R.id.language);
        readOffline = (RelativeLayout) findViewById(R.id.read_offline);
        offlineText = (TextView) findViewById(R.id.offline_text);

        titleBar.setTitle(getResources().getString(R.string.title_set));
        titleBar.hideTopLine();
        showVersion();
        // The red dot is shown only when the stored settings flag a newer version.
        mRedCircleView.setVisibility(SettingUtil.isHaveNewVersion(this) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void initActions() {
        // start runs here, after initView has bound the views that the presenter's setter
        // callbacks write to.
        mPresenter.start();
        findViewById(R.id.clean_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.cleaCache();
            }
        });
        // Each row passes a fixed code to showNextActivity, matched by the view it is bound to: 1
        // font size, 2 feedback, 3 about us, 4 language, 5 offline reading.
        findViewById(R.id.font_size_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showNextActivity(1);
            }
        });
        findViewById(R.id.feed_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showNextActivity(2);
            }
        });
        findViewById(R.id.about_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showNextActivity(3);
            }
        });

        findViewById(R.id.language_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showNextActivity(4);
            }
        });
        readOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showNextActivity(5);
            }
        });

        findViewById(R.id.check_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.checkUpdate();
            }
        });
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        // The base class gets every event first; only OfflineEvent is handled here.
        super.onEvent(event);
        if (event instanceof OfflineEvent) {
            // type carries download progress: 42 sets isDownload and shows "42%", while 100 or
            // more clears both the flag and the text.
            isDownload = event.type < 100;
            offlineText.setText(isDownload ? event.type + "%" : "");
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The presenter is told of every resume, after the base class has handled it.
        mPresenter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData, so no event reaches the activity after it is
        // destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void setTextSizeText(String textSizeText) {
        fontSize.setText(textSizeText);
    }

    @Override
    public void setCacheSizeText(String cacheSizeText) {
        cacheSize.setText(cacheSizeText);
    }

    @Override
    public void setLanguageText(String languageText) {
        language.setText(languageText);
    }

    @Override
    public void showCleanCacheLoading() {
        clearDialogUtil.show(false);
    }

    @Override
    public void showCleanSuccessDialog() {
        // The dialog is hidden and shown again with true, while showCleanCacheLoading shows it
        // with false.
        clearDialogUtil.hide();
        clearDialogUtil.show(true);
    }

    @Override
    public void hideSuccessDialog() {
        clearDialogUtil.hide();
    }

    @Override
    public void showVersion() {
        // Prefixes the installed version name, so a version name of 2.1 reads "V 2.1".
        versionCode.setText("V " + AppUtil.getVersionName(this));
    }
}
