/*
 * Builds and sends the home screen's network requests. Each request method fills a sorted TreeMap
 * of query parameters, usually starting with the values from the inherited addCityParams. It then
 * passes the endpoint URL, the parameters, a Gson TypeToken for the expected ResponseBean payload
 * and a callback to the inherited get. The online config and recommended series requests repeat
 * only until one returns data: a per-instance flag records success, OnlineConfigUtil stores the
 * result, and later calls do nothing. A fixed JSON filter menu is parsed locally with no request
 * at all.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.location.util.AHLocationCache;
import com.calbedor.plugin.usedcarhome.bean.BaseListBean;
import com.calbedor.plugin.usedcarhome.bean.BubbleBean;
import com.calbedor.plugin.usedcarhome.bean.BusinessEntryBean;
import com.calbedor.plugin.usedcarhome.bean.HomeCarLIstResultBean;
import com.calbedor.plugin.usedcarhome.bean.LeaderBoardBean;
import com.calbedor.plugin.usedcarhome.bean.LeaderBoardTabBean;
import com.calbedor.plugin.usedcarhome.bean.OnLineConfigResultBean;
import com.calbedor.plugin.usedcarhome.bean.RecommendSeriesBean;
import com.calbedor.plugin.usedcarhome.bean.ResponseBean;
import com.calbedor.plugin.usedcarhome.bean.UCAdItemBean;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.home.bean.HomeCxlmBusinessResultBean;
import com.calbedor.plugin.usedcarhome.home.bean.HomeRecommendResultBean;
import com.calbedor.plugin.usedcarhome.home.bean.HomeRecommendYwfqResultBean;
import com.calbedor.plugin.usedcarhome.home.getcar.GroupBean;
import com.calbedor.plugin.usedcarhome.model.OnlineConfigUtil;
import com.calbedor.plugin.usedcarhome.model.PluginBaseModel;
import com.calbedor.plugin.usedcarhome.model.cache.CacheUrlBean;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.UCJsonParse;
import com.calbedor.plugin.usedcarhome.utils.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * No abstract members are declared here, and PluginHomeModelImpl is the concrete subclass. Both
 * completion flags belong to the instance, so a new model instance will request the config and
 * series again.
 */
public abstract class PluginHomeModel extends PluginBaseModel {
    private boolean completeOnlineConfig = false;//是否请求过在线自动化配置
    private boolean completeRecommendseries = false;//是否请求过推荐车系列表

