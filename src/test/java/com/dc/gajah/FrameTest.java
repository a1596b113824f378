/*
 * Checks the window framing of SettingA and shows that each of the two close broadcasts finishes
 * SettingA and OwnA while both are open.
 */
package com.dc.gajah;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FrameTest extends AppCase {

    @Test
    public void screensHideTheActionBarAndUseATranslucentStatusBar() {
        SettingA screen = open(SettingA.class);
        assertFalse(screen.getSupportActionBar().isShowing());
        assertNotEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    @Test
    public void eachCloseBroadcastClosesEveryOpenScreen() {
        for (String action : new String[]{"finshStartActivity", "exitApp"}) {
            SettingA about = open(SettingA.class);
            OwnA own = open(OwnA.class);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
            // Idling the main looper delivers the broadcast to the screens' receivers before
            // isFinishing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(action, about.isFinishing() && own.isFinishing());
        }
    }
}
