/*
 * Runs the home screen: a banner area, a paged list of loan products with pull-to-refresh and
 * load-more, and a link to OwnA. On start and on each refresh it shows the loading dialog and
 * requests package info, whose first product category supplies the group id for the page 1 product
 * request; banners are requested alongside. The product and banner lists are handed to their
 * adapters, so each response edits them in place and calls notifyDataSetChanged. The banner title
 * and url are kept in fields so the single-banner image, and a later permission grant, can reuse
 * them. Two back presses within two seconds, or the finish broadcast, close the screen, and its
 * destruction ends the process.
 */
package com.dc.gajah;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.dc.gajah.modelbean.HomeProductsModel;
import com.dc.gajah.modelbean.PackageInfoModel;
import com.dc.gajah.modelbean.SplashModel;
import com.dc.gajah.utils.CommonUtil;
import com.dc.gajah.utils.HttpUtils;
import com.dc.gajah.utils.JsonUtil;
import com.dc.gajah.utils.SharePrefUtil;
import com.facebook.appevents.AppEventsLogger;
import com.jude.rollviewpager.OnItemClickListener;
import com.jude.rollviewpager.RollPagerView;
import com.jude.rollviewpager.hintview.IconHintView;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

public class HomeA extends BaseA {
    private MaterialRefreshLayout mRefreshLayout;
    private RelativeLayout mRlBanner;
    private ImageView mOneBanner;
    private RollPagerView mRpBanner;
    private PowerListView mLvSelectLoan;
    private RelativeLayout mRlown;
    private HomeProductAdapter selectiveLoanAdapter;
    /**
     * The same list object HomeProductAdapter reads, so it is only cleared and refilled, never
     * reassigned.
     */
    private ArrayList<HomeProductsModel.Data> selectiveLoans = new ArrayList<>();
    /**
     * The same list object HomeBannerAdapter reads, refilled in place when two or more ads arrive.
     */
    private ArrayList<SplashModel.Data> banners = new ArrayList<>();
    private HomeBannerAdapter bannerAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Set by a single-ad response or by the last roll-pager click; null until one of these
     * happens.
     */
    private String bannerUrl;
    private FinishReceiver mFinishReceiver;
    /**
     * Group id of the first product category from the package reply; sent with every product
     * request and 0 until that reply arrives.
     */
    private int product_group_id;
    public final int RADIO = 101;
    /**
     * currentPage stays 1 and is used only for the first page. nextPage is the page load-more asks
     * for: it starts at 2, is reset to 2 on refresh, and goes 2, 3, 4 as load-more pages return
     * items.
     */
    private int currentPage = 1;
    private int nextPage = 2;
    private String bannerTitle;

    @Override
    protected void initView() {
        setContentView(R.layout.a_home);
        mRefreshLayout = findViewById(R.id.mrl_refreshLayout);
        // Pull-up loading is on from the start; getCash turns it off while a load-more request is
        // running.
        mRefreshLayout.setLoadMore(true);
        mRlBanner = findViewById(R.id.rl_banner);
        mOneBanner = findViewById(R.id.iv_one_banner);
        mRpBanner = findViewById(R.id.rp_banner);
        mLvSelectLoan = findViewById(R.id.lv_selectiveLoan);
        mRlown = findViewById(R.id.rl_own);

        // The adapters get the same list instances that the response handlers fill, so a load only
        // needs notifyDataSetChanged.
        selectiveLoanAdapter = new HomeProductAdapter(this, selectiveLoans);
        mLvSelectLoan.setAdapter(selectiveLoanAdapter);
        bannerAdapter = new HomeBannerAdapter(this, banners);
        mRpBanner.setAdapter(bannerAdapter);

    }

