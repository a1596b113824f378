/*
 * Backs a ListView of a loan product's apply conditions: getView inflates item_condition only when
 * no row is offered for reuse, keeps its text view in a ConditionHolder stored as the row's tag,
 * and writes the condition's content for the position into it.
 */
package com.dc.gajah;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dc.gajah.modelbean.DetailModel;

import java.util.ArrayList;

/**
 * Adapter for a product's apply conditions, one row each. The list must be non-null because
 * getCount reads its size.
 */
public class ConditionAdapter extends BaseAdapter {

    private ArrayList<DetailModel.Data.Loan_product_apply_condition> list;
    private Activity context;

    public ConditionAdapter(Activity context, ArrayList<DetailModel.Data.Loan_product_apply_condition> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view;
        ConditionHolder holder;
        // A null convertView means there is no row to recycle, so the layout is inflated and a
        // holder is attached. A recycled row hands back its holder from the tag and skips the
        // findViewById lookup.
        if (convertView == null) {
            holder = new ConditionHolder();
            view = View.inflate(context, R.layout.item_condition, null);
            holder.tvContent = view.findViewById(R.id.tv_condition_content);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ConditionHolder) convertView.getTag();
        }
        holder.tvContent.setText(list.get(position).content);
        return view;
    }

    /**
     * Lives in the row's tag so that a reused row keeps its TextView reference.
     */
    class ConditionHolder {
        TextView tvContent;
    }
}
