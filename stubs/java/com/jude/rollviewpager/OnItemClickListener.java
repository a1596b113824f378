// Stand-in for the RollViewPager library's item click listener, which is not served: told which
// page of a RollPagerView was tapped.
package com.jude.rollviewpager;

public interface OnItemClickListener {

    void onItemClick(int position);
}
