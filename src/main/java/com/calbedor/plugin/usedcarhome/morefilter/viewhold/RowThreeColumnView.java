/*
 * Renders a parent filter's child items as a three-column grid of text cells and handles taps on
 * them. setData keeps the parent and builds an adapter over its items. convert colors each cell
 * from the parent's selection state, and onItemClick changes that state, refreshes the grid and
 * forwards the tap. A cell titled "不限" is highlighted whenever the parent reports no selection, so
 * it acts as the default choice. When the parent's key is "color", cells can also show a colored
 * dot.
 */
package com.calbedor.plugin.usedcarhome.morefilter.viewhold;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.morefilter.FilterUtil;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;
import com.calbedor.plugin.usedcarhome.morefilter.listener.OnFilterItemClickListener;
import com.calbedor.plugin.usedcarhome.utils.CommonAdapter;
import com.calbedor.plugin.usedcarhome.utils.ViewHelper;

import java.util.List;

/**
 * desc 文本三列
 */
public class RowThreeColumnView extends FrameLayout implements AdapterView.OnItemClickListener {
    private Context mContext;

    private GridView mGrid;
    private BaseAdapter mAdapter;
    private List<FilterItemBean> mData;

    private FilterItemBean mParentFilterItem;
    private OnFilterItemClickListener mOnFilterItemClickListener;

    public RowThreeColumnView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext)
                .inflate(R.layout.item_more_filter_row_three_column, this, true);
        mGrid = (GridView) findViewById(R.id.filter_item_child_grid);
        mGrid.setNumColumns(3);
        mGrid.setOnItemClickListener(this);
    }

    public void setOnFilterItemClickListener(OnFilterItemClickListener onFilterItemClickListener) {
        mOnFilterItemClickListener = onFilterItemClickListener;
    }

    public void setData(FilterItemBean filterItemBean) {
        if (mGrid == null || filterItemBean == null) return;

        // convert and onItemClick both dereference this field without a null check, so they rely
        // on setData having run with a non-null argument.
        mParentFilterItem = filterItemBean;
        mData = filterItemBean.items;
        mAdapter = new CommonAdapter<FilterItemBean>(getContext(), R.layout.item_more_fitler_row_three_column_item, mData) {
            @Override
            public void convert(ViewHelper holder, int position, FilterItemBean bean) {
                if (bean == null) return;

                holder.setText(R.id.tv_item_name, bean.title);

                int tvTitleColor = mContext.getResources().getColor(R.color.aColorGray1);
                int tvTitleBgResId = R.drawable.bg_more_filter_normal_shape;
                // A selected item wins. Otherwise "不限" turns blue when the parent itself has
                // nothing selected, so an untouched section shows "不限" highlighted and every other
                // cell gray.
                if (bean.isSelect(mParentFilterItem)) {
                    tvTitleColor = mContext.getResources().getColor(R.color.aColorBlue);
                    tvTitleBgResId = R.drawable.bg_more_filter_selected_shape;
                } else if (!mParentFilterItem.isSelect() && "不限".equals(bean.title)) {
                    tvTitleColor = mContext.getResources().getColor(R.color.aColorBlue);
                    tvTitleBgResId = R.drawable.bg_more_filter_selected_shape;
                }
                holder.setTextColor(R.id.tv_item_name, tvTitleColor);
                holder.getView(R.id.ll_parent).setBackgroundResource(tvTitleBgResId);

                View dotView = holder.getView(R.id.dot);
                //设置颜色
                if ("color".equals(mParentFilterItem.key)) {
                    dotView.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(bean.hex)) {
                        GradientDrawable drawable = (GradientDrawable) dotView.getBackground();
                        drawable.setColor(Color.parseColor(bean.hex));
                    } else {
                        dotView.setVisibility(View.GONE);
                    }
                } else {
                    dotView.setVisibility(View.GONE);
                }

            }
        };
        mGrid.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The guard catches a missing adapter, list or item, but a position outside the list still
        // makes get throw.
        if (mAdapter == null || mData == null || mData.get(position) == null) return;

        FilterItemBean bean = mData.get(position);

        // 选中“不限”
        FilterUtil.isUnlimited(mData, bean);

        // Items whose isMultiple() is true always call setSelect. Other items toggle, so tapping a
        // selected one again calls remove on the parent.
        if (bean.isMultiple()) {
            bean.setSelect(mParentFilterItem);
        } else {
            if (bean.isSelect(mParentFilterItem)) {
                bean.remove(mParentFilterItem);
            } else {
                bean.setSelect(mParentFilterItem);
            }
        }

        // Rebinds every cell, so the "不限" highlight and the other cells follow the new selection
        // state.
        mAdapter.notifyDataSetChanged();

        if (mOnFilterItemClickListener != null) {
            mOnFilterItemClickListener.onFilterItemClick(mParentFilterItem, bean);
        }
    }
}
