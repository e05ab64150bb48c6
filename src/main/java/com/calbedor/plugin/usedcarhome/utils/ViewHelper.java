/*
 * Row holder for CommonAdapter. get either takes the helper stored in a recycled row's tag, or
 * inflates a new row and tags it with a new helper. getView then caches child views by id, so each
 * id walks the view tree only once while it is found. The setters return the helper so that calls
 * can be chained.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds one row of a CommonAdapter: the inflated row view (kept in its tag, so a recycled row
 * brings its helper back) and the child views already found in it, cached by id.
 */
public class ViewHelper {
    private final SparseArray<View> mViews = new SparseArray<>();
    private final View mConvertView;

    private ViewHelper(Context context, ViewGroup parent, int layoutId) {
        // attachToRoot is false because the list view adds the row itself; the parent is passed
        // only so the layout's params are resolved against it.
        mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        mConvertView.setTag(this);
    }

    /**
     * Reuses the helper of a recycled row, or inflates layoutId for a new one.
     */
    public static ViewHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // The instanceof check also rejects a row whose tag was set by other code; such a row is
        // replaced by a newly inflated one.
        if (convertView != null && convertView.getTag() instanceof ViewHelper) {
            return (ViewHelper) convertView.getTag();
        }
        return new ViewHelper(context, parent, layoutId);
    }

    public View getConvertView() {
        return mConvertView;
    }

    /**
     * The row's root view.
     */
    public View getItemView() {
        return mConvertView;
    }

    /**
     * Finds the child with this id once and then serves it from the cache. Null when the row has
     * no such view.
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            // When the id is missing, null is stored, and the next call searches the tree again.
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public ViewHelper setText(int viewId, CharSequence text) {
        // The id must name a TextView in this row, because the cast to TextView is not checked
        // until here.
        TextView textView = getView(viewId);
        textView.setText(text);
        // Returning the helper lets calls chain, for example helper.setText(id,
        // text).setTextColor(id, color).
        return this;
    }

    public ViewHelper setTextColor(int viewId, int color) {
        TextView textView = getView(viewId);
        textView.setTextColor(color);
        return this;
    }
}
