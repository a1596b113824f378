/*
 * List adapter for product comments: one row per entry of the list given at construction, showing
 * the avatar, name and content. getView reuses recycled rows through a holder kept in each view's
 * tag, so findViewById runs only when a row is first inflated.
 */
package com.dc.gajah;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dc.gajah.modelbean.DetailModel;
import com.dc.gajah.utils.CommonUtil;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter{

    private ArrayList<DetailModel.Data.Loan_product_comment> list;
    private Activity context;

    /**
     * The list reference is kept as passed, so later changes by the caller show up once the
     * adapter is notified; a null list makes getCount throw.
     */
    public CommentAdapter(Activity context, ArrayList<DetailModel.Data.Loan_product_comment> list){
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
        CommentHolder holder = null;
        if (convertView == null) {
            holder = new CommentHolder();
            view = View.inflate(context, R.layout.item_detail_comment, null);
            holder.tvName = view.findViewById(R.id.tv_comment_name);
            holder.ivIcon = view.findViewById(R.id.iv_comment_icon);
            holder.tvContent = view.findViewById(R.id.tv_comment_content);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CommentHolder) convertView.getTag();
        }
        // The fields are set on every call, recycled rows included, so a reused row shows the
        // values of the entry at this position.
        CommonUtil.loadImg(context, holder.ivIcon, list.get(position).avatar, null);
        holder.tvName.setText(list.get(position).name);
        holder.tvContent.setText(list.get(position).content);
        return view;
    }

    class CommentHolder {
        CircleImageView ivIcon;
        TextView tvName;
        TextView tvContent;
        ImageView ivMore;
        TextView tvContentMore;
    }
}
