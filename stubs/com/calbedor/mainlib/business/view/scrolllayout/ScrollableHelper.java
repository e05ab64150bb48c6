// Stand-in for the host app's mainlib class ScrollableHelper: remembers which inner scrollable list the ScrollableLayout follows.
package com.calbedor.mainlib.business.view.scrolllayout;

import android.view.View;

public class ScrollableHelper {

    public interface ScrollableContainer {
        View getScrollableView();

        int getScrollOffsexY();
    }

    private ScrollableContainer mCurrentContainer;

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        mCurrentContainer = container;
    }

    public ScrollableContainer getCurrentScrollableContainer() {
        return mCurrentContainer;
    }

    /** The current container's scrollable view, or null. */
    public View getScrollableView() {
        return mCurrentContainer != null ? mCurrentContainer.getScrollableView() : null;
    }

    /** True when there is no inner list or it is scrolled to its top. */
    public boolean isTop() {
        View v = getScrollableView();
        return v == null || !v.canScrollVertically(-1);
    }
}
