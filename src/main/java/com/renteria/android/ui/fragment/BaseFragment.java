/*
 * Base for the app's fragments: subclasses name a layout through getFragmentLayoutRes, which
 * onCreateView inflates, and onViewCreated keeps that root so findViewById can search it later.
 * Lifecycle callbacks log through App.debug only when a subclass turns on debugLifecycle, and page
 * start and end go to MobclickAgent in onResume and onPause. A subclass that returns true from
 * registerEventBus is registered with the default EventBus in onViewCreated and unregistered in
 * onDestroyView, so it gets events only while its view exists.
 */
package com.renteria.android.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.renteria.android.App;
import com.renteria.android.ui.BaseActivity;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseFragment extends Fragment{
    /**
     * Set per instance from the runtime class, so log lines carry the subclass name rather than
     * BaseFragment.
     */
    protected final String TAG = getClass().getSimpleName();

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    /**
     * Precondition: the host activity must be a BaseActivity, or the cast throws
     * ClassCastException; before attach getActivity() is null, so this returns null.
     */
    @Override
    public Context getContext() {
        return getBaseActivity();
    }

    abstract int getFragmentLayoutRes();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (debugLifecycle()) {
            App.debug(TAG, "onCreateView ");
        }
        final int layoutRes = getFragmentLayoutRes();
        // A zero or negative id falls back to Fragment's default onCreateView, which gives no
        // view.
        return layoutRes > 0 ? inflater.inflate(layoutRes, container, false):super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (debugLifecycle()) {
            App.debug(TAG, "onResume");
        }
        // Page timing is reported only while the App flag reads false; onPause checks the same
        // flag, so start and end calls stay paired as long as the flag does not change between
        // them.
        if (!App.IS_INIT_UMENG_AND_PUSH.get()) {
            MobclickAgent.onPageStart(getClass().getName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (debugLifecycle()) {
            App.debug(TAG, "onPause");
        }
        if (!App.IS_INIT_UMENG_AND_PUSH.get()) {
            MobclickAgent.onPageEnd(getClass().getName());
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (debugLifecycle()) {
            App.debug(TAG, "onViewCreated");
        }

        if (registerEventBus()) {
            // EventBus looks up the subclass's public onEvent methods here, such as
            // InspirationGridFragment.onEvent.
            BaseFragment.getEventBus().register(this);
        }

        this.mRootView = view;

        // 用于拦截所有点击事件，避免点击穿透问题
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    protected boolean registerEventBus() {
        return false;
    }

    /**
     * Valid only after onViewCreated has set mRootView; called earlier, it throws
     * NullPointerException. The generic return saves callers a cast, but a wrong target type fails
     * with ClassCastException at the assignment.
     */
    public <T extends View> T findViewById(int id) {
        return mRootView.findViewById(id);
    }

    private View mRootView;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (debugLifecycle()) {
            App.debug(TAG, "onDestroyView");
        }

        if (registerEventBus()) {
            // Mirrors the register call in onViewCreated, so registerEventBus must return the same
            // value both times.
            BaseFragment.getEventBus().unregister(this);
        }

        // Passes the root view to BaseActivity.releaseViewImageRes as the view is torn down.
        BaseActivity.releaseViewImageRes(mRootView);
    }

    protected static boolean isTextEmpty(TextView textView, int emptyRes) {
        return BaseActivity.isTextEmpty(textView, emptyRes);
    }

    public static boolean isTextEmpty(TextView textView) {
        return BaseActivity.isTextEmpty(textView);
    }

    public static String getText(TextView textView) {
        return BaseActivity.getText(textView);
    }

    /**
     * Hook for subclasses to read their state from a Bundle and return true when they did; this
     * default reads nothing and returns false.
     */
    boolean restoreArgs(Bundle savedInstanceState) {
        return false;
    }

    public static void setEditTextValueAndSelection(EditText editText, String value) {
        BaseActivity.setEditTextValueAndSelection(editText, value);
    }

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (debugLifecycle()) {
            App.debug(TAG, "onCreate");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (debugLifecycle()) {
            App.debug(TAG, "onAttach");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (debugLifecycle()) {
            App.debug(TAG, "onDestroy");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (debugLifecycle()) {
            App.debug(TAG, "onDetach");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (debugLifecycle()) {
            App.debug(TAG, "onHiddenChanged " + hidden);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (debugLifecycle()) {
            App.debug(TAG, "onStart ");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (debugLifecycle()) {
            App.debug(TAG, "onStop ");
        }
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (debugLifecycle()) {
            App.debug(TAG, "onViewStateRestored ");
        }
    }

    protected boolean debugLifecycle() {
        return false;
    }
}
