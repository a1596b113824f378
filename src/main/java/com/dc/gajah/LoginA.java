/*
 * Runs a login screen where the user enters a phone number, requests a verification code and then
 * logs in with that code. A text watcher recolors the code and login buttons as the number passes
 * or fails RegularUtil.isPhone, and it toggles whether login can be clicked. A successful code
 * request starts TimeCount, which locks the code button for about a minute. A successful login
 * writes the token, mobile, user id and isLogin flag to shared preferences and closes the screen.
 * The agreement row fetches text from the server and opens it in CommonWA, and onDestroy cancels
 * the timer.
 */
package com.dc.gajah;

import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dc.gajah.modelbean.LoginModel;
import com.dc.gajah.utils.CommonUtil;
import com.dc.gajah.utils.HttpUtils;
import com.dc.gajah.utils.JsonUtil;
import com.dc.gajah.utils.RegularUtil;
import com.dc.gajah.utils.SharePrefUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.TreeMap;

public class LoginA extends BaseA implements View.OnClickListener {

    private EditText mEtPhone;
    private EditText mEtCode;
    private TextView mTvCode;
    private TextView mTvLogin;
    private TextView mTvTitleName;
    private LinearLayout mLlBack;
    private LinearLayout mLlAgreeRule;
    /**
     * Counts down the wait before another code can be requested; it is created once in initData
     * and started after each successful code request.
     */
    private TimeCount time;
    private LoadingDialog loadingDialog;
    private LinearLayout mLlNormal;
    private LinearLayout mLlError;

    @Override
    protected void initView() {
        setContentView(R.layout.a_login);
        mTvTitleName = findViewById(R.id.tv_title_name);
        mLlBack = findViewById(R.id.ll_title_back);
        mEtPhone = findViewById(R.id.et_phone);
        mEtCode = findViewById(R.id.et_code);
        mTvCode = findViewById(R.id.tv_code);
        mTvLogin = findViewById(R.id.tv_login);
        mLlAgreeRule = findViewById(R.id.ll_agreeRule);
        mLlNormal = findViewById(R.id.ll_normal);
        mLlError = findViewById(R.id.ll_error);
    }

    @Override
    protected void initData() {
        // The timer runs for 60000 ms and ticks every 1000 ms, so the code button stays locked for
        // about 60 seconds and its label changes once a second.
        time = new TimeCount(60000, 1000);
        loadingDialog = new LoadingDialog(this);
        mLlBack.setOnClickListener(this);
        mTvCode.setOnClickListener(this);
        mTvLogin.setOnClickListener(this);
        mLlAgreeRule.setOnClickListener(this);
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Runs after every edit of the phone field, deletions included, so the button colors
            // match the full current text.
            @Override
            public void afterTextChanged(Editable editable) {
                if (RegularUtil.isPhone(editable.toString())) {
                    mTvCode.setBackgroundColor(Color.parseColor("#F5A623"));
                    mTvLogin.setBackgroundColor(Color.parseColor("#F5A623"));
                    // Only the login button's clickability changes here; the code button is just
                    // recolored, and getCode makes its own check of the number.
                    mTvLogin.setClickable(true);
                } else {
                    mTvCode.setBackgroundColor(Color.parseColor("#ededed"));
                    mTvLogin.setBackgroundColor(Color.parseColor("#ededed"));
                    mTvLogin.setClickable(false);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.tv_code:
                getCode();
                break;
            case R.id.tv_login:
                login();
                break;
            case R.id.ll_agreeRule:
                rule();
                break;
        }
    }

    /**
     * 申请条款
     */
    private void rule() {
        // The agreement is requested by GET, with the app's package name as its only parameter.
        HttpParams params = new HttpParams();
        params.put("PackageName", "com.dc.gajah");
        HttpUtils.getDataByGet(this, "/api/v1/registered", params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // An empty body opens nothing; otherwise the raw body becomes the content extra of
                // CommonWA, under a fixed title.
                if (!TextUtils.isEmpty(response.body())) {
                    Intent intent = new Intent(LoginA.this, CommonWA.class);
                    intent.putExtra("title", "Perjanjian Pendaftaran Platform Gajah");
                    intent.putExtra("content", response.body());
                    startActivity(intent);
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Every request failure shows the same fixed toast, whatever the cause.
                CommonUtil.toast(LoginA.this, "timeout");
            }
        });
    }

