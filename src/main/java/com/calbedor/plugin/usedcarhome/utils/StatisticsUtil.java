/*
 * Sends analytics events for the used-car plugin. Page-view begin and end calls, clicks and shows
 * (exposures) go to one shared AHStatistics instance, and two URL-style page views go to one
 * shared UCStatistics instance; both are created once in the static block. Most public methods
 * build an ordered parameter map, often starting with the current city id from CityUtil, and pass
 * it to onEventClick or onEventShow, which add the fixed page name. Each eventBeginX passes
 * pvBegin an event id that the matching eventEndX later passes to pvEnd. Car-list item events
 * share one helper that derives a list type from the FilterBuilder.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.plugin.usedcarhome.UsedCarNormalActivity;
import com.calbedor.plugin.usedcarhome.api.impl.AHStatistics;
import com.calbedor.plugin.usedcarhome.api.impl.UCStatistics;
import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoCpcBean;
import com.calbedor.plugin.usedcarhome.bean.CarListShopBean;
import com.calbedor.plugin.usedcarhome.bean.LeaderBoardBean;
import com.calbedor.plugin.usedcarhome.home.bean.RecommendSeriesListBean;
import com.calbedor.plugin.usedcarhome.morefilter.FilterBuilder;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Every member is static, so callers use these helpers without an instance and all of them share
 * the two statistics objects below.
 */
public class StatisticsUtil {

    // ==================统计ID备注================================

    // 首页
    private static final String EVENTID_USC_2SC_HOME_PV = "usc_app_2sc_homepage";

    // 列表
    private static final String EVENTID_USC_2SC_LIST_PV = "usc_2sc_list_query";

    // 选项页
    private static final String EVENTID_USC_2SC_OPTIONLIST_PV = "usc_2sc_optionlist_more";

    // 排行榜
    private static final String EVENTID_USC_2SC_SY_BANG_PV = "usc_2sc_sy_bang";

    /**
     * Assigned in the static block. Every method that uses it first checks for null and sends
     * nothing when it is null.
     */
    private static AHStatistics mAHStatistics = null;

    /**
     * Only pvUCHome and pvUCList send events through this instance; the deprecated onEventShow
     * overload uses only the static UCStatistics.getInfo.
     */
    private static UCStatistics mUCStatistics = null;

    /**
     * The simple class name of UsedCarNormalActivity. It is sent as the page with every click and
     * show from this class, no matter which screen raised the event.
     */
    private static String page = UsedCarNormalActivity.class.getSimpleName();

    static {
        // Runs once, when the class is first used, so both instances exist before any event method
        // can run.
        mAHStatistics = new AHStatistics();
        mUCStatistics = new UCStatistics();
    }

    /**
     * PV更多筛选页开始
     */
    public static void eventBeginMoreFilter(Context context) {
        if (mAHStatistics != null) {
            // The two numeric strings are passed through unchanged; eventBeginList passes the same
            // pair for its own event id.
            mAHStatistics.pvBegin(EVENTID_USC_2SC_OPTIONLIST_PV, "1316", "13709");
        }
    }

    /**
     * PV更多筛选页结束
     */
    public static void eventEndMoreFilter(Context context) {
        if (mAHStatistics != null) {
            // Only the event id is needed to close the page view opened by eventBeginMoreFilter.
            mAHStatistics.pvEnd(EVENTID_USC_2SC_OPTIONLIST_PV);
        }
    }

    /**
     * PV首页开始
     */
    public static void eventBeginHome(Context context) {
        if (mAHStatistics != null) {
            // Pairs with eventEndHome, which closes the view with the same event id.
            mAHStatistics.pvBegin(EVENTID_USC_2SC_HOME_PV, "1363", "14224");
        }
    }

    /**
     * PV首页结束
     */
    public static void eventEndHome(Context context) {

        if (mAHStatistics != null) {
            mAHStatistics.pvEnd(EVENTID_USC_2SC_HOME_PV);
        }
    }

