// Stand-in for the host app's commonlib class AHExtendedSlidingTabBar: container that shows the sliding tab bar given to it.
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AHExtendedSlidingTabBar extends FrameLayout {

    private AHBaseSlidingTabBar mTabBar;

    public AHExtendedSlidingTabBar(Context context) {
        super(context);
    }

    public AHExtendedSlidingTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHExtendedSlidingTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSlidingTabBar(AHBaseSlidingTabBar bar) {
        if (mTabBar != null) {
            removeView(mTabBar);
        }
        mTabBar = bar;
        if (bar != null) {
            if (bar.getParent() instanceof android.view.ViewGroup) {
                ((android.view.ViewGroup) bar.getParent()).removeView(bar);
            }
            addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public AHBaseSlidingTabBar getSlidingTabBar() {
        return mTabBar;
    }
}
