/*
 * Bottom popup that shows one filter group's child options in a three-column grid and lets the
 * user toggle them before confirming. setData records which values were chosen on entry, initView
 * wires the grid and the OK button, and initData binds the adapter only if setData supplied a
 * child bean with items. Grid taps change only the beans' select flags. OK writes the choices into
 * the parent group through setSelect and remove, then calls ChildListener.finish. Any other close,
 * such as back or an outside tap, restores the entry choices from defVals when the view is torn
 * down.
 */
package com.calbedor.plugin.usedcarhome.morefilter.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;
import com.calbedor.plugin.usedcarhome.utils.CommonAdapter;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.ViewHelper;
import com.calbedor.plugin.usedcarhome.view.BottomPopupView;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 标签筛选子界面
 * <p>
 */

public class MoreFilterLevelChildView extends BottomPopupView implements AdapterView.OnItemClickListener, BottomPopupView.OnBottomPopupListener{

    private GridView mGrid;
    private TextView mBtnOk;
    /**
     * Values that were selected when setData ran. onClickDismiss uses them to roll back toggles if
     * the popup closes without OK.
     */
    private List<String> defVals = new ArrayList<>();
    private BaseAdapter mAdapter;
    private FilterItemBean mParentFilterItemBean;
    private FilterItemBean mChildFilterItemBean;
    private ChildListener mListener;

    /**
     * Stays true until OK is pressed, and onDestroyView rolls back selections only while it is
     * true. setData sets it back to true each time the popup is reused.
     */
    boolean isBack = true;
    @Override
    public int contentResourceId() {
        return R.layout.item_more_filter_level_child;
    }

    public interface ChildListener {
        void finish();
    }

    public void setData(FilterItemBean parentFilterItemBean, FilterItemBean childFilterItemBean, ChildListener listener) {
        // If either bean is null the whole call is ignored, so data and listener from an earlier
        // call stay in place.
        if (parentFilterItemBean == null || childFilterItemBean == null) {
            return;
        }
        this.mParentFilterItemBean = parentFilterItemBean;
        this.mChildFilterItemBean = childFilterItemBean;
        this.mListener = listener;
        // Cleared before the loop so values from a previously shown group are not restored on
        // rollback.
        defVals.clear();
        isBack = true;
        // Every item's select flag is taken from the builder, so flags left over from before a
        // reset do not show as chosen.
        if (mChildFilterItemBean != null && CommonUtil.notEmpty(mChildFilterItemBean.items)) {
            for (FilterItemBean item : mChildFilterItemBean.items) {
                item.select = item.isSelect(parentFilterItemBean);
                if (item.select) {
                    defVals.add(item.value);
                }
            }
        }
    }

    @Override
    public void onClickShadowRegion() {
        // An outside tap closes without confirming. isBack is still true, so teardown rolls back
        // the toggles, yet finish is still reported to the listener.
        if (isVisible()) {
            dismiss();
            if (mListener != null) mListener.finish();
        }
    }

    @Override
    public void initView() {
        setBottomPopupListener(this);
        mGrid = (GridView) getView().findViewById(R.id.filter_item_child_grid);
        mGrid.setOnItemClickListener(this);
        mGrid.setNumColumns(3);
        mBtnOk = (TextView) getView().findViewById(R.id.filter_item_child_tv_ok);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cleared before dismiss so onDestroyView keeps the confirmed choices instead of
                // restoring defVals.
                isBack = false;
                onClickFinish();
                dismiss();
            }
        });
    }

    @Override
    public void onDestroyView() {
        // Runs on every close, but only unconfirmed closes restore the entry selection.
        if (isBack) onClickDismiss();
        super.onDestroyView();
    }

    @Override
    public void initData() {
        if (mChildFilterItemBean != null && !CommonUtil.isEmpty(mChildFilterItemBean.items)) {
            // Without a dialog there is no context for the adapter, so the grid stays unbound.
            if (getDialog() == null) return;
            mGrid.setAdapter(mAdapter = new CommonAdapter<FilterItemBean>(getDialog().getContext(),R.layout.item_more_filter_row_two_colunm_item,mChildFilterItemBean.items) {
                @Override
                public void convert(ViewHelper holder, int position, FilterItemBean bean) {
                    if (bean != null){
                        holder.setText(R.id.tv_item_name, bean.title);
                        int tvTitleColor = mContext.getResources().getColor(R.color.aColorGray1);
                        int tvTitleBgResId = R.drawable.bg_more_filter_normal_shape;
                        // Selected items get blue text and the selected background; the dot view
                        // is hidden on every row.
                        if (bean.select){
                            tvTitleColor = mContext.getResources().getColor(R.color.aColorBlue);
                            tvTitleBgResId = R.drawable.bg_more_filter_selected_shape;
                        }
                        holder.setTextColor(R.id.tv_item_name,tvTitleColor);
                        holder.getView(R.id.ll_parent).setBackgroundResource(tvTitleBgResId);
                        holder.getView(R.id.dot).setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    private void onClickDismiss() {
        // An item ends up selected exactly when its value is in defVals, so items sharing a value
        // are restored together.
        if (mChildFilterItemBean != null && CommonUtil.notEmpty(mChildFilterItemBean.items)) for (FilterItemBean item : mChildFilterItemBean.items) {
            item.select = defVals.contains(item.value);
        }
    }

    private void onClickFinish() {
        // When the listener or either bean is missing, or the child list is empty, nothing is
        // written and finish is not called, though the popup still closes.
        if (mListener != null && mParentFilterItemBean != null && mChildFilterItemBean != null && CommonUtil.notEmpty(mChildFilterItemBean.items)) {
            boolean isSel = false;
            for (FilterItemBean item : mChildFilterItemBean.items) {
                if (item.select) {
                    isSel = true;
                    // A selected item takes the parent's key before setSelect is called. setSelect
                    // is only called when isSelect does not already report the item.
                    item.key = mParentFilterItemBean.key;
                    if (!item.isSelect(item)) {
                        item.setSelect(mParentFilterItemBean);
                    }
                } else {
                    // Unselected items are removed from the parent group, so deselecting and
                    // pressing OK clears earlier choices.
                    item.remove(mParentFilterItemBean);
                }
            }
            // The child bean's own flag records whether any option under it is chosen.
            mChildFilterItemBean.select = isSel;
            mListener.finish();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // get(position) relies on position being inside items, since the adapter was built on this
        // same list.
        if (mChildFilterItemBean == null || !CommonUtil.notEmpty(mChildFilterItemBean.items) || mChildFilterItemBean.items.get(position) == null || mAdapter == null){
            return;
        }
        mChildFilterItemBean.items.get(position).select = !mChildFilterItemBean.items.get(position).select;
        // Example: tapping an unselected "全部…" item selects every "全部" item and clears all others.
        // Tapping any other item toggles it and clears only the first "全部" item found.
        if (isAll(mChildFilterItemBean.items.get(position).title)){
            for (FilterItemBean mItem : mChildFilterItemBean.items) {
                if (isAll(mItem.title)){
                    mItem.select = mChildFilterItemBean.items.get(position).select;
                }else{
                    mItem.select = false;
                }
            }
        }else {
            for (FilterItemBean mItem : mChildFilterItemBean.items) {
                if (isAll(mItem.title)){
                    mItem.select = false;
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    private boolean isAll(String title){
        // Null or empty titles never count as the all option.
        return  !TextUtils.isEmpty(title) && title.startsWith("全部");
    }
}
