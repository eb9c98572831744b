/*
 * Pager adapter serving a replaceable list of BaseFragment pages. The activity passes a whole list
 * through updateDataSet, and getItem returns those exact instances by index.
 */
package com.torvoto.amorenmexico.views.home.tabs;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.torvoto.amorenmexico.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class HomeTabsViewPagerAdapter extends FragmentPagerAdapter {

    private List<BaseFragment> items = new ArrayList<>();

    public HomeTabsViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Keeps the caller's list reference rather than a copy. The notify call makes the pager and
     * linked tabs re-read getCount.
     */
    public void updateDataSet(List<BaseFragment> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        // Positions run from 0 to getCount() - 1; any other index makes the list throw.
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * After the activity is recreated the pager reuses the restored page at each position, so that
     * page replaces the fresh instance in the list and results are forwarded to the shown pages.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        BaseFragment fragment = (BaseFragment) super.instantiateItem(container, position);
        items.set(position, fragment);
        return fragment;
    }

    /**
     * Returns the live list, which the activity walks to forward activity results to each page.
     */
    public List<BaseFragment> getItems() {
        return items;
    }
}
