/*
 * Base for adapters whose rows share one layout. getView gets a recycled row or a newly inflated
 * one through ViewHelper, then passes the row, the position and the item to the subclass's
 * convert. Subclasses therefore never deal with inflation or recycling.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A BaseAdapter for list and grid views whose rows all use one layout. The list is kept by
 * reference, so changes made to it by the owner show after notifyDataSetChanged. Subclasses bind
 * each row in convert.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
    protected Context mContext;
    private List<T> mDatas;
    private int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        mContext = context;
        mLayoutId = layoutId;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before any data arrives.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        // Only a null list is guarded here; a position outside the list still throws from the list
        // itself.
        return mDatas == null ? null : mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with their items when the list
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHelper helper = ViewHelper.get(mContext, convertView, parent, mLayoutId);
        convert(helper, position, getItem(position));
        return helper.getConvertView();
    }

    /**
     * Binds item, the entry at position (may be null), to the row held by holder.
     */
    public abstract void convert(ViewHelper holder, int position, T item);
}
