/*
 * Lists the loan products this user has clicked, ten per page, with pull-down refresh and pull-up
 * loading. getData is the only loader: a refresh requests page 1 and replaces the list, and a
 * load-more requests nextPage and appends to it. The shared selectiveLoans list feeds
 * RecordAdapter. Tapping a row passes that product's name, list URL and id to CommonUtil.click.
 */
package com.dc.gajah;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.cjj.MaterialRefreshListener;
import com.dc.gajah.modelbean.Record;
import com.dc.gajah.utils.CommonUtil;
import com.dc.gajah.utils.HttpUtils;
import com.dc.gajah.utils.JsonUtil;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;

public class RecordA extends BaseA {

    private TextView mTvTitleName;
    private LinearLayout mLlBack;

    private LoadingDialog loadingDialog;
    private PowerListView mLvSelectiveLoan;
    private RecordAdapter selectiveLoanAdapter;
    private ArrayList<Record.Data> selectiveLoans = new ArrayList<>();
    private  MaterialRefreshLayout mRefreshLayout;
    /**
     * currentPage stays 1 and is the page every refresh requests; nextPage is the page the next
     * load-more requests, starting at 2.
     */
    private int currentPage = 1;
    private int nextPage = currentPage + 1;

    @Override
    protected void initView() {
        setContentView(R.layout.a_aplikasi);
        mRefreshLayout = findViewById(R.id.mrl_refreshLayout);
        mRefreshLayout.setLoadMore(true);
        mTvTitleName = findViewById(R.id.tv_title_name);
        mTvTitleName.setText("Aplikasi saya");
        mLlBack = findViewById(R.id.ll_title_back);

        mLvSelectiveLoan = findViewById(R.id.lv_selectiveLoan);
    }

    @Override
    protected void initData() {
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingDialog = new LoadingDialog(this);

        selectiveLoanAdapter = new RecordAdapter(this, selectiveLoans);
        mLvSelectiveLoan.setAdapter(selectiveLoanAdapter);

        mLvSelectiveLoan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click action runs only when CommonUtil.isClickAllowed() returns true.
                if(CommonUtil.isClickAllowed()){
                    // position indexes selectiveLoans directly, the same list the adapter shows.
                    CommonUtil.click(RecordA. this, selectiveLoans.get(position).loan_product.name,
                            selectiveLoans. get(position).loan_product.list_button1_url, selectiveLoans.get(position).
                                    loan_product.id);
                }
            }
        });

        mRefreshLayout.setMaterialRefreshListener(new MaterialRefreshListener() {
            @Override
            public void onRefresh(MaterialRefreshLayout materialRefreshLayout) {
                getData(currentPage, false);
                // Reset right after the page-1 request is sent, so a load-more after a refresh
                // asks for page 2 again.
                nextPage = 2;
                mRefreshLayout.finishRefreshing();
            }

            @Override
            public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
                super.onRefreshLoadMore(materialRefreshLayout);
                getData(nextPage, true);
                mRefreshLayout.finishRefreshLoadMore();
            }
        });

        getData(currentPage, false);
    }

    /**
     * Shows the loading dialog, and for a load-more turns load-more off until the request ends;
     * both success and error turn it back on and dismiss the dialog.
     */
    private void getData(final int page, final boolean isLoadMore) {
        loadingDialog.show();
        if(isLoadMore){
            mRefreshLayout.setLoadMore(false);
        }
        HttpParams params = new HttpParams();
        params.put("limit", 10);
        params.put("page", page);
        HttpUtils.getDataByGet(this, "/api/v1/product/click", params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (!TextUtils.isEmpty( response.body())) {
                    if (Integer.parseInt( JsonUtil.getFieldValue(response.body(), "code")) == 200) {
                        Record recommend = JsonUtil.parseJsonToBean( response.body(), Record.class);
                        // A null or empty data list changes nothing: a refresh keeps the old rows,
                        // and nextPage does not move.
                        if (recommend.data != null && recommend.data.size() > 0) {
                            mRefreshLayout.setVisibility(View.VISIBLE);
                            if (!isLoadMore) {
                                selectiveLoans.clear();
                            }
                            // Only pages from 2 up advance nextPage. For example, the first load
                            // fetches page 1 and nextPage stays 2; a load-more gets ten rows from
                            // page 2 and nextPage becomes 3; if page 3 comes back empty, nextPage
                            // stays 3 and the next pull asks for page 3 again.
                            if(page>=2){
                                nextPage++;
                            }
                            selectiveLoans.addAll(recommend.data);
                            selectiveLoanAdapter.notifyDataSetChanged();
                        }
                    } else {
                        CommonUtil.toast(RecordA.this, JsonUtil.getFieldValue( response.body(), "msg"));
                    }
                }
                mRefreshLayout.setLoadMore(true);
                loadingDialog.dismiss();
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonUtil.toast(RecordA.this, "timeout");
                mRefreshLayout.setLoadMore(true);
                loadingDialog.dismiss();
            }
        });
    }

}
