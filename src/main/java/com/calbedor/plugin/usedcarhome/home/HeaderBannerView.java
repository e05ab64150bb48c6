/*
 * Shows the top ad carousel of the used-car home page and hides itself when nothing can be shown.
 * onRefresh, also run on city change, requests banner ads, keeps entries with an image URL, keys
 * them from 0 upward in mAdvertMap for the visibility tracker and feeds the same filtered list to
 * the PluginBannerView. Page callbacks keep the indicator in step and pass each new primary page
 * to mAdvertVisFuncViewPage for exposure statistics. The view starts GONE, and an optional
 * OnHeaderBannerListener learns, after each non-empty response, whether any banner was shown.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.advertlib.business.view.common.viewpager.BaseBanner;
import com.calbedor.advertsdk.common.adapter.AdvertVisFuncViewPager;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.advertsdk.common.util.AdvertSDKConfig;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.plugin.usedcarhome.PluginBaseInterface;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.bean.ResponseBean;
import com.calbedor.plugin.usedcarhome.bean.UCAdItemBean;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.model.PluginBaseModel;
import com.calbedor.plugin.usedcarhome.utils.AdUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;

import java.util.ArrayList;

/**
 * Description: 顶部广告
 */
public class HeaderBannerView extends LinearLayout implements PluginBaseInterface, ViewPager.OnPageChangeListener, BaseBanner.OnBannerPrimaryItemListener {

    private PluginBannerView mBannerView;
    /**
     * Ads by page index; keys must match positions in the list given to the banner, which is why
     * onRefresh counts keys apart from the loop index.
     */
    private SparseArray<AdvertItemBean> mAdvertMap = new SparseArray<>();
    /**
     * Tracks which ad page is visible for statistics; gets its data in onRefresh and primary-page
     * notices in setPrimaryItem.
     */
    private AdvertVisFuncViewPager mAdvertVisFuncViewPage = new AdvertVisFuncViewPager();
    /**
     * Last page passed to the tracker; -1 means none yet, so the first call for page 0 is passed
     * on.
     */
    private int currentPosition = -1;

    public HeaderBannerView(Context context) {
        super(context);
        init();

        // The advert SDK context is set up here only in debug builds.
        if (AHClientConfig.getInstance().isDebug()){
            AdvertSDKConfig.initContext(context);
        }
    }

    private void init() {
        mAdvertVisFuncViewPage.setUnbindScrapViewInSamePosition(true);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The banner fills the width minus 20dp on each side, sits 10dp below the top, and takes
        // its height from content.
        int l_r = getResources().getDimensionPixelOffset(
                R.dimen.dp_20);

        lp.topMargin = getResources().getDimensionPixelOffset(
                R.dimen.dp_10);
        lp.leftMargin = l_r;
        lp.rightMargin = l_r;

        mBannerView = new PluginBannerView(getContext());
        addView(mBannerView, lp);
        mBannerView.setOnBannerPrimaryItemListener(this);
        mBannerView.addOnPageChangeListener(this);

        // Stays hidden until onRefresh finds at least one ad with an image.
        setVisibility(View.GONE);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The pager reports the primary item repeatedly during layout; only changes go on, so
        // reports 0, 0, 1 forward 0 and then 1.
        if (currentPosition != position)//手动处理滚动到前一个position
        {
            mAdvertVisFuncViewPage.setPrimaryItem(container, position, object);
            currentPosition = position;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The indicator follows the page at the left edge while dragging; the indicator can be
        // null, hence the check.
        if (mBannerView.mIndicator != null) {
            mBannerView.mIndicator.setCurrentIndex(position);
        }
    }

    @Override
    public void onPageSelected(int position) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @Override
    public void onChangeCity(CityEntity cityEntity) {
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // The callback runs later; each success rebuilds the map and the banner from scratch, and
        // a failure only hides the view.
        PluginUsedCarUtils.getHomeModel().requestBanner(getContext(), new PluginBaseModel.OnModelRequestCallback<ArrayList<UCAdItemBean>>() {
            @Override
            public void onSuccess(ResponseBean<ArrayList<UCAdItemBean>> info) {
                if (info != null && !info.isEmptyResult()) {
                    if (mAdvertMap != null) {
                        mAdvertMap.clear();
                    }
                    ArrayList<UCAdItemBean> mDatas = info.result;
                    ArrayList<UCAdItemBean> realDatas = new ArrayList<>();

                    // Reports the full unfiltered list, including entries dropped below for
                    // lacking an image.
                    AdvertRequestUtil.thirdReport(AdUtil.toAdvertResultBean(mDatas));

                    // key advances only for kept entries: with A (image), B (no image), C (image)
                    // the map gets 0->A and 1->C, matching realDatas positions 0 and 1.
                    int key = 0;
                    for (int i = 0; i < mDatas.size(); i++) {
                        UCAdItemBean ucAdItemBean = mDatas.get(i);
                        if (ucAdItemBean != null && !TextUtils.isEmpty(ucAdItemBean.imageurl)) {//防止过滤了导致key重复
                            mAdvertMap.put(key, AdUtil.toAdvertItemBean(ucAdItemBean));
                            realDatas.add(ucAdItemBean);
                            key++;
                        }
                    }

                    if (realDatas.size() > 0) {
                        setVisibility(View.VISIBLE);
                        StatisticsUtil.usc_2sc_sy_ad_show(HeaderBannerView.this.getContext());

                        mAdvertVisFuncViewPage.setData(mAdvertMap);
                        mAdvertVisFuncViewPage.setVisibleStatisticsTag("Ad-二手车首页Banner广告");

                        if (realDatas.size() == 1) {//广告只有一张图时不出现指示器与轮播
                            mBannerView.setSourceWithSwitch(realDatas, false);
                            mBannerView.mIndicator.setVisibility(View.GONE);
                        } else {
                            mBannerView.setSourceWithSwitch(realDatas, true);
                            mBannerView.startScroll();
                        }

                        // Count and index are reset on every non-empty rebuild so the indicator
                        // starts at the first of the new pages.
                        if (mBannerView.mIndicator != null) {
                            mBannerView.mIndicator.setCount(realDatas.size());
                            mBannerView.mIndicator.setCurrentIndex(0);
                        }

                    } else {
                        setVisibility(View.GONE);
                    }

                    // Called only when a non-empty response arrives; empty results and failures
                    // hide the view without calling it.
                    if (mOnHeaderBannerListener != null) {
                        mOnHeaderBannerListener.isShow(realDatas.size() > 0);
                    }
                } else {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(final UCError error) {//吞掉错误
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * Receives true when the latest non-empty response yielded at least one ad with an image.
     */
    public interface OnHeaderBannerListener {
        void isShow(boolean show);
    }

    private OnHeaderBannerListener mOnHeaderBannerListener;

    public void setOnHeaderBannerListener(OnHeaderBannerListener listener) {
        mOnHeaderBannerListener = listener;
    }
}
