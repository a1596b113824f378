/*
 * Tests RecordA, the list of products a logged-in user has viewed, with pull-down refresh and
 * pull-up loading of more rows. pagesAndRows logs in over plain HTTP and records views of products
 * 1 to 15 by requesting their details with the token. It then checks paging, row clicks, the order
 * after a refresh, and a failed refresh. withoutLogin checks the screen with no token saved.
 */
package com.dc.gajah;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dc.gajah.modelbean.LoginModel;
import com.dc.gajah.utils.JsonUtil;
import com.dc.gajah.utils.SharePrefUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;

public class RecordTest extends AppCase {

    /**
     * Sends one request with the token header and returns the reply body as text. A non-null form
     * is written as the body, which turns the request into a POST, while null leaves a GET.
     */
    private String call(String path, String form, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
        c.setRequestProperty("token", token);
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes());
        }
        return new String(c.getInputStream().readAllBytes());
    }

    private static String name(ListView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv_name)).getText().toString();
    }

    // the first drag scrolls the list to its end, the second pulls past it
    private static void pull(View layout, int dy) {
        drag(layout, dy);
        drag(layout, dy);
    }

    @Test
    public void pagesAndRows() throws Exception {
        // %2B is the URL-encoded +, so the country code sent is +62.
        String form = "mobile=81234567&country_code=%2B62";
        call("/api/v1/send/verification", form, "");
        String body = call("/api/v1/login", form + "&captcha=" + server.sentCode("81234567"), "");
        String token = ((LoginModel) JsonUtil.parseJsonToBean(body, LoginModel.class)).data.token;
        // Products are viewed in order 1 to 15, so 15 is the newest. The list shows newest first,
        // which puts product 14 on the second row, index 1.
        for (int id = 1; id <= 15; id++) {
            call("/api/v1/loanProduct?id=" + id, null, token);
        }
        SharePrefUtil.saveString(RuntimeEnvironment.getApplication(), "token", token);
        RecordA r = open(RecordA.class);
        ListView list = r.findViewById(R.id.lv_selectiveLoan);
        View layout = r.findViewById(R.id.mrl_refreshLayout);
        // The first page shows 10 rows, and one pull-up loads the remaining 5.
        waitFor(() -> list.getChildCount() == 10);
        assertEquals("Kredit Gawai", name(list, 0));
        assertEquals("Dana Harian", name(list, 9));
        shadowOf(list).performItemClick(1);
        assertEquals(14, nextStarted().getIntExtra("productsId", 0));
        list.getChildAt(5).findViewById(R.id.ll_down).performClick();
        Intent web = nextStarted();
        assertEquals(CommonWA.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith(server.url() + "/page/apply?package_name=com.dc.gajah&"));

        pull(layout, -3000);
        waitFor(() -> list.getChildCount() == 15);
        assertEquals("Dana Kilat", name(list, 14));
        // A second pull-up finds nothing more: its loading dialog closes and the count stays 15.
        pull(layout, -3000);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor(() -> !loading.isShowing());
        assertEquals(15, list.getCount());

        // Viewing product 5 again makes it the newest. After the refresh the order is 5, 15, 14,
        // …, 6, 4, …, 1, so product 6, Dana Harian, moves from index 9 to 10.
        call("/api/v1/loanProduct?id=5", null, token);
        pull(layout, 3000);
        waitFor(() -> list.getChildCount() == 10 && name(list, 0).equals("Uang Tunai Plus"));
        pull(layout, -3000);
        waitFor(() -> list.getChildCount() == 15);
        assertEquals("Dana Harian", name(list, 10));

        // A refresh with the server down toasts timeout and keeps the 15 rows already shown.
        server.stop();
        pull(layout, 3000);
        waitFor(() -> "timeout".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, list.getCount());
    }

    @Test
    public void withoutLogin() {
        // With no token saved, the screen toasts a request to log in, shows no rows and hides the
        // refresh layout.
        RecordA r = open(RecordA.class);
        waitFor(() -> "Silakan masuk terlebih dahulu".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, ((ListView) r.findViewById(R.id.lv_selectiveLoan)).getCount());
        assertEquals(View.GONE, r.findViewById(R.id.mrl_refreshLayout).getVisibility());
    }
}
