/*
 * Binds each loan product in HomeA's shared list to a row that shows its logo, name, amount, rate
 * and description. Rows are reused through a view holder stored as the view's tag. Tapping a row's
 * ll_down area calls CommonUtil.click with the product's name, list_button1_url and id, then logs
 * a Gprlist event with the stored device id.
 */
package com.dc.gajah;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.gajah.modelbean.HomeProductsModel;
import com.dc.gajah.utils.CommonUtil;
import com.dc.gajah.utils.SharePrefUtil;
import com.facebook.appevents.AppEventsLogger;

import java.util.ArrayList;

public class HomeProductAdapter extends BaseAdapter {
    private Activity context;
    private ArrayList<HomeProductsModel.Data> selectiveLoans;

    public HomeProductAdapter(Activity context, ArrayList<HomeProductsModel.Data> selectiveLoans) {
        this.selectiveLoans = selectiveLoans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return selectiveLoans.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are list positions, not product ids.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectiveLoanHolder holder;
        // A new row looks up its child views once and stores them in a holder as its tag. A
        // recycled row reads the holder back, so findViewById runs only for new rows.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_home_kredit, null);
            holder = new SelectiveLoanHolder();
            holder.ivProduct = convertView.findViewById(R.id.iv_product);
            holder.tvName = convertView.findViewById(R.id.tv_name);
            holder.tvCount = convertView.findViewById(R.id.tv_kredit_count);
            holder.tvRate = convertView.findViewById(R.id.tv_kredit_rate);
            holder.llWhite = convertView.findViewById(R.id.ll_white);
            holder.ivWhite = convertView.findViewById(R.id.iv_white);
            holder.rlWhite = convertView.findViewById(R.id.rl_white);
            holder.tvYinzhang = convertView.findViewById(R.id.tv_yinzhang);
            holder.tvDes = convertView.findViewById(R.id.tv_des);
            holder.ll_down = convertView.findViewById(R.id.ll_down);
            convertView.setTag(holder);
        } else {
            holder = (SelectiveLoanHolder) convertView.getTag();
        }
        CommonUtil.loadImg(context, holder.ivProduct, selectiveLoans.get(position).logo, null);
        holder.tvName.setText(selectiveLoans.get(position).name);
        holder.tvCount.setText(selectiveLoans.get(position).display_amount);
        // Amount text over 15 characters drops to 11sp instead of 18sp, so a 20-character amount
        // is shown at 11sp. Both branches set a size because a recycled row may still have the
        // other one.
        if (holder.tvCount.length() > 15) {
            holder.tvCount.setTextSize(11);
        } else {
            holder.tvCount.setTextSize(18);
        }
        // Set on every bind so a recycled row uses its current position, not the one it first
        // showed.
        holder.ll_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.click(context, selectiveLoans.get(position).name, selectiveLoans.get(position).list_button1_url, selectiveLoans.get(position).id);
                AppEventsLogger logger = AppEventsLogger.newLogger(context);
                Bundle params = new Bundle();
                params.putString("deviceId", SharePrefUtil.getString(context, "deviceId", ""));
                logger.logEvent("Gprlist", params);
            }
        });
        holder.tvRate.setText(selectiveLoans.get(position).display_rate);
        holder.tvDes.setText(selectiveLoans.get(position).description);
        return convertView;
    }

    class SelectiveLoanHolder {
        ImageView ivProduct, ivWhite;
        TextView tvName, tvCount, tvRate, tvDes, tvYinzhang;
        LinearLayout ll_down, llWhite;
        RelativeLayout rlWhite;
    }
}