    @Override
    protected void initData() {
        //激活
        if (!SharePrefUtil.getBoolean(getApplicationContext(), "isActive", false)) {
            AppEventsLogger logger = AppEventsLogger.newLogger(this);
            Bundle params = new Bundle();
            params.putString("deviceId", SharePrefUtil.getString(this, "deviceId", ""));
            logger.logEvent("Gactive", params);
            SharePrefUtil.saveBoolean(getApplicationContext(), "isActive", true);
        }

        // A launch with splashClick true passes the title and url extras to CommonUtil.click
        // before the screen loads its own data.
        if (getIntent().getBooleanExtra("splashClick", false)) {
            CommonUtil.click(this, getIntent().getStringExtra("title"), getIntent().getStringExtra("url"), -1);
        }
        // Registered before any back press can send the finish broadcast; onDestroy unregisters
        // it.
        initBroadCast();
        loadingDialog = new LoadingDialog(this);
        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout refreshLayout) {
                // The pull indicator is finished right away, and the loading dialog shows progress
                // until a response callback dismisses it. Page 1 comes through getPackageInfo, so
                // the list is cleared only when that reply arrives.
                loadingDialog.show();
                getPackageInfo();
                getDataBanner();
                // A refresh reloads page 1, so the next load-more starts again at page 2.
                nextPage = 2;
                mRefreshLayout.finishRefreshing();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout refreshLayout) {
                // Asks for nextPage with isLoadMore true so results are appended; nextPage
                // advances only when that page returns items.
                getCash(nextPage, true);
                mRefreshLayout.finishRefreshLoadMore();
            }

        });
        //设置轮播图
        mRpBanner.setHintView(new IconHintView(this, R.mipmap.guide_point_cur, R.mipmap.guide_point));
        mRpBanner.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Clicks go through only when CommonUtil.isClickAllowed returns true.
                if (CommonUtil.isClickAllowed()) {
                    // Stored so onRequestPermissionsResult can repeat this click after a grant.
                    bannerTitle = banners.get(position).title;
                    bannerUrl = banners.get(position).JumpUrl;
                    CommonUtil.click(HomeA.this, banners.get(position).title, banners.get(position).JumpUrl, -1);
                }
            }
        });

        //单个广告位
        mOneBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtil.isClickAllowed()) {
                    // Uses the fields set by a single-ad response or by the last roll-pager click;
                    // both are null before either happens.
                    CommonUtil.click(HomeA.this, bannerTitle, bannerUrl, -1);
                }
            }
        });

        //我有
        mRlown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeA.this, OwnA.class);
                startActivity(intent);
            }
        });

        //精品推荐
        mLvSelectLoan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (CommonUtil.isClickAllowed()) {
                    Intent intent = new Intent(HomeA.this, ProductDetailA.class);
                    // The detail screen gets the product id under the extra key productsId, and
                    // the same Gprlist event as the row's ll_down area is logged with the stored
                    // device id.
                    intent.putExtra("productsId", selectiveLoans.get(position).id);
                    startActivity(intent);
                    AppEventsLogger logger = AppEventsLogger.newLogger(HomeA.this);
                    Bundle params = new Bundle();
                    params.putString("deviceId", SharePrefUtil.getString(HomeA.this, "deviceId", ""));
                    logger.logEvent("Gprlist", params);
                }
            }
        });
        // First load, the same as a pull refresh; nextPage already starts at 2.
        loadingDialog.show();
        getPackageInfo();
        getDataBanner();
    }

    //获取产品所属
    private void getPackageInfo() {
        // Reads code from the JSON body as an integer and treats only 200 as success; any other
        // code shows the body's msg field as a toast.
        HttpUtils.getDataByGet(this, "/api/v1/package", new HttpParams()).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    int code = Integer.parseInt(JsonUtil.getFieldValue(response.body(), "code"));
                    if (code == 200) {
                        PackageInfoModel packageInfo = JsonUtil.parseJsonToBean(response.body(), PackageInfoModel.class);
                        if (packageInfo != null) {
                            // Saves five package fields in shared preferences, each under its own
                            // field name.
                            SharePrefUtil.saveString(HomeA.this, "agreement_terms_content", packageInfo.data.agreement_terms_content);
                            SharePrefUtil.saveString(HomeA.this, "loan_agreement_content", packageInfo.data.loan_agreement_content);
                            SharePrefUtil.saveString(HomeA.this, "apk_download_url", packageInfo.data.apk_download_url);
                            SharePrefUtil.saveString(HomeA.this, "min_version", packageInfo.data.min_version);
                            SharePrefUtil.saveString(HomeA.this, "max_version", packageInfo.data.max_version);
                            // Only the first category's group id is used. With no categories the
                            // product list is not requested and the dialog is dismissed below.
                            if (packageInfo.data.product_categories != null && packageInfo.data.product_categories.list != null && packageInfo.data.product_categories.list.size() > 0) {
                                product_group_id = packageInfo.data.product_categories.list.get(0).product_group_id;
                                getCash(currentPage, false);
                                return;
                            }
                        }
                    } else {
                        CommonUtil.toast(HomeA.this, JsonUtil.getFieldValue(response.body(), "msg"));
                    }
                }
                // Without a product request nothing else dismisses the dialog.
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonUtil.toast(HomeA.this, "timeout");
                loadingDialog.dismiss();
            }
        });


    }

    //获取贷款产品列表
    private void getCash(int page, boolean isLoadMore) {
        // Load-more is turned off while a page is in flight, so a second swipe cannot ask for the
        // same page twice. It is turned back on in onSuccess and onError.
        if (isLoadMore) {
            mRefreshLayout.setLoadMore(false);
        }
        HttpParams httpParams = new HttpParams();
        // Sent with the request: the page number and the group id from getPackageInfo.
        httpParams.put("page", page);
        httpParams.put("product_group_id", product_group_id);
        HttpUtils.getDataByGet(this, "/api/v1/loanProducts", httpParams).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    int code = Integer.parseInt(JsonUtil.getFieldValue(response.body(), "code"));
                    if (code == 200) {
                        HomeProductsModel homeProductsModel = JsonUtil.parseJsonToBean(response.body(), HomeProductsModel.class);
                        // An empty or missing data list leaves the shown items and nextPage
                        // unchanged, so a load-more past the last page changes nothing.
                        if (homeProductsModel.data != null && homeProductsModel.data.size() > 0) {
                            mLvSelectLoan.setVisibility(View.VISIBLE);
                            // A first-page load replaces the list; a load-more appends to it.
                            if (!isLoadMore) {
                                selectiveLoans.clear();
                            }
                            // Only load-more pages are 2 or above, so nextPage advances once for
                            // each load-more page with items; after page 2 returns data, the next
                            // swipe asks for page 3.
                            if (page >= 2) {
                                nextPage++;
                            }
                            selectiveLoans.addAll(homeProductsModel.data);
                            selectiveLoanAdapter.notifyDataSetChanged();
                        }
                    } else {
                        CommonUtil.toast(HomeA.this, JsonUtil.getFieldValue(response.body(), "msg"));
                    }
                }
                // Runs after every reply that reaches onSuccess, even an error code or an empty
                // body, so load-more is re-enabled and the dialog closed in each of these cases.
                mRefreshLayout.setLoadMore(true);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonUtil.toast(HomeA.this, "timeout");
                mRefreshLayout.setLoadMore(true);
                loadingDialog.dismiss();
            }
        });

    }

    //获取广告位
    private void getDataBanner() {
        HttpParams param = new HttpParams();
        param.put("type", 0);
        // Banner callbacks never touch the loading dialog; the package and product requests close
        // it.
        HttpUtils.getDataByGet(this, "/api/v1/ads", param).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (!TextUtils.isEmpty(response.body())) {
                    int code = Integer.parseInt(JsonUtil.getFieldValue(response.body(), "code"));
                    if (code == 200) {
                        SplashModel splash = JsonUtil.parseJsonToBean(response.body(), SplashModel.class);
                        if (splash != null && splash.data != null) {
                            // The banner area is shown for any data list, even an empty one, where
                            // neither the single image nor the roll pager changes.
                            mRlBanner.setVisibility(View.VISIBLE);
                            //单个广告位
                            if (splash.data.size() == 1) {
                                mRpBanner.setVisibility(View.GONE);
                                mOneBanner.setVisibility(View.VISIBLE);
                                CommonUtil.loadImg(HomeA.this, mOneBanner, splash.data.get(0).image_url, null);
                                bannerTitle = splash.data.get(0).title;
                                bannerUrl = splash.data.get(0).JumpUrl;
                            }
                            //多个广告位
                            if (splash.data.size() > 1) {
                                mRpBanner.setVisibility(View.VISIBLE);
                                mOneBanner.setVisibility(View.GONE);
                                banners.clear();
                                banners.addAll(splash.data);
                                bannerAdapter.notifyDataSetChanged();
                            }

                        }
                    } else {
                        CommonUtil.toast(HomeA.this, JsonUtil.getFieldValue(response.body(), "msg"));
                    }
                }

            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonUtil.toast(HomeA.this, "timeout");
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Skipped when initBroadCast has not run yet.
        if (mFinishReceiver != null) {
            unregisterReceiver(mFinishReceiver);
        }
        super.onDestroy();
        // After its own teardown the screen opens the home launcher as a new task and ends the
        // process with System.exit(0), so leaving this screen leaves the whole app.
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home);
        System.exit(0);
    }

    /**
     * Time of the last back press that showed the toast; starting at 0 makes the first press
     * always show it.
     */
    private long timestamp = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
            // this instanceof HomeA always holds here, so only the key code decides.
            if (this instanceof HomeA && keyCode == KeyEvent.KEYCODE_BACK) {
                // Example: a back press at t=0 shows the toast, and a second press before t=2000 ms
                // closes the app. A later press starts the window again. Other keys go on to the
                // default handling.
                if (System.currentTimeMillis() - timestamp > 2000) {
                    timestamp = System.currentTimeMillis();
                    Toast.makeText(GApplication.getInstance(), "Jika Anda mengklik sekali lagi,Aplikasi akan ditutup", Toast.LENGTH_SHORT).show();
                } else {
                    // The broadcast reaches the FinishReceiver registered in initBroadCast, and
                    // finish() is also called directly.
                    sendBroadcast(new Intent("finshMainActivity"));
                    finish();
                }
                return true;
            }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Finishes this activity when a broadcast with the action finshMainActivity arrives.
     */
    private final class FinishReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    }

    /**
     * Listens for the same action string onKeyDown broadcasts; the receiver is kept in
     * mFinishReceiver so onDestroy can unregister it.
     */
    private void initBroadCast() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("finshMainActivity");
        mFinishReceiver = new FinishReceiver();
        registerReceiver(mFinishReceiver, filter);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // With request code 1, each granted permission repeats the last banner click using the
        // stored title and url when a url is stored, and each denied one shows a toast. With
        // several grants the click runs once per grant.
        if (requestCode == 1) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (bannerUrl != null) CommonUtil.click(HomeA.this, bannerTitle, bannerUrl, -1);
                } else {
                    Toast.makeText(HomeA.this, "Hanya setelah izin berlalu, Anda dapat mengunduhnya!", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
