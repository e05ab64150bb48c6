/*
 * RecyclerView adapter for the hot-brand grid that PluginBrandSelectAdapter places inside its hot
 * row. setHotBrands stores the list and sets every cell's width to one fifth of the screen, which
 * fits the five-column grid of the outer adapter. On bind, the cells of the first row get vertical
 * margins and later rows get only a bottom margin, and each click is passed to the listener shared
 * by the outer adapter.
 */
package com.calbedor.plugin.usedcarhome.brandselect.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;

import java.util.List;

public class PluginHotBrandAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<BrandBean> mHotBrands;
    private PluginBrandSelectAdapter.OnBrandSelectListener mOnBrandSelectListener;
    /**
     * Stays 0 until setHotBrands is called, so it must be called before any cell is bound.
     */
    private int mItemWidth;


    public PluginHotBrandAdapter(Context context) {
        this.mContext = context;

    }

    /**
     * 初始化热门品牌
     *
     * @param hotBrands
     */
    public void setHotBrands(List<BrandBean> hotBrands) {
        this.mHotBrands = hotBrands;
        // Example: a 1080 px wide screen gives 1080 / 5d = 216.0, so every cell is 216 px wide.
        this.mItemWidth = (int) (ScreenUtils.getScreenWidth(mContext) / 5d);
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_plugin_branch_select_hot_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        final BrandBean hotBrand = getItem(position);

        if (hotBrand != null) {
            // The cast requires the ll_parent view in the item layout to sit directly inside a
            // FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) viewHolder.lLParent.getLayoutParams();
            layoutParams.width = mItemWidth;
            // Positions 0 to 4 form the first row of the five-column grid and get 15dp above and
            // below; every later cell gets only 15dp below, so the gap between rows stays 15dp.
            if (position < 5) {
                //第一行 上下各留15dp
                layoutParams.setMargins(0, ScreenUtils.dpToPxInt(mContext, 15), 0, ScreenUtils.dpToPxInt(mContext, 15));
            } else {
                layoutParams.setMargins(0, 0, 0, ScreenUtils.dpToPxInt(mContext, 15));
            }

            UCImageUtils.initAHPictureView(viewHolder.ivBrand, hotBrand.icon);

            viewHolder.tvBrandName.setText(TextUtils.isEmpty(hotBrand.name) ? "" : hotBrand.name);

            viewHolder.lLParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBrandSelectListener != null) {
                        mOnBrandSelectListener.onItemClick(hotBrand);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mHotBrands == null ? 0 : mHotBrands.size();
    }

    public BrandBean getItem(int position) {
        // With a non-null list, the position must be within its size, as the RecyclerView
        // guarantees through getItemCount.
        return mHotBrands != null ? mHotBrands.get(position) : null;
    }

    /**
     * 设置品牌选择回调
     *
     * @param onBrandSelectListener
     */
    public void setOnBrandSelectListener(PluginBrandSelectAdapter.OnBrandSelectListener onBrandSelectListener) {
        mOnBrandSelectListener = onBrandSelectListener;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private AHPictureView ivBrand;
        private TextView tvBrandName;
        private LinearLayout lLParent;

        public ViewHolder(View itemView) {
            super(itemView);
            lLParent = itemView.findViewById(R.id.ll_parent);
            ivBrand = itemView.findViewById(R.id.iv_brand);
            tvBrandName = itemView.findViewById(R.id.tv_brand_name);
        }
    }
}
