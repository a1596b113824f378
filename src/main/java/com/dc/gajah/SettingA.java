/*
 * Shows the about screen: the app version, a privacy-policy row and an update row. One onClick
 * handles all three clickable views by id. Back closes the screen, the policy row fetches text
 * from the server and opens it in CommonWA, and the update row shows an UpdateDialog whose close
 * button dismisses it.
 */
package com.dc.gajah;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.gajah.utils.CommonUtil;
import com.dc.gajah.utils.HttpUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;

public class SettingA extends BaseA implements View.OnClickListener {

    private LinearLayout mLlBack;
    private TextView mTvTitleName;

    private UpdateDialog updateDialog;
    private RelativeLayout mRlPembaruan;
    private TextView mTvVersion;
    private RelativeLayout mRlKebijakan;

    @Override
    protected void initView() {
        setContentView(R.layout.a_tentang);
        mLlBack = findViewById(R.id.ll_title_back);
        mTvTitleName = findViewById(R.id.tv_title_name);
        mTvTitleName.setText("Tentang kami");
        mRlPembaruan = findViewById(R.id.rl_pembaruan);
        mTvVersion = findViewById(R.id.tv_version);
        mRlKebijakan = findViewById(R.id.rl_kebijakan);
    }

    @Override
    protected void initData() {
        mLlBack.setOnClickListener(this);
        mRlKebijakan.setOnClickListener(this);
        mRlPembaruan.setOnClickListener(this);
        updateDialog = new UpdateDialog(this);
        updateDialog.setClickListener(new UpdateDialog.ClickListener() {
            @Override
            public void onClickClose() {
                updateDialog.dismiss();
            }
        });
        // The version string comes from CommonUtil.getVersionName and is set once when the screen
        // opens.
        mTvVersion.setText(CommonUtil.getVersionName(this));
    }

    @Override
    public void onClick(View v) {
        // An id that matches no case does nothing.
        switch (v.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.rl_kebijakan:
                getKebijakan();
                break;
            case R.id.rl_pembaruan:
                updateDialog.show();
                break;
        }
    }

    /**
     * Sends the fixed package name "com.dc.gajah" as PackageName and passes the raw response body
     * as the "content" extra, with the title "Kebijakan Privasi". An empty body opens nothing, and
     * any failure shows a "timeout" toast.
     */
    private void getKebijakan() {
        HttpParams params = new HttpParams();
        params.put("PackageName", "com.dc.gajah");
        HttpUtils.getDataByGet(this, "/api/v1/registered", params).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (!TextUtils.isEmpty( response.body())) {
                    Intent intent = new Intent(SettingA. this, CommonWA.class);
                    intent.putExtra("title", "Kebijakan Privasi");
                    intent.putExtra("content", response.body());
                    startActivity(intent);
                }
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                CommonUtil.toast(SettingA.this, "timeout");
            }
        });
    }
}
