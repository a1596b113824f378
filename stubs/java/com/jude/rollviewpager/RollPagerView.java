// Stand-in for the RollViewPager library's RollPagerView, which is not served: a support-library
// ViewPager that moves to the next page every few seconds while attached and showing more than one
// page, with a row of dots at the bottom and a listener for taps on a page.
package com.jude.rollviewpager;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.jude.rollviewpager.adapter.StaticPagerAdapter;
import com.jude.rollviewpager.hintview.IconHintView;

public class RollPagerView extends RelativeLayout {

    /**
     * The roll delay is fixed at four seconds here, whereas the library's RollPagerView lets it be
     * changed with setPlayDelay.
     */
    private static final long ROLL_DELAY_MS = 4000;

    private final ViewPager viewPager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private StaticPagerAdapter adapter;
    private IconHintView hintView;
    private OnItemClickListener onItemClickListener;
    private boolean touching;

    private final Runnable rollRunnable = new Runnable() {
        @Override
        public void run() {
            int count = pageCount();
            if (count > 1 && isAttachedToWindow()) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
                handler.postDelayed(this, ROLL_DELAY_MS);
            }
        }
    };

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildHint();
            restartRolling();
        }
    };

    public RollPagerView(Context context) {
        this(context, null);
    }

    public RollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (hintView != null) {
                    hintView.setCurrent(position);
                }
            }
        });
    }

    public void setAdapter(StaticPagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
            this.adapter.setOnItemClickListener(null);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.setOnItemClickListener(onItemClickListener);
            adapter.registerDataSetObserver(dataObserver);
        }
        viewPager.setAdapter(adapter);
        rebuildHint();
        restartRolling();
    }

    /**
     * This stub accepts only an IconHintView, whereas the library's setHintView takes any
     * HintView.
     */
    public void setHintView(IconHintView hintView) {
        if (this.hintView != null) {
            removeView(this.hintView);
        }
        this.hintView = hintView;
        if (hintView != null) {
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(ALIGN_PARENT_BOTTOM);
            params.addRule(CENTER_HORIZONTAL);
            addView(hintView, params);
            rebuildHint();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
        if (adapter != null) {
            adapter.setOnItemClickListener(listener);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Rolling waits while a finger is down, so it does not fight a swipe.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                handler.removeCallbacks(rollRunnable);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                restartRolling();
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restartRolling();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(rollRunnable);
        super.onDetachedFromWindow();
    }

    private int pageCount() {
        return adapter != null ? adapter.getCount() : 0;
    }

    private void rebuildHint() {
        if (hintView != null) {
            hintView.initView(pageCount());
            hintView.setCurrent(viewPager.getCurrentItem());
        }
    }

    private void restartRolling() {
        handler.removeCallbacks(rollRunnable);
        if (!touching && pageCount() > 1 && isAttachedToWindow()) {
            handler.postDelayed(rollRunnable, ROLL_DELAY_MS);
        }
    }
}
