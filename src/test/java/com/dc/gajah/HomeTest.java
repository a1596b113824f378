/*
 * Drives the home screen against the local ApiServer. It covers product paging by pull-up, refresh
 * by pull-down, banners, row taps with their event logs and storage permission, and the back key.
 * serve restarts the server on an edited copy of stubs/api/data.json and repoints gajah.url.
 * settle waits until OkGo has no call running and the main looper is idle, and each count is read
 * only after it.
 */
package com.dc.gajah;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jude.rollviewpager.RollPagerView;
import com.lzy.okgo.OkGo;

import apistub.ApiServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.function.Consumer;

public class HomeTest extends AppCase {
    /**
     * This is the preferences file that SharePrefUtil writes, read directly to check what the
     * screen saved.
     */
    SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("gajah", 0);
    HomeA home;
    ListView list;
    View refresh;

    void home() {
        home = open(HomeA.class);
        list = home.findViewById(R.id.lv_selectiveLoan);
        refresh = home.findViewById(R.id.mrl_refreshLayout);
        settle();
    }

    static void settle() {
        // until no reply is on its way nor waiting on the main looper
        waitFor(() -> OkGo.getOkHttpClient().dispatcher().runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /**
     * Applies edit to the parsed data.json and writes the result to a temp file that is deleted
     * when the JVM exits.
     */
    void serve(Consumer<JsonObject> edit) throws Exception {
        JsonObject data = JsonParser.parseString(Files.readString(Path.of("stubs/api/data.json"))).getAsJsonObject();
        edit.accept(data);
        Path file = Files.createTempFile("data", ".json");
        Files.writeString(file, data.toString());
        file.toFile().deleteOnExit();
        // The new server starts on a fresh free port, so the base URL must be set again after
        // every restart.
        server.stop();
        server = ApiServer.start(0, file.toString());
        System.setProperty("gajah.url", server.url());
    }

    /**
     * Advances the looper clock by one second, scrolls the refresh layout's first child far beyond
     * its rows, then drags upward, which is the pull-up that asks for the next page.
     */
    void more() {
        pass(Duration.ofSeconds(1));
        scroll(1 << 20);
        drag(refresh, -300);
    }

    void scroll(int y) {
        ((ViewGroup) refresh).getChildAt(0).scrollTo(0, y);
    }

    String started() {
        return nextStarted().getComponent().getShortClassName();
    }

    @Test
    public void products() throws Exception {
        home();
        // The first page holds 10 products.
        assertEquals(10, list.getCount());
        assertEquals(server.url() + "/apk/gajah.apk", prefs.getString("apk_download_url", null));
        more();
        // a second pull while page 2 is on its way asks for nothing
        drag(refresh, -300);
        settle();
        // Page 2 adds the remaining 2 of the served products, giving 12.
        assertEquals(12, list.getCount());
        more();
        settle();
        // A further pull-up at the end adds nothing, so no row is repeated.
        assertEquals(12, list.getCount());
        // Appends ten copies of the first product with ids 100 to 109, raising the served list
        // from 12 to 22.
        Consumer<JsonObject> twentyTwo = d -> {
            JsonArray p = d.getAsJsonArray("products");
            for (int i = 0; i < 10; i++) {
                JsonObject c = p.get(0).getAsJsonObject().deepCopy();
                c.addProperty("id", 100 + i);
                p.add(c);
            }
        };
        serve(twentyTwo);
        more();
        settle();
        // The next page after the 12 shown rows is page 3, which now holds items 21 and 22: 12 + 2
        // = 14.
        assertEquals(14, list.getCount());
        scroll(0);
        drag(refresh, 300);
        settle();
        // A pull-down refresh starts again from page 1, which gives 10 rows.
        assertEquals(10, list.getCount());
        more();
        settle();
        // Page 2 is now full: 10 + 10 = 20.
        assertEquals(20, list.getCount());
        server.stop();
        more();
        settle();
        assertEquals("timeout", ShadowToast.getTextOfLatestToast());
        // The failed page adds no rows.
        assertEquals(20, list.getCount());
        // a failed page leaves load-more on
        serve(twentyTwo);
        more();
        settle();
        // Page 3 then brings the last 2: 20 + 2 = 22.
        assertEquals(22, list.getCount());
    }

    @Test
    public void loadingEndsWithoutProducts() throws Exception {
        // With no server at start, the first load fails, and the loading dialog must still be
        // closed.
        server.stop();
        home();
        assertEquals("timeout", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Empties the product category list, so the refresh returns no products and the loading
        // dialog still closes.
        serve(d -> d.getAsJsonObject("package").getAsJsonObject("product_categories").getAsJsonArray("list").asList().clear());
        drag(refresh, 300);
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, list.getCount());
    }

    @Test
    public void banners() throws Exception {
        home();
        RollPagerView pager = home.findViewById(R.id.rp_banner);
        View one = home.findViewById(R.id.iv_one_banner);
        assertEquals(View.VISIBLE, home.findViewById(R.id.rl_banner).getVisibility());
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(View.GONE, one.getVisibility());
        // Two served banners are expected as two children in the pager's second child.
        assertEquals(2, ((ViewGroup) pager.getChildAt(1)).getChildCount());
        pager.getViewPager().getChildAt(1).performClick();
        assertEquals(".OwnA", started());

        // Removing the third ad leaves a single banner, which is shown as the plain image in place
        // of the pager.
        serve(d -> d.getAsJsonArray("ads").remove(2));
        drag(refresh, 300);
        settle();
        assertEquals(View.VISIBLE, one.getVisibility());
        assertEquals(View.GONE, pager.getVisibility());
        // taps count on the wall clock, and one within 1.5 s of the last is dropped
        Thread.sleep(1600);
        one.performClick();
        Intent i = nextStarted();
        assertEquals(CommonWA.class.getName(), i.getComponent().getClassName());
        assertEquals("Promo bunga rendah", i.getStringExtra("title"));
        assertTrue(i.getStringExtra("url").startsWith(server.url() + "/page/promo?package_name=com.dc.gajah&"));
    }

    /**
     * Counts the AppEventsLogger log lines for one event carrying the deviceId AA1 that rows()
     * saves.
     */
    long logged(String event) {
        return ShadowLog.getLogsForTag("AppEventsLogger").stream()
                .filter(l -> l.msg.equals("com.dc.gajah: " + event + " {deviceId=AA1}")).count();
    }

    @Test
    public void rows() {
        prefs.edit().putString("deviceId", "AA1").commit();
        home();
        // Opening home logs Gactive once.
        assertEquals(1, logged("Gactive"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent i = nextStarted();
        assertEquals(ProductDetailA.class.getName(), i.getComponent().getClassName());
        assertEquals(2, i.getIntExtra("productsId", -1));
        assertEquals(1, logged("Gprlist"));
        list.performItemClick(list.getChildAt(1), 1, 1);
        // This second tap comes right after the first, so the click guard drops it and no activity
        // starts.
        assertNull(nextStarted());
        list.getChildAt(0).findViewById(R.id.ll_down).performClick();
        assertTrue(nextStarted().getStringExtra("url").startsWith(server.url() + "/page/apply?"));
        // The apply button of row 0 also logs Gprlist, bringing the count to 2.
        assertEquals(2, logged("Gprlist"));
        // granting the storage prompt of a row's apk_inner button, while no banner was tapped
        View apk = list.getChildAt(2).findViewById(R.id.ll_down);
        apk.performClick();
        PermissionsRequest p = shadowOf(home).getLastRequestedPermission();
        shadowOf(home.getApplication()).grantPermissions(p.requestedPermissions);
        home.onRequestPermissionsResult(p.requestCode, p.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(home.isFinishing());
        apk.performClick();
        // After the grant, the second tap enqueues exactly one download request.
        assertEquals(1, shadowOf(home.getSystemService(DownloadManager.class)).getRequestCount());
        home();
        // Opening home a second time in the same test leaves the Gactive count at 1.
        assertEquals(1, logged("Gactive"));
    }

    @Test
    public void frame() throws Exception {
        home();
        home.findViewById(R.id.rl_own).performClick();
        assertEquals(".OwnA", started());
        // A non-back key returns false and shows no toast.
        assertFalse(home.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(0, ShadowToast.shownToastCount());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only shows the warning toast.
        assertEquals("Jika Anda mengklik sekali lagi,Aplikasi akan ditutup", ShadowToast.getTextOfLatestToast());
        // After 2.1 s the window since the last press has passed, so this press warns again,
        // making a second toast, and does not close the screen.
        Thread.sleep(2100);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertFalse(home.isFinishing());
        assertEquals(2, ShadowToast.shownToastCount());
        // This press comes 1 s after the last one, within the window, so the screen finishes.
        Thread.sleep(1000);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}
