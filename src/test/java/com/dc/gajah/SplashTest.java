/*
 * Tests SplashAct. It covers the READ_PHONE_STATE request on first launch and the device id saved
 * to the gajah preferences: AA plus the IMEI when allowed, otherwise BB plus an MD5 of Build
 * fields. It also covers the ad shown when the server answers, and the move to HomeA five seconds
 * after the count starts. splash and answer set t0, the uptime at which that count starts, and
 * homeAfter5s measures from it.
 */
package com.dc.gajah;

import static android.Manifest.permission.READ_PHONE_STATE;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.View;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class SplashTest extends AppCase {
    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs = app.getSharedPreferences("gajah", 0);
    /**
     * Uptime in ms at which the five-second wait is expected to start. splash() sets it, and
     * answer() sets it again.
     */
    long t0;

    void imei() {
        shadowOf(app.getSystemService(TelephonyManager.class)).setImei("356938035643809");
    }

    void answer(SplashAct s, int result) {
        PermissionsRequest p = shadowOf(s).getLastRequestedPermission();
        assertArrayEquals(new String[]{READ_PHONE_STATE}, p.requestedPermissions);
        // Granting in the shadow makes later permission checks agree with the result being
        // replayed.
        if (result == PERMISSION_GRANTED) shadowOf(app).grantPermissions(READ_PHONE_STATE);
        // The wait restarts from the answer, so t0 is taken just before replaying it.
        t0 = SystemClock.uptimeMillis();
        s.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, new int[]{result});
        // Drops one started intent, if there is one, so later nextStarted calls begin after it.
        nextStarted();
    }

    SplashAct splash() {
        t0 = SystemClock.uptimeMillis();
        return open(SplashAct.class);
    }

    void homeAfter5s(SplashAct s) {
        // Runs the clock to 4990 ms after t0 and checks nothing has started, then runs 10 ms more,
        // to 5000 ms, where HomeA must start. For example, t0 = 1000 with uptime now at 1200 gives
        // a first step of 4790 ms.
        pass(Duration.ofMillis(t0 + 4990 - SystemClock.uptimeMillis()));
        assertNull(nextStarted());
        pass(Duration.ofMillis(10));
        assertEquals(HomeA.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void launch() {
        String appId = prefs.getString("AppId", "");
        // An AppId of 36 characters, the length of a dashed UUID, is already stored, and calling
        // onCreate again keeps it.
        assertEquals(36, appId.length());
        app.onCreate();
        assertEquals(appId, prefs.getString("AppId", ""));

        imei();
        SplashAct s = splash();
        answer(s, PERMISSION_GRANTED);
        assertEquals("AA356938035643809", prefs.getString("deviceId", ""));
        View ad = s.findViewById(R.id.splash_iv);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        homeAfter5s(s);
    }

    @Test
    public void deniedAndOffline() {
        // With the server stopped and the permission denied, the id falls back to BB plus the
        // Build hash, a timeout toast appears and the ad stays hidden. HomeA still opens at five
        // seconds.
        server.stop();
        SplashAct s = splash();
        answer(s, PERMISSION_DENIED);
        assertEquals("BB" + DigestUtils.md5Hex(Build.ID + Build.DISPLAY + Build.PRODUCT + Build.DEVICE + Build.BOARD
                + Build.MANUFACTURER + Build.BRAND + Build.MODEL + Build.BOOTLOADER + Build.HARDWARE + Build.TYPE
                + Build.TAGS + Build.FINGERPRINT + Build.HOST + Build.USER), prefs.getString("deviceId", ""));
        waitFor(() -> "timeout".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, s.findViewById(R.id.splash_iv).getVisibility());
        homeAfter5s(s);
    }

    @Test
    public void laterLaunches() {
        imei();
        shadowOf(app).grantPermissions(READ_PHONE_STATE);
        SplashAct s = splash();
        // Later launches, with the right already granted or already denied, request nothing. With
        // the right granted, the id is again AA plus the IMEI.
        assertNull(shadowOf(s).getLastRequestedPermission());
        assertEquals("AA356938035643809", prefs.getString("deviceId", ""));
        homeAfter5s(s);

        shadowOf(app).denyPermissions(READ_PHONE_STATE);
        s = splash();
        assertNull(shadowOf(s).getLastRequestedPermission());
        homeAfter5s(s);

        // back during the countdown leaves the app, and home does not open after it
        ActivityController<SplashAct> c = Robolectric.buildActivity(SplashAct.class).setup();
        c.get().onBackPressed();
        c.pause().stop().destroy();
        pass(Duration.ofSeconds(6));
        assertNull(nextStarted());
    }

    @Test
    public void adTap() {
        SplashAct s = splash();
        answer(s, PERMISSION_DENIED);
        View ad = s.findViewById(R.id.splash_iv);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        ad.performClick();
        Intent i = nextStarted();
        // Tapping the ad finishes the splash with an intent carrying splashClick, the ad's title
        // and its link. No second start follows six seconds later.
        assertTrue(i.getBooleanExtra("splashClick", false));
        assertEquals("Selamat datang di Gajah", i.getStringExtra("title"));
        assertEquals("gajah://products/1", i.getStringExtra("url"));
        assertTrue(s.isFinishing());
        pass(Duration.ofSeconds(6));
        assertNull(nextStarted());

        open(HomeA.class, i);
        Intent d = nextStarted();
        assertEquals(ProductDetailA.class.getName(), d.getComponent().getClassName());
        assertEquals(1, d.getIntExtra("productsId", -1));
    }
}
