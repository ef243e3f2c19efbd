package com.lanvibex.kotlin.baselibs.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * Base of every fragment. Written in Java so that initBaseLayout's parameter has a platform type,
 * which Kotlin subclasses may override as ViewGroup or ViewGroup?.
 * Order: onCreateView inflates attachLayoutRes(); onViewCreated runs initBaseLayout(view) ->
 * onViewAttach() -> initView(view) -> initData() -> initListener(); lazyLoad() runs once per view
 * when the fragment first becomes visible (resumed, not hidden, user-visible); onViewDetach() runs
 * when the fragment is destroyed. The view is kept: when Navigation or a pager brings the fragment
 * back, it gets the same view, as it was, and only lazyLoad() runs again.
 */
public abstract class BaseFragment extends Fragment {

    protected AppCompatActivity mActivity;

    private boolean mNeedLazyLoad = true;

    /** The view, kept for the fragment's life, and whether its set-up has run. */
    private View mRootView;
    private boolean mViewReady;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            mRootView = inflater.inflate(attachLayoutRes(), container, false);
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mNeedLazyLoad = true;
        if (mViewReady) return;
        mViewReady = true;
        initBaseLayout((ViewGroup) view);
        onViewAttach();
        initView(view);
        initData();
        initListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        checkLazyLoad();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) checkLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) checkLazyLoad();
    }

    private void checkLazyLoad() {
        if (mNeedLazyLoad && isResumed() && !isHidden() && getUserVisibleHint() && getView() != null) {
            mNeedLazyLoad = false;
            lazyLoad();
        }
    }

    @Override
    public void onDestroy() {
        onViewDetach();
        super.onDestroy();
    }

    /** The layout inflated as this fragment's view. */
    public abstract int attachLayoutRes();

    /** Runs first in onViewCreated, with the inflated root. */
    public void initBaseLayout(ViewGroup rootView) {
    }

    /** Attach presenters here; runs before initView. */
    public void onViewAttach() {
    }

    /** Detach presenters here; runs when the fragment is destroyed. */
    public void onViewDetach() {
    }

    public abstract void initView(View view);

    public void initData() {
    }

    public void initListener() {
    }

    /** Loads data the first time the fragment is visible. */
    public void lazyLoad() {
    }

    /** Shows a full-screen loading state where the subclass has one. */
    public void checkNeedShowProgress() {
    }

    /** Dark status bar icons (for light backgrounds) when dark is true, light ones otherwise. */
    public void setStatusBarIcon(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
