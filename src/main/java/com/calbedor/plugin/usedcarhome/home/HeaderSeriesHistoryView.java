/*
 * Shows recently viewed car series as a horizontal row of tappable labels, loaded from a JSON list
 * cached in preferences. Both the city-change and refresh callbacks rebuild the row from that
 * cache. The whole view is hidden when the cache yields no items, and an optional listener is told
 * whether the row is shown. A label opens the used-car list filtered by brand and series when both
 * are complete. Otherwise it opens a web page, built from city, brand and series pinyin path
 * segments, in the in-app browser.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.plugin.usedcarhome.PluginBaseInterface;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.SeriesHistoryBean;
import com.calbedor.plugin.usedcarhome.model.db.PreferenceHelper;
import com.calbedor.plugin.usedcarhome.utils.CityUtil;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;
import com.calbedor.plugin.usedcarhome.utils.UCJsonParse;
import com.calbedor.plugin.usedcarhome.view.UCHorizontalScrollView;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * “历史”的头信息（浏览过的车系）
 *
 */

public class HeaderSeriesHistoryView extends LinearLayout implements PluginBaseInterface {

    /**
     * Scroll container for the row; mLl inside it receives one label per history item.
     */
    private UCHorizontalScrollView mHSView;
    private LinearLayout mLl;
    private PreferenceHelper mPrefHelper;
    private HeaderSeriesHistoryListener mHeaderSeriesHistoryListener;

    /**
     * The preference helper must be non-null, because every refresh reads the cache through it; no
     * labels exist until onRefresh or onChangeCity runs.
     */
    public HeaderSeriesHistoryView(@NonNull Context context, PreferenceHelper prefHelper) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        mPrefHelper = prefHelper;
        init();
    }

    private void init() {
        // With no parent passed to inflate, the layout root's own layout attributes are dropped
        // and addView below applies default parameters.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_series_history, null);
        mHSView = (UCHorizontalScrollView) view.findViewById(R.id.hsv);
        mLl = (LinearLayout) view.findViewById(R.id.ll);
        addView(view);
    }

    public void setOnTouchDownEvent(UCHorizontalScrollView.OnTouchDownEvent event){
        if (mHSView != null) {
            mHSView.setOnTouchDownEvent(event);
        }
    }

    @Override
    public void onChangeCity(CityEntity cityEntity) {
        refreshData();
    }

    @Override
    public void onRefresh() {
        refreshData();
    }

    private void refreshData() {
        List<SeriesHistoryBean> data = null;
        // A missing or empty cache leaves data null, which refreshView treats as nothing to show.
        String cache = mPrefHelper.getString("CACHE_SERIES_HISTORY");
        if (!TextUtils.isEmpty(cache)) {
            TypeToken<ArrayList<SeriesHistoryBean>> typeToken = new TypeToken<ArrayList<SeriesHistoryBean>>() {
            };
            data = UCJsonParse.fromJson(cache, typeToken.getType());
        }
        refreshView(data);
    }

    private void refreshView(List<SeriesHistoryBean> data) {
        // Old labels are cleared on every refresh so repeated calls do not stack duplicates.
        mLl.removeAllViews();
        if (data != null && data.size() > 0) {
            setVisibility(View.VISIBLE);

            int l = data.size();
            SeriesHistoryBean bean;
            for (int i = 0; i < l; i++) {
                bean = data.get(i);
                if (bean != null) {
                    // An exposure event is logged for each non-null item on every refresh, so two
                    // refreshes log each series twice.
                    StatisticsUtil.usc_2sc_sy_look_show(getContext(), String.valueOf(bean.seriesId));
                    mLl.addView(getItemView(bean, i));
                }
            }

            // Returns the row to its first label after rebuilding.
            mHSView.smoothScrollTo(0, 0);
        } else {
            setVisibility(View.GONE);
        }
        if (mHeaderSeriesHistoryListener != null) {
            // Uses the same test as the visibility choice above; a listener set later hears only
            // about later refreshes.
            mHeaderSeriesHistoryListener.isShow(data != null && data.size() > 0 ? true : false);
        }
    }

    private View getItemView(final SeriesHistoryBean bean, int pos) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_series_history, null);
        TextView tv = (TextView) view.findViewById(R.id.tv);
        tv.setText(bean.seriesName);
        view.setTag(bean);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is read back from the tag set in getItemView, which holds the same
                // object as the bound parameter.
                if (v != null && v.getTag() != null && v.getTag() instanceof SeriesHistoryBean) {
                    SeriesHistoryBean shBean = (SeriesHistoryBean) v.getTag();
                    // All four fields must be set; for example brandId 0 or an empty seriesName
                    // sends the click to the web-page branch instead.
                    if(shBean.brandId > 0
                            && !TextUtils.isEmpty(shBean.brandName)
                            && shBean.seriesId > 0
                            && !TextUtils.isEmpty(shBean.seriesName)){
                        // 品牌、车系信息完整时跳转列表页面
                        JSONObject brandObj = new JSONObject();
                        try {
                            brandObj.put("brandid", shBean.brandId);
                            brandObj.put("bname", shBean.brandName);
                            brandObj.put("seriesid", shBean.seriesId);
                            brandObj.put("sname", shBean.seriesName);
                            // The object carries brandid, bname, seriesid and sname, and is passed
                            // through RouterUtil.strEncoder before becoming the value of the brand
                            // query parameter.
                            String brandStr = RouterUtil.strEncoder(brandObj.toString());
                            StringBuilder jumpurlStrBuild = new StringBuilder("autohome://usedcar/buycarlist?");
                            jumpurlStrBuild.append("brand=").append(brandStr);
                            jumpurlStrBuild.append("&pvareaid=104763");
                            RouterUtil.openSchemeActivity(v.getContext(), jumpurlStrBuild.toString());
                        } catch (JSONException e) {
                            // If building the JSON fails, no page opens, but the click event below
                            // is still logged.
                            e.printStackTrace();
                        }
                    }else{
                        // 信息不完整时按拼音拼接网页地址，用内置浏览器打开
                        StringBuilder urlStrBuilder = new StringBuilder("https://m.usedcars.example/app/");
                        String cityPy = CityUtil.getCityNamePy(getContext());
                        urlStrBuilder.append(cityPy).append("/");
                        // The path is city pinyin, brand pinyin and series pinyin, each followed
                        // by a slash, then a fixed query string.
                        urlStrBuilder.append(shBean.brandpinyin).append("/");
                        urlStrBuilder.append(shBean.seriespinyin).append("/");
                        urlStrBuilder.append("?sourcename=mainapp&safe=1");
                        urlStrBuilder.append("&pvareaid=104763");
                        String url = urlStrBuilder.toString();
                        // The complete web address is encoded because it travels as the url
                        // parameter of the in-app browser URI.
                        url = RouterUtil.strEncoder(url);
                        RouterUtil.openSchemeActivity(v.getContext(), "autohome://insidebrowser?url=" + url);
                    }
                    // Logged after either branch, including when seriesId is 0.
                    StatisticsUtil.usc_2sc_sy_look_click(getContext(), String.valueOf(shBean.seriesId));
                }
            }
        });
        return view;
    }

    public void setHeaderSeriesHistoryListener(HeaderSeriesHistoryListener l) {
        mHeaderSeriesHistoryListener = l;
    }

    /**
     * Receives whether the history row ended up visible after each refresh.
     */
    public interface HeaderSeriesHistoryListener {
        void isShow(boolean isShow);
    }
}
