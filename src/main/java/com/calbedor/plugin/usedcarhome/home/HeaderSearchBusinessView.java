/*
 * Builds the home-page header with a city selector, a search box and business entry buttons.
 * initData first shows cached entries and the stored city, marking timing points around the cache
 * read, then onRefresh requests fresh entries, caches them and redraws. setData splits the
 * entries: the first four become absolutely placed, overlapping tiles sized from the screen width,
 * and the rest fill the existing children of the bottom layout only when their count matches
 * exactly. Picking a city goes through the hosting Fragment's startActivityForResult, so the host
 * must pass results to onActivityResult, which saves and posts a changed city on the EventBus.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.location.activity.LocationProvinceCityActivity;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.plugin.usedcarhome.PluginBaseInterface;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.bean.BusinessEntryBean;
import com.calbedor.plugin.usedcarhome.bean.ResponseBean;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.model.CacheResponseUtil;
import com.calbedor.plugin.usedcarhome.model.CommonModel;
import com.calbedor.plugin.usedcarhome.model.PluginBaseModel;
import com.calbedor.plugin.usedcarhome.utils.CityUtil;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;
import com.calbedor.plugin.usedcarhome.utils.SecondsOpenTimeRecordUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;
import com.calbedor.plugin.usedcarhome.utils.UCJsonParse;
import com.calbedor.plugin.usedcarhome.view.SearchTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 搜索申请商家业务入口
 */
public class HeaderSearchBusinessView extends LinearLayout implements PluginBaseInterface {

    private TextView mCityText;
    private SearchTextView mSearchText;
    private LinearLayout mSearchLayout;
    private RelativeLayout mBusinessEntryLayoutTop;
    private LinearLayout mBusinessEntryLayoutBottom;
    /**
     * Request code that onActivityResult matches against to recognise the city picker's result.
     */
    private static int CODE_LOACTION = 17;
    /**
     * The city picker is launched from this Fragment, so its result reaches the Fragment rather
     * than the Activity.
     */
    private Fragment mCurrentFragment;

    /**
     * Top entries last drawn, kept so onConfigurationChanged can lay them out again for the new
     * screen width.
     */
    private List<BusinessEntryBean> mDataTop;

    public HeaderSearchBusinessView(Context context, Fragment fragment) {
        super(context);
        mContext = context;
        mCurrentFragment = fragment;
        initView(context);

    }

