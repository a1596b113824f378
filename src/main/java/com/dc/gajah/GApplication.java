/*
 * Application entry point: it records itself as the shared instance, starts Facebook app-event
 * logging, and on first launch stores a generated id under "AppId" in shared preferences.
 */
package com.dc.gajah;

import android.app.Application;
import android.text.TextUtils;

import com.dc.gajah.utils.CommonUtil;
import com.dc.gajah.utils.SharePrefUtil;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

public class GApplication extends Application{
    private static GApplication mInstance;

    public static GApplication getInstance(){
        if (mInstance == null){
            mInstance = new GApplication();
        }
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        FacebookSdk.isInitialized();
        AppEventsLogger.activateApp(this);
        String appId = SharePrefUtil.getString(getApplicationContext(), "AppId", "");
        // The id is written only when it is missing or empty, so it stays the same across
        // launches.
        if (TextUtils.isEmpty(appId)){
            SharePrefUtil.saveString(getApplicationContext(), "AppId", CommonUtil.getUUID());
        }
    }
}
