/*
 * Shows a row holding a view pager of dealer cards. Construction reads base sizes from dimension
 * resources, derives a card width and height from the screen, and makes the pager taller when
 * cards come out taller than the base height. Each bind pulls the dealer list out of the generic
 * item and hides the row when the list is missing or empty. Otherwise it sets the pager height and
 * installs a fresh FXSJPagerAdapter built from three newly inflated page views and the computed
 * card size.
 */
package com.calbedor.plugin.usedcarhome.carlist.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.AHViewPager;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.FXSJInfoBean;
import com.calbedor.plugin.usedcarhome.carlist.PluginCarListItemTypeBean;
import com.calbedor.plugin.usedcarhome.carlist.adapter.FXSJPagerAdapter;
import com.calbedor.plugin.usedcarhome.carlist.listener.CarViewItemType;
import com.calbedor.plugin.usedcarhome.carlist.listener.FxsjListener;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;

import java.util.ArrayList;
import java.util.List;

/**
 * 找车助手（内嵌页）
 */
public class FXSJViewHolder extends RecyclerView.ViewHolder implements RefreshRecyclerItemType, CarViewItemType {

    private Context mContext;
    private LinearLayout lLItemView;


    private int mBaseVpHight; // item基础高度
    private int mMargin; // item左右边距
    private int mPadding; // 卡片边框和数据的间距
    private int mItemSpace; // item间边距
    private int mShadowWidth; // 阴影宽度
    private int mBaseCarWidth; // item宽度
    private int mBaseCarHeight; // item高度

    private int mCurCarItemWidth; // 动态计算后item宽
    private int mCurCarItemHeight; // 动态计算后item高




    public FXSJViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        init();
    }


    private void init() {
        if (itemView == null) {
            return;
        }

        lLItemView = (LinearLayout) itemView;

        // getDimensionPixelOffset truncates each dimension to whole pixels.
        mBaseVpHight = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_225);
        mMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15);
        mPadding = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15);
        mItemSpace = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_2);
        mShadowWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_5);

        mBaseCarWidth = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_100);
        mBaseCarHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_75);


        // 根据屏幕动态计算item宽高
        mCurCarItemWidth = (int) ((ScreenUtils.getScreenWidth(mContext) - (mMargin * 2 + mShadowWidth * 2 + mItemSpace * 2+ mPadding * 2)) / 3);
        // Card height keeps the base width-to-height ratio. At 3 px per dp on a 1080 px screen,
        // the subtracted width is 2 * (45 + 15 + 6 + 45) = 222, so width = 858 / 3 = 286 and
        // height = 0.75 * 286 = 214. That is below the 225 base, so the pager keeps its base
        // height.
        mCurCarItemHeight = (int) ((mBaseCarHeight/ Float.valueOf(mBaseCarWidth)) * (mCurCarItemWidth));

        // 若item高度有变化，则取盛item的vp变化
        if (mCurCarItemHeight > mBaseCarHeight) {
            // The pager only grows and never shrinks. On a 1440 px screen at the same density, a
            // card is 406 by 304, so the pager gains 304 - 225 = 79 px.
            mBaseVpHight += (mCurCarItemHeight - mBaseCarHeight);
        }
    }

    /**
     * Page views and the adapter are created anew on each bind, so nothing from an earlier bind is
     * reused.
     */
    public void setData(List<FXSJInfoBean.DealerBean> dealerBeans, FxsjListener mListener) {
        if (lLItemView == null) return;
        if (dealerBeans == null || dealerBeans == null || dealerBeans.size() <= 0) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);
        List<View> views = new ArrayList<>();
        // Three page views are inflated whatever the number of dealers, and the adapter receives
        // both these views and the dealer list.
        for (int i = 0; i < 3; i++) {
            View vFxsjItem = LayoutInflater.from(mContext).inflate(R.layout.carlist_item_fxsj_item, null);
            views.add(vFxsjItem);
        }
        AHViewPager vpFxsj = (AHViewPager) lLItemView.findViewById(R.id.vp_fxsj);
        // The cast requires vp_fxsj to sit in a LinearLayout. The height is written into its
        // existing params before the adapter is set.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) vpFxsj.getLayoutParams();
        layoutParams.height = mBaseVpHight;
        FXSJPagerAdapter fxsjPagerAdapter = new FXSJPagerAdapter(mContext, views, dealerBeans, mCurCarItemWidth, mCurCarItemHeight);
        fxsjPagerAdapter.setFxsjListener(mListener);
        vpFxsj.setAdapter(fxsjPagerAdapter);
    }


    public static RecyclerView.ViewHolder init(Context mContext, ViewGroup viewGroup) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.carlist_item_fxc, viewGroup, false);
        FXSJViewHolder viewHolder = new FXSJViewHolder(root);
        // Replaces the context taken from the item view; setData inflates pages and builds the
        // adapter with this one.
        viewHolder.mContext = mContext;
        return viewHolder;
    }


    public static FXSJViewHolder bindData(RecyclerView.ViewHolder holder, RefreshRecyclerItemType data, FxsjListener mListener, int position) {
        FXSJViewHolder viewHolder = null;
        if (holder != null && holder instanceof FXSJViewHolder) {
            viewHolder = (FXSJViewHolder) holder;
            viewHolder.setData(getData(data), mListener);
        }
        return viewHolder;
    }

    /**
     * Returns null, which makes setData hide the row, unless data is a PluginCarListItemTypeBean
     * whose data field is a List. The element type is not checked here.
     */
    private static List<FXSJInfoBean.DealerBean> getData(RefreshRecyclerItemType data) {
        List<FXSJInfoBean.DealerBean> mList = null;
        if (data != null && data instanceof PluginCarListItemTypeBean) {
            if (((PluginCarListItemTypeBean) data).data != null && ((PluginCarListItemTypeBean) data).data instanceof List) {
                mList = (List<FXSJInfoBean.DealerBean>) ((PluginCarListItemTypeBean) data).data;
            }
        }
        return mList;
    }

    @Override
    public int rriType() {
        return fxsj;
    }
}
