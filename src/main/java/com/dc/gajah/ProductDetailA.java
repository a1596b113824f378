/*
 * Shows one loan product's details, fetched by the id passed in the launching intent. initView
 * binds the layout views, then initData wires the adapters, the apply button and pull-to-refresh,
 * and makes the first request. Each successful response fills the header, refills the condition
 * and comment lists and reveals the sections that have content. The response also stores the
 * product name, button URL and id in fields, which both the apply button and the permission result
 * pass to CommonUtil.click. Taps outside a focused EditText close the soft keyboard.
 */
package com.dc.gajah;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.dc.gajah.modelbean.DetailModel;
import com.dc.gajah.utils.CommonUtil;
import com.dc.gajah.utils.HttpUtils;
import com.dc.gajah.utils.JsonUtil;
import com.dc.gajah.utils.SharePrefUtil;
import com.facebook.appevents.AppEventsLogger;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

public class ProductDetailA extends BaseA {

    private LoadingDialog loadingDialog;

    private TextView mTvTitleName;
    private LinearLayout mLlBack;
    private TextView mTvName;
    private TextView mTvCount;
    private ImageView mIvImg;
    private TextView mTvInterest;
    private LinearLayout mLlCondition;
    private PowerListView mLvCondition;
    private LinearLayout mLlStep;
    private TextView mTvStep1;
    private TextView mTvStep2;
    private TextView mTvStep3;
    private LinearLayout mLlComment;
    private PowerListView mLvComment;
    private LinearLayout mLlBtn;
    private  MaterialRefreshLayout mRefreshLayout;

    private ConditionAdapter conditionAdapter;
    private CommentAdapter commentAdapter;

    /**
     * Read from the intent extra "productsId", or -1 when that extra is absent, and sent as the
     * "id" query parameter on every load.
     */
    private int productsId;

    /**
     * These lists belong to this activity and are passed by reference to the two adapters; getData
     * clears and refills them in place, then notifies the adapter.
     */
    private ArrayList<DetailModel.Data.Loan_product_apply_condition> conditions = new ArrayList<>();
    private ArrayList<DetailModel.Data.Loan_product_comment> comments = new ArrayList<>();

    /**
     * Set from the last successful response and read later by the button click and the permission
     * callback; before the first response they hold their defaults (null, null, 0).
     */
    private String title;
    private String url;
    private int id;
    private int type;

    @Override
    protected void initView() {
        setContentView(R.layout.a_detail);
        mRefreshLayout = findViewById(R.id.mrl_refreshLayout);
        mRefreshLayout.setLoadMore(false);
        mTvTitleName = findViewById(R.id.tv_title_name);
        mLlBack = findViewById(R.id.ll_title_back);
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mIvImg = findViewById(R.id.iv_detail_img);
        mTvName = findViewById(R.id.tv_detail_name);
        mTvCount = findViewById(R.id.tv_count);
        mTvInterest = findViewById(R.id.tv_interest);
        mLlCondition = findViewById(R.id.ll_condition);
        mLvCondition = findViewById(R.id.lv_condition);
        mLlStep = findViewById(R.id.ll_step);
        mTvStep1 = findViewById(R.id.tv_step1);
        mTvStep2 = findViewById(R.id.tv_step2);
        mTvStep3 = findViewById(R.id.tv_step3);
        mLlComment = findViewById(R.id.ll_comment);
        mLvComment = findViewById(R.id.lv_comment);
        mLlBtn = findViewById(R.id.ll_detail_btn);
    }

