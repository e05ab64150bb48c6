/*
 * Shows a parent filter's child items in a two-column grid where each cell has an image, a title
 * and an arrow, and reports taps to an outside listener. The constructor inflates the layout and
 * wires the grid. setData stores the parent and builds an adapter over its items list, and
 * onItemClick reads that same list. Leaf items are selected against the parent on tap. Items that
 * have their own children are not selected here; only their arrow icon changes. Taps that arrive
 * before setData are ignored because the adapter is still null.
 */
package com.calbedor.plugin.usedcarhome.morefilter.viewhold;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;
import com.calbedor.plugin.usedcarhome.morefilter.listener.OnFilterItemClickListener;
import com.calbedor.plugin.usedcarhome.utils.CommonAdapter;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;
import com.calbedor.plugin.usedcarhome.utils.ViewHelper;

import java.util.List;

/**
 * desc 图文两列
 */
public class PicTextRowTwoColumnView extends FrameLayout implements AdapterView.OnItemClickListener {
    private Context mContext;

    private GridView mGrid;
    private BaseAdapter mAdapter;
    private List<FilterItemBean> mData;

    /**
     * Parent whose items list backs the grid; each child's selection is checked and set relative
     * to it.
     */
    private FilterItemBean mParentFilterItemBean;
    private OnFilterItemClickListener mOnFilterItemClickListener;

    public PicTextRowTwoColumnView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext)
                .inflate(R.layout.item_more_filter_pic_text_row_two_column, this, true);
        mGrid = (GridView) findViewById(R.id.filter_item_child_grid);
        mGrid.setNumColumns(2);
        mGrid.setOnItemClickListener(this);
    }

    public void setOnFilterItemClickListener(OnFilterItemClickListener onFilterItemClickListener) {
        mOnFilterItemClickListener = onFilterItemClickListener;
    }

    public void setData(FilterItemBean filterItemBean) {
        if (mGrid == null || filterItemBean == null) return;

        mParentFilterItemBean = filterItemBean;
        mData = filterItemBean.items;
        // A new adapter is built on every call, so the grid shows the items of the latest parent
        // only; mData and the adapter share the same list.
        mAdapter = new CommonAdapter<FilterItemBean>(getContext(), R.layout.item_more_filter_pic_text_row_two_column_item, mData) {
            @Override
            public void convert(ViewHelper holder, int position, final FilterItemBean bean) {
                if (bean == null) return;

                AHPictureView ivCar = holder.getView(R.id.iv_car);
                UCImageUtils.initAHPictureView(ivCar, bean.icon);

                TextView tvName = holder.getView(R.id.tv_item_name);
                tvName.setText(bean.title);

                ImageView ivArrow = holder.getView(R.id.iv_arrow);
                // The arrow shows only for items with a non-empty items list, which marks them as
                // having a deeper level.
                ivArrow.setVisibility(CommonUtil.notEmpty(bean.items) ? View.VISIBLE : View.GONE);
                // These defaults are the unselected look, and the block below swaps all three to
                // the blue selected set, so each rebind fully resets a recycled cell.
                int tvTitleColor = mContext.getResources().getColor(R.color.aColorGray1);
                int tvTitleBgResId = R.drawable.bg_more_filter_normal_shape;
                int ivArrowResId = R.drawable.screening_off;
                if (bean.isSelect(mParentFilterItemBean)) {
                    tvTitleColor = mContext.getResources().getColor(R.color.aColorBlue);
                    tvTitleBgResId = R.drawable.bg_more_filter_selected_shape;
                    ivArrowResId = R.drawable.screening_off_blue;
                }
                holder.setTextColor(R.id.tv_item_name, tvTitleColor);
                holder.getView(R.id.ll_parent).setBackgroundResource(tvTitleBgResId);
                ivArrow.setImageResource(ivArrowResId);
            }
        };
        mGrid.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
        // The null checks cover only a missing adapter, list or item; mData.get(position) still
        // throws IndexOutOfBoundsException for a position outside the list.
        if (mAdapter == null || mData == null || mData.get(position) == null) return;

        final FilterItemBean bean = mData.get(position);

        // Only leaf items, whose items list is null or empty, change selection; an item with
        // children leaves the selection as it is.
        if (bean != null && !CommonUtil.notEmpty(bean.items)) {
            bean.setSelect(mParentFilterItemBean);
        }

        mAdapter.notifyDataSetChanged();

        // convert sets the arrow back to a screening_off icon whenever it rebinds the cell, so
        // this icon change is posted with a 500 ms delay to land after the rebind requested above.
        if (CommonUtil.notEmpty(bean.items) && view != null && mParentFilterItemBean != null) {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view == null || mParentFilterItemBean == null) return;
                    ((ImageView) view.findViewById(R.id.iv_arrow)).setImageResource(bean.isSelect(mParentFilterItemBean) ? R.drawable.screening_on : R.drawable.screening_on_black);
                }
            }, 500);
        }

        // Every tap that passes the guard, leaf or not, is forwarded with the parent and the
        // clicked item.
        if (mOnFilterItemClickListener != null) {
            mOnFilterItemClickListener.onFilterItemClick(mParentFilterItemBean, bean);
        }
    }
}