    /**
     * PV列表页开始
     */
    public static void eventBeginList(Context context, FilterBuilder filterBuilder, String pvSchemeSource) {

        if (mAHStatistics != null) {

            // A plain HashMap, unlike the LinkedHashMap used by the click and show helpers, so key
            // order is not kept here.
            Map<String, String> params = new HashMap<String, String>();

            // TextUtils.isEmpty is true for both null and "", so either gives source "1".
            params.put("source", TextUtils.isEmpty(pvSchemeSource) ? "1" : pvSchemeSource);
            // When filterBuilder is null the "type" key is left out entirely, and only source and
            // cityid are sent.
            if (filterBuilder != null) {
                String type = "默认列表";
                // Qgg is checked before Cxlm, as in the click and item events below, so a filter
                // with both reports 全国购列表 everywhere.
                if (filterBuilder.existQgg()) {
                    type = "全国购列表";
                } else if (filterBuilder.existCxlm()) {
                    type = "诚信联盟列表";
                } else if (filterBuilder.existFqg()) {
                    type = "分期购车列表";
                }
                params.put("type", type);
            }
            // cityid is added last, after source and type.
            addCityId(context, params);
            // This overload carries the parameter map along with the same code pair as
            // eventBeginMoreFilter.
            mAHStatistics.pvBegin(EVENTID_USC_2SC_LIST_PV, params, "1316", "13709");
        }
    }

    /**
     * PV列表页结束
     */
    public static void eventEndList(Context context) {

        if (mAHStatistics != null) {
            // Closes the view begun in eventBeginList. The parameters sent at begin are not
            // resent.
            mAHStatistics.pvEnd(EVENTID_USC_2SC_LIST_PV);
        }
    }

    /**
     * PV排行榜页开始
     */
    public static void eventBeginLeaderBoard(Context context) {

        if (mAHStatistics != null) {
            // Shares its first code with eventBeginHome but has its own second code.
            mAHStatistics.pvBegin(EVENTID_USC_2SC_SY_BANG_PV, "1363", "16568");
        }
    }

    /**
     * PV排行榜页结束
     */
    public static void eventEndLeaderBoard(Context context) {

        if (mAHStatistics != null) {
            // Pairs with eventBeginLeaderBoard through the shared event id.
            mAHStatistics.pvEnd(EVENTID_USC_2SC_SY_BANG_PV);
        }
    }

    // ==============统计点击===========================================

    public static void onEventClick(Context context, String eventId) {

        // Forwards a null map, so AHStatistics receives null and not an empty map.
        onEventClick(context, eventId, null);

    }

    /**
     * Every click helper in this class passes through here. The LinkedHashMap type keeps the keys
     * in the order the helpers put them.
     */
    public static void onEventClick(Context context, String eventId, LinkedHashMap<String, String> params) {

        if (mAHStatistics != null) {
            mAHStatistics.onEventClick(context, eventId, page, params);
        }
    }

    // ============== 统计展现 ===========================================
    public static void onEventShow(Context context, String eventId) {

        if (mAHStatistics != null) {
            // Sends the event with no parameters at all, as a null map.
            mAHStatistics.onEventShow(context, eventId, page, null);
        }
    }

    // ============== 统计展现(新版) ===========================================
    public static void onEventShow(Context context, String eventId, Map<String, String> params) {

        // Every show helper below that builds a map routes through this overload.
        if (mAHStatistics != null) {
            mAHStatistics.onEventShow(context, eventId, page, params);
        }
    }

