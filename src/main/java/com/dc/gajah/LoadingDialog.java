/*
 * A title-less dialog that shows the dialog_loading layout, using the customer_dialog style unless
 * another theme is given. show and dismiss check isShowing first, so extra calls do nothing:
 * HomeA's requests can each call dismiss, and a refresh can call show while the dialog is already
 * up.
 */
package com.dc.gajah;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

public class LoadingDialog extends Dialog {
    private Context mContext;
    private LayoutInflater mInflater;
    private AnimationDrawable AniDraw;

    public LoadingDialog(Context context) {
        super(context, R.style.customer_dialog);
        this.mContext = context;
        initView();
    }

    public LoadingDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
        initView();
    }

    protected LoadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mContext = context;
        initView();
    }

    @Override
    public void show() {
        if (!isShowing()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            super.dismiss();
        }
    }

    private void initView() {
        // Must come before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.dialog_loading, null);
        setContentView(view);

    }
}
