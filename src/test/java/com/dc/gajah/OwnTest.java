/*
 * Tests the OwnA profile screen and the SettingA screen it leads to. rows checks the name line
 * before and after a login saved to preferences, and which screen each row opens. share checks the
 * share panel, the chooser it starts for a result, and the toast for each result. about checks the
 * version, the update dialog and the privacy page.
 */
package com.dc.gajah;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dc.gajah.utils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class OwnTest extends AppCase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name of the screen the click started. A click that starts nothing makes
     * this throw, since nextStarted then returns null.
     */
    private static String clicked(Activity a, int id) {
        a.findViewById(id).performClick();
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void rows() {
        // Built through a controller so the same instance can be paused and resumed after
        // preferences change.
        ActivityController<OwnA> c = Robolectric.buildActivity(OwnA.class).setup();
        OwnA own = c.get();
        assertEquals("Masuk", text(own, R.id.tv_ownName));
        SharePrefUtil.saveString(app, "mobile", "81234567");
        SharePrefUtil.saveBoolean(app, "isLogin", true);
        // The name line is read again on resume: Masuk before login, the saved mobile after.
        c.pause().resume();
        assertEquals("81234567", text(own, R.id.tv_ownName));
        assertEquals(LoginA.class.getName(), clicked(own, R.id.rl_login));
        assertEquals(RecordA.class.getName(), clicked(own, R.id.rl_aplikasi));
        assertEquals(SettingA.class.getName(), clicked(own, R.id.rl_tentang));
        own.findViewById(R.id.ll_title_back).performClick();
        assertTrue(own.isFinishing());
    }

    @Test
    public void share() {
        // The share text must end with this download URL, so it is saved before OwnA opens.
        SharePrefUtil.saveString(app, "apk_download_url", server.url() + "/apk/gajah.apk");
        OwnA own = open(OwnA.class);
        View panel = own.findViewById(R.id.rl_share);
        own.findViewById(R.id.rl_bagikan).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        own.findViewById(R.id.ll_cancel).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        own.findViewById(R.id.rl_bagikan).performClick();
        own.findViewById(R.id.ll_share).performClick();
        // The share goes through a chooser started for a result with request code 273. Feeding
        // RESULT_OK and then RESULT_CANCELED back for the same intent gives the success and cancel
        // toasts.
        IntentForResult started = shadowOf(own).getNextStartedActivityForResult();
        assertEquals(273, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        Intent send = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n" + server.url() + "/apk/gajah.apk"));
        shadowOf(own).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals("Bagikan kesuksesan!", ShadowToast.getTextOfLatestToast());
        shadowOf(own).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Batalkan berbagi!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void about() {
        open(OwnA.class).findViewById(R.id.rl_tentang).performClick();
        SettingA s = open(SettingA.class, nextStarted());
        assertEquals("1.0.0", text(s, R.id.tv_version));
        s.findViewById(R.id.rl_pembaruan).performClick();
        // The update row shows a dialog, and its ll_btn closes it.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        d.findViewById(R.id.ll_btn).performClick();
        assertFalse(d.isShowing());
        s.findViewById(R.id.rl_kebijakan).performClick();
        // As with the login agreement, the privacy text is fetched before CommonWA starts and is
        // loaded as HTML data with the same opening.
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        CommonWA w = open(CommonWA.class, nextStarted());
        assertEquals("Kebijakan Privasi", text(w, R.id.tv_title_name));
        WebView web = w.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<html><body><h3>Perjanjian</h3>"));
    }
}
