/*
 * Tests LoginA's phone-and-code login against the API server. It covers the input rules that color
 * and enable the buttons, the 60-second resend countdown, and wrong and right codes along with the
 * values saved to preferences after success. It also covers the error layout when the server is
 * down and the agreement page. The helpers wait for a given toast and read a view's solid
 * background color.
 */
package com.dc.gajah;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.dc.gajah.utils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends AppCase {

    /**
     * Toasts that follow a network reply appear later, so they are waited for rather than read at
     * once.
     */
    private static void await(String toast) {
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static int color(View v) {
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void codeAndLogin() {
        LoginA a = open(LoginA.class);
        EditText phone = a.findViewById(R.id.et_phone), code = a.findViewById(R.id.et_code);
        TextView tvCode = a.findViewById(R.id.tv_code), login = a.findViewById(R.id.tv_login);
        // An 8-digit number starting with 8 turns both buttons orange (0xFFF5A623). Seven digits
        // turn them grey and leave login unclickable, while a code click only toasts a warning.
        phone.setText("81234567");
        assertEquals(0xFFF5A623, color(tvCode));
        assertEquals(0xFFF5A623, color(login));
        phone.setText("8123456");
        assertEquals(0xFFEDEDED, color(tvCode));
        assertEquals(0xFFEDEDED, color(login));
        assertFalse(login.isClickable());
        tvCode.performClick();
        assertEquals("Masukkan nomor telepon dengan benar", ShadowToast.getTextOfLatestToast());
        // A number starting with 9 sends no request: no code is recorded for it, as the check
        // after the valid send confirms.
        phone.setText("91234567");
        tvCode.performClick();
        phone.setText("81234567");
        assertTrue(login.isClickable());
        tvCode.performClick();
        await("Telah dikirim");
        assertNull(server.sentCode("91234567"));
        // One second after the send, the label reads 59s and is unclickable. Sixty seconds later
        // it reads Kirim ulang and is clickable again.
        pass(Duration.ofSeconds(1));
        assertEquals("59s", tvCode.getText().toString());
        assertFalse(tvCode.isClickable());
        pass(Duration.ofSeconds(60));
        assertEquals("Kirim ulang", tvCode.getText().toString());
        assertTrue(tvCode.isClickable());

        login.performClick();
        assertEquals("Silakan isi kode verifikasi", ShadowToast.getTextOfLatestToast());
        // A wrong code keeps the screen open. The code the server recorded for the number logs in
        // and finishes the screen.
        code.setText("0");
        login.performClick();
        await("Kode verifikasi salah");
        assertFalse(a.isFinishing());
        code.setText(server.sentCode("81234567"));
        login.performClick();
        waitFor(a::isFinishing);
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SharePrefUtil.getBoolean(app, "isLogin", false));
        assertEquals("81234567", SharePrefUtil.getString(app, "mobile", ""));
        assertEquals(32, SharePrefUtil.getString(app, "token", "").length());
        assertEquals("1", SharePrefUtil.getString(app, "userId", ""));
    }

    @Test
    public void networkFailure() {
        LoginA a = open(LoginA.class);
        ((EditText) a.findViewById(R.id.et_phone)).setText("81234567");
        ((EditText) a.findViewById(R.id.et_code)).setText("1234");
        // With the server stopped, the login request fails: the app toasts timeout and swaps the
        // normal layout for the error layout.
        server.stop();
        a.findViewById(R.id.tv_login).performClick();
        await("timeout");
        assertEquals(View.GONE, a.findViewById(R.id.ll_normal).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_error).getVisibility());
    }

    @Test
    public void agreement() {
        LoginA a = open(LoginA.class);
        a.findViewById(R.id.ll_agreeRule).performClick();
        // The agreement is fetched before CommonWA starts, so the test waits for the start. It
        // then checks that the HTML was loaded as data with a base URL rather than by address.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        CommonWA w = open(CommonWA.class, nextStarted());
        assertEquals("Perjanjian Pendaftaran Platform Gajah", ((TextView) w.findViewById(R.id.tv_title_name)).getText().toString());
        WebView web = w.findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.startsWith("<html><body><h3>Perjanjian</h3>"));
    }
}
