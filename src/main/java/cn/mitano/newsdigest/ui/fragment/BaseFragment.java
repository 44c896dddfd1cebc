package cn.mitano.newsdigest.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.mitano.newsdigest.ui.event.BaseEvent;

import org.greenrobot.eventbus.Subscribe;

/**
 * Same life as BaseActivity for a page: initData gets the fragment's arguments, then the layout
 * of getContentLayoutId is inflated and initView / initActions run. mContext is the hosting
 * Activity. A subclass that registers itself on EventBus receives BaseEvents in onEvent.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;
    private View mRootView;

    public abstract int getContentLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    public abstract void initView();

    public abstract void initActions();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(getContentLayoutId(), container, false);
        initView();
        initActions();
        return mRootView;
    }

    public View findViewById(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    @Subscribe
    public void onEvent(BaseEvent event) {
        // The base page reacts to no event; subclasses override this and call super.
    }
}
