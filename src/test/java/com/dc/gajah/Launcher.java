/*
 * Runs the app from its launcher intent to a filled home screen. It prints the launched class, the
 * granted permissions, the splash ad, home's banner titles with their jump URLs, and each product
 * row's name, amount and rate.
 */
package com.dc.gajah;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dc.gajah.modelbean.SplashModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

/**
 * The README's start: launches the app through the manifest's launcher entry against the API
 * stand-in, answers the phone-permission prompt, lets the splash run out and prints home.
 */
public class Launcher extends AppCase {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("API stand-in: " + server.url());
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class comes from the manifest's launcher entry through PackageManager, so the run
        // starts whichever activity the manifest marks as the launcher.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(type, launch).setup().get();
        System.out.println("Launched " + type.getSimpleName());

        // The splash asks for permissions on start. The grant is given to the shadow application
        // first and then delivered as the result, so the splash sees the permissions as held when
        // it continues.
        ShadowActivity.PermissionsRequest prompt = shadowOf(splash).getLastRequestedPermission();
        shadowOf(app).grantPermissions(prompt.requestedPermissions);
        splash.onRequestPermissionsResult(prompt.requestCode, prompt.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        System.out.println("Granted " + String.join(", ", prompt.requestedPermissions));
        View ad = splash.findViewById(R.id.splash_iv);
        waitFor(() -> ad.getVisibility() == View.VISIBLE);
        System.out.println("Splash ad shown");

        pass(Duration.ofSeconds(5));
        // After the five seconds of looper time, the splash has started home, and nextStarted
        // carries that intent.
        Intent next = nextStarted();
        HomeA home = Robolectric.buildActivity(HomeA.class, next).setup().get();
        ListView list = home.findViewById(R.id.lv_selectiveLoan);
        View banner = home.findViewById(R.id.rl_banner);
        waitFor(() -> list.getAdapter().getCount() > 0 && banner.getVisibility() == View.VISIBLE);
        System.out.println("Home banners:");
        // banners, bannerTitle and bannerUrl are private fields of HomeA, read by reflection. When
        // the banner list is empty, the single banner's title and link are printed instead.
        List<SplashModel.Data> banners = ReflectionHelpers.getField(home, "banners");
        if (banners.isEmpty()) {
            System.out.println("  " + ReflectionHelpers.getField(home, "bannerTitle") + " -> " + ReflectionHelpers.getField(home, "bannerUrl"));
        }
        for (SplashModel.Data data : banners) {
            System.out.println("  " + data.title + " -> " + data.JumpUrl);
        }
        System.out.println("Home products:");
        // Rows are built from the adapter rather than read from the ListView's children, so rows
        // that would be off screen are printed too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println("  " + ((TextView) row.findViewById(R.id.tv_name)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.tv_kredit_count)).getText()
                    + " | " + ((TextView) row.findViewById(R.id.tv_kredit_rate)).getText());
        }
    }
}
