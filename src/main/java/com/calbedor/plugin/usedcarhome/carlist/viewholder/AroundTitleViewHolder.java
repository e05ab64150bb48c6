/*
 * Builds a list row holding a sliding tab bar whose tabs come from a list of tab beans, and passes
 * the bean behind a tapped tab to a listener. The static init inflates the row, and the
 * constructor styles the bar once. On each bind, bindData calls setData, which filters the beans,
 * fills the bar, picks the selected tab and stores the filtered list and the listener. The click
 * handler set in the constructor reads those two fields, so taps before the first bind do nothing.
 */
package com.calbedor.plugin.usedcarhome.carlist.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.view.tabbar.AHBaseSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.AroundCarTabBean;
import com.calbedor.plugin.usedcarhome.carlist.listener.CarViewItemType;
import com.calbedor.plugin.usedcarhome.carlist.listener.OnAroundTabListener;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;

import java.util.ArrayList;
import java.util.List;

public class AroundTitleViewHolder extends RecyclerView.ViewHolder implements RefreshRecyclerItemType, CarViewItemType {
    private Context mContext;
    private RelativeLayout mRlTabTitle;
    private AHViewPagerTabBar mSlidingTabBar;
    private OnAroundTabListener mOnAroundTabListener;
    private List<AroundCarTabBean> mTabData;


    public AroundTitleViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        mRlTabTitle = itemView.findViewById(R.id.rl_tab_title);
        mSlidingTabBar = itemView.findViewById(R.id.ah_sliding_tabBar);
        // Font dimensions come back in pixels and are turned into whole dp values before they
        // reach the tab bar; the size given to enableTextSizeZoom below is converted the same way.
        mSlidingTabBar.setTextSize(ScreenUtils.pxToDpInt(mContext, mContext.getResources().getDimension(R.dimen.a_font_normal)));
        mSlidingTabBar.setTabTextColor(mContext.getResources().getColorStateList(R.color.aColorGray1));
        mSlidingTabBar.setTabTextColorFocus(mContext.getResources().getColor(R.color.aColorGray1));
        mSlidingTabBar.enableTextSizeZoom(ScreenUtils.pxToDpInt(mContext, mContext.getResources().getDimension(R.dimen.a_font_super_large_3)));
        mSlidingTabBar.setOnItemClickListener(new AHBaseSlidingTabBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, ViewGroup parentView) {
                // position indexes mTabData, which setData replaced with only the beans that got a
                // tab, so each tab position maps to its own bean.
                if (null != mOnAroundTabListener && null != mTabData && null != mTabData.get(position)) {
                    mOnAroundTabListener.onItemAroundClick(mTabData.get(position));
                }
            }
        });
    }

    private void setData(List<AroundCarTabBean> aroundCarTabBeans, OnAroundTabListener listener) {
        mOnAroundTabListener = listener;
        mTabData = aroundCarTabBeans;
        // A list of zero or one beans hides the whole bar, so the bar shows only when there are at
        // least two entries to choose from.
        if (null != mTabData && mTabData.size() > 1) {
            mSlidingTabBar.setVisibility(View.VISIBLE);;
            List<String> tabData = new ArrayList<String>();
            List<AroundCarTabBean> shownTabs = new ArrayList<AroundCarTabBean>();
            int tabIndex = 0;
            for (int i = 0; i< aroundCarTabBeans.size();i++) {
                // A bean that is null or has an empty tabname gets no tab. The shown beans are
                // kept in tab order, so a tapped position finds its own bean.
                if (null != mTabData.get(i) && !TextUtils.isEmpty(mTabData.get(i).tabname)) {
                    tabData.add(mTabData.get(i).tabname);
                    shownTabs.add(mTabData.get(i));
                    // Example: beans A, null and B, with B marked isselect 1, give tabs A and B
                    // and tabIndex 1. If several beans are marked, the last one wins; if none is,
                    // the first tab is selected.
                    if (mTabData.get(i).isselect == 1) {
                        tabIndex = shownTabs.size() - 1;
                    }
                }
            }
            mTabData = shownTabs;
            mSlidingTabBar.setTextTabs(tabData);
            mSlidingTabBar.setSelection(tabIndex);
        } else {
            mSlidingTabBar.setVisibility(View.GONE);
        }
    }


    public static RecyclerView.ViewHolder init(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.carlist_item_around_title, viewGroup, false);
        AroundTitleViewHolder holder = new AroundTitleViewHolder(context, view);
        return holder;
    }

    /**
     * Returns null without binding when the holder is of another type or when the beans or
     * listener are null.
     */
    public static AroundTitleViewHolder bindData(RecyclerView.ViewHolder viewHolder, List<AroundCarTabBean> aroundCarTabBeans, OnAroundTabListener listener, int position) {
        AroundTitleViewHolder holder = null;
        if (null == viewHolder || !(viewHolder instanceof AroundTitleViewHolder) || null == aroundCarTabBeans || null == listener) {
            return holder;
        }

        holder = (AroundTitleViewHolder)viewHolder;
        holder.setData(aroundCarTabBeans,listener);

        return holder;
    }

    @Override
    public int rriType() {
        return around_car_title;
    }

}
