/*
 * Supplies the roll pager with one full-size image page per banner, reading from the list HomeA
 * fills and refills in place. Each page is a new ImageView whose picture CommonUtil.loadImg loads
 * from the banner's image_url, stretched with FIT_XY to the page size. The count follows the list
 * size, so after notifyDataSetChanged the pager shows the new banners.
 */
package com.dc.gajah;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dc.gajah.modelbean.SplashModel;
import com.dc.gajah.utils.CommonUtil;
import com.jude.rollviewpager.adapter.StaticPagerAdapter;

import java.util.ArrayList;

public class HomeBannerAdapter extends StaticPagerAdapter {
    private ArrayList<SplashModel.Data> bannerList;
    private Context context;

    public HomeBannerAdapter(Context context, ArrayList<SplashModel.Data> bannerList) {
        this.bannerList = bannerList;
        this.context = context;
    }

    @Override
    public View getView(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        CommonUtil.loadImg(context,view,bannerList.get(position).image_url,null);
        return view;
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }
}
