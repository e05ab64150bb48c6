/*
 * Serves a list of fragments and a list of titles to a fragment pager, where position i picks
 * entry i from both lists.
 */
package com.calbedor.plugin.usedcarhome.home.tab;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.core.AHBaseFragmentPagerAdapter;

import java.util.List;

public class TabAdapter extends AHBaseFragmentPagerAdapter {
    private List<String> mTitles;
    private List<? extends BaseFragment> mListFragments;

    public TabAdapter(FragmentManager fm, List<String> titles, List<? extends BaseFragment> listFragments) {
        super(fm);
        this.mTitles = titles;
        this.mListFragments = listFragments;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles must have an entry for every position counted by getCount, or this get throws.
        return mTitles.get(position);
    }

    @Override
    public int getCount() {
        // A null fragment list counts as zero pages.
        return mListFragments == null ? 0 : mListFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mListFragments.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed on
        // notifyDataSetChanged, so pages are rebuilt from getItem.
        return POSITION_NONE;
    }
}
