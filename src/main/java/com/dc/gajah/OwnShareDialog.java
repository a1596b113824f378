/*
 * A dialog with share and cancel rows that passes each tap to a caller-supplied ClickListener
 * instead of acting on it itself. The caller sets the listener, and onCreate inflates the layout,
 * finds both rows and registers this dialog as their click handler.
 */
package com.dc.gajah;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

public class OwnShareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private LinearLayout mLlCancel;
    private LinearLayout mLlShare;
    private ClickListener mClickListener;

    public OwnShareDialog(Context context) {
        // The one-argument constructor applies the customer_dialog style; the two-argument one
        // lets the caller choose a theme.
        super(context,R.style.customer_dialog);
        mContext = context;
    }

    public OwnShareDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected OwnShareDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // Views are found before listeners are set, because setListener uses the rows that
        // initView assigns.
        initView();
        setListener();
        initData();
    }

    private void initView(){
        mLlCancel = findViewById(R.id.ll_cancel);
        mLlShare = findViewById(R.id.ll_share);
    }

    private void initData(){

    }

    private void setListener(){
        mLlShare.setOnClickListener(this);
        mLlCancel.setOnClickListener(this);
    }

    public void setClickListener(ClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        // The argument is ignored: this dialog is never cancelled by a tap outside it, whatever
        // the caller passes.
        super.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_share:
                // With no listener set, taps on either row do nothing, and the dialog never
                // dismisses itself.
                if (null != mClickListener) {
                    mClickListener.onClickShare();
                }
                break;
            case R.id.ll_cancel:
                if (null != mClickListener) {
                    mClickListener.onClickClose();
                }
                break;
        }
    }


    public interface ClickListener{
        void onClickShare();
        void onClickClose();
    }
}
