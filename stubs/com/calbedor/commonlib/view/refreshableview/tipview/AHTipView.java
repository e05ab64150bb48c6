// Stand-in for the host app's commonlib class AHTipView: a tip strip (TextView) that TipViewController shows for a while; hidden otherwise.
package com.calbedor.commonlib.view.refreshableview.tipview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

public class AHTipView extends TextView {

    private final Runnable mHide = () -> setVisibility(GONE);

    public AHTipView(Context context) {
        super(context);
        init();
    }

    public AHTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(0xFFFFFFFF);
        if (getBackground() == null) {
            setBackgroundColor(0xCC3B7AF4);
        }
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
        setPadding(pad, 0, pad, 0);
        setVisibility(GONE);
    }

    void showTip(String text, long durationMs) {
        removeCallbacks(mHide);
        setText(text);
        setVisibility(VISIBLE);
        postDelayed(mHide, durationMs);
    }
}
