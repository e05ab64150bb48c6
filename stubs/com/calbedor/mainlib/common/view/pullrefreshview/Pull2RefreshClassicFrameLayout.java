// Stand-in for the host app's mainlib class Pull2RefreshClassicFrameLayout: the pull-to-refresh frame with its text header.
package com.calbedor.mainlib.common.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;

public class Pull2RefreshClassicFrameLayout extends Pull2RefreshFrameLayout {

    public Pull2RefreshClassicFrameLayout(Context context) {
        super(context);
    }

    public Pull2RefreshClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Pull2RefreshClassicFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
