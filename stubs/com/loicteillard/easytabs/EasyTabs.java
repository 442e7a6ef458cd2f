// Stand-in for the EasyTabs library: a row of the tab views from the layout, bound to a ViewPager.
package com.loicteillard.easytabs;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class EasyTabs extends LinearLayout {

    public EasyTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Binds the tabs to the pager: tapping the i-th tab shows page i. Shows the start page. */
    public void setViewPager(final ViewPager viewPager, int start) {
        for (int i = 0; i < getChildCount(); i++) {
            final int page = i;
            getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(viewPager, page);
                }
            });
        }
        select(viewPager, start);
    }

    private void select(ViewPager viewPager, int page) {
        viewPager.setCurrentItem(page);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == page);
            getChildAt(i).setAlpha(i == page ? 1f : 0.6f);
        }
    }
}
