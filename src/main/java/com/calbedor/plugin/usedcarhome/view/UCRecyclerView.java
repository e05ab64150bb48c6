/*
 * Adds no behaviour over RecyclerView. Its three constructors pass straight through, so it can be
 * built in code or inflated from a layout, with or without a default style.
 */
package com.calbedor.plugin.usedcarhome.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * The plug-in's RecyclerView, inflated from recycler_refresh. Its owner (RefreshRecyclerView)
 * sets the layout manager, adapter and scroll listener.
 */
public class UCRecyclerView extends RecyclerView {

    public UCRecyclerView(Context context) {
        super(context);
    }

    public UCRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UCRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
