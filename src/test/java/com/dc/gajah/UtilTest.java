/*
 * Unit tests for the app's helpers. They cover CommonUtil's toast throttle and click debounce, its
 * number, date, version and sign output, RegularUtil's phone rule, SecurityUtil.md5 and SoftMap's
 * basic operations. They also cover JsonUtil's field reading and model parsing, and the models'
 * toString and Java serialization. Two tests sleep in real time so the throttle windows pass.
 */
package com.dc.gajah;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dc.gajah.modelbean.DetailModel;
import com.dc.gajah.modelbean.HomeDetailModel;
import com.dc.gajah.utils.CommonUtil;
import com.dc.gajah.utils.JsonUtil;
import com.dc.gajah.utils.RegularUtil;
import com.dc.gajah.utils.SecurityUtil;
import com.dc.gajah.utils.SoftMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class UtilTest extends AppCase {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void toastShowsATextOnceIn3Seconds() throws Exception {
        // The repeated Halo inside the window is dropped while the different text shows, so two
        // toasts count. After 3 s, Halo shows again.
        CommonUtil.toast(context, "Halo");
        CommonUtil.toast(context, "Halo");
        CommonUtil.toast(context, "Lain");
        assertEquals(2, ShadowToast.shownToastCount());
        Thread.sleep(3000);
        CommonUtil.toast(context, "Halo");
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("Halo", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecondClickWithin1500msIsRefused() throws Exception {
        // The first check allows a click and opens a 1500 ms window in which the next check is
        // refused.
        assertTrue(CommonUtil.isClickAllowed());
        
        assertFalse(CommonUtil.isClickAllowed());
        Thread.sleep(1500);
        assertTrue(CommonUtil.isClickAllowed());
    }

    @Test
    public void formatsNumbersDatesAndSigns() throws Exception {
        // Digits are grouped in threes with commas, and an empty string stays empty.
        assertEquals("1,234,567", CommonUtil.num2thousand("1234567"));
        assertEquals("", CommonUtil.num2thousand(""));
        assertEquals("1.0.0", CommonUtil.getVersionName(context));
        // getDouble2 gives two decimals, so 3.14159 becomes 3.14. getDouble divides its arguments
        // and prints the full double: 1/4 as 0.25 and 1/3 as sixteen 3s.
        assertEquals("3.14", CommonUtil.getDouble2(3.14159));
        assertEquals("0.25", CommonUtil.getDouble(1, 4));
        assertEquals("0.3333333333333333", CommonUtil.getDouble(1, 3));
        // A lower-case UUID in its dashed 8-4-4-4-12 form.
        assertTrue(CommonUtil.getUUID().matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        // Pins the sign for fixed inputs, so any change to how the sign is built fails this line.
        assertEquals("7c57d4c86b76f3401cd585416bd94116e7a23c0b", CommonUtil.getSign("gajah", "key", 1700000000L));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        assertEquals(format.parse("2020-01-02 03:04:05"), CommonUtil.parse("2020-01-02 03:04:05", "yyyy-MM-dd HH:mm:ss"));
        // Text that does not fit the pattern gives null rather than an exception.
        assertNull(CommonUtil.parse("kemarin", "yyyy-MM-dd HH:mm:ss"));
        long now = System.currentTimeMillis();
        // The expected time is now shifted by the GMT+8 offset minus the local one; in UTC that
        // adds 8 hours. Both are compared in whole seconds to absorb the gap between the two clock
        // reads.
        long gmt8 = now + TimeZone.getTimeZone("GMT+8").getOffset(now) - TimeZone.getDefault().getOffset(now);
        assertEquals(gmt8 / 1000, CommonUtil.getGMT8Time() / 1000);
    }

    @Test
    public void checksPhonesHashesAndKeepsSoftEntries() {
        // Accepted numbers start with 8 and have 8 to 13 digits. Seven or 14 digits, another first
        // digit, or a dash are refused.
        assertTrue(RegularUtil.isPhone("81234567"));
        assertTrue(RegularUtil.isPhone("8123456789012"));
        assertFalse(RegularUtil.isPhone("8123456"));
        assertFalse(RegularUtil.isPhone("81234567890123"));
        assertFalse(RegularUtil.isPhone("71234567"));
        assertFalse(RegularUtil.isPhone("8123-4567"));
        // The standard MD5 test value for abc, as lower-case hex.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", SecurityUtil.md5("abc"));
        SoftMap<String, Long> map = new SoftMap<>();
        map.put("a", 1L);
        assertTrue(map.containsKey("a"));
        assertEquals(Long.valueOf(1), map.get("a"));
        map.remove("a");
        assertFalse(map.containsKey("a"));
        assertNull(map.get("a"));
    }

    @Test
    public void readsReplyFieldsAndModels() throws Exception {
        String json = "{\"code\":200,\"msg\":\"ok\",\"data\":{\"loan_product\":{\"id\":7,\"name\":\"Dana\"},"
                + "\"loan_product_apply_step\":[{\"content\":\"Isi\"}]}}";
        // getFieldValue returns a top-level field as text, so the number 200 comes back as "200",
        // and returns null when the field is absent.
        assertEquals("200", JsonUtil.getFieldValue(json, "code"));
        assertEquals("ok", JsonUtil.getFieldValue(json, "msg"));
        assertNull(JsonUtil.getFieldValue("{\"msg\":\"x\"}", "code"));
        DetailModel model = JsonUtil.parseJsonToBean(json, DetailModel.class);
        assertEquals(7, model.data.loan_product.id);
        assertEquals("Dana", model.data.loan_product.name);
        assertEquals("Isi", model.data.loan_product_apply_step.get(0).content);

        HomeDetailModel home = new HomeDetailModel();
        // toString prints the class name, then each field as name=value followed by a line break,
        // with fields separated by commas. An unset int prints 0, and a class with no fields
        // prints empty brackets.
        assertEquals("TopAdRespVO[]", home.new TopAdRespVO().toString());
        HomeDetailModel.BottomAdRespVO ad = home.new BottomAdRespVO();
        ad.adsTitle = "Promo";
        String text = ad.toString();
        assertTrue(text.startsWith("BottomAdRespVO[") && text.endsWith("\n]"));
        assertTrue(text.contains("adsTitle=Promo\n,") && text.contains("resType=0\n"));

        // Each list holds one empty object. The parsed model must survive ObjectOutputStream,
        // which requires it and every item it holds to be Serializable.
        home = JsonUtil.parseJsonToBean("{\"topAdRespVO\":[{}],\"middleAdRespVO\":[{}],\"levelTwoNavigationList\":[{}]}", HomeDetailModel.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(home);
        home = (HomeDetailModel) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(1, home.levelTwoNavigationList.size());
    }
}
