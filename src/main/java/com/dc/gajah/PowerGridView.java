/*
 * A GridView that measures itself tall enough to show all of its rows, for use inside a scrolling
 * parent.
 */
package com.dc.gajah;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PowerGridView extends GridView {
    public PowerGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PowerGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PowerGridView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an unbounded height so every row is shown inside a scrolling parent
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is 536870911, the largest size that fits beside the two mode bits
        // of a MeasureSpec.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