    // =========================== 统计展现(旧版)+UC的参数
    @Deprecated
    public static void onEventShow(Context context, String eventId, LinkedList<LinkedHashMap<String, String>> pvUcInfoArgs) {

        // An empty map, not null, is sent when pvUcInfoArgs is null or yields an empty info
        // string. A LinkedList argument selects this overload because LinkedList is not a Map.
        Map<String, String> params = new HashMap<>();
        if (pvUcInfoArgs != null) {

            // The list of maps is reduced to a single string by UCStatistics.getInfo and sent
            // under the one key "info".
            String info = UCStatistics.getInfo(pvUcInfoArgs);

            if (!TextUtils.isEmpty(info)) {
                params.put("info", info);
            }
        }

        if (mAHStatistics != null) {
            mAHStatistics.onEventShow(context, eventId, page, params);
        }
    }

    // ============== 统计PV UC ===========================================
    public static void pvUCHome(Context context, String pvareaid) {

        // Builds a page URL from the province id, the city id, two fixed query flags and pvareaid.
        // For example, province id 1 and city id 2 give the path segments /ys/1/2/index.html. The
        // string is only passed to info2mapPV to form the event parameters.
        StringBuilder builder = new StringBuilder();
        builder.append("https://m.usedcar.example/app/ys/");
        builder.append(CityUtil.getPId(context));
        builder.append("/");
        builder.append(CityUtil.getCId(context));
        builder.append("/index.html?");
        builder.append("sourcename=mainapp");
        builder.append("&safe=1");
        builder.append("&pvareaid=");

        // An empty or null pvareaid falls back to the fixed home value. pvUCList uses an empty
        // string instead.
        builder.append(TextUtils.isEmpty(pvareaid) ? "108721" : pvareaid);

        String curUrl = builder.toString();

        if (mUCStatistics != null) {
            // Home page views use event id "1000000" and list page views use "2000000". The second
            // argument to info2mapPV is null in both.
            mUCStatistics.onEventPV(context, "1000000", page, UCStatistics.info2mapPV(curUrl, null));
        }

    }

    // ============== 统计PV UC ===========================================
    public static void pvUCList(Context context, String pvareaid) {

        // Same layout as pvUCHome, but without the /ys segment and with a list path in place of
        // index.html.
        StringBuilder builder = new StringBuilder();
        builder.append("https://m.usedcar.example/app/");
        builder.append(CityUtil.getPId(context));
        builder.append("/");
        builder.append(CityUtil.getCId(context));
        builder.append("/list?");
        builder.append("sourcename=mainapp");
        builder.append("&safe=1");
        builder.append("&pvareaid=");

        // With no pvareaid the URL ends in "pvareaid=" with an empty value.
        builder.append(TextUtils.isEmpty(pvareaid) ? "" : pvareaid);

        String curUrl = builder.toString();

        if (mUCStatistics != null) {
            mUCStatistics.onEventPV(context, "2000000", page, UCStatistics.info2mapPV(curUrl, null));
        }

    }

    /**
     * 车系展现统计
     */
    public static void usc_2sc_sy_look_show(Context context, String seriesid) {
        // seriesid is sent as given, possibly null, and no cityid is added.
        LinkedHashMap<String, String> params = new LinkedHashMap();
        params.put("seriesid", seriesid);
        onEventShow(context, "usc_2sc_sy_look_show", params);
    }

    /**
     * 车系点击统计
     */
    public static void usc_2sc_sy_look_click(Context context, String seriesid) {
        // Same parameters as the matching show event, sent as a click.
        LinkedHashMap<String, String> params = new LinkedHashMap();
        params.put("seriesid", seriesid);
        onEventClick(context, "usc_2sc_sy_look_click", params);
    }

    /**
     * Writes the city id as a string, replacing any earlier cityid. A null map is ignored. Because
     * callers call it at different points, the position of cityid in the ordered map varies from
     * event to event.
     */
    private static void addCityId(Context context, Map<String, String> params) {
        if (params != null) {
            params.put("cityid", String.valueOf(CityUtil.getCId(context)));
        }

    }

