/*
 * Base adapter for lists whose items report their own view type: getItemViewType reads rriType()
 * from each item. Subclasses create and bind holders through onCreateVH and onBindVH. Every bind
 * installs a click handler that passes the row's item and current position to the registered
 * OnItemClickListener. Items live in mDatas, which getDatas exposes, so callers edit that list and
 * then notify the adapter themselves.
 */
package com.calbedor.plugin.usedcarhome.view.listview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class RefreshRecyclerAdapter<T extends RefreshRecyclerItemType> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context mContext = null;
    /**
     * Starts as an empty list; getItemCount and getItem also accept it being set to null.
     */
    public List<T> mDatas = null;
    private OnItemClickListener mOnItemClickListener = null;

    public RefreshRecyclerAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<T>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return onCreateVH(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int postion) {
        // The click listener is replaced on every bind; a click reports the holder's position at
        // click time, so rows moved by partial notify calls without a rebind stay right.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks made before a listener is set, or on a row being removed, are dropped.
                int position = viewHolder.getAdapterPosition();
                if (null != mOnItemClickListener && position != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.onRefreshRecyclerItemClick(viewHolder, mDatas.get(position), position);
                }
            }
        });
        onBindVH(viewHolder, postion);
    }


    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        return (null == mDatas || mDatas.isEmpty()) ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        T type = getItem(position);
        // A null item falls back to the base adapter's type, which is 0.
        return (null != type) ? type.rriType() : super.getItemViewType(position);
    }


    public abstract RecyclerView.ViewHolder onCreateVH(ViewGroup viewGroup, int viewType);

    public abstract void onBindVH(RecyclerView.ViewHolder viewHolder, int position);


    public T getItem(int position) {
        // Returns null only for a null or empty list; a position out of range on a non-empty list
        // throws from List.get.
        return (null == mDatas || mDatas.isEmpty()) ? null : mDatas.get(position);
    }

    public List<T> getDatas() {
        return mDatas;
    }

    /**
     * 点击事件接口
     */
    public interface OnItemClickListener {
        /**
         * The data argument is the item at the position read when the click happens.
         */
        public void onRefreshRecyclerItemClick(RecyclerView.ViewHolder viewHolder, RefreshRecyclerItemType data, int postion);//点击事件
    }

    /**
     * 监听点击事件
     */
    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