    /**
     * 登录
     */
    private void login() {
        // The dialog is shown before validation, so each later exit must dismiss it: the
        // empty-code return, the end of onSuccess, and onError.
        loadingDialog.show();
        if (TextUtils.isEmpty(mEtCode.getText().toString())) {
            CommonUtil.toast(this, "Silakan isi kode verifikasi");
            loadingDialog.dismiss();
            return;
        }
        // A TreeMap keeps the keys sorted, so they come out as captcha, country_code, mobile.
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("captcha", mEtCode.getText().toString());
        params.put("mobile", mEtPhone.getText().toString());
        // The country code is a fixed separate field; the phone number is sent exactly as typed,
        // without it.
        params.put("country_code", "+62");
        HttpUtils.getDataByPost(LoginA.this, "/api/v1/login", params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    // The body's code field decides the outcome: only 200 counts as success, and
                    // any other value shows the body's msg field as a toast.
                    if (Integer.parseInt(JsonUtil.getFieldValue(response.body(), "code")) == 200) {
                        LoginModel loginModel = JsonUtil.parseJsonToBean(response.body(), LoginModel.class);
                        // The token, mobile and user id are stored before the isLogin flag;
                        // OwnA.onResume reads isLogin and mobile from the same preferences when
                        // the user returns to it.
                        SharePrefUtil.saveString(LoginA.this, "token", loginModel.data.token);
                        SharePrefUtil.saveString(LoginA.this, "mobile", loginModel.data.mobile);
                        // The numeric id is saved as text, converted by string concatenation.
                        SharePrefUtil.saveString(LoginA.this, "userId", loginModel.data.id + "");
                        SharePrefUtil.saveBoolean(LoginA.this, "isLogin", true);
                        finish();
                    } else {
                        CommonUtil.toast(LoginA.this, JsonUtil.getFieldValue(response.body(), "msg"));
                    }
                }
                // Runs after every reply that reaches onSuccess, empty body included, so the
                // dialog closes whether or not login succeeded.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonUtil.toast(LoginA.this, "timeout");
                loadingDialog.dismiss();
                // A failed request hides the normal layout and shows the error layout in its
                // place.
                mLlNormal.setVisibility(View.GONE);
                mLlError.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Rejects numbers shorter than 8 characters or not starting with 8: 81234567 passes,
        // 08123456789 fails on its leading 0, and 8123456 fails on length. The length test comes
        // first, so substring(0, 1) is never reached on an empty field.
        if (mEtPhone.getText().toString().length() < 8 || (!mEtPhone.getText().toString().substring(0, 1).equals("8"))) {
            CommonUtil.toast(this, "Masukkan nomor telepon dengan benar");
            return;
        }
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("mobile", mEtPhone.getText().toString());
        params.put("country_code", "+62");
        HttpUtils.getDataByPost(LoginA.this, "/api/v1/send/verification", params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    if (Integer.parseInt(JsonUtil.getFieldValue(response.body(), "code")) == 200) {
                        // The countdown starts only when the server answers with code 200; any
                        // other answer leaves the button clickable and shows no message.
                        time.start();
                        CommonUtil.toast(LoginA.this, "Telah dikirim");
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonUtil.toast(LoginA.this, "timeout");
            }
        });
    }

    /**
     * As an inner class, it writes straight to the activity's mTvCode to show the remaining
     * seconds and to lock or unlock the button.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * When the wait ends, the button is enabled again, with a resend label and the active
         * color.
         */
        @Override
        public void onFinish() {
            mTvCode.setText("Kirim ulang");
            mTvCode.setClickable(true);
            mTvCode.setBackgroundColor(Color.parseColor("#F5A623"));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Clickability is reset on every tick, so the button stays disabled for the whole
            // wait.
            mTvCode.setClickable(false);
            // Integer division drops the fraction, so 45800 ms remaining is shown as 45s.
            mTvCode.setText(millisUntilFinished / 1000 + "s");
            mTvCode.setBackgroundColor(Color.parseColor("#ededed"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks, so the timer no longer changes views of a destroyed
        // activity.
        time.cancel();
    }

}