    /**
     * 功能区点击统计
     */
    public static void usc_2sc_sy_module_click(Context context,
            int typeid, int pos, String name) {
        // typeid and pos are always sent and name only when it is non-empty. cityid comes last.
        LinkedHashMap<String, String> params = new LinkedHashMap();
        params.put("typeid", String.valueOf(typeid));
        params.put("pos", String.valueOf(pos));
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        addCityId(context, params);
        onEventClick(context, "usc_2sc_sy_module_click", params);
    }

    /**
     * 广告展现统计
     */
    public static void usc_2sc_sy_ad_show(Context context) {
        // The only parameter is cityid.
        LinkedHashMap<String, String> params = new LinkedHashMap();
        addCityId(context, params);
        onEventShow(context, "usc_2sc_sy_ad_show", params);
    }

    /**
     * 广告点击统计
     */
    public static void usc_2sc_sy_ad_click(Context context, int pos) {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        // pos is sent before cityid.
        params.put("pos", String.valueOf(pos));
        addCityId(context, params);
        onEventClick(context, "usc_2sc_sy_ad_click", params);
    }

    /**
     * 榜单展现统计
     */
    public static void usc_2sc_sy_paihang_show(Context context) {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        addCityId(context, params);
        onEventShow(context, "usc_2sc_sy_paihang_show", params);
    }

    /**
     * 车系展现事件
     * 
     * @param name 所属榜单
     */
    public static void usc_2sc_sy_series_show(Context context, List<LeaderBoardBean> list, String name) {
        // Sends one show event per non-null entry. A null list or a null element is skipped. Each
        // entry gets a fresh map with the same board name.
        if (list != null) {
            for (LeaderBoardBean leaderBoardBean : list) {
                if (leaderBoardBean != null) {
                    LinkedHashMap<String, String> params = new LinkedHashMap();
                    params.put("seriesid", String.valueOf(leaderBoardBean.seriesid));
                    params.put("name", name);
                    addCityId(context, params);
                    onEventShow(context, "usc_2sc_sy_series_show", params);
                }
            }
        }
    }

    /**
     * TAB点击事件
     * 
     * @param tabName tab名称
     * @param index tab位置
     */
    public static void usc_2sc_sy_tab_click(Context context, String tabName, int index) {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        // tabName may be null; the value is put as given.
        params.put("name", tabName);
        params.put("pos", String.valueOf(index));
        addCityId(context, params);
        onEventClick(context, "usc_2sc_sy_tab_click", params);
    }

    /**
     * 车系点击事件
     * 
     * @param seriesid 车系id
     * @param name 所属榜单名
     * @param index 车系在榜单中的位置
     */
    public static void usc_2sc_sy_series_click(Context context, int seriesid, String name, int index) {
        // Unlike the tab click, no cityid is added to this event.
        LinkedHashMap<String, String> params = new LinkedHashMap();
        params.put("seriesid", String.valueOf(seriesid));
        params.put("name", name);
        params.put("pos", String.valueOf(index));
        onEventClick(context, "usc_2sc_sy_series_click", params);
        
    }

    // ==================二手车列表统计点==========================================================================

    public static void usc_2sc_list_search_click(Context context, FilterBuilder filterBuilder) {
        // cityid goes in first, ahead of type.
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        addCityId(context, params);
        String type = "默认列表";
        // filterBuilder is called directly here, with no null check as in eventBeginList.
        if (filterBuilder.existQgg()) {
            type = "全国购列表";
        } else if (filterBuilder.existCxlm()) {
            type = "诚信联盟列表";
        } else if (filterBuilder.existFqg()) {
            type = "分期购车列表";
        }
        params.put("type", type);
        onEventClick(context, "usc_2sc_list_search_click", params);
    }