    private void initView(Context context) {
        // With attachToRoot true the layout is inflated into this view, and the returned view is
        // this view itself.
        View mViewSearchBu = LayoutInflater.from(context).inflate(R.layout.view_header_serach_business, this, true);
        mSearchLayout = (LinearLayout) mViewSearchBu.findViewById(R.id.buycar_topview_layout_search);
        mCityText = (TextView) mViewSearchBu.findViewById(R.id.buycar_topview_city);
        mSearchText = (SearchTextView) mViewSearchBu.findViewById(R.id.buycar_topview_search2);
        mSearchText.mDefaultFontColor = getResources().getColor(R.color.bg_search);
        mCityText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                StatisticsUtil.usc_2sc_sy_module_click(v.getContext(), 1, 1, null);

                startAHCityActivity();

            }
        });

        mSearchLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                CommonModel.startRNSearchPage(getContext());

                StatisticsUtil.usc_2sc_sy_module_click(v.getContext(), 2, 1, null);
            }
        });

        mBusinessEntryLayoutTop = (RelativeLayout) mViewSearchBu.findViewById(R.id.topview_business_top);
        mBusinessEntryLayoutBottom = (LinearLayout) mViewSearchBu.findViewById(R.id.topview_business);
    }

    /**
     * Set in the constructor before initView runs; used for requests, intents, inflating tiles and
     * opening links.
     */
    private Context mContext;

    /**
     * Call after construction: shows cached entries and the stored city at once, records timing
     * marks around the cache read and the first draw, then starts the network refresh whose result
     * replaces the cached entries.
     */
    public void initData(SecondsOpenTimeRecordUtil mTimeRecordUtil) {
        mTimeRecordUtil.getCacheStart();
        List<BusinessEntryBean> mListData = CacheResponseUtil.getSearchBuiness(getContext());
        CityEntity cityEntity = CityUtil.getCityEntity(getContext());
        mTimeRecordUtil.getCacheEnd();
        updateCityText(cityEntity);
        setData(mListData);
        mTimeRecordUtil.getCacheInitDataComplete();
        onRefresh();
    }

    @Override
    public void onChangeCity(CityEntity cityEntity) {
        onRefresh();
    }

    @Override
    public void onRefresh() {

        // A non-empty success overwrites the cache and redraws; an empty result hides both entry
        // layouts; a failure leaves whatever the cache drew.
        PluginUsedCarUtils.getHomeModel().requestBusiness(mContext, new PluginBaseModel.OnModelRequestCallback<List<BusinessEntryBean>>() {
            @Override
            public void onSuccess(ResponseBean<List<BusinessEntryBean>> info) {
                refreshDone();
                if (info != null && !info.isEmptyResult()) {
                    List<BusinessEntryBean> result = info.result;
                    CacheResponseUtil.saveSearchBuiness(getContext(), result);
                    setData(result);

                } else {
                    hideBuninessEntryLayout();
                }

            }

            @Override
            public void onFailure(UCError error) {
                refreshDone();
            }
        });
    }

    /**
     * Called after every refresh response, on success before the result is handled and on failure.
     */
    public void refreshDone() {

    }

    /**
     * null leaves the current views as they are; an empty list hides both layouts. For six
     * entries, indices 0 to 3 go to the top row and 4 to 5 to the bottom.
     */
    private void setData(List<BusinessEntryBean> mListData) {
        if (mListData != null) {
            int size = mListData.size();
            if (size == 0) {
                hideBuninessEntryLayout();
            } else {
                List<BusinessEntryBean> topList = new ArrayList<BusinessEntryBean>();
                List<BusinessEntryBean> bottomList = new ArrayList<BusinessEntryBean>();
                for (int i = 0; i < size; i++) {
                    if (i < 4) {//前4部分数据
                        topList.add(mListData.get(i));
                    } else {//下面部分数据
                        bottomList.add(mListData.get(i));
                    }
                }

                if (topList.size() > 0) {//上面按钮界面
                    setViewDataTop(mContext, mBusinessEntryLayoutTop, topList);
                } else {
                    mBusinessEntryLayoutTop.setVisibility(View.GONE);
                }
                if (bottomList.size() > 0) {//下面按钮界面
                    setViewDataBottom(mBusinessEntryLayoutBottom, bottomList);
                } else {
                    mBusinessEntryLayoutBottom.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (mDataTop != null && mBusinessEntryLayoutTop != null) {//item宽度尺寸随着配置及时变化
            setViewDataTop(mContext, mBusinessEntryLayoutTop, mDataTop);
        }

    }

    /**
     * 隐藏商家业务布局
     */
    private void hideBuninessEntryLayout() {
        if (mBusinessEntryLayoutTop != null) {
            mBusinessEntryLayoutTop.setVisibility(View.GONE);
        }
        if (mBusinessEntryLayoutBottom != null) {
            mBusinessEntryLayoutBottom.setVisibility(View.GONE);
        }
    }


    /**
     * Shows the display name CityUtil derives for the entity; does nothing if the city view is
     * missing.
     */
    public void updateCityText(CityEntity cityEntity) {
        if (mCityText != null) {
            String text = CityUtil.getDisplayName(cityEntity);
            mCityText.setText(text);
        }
    }

    public String getCityText() {
        return mCityText != null ? mCityText.getText().toString() : null;
    }

    private void startAHCityActivity() {
        Intent intent = new Intent(mContext, LocationProvinceCityActivity.class);
        // These extras are read by LocationProvinceCityActivity, so the keys must match the names
        // it expects.
        intent.putExtra("is_gps", true);
        intent.putExtra("is_china", false);
        intent.putExtra("gps_city", "北京");
        intent.putExtra("province_title", "省份选择");
        intent.putExtra("city_title", "城市选择");
        intent.putExtra("hide_all_province", true);
        intent.putExtra("needAllCountryFlag", false);
        mCurrentFragment.startActivityForResult(intent, CODE_LOACTION);
    }

    /**
     * Ignores other request codes and results without a city entity. Picked and stored cities are
     * compared by their JSON form, so choosing the same city again causes no save, event or label
     * change; a new city is saved before the event is posted, so subscribers that read CityUtil
     * see it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_LOACTION && data != null && data.hasExtra(LocationProvinceCityActivity.INTENT_CITY_ENTITY)) {
            CityEntity cityEntity = data.getParcelableExtra(LocationProvinceCityActivity.INTENT_CITY_ENTITY);
            if (cityEntity != null) {
                String newCity = UCJsonParse.toJson(cityEntity);

                CityEntity storedCity = CityUtil.getCityEntity(getContext());
                String oldCity = "";
                if (storedCity != null) {
                    oldCity = UCJsonParse.toJson(storedCity);
                }
                if (!newCity.equals(oldCity)) {
                    CityUtil.saveCityEntity(getContext(), cityEntity);
                    EventBus.getDefault().post(cityEntity);
                    updateCityText(cityEntity);
                }
            }
        }
    }

    /**
     * On becoming visible, re-reads the stored city and updates the label only when its display
     * name differs from the one shown, catching changes made while the page was hidden.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            if (mCityText != null && !CityUtil.getDisplayName(getContext()).equals(getCityText())) {
                updateCityText(CityUtil.getCityEntity(getContext()));
            }
        }
    }

    public void refreshSearchText() {
        CommonModel.refreshSearchText(mSearchText);
    }

    /**
     * 根据参数，动态配置数据
     *
     * @param context    上下文
     * @param rlBuiness  父layout，只有一行
     * @param mListData  数据源
     */
    private void setViewDataTop(Context context, RelativeLayout rlBuiness, List<BusinessEntryBean> mListData) {
        if (rlBuiness == null || mListData == null) {
            return;
        }
        int length = mListData.size();
        if (length == 0) {
            return;
        }
        // Stored before drawing so a configuration change redraws the same list.
        mDataTop = mListData;
        int itemWidth;
        int marginRight;
        int maxLength = 4;//最大控制条数
        int itemHeight;
        int totalDx = 0;
        int gap = getResources().getDimensionPixelOffset(
                R.dimen.dp_22);

        // Spacing scales with screen width against a 375-unit reference: on a 1080px screen
        // marginRight = 8*1080/375 = 23 after integer division, and totalDx = 69 for the three
        // overlaps.
        marginRight = 8 * ScreenUtils.getScreenWidth(context) / 375;
        totalDx = marginRight * 3;
        // Four tiles span the width minus the dp_22 gap plus the three overlaps; with width 1080
        // and a 60px gap, (1080-60+69)/4 = 272 wide and 272*85/94 = 245 high.
        itemWidth = (ScreenUtils.getScreenWidth(context) - gap + totalDx) / maxLength;
        itemHeight = itemWidth * 85 / 94;//item的宽高默认比例
        rlBuiness.removeAllViews();//防止重复添加控件
        rlBuiness.setVisibility(View.VISIBLE);
        for (int i = 0; i < length; i++) {
            final BusinessEntryBean bean = mListData.get(i);
            if (bean != null) {
                // Inflated without a parent, so the root's XML layout params are not applied; lp
                // below sets size and position instead.
                View view = LayoutInflater.from(context).inflate(R.layout.item_business_entry_top, null);
                AHPictureView ivIcon = (AHPictureView) view.findViewById(R.id.item_be_img);
                RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams) ivIcon.getLayoutParams();
                lp2.height = itemHeight;
                lp2.width = itemWidth;
                ivIcon.setLayoutParams(lp2);
                UCImageUtils.initAHPictureView(ivIcon, bean.iconurl, R.drawable.bg_business_default);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
                // Each tile starts marginRight before the previous one ends, so neighbours
                // overlap: with 272 and 23 the left edges are 0, 249, 498 and 747.
                lp.leftMargin = i * (itemWidth - marginRight);
                view.setLayoutParams(lp);
                // Copies the index into a final local so the click listener can read it.
                final int finalI = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(bean.linkurl)) {
                            int typeid = 0, pos = 0;
                            // Statistics codes by slot: positions 0 to 3 send type ids 4, 5, 7 and
                            // 8, each with pos 1; a tile without a link sends nothing and opens
                            // nothing.
                            if (finalI == 0) {
                                typeid = 4;
                                pos = 1;
                            } else if (finalI == 1) {
                                typeid = 5;
                                pos = 1;
                            } else if (finalI == 2) {
                                typeid = 7;
                                pos = 1;
                            } else if (finalI == 3) {
                                typeid = 8;
                                pos = 1;
                            }
                            StatisticsUtil.usc_2sc_sy_module_click(getContext(), typeid, pos, bean.title);
                            RouterUtil.openSchemeActivity(mContext, bean.linkurl);
                        }
                    }
                });
                rlBuiness.addView(view);
            }
        }
    }

    /**
     * 根据参数，动态配置数据,主要用来适应后台数据动态改变
     *
     * @param ll        父layout
     * @param mListData 数据源
     */
    private void setViewDataBottom(LinearLayout ll, List<BusinessEntryBean> mListData) {

        // The bottom row's children come from the inflated layout; entries fill them one to one
        // and no views are added here.
        if (ll == null) {
            return;
        }
        int llCount = ll.getChildCount();
        // The entry count must equal the child count exactly; three children with two entries
        // hides the whole row instead of filling part of it.
        if (mListData == null || mListData.size() != llCount) {
            ll.setVisibility(View.GONE);
            return;
        } else {
            ll.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < llCount; i++) {
            final View view = ll.getChildAt(i);
            final BusinessEntryBean bean = mListData.get(i);
            // A null child or entry leaves that slot as it was.
            if (view == null || bean == null) {
                continue;
            }
            // Only ViewGroup children are bound; other child views are skipped.
            if (view instanceof ViewGroup) {
                final int finalI = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(bean.linkurl)) {
                            int typeid, pos;
                            // Other slots send type 3 with their 1-based position, so four
                            // children give pos 1, 2 and 3, then 6 with pos 0 for the last.
                            if (finalI == llCount - 1) {//最后一个typeid为6，pos为0
                                typeid = 6;
                                pos = 0;
                            } else {
                                typeid = 3;
                                pos = finalI + 1;
                            }
                            StatisticsUtil.usc_2sc_sy_module_click(getContext(), typeid, pos, bean.title);
                            RouterUtil.openSchemeActivity(mContext, bean.linkurl);
                        }
                    }
                });
                // Each child must contain item_be_img and item_be_title views.
                AHPictureView ivIcon = (AHPictureView) view.findViewById(R.id.item_be_img);
                UCImageUtils.initAHPictureView(ivIcon, bean.iconurl);
                TextView tvTitle = (TextView) view.findViewById(R.id.item_be_title);
                tvTitle.setText(bean.title);

            }
        }
    }
}
