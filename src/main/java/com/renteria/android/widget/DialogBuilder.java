/*
 * Wraps a Dialog built from a fixed frame layout with title, content and button areas, and offers
 * chainable setters to hide, replace or fill those areas. The constructor looks up every area and
 * hides the button bar, and setting either button shows the bar again. Button clicks reach this
 * object's onClick, which runs the caller's listener and also dismisses the dialog for the
 * negative button. build returns the Dialog made in the constructor, so setters called after build
 * still change it.
 */
package com.renteria.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renteria.android.R;

/**
 *  利用android样式样式的通用模板，替代传统的Alertdialog
 */
public class DialogBuilder implements View.OnClickListener {

    private ViewGroup mDialogTitleContainer;   /*对话框标题*/
    private ViewGroup mDialogContentContainer;   /*对话框内容区域*/
    private ViewGroup mDialogButtonContainer;   /*对话框按钮区域*/

    private View.OnClickListener mPositiveBtnClickListener;   /*对话框positive监听事件*/
    private View.OnClickListener mNegativeBtnClickListener;   /*对话框negative监听事件*/

    private View mDialogFrame;

    /**
     * Text view inside the current title area. It is null after a custom title that has no
     * dialog_title view, and setTitle then does nothing.
     */
    private TextView mTitleText;

    private Button mPositiveBtn;

    private Button mNegativeBtn;

    private LayoutInflater mInflater;

    /**
     * The single dialog that every build call returns.
     */
    Dialog mDialog;

    public DialogBuilder(Context context) {
        this(context, R.style.AppTheme_Dialog_NoTitle);
    }

    /**
     * @param context
     * @param customDialogTheme 自定义theme
     */
    public DialogBuilder(Context context, int customDialogTheme) {
        mDialog = new Dialog(context, customDialogTheme);
        mDialog.setContentView(R.layout.widget_dialog_frame);
        mDialogFrame = mDialog.findViewById(R.id.dialog_frame);

        mDialogTitleContainer = mDialogFrame.findViewById(R.id.dialog_title_cantainer);
        mDialogContentContainer = mDialogFrame.findViewById(R.id.dialog_content_cantainer);
        mDialogButtonContainer = mDialogFrame.findViewById(R.id.dialog_button_container);

        mTitleText = mDialogTitleContainer.findViewById(R.id.dialog_title);

        mPositiveBtn = mDialogButtonContainer.findViewById(R.id.dialog_positive_btn);
        mNegativeBtn = mDialogButtonContainer.findViewById(R.id.dialog_negative_btn);

        // Buttons stay hidden until a button setter shows them, so a dialog without buttons needs
        // no extra call.
        noButton();
    }

    public Dialog build() {
        return mDialog;
    }

    public View getDialogFrame() {
        return mDialogFrame;
    }

    public DialogBuilder noTitle() {
        mDialogTitleContainer.setVisibility(View.GONE);
        return this;
    }

    public DialogBuilder noContentView() {
        mDialogContentContainer.setVisibility(View.GONE);
        return this;
    }

    private DialogBuilder noButton() {
        mDialogButtonContainer.setVisibility(View.GONE);
        mPositiveBtn.setVisibility(View.GONE);
        mNegativeBtn.setVisibility(View.GONE);
        return this;
    }

    public DialogBuilder setCustomTitle(int layoutRes) {
        ensureInflater();
        setCustomTitle(mInflater.inflate(layoutRes, mDialogTitleContainer, false));
        return this;
    }

    public DialogBuilder setCustomTitle(View title) {
        // The new title reuses the layout params of the area's first child, so the area must hold
        // a child and its params must be FrameLayout params. After one replacement, that child is
        // the previous custom title.
        FrameLayout.LayoutParams oldParams = (FrameLayout.LayoutParams) mDialogTitleContainer.getChildAt(0).getLayoutParams();
        mTitleText = null;
        mDialogTitleContainer.removeAllViews();
        mDialogTitleContainer.addView(title, oldParams);
        // Null when the new title lacks a dialog_title view.
        mTitleText = title.findViewById(R.id.dialog_title);
        return this;
    }

    public DialogBuilder setTitle(CharSequence value) {
        if (mTitleText != null) {
            mTitleText.setText(value);
        }
        return this;
    }

    public DialogBuilder setTitle(int resId) {
        if (mTitleText != null) {
            mTitleText.setText(resId);
        }
        return this;
    }

    /**
     * add custom content view
     *
     * @param view
     * @return
     */
    public DialogBuilder setCustomView(View view) {
        // Adds to the content area without removing earlier views, so repeated calls stack
        // content.
        mDialogContentContainer.addView(view);
        return this;
    }

    public DialogBuilder setCustomView(int viewId) {
        ensureInflater();
        // Inflated against the content area with attachToRoot false so it gets that area's layout
        // params, then attached by the View overload.
        setCustomView(mInflater.inflate(viewId, mDialogContentContainer, false));
        return this;
    }

    public DialogBuilder setPositiveButton(int textId, View.OnClickListener listener) {
        return setPositiveButton(mDialog.getContext().getString(textId), listener);
    }

    public DialogBuilder setPositiveButton(CharSequence positiveButtonText, View.OnClickListener listener) {
        mDialogButtonContainer.setVisibility(View.VISIBLE);
        mPositiveBtn.setVisibility(View.VISIBLE);
        mPositiveBtn.setText(positiveButtonText);
        // The builder itself handles the click and keeps the caller's listener to run from
        // onClick.
        mPositiveBtn.setOnClickListener(this);
        mPositiveBtnClickListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, View.OnClickListener listener) {
        return setNegativeButton(mDialog.getContext().getString(textId), listener);
    }

    public DialogBuilder setNegativeButton(CharSequence negativeButtonText, View.OnClickListener listener) {
        mDialogButtonContainer.setVisibility(View.VISIBLE);
        mNegativeBtn.setVisibility(View.VISIBLE);
        mNegativeBtn.setText(negativeButtonText);
        mNegativeBtn.setOnClickListener(this);
        mNegativeBtnClickListener = listener;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_negative_btn:
                if (mNegativeBtnClickListener != null) {
                    mNegativeBtnClickListener.onClick(v);
                }
                // The negative button dismisses after its listener runs. The positive branch below
                // does not dismiss, so its listener must do that if needed.
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                break;
            case R.id.dialog_positive_btn:
                if (mPositiveBtnClickListener != null) {
                    mPositiveBtnClickListener.onClick(v);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Created on first use from the dialog's context, so custom layouts inflate with the dialog's
     * theme.
     */
    private void ensureInflater() {
        if (mInflater == null) {
            mInflater = LayoutInflater.from(mDialog.getContext());
        }
    }

}
