/*
 * A dialog, styled with customer_dialog by default, that shows a title and one button and reports
 * the button's tap to a ClickListener. The title must be set before the dialog is first shown,
 * because onCreate is the only place that copies it into the view.
 */
package com.dc.gajah;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private String mTitle;
    private String mDesc;
    private String mVersion;
    private TextView mTvTitle;
    private LinearLayout mLlBtn;
    private UpdateDialog.ClickListener mClickListener;

    public UpdateDialog(Context context) {
        super(context, R.style.customer_dialog);
        mContext = context;
    }

    public UpdateDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        // initView must run first, because setListener and initData use the views it finds.
        initView();
        setListener();
        initData();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_title);
        mLlBtn = findViewById(R.id.ll_btn);
    }

    private void setListener() {
        mLlBtn.setOnClickListener(this);
    }

    private void initData() {
        if(mTitle != null){
            mTvTitle.setText(mTitle);
        }

    }

    /**
     * This overload takes String, so Dialog's own setTitle(CharSequence) still handles
     * CharSequence arguments and bypasses this field; a call after onCreate changes nothing on
     * screen.
     */
    public void setTitle(String title) {
        mTitle = title;
    }

    public void setClickListener(UpdateDialog.ClickListener listener) {
        mClickListener = listener;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // The argument is ignored, so tapping outside never cancels this dialog.
        super.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.ll_btn:
                // The dialog does not dismiss itself; the listener has to, and with no listener
                // set the tap does nothing.
                if (mClickListener != null)
                    mClickListener.onClickClose();
                break;
        }
    }

    public interface ClickListener {

        void onClickClose();

    }
}
