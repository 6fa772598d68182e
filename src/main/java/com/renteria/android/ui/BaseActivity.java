/*
 * Base activity that applies the stored locale to its context, requests dark status-bar icons and
 * registers itself on the default EventBus. It reports pauses and resumes to analytics and push
 * once App.IS_INIT_UMENG_AND_PUSH is set. It owns at most one LoadingDialog, shown or dismissed
 * directly or through a ShowOrDismissLoadingDialogEvent aimed at this instance, and it finishes on
 * any ActivityFinishEvent. The setContentView overloads remember the root view, so onDestroy can
 * cancel this activity's HTTP requests, strip its drawables and leave the bus.
 */
package com.renteria.android.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renteria.android.App;
import com.renteria.android.event.ActivityFinishEvent;
import com.renteria.android.event.ShowOrDismissLoadingDialogEvent;
import com.renteria.android.net.HttpRequestClient;
import com.renteria.android.ui.fragment.dialog.LoadingDialog;
import com.renteria.android.utils.LocaleManager;
import com.renteria.android.widget.ViewCompatUtils;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements DialogInterface.OnCancelListener {
    private View mRootView;
    LoadingDialog mLoadingDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // The locale is applied before the base context is attached, because resources are
        // resolved from this context.
        newBase = LocaleManager.INSTANCE.updateLocaleConfig(newBase);
        super.attachBaseContext(newBase);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always asks for a light status bar, which gives dark icons. On releases before M the
        // call does nothing.
        internalNativeSetStatusBarTheme(getWindow(), true);
        // Subclasses returning false from isAutoRegisterEventBus skip registration, and the
        // isRegistered check in unregisterEventBus keeps onDestroy harmless for them.
        if (isAutoRegisterEventBus()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 在Android M或以上的Android版本里，使用native方法更改状态栏图标、文字颜色。
     */
    private static void internalNativeSetStatusBarTheme(Window window,
                                                boolean isLightStatusBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Starts from the current flags so only the light-status-bar bit changes and other
            // system UI settings are kept.
            int flags = decor.getSystemUiVisibility();
            if (isLightStatusBar) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /**
     * Any ActivityFinishEvent on the default bus finishes every registered activity derived from
     * this class.
     */
    public void onEvent(ActivityFinishEvent event) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics and push calls are skipped until the app marks them initialized, and onPause
        // applies the same check.
        if (App.IS_INIT_UMENG_AND_PUSH.get()) {
            MobclickAgent.onPageStart(getClass().getName());
            MobclickAgent.onResume(this);
            JPushInterface.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        if (App.IS_INIT_UMENG_AND_PUSH.get()) {
            MobclickAgent.onPageEnd(getClass().getName());
            MobclickAgent.onPause(this);
            JPushInterface.onPause(this);
        }
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Any loading dialog is dropped before the state is saved.
        dismissLoadingDialog();
        super.onSaveInstanceState(outState);
    }

    public synchronized void showLoadingDialog() {
        // Dismissing first keeps mLoadingDialog pointing at the only live dialog. The new dialog
        // reports cancellation to this activity.
        dismissLoadingDialog();
        App.debug("showLoadingDialog");
        mLoadingDialog = LoadingDialog.showDialog(getSupportFragmentManager(), null);
        mLoadingDialog.setOnCancelListener(this);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        onLoadingDialogCancelCallback();
    }

    public void onLoadingDialogCancelCallback() {

    }

    /**
     * dismissAllowingStateLoss lets this run even after state has been saved. The field is cleared
     * in both branches, so repeated calls do nothing.
     */
    public synchronized void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismissAllowingStateLoss();
            App.debug("dismissLoadingDialog");
        } else {
            App.debug("NULL dismissLoadingDialog");
        }
        mLoadingDialog = null;
    }

    public void onEvent(ShowOrDismissLoadingDialogEvent event) {
        // The event travels on the shared bus, so each activity acts only when the event names it
        // as its context.
        if (event.context != this) {
            return;
        }
        synchronized (this) {
            if (event.isShow) {
                dismissLoadingDialog();
                showLoadingDialog();
            } else {
                dismissLoadingDialog();
            }
        }
    }

    protected boolean isLogin() {
        return isLogin(this);
    }

    public static boolean isLogin(Activity activeSource) {
        return isLogin(activeSource, 273);
    }

    public static boolean isLogin(Activity activeSource, int requestCode) {
        return true;
    }

    /**
     * 从intent中恢复数据，intent为空时返回false
     */
    protected boolean restoreExtras(Intent intent) {
        if (intent == null) {
            return false;
        }
        return restoreExtras(intent.getExtras());
    }

    /**
     * bundle为null或没有数据时返回true
     */
    protected boolean isBundleEmpty(Bundle bundle) {
        if (bundle == null || bundle.isEmpty()) {
            return true;
        }
        return false;
    }

    /**
     * 从bundle中恢复数据，默认不处理
     */
    protected boolean restoreExtras(Bundle extras) {
        if (isBundleEmpty(extras)) {
            return false;
        }
        return false;
    }

    /**
     * Shows the string resource as a toast when the trimmed text is empty, and returns that
     * result; text of only spaces counts as empty.
     */
    public static boolean isTextEmpty(TextView textView, int resId) {
        boolean isEmpty = isTextEmpty(textView);
        if (isEmpty) {
            App.showShortToast(textView.getResources().getString(resId));
        }
        return isEmpty;
    }

    public static boolean isTextEmpty(TextView textView) {
        return TextUtils.isEmpty(getText(textView));
    }

    /**
     * Surrounding whitespace is removed, so every emptiness and length check here sees trimmed
     * text.
     */
    public static String getText(TextView textView) {
        return textView.getText().toString().trim();
    }

    public static void setEditTextValueAndSelection(EditText editText, String value) {
        editText.setText(value);
        // The cursor goes to the end of the trimmed text, so for "ab " it lands at 2, before the
        // trailing space.
        editText.setSelection(getText(editText).length());
    }

    protected void updateTitle(String titleStr) {

    }

    public void showToast(int stringId) {
        App.showShortToast(getString(stringId));
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates without a parent and then goes through setContentView(View), so mRootView is
        // recorded for cleanup.
        View contentView = View.inflate(this, layoutResID, null);
        this.setContentView(contentView);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.mRootView = view;
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        this.mRootView = view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels HTTP requests tied to this activity before its views are stripped and it leaves
        // the bus.
        HttpRequestClient.cancelRequest(this);
        releaseViewImageRes(mRootView);
        unregisterEventBus();
    }

    public void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public boolean isAutoRegisterEventBus() {
        return true;
    }

    /**
     * Walks the view tree recursively, clearing every background and every ImageView drawable to
     * drop references to them. A null view returns at once.
     */
    public static void releaseViewImageRes(View v) {
        if (v == null) {
            return;
        }
        ViewCompatUtils.setBackground(v, null);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            int count = g.getChildCount();
            for (int index = 0; index < count; index++) {
                View subView = g.getChildAt(index);
                releaseViewImageRes(subView);
            }
        } else if (v instanceof ImageView) {
            ((ImageView) v).setImageDrawable(null);
        }
    }

    public static EventBus getEventBus() {
        return EventBus.getDefault();
    }
}
