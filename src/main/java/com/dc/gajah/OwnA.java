/*
 * Shows the personal center screen, whose rows open the login, records and settings screens or a
 * share panel. The share panel is a layout inside this screen that is shown and hidden in place.
 * Its share row builds a Facebook link post from the app name, a fixed description and the
 * apk_download_url preference, then shows it through ShareDialog. Share results come back through
 * onActivityResult, which passes request code 273 to the CallbackManager so facebookCallback can
 * toast success, cancel or error. onResume shows the stored mobile number once LoginA has set
 * isLogin.
 */
package com.dc.gajah;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.gajah.utils.CommonUtil;
import com.dc.gajah.utils.SharePrefUtil;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class OwnA extends BaseA implements View.OnClickListener {

    private TextView mTvTitleName;
    private LinearLayout mLlBack;
    private RelativeLayout mRlLogin;
    private TextView mTvName;
    private ImageView mIvIcon;
    private RelativeLayout mRlAplikasi;
    private RelativeLayout mRlBagikan;
    private RelativeLayout mRlTentang;
    private RelativeLayout mRlShare;
    private LinearLayout mLlCancel;
    private LinearLayout mLlShare;


    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    /**
     * This code is used both to register the share callback and to filter onActivityResult; the
     * two must stay equal for results to reach facebookCallback.
     */
    private int SHARE_REQUEST_CODE = 273;

    /**
     * Each share outcome only shows a toast; nothing is stored.
     */
    private FacebookCallback facebookCallback = new FacebookCallback() {
        @Override
        public void onSuccess(Object o) {
            CommonUtil.toast(OwnA.this, "Bagikan kesuksesan!");
        }

        @Override
        public void onCancel() {
            CommonUtil.toast(OwnA.this, "Batalkan berbagi!");
        }

        @Override
        public void onError(FacebookException e) {
            CommonUtil.toast(OwnA.this, "Gagal berbagi!");
        }
    };


    @Override
    protected void initView() {
        setContentView(R.layout.a_own);
        mTvTitleName = findViewById(R.id.tv_title_name);
        mTvTitleName.setText("Pusat individu");

        mLlBack = findViewById(R.id.ll_title_back);
        mRlLogin = findViewById(R.id.rl_login);
        mTvName = findViewById(R.id.tv_ownName);
        mIvIcon = findViewById(R.id.iv_ownIcon);
        mRlAplikasi = findViewById(R.id.rl_aplikasi);
        mRlBagikan = findViewById(R.id.rl_bagikan);
        mRlTentang = findViewById(R.id.rl_tentang);
        mRlShare = findViewById(R.id.rl_share);
        mLlCancel = findViewById(R.id.ll_cancel);
        mLlShare = findViewById(R.id.ll_share);
    }

    @Override
    protected void initData() {
        mRlLogin.setOnClickListener(this);
        mRlAplikasi.setOnClickListener(this);
        mRlBagikan.setOnClickListener(this);
        mRlTentang.setOnClickListener(this);
        mLlCancel.setOnClickListener(this);
        mLlShare.setOnClickListener(this);
        mLlBack.setOnClickListener(this);
        // The SDK is initialized before the CallbackManager and ShareDialog are created, and the
        // dialog is then bound to facebookCallback under SHARE_REQUEST_CODE.
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, facebookCallback, SHARE_REQUEST_CODE);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.rl_login:
                startActivity(new Intent(this, LoginA.class));
                break;
            case R.id.rl_aplikasi:
                startActivity(new Intent(this, RecordA.class));
                break;
            case R.id.rl_bagikan:
                // The share panel is a view in this layout, not a separate dialog; ll_cancel hides
                // it again.
                mRlShare.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_share:
                share();
                break;
            case R.id.ll_cancel:
                mRlShare.setVisibility(View.GONE);
                break;
            case R.id.rl_tentang:
                startActivity(new Intent(this, SettingA.class));
                break;
        }
    }

    /**
     * 分享
     */
    private void share() {

        // If the device cannot show a link share, the method does nothing and shows no message.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // The link comes from the apk_download_url preference, so the shared URL is whatever
            // value was stored there before.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(getResources().getString(R.string.app_name))
                    .setContentDescription(
                            "Pinjaman pribadi yang lebih cepat, Anda dapat meminjam dengan ponsel, klik tautan untuk mendapatkan uang")
                    .setContentUrl(Uri.parse(SharePrefUtil.getString(this, "apk_download_url", "")))
                    .build();

            shareDialog.show(linkContent);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with the share request code go to the CallbackManager; results with any
        // other request code are not handled here.
        if (SHARE_REQUEST_CODE == requestCode) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so the name updates right after LoginA finishes;
        // when isLogin is false the text stays as it is.
        if (SharePrefUtil.getBoolean(this, "isLogin", false)) {
            mTvName.setText(SharePrefUtil.getString(this, "mobile", ""));
        }
    }
}
