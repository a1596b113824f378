package com.dc.gajah.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dc.gajah.CommonWA;
import com.dc.gajah.HomeA;
import com.dc.gajah.OwnA;
import com.dc.gajah.ProductDetailA;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.time.FastDateFormat;

import static android.content.Intent.FLAG_ACTIVITY_NEW_TASK;

public class CommonUtil {

    /**
     * Window in milliseconds during which the same message text is not shown again.
     */
    private static final long Interval = 3000;// 3s内重复Toast只显示一次
    /**
     * Minimum gap in milliseconds between two clicks for isClickAllowed to return true.
     */
    private static final int MIN_CLICK_DELAY_TIME = 1500;
    /**
     * Last toast shown, kept so that a new one can cancel it and only one is on screen at a time.
     */
    private static Toast CURR_TOAST;
    /**
     * Time each message text was last shown, read by toast to drop repeats within Interval.
     */
    private final static SoftMap<String, Long> map = new SoftMap<>();
    /**
     * lastClickTime is the time of the latest call to isClickAllowed, allowed or not; it starts at
     * zero, so the first call always passes.
     */
    private static long lastClickTime, downloadId;

    /**
     * Returns a random UUID in its 36-character hyphenated form.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 把数字转换成以3位,分隔的字符串
     */
    public static String num2thousand(String value) {
        // Null or empty input returns an empty string without parsing.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        String str = "";
        // The default-locale parser reads the leading number of the text; the "#,###" pattern then
        // drops the fraction, rounding half-even, and groups by thousands, so "1234567.89" becomes
        // "1,234,568" under a locale with a dot for decimals and a comma for grouping. Text with
        // no leading number throws ParseException and the empty string is returned.
        NumberFormat nf = NumberFormat.getInstance();
        try {
            DecimalFormat df2 = new DecimalFormat("#,###");
            str = df2.format(nf.parse(value));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Shows a short toast unless the same text was shown less than Interval ago: a message shown
     * at t=0 is ignored at t=2500 and shown again at t=3000. Only a shown toast updates the
     * timestamp, so suppressed calls don't extend the window.
     */
    public static void toast(Context context, String str) {

        long last;
        // A message never shown before counts as last shown at time zero, so it always passes the
        // check.
        if (map.containsKey(str)) {
            last = map.get(str);
        } else {
            last = 0;
        }

        long curr = System.currentTimeMillis();
        if (curr < last + Interval) {
            return;
        }

        // The previous toast is cancelled before the context check, so a call with a null context
        // still clears whatever is on screen.
        if (CURR_TOAST != null) {
            CURR_TOAST.cancel();
        }

        if (context == null) {
            return;
        }

        CURR_TOAST = Toast.makeText(context, str, Toast.LENGTH_SHORT);
        CURR_TOAST.show();

        map.put(str, curr);

    }


    /**
     * 获取当前应用版本名
     */
    public static String getVersionName(Context context) {
        // Looks up the hard-coded package name; if that package is not found, the empty string is
        // returned.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.dc.gajah", 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    private static final String GMT_8 = "GMT+8:00";

    /**
     * 获取GMT+8的当前时间
     */
    public static Long getGMT8Time() {
        // Returns the GMT+8 wall-clock time as epoch milliseconds, via getZoneCurrentTime.
        return getZoneCurrentTime(GMT_8);
    }

    private static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";

    /**
     * 根据传入的TimeZone，返回当前时间
     */
    private static Long getZoneCurrentTime(String zone) {
        // Formats now as GMT+8 wall-clock text, then parses that text back in the default zone, so
        // the result is shifted by the difference between the two zones: on a device at GMT+0 it
        // is eight hours ahead of System.currentTimeMillis(). Formatting only to seconds also
        // drops the milliseconds.
        TimeZone timeZone = TimeZone.getTimeZone(zone);
        SimpleDateFormat sdf = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS);
        sdf.setTimeZone(timeZone);
        return parse(sdf.format(new Date()), YYYY_MM_DD_HH_MM_SS).getTime();
    }

    /**
     * Parses with the cached FastDateFormat for the pattern in the default time zone and locale;
     * on ParseException it logs the message and returns null.
     */
    public static Date parse(final String str, final String pattern) {
        Date date = null;
        try {
            date = FastDateFormat.getInstance(pattern).parse(str);
        } catch (ParseException e) {
            Log.e("", e.getMessage());
        }
        return date;
    }

    /**
     * 获取单个签名
     */
    public static String getSign(String data, String SEC_KEY, long timestamp) {
        // Concatenates data, key and timestamp in that order, so "a", "k" and 1000 give "ak1000".
        // It then hashes the bytes in the default charset with SHA-1 and returns 40 lowercase hex
        // characters; any change in order or encoding changes the signature.
        String dataString = (data + SEC_KEY + timestamp);
        char[] charsNew = Hex.encodeHex(DigestUtils.sha(dataString.getBytes()));
        return new String(charsNew);
    }

    //加载图片
    public static void loadImg(Context context, ImageView iv, String path, Drawable drawable) {
        // Glide loads the path asynchronously into the view, tied to the context's lifecycle.
        Glide.with(context).load(path).into(iv);
    }


    public static String getDouble2(double a) {
        // Always prints two decimals and at least one integer digit, rounding half-even: 3.14159
        // gives "3.14" and 0.5 gives "0.50". The decimal separator follows the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("#####0.00");
        return decimalFormat.format(a);
    }

    public static String getDouble(double dividend, double divisor) {
        // Building from Double.toString keeps the decimal form the double prints as, so 0.1 stays
        // 0.1 rather than its exact binary value. DECIMAL64 rounds the quotient to 16 significant
        // digits half-even, so 1 / 3 gives "0.3333333333333333"; a zero divisor throws
        // ArithmeticException.
        BigDecimal a = new BigDecimal(Double.toString(dividend));
        BigDecimal f = a.divide(new BigDecimal(Double.toString(divisor)), MathContext.DECIMAL64);
        return f + "";
    }

    /**
     * 防止频闪
     */
    public static boolean isClickAllowed() {
        long currentTime = System.currentTimeMillis();
        boolean isAllowClick;
        // Every call resets lastClickTime, including refused ones, so tapping steadily faster than
        // 1.5 s keeps being refused: calls at 0, 1000 and 2000 ms after an allowed one give
        // refused, refused, refused.
        if (currentTime - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            isAllowClick = true;
        } else {
            isAllowClick = false;
        }
        lastClickTime = currentTime;
        return isAllowClick;
    }

    public static void click(Activity context, String title, String href, int productId) {
        // Without storage write permission the request is only issued and nothing is downloaded;
        // the link has to be clicked again once permission is granted.
        if (href.contains("gajah://apk_inner")) {
            //需要检查权限,没有的话要申请权限
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                obtainPermission(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, "Baca dan tulis izin");
            } else {
                // Links lacking "id_" are ignored; otherwise everything from the first "id_" to
                // the end becomes the third argument of the download.
                if (href.contains("id_")) {
                    try {
                        String hrefUrl = "";
                        if (URLDecoder.decode(href.replace("gajah://apk_inner?url=", ""), "UTF-8").contains("?")) {
                            hrefUrl = URLDecoder.decode(href.replace("gajah://apk_inner?url=", "") + "&package_name=" + "com.dc.gajah" +
                                    "&pack_version=" + getVersionName(context) +
                                    "&user_id=" + SharePrefUtil.getString(context, "userId", "") +
                                    "&app_id=" + SharePrefUtil.getString(context, "AppId", "") +
                                    "&device_id=" + SharePrefUtil.getString(context, "deviceId", ""), "UTF-8");
                        } else {
                            hrefUrl = URLDecoder.decode(href.replace("gajah://apk_inner?url=", "") + "?package_name=" + "com.dc.gajah" +
                                    "&pack_version=" + getVersionName(context) +
                                    "&user_id=" + SharePrefUtil.getString(context, "userId", "") +
                                    "&app_id=" + SharePrefUtil.getString(context, "AppId", "") +
                                    "&device_id=" + SharePrefUtil.getString(context, "deviceId", ""), "UTF-8");
                        }

                        AndroidDownloadManager instance = new AndroidDownloadManager(context, hrefUrl, href.substring(href.indexOf("id_")));
                        // The listener toasts when the download starts, passes the saved path to
                        // installApk on success, and only logs failures.
                        instance.setListener(new AndroidDownloadManagerListener() {
                            @Override
                            public void onPrepare() {
                                Log.d("Test", "onPrepare");
                                toast(context, "mengunduh ·······");
                            }

                            @Override
                            public void onSuccess(String path) {
                                Log.d("Test", "onSuccess >>>>" + path);
                                installApk(context, path);
                            }

                            @Override
                            public void onFailed(Throwable e) {
                                Log.e("Test", "onFailed", e);
                            }
                        }).download();
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Opens CommonWA with the title and the rewritten URL; if decoding throws, the url extra
        // is left out but the activity still starts.
        if (href.contains("gajah://h5_inner")) {//自带浏览器打开(内部)
            Intent intent = new Intent(context, CommonWA.class);
            intent.putExtra("title", title);
            String hrefUrl = "";
            try {
                if (URLDecoder.decode(href.replace("gajah://h5_inner?url=", ""), "UTF-8").contains("?")) {
                    hrefUrl = URLDecoder.decode(href.replace("gajah://h5_inner?url=", "") + "&package_name=" + "com.dc.gajah" +
                            "&pack_version=" + getVersionName(context) +
                            "&user_id=" + SharePrefUtil.getString(context, "userId", "") +
                            "&app_id=" + SharePrefUtil.getString(context, "AppId", "") +
                            "&device_id=" + SharePrefUtil.getString(context, "deviceId", ""), "UTF-8");
                } else {
                    hrefUrl = URLDecoder.decode(href.replace("gajah://h5_inner?url=", "") + "?package_name=" + "com.dc.gajah" +
                            "&pack_version=" + getVersionName(context) +
                            "&user_id=" + SharePrefUtil.getString(context, "userId", "") +
                            "&app_id=" + SharePrefUtil.getString(context, "AppId", "") +
                            "&device_id=" + SharePrefUtil.getString(context, "deviceId", ""), "UTF-8");
                }
                intent.putExtra("url", hrefUrl);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            context.startActivity(intent);
        }
        // Hands the rewritten URL to whatever app handles ACTION_VIEW, started in a new task.
        if (href.contains("gajah://h5_outer")) {//外部浏览器打开
            Uri uri = null;
            try {
                if (URLDecoder.decode(href.replace("gajah://h5_outer?url=", ""), "UTF-8").contains("?")) {
                    uri = Uri.parse(URLDecoder.decode(href.replace("gajah://h5_outer?url=", "") + "&package_name=" + "com.dc.gajah" +
                            "&pack_version=" + getVersionName(context) +
                            "&user_id=" + SharePrefUtil.getString(context, "userId", "") +
                            "&app_id=" + SharePrefUtil.getString(context, "AppId", "") +
                            "&device_id=" + SharePrefUtil.getString(context, "deviceId", ""), "UTF-8"));
                } else {
                    uri = Uri.parse(URLDecoder.decode(href.replace("gajah://h5_outer?url=", "") + "?package_name=" + "com.dc.gajah" +
                            "&pack_version=" + getVersionName(context) +
                            "&user_id=" + SharePrefUtil.getString(context, "userId", "") +
                            "&app_id=" + SharePrefUtil.getString(context, "AppId", "") +
                            "&device_id=" + SharePrefUtil.getString(context, "deviceId", ""), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }

        if (href.contains("gajah://products") && !href.contains("gajah://products_third")) {//跳转单个详情
            Intent intent = new Intent(context, ProductDetailA.class);
            String id = href.replace("gajah://products/", "");
            intent.putExtra("productsId", Integer.valueOf(id));
            context.startActivity(intent);
        }
        // Both product_list and home open HomeA with tab "0".
        if (href.contains("gajah://product_list")) {//产品界面
            Intent intent = new Intent(context, HomeA.class);
            intent.putExtra("tab", "0");
            context.startActivity(intent);
        }
        if (href.contains("gajah://products_third")) {//跳转单个第三方详情产品
            Intent intent = new Intent(context, ProductDetailA.class);
            String id = href.replace("gajah://products_third/", "");
            intent.putExtra("productsId", Integer.valueOf(id));
            context.startActivity(intent);
        }
        if (href.contains("gajah://home")) {//产品界面
            Intent intent = new Intent(context, HomeA.class);
            intent.putExtra("tab", "0");
            context.startActivity(intent);
        }
        // Opens OwnA with no extras.
        if (href.contains("gajah://me")) {//个人中心
            Intent intent = new Intent(context, OwnA.class);
            context.startActivity(intent);
        }
    }

    /**
     * 将APK文件安装到手机上
     */
    public static void installApk(Activity activity, String fileName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判断版本大于等于7.0
            // 加入读取URI的授权标记
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // 如果SDK版本 >= 7.0
            Uri uri = FileProvider.getUriForFile(
                    activity,
                    "com.dc.gajah.fileprovider",
                    new File(fileName));
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // From Android 8 the app must be allowed to install unknown apps. If it is not, the
            // settings screen opens and the method returns without installing, so the install has
            // to be triggered again afterwards.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//判断版本是否在8.0以上
                boolean haveInstallPermission = activity.getPackageManager().canRequestPackageInstalls();
                if (!haveInstallPermission) {//没有权限 去设置权限
                    //跳转设置安装权限
                    CommonUtil.startInstallPermissionSettingActivity(activity);
                    return;
                }
            }
        } else {
            // 如果SDK版本 < 7.0
            intent.setDataAndType(
                    Uri.fromFile(new File(fileName)),
                    "application/vnd.android.package-archive");
            // setFlags replaces any flags set so far with NEW_TASK; this happens only on this
            // pre-7.0 path.
            intent.setFlags(FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    /**
     * 跳转至系统安装权限界面
     **/
    public static void startInstallPermissionSettingActivity(Activity activity) {
        // Opens the system screen for allowing installs from unknown sources, in a new task.
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        intent.addFlags(FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void obtainPermission(Activity activity, String[] permissions, String msg) {
        // Asks for the permissions with request code 1; the result arrives in the activity's
        // onRequestPermissionsResult.
        ActivityCompat.requestPermissions(activity, permissions, 1);
    }
}