    public static void usc_2sc_list_querylist_show(Context context, FilterBuilder filterBuilder,
            String kindname, CarInfoBean carInfoBean, int pos, int page) {
        // Nothing is sent when filterBuilder is null or kindname is empty. The int page parameter
        // hides the static page field here and is only the page number passed to the helper.
        if (filterBuilder != null && !TextUtils.isEmpty(kindname)) {
            onEventShow(context, "usc_2sc_list_querylist_show",
                    getCarListItemParams(context, filterBuilder, kindname, carInfoBean, pos, page));
        }
    }

    public static void usc_2sc_list_carlist_show(Context context, FilterBuilder filterBuilder,
            String kindname, CarInfoBean carInfoBean, int pos) {
        if (filterBuilder != null && !TextUtils.isEmpty(kindname)) {
            // Passes page 0, so the resulting map has no "page" key.
            onEventShow(context, "usc_2sc_list_carlist_show",
                    getCarListItemParams(context, filterBuilder, kindname, carInfoBean, pos, 0));
        }
    }

    /**
     * Builds the ordered item map: cityid, type, kindname, the car fields when carInfoBean is
     * non-null, then pos and an optional page. Both the show and click list events use it, so
     * their parameters match.
     */
    private static LinkedHashMap<String, String> getCarListItemParams(Context context, FilterBuilder filterBuilder,
            String kindname, CarInfoBean carInfoBean, int pos, int page) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        String type = "默认列表";
        // The same Qgg, Cxlm, Fqg priority as the other list events, falling back to 默认列表.
        if (filterBuilder.existQgg()) {
            type = "全国购列表";
        } else if (filterBuilder.existCxlm()) {
            type = "诚信联盟列表";
        } else if (filterBuilder.existFqg()) {
            type = "分期购车列表";
        }
        addCityId(context, params);
        params.put("type", type);
        params.put("kindname", kindname);

