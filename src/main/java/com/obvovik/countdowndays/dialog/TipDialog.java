/*
 * Shows a confirm-or-cancel prompt, reports the choice through OnConfirmListener as true for the
 * ok button and false for cancel, then dismisses itself. The with-methods only store strings, and
 * initViews copies them into the views during onCreate, so they take effect only if called before
 * the dialog is first shown.
 */
package com.obvovik.countdowndays.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obvovik.countdowndays.R;

public class TipDialog extends Dialog implements View.OnClickListener {


    private OnConfirmListener listener;
    private String titleText;
    private String contentText;
    private String okText;
    private String cancelText;

    private TextView okView;
    private TextView cancelView;
    private TextView titleView;
    private TextView contentView;


    /**
     * listener may be null, and then the buttons just close the dialog.
     */
    public TipDialog(Context context, int themeResId, OnConfirmListener listener) {
        super(context, themeResId);
        this.listener = listener;


    }


    /**
     * 初始化视图
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tipe_title);
        contentView = (TextView) findViewById(R.id.tipe_content);
        okView = (TextView) findViewById(R.id.tipe_ok);
        okView.setOnClickListener(this);
        cancelView = (TextView) findViewById(R.id.cancel);
        cancelView.setOnClickListener(this);
        // Each text is applied only when it is non-empty and its view exists in the layout, so
        // blank values keep the layout's defaults.
        if (!TextUtils.isEmpty(titleText) && titleView != null) {
            titleView.setText(titleText);
        }
        if (!TextUtils.isEmpty(contentText) && contentView != null) {
            contentView.setText(contentText);
        }
        if (!TextUtils.isEmpty(okText) && okView != null) {
            okView.setText(okText);
        }
        if (!TextUtils.isEmpty(cancelText) && cancelView != null) {
            cancelView.setText(cancelText);
        }

    }

    public TipDialog withContent(String content) {
        this.contentText = content;
        return this;
    }
    public TipDialog withCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Closing with the back button or an outside touch skips this method, so the listener is
        // not told in those cases.
        switch (v.getId()) {
            case R.id.tipe_ok:
                if (listener != null) {
                    listener.onConfirm(true);
                }
                break;
            case R.id.cancel:
                if (listener != null) {
                    listener.onConfirm(false);
                }
                break;
            default:
                // Clicks from any other view leave the dialog open.
                return;
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The content view must be set before initViews looks up views in it.
        setContentView(R.layout.dailog_tipe);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initViews();
    }

    public interface OnConfirmListener {
        void onConfirm(boolean ok);
    }


}
