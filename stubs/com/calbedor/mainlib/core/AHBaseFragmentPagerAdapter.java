// Stand-in for the host app's mainlib class AHBaseFragmentPagerAdapter: a plain support FragmentPagerAdapter.
package com.calbedor.mainlib.core;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public abstract class AHBaseFragmentPagerAdapter extends FragmentPagerAdapter {

    public AHBaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
}
