// Stand-in for the host app's commonlib class AHViewPagerTabBar: sliding tab bar that can follow a ViewPager (tabs from its page titles).
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AHViewPagerTabBar extends AHBaseSlidingTabBar {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mUserPageListener;
    private final ViewPager.OnPageChangeListener mPagerFollower = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mUserPageListener != null) {
                mUserPageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            setSelection(position);
            if (mUserPageListener != null) {
                mUserPageListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (mUserPageListener != null) {
                mUserPageListener.onPageScrollStateChanged(state);
            }
        }
    };

    public AHViewPagerTabBar(Context context) {
        super(context);
    }

    public AHViewPagerTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHViewPagerTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Page events of the bound pager are passed on to this listener. */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mUserPageListener = listener;
    }

    /** Binds the pager: tabs become its adapter's page titles; tabs and pages follow each other. */
    public void setViewPager(ViewPager pager) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(mPagerFollower);
        }
        mViewPager = pager;
        if (pager == null) {
            return;
        }
        PagerAdapter adapter = pager.getAdapter();
        if (adapter != null) {
            List<String> titles = new ArrayList<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                CharSequence t = adapter.getPageTitle(i);
                titles.add(t == null ? "" : t.toString());
            }
            setTextTabs(titles);
        }
        pager.addOnPageChangeListener(mPagerFollower);
        setSelection(pager.getCurrentItem());
    }

    @Override
    protected void onTabClicked(int position, View tab) {
        if (mViewPager != null && mViewPager.getCurrentItem() != position) {
            mViewPager.setCurrentItem(position);
        }
        super.onTabClicked(position, tab);
    }
}
