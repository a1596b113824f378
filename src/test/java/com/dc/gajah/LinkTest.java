package com.dc.gajah;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dc.gajah.utils.CommonUtil;
import com.dc.gajah.utils.SharePrefUtil;

import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.util.ReflectionHelpers;

public class LinkTest extends AppCase {

    /**
     * Fakes the end of download id. It clears FileProvider's static path cache so a mapping built
     * in an earlier test is not reused, sets the shadow request's status, and broadcasts
     * ACTION_DOWNLOAD_COMPLETE with that id. It then idles the main looper so the app's receiver
     * has run before the caller inspects started activities.
     */
    static void complete(Activity a, long id, int status) {
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        shadowOf(shadowOf(a.getSystemService(DownloadManager.class)).getRequest(id)).setStatus(status);
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webLinksAppendAppParams() {
        Activity a = open(CommonWA.class);
        SharePrefUtil.saveString(a, "userId", "7");
        SharePrefUtil.saveString(a, "deviceId", "AA1");
        // The expected query in the order the app writes it: package name, version, the saved
        // userId, the AppId already held in preferences, then the saved deviceId.
        String q = "package_name=com.dc.gajah&pack_version=1.0.0&user_id=7&app_id=" + SharePrefUtil.getString(a, "AppId", "") + "&device_id=AA1";
        String page = server.url() + "/page/promo";
        // A URL without a query gets the parameters after ?. One that already has a query, like
        // a=1 below, gets them after &, for h5_inner and h5_outer alike.
        CommonUtil.click(a, "Promo", "gajah://h5_inner?url=" + page, 0);
        // The h5_inner intent is opened as a real CommonWA to check that the web view loads the
        // built URL and that the click's title fills the title bar.
        CommonWA web = open(CommonWA.class, nextStarted());
        assertEquals(page + "?" + q, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals("Promo", ((TextView) web.findViewById(R.id.tv_title_name)).getText());
        CommonUtil.click(a, "", "gajah://h5_inner?url=http://e.test/p?a=1", 0);
        assertEquals("http://e.test/p?a=1&" + q, nextStarted().getStringExtra("url"));
        // h5_outer gives the built URL to an ACTION_VIEW intent instead of starting CommonWA.
        CommonUtil.click(a, "", "gajah://h5_outer?url=http://e.test/p", 0);
        Intent i = nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("http://e.test/p?" + q, i.getDataString());
        CommonUtil.click(a, "", "gajah://h5_outer?url=http://e.test/p?a=1", 0);
        assertEquals("http://e.test/p?a=1&" + q, nextStarted().getDataString());
    }

    @Test
    public void appLinksOpenScreens() {
        Activity a = open(CommonWA.class);
        // Parallel arrays: link n must start screen to[n] with productsId ids[n], where -1 means
        // the intent carries no productsId. The assertNull after each click checks that it started
        // exactly one activity.
        String[] links = {"products/3", "products_third/4", "product_list", "home", "me"};
        Class<?>[] to = {ProductDetailA.class, ProductDetailA.class, HomeA.class, HomeA.class, OwnA.class};
        int[] ids = {3, 4, -1, -1, -1};
        for (int n = 0; n < links.length; n++) {
            CommonUtil.click(a, "", "gajah://" + links[n], 0);
            Intent i = nextStarted();
            assertEquals(to[n].getName(), i.getComponent().getClassName());
            assertEquals(ids[n], i.getIntExtra("productsId", -1));
            assertNull(nextStarted());
        }
    }

    @Test
    public void apkAsksPermissionThenDownloadsAndInstalls() {
        ProductDetailA a = open(ProductDetailA.class, new Intent().putExtra("productsId", 2));
        View btn = a.findViewById(R.id.ll_detail_btn);
        // The detail button becomes visible only after the product loads, so the click waits for
        // it.
        waitFor(() -> btn.getVisibility() == View.VISIBLE);
        btn.performClick();
        PermissionsRequest p = shadowOf(a).getLastRequestedPermission();
        // Without the storage right, the click only requests it with request code 1 and queues no
        // download.
        assertEquals(1, p.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, p.requestedPermissions);
        DownloadManager dm = a.getSystemService(DownloadManager.class);
        assertEquals(0, shadowOf(dm).getRequestCount());
        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Granting the right and replaying the result for code 1 makes the app enqueue the
        // download, which becomes request 0.
        a.onRequestPermissionsResult(1, p.requestedPermissions, new int[]{PERMISSION_GRANTED});
        DownloadManager.Request r = shadowOf(dm).getRequest(0);
        // The APK URL carries the same app parameters, and the file is saved under the APK's own
        // name.
        assertTrue(shadowOf(r).getUri().toString().startsWith(server.url() + "/apk/id_2.apk?package_name=com.dc.gajah&"));
        assertEquals("id_2.apk", shadowOf(r).getDestination().getLastPathSegment());
        // With installs from unknown sources already allowed, a successful download opens the
        // package installer on a FileProvider content URI.
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(true);
        complete(a, 0, DownloadManager.STATUS_SUCCESSFUL);
        Intent i = nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals("content://com.dc.gajah.fileprovider/download/id_2.apk", i.getDataString());
        assertEquals("application/vnd.android.package-archive", i.getType());
    }

    @Test
    public void installWithoutRightOpensSettingsAndFailureInstallsNothing() {
        Activity a = open(CommonWA.class);
        shadowOf(a.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Storage is granted up front so no permission request intervenes. The two clicks queue
        // two downloads, ids 0 and 1.
        String link = "gajah://apk_inner?url=" + server.url() + "/apk/id_5.apk";
        CommonUtil.click(a, "", link, 5);
        CommonUtil.click(a, "", link, 5);
        // The failed download, id 1, starts nothing. The successful one, id 0, finds installs not
        // allowed and opens that setting instead.
        complete(a, 1, DownloadManager.STATUS_FAILED);
        assertNull(nextStarted());
        complete(a, 0, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, nextStarted().getAction());
    }
}
