/*
 * Binds the list of clicked-product records to list rows, using the view-holder pattern. The
 * activity owns the list, refills it and then notifies this adapter. Each row shows the product
 * logo, name, amount, rate and description, plus a button that calls CommonUtil.click for that
 * product.
 */
package com.dc.gajah;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dc.gajah.modelbean.Record;
import com.dc.gajah.utils.CommonUtil;

import java.util.ArrayList;

public class RecordAdapter extends BaseAdapter {

    /**
     * Holds the same list instance the activity passes in, so changes the activity makes appear
     * after notifyDataSetChanged.
     */
    private ArrayList<Record.Data> selectiveLoans;
    private Activity context;

    public RecordAdapter(Activity context, ArrayList<Record.Data> selectiveLoans) {
        this.selectiveLoans = selectiveLoans;
        this.context = context;
    }

    @Override
    public int getCount() {
        return selectiveLoans.size();
    }

    /**
     * Always returns null; callers that need a record read the list by position, as RecordA does.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SelectiveLoanHolder holder;
        // A new row inflates item_aplikas and keeps its views in a holder stored as the tag; a
        // recycled row reuses that holder instead of calling findViewById again.
        if (convertView == null) {
            holder = new SelectiveLoanHolder();
            convertView = View.inflate(context, R.layout.item_aplikas, null);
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

        CommonUtil.loadImg(context, holder.ivProduct, selectiveLoans.get(position).loan_product.logo, null);
        holder.tvName.setText(selectiveLoans.get(position).loan_product.name);
        holder.tvCount.setText(selectiveLoans.get(position).loan_product.display_amount);
        // Amount text longer than 15 characters drops from 20sp to 15sp; length() here measures
        // the text just set.
        if(holder.tvCount.length()>15){
            holder.tvCount.setTextSize(15);
        }else{
            holder.tvCount.setTextSize(20);
        }

        // The listener is set again on every bind, so a recycled row's button uses its current
        // position and not the one the row was first built for.
        holder.ll_down. setOnClickListener(new View. OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.click(context, selectiveLoans. get(position).loan_product.name, selectiveLoans.get(position).
                        loan_product.list_button1_url, selectiveLoans.get(position).loan_product.id);
            }
        });

        holder.tvRate.setText(selectiveLoans.get(position).loan_product.display_rate);
        holder.tvDes.setText(selectiveLoans.get(position).loan_product.description);

        return convertView;
    }

    class SelectiveLoanHolder {
        ImageView ivProduct;
        TextView tvName;
        TextView tvCount;
        TextView tvRate;
        LinearLayout llWhite;
        ImageView ivWhite;
        RelativeLayout rlWhite;
        TextView tvYinzhang;
        TextView tvDes;
        LinearLayout ll_down;
    }
}
