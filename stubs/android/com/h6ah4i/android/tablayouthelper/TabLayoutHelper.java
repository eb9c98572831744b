// Replacement for TabLayoutHelper (com.h6ah4i.android.tablayouthelper): the served 0.8.0 calls
// TabLayout.addOnTabSelectedListener with the pre-28 listener type and fails on design 28.
// Binds the TabLayout to the ViewPager; with auto-adjust on, tabs that fit the width are fixed
// and fill it, tabs that don't fit scroll.
package com.h6ah4i.android.tablayouthelper;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

public class TabLayoutHelper {
    private final TabLayout tabLayout;
    private boolean autoAdjustTabModeEnabled;

    public TabLayoutHelper(TabLayout tabLayout, ViewPager viewPager) {
        this.tabLayout = tabLayout;
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                if (autoAdjustTabModeEnabled) adjustTabMode();
            }
        });
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public boolean isAutoAdjustTabModeEnabled() {
        return autoAdjustTabModeEnabled;
    }

    public void setAutoAdjustTabModeEnabled(boolean enabled) {
        autoAdjustTabModeEnabled = enabled;
        if (enabled) adjustTabMode();
    }

    private void adjustTabMode() {
        int width = tabLayout.getWidth();
        if (width == 0 || tabLayout.getChildCount() == 0) return;
        ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
        int needed = 0;
        for (int i = 0; i < strip.getChildCount(); i++) {
            View tab = strip.getChildAt(i);
            tab.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            needed += tab.getMeasuredWidth();
        }
        int mode = needed <= width ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE;
        if (tabLayout.getTabMode() != mode) {
            tabLayout.setTabMode(mode);
            tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        }
    }
}
