/*
 * Shows the currently chosen filter conditions as chips, and tapping a chip passes its FilterBean
 * to FilterSelListener.onFilterSelclear. After each bind, a posted task records that chip's
 * measured width by position and sums the widths of positions inside the current list. When the
 * sum reaches the bar's usable width, the ivRight view is made visible; otherwise it is made
 * INVISIBLE, so it keeps its space. firstItemLeft and filterSelWidth are only set in
 * onCreateViewHolder, so they are 0 until a holder has been created.
 */
package com.calbedor.plugin.usedcarhome.carlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.carlist.listener.FilterSelListener;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选列表条件的适配器
 */
public class FilterSelAdapter extends RecyclerView.Adapter<FilterSelAdapter.SelViewHolder> {

    private Context mContext;
    private List<FilterBean> mDatas = null;
    private FilterSelListener mFilterSelListener = null;

    private int firstItemLeft = 0;//第一条距离左边的间距
    private int filterSelWidth = 0;//筛选bar的总宽度

    /**
     * ivRightV may be null, in which case widths are still recorded but no visibility is changed.
     */
    public FilterSelAdapter(Context context, View ivRightV){
        mContext = context;
        ivRight = ivRightV;
        mItemWidth = new HashMap<>();
    }

    private View ivRight = null;
    /**
     * Keyed by adapter position and never cleared, so entries from a longer earlier list linger
     * and must be filtered when summing.
     */
    private Map<Integer, Integer> mItemWidth = null;//获取筛选条件项的宽度
    /**
     * Sums the stored widths whose position is below the current size: with {0:200, 1:300, 2:250}
     * and a two-item list, the result is 500.
     */
    private int getAllSelItemWidth(){
        int width = 0;
        if(mItemWidth != null && mDatas != null){
            int dataSize = mDatas.size();
            for (Map.Entry<Integer, Integer> entry : mItemWidth.entrySet()) {
                if(entry != null && entry.getValue() != null && entry.getKey() != null) {
                    if(entry.getKey() < dataSize)//只统计当前数据范围内的宽度
                        width += entry.getValue();
                }
            }
        }
        return width;
    }

    /**
     * 给adapter设置数据
     */
    public void setData(List<FilterBean> list){
        mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public SelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.carlist_item_filter_sel, parent, false);
        SelViewHolder viewHolder = new SelViewHolder(view);

        // Recomputed for every holder created, always giving the same value.
        firstItemLeft = view.getContext().getResources().getDimensionPixelOffset(R.dimen.dp_20);

        // Usable bar width is the screen width minus a fixed dp_66 offset, compared against in the
        // posted width check.
        filterSelWidth = ScreenUtils.getScreenWidth(view.getContext()) - view.getResources().getDimensionPixelOffset(R.dimen.dp_66);//表头实际选中的可用宽度

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final SelViewHolder holder, final int position) {
        // No null check on mDatas; binding only happens when getItemCount is above 0.
        final FilterBean bean = mDatas.get(position);
        if(bean != null){
            //只有第一项设置左边距
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) holder.llItem.getLayoutParams();
            // Non-first items are set to 0 explicitly, because a recycled holder may have been the
            // first item before.
            lp.leftMargin = position == 0 ? firstItemLeft : 0;

            holder.tvTitle.setText(bean.title);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mFilterSelListener != null){
                        mFilterSelListener.onFilterSelclear(bean);
                    }
                }
            });

            if(mItemWidth != null){
                // Posting defers the read until after layout, when getMeasuredWidth reflects the
                // new text; position is the one captured at bind time.
                holder.itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        //获取筛选条件项的宽度
                        mItemWidth.put(position, holder.itemView.getMeasuredWidth());
                        if(ivRight != null){
                            int width = getAllSelItemWidth();
                            // E.g. with filterSelWidth 800 and chip widths summing to 850, the
                            // view is shown; at 790 it becomes invisible.
                            if(width >= filterSelWidth){
                                ivRight.setVisibility(View.VISIBLE);
                            }else{
                                ivRight.setVisibility(View.INVISIBLE);
                            }
                        }
                    }
                });
            }

        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

    public void setFilterSelListener(FilterSelListener filterSelListener){
        mFilterSelListener = filterSelListener;
    }

    public class SelViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llItem;
        public TextView tvTitle;
        public ImageView ivClose;

        public SelViewHolder(View view) {
            super(view);
            llItem = (LinearLayout) view.findViewById(R.id.ll_item);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            ivClose = (ImageView) view.findViewById(R.id.iv_close);
        }
    }
}
