/*
 * Chooses the text shown in a search box and opens the React Native search page with that text and
 * the current city. refreshSearchText picks, in order, an online search title for matching cities,
 * the first event-type-3 recommended series, or recommended keywords rotated one per call, and
 * stores any link in the static mSchemeUrl. startRNSearchPage later reads that field and the
 * search text kept by PluginUsedCarUtils, so it reflects whichever refresh ran last.
 */
package com.calbedor.plugin.usedcarhome.model;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.plugin.usedcarhome.UCAppUtil;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.bean.RecommendSeriesBean;
import com.calbedor.plugin.usedcarhome.bean.SearchTitleBean;
import com.calbedor.plugin.usedcarhome.utils.CityUtil;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;
import com.calbedor.plugin.usedcarhome.utils.UCJsonParse;
import com.calbedor.plugin.usedcarhome.view.SearchTextView;

import java.util.HashMap;
import java.util.List;

/**
 * Description:utils of common method
 */
public class CommonModel {

    /**
     * Position of the next recommended keyword to show; static, so the rotation carries on across
     * calls and across search views.
     */
    private static int mSearchKeywordIndex = 0;
    /**
     * Link chosen by the last refreshSearchText call, or null when none was found; appended to the
     * search page scheme.
     */
    public static String mSchemeUrl=null;

    public static void refreshSearchText(SearchTextView mSearch) {
        if (mSearch != null) {
            SearchTitleBean searchTitleBean = OnlineConfigUtil.getSearchTitleConfig(UCAppUtil.getAppContext());
            boolean isContainCurCity = false;
            if (searchTitleBean != null) {
                // The online title wins only when its city list includes the current city;
                // otherwise the recommended series path runs.
                if (CityUtil.isContainCurCity(UCAppUtil.getAppContext(), searchTitleBean.cities)) {
                    isContainCurCity = true;
                }
            }
            if (isContainCurCity) {
                mSchemeUrl = searchTitleBean.schemeurl;
                PluginUsedCarUtils.setSearchText(searchTitleBean.title);
            } else {
                mSchemeUrl = null;
                List<RecommendSeriesBean> hotTipList = OnlineConfigUtil.getRecommendSeries(UCAppUtil.getAppContext());
                if (null != hotTipList && !hotTipList.isEmpty()) {
                    RecommendSeriesBean recommendSeriesData = null;
                    // Only the first item with eventtype 3 counts. Its url becomes mSchemeUrl even
                    // when it lacks a keyword and the text falls back to the rotation below.
                    for (RecommendSeriesBean item : hotTipList) {
                        if (item != null && item.eventtype == 3) {
                            mSchemeUrl = item.url;
                            recommendSeriesData = item;
                            break;
                        }
                    }
                    if (recommendSeriesData != null && !TextUtils.isEmpty(recommendSeriesData.url) && !TextUtils.isEmpty(recommendSeriesData.keyword)) {
                        PluginUsedCarUtils.setSearchText(recommendSeriesData.keyword);
                    } else {
                        int hotTipListSize = hotTipList.size();
                        // Wraps the index when the list shrank or the rotation passed the end:
                        // with 3 items, index 3 resets to 0, item 0 is shown and the index becomes
                        // 1.
                        if (mSearchKeywordIndex > (hotTipListSize - 1)) {
                            mSearchKeywordIndex = 0;
                        }
                        RecommendSeriesBean hotTipItem = hotTipList.get(mSearchKeywordIndex);
                        if (hotTipItem != null && !TextUtils.isEmpty(hotTipItem.keyword)) {
                            PluginUsedCarUtils.setSearchText(hotTipItem.keyword);
                            // Advances only after a keyword was set, so an item without a keyword
                            // is tried again on the next call.
                            mSearchKeywordIndex = mSearchKeywordIndex + 1;
                        }
                    }
                }
            }
            // When no source set a new text, the stored text stays as it was. The hint itself is
            // shown bare; any other text is wrapped in the search prompt and quotes.
            if (!PluginUsedCarUtils.SEARCH_TEXT_HINT.equals(PluginUsedCarUtils.getSearchText())) {
                mSearch.setText("搜一搜“" + PluginUsedCarUtils.getSearchText() + "”");
            } else {
                mSearch.setText(PluginUsedCarUtils.getSearchText());
            }
        }
    }

    /**
     * start RN search page
     *
     * @param context
     */
    public static void startRNSearchPage(Context context) {
        String rnSearchScheme = "rn://UsedCar_Search/UsedCar_Search?selectCity=";
        HashMap<String, Object> result = new HashMap<>();
        CityEntity cityEntity = CityUtil.getCityEntity(context);
        // Without a saved city, ids "0" and empty names are sent, so the page still receives both
        // the citys and provinces objects.
        if (cityEntity == null) {
            HashMap<String, Object> citys = new HashMap<>();
            citys.put("id", "0");
            citys.put("name", "");
            HashMap<String, Object> provinces = new HashMap<>();
            provinces.put("id", "0");
            provinces.put("name", "");
            result.put("citys", citys);
            result.put("provinces", provinces);
            rnSearchScheme += UCJsonParse.toJson(result);
        } else {
            HashMap<String, Object> citys = new HashMap<>();
            citys.put("id", cityEntity.getId());
            citys.put("name", cityEntity.getName());
            HashMap<String, Object> provinces = new HashMap<>();
            provinces.put("id", cityEntity.getProvinceId());
            provinces.put("name", cityEntity.getProvinceName());

            result.put("citys", citys);
            result.put("provinces", provinces);
            rnSearchScheme += UCJsonParse.toJson(result);
        }
        // The selectCity JSON above is appended as is, while the placeholder and link values below
        // go through RouterUtil.strEncoder.
        rnSearchScheme += "&panValid=false";
        rnSearchScheme += "&placeholderName=";
        rnSearchScheme += RouterUtil.strEncoder(PluginUsedCarUtils.getSearchText());
        // The link parameter is added only when refreshSearchText left a non-empty mSchemeUrl;
        // with null it is left out entirely.
        if (CommonModel.mSchemeUrl != null && !TextUtils.isEmpty(CommonModel.mSchemeUrl)) {
            rnSearchScheme += "&linkurl=";
            rnSearchScheme += RouterUtil.strEncoder(CommonModel.mSchemeUrl);
        }
        RouterUtil.openRNSearchPage(context, rnSearchScheme);
    }
}