        if (carInfoBean != null) {
            params.put("cartype", String.valueOf(carInfoBean.cartype));
            // Only a CarInfoCpcBean supplies an areaid. Any other bean gets an empty string, so
            // the cpcid key is present whenever a car is given.
            params.put("cpcid",
                    carInfoBean instanceof CarInfoCpcBean ? ((CarInfoCpcBean) carInfoBean).areaid : "");
            params.put("infoid", String.valueOf(carInfoBean.infoid));
            params.put("dealerid", String.valueOf(carInfoBean.dealerid));
            params.put("seriesid", String.valueOf(carInfoBean.seriesid));
            // A null queryid is sent as "" so the key is always present.
            params.put("queryid", TextUtils.isEmpty(carInfoBean.queryid) ? "" : carInfoBean.queryid);
        }
        params.put("pos", String.valueOf(pos));
        // The page key is written only for positive values. For example, page 2 gives "page"="2",
        // and 0 leaves the key out.
        if (page > 0) {
            params.put("page", String.valueOf(page));
        }
        return params;
    }

    public static void usc_2sc_list_carlist_click(Context context, FilterBuilder filterBuilder,
            String kindname, CarInfoBean carInfoBean, int pos) {
        // Delegates with page 0, so no page key is sent.
        usc_2sc_list_carlist_click(context, filterBuilder, kindname, carInfoBean, pos, 0);
    }

    public static void usc_2sc_list_carlist_click(Context context, FilterBuilder filterBuilder,
            String kindname, CarInfoBean carInfoBean, int pos, int page) {
        // Same guard as the show events: a null filter or empty kindname sends nothing.
        if (filterBuilder != null && !TextUtils.isEmpty(kindname)) {
            onEventClick(context, "usc_2sc_list_carlist_click",
                    getCarListItemParams(context, filterBuilder, kindname, carInfoBean, pos, page));
        }
    }

    public static void usc_2sc_list_option_click(Context context, String queryid, String type, String kindname) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        addCityId(context, params);
        // These values are put as given; LinkedHashMap accepts nulls.
        params.put("queryid", queryid);
        params.put("type", type);
        params.put("kindname", kindname);
        onEventClick(context, "usc_2sc_list_option_click", params);
    }

    public static void usc_2sc_list_option_show(Context context, String queryid, String kindname) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        addCityId(context, params);
        params.put("queryid", queryid);
        // The show event always reports the fixed type 逐级筛选, while the click event takes its type
        // from the caller.
        params.put("type", "逐级筛选");
        params.put("kindname", kindname);
        onEventShow(context, "usc_2sc_list_option_show", params);
    }

    public static void usc_2sc_optionlist_map_click(Context context, String secondLevelName) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        addCityId(context, params);
        // The second-level option name is sent under "name", after cityid.
        params.put("name", secondLevelName);
        onEventClick(context, "usc_2sc_optionlist_map_click", params);

    }

    public static void usc_2sc_optionlist_submit_click(Context context) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        addCityId(context, params);
        // The only parameter is cityid.
        onEventClick(context, "usc_2sc_optionlist_submit_click", params);
    }

    public static void usc_2sc_list_query_show(Context context, int carAmount, int carShowed, String queryid,
            Map<String, String> queryParams) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // The fixed platform value and the counts come first. queryParams are appended last, and
        // any key they repeat replaces the earlier value but keeps that key's first position in
        // the LinkedHashMap.
        params.put("platform", "60");
        params.put("car_amount", String.valueOf(carAmount));
        params.put("car_show", String.valueOf(carShowed));
        // A null or empty queryid is sent as "".
        params.put("queryid", TextUtils.isEmpty(queryid) ? "" : queryid);
        if (queryParams != null && !queryParams.isEmpty()) {
            params.putAll(queryParams);
        }
        onEventShow(context, "usc_2sc_list_query_show", params);
    }

    public static void usc_2sc_list_share_click(Context context) {
        // Uses infoid -1 as a marker, so only cityid and pos "0" are sent.
        usc_2sc_list_share_click(context, -1, 0, null, 0, true);
    }

    public static void usc_2sc_list_share_click(Context context, int infoid, int dealerid, String kindname, int pos,
            boolean issucess) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        addCityId(context, params);
        // With infoid -1 the car keys and issucess are all left out. Otherwise issucess becomes
        // "1" for true and "0" for false.
        if (infoid != -1) {
            params.put("infoid", String.valueOf(infoid));
            params.put("dealerid", String.valueOf(dealerid));
            params.put("issucess", issucess ? "1" : "0");
            if (!TextUtils.isEmpty(kindname)) {
                params.put("kindname", kindname);
            }
        }
        // pos is always sent, after any car keys.
        params.put("pos", String.valueOf(pos));
        onEventClick(context, "usc_2sc_list_share_click", params);
    }

    // ==================二手车首页统计点==========================================================================

    public static void usc_2sc_sy_float_show(Context context) {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        addCityId(context, params);
        // The only parameter is cityid.
        onEventShow(context, "usc_2sc_sy_float_show", params);
    }

    public static void usc_2sc_sy_float_click(Context context, int id, String tabname) {
        // An empty or null tabname sends nothing.
        if (!TextUtils.isEmpty(tabname)) {
            LinkedHashMap<String, String> params = new LinkedHashMap();
            addCityId(context, params);
            params.put("id", String.valueOf(id));
            params.put("tabname", tabname);
            onEventClick(context, "usc_2sc_sy_float_click", params);
        }
    }

    public static void usc_2sc_sy_fastquery_show(Context context, Map<String, String> postParams, CarInfoBean carInfo,
            String from, int pos) {
        // These three home-page car events build the same parameters and differ only in event id
        // and in show versus click.
        onEventShow(context, "usc_2sc_sy_fastquery_show",
                getHomeCarListItemParams(context, postParams, carInfo, from, pos));
    }

    public static void usc_2sc_sy_fastcar_show(Context context, Map<String, String> postParams, CarInfoBean carInfo,
            String from, int pos) {
        onEventShow(context, "usc_2sc_sy_fastcar_show",
                getHomeCarListItemParams(context, postParams, carInfo, from, pos));
    }

    public static void usc_2sc_sy_fastcar_click(Context context, Map<String, String> postParams, CarInfoBean carInfo,
            String from, int pos) {
        onEventClick(context, "usc_2sc_sy_fastcar_click",
                getHomeCarListItemParams(context, postParams, carInfo, from, pos));
    }

    private static LinkedHashMap<String, String> getHomeCarListItemParams(Context context,
            Map<String, String> postParams, CarInfoBean carInfo, String from, int pos) {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        addCityId(context, params);
        // The price and name keys are read only when CommonUtil.notEmpty accepts postParams, and
        // each is copied only when non-empty.
        if (CommonUtil.notEmpty(postParams)) {
            String price = postParams.get("price");
            if (!TextUtils.isEmpty(price)) {
                params.put("price", price);
            }
            // The "specname" parameter takes the raw value of the "classid" key, and "brandname"
            // below takes the raw "brandid" value.
            String specName = postParams.get("classid");
            if (!TextUtils.isEmpty(specName)) {
                params.put("specname", specName);
            }
            String brandName = postParams.get("brandid");
            if (!TextUtils.isEmpty(brandName)) {
                params.put("brandname", postParams.get("brandid"));
            }
        }

        // infoid and dealerid are sent only when a car is given. pos is always sent, and from only
        // when it is non-empty.
        if (carInfo != null) {
            params.put("infoid", String.valueOf(carInfo.infoid));
            params.put("dealerid", String.valueOf(carInfo.dealerid));
        }
        params.put("pos", String.valueOf(pos));
        if (!TextUtils.isEmpty(from)) {
            params.put("from", from);
        }
        return params;
    }

    public static void usc_2sc_sy_fastfind_show(Context context, String name) {
        // Nothing is sent without a name. The name is reported under "type".
        if (!TextUtils.isEmpty(name)) {
            LinkedHashMap<String, String> params = new LinkedHashMap();
            addCityId(context, params);
            params.put("type", name);
            onEventShow(context, "usc_2sc_sy_fastfind_show", params);
        }
    }

    public static void usc_2sc_sy_fastfind_click(Context context, String groupName, String name, int pos) {
        // Both names are needed. groupName goes under "type" and name under "name".
        if (!TextUtils.isEmpty(groupName) && !TextUtils.isEmpty(name)) {
            LinkedHashMap<String, String> params = new LinkedHashMap();
            addCityId(context, params);
            params.put("type", groupName);
            params.put("name", name);
            params.put("pos", String.valueOf(pos));
            onEventClick(context, "usc_2sc_sy_fastfind_click", params);
        }
    }

    public static void usc_2sc_sy_tab_show(Context context, String name) {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        // No cityid is added. The name is put as given.
        params.put("name", name);
        onEventShow(context, "usc_2sc_sy_tab_show", params);
    }

    public static void usc_2sc_sy_recomshop_show(Context context, int dealerid, int pos) {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        // dealerid and pos only, with no cityid.
        params.put("dealerid", String.valueOf(dealerid));
        params.put("pos", String.valueOf(pos));
        onEventShow(context, "usc_2sc_sy_recomshop_show", params);
    }

    public static void usc_2sc_sy_recomwen_show(Context context, int pos) {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        // The only parameter is pos.
        params.put("pos", String.valueOf(pos));
        onEventShow(context, "usc_2sc_sy_recomwen_show", params);
    }

    public static void usc_2sc_sy_yewumodule_show(Context context) {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        addCityId(context, params);
        // cityid comes first, then the fixed platform value.
        params.put("platform", "60");
        onEventShow(context, "usc_2sc_sy_yewumodule_show", params);
    }

    public static void usc_2sc_sy_yewumodule_click(Context context, String name) {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        // The name is sent alone, with no cityid.
        params.put("name", name);
        onEventClick(context, "usc_2sc_sy_yewumodule_click", params);
    }

    public static void usc_2sc_sy_recom_series_show(Context context, RecommendSeriesListBean seriesListBean) {
        // A single map is built once with cityid, pricekind and platform, and the same map is
        // passed on every call. seriesid and pos are overwritten for each non-null entry. pos is
        // one-based and follows the list index, so a null entry is skipped but still uses its
        // number; for example, [A, null, C] sends pos 1 and 3.
        if (seriesListBean != null && !CommonUtil.isEmpty(seriesListBean.list)) {
            LinkedHashMap<String, String> params = new LinkedHashMap();
            addCityId(context, params);
            params.put("pricekind", seriesListBean.pricetitle);
            params.put("platform", "60");
            for (int i = 0; i < seriesListBean.list.size(); i++) {
                RecommendSeriesListBean.SeriesBean seriesBean = seriesListBean.list.get(i);
                if (seriesBean != null) {
                    params.put("seriesid", String.valueOf(seriesBean.seriesid));
                    params.put("pos", String.valueOf(i + 1));
                    onEventShow(context, "usc_2sc_sy_recom_series_show", params);
                }
            }
        }

    }

    public static void usc_2sc_sy_recom_series_click(Context context, String pricekind, int seriesid, int pos) {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        addCityId(context, params);
        params.put("pricekind", pricekind);
        params.put("platform", "60");
        // seriesid is left out when it is 0 or negative. pos is always sent.
        if (seriesid > 0) {
            params.put("seriesid", String.valueOf(seriesid));
        }
        params.put("pos", String.valueOf(pos));
        onEventClick(context, "usc_2sc_sy_recom_series_click", params);
    }

    // ==================二手车列表统计点==========================================================================

    public static void usc_2sc_list_biaoqian_click(Context context, String keyword, int pos) {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        // keyword is put as given under "name".
        params.put("name", keyword);
        params.put("pos", String.valueOf(pos));
        onEventClick(context, "usc_2sc_list_biaoqian_click", params);
    }

    /**
     * Nothing is sent for a null shopBean. "position" is the shop's place in the list, and "pos"
     * is the car's one-based index within that shop.
     */
    public static void usc_2sc_list_shoplist_show(Context context, CarListShopBean shopBean, int position) {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        addCityId(context, params);
        params.put("position", String.valueOf(position));
        if (shopBean != null) {
            params.put("dealerid", String.valueOf(shopBean.dealerid));
            // One map is reused: each non-null car overwrites infoid and pos before its show
            // event. When CommonUtil.notEmpty rejects cars, a single event is sent with dealerid
            // and position only.
            if (CommonUtil.notEmpty(shopBean.cars)) {
                for (int i = 0; i < shopBean.cars.size(); i++) {
                    CarInfoBean bean = shopBean.cars.get(i);
                    if (bean != null) {
                        params.put("infoid", String.valueOf(bean.infoid));
                        params.put("pos", String.valueOf(i + 1));
                        onEventShow(context, "usc_2sc_list_shoplist_show", params);
                    }
                }
            } else {
                onEventShow(context, "usc_2sc_list_shoplist_show", params);
            }

        }

    }

    public static void usc_2sc_list_shoplist_click(Context context, int type, int dealerid, int position,
            int infoid, int pos) {
        LinkedHashMap<String, String> params = new LinkedHashMap();
        addCityId(context, params);
        params.put("type", String.valueOf(type));
        params.put("dealerid", String.valueOf(dealerid));
        params.put("position", String.valueOf(position));
        // infoid and pos are each sent only when positive, so passing 0 leaves them out.
        if (infoid > 0) {
            params.put("infoid", String.valueOf(infoid));
        }
        if (pos > 0) {
            params.put("pos", String.valueOf(pos));
        }
        onEventClick(context, "usc_2sc_list_shoplist_click", params);
    }

}
