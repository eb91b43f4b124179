// Stand-in for astuetz's PagerSlidingTabStrip: the served 1.0.1 lacks setSelectedTabColor. One clickable title tab per ViewPager page, with an indicator under the current one.
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private int current;
    private int indicatorColor = 0xFF666666, selectedTabColor = 0xFF666666, dividerColor = 0x1A000000;
    private static final int TEXT_COLOR = 0xFF666666;
    private int indicatorHeight, textSize;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (8 * density);
        textSize = (int) (12 * getResources().getDisplayMetrics().scaledDensity);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Rebuilds the tabs from the pager's adapter and takes over as the pager's page listener. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (delegate != null) delegate.onPageScrolled(position, offset, offsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
                if (delegate != null) delegate.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) delegate.onPageScrollStateChanged(state);
            }
        });
        tabsContainer.removeAllViews();
        // A pager without an adapter fails here with a NullPointerException, where the library
        // throws IllegalStateException.
        PagerAdapter adapter = pager.getAdapter();
        int padding = (int) (24 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(padding, 0, padding, 0);
            tab.setFocusable(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            // Every tab always gets an equal share of the width, which the library does only with
            // shouldExpand set; the strip also never scrolls to keep the selected tab in view.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        select(pager.getCurrentItem());
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    private void select(int position) {
        current = position;
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            tab.setTextColor(i == current ? selectedTabColor : TEXT_COLOR);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0) return;
        int height = getHeight();
        paint.setColor(dividerColor);
        int dividerPadding = height / 4;
        for (int i = 0; i < count - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight(), dividerPadding, tab.getRight() + 1, height - dividerPadding, paint);
        }
        View tab = tabsContainer.getChildAt(Math.min(current, count - 1));
        paint.setColor(indicatorColor);
        canvas.drawRect(tab.getLeft(), height - indicatorHeight, tab.getRight(), height, paint);
    }

    public void setIndicatorColor(int color) { indicatorColor = color; invalidate(); }
    public void setSelectedTabColor(int color) { selectedTabColor = color; updateTabStyles(); }
    public void setDividerColor(int color) { dividerColor = color; invalidate(); }
    public void setTextSize(int px) { textSize = px; updateTabStyles(); }
    public void setIndicatorHeight(int px) { indicatorHeight = px; invalidate(); }
}
