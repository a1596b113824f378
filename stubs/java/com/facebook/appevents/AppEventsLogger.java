// Stand-in for the Facebook SDK's AppEventsLogger, which is not served (the real one uploads
// events to Facebook): events and app activations are written to the Android log instead.
package com.facebook.appevents;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.facebook.FacebookSdk;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private final String packageName;

    private AppEventsLogger(Context context) {
        packageName = context.getPackageName();
    }

    public static void activateApp(Application application) {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(application);
        }
        Log.i(TAG, "activateApp " + application.getPackageName());
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context);
    }

    /** Writes e.g. "Gprd {deviceId=abc}" to the log. */
    public void logEvent(String eventName, Bundle parameters) {
        StringBuilder text = new StringBuilder(eventName).append(" {");
        if (parameters != null) {
            boolean first = true;
            for (String key : parameters.keySet()) {
                if (!first) {
                    text.append(", ");
                }
                text.append(key).append('=').append(parameters.get(key));
                first = false;
            }
        }
        text.append('}');
        Log.i(TAG, packageName + ": " + text);
    }
}
