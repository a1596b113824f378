/*
 * Shows a splash screen for five seconds, then opens HomeA; tapping the image opens HomeA early,
 * passing the ad's title and link. While the countdown runs it fetches an ad from the server and
 * shows its image if one arrives. On first run it stores a device id under the "deviceId"
 * preference. The id comes from the phone's IMEI, MEID or legacy device id when READ_PHONE_STATE
 * is held, and otherwise from a hash of build properties. The countdown in field time is shared:
 * it starts once the id question is settled, and a tap or onDestroy cancels it.
 */
package com.dc.gajah;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dc.gajah.modelbean.SplashModel;
import com.dc.gajah.utils.CommonUtil;
import com.dc.gajah.utils.HttpUtils;
import com.dc.gajah.utils.JsonUtil;
import com.dc.gajah.utils.SecurityUtil;
import com.dc.gajah.utils.SharePrefUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class SplashAct extends BaseA {
    private ImageView mSplashIv;
    /**
     * Title and link of the first ad entry; both stay null until getSplash succeeds, so an early
     * tap sends null extras.
     */
    private String jumpTitle;
    private String jumpUrl;
    private TimeCount time;

    @Override
    protected void initView() {
        setContentView(R.layout.a_splash);
        mSplashIv = findViewById(R.id.splash_iv);
    }

    @Override
    protected void initData() {
        // 5000 ms in total with 1000 ms ticks; only onFinish does anything, so the splash lasts
        // five seconds.
        time = new TimeCount(5000, 1000);
        // With a stored id the countdown starts here. Otherwise getTelephonyId starts it when the
        // phone permission is already held, or onRequestPermissionsResult starts it after the
        // prompt.
        if (!TextUtils.isEmpty(SharePrefUtil.getString(this, "deviceId", ""))) {
            time.start();
        } else {
            getDeviceId(this);
        }
        // A tap cancels the countdown first, so onFinish cannot open a second HomeA after this
        // one.
        mSplashIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                time.cancel();
                Intent intent = new Intent(SplashAct.this, HomeA.class);
                intent.putExtra("splashClick", true);
                intent.putExtra("title", jumpTitle);
                intent.putExtra("url", jumpUrl);
                startActivity(intent);
                finish();
            }
        });
        // The ad request runs alongside the countdown and nothing waits for it; a slow answer
        // simply arrives after the move home.
        getSplash();
    }

    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        /**
         * Empty: the ticks drive no display.
         */
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            goHome();
        }
    }

    //请求闪屏图片
    private void getSplash() {
        // The ad request is a GET with type=1 as its only parameter, and nothing retries it on
        // failure.
        HttpParams params = new HttpParams();
        params.put("type", 1);
        HttpUtils.getDataByGet(this, "/api/v1/ads", params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    // Expects a numeric code field in the body; 200 means success, and any other
                    // value shows the server's msg text.
                    int code = Integer.parseInt(JsonUtil.getFieldValue(response.body(), "code"));
                    if (code == 200) {
                        SplashModel splashModel = JsonUtil.parseJsonToBean(response.body(), SplashModel.class);
                        // Only the first entry is used, and only when it has a non-empty
                        // image_url; an empty list or a missing image leaves the image view and
                        // the jump fields as they were.
                        if (splashModel.data != null && splashModel.data.size() > 0 && !TextUtils.isEmpty(splashModel.data.get(0).image_url)) {
                            CommonUtil.loadImg(GApplication.getInstance(), mSplashIv, splashModel.data.get(0).image_url, null);
                            jumpTitle = splashModel.data.get(0).title;
                            jumpUrl = splashModel.data.get(0).JumpUrl;
                            mSplashIv.setVisibility(View.VISIBLE);
                        }
                    } else {
                        CommonUtil.toast(SplashAct.this, JsonUtil.getFieldValue(response.body(), "msg"));
                    }
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // Any request error shows the literal text "timeout"; the countdown keeps running,
                // so the app still goes home.
                CommonUtil.toast(SplashAct.this, "timeout");
            }
        });
    }

    private void goHome() {
        // Opened without extras, unlike the tap path, so HomeA gets no splashClick flag.
        startActivity(new Intent(this, HomeA.class));
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A splash left before the countdown ends opens no home.
        time.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1 is handled; other codes neither retry the id nor start the
        // countdown.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                // For each grant, getDeviceId runs again and replaces the stored hash-based id
                // with the telephony one when that can be read; getTelephonyId also starts the
                // countdown here.
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    getDeviceId(this);
                }
            }

            // Runs whether or not permission was granted, so a denial still leads home after five
            // seconds and keeps the "BB" id stored earlier.
            time.start();
        }
    }

    /**
     * First called from initData: without permission, getTelephonyId requests it and returns "",
     * so a "BB" id is saved at once, and a later grant overwrites it, e.g. an IMEI of 12345
     * becomes "AA12345".
     */
    public void getDeviceId(Activity context) {
        String id = getTelephonyId(context);
        // The prefix records the source: "AA" for a telephony id, "BB" for the MD5 of fifteen
        // concatenated Build fields, so the same device and system build give the same hash.
        SharePrefUtil.saveString(context, "deviceId", TextUtils.isEmpty(id) ? "BB" + SecurityUtil.md5(Build.ID + Build.DISPLAY + Build.PRODUCT + Build.DEVICE + Build.BOARD + Build.MANUFACTURER + Build.BRAND + Build.MODEL + Build.BOOTLOADER + Build.HARDWARE + Build.TYPE + Build.TAGS + Build.FINGERPRINT + Build.HOST + Build.USER) : "AA" + id);
    }

    public String getTelephonyId(Activity context) {
        try {
            TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            // The countdown starts before any id is read, so a failed read still leads home.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                time.start();
                // From API 26 the IMEI is tried, then the MEID; if both are empty the method falls
                // through and returns "".
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    String imei = phoneMgr.getImei();
                    if (!TextUtils.isEmpty(imei)) {
                        return imei;
                    }

                    String meid = phoneMgr.getMeid();
                    if (!TextUtils.isEmpty(meid)) {
                        return meid;
                    }
                } else {
                    // Below API 26 the legacy id is returned as is, even null; getDeviceId's
                    // TextUtils.isEmpty treats null as empty.
                    return phoneMgr.getDeviceId();
                }
            } else {
                // Nothing is started on this path; the countdown waits for
                // onRequestPermissionsResult.
                CommonUtil.obtainPermission(context, new String[]{Manifest.permission.READ_PHONE_STATE}, "Akses izin telepon");
            }

        } catch (Exception e) {
            // Any exception, such as a SecurityException from the id getters, is logged, and the
            // empty result sends getDeviceId to the hash fallback.
            e.printStackTrace();
        }
        return "";
    }
}
