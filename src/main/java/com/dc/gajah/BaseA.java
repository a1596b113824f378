/*
 * Base class for the app's activities. onCreate hides the action bar, makes the status bar
 * translucent and registers a broadcast receiver, then calls the subclass's initView followed by
 * initData. Every activity built on it finishes when a "finshStartActivity" or "exitApp" broadcast
 * arrives, so one broadcast closes all open screens of this kind. The receiver is unregistered
 * again in onDestroy.
 */
package com.dc.gajah;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.dc.gajah.utils.StatusBarUtil;

import java.lang.ref.WeakReference;

public abstract class BaseA extends AppCompatActivity {

    private static String TAG = "BaseA";
    private MyHandler mHandler = new MyHandler(this);
    private InputMethodManager mMethodManager;
    private RelativeLayout mNoNetlayout;
    private FinishReceiver mFinishReceiver;
    private ClickCallback mClickCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached here for hideInputMethod, so calling hideInputMethod before onCreate would use a
        // null manager.
        mMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSupportActionBar returns null when the theme has no action bar, so this line needs a
        // theme that provides one.
        getSupportActionBar().hide();
        StatusBarUtil.setTranslucentStatus(this);
        initBroadCast();
        // initView must set the content view first, because initData, called next, may use the
        // views it looked up.
        initView();
        initData();
    }

    protected void initData() {
    }

    @Override
    public void startActivity(Intent intent){
        super.startActivity(intent);
    }

    protected abstract void initView();


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the single registerReceiver call in initBroadCast, so each instance unregisters
        // exactly once.
        unregisterReceiver(mFinishReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For HomeA and OwnA every key, back included, is reported unhandled without reaching the
        // default handling, so the back key does not close these screens.
        if (this instanceof HomeA || this instanceof OwnA) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void hideInputMethod(View view) {
        // The view only supplies the window token, so any view attached to this window works; flag
        // 0 hides the keyboard unconditionally.
        mMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private void initBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("finshStartActivity");
        filter.addAction("exitApp");
        mFinishReceiver = new FinishReceiver();
        registerReceiver(mFinishReceiver, filter);
    }

    private final class FinishReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Both actions only finish this activity, but every live instance receives the
            // broadcast, so sending either one closes all of them.
            if (action.equals("finshStartActivity")) {
                finish();
            }
            if (action.equals("exitApp")) {
                finish();
            }
        }
    }

    private class MyHandler extends Handler {

        private WeakReference<BaseA> wActivity;

        public MyHandler(BaseA activity) {
            wActivity = new WeakReference<BaseA>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    public interface ClickCallback {
        void onClick();
    }

    public void showNoNetView(ClickCallback callback) {
        mClickCallback = callback;
        // The callback is stored even when the layout is null or already visible, in which case
        // nothing else changes.
        if (mNoNetlayout != null && mNoNetlayout.getVisibility() == View.GONE) {
            mNoNetlayout.setVisibility(View.VISIBLE);
        }
    }

    public void showNoNetView() {
        // Shows the view again with whichever callback was stored last, by showNoNetView or
        // setNoNetCallbackListener.
        showNoNetView(mClickCallback);
    }

    public void setNoNetCallbackListener(ClickCallback callback) {
        mClickCallback = callback;
    }

    public void hideNoNetView() {
        if (mNoNetlayout != null && mNoNetlayout.getVisibility() == View.VISIBLE) {
            mNoNetlayout.setVisibility(View.GONE);
        }
    }
}
