/*
 * Tests CommonWA, the in-app web screen. It checks how the intent extras choose between HTML
 * content and a URL and whether the title bar shows, and how back walks the web view's history
 * before finishing. It also checks the AndroidJs bridge, which opens a product, opens a web link
 * or closes the screen.
 */
package com.dc.gajah;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class WebTest extends AppCase {

    static CommonWA page(Intent i) {
        return open(CommonWA.class, i);
    }

    static ShadowWebView web(CommonWA a) {
        return shadowOf((WebView) a.findViewById(R.id.webview));
    }

    /**
     * Sends a full key press, down then up.
     */
    static void back(CommonWA a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void contentShownWithoutUrlAndNewHidesTitle() {
        // With content and no url, the HTML is loaded as data, and new=1 hides the title bar.
        // Mixed content is never allowed.
        CommonWA a = page(new Intent().putExtra("content", "<p>Hai</p>").putExtra("new", 1));
        assertEquals("<p>Hai</p>", web(a).getLastLoadDataWithBaseURL().data);
        assertNull(web(a).getLastLoadedUrl());
        assertEquals(View.GONE, a.findViewById(R.id.rl_title).getVisibility());
        WebSettings settings = ((WebView) a.findViewById(R.id.webview)).getSettings();
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, settings.getMixedContentMode());
        // When both extras are given, the url is loaded and the content is not.
        a = page(new Intent().putExtra("content", "<p>Hai</p>").putExtra("url", "http://e.test/"));
        assertEquals("http://e.test/", web(a).getLastLoadedUrl());
        assertNull(web(a).getLastLoadDataWithBaseURL());
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_title).getVisibility());
    }

    @Test
    public void backGoesThroughHistoryThenFinishes() {
        CommonWA a = page(new Intent().putExtra("url", "http://e.test/"));
        // Back calls goBack while the view can go back and finishes the screen once it cannot. The
        // goBack count stays at 1 after the second press.
        web(a).setCanGoBack(true);
        back(a);
        assertEquals(1, web(a).getGoBackInvocations());
        assertFalse(a.isFinishing());
        web(a).setCanGoBack(false);
        back(a);
        assertEquals(1, web(a).getGoBackInvocations());
        assertTrue(a.isFinishing());
    }

    @Test
    public void jsBridgeOpensDetailOrWebLinkAndCloses() {
        CommonWA a = page(new Intent().putExtra("url", "http://e.test/"));
        CommonWA.Interaction js = (CommonWA.Interaction) web(a).getJavascriptInterface("AndroidJs");
        // A first argument of 1 opens ProductDetailA for the given id. With 0, the link opens in a
        // browsable ACTION_VIEW intent, but the scheme-less e.test/a starts nothing and leaves the
        // screen open.
        js.getProductDetailsWithId(1, 5, "x", "T");
        Intent i = nextStarted();
        assertEquals(ProductDetailA.class.getName(), i.getComponent().getClassName());
        assertEquals(5, i.getIntExtra("productsId", -1));
        js.getProductDetailsWithId(0, 5, "https://e.test/a", "T");
        i = nextStarted();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertEquals("https://e.test/a", i.getDataString());
        js.getProductDetailsWithId(0, 5, "e.test/a", "T");
        assertNull(nextStarted());
        assertFalse(a.isFinishing());
        // popFrontViewController finishes the screen.
        js.popFrontViewController();
        assertTrue(a.isFinishing());
    }
}
