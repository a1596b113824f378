/*
 * Tests the product detail screen against the local ApiServer. The first test opens the screen
 * from a home row and checks each filled field, the conditions, steps and comments, and the apply
 * link. The second checks that pull-to-refresh rereads data from a restarted server. The third
 * opens an unknown product id. Each test waits on the main looper for the views the replies fill
 * before it asserts.
 */
package com.dc.gajah;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.nio.file.Files;
import java.nio.file.Path;

import apistub.ApiServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DetailTest extends AppCase {

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void rowOpensDetailAndApplyFollowsLink() {
        HomeA home = open(HomeA.class);
        ListView list = home.findViewById(R.id.lv_selectiveLoan);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // Clicking the first row starts ProductDetailA. nextStarted returns that intent, which is
        // then opened as a real activity so that its extras reach the screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ProductDetailA a = open(ProductDetailA.class, nextStarted());
        View btn = a.findViewById(R.id.ll_detail_btn);
        ImageView logo = a.findViewById(R.id.iv_detail_img);
        // The button becomes visible and the logo drawable appears only after the replies land, so
        // the test waits for both before reading any field.
        waitFor(() -> btn.getVisibility() == View.VISIBLE && logo.getDrawable() != null);
        assertEquals("Dana Kilat", text(a, R.id.tv_detail_name));
        assertEquals("Dana Kilat", text(a, R.id.tv_title_name));
        assertEquals("Rp 500.000 - Rp 5.000.000", text(a, R.id.tv_count));
        // A size of 11 for this range, against 18 after the refresh to the single amount "Rp
        // 500.000", shows that the amount text is drawn at different sizes.
        assertEquals(11f, ((TextView) a.findViewById(R.id.tv_count)).getTextSize(), 0);
        assertEquals("0,05%/hari", text(a, R.id.tv_interest));
        ListView conditions = a.findViewById(R.id.lv_condition);
        assertEquals(2, conditions.getAdapter().getCount());
        assertEquals("Usia minimal 20 tahun", ((TextView) conditions.getAdapter().getView(0, null, conditions).findViewById(R.id.tv_condition_content)).getText());
        assertEquals("Isi data diri", text(a, R.id.tv_step1));
        assertEquals("Verifikasi identitas", text(a, R.id.tv_step2));
        assertEquals("Terima dana", text(a, R.id.tv_step3));
        ListView comments = a.findViewById(R.id.lv_comment);
        assertEquals(2, comments.getAdapter().getCount());
        View row = comments.getAdapter().getView(1, null, comments);
        assertTrue(row.findViewById(R.id.iv_comment_icon) instanceof CircleImageView);
        assertEquals("Agus", ((TextView) row.findViewById(R.id.tv_comment_name)).getText());
        btn.performClick();
        Intent web = nextStarted();
        assertEquals(CommonWA.class.getName(), web.getComponent().getClassName());
        // The apply link is built on the current base URL with package_name as its first
        // parameter, so it follows gajah.url.
        assertTrue(web.getStringExtra("url").startsWith(server.url() + "/page/info?package_name=com.dc.gajah&"));
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        ProductDetailA a = open(ProductDetailA.class, new Intent().putExtra("productsId", 1));
        waitFor(() -> text(a, R.id.tv_detail_name).equals("Dana Kilat"));
        Path data = Files.createTempFile("data", ".json");
        Files.writeString(data, "{\"products\":[{\"group\":1,\"id\":1,\"name\":\"Baru\",\"display_amount\":\"Rp 500.000\"}]}");
        // The running server is replaced by one that serves the temp file. gajah.url is then
        // repointed, because HttpUtils reads it on each request.
        server.stop();
        server = ApiServer.start(0, data.toString());
        System.setProperty("gajah.url", server.url());
        // A positive dy drags downward from the middle of the refresh layout, which starts a
        // reload.
        drag(a.findViewById(R.id.mrl_refreshLayout), 300);
        waitFor(() -> text(a, R.id.tv_detail_name).equals("Baru"));
        assertEquals(18f, ((TextView) a.findViewById(R.id.tv_count)).getTextSize(), 0);
    }

    @Test
    public void unknownIdShowsMsgAndHidesSections() {
        ProductDetailA a = open(ProductDetailA.class, new Intent().putExtra("productsId", 99));
        waitFor(() -> "Produk tidak ditemukan".equals(ShadowToast.getTextOfLatestToast()));
        // Each section and the apply button stay hidden when no product is found.
        for (int id : new int[]{R.id.ll_condition, R.id.ll_step, R.id.ll_comment, R.id.ll_detail_btn}) {
            assertEquals(View.GONE, a.findViewById(id).getVisibility());
        }
        assertEquals("", text(a, R.id.tv_detail_name));
        // With the server stopped, the refresh fails, and the failure appears as a "timeout"
        // toast.
        server.stop();
        drag(a.findViewById(R.id.mrl_refreshLayout), 300);
        waitFor(() -> "timeout".equals(ShadowToast.getTextOfLatestToast()));
    }
}
