/*
 * Changes only measuring. The height spec is replaced by AT_MOST with a very large size, so the
 * grid measures the full height of all its rows, whatever height the parent offers.
 */
package com.calbedor.plugin.usedcarhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView that does not scroll by itself: it measures tall enough to show all its rows, so it
 * can sit inside a scrolling parent. The column count comes from the layout (numColumns).
 */
public class UCGridView extends GridView {

    public UCGridView(Context context) {
        super(context);
    }

    public UCGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UCGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec keeps its mode in the top two bits, so the size is shifted right by two
        // to fit in the bits that remain.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
