// Stand-in for the Facebook SDK's FacebookSdk, which is not served (the real one talks to
// Facebook's servers and needs an app id this app lacks): it only remembers that it was set up.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
