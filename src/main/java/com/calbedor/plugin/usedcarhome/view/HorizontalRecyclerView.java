/*
 * Every constructor ends in init, which installs a horizontal LinearLayoutManager that is not
 * reversed. The row layout therefore holds whether the view is built in code or inflated from XML,
 * with or without a style.
 */
package com.calbedor.plugin.usedcarhome.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that lays its items out in one horizontal row. It installs its own horizontal
 * LinearLayoutManager, since no caller sets one.
 */
public class HorizontalRecyclerView extends RecyclerView {

    public HorizontalRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HorizontalRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        // If a caller later sets its own layout manager, that one replaces this manager and the
        // horizontal row is lost.
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }
}