    public void initOnlineConfig(final Context context, final OnModelRequestCallback<OnLineConfigResultBean> callback) {
        // A null context returns without calling the callback, so the caller gets neither success
        // nor failure.
        if (context == null) return;
        // Once a non-empty config has been saved, later calls return at once and the callback is
        // never invoked.
        if (completeOnlineConfig) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<>();
        addCityParams(context, params);
        get(GET_URL_ONLINECONFIG, params,
                new TypeToken<ResponseBean<OnLineConfigResultBean>>() {
                },
                new OnModelRequestCallback<OnLineConfigResultBean>() {
                    @Override
                    public void onSuccess(ResponseBean<OnLineConfigResultBean> data) {
                        // The flag is set only for a non-empty result, so an empty response or a
                        // failure leaves it false and the next call requests again. The callback
                        // still receives the empty response.
                        if (data != null && !data.isEmptyResult()) {
                            OnlineConfigUtil.save(context, data.result);
                            completeOnlineConfig = true;
                        }
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailure(UCError error) {
                        if (callback != null) {
                            callback.onFailure(error);
                        }
                    }
                });
    }
    
    /**
     * 查询泡泡对象
     * @param context
     * @param listener
     */
    public void requestBubblelist(Context context, OnModelRequestCallback<BaseListBean<BubbleBean>> listener) {
        TreeMap<String, String> params = new TreeMap<>();
        addCityParams(context, params);
        get(GET_URL_GETBUBBLELIST, params,
                new TypeToken<ResponseBean<BaseListBean<BubbleBean>>>() {}, listener);
    }

    /**
     * 查询缓存长度配置
     *
     * @param context
     * @param callback
     */
    public void requestCacheTimesConfig(Context context, OnModelRequestCallback<List<CacheUrlBean>> callback) {
        if (context == null) return;
        // No city parameters are added, so the cache-time config is requested with an empty
        // parameter map.
        TreeMap<String, String> params = new TreeMap<>();
        get(GET_URL_CACHETIMECONFIG, params, new TypeToken<ResponseBean<List<CacheUrlBean>>>() {
        }, callback);

    }


    /**
     * 请求车列表
     *
     * @param context
     * @param params
     * @param callback
     */
    public void requestCarList(Context context, Map<String, String> params, OnModelRequestCallback<HomeCarLIstResultBean> callback) {
        TreeMap<String, String> requestParams = new TreeMap<>();
        addCityParams(context, requestParams);
        // Caller values are copied after the city values, so a caller key that matches a city key
        // replaces it. When CommonUtil.notEmpty rejects the map, only the city values are sent.
        if (CommonUtil.notEmpty(params)) {
            requestParams.putAll(params);
        }
        get(GET_URL_CAR_LIST, requestParams, new TypeToken<ResponseBean<HomeCarLIstResultBean>>() {
        }, callback);
    }

    /**
     * 推荐联盟商家请求
     *
     * @param context
     * @param callback
     */
    public void requestRecommendCXLMBusiness(Context context, OnModelRequestCallback<HomeCxlmBusinessResultBean> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        addCityParams(context, params);
        // Coordinates are sent only when the location cache holds a non-empty value. Without one,
        // the request carries the city parameters alone, and each coordinate is checked
        // separately.
        if (!TextUtils.isEmpty(AHLocationCache.getInstance().getCurrentLongitude())) {
            params.put("lon", getCurrentLongitude());
        }
        if (!TextUtils.isEmpty(AHLocationCache.getInstance().getCurrentLatitude())) {
            params.put("lat", getCurrentLatitude());
        }
        get(GET_URL_RECOMMEND_CXLM_BUSINESS, params, new TypeToken<ResponseBean<HomeCxlmBusinessResultBean>>() {
        }, callback);
    }

    /**
     * 业务分区数据请求
     *
     * @param context
     * @param callback
     */
    public void requestRecommendYWFQ(Context context, OnModelRequestCallback<HomeRecommendYwfqResultBean> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        addCityParams(context, params);
        // The review flag is always sent as the fixed value 0.
        params.put("inReview", "0");
        get(GET_URL_RECOMMEND_YWFQ, params, new TypeToken<ResponseBean<HomeRecommendYwfqResultBean>>() {
        }, callback);
    }

    /**
     * 推荐流数据
     *
     * @param context
     * @param callback
     */
    public void requestRecommendData(Context context, OnModelRequestCallback<HomeRecommendResultBean> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        addCityParams(context, params);
        // deviceid is put after the city values, so it replaces any deviceid key that
        // addCityParams may have written.
        params.put("deviceid", AHDeviceUtils.getDeviceId(context));
        get(GET_URL_RECOMMEND_DATA, params, new TypeToken<ResponseBean<HomeRecommendResultBean>>() {
        }, callback);
    }

    public void requestBusiness(Context context, OnModelRequestCallback<List<BusinessEntryBean>> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        addCityParams(context, params);
        // memberid is read from UserUtil when the request is built, so it reflects the login state
        // at that moment.
        params.put("memberid", UserUtil.getMemberid());
        get(GET_URL_BUSINESS, params, new TypeToken<ResponseBean<List<BusinessEntryBean>>>() {
        }, callback);
    }

    public void requestBanner(Context context, OnModelRequestCallback<ArrayList<UCAdItemBean>> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        addCityParams(context, params);
        // The banner count is fixed at 5 for every request.
        params.put("count", "5");
        get(GET_URL_BANNER, params, new TypeToken<ResponseBean<ArrayList<UCAdItemBean>>>() {
        }, callback);
    }

    /**
     * 获取排行榜tab
     *
     * @param context
     * @param callback
     */
    public void requestLeaderBoardTabs(Context context, OnModelRequestCallback<BaseListBean<LeaderBoardTabBean>> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        addCityParams(context, params);
        get(GET_URL_GETHOTSELLUSEDCARTABS, params, new TypeToken<ResponseBean<BaseListBean<LeaderBoardTabBean>>>() {
        }, callback);
    }

    /**
     * 获取排行榜列表
     *
     * @param context
     * @param toptype
     * @param callback
     */
    public void requestLeaderBoard(Context context, int toptype, OnModelRequestCallback<BaseListBean<LeaderBoardBean>> callback) {
        TreeMap<String, String> params = new TreeMap<>();
        // These two keys are put before addCityParams, so a city key with the same name would
        // overwrite them. For example, toptype 2 is sent as the string "2".
        params.put("toptype", String.valueOf(toptype));
        params.put("deviceid", AHDeviceUtils.getDeviceId(context));
        addCityParams(context, params);
        get(GET_URL_GETHOTSELLUSEDCARORDERLIST, params, new TypeToken<ResponseBean<BaseListBean<LeaderBoardBean>>>() {
        }, callback);
    }

    public List<GroupBean> getIntentionBuyCar() {
        // The menu is a fixed JSON array of three groups numbered 1 to 3. Budget children each
        // carry one price key/value pair, car-type children carry a values list of key/value
        // pairs, and the brand group is marked more=1. A new list is parsed on every call.
        String json = "[{\"number\":1,\"title\":\"购车预算\",\"childs\":[{\"title\":\"3万以下\",\"key\":\"price\",\"value\":\"0-3\"},{\"title\":\"3-5万\",\"key\":\"price\",\"value\":\"3-5\"},{\"title\":\"5-8万\",\"key\":\"price\",\"value\":\"5-8\"},{\"title\":\"8-10万\",\"key\":\"price\",\"value\":\"8-10\"},{\"title\":\"10-15万\",\"key\":\"price\",\"value\":\"10-15\"},{\"title\":\"15-25万\",\"key\":\"price\",\"value\":\"15-25\"},{\"title\":\"25-35万\",\"key\":\"price\",\"value\":\"25-35\"},{\"title\":\"35万以上\",\"key\":\"price\",\"value\":\"35-9999\"}]},{\"number\":2,\"title\":\"意向车型\",\"childs\":[{\"title\":\"紧凑型\",\"values\":[{\"key\":\"classid\",\"value\":\"3,17\"}]},{\"title\":\"三厢车\",\"values\":[{\"key\":\"structure\",\"value\":\"2\"}]},{\"title\":\"两厢车\",\"values\":[{\"key\":\"structure\",\"value\":\"1\"}]},{\"title\":\"SUV\",\"values\":[{\"key\":\"classid\",\"value\":\"35\"}]},{\"title\":\"MPV\",\"values\":[{\"key\":\"classid\",\"value\":\"8\"}]},{\"title\":\"皮卡\",\"values\":[{\"key\":\"classid\",\"value\":\"14\"}]},{\"title\":\"微面\",\"values\":[{\"key\":\"classid\",\"value\":\"11\"}]},{\"title\":\"跑车\",\"values\":[{\"key\":\"classid\",\"value\":\"7\"}]}]},{\"number\":3,\"title\":\"选择品牌\",\"more\":1,\"childs\":[{\"title\":\"大众\",\"key\":\"brandid\",\"value\":\"1\"},{\"title\":\"奥迪\",\"key\":\"brandid\",\"value\":\"33\"},{\"title\":\"丰田\",\"key\":\"brandid\",\"value\":\"3\"},{\"title\":\"宝马\",\"key\":\"brandid\",\"value\":\"15\"},{\"title\":\"本田\",\"key\":\"brandid\",\"value\":\"14\"},{\"title\":\"奔驰\",\"key\":\"brandid\",\"value\":\"36\"},{\"title\":\"福特\",\"key\":\"brandid\",\"value\":\"8\"},{\"title\":\"别克\",\"key\":\"brandid\",\"value\":\"38\"}]}]";

        // The anonymous subclass keeps the generic List<GroupBean> type available at runtime, so
        // UCJsonParse can build GroupBean elements instead of untyped maps.
        TypeToken<List<GroupBean>> typeToken = new TypeToken<List<GroupBean>>() {

        };


        Type type = typeToken.getType();

        return UCJsonParse.fromJson(json, type);
    }

    /**
     * 请求推荐车系信息
     *
     * @param context
     */
    public void initRecommendseries(final Context context) {
        // Unlike initOnlineConfig, there is no caller callback, and a null context is not checked
        // here. After a successful save, a call returns at once.
        if (completeRecommendseries) {
            return;
        }
        //推荐车系
        TreeMap<String, String> params = new TreeMap<>();
        addCityParams(context, params);
        params.put("deviceid", AHDeviceUtils.getDeviceId(context));
        get(GET_URL_RECOMMENDSERIES, params,
                new TypeToken<ResponseBean<BaseListBean<RecommendSeriesBean>>>() {
                },
                new OnModelRequestCallback<BaseListBean<RecommendSeriesBean>>() {
                    @Override
                    public void onSuccess(ResponseBean<BaseListBean<RecommendSeriesBean>> data) {
                        // The list itself must also be non-null before it is saved. Otherwise the
                        // flag stays false and a later call retries.
                        if (data != null && !data.isEmptyResult() && data.result.list != null) {
                            OnlineConfigUtil.saveRecommendSeries(context, data.result.list);
                            completeRecommendseries = true;
                        }
                    }

                    // Failures are ignored. Because the flag stays false, the next call requests
                    // again.
                    @Override
                    public void onFailure(UCError error) {
                    }
                });
    }


    /**
     * These URLs are joined once, when this class is initialized, from base addresses inherited
     * from PluginBaseModel. They are not final, so later assignments would change the endpoint
     * used by every instance.
     */
    protected static String GET_URL_BANNER = SERVER_ADRESS_APP + "/public/v1/gettopfocusimage";
    protected static String GET_URL_ONLINECONFIG = SERVER_ADRESS_APP + "/public/v3/getonlineconfig";
    protected static String GET_URL_CACHETIMECONFIG = SERVER_ADRESS_APP + "/public/v1/getcachetimeconfig";
    protected static String GET_URL_GETHOTSELLUSEDCARORDERLIST = SERVER_ADRESS_APP
            + "/public/v4/gethotsellusedcarorderlist";
    protected static String GET_URL_GETHOTSELLUSEDCARTABS = SERVER_ADRESS_APP + "/public/v3/gethotsellusedcartabs";
    protected static String GET_URL_BUSINESS = SERVER_ADRESS_APP + "/public/v6/getbusinessmodulars";
    protected static String GET_URL_RECOMMENDSERIES = SERVER_ADRESS_APP + "/public/v2/getrecommendseries";
    /**
     * This endpoint uses a different base address from the app-level endpoints above, and the ones
     * below use a third.
     */
    protected static String GET_URL_CAR_LIST = SERVER_ADRESS_APIRNAPPSH + "/api/v1/gethomepagecarlist";
    protected static String GET_URL_RECOMMEND_CXLM_BUSINESS = SERVER_ADRESS_APPS + "/public/v1/getrecommendlianmengdealerlist";
    protected static String GET_URL_RECOMMEND_YWFQ = SERVER_ADRESS_APPS + "/public/v7/getbusinesspartition";
    protected static String GET_URL_RECOMMEND_DATA = SERVER_ADRESS_APPS + "/public/v1/getfeedlist";
    protected static String GET_URL_GETBUBBLELIST = SERVER_ADRESS_APPS + "/public/v7/getbubblelist";
}
