// Stand-in for the RollViewPager library's StaticPagerAdapter, which is not served: a PagerAdapter
// whose pages are plain views from getView. Every page is rebuilt on notifyDataSetChanged, and a
// tap on a page goes to the item click listener the pager hands in.
package com.jude.rollviewpager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jude.rollviewpager.OnItemClickListener;

public abstract class StaticPagerAdapter extends PagerAdapter {

    private OnItemClickListener onItemClickListener;

    public abstract View getView(ViewGroup container, int position);

    @Override
    public abstract int getCount();

    /** Set by RollPagerView. Read at tap time, so pages built earlier follow later changes. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View view = getView(container, position);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(position);
                }
            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