    @Override
    protected void initData() {
        productsId = getIntent().getIntExtra("productsId", -1);

        loadingDialog = new LoadingDialog(this);

        // Uses the views bound in initView, so it must run after it. Adapters start on empty
        // lists, and rows appear only once getData fills them.
        conditionAdapter = new ConditionAdapter(this, conditions);
        mLvCondition.setAdapter(conditionAdapter);

        commentAdapter = new CommentAdapter(this, comments);
        mLvComment.setAdapter(commentAdapter);

        mLlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the title, url and id stored by the last successful load, which are still
                // null and 0 if no response has arrived yet. It then logs the app event "Gprd"
                // with the device id from shared preferences, or an empty string if none is saved.
                CommonUtil.click(ProductDetailA.this,title,url,id);
                AppEventsLogger logger = AppEventsLogger.newLogger(ProductDetailA.this);
                Bundle params = new Bundle();
                params.putString("deviceId", SharePrefUtil.getString(ProductDetailA.this, "deviceId", ""));
                logger.logEvent("Gprd",params);

            }
        });

        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                // The refresh indicator stops as soon as the request is sent, not when it answers;
                // the loading dialog from getData covers the wait.
                getData();
                mRefreshLayout.finishRefreshing();
            }
        });

        getData();
    }

    /**
     * Shows the loading dialog for the request and dismisses it on both success and error. An
     * empty body changes nothing on screen; a body whose code is not 200 shows its msg field as a
     * toast.
     */
    private void getData() {
        loadingDialog.show();

        HttpParams params = new HttpParams();
        params.put("id", productsId);
        HttpUtils.getDataByGet(this, "/api/v1/loanProduct", params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (!TextUtils.isEmpty( response.body())) {
                    if (Integer. parseInt( JsonUtil.getFieldValue( response.body(),"code")) == 200) {
                        DetailModel model = JsonUtil.parseJsonToBean( response.body(), DetailModel.class);

                        title = model.data.loan_product.name;
                        url = model.data.loan_product.detail_button1_Url;
                        id = model.data.loan_product.id;
                        type = model.data.loan_product.detail_button1_type;

                        CommonUtil.loadImg(ProductDetailA.this, mIvImg, model.data.loan_product.logo, null);
                        mTvName.setText(model.data.loan_product.name);
                        mTvTitleName.setText(model.data.loan_product.name);

                        mTvCount.setText(model.data.loan_product.display_amount);

                        // Long amount text gets a smaller font: a 16-character string is set to
                        // 11sp, a 15-character one to 18sp.
                        if(mTvCount.getText().toString().length()>15){
                            mTvCount.setTextSize(11);
                        }else{
                            mTvCount.setTextSize(18);
                        }
                        mTvInterest.setText(model.data.loan_product.display_rate);

                        // Sections are only ever made visible here, so a later response with no
                        // conditions leaves the section showing its previous rows.
                        if (model.data.loan_product_apply_condition != null && model.data.loan_product_apply_condition.size() > 0) {
                            mLlCondition.setVisibility(View.VISIBLE);
                            conditions.clear();
                            conditions.addAll(model.data.loan_product_apply_condition);
                            conditionAdapter.notifyDataSetChanged();
                        }

                        // The steps section needs exactly three entries, one for each step
                        // TextView; two or four steps leave it untouched.
                        if (model.data.loan_product_apply_step != null && model.data.loan_product_apply_step.size() == 3) {
                            mLlStep.setVisibility(View.VISIBLE);
                            mTvStep1.setText(model.data.loan_product_apply_step.get(0).content);
                            mTvStep2.setText(model.data.loan_product_apply_step.get(1).content);
                            mTvStep3.setText(model.data.loan_product_apply_step.get(2).content);
                        }

                        if (model.data.loan_product_comment != null && model.data.loan_product_comment.size() > 0) {
                            mLlComment.setVisibility(View.VISIBLE);
                            comments.clear();
                            comments.addAll(model.data.loan_product_comment);
                            commentAdapter.notifyDataSetChanged();
                        }

                        if(!TextUtils. isEmpty(model.data.loan_product.detail_button1_Url)){
                            mLlBtn.setVisibility(View. VISIBLE);
                        }
                    } else {
                        CommonUtil.toast(ProductDetailA.this, JsonUtil.getFieldValue( response.body(), "msg"));
                    }
                }
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonUtil.toast(ProductDetailA.this, "timeout");
                loadingDialog.dismiss();
            }
        });
    }

    /**
     * On ACTION_DOWN, first checks whether the keyboard should close, then uses normal Activity
     * dispatch. Other actions go straight to the window and fall back to onTouchEvent when no view
     * consumes them.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) { // 判断用户点击的是否是输入框以外的区域
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (null != imm) {
                    imm.hideSoftInputFromWindow(
                            v.getWindowToken(), InputMethodManager.RESULT_UNCHANGED_SHOWN);
                }
            }
            return super.dispatchTouchEvent(ev);
        }
        // 必不可少，否则所有的组件都不会有TouchEvent了
        if (getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return onTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its bounds
     * in the window; a null or non-EditText view gives false.
     */
    public boolean isShouldHideInput(View view, MotionEvent event) {
        if (view != null && (view instanceof EditText)) {
            int[] location = {0, 0};
            view.getLocationInWindow(location);
            // The bounds are exclusive: for an EditText at left 100 with width 200, right is 300,
            // so a tap at x = 300 counts as outside and hides the keyboard.
            int left = location[0], top = location[1], bottom = top
                    + view.getHeight(), right = left + view.getWidth();
            boolean isInEt = event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom;
            // 判断用户点击的是否是输入框以外的区域
            return !isInEt;
        }
        return false;
    }


    /**
     * A grant for request code 1 retries the product click with the stored title, url and id.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode==1){
            // Handles each result on its own, so each granted entry triggers its own click and
            // each denied one shows its own toast.
            for (int i = 0; i < permissions. length; i++) {
                if(grantResults[i] == PackageManager. PERMISSION_GRANTED){
                    CommonUtil.click(this,title,url,id);
                }else{
                    Toast.makeText(this,"Hanya setelah izin berlalu, Anda dapat mengunduhnya!",Toast. LENGTH_SHORT).show();
                }
            }
        }
    }
}
