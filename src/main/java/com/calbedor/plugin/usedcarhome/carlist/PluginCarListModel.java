/*
 * Loads the used-car list data for a search screen and shapes it before passing it on. A search
 * builds a sorted parameter map from the city, the page and the filter builder. On success it
 * stamps the query id onto every returned item and splices CPC, recommended and top alliance cars
 * into the main car list. It then hands the response to the caller and only afterwards sends
 * exposure statistics. Side requests fetch nearby-car tabs and cars, plus two extra panels whose
 * replies are joined by a shared counter and a current-callback field. Favourite state lives in an
 * in-memory map of info ids, filled from a status lookup and read through isCollection.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.request.AdvertRequestUtil;
import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.plugin.usedcarhome.bean.AroundCarTabBean;
import com.calbedor.plugin.usedcarhome.bean.BaseListBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoCollectionStatusBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoCpcBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoCxlmTop4Bean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoListBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoQxkBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoZbBean;
import com.calbedor.plugin.usedcarhome.bean.FXSJInfoBean;
import com.calbedor.plugin.usedcarhome.bean.ResponseBean;
import com.calbedor.plugin.usedcarhome.bean.ServiceOrFiltersBean;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.model.AdsUtil;
import com.calbedor.plugin.usedcarhome.model.PluginBaseModel;
import com.calbedor.plugin.usedcarhome.morefilter.FilterBuilder;
import com.calbedor.plugin.usedcarhome.morefilter.FilterUtil;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;
import com.calbedor.plugin.usedcarhome.morefilter.model.FilterDbUtil;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.LogUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;
import com.calbedor.plugin.usedcarhome.utils.UCToastUtil;
import com.calbedor.plugin.usedcarhome.utils.UserUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Abstract base holding the request methods. It relies on the inherited get, post and
 * addCityParams, and keeps per-instance state: the favourites map, the two side-panel results, the
 * join counter and the once-only service list flag.
 */
public abstract class PluginCarListModel extends PluginBaseModel {
    /**
     * Log tag passed to every LogUtil.log call in this class.
     */
    private static final String tag = PluginCarListModel.class.getSimpleName();


    /**
     * Endpoint of the main search, shared by reqSearchCarCount and reqSearch through the private
     * reqSearch. These URLs are static and not final, so every instance uses the same values.
     */
    protected static String GET_URL_SEARCH = SERVER_ADRESS_APIRNAPPSH + "/api/v4/search";

    /**
     * Nearby-car endpoints: the tabs call returns a count per tab, and the cars call returns the
     * listing of one tab.
     */
    protected static String GET_URL_PERIPHERYTABS = SERVER_ADRESS_APIRNAPPSH + "/api/v1/getperipherytabs";
    protected static String GET_URL_PERIPHERYCARS = SERVER_ADRESS_APIRNAPPSH + "/api/v1/getperipherycars";
    protected static String GET_QXK_DATA = SERVER_ADRESS_APIRNAPPSH + "/api/v1/getrentals";
    protected static String GET_FXSJ_DATA = SERVER_ADRESS_APIRNAPPSH + "/api/v2/getintegritydealers";
    protected static String GET_SERVICE_LIST = SERVER_ADRESS_APIRNAPPSH + "/api/v2/getservicelist";


    /**
     * Favourite endpoints on a second server base. Add and delete both post to the Collection
     * endpoint and differ only in the action parameter.
     */
    protected static String GET_COLLECTION_GETCOLLECTIONCOUNT = SERVER_ADRESS_RNAPPOT + "/api/v1/collection/GetCollectionCount.ashx";
    protected static String GET_COLLECTION_COLLECTION = SERVER_ADRESS_RNAPPOT + "/api/v1/collection/Collection.ashx";
    protected static String GET_COLLECTION_GETCOLLECTIONSTATUSBYIDS = SERVER_ADRESS_RNAPPOT + "/api/v1/collection/getcollectionstatusbyids";


    /**
     * Results of the latest reqSearchOtherData round. Both are reset to null when a round starts
     * and are handed to the callback once both requests have reported.
     */
    private CarInfoQxkBean mCarInfoQxkBean;
    private FXSJInfoBean mFxsjInfoBean;
    //收藏的车源信息
    private Map<Integer, Boolean> mCollectionCarInfos = new HashMap<Integer, Boolean>();


    /**
     * 清空收藏
     */
    public void clearCollection() {
        // Only the local map is cleared; no request is sent.
        mCollectionCarInfos.clear();
    }

    /**
     * 是否已经收藏
     */
    public boolean isCollection(int infoid) {
        // Ids that are absent read as false. Since addCollection only ever stores true, a key that
        // is present always means favourited.
        return mCollectionCarInfos.containsKey(infoid) ? mCollectionCarInfos.get(infoid) : false;
    }

    /**
     * 添加收藏
     */
    public void addCollection(int infoid) {
        // Adding an id that is already present is a no-op, so repeated status lookups leave the
        // entry unchanged.
        if (!mCollectionCarInfos.containsKey(infoid)) {
            mCollectionCarInfos.put(infoid, true);
        }
    }

    /**
     * 删除收藏
     */
    public void removeCollection(int infoid) {
        if (mCollectionCarInfos.containsKey(infoid)) {
            mCollectionCarInfos.remove(infoid);
        }
    }

    /**
     * Shared paging helper; a null map is ignored without error. The keys are the literal
     * pageindex and pagesize, so a filter map with the same keys that is put later replaces them.
     */
    public static void addPageNumParams(Map<String, String> params, int pageIndex, int pageSize) {
        if (params != null) {
            params.put("pageindex", String.valueOf(pageIndex));
            params.put("pagesize", String.valueOf(pageSize));
        }

    }


    /**
     * 查询符合条件的车源数量
     *
     * @param filterBuilder 筛选条件
     */
    public void reqSearchCarCount(final Context context, FilterBuilder filterBuilder, final OnCompleteCallback<String> listener) {
        // Page index 1 and size 1 keep the reply small, since only totalcount is read. This calls
        // the private reqSearch directly, so none of the list insertions or exposure statistics of
        // the public reqSearch run for the count.
        final TreeMap<String, String> params = combinationSearchParams(context, filterBuilder, 1, 1);
        reqSearch(params, new OnModelRequestCallback<CarInfoListBean>() {
            @Override
            public void onSuccess(ResponseBean<CarInfoListBean> carInfoListBeanResponseBean) {
                LogUtil.log(tag, "reqSearchCarCount[success]", carInfoListBeanResponseBean != null ? carInfoListBeanResponseBean.result : null);
                // If the response is null or its result is empty, the listener is not called at
                // all.
                if (listener != null && carInfoListBeanResponseBean != null && !carInfoListBeanResponseBean.isEmptyResult() && carInfoListBeanResponseBean.result != null) {
                    int carCount = carInfoListBeanResponseBean.result.totalcount;
                    if (carCount > 0) {
                        // Example: a totalcount of 37 puts 37 into the format and completes with
                        // that label.
                        listener.complete(String.format("查看%s辆车源", carCount));
                    } else {
                        //如果当前在最后一页，则获取周边车源数量
                        if(carInfoListBeanResponseBean.result.pageindex >= carInfoListBeanResponseBean.result.pagecount) {
                            reqPeripherytabs(context, filterBuilder, new OnModelRequestCallback<BaseListBean<AroundCarTabBean>>() {
                                @Override
                                public void onSuccess(ResponseBean<BaseListBean<AroundCarTabBean>> baseListBeanResponseBean) {
                                    LogUtil.log(tag, "reqPeripherytabs[success]", baseListBeanResponseBean);
                                    // Holds the count of the tab marked isselect == 1. If several
                                    // tabs are selected the last one wins; with none selected it
                                    // stays 0. Example: tabs with counts 5 and 12, the second
                                    // selected, give 12 and the see-nearby label.
                                    int aroundCarCount = 0;
                                    if (baseListBeanResponseBean != null && !baseListBeanResponseBean.isEmptyResult() && CommonUtil.notEmpty(baseListBeanResponseBean.result.list)) {
                                        for (AroundCarTabBean tabBean : baseListBeanResponseBean.result.list) {
                                            if (tabBean != null && tabBean.isselect == 1) {
                                                aroundCarCount = tabBean.count;
                                            }
                                        }
                                    }

                                    if (aroundCarCount > 0) {
                                        listener.complete("暂无车源 查看周边");
                                    } else {
                                        UCToastUtil.show("未找到符合条件的车源");
                                        listener.complete("未找到符合条件的车源");
                                    }

                                }

                                @Override
                                public void onFailure(UCError ucError) {
                                    LogUtil.log(tag, "reqPeripherytabs[onFailure]", ucError);
                                    // A failed tab request is handled like a failed count search:
                                    // network toast and the confirm label.
                                    reqError(ucError);
                                }
                            });
                        }else{
                            UCToastUtil.show("未找到符合条件的车源");
                            listener.complete("未找到符合条件的车源");
                        }
                    }
                }
            }

            @Override
            public void onFailure(UCError ucError) {
                LogUtil.log(tag, "reqSearchCarCount[onFailure]", ucError);
                reqError(ucError);
            }


            // Shared by both failure paths. It shows the network toast and completes with the
            // confirm label, so the caller still receives text on failure.
            private void reqError(UCError ucError) {
                UCToastUtil.show("网络连接失败，请检查网络");
                if (listener != null) {
                    listener.complete("确定");
                }
            }
        });
    }

    /**
     * Order matters: city, then paging, then the filter builder's map, then the search ad params.
     * Each later put replaces an earlier value with the same key. The TreeMap keeps the keys in
     * sorted order, and the public reqSearch also passes this map to insertStatistics.
     */
    private TreeMap<String, String> combinationSearchParams(Context context, FilterBuilder filterBuilder, int pageIndex, int pageSize) {
        LogUtil.log(tag, "combinationSearchParams", null);
        TreeMap<String, String> params = new TreeMap<String, String>();
        addCityParams(context, params);
        addPageNumParams(params, pageIndex, pageSize);
        if (filterBuilder != null && CommonUtil.notEmpty(filterBuilder.getDealWithSelMap())) {
            params.putAll(filterBuilder.getDealWithSelMap());
        }
        AdsUtil.addSearchAdParams(context, params);

        return params;
    }

    /**
     * 综合搜索
     *
     * @param filterBuilder 筛选条件
     * @param pageIndex  页码
     * @param pageSize   页大小
     */
    public void reqSearch(final Context context, final FilterBuilder filterBuilder, int pageIndex, int pageSize, final OnModelRequestCallback<CarInfoListBean> listener) {
        // The params map is built once here and captured by the callback, so the statistics report
        // the exact parameters that were sent.
        final TreeMap<String, String> params = combinationSearchParams(context, filterBuilder, pageIndex, pageSize);
        reqSearch(params,new OnModelRequestCallback<CarInfoListBean>(){
            @Override
            public void onSuccess(ResponseBean<CarInfoListBean> beanResponse) {
                LogUtil.log(tag, "reqSearch[success]", beanResponse != null ? beanResponse.result : null);
                // The steps run in a fixed order. Keys are rewritten first, and the query id is
                // stamped on each sublist before merging. CPC cars are then inserted by position,
                // followed by recommended cars by position in the list that already holds the CPC
                // cars. Last, the top alliance cars go to the front, shifting every earlier index.
                // The caller sees the merged list.
                interceptService(beanResponse);

                insertListQueryId(beanResponse);
                //把CPC车插入列表
                insertCpcToCarList(beanResponse);
                insertRecommendToCarList(beanResponse);
                insertLianMengCarsTop(beanResponse);

                if (listener != null) {
                    listener.onSuccess(beanResponse);
                }

                // Runs after the listener, so car_show and the per-car positions count the
                // inserted CPC, recommended and top cars as part of carlist.
                insertStatistics(context, filterBuilder, params, beanResponse);
            }

            @Override
            public void onFailure(UCError ucError) {
                LogUtil.log(tag, "reqSearch[onFailure]", ucError);
                if (listener != null) {
                    listener.onFailure(ucError);
                }
            }
        });
    }

    /**
     * Both search paths end here, and the search ad headers are added on every call. The anonymous
     * TypeToken subclass keeps the generic response type for Gson.
     */
    private void reqSearch(Map<String, String> params, final OnModelRequestCallback<CarInfoListBean> listener) {
        TreeMap<String, String> headers = new TreeMap<String, String>();
        AdsUtil.addSearchAdHeaderParams(headers);

        get(GET_URL_SEARCH, headers, params, new TypeToken<ResponseBean<CarInfoListBean>>() {
        }, listener);
    }

    /**
     * 拦截服务接口字段
     */
    public static void interceptService(ResponseBean<CarInfoListBean> beanResponse) {
        // Public and static so other response handlers can reuse it. It acts only on a successful,
        // non-empty result that has a service list, and skips null entries.
        if (beanResponse != null && beanResponse.isSuccess()
                && CommonUtil.notEmpty(beanResponse.result) && CommonUtil.notEmpty(beanResponse.result.service)) {
            LogUtil.log(tag, "reqSearch[success]", "interceptService");
            for (ServiceOrFiltersBean filtersBean : beanResponse.result.service) {
                if (filtersBean != null) {
                    // Each server filter key is replaced by the value FilterUtil.replaceFilterKey
                    // returns for it, in place on the bean.
                    filtersBean.key = FilterUtil.replaceFilterKey(filtersBean.key);
                }
            }
        }
    }

    /**
     * Copies the response-level queryid onto every item of each sublist, so later statistics can
     * carry it. It runs before the insertions, so the inserted cars already hold it when they join
     * carlist. It does nothing when queryid is empty.
     */
    private void insertListQueryId(ResponseBean<CarInfoListBean> beanResponse) {
        if (beanResponse != null && beanResponse.isSuccess()
                && CommonUtil.notEmpty(beanResponse.result) && CommonUtil.notEmpty(beanResponse.result.queryid)) {
            LogUtil.log(tag, "reqSearch[success]", "insertListQueryId");
            String queryid = beanResponse.result.queryid;

            if (CommonUtil.notEmpty(beanResponse.result.carlist)) {
                for (CarInfoBean bean : beanResponse.result.carlist) {
                    bean.queryid = queryid;
                }
            }
            if (CommonUtil.notEmpty(beanResponse.result.service)) {
                for (ServiceOrFiltersBean filtersBean : beanResponse.result.service) {
                    filtersBean.queryid = queryid;
                }
            }
            if (CommonUtil.notEmpty(beanResponse.result.filters)) {
                for (ServiceOrFiltersBean filtersBean : beanResponse.result.filters) {
                    filtersBean.queryid = queryid;
                }
            }
            if (CommonUtil.notEmpty(beanResponse.result.cpclist)) {
                for (CarInfoBean bean : beanResponse.result.cpclist) {
                    bean.queryid = queryid;
                }
            }
            if (CommonUtil.notEmpty(beanResponse.result.quanguogou)
                    && CommonUtil.notEmpty(beanResponse.result.quanguogou.list)) {
                for (CarInfoBean carInfoBean : beanResponse.result.quanguogou.list) {
                    carInfoBean.queryid = queryid;
                }
            }
            if (CommonUtil.notEmpty(beanResponse.result.recommendlist)
                    && CommonUtil.notEmpty(beanResponse.result.recommendlist)) {
                for (CarInfoBean carInfoBean : beanResponse.result.recommendlist) {
                    carInfoBean.queryid = queryid;
                }
            }
            if (CommonUtil.notEmpty(beanResponse.result.lianmengcars_top)
                    && CommonUtil.notEmpty(beanResponse.result.lianmengcars_top)) {
                for (CarInfoBean carInfoBean : beanResponse.result.lianmengcars_top) {
                    carInfoBean.queryid = queryid;
                }
            }
        }
    }

    /**
     * Sends one list exposure event with the total and shown counts, then one event per item of
     * each section with a 1-based position. Only the main list passes the page index; the other
     * sections pass 0.
     */
    private void insertStatistics(Context context, FilterBuilder filterBuilder, TreeMap<String, String> params, ResponseBean<CarInfoListBean> beanResponse) {
        if (beanResponse != null && beanResponse.isSuccess()
                && CommonUtil.notEmpty(beanResponse.result)) {
            LogUtil.log(tag, "reqSearch[success]", "insertStatistics");
            // car_amount is the server's total across all pages. car_show is this page's carlist
            // size, or 0 when the list is empty.
            int car_amount = beanResponse.result.totalcount;
            int car_show = 0;
            if (CommonUtil.notEmpty(beanResponse.result.carlist)) {
                car_show = beanResponse.result.carlist.size();
            }
            String queryid = beanResponse.result.queryid;
            StatisticsUtil.usc_2sc_list_query_show(context, car_amount, car_show, queryid, params);

            if (CommonUtil.notEmpty(beanResponse.result.carlist)) {
                int size = beanResponse.result.carlist.size();
                for (int i = 0; i < size; i++) {
                    CarInfoBean carInfoBean = beanResponse.result.carlist.get(i);
                    if (carInfoBean != null) {
                        StatisticsUtil.usc_2sc_list_querylist_show(context, filterBuilder, "普通车源", carInfoBean, i + 1, beanResponse.result.pageindex);
                    }
                }
            }
            if (CommonUtil.notEmpty(beanResponse.result.quanguogou)
                    && CommonUtil.notEmpty(beanResponse.result.quanguogou.list)) {
                int size = beanResponse.result.quanguogou.list.size();
                for (int i = 0; i < size; i++) {
                    CarInfoBean carInfoBean = beanResponse.result.quanguogou.list.get(i);
                    if (carInfoBean != null) {
                        StatisticsUtil.usc_2sc_list_querylist_show(context, filterBuilder, "全国购", carInfoBean, i + 1, 0);
                    }
                }
            }
            if (CommonUtil.notEmpty(beanResponse.result.lianmengcars)
                    && CommonUtil.notEmpty(beanResponse.result.lianmengcars.list)) {
                int size = beanResponse.result.lianmengcars.list.size();
                for (int i = 0; i < size; i++) {
                    CarInfoBean carInfoBean = beanResponse.result.lianmengcars.list.get(i);
                    if (carInfoBean != null) {
                        StatisticsUtil.usc_2sc_list_querylist_show(context, filterBuilder, "诚信联盟三车", carInfoBean, i + 1, 0);
                    }
                }
            }
            if (CommonUtil.notEmpty(beanResponse.result.lianmengcars_top)) {
                int size = beanResponse.result.lianmengcars_top.size();
                for (int i = 0; i < size; i++) {
                    CarInfoCxlmTop4Bean carInfoBean = beanResponse.result.lianmengcars_top.get(i);
                    if (carInfoBean != null) {
                        StatisticsUtil.usc_2sc_list_querylist_show(context, filterBuilder, "诚信联盟4车置顶", carInfoBean, i + 1, 0);
                    }
                }
            }
            //首个筛选项的曝光统计
            if (CommonUtil.notEmpty(beanResponse.result.filters)) {
                // Only the first filter is reported. viewtype 200, 300, 301 and 302 map to price,
                // class, brand and series; any other value leaves kindName null and no event is
                // sent.
                ServiceOrFiltersBean serviceOrFiltersBean = beanResponse.result.filters.get(0);
                String kindName = null;
                switch (serviceOrFiltersBean.viewtype) {
                    case 200:
                        kindName = "价格";
                        break;
                    case 300:
                        kindName = "级别";
                        break;
                    case 301:
                        kindName = "品牌";
                        break;
                    case 302:
                        kindName = "车系";
                        break;
                }
                if (CommonUtil.notEmpty(kindName)) {
                    StatisticsUtil.usc_2sc_list_option_show(context, queryid, kindName);
                }
            }
        }


    }

    /**
     * Requires a successful result with a non-empty cpclist. A null carlist is replaced by a new
     * list stored on the result, so the cars can still be inserted.
     */
    private void insertCpcToCarList(ResponseBean<CarInfoListBean> beanResponse) {
        if (beanResponse != null && beanResponse.isSuccess()
                && CommonUtil.notEmpty(beanResponse.result) && CommonUtil.notEmpty(beanResponse.result.cpclist)) {
            LogUtil.log(tag, "reqSearch[success]", "insertCpcToCarList");
            List<CarInfoBean> carlist = beanResponse.result.carlist;
            List<CarInfoCpcBean> cpclist = beanResponse.result.cpclist;

            if (carlist == null) {
                carlist = beanResponse.result.carlist = new ArrayList<>();
            }

            List<AdvertItemBean> listAdvertItem = new ArrayList<>();

            // Cars are inserted in list order, and each position counts against the list as it
            // grows. Example: with a carlist of 10 and CPC positions 3 and 15, the first goes to
            // index 3 (size 11) and the second, past the end, is appended at index 11. A negative
            // position makes add throw IndexOutOfBoundsException.
            for (int i = 0, cpcSize = cpclist.size(); i < cpcSize; i++) {
                CarInfoCpcBean cpcCarInfo = cpclist.get(i);
                if (cpcCarInfo != null) {
                    int position = cpcCarInfo.position;
                    // Only entries for which isHaved() is true join the list, but every non-null
                    // entry still goes into the third-party report below.
                    if (cpcCarInfo.isHaved()) {
                        if (position <= carlist.size()) {
                            carlist.add(position, cpcCarInfo);//插入
                        } else {
                            carlist.add(carlist.size(), cpcCarInfo);
                        }
                    }
                    //统计事件集合
                    listAdvertItem.add(cpcCarInfo.getAdvertItemBean());
                }
            }
            AdvertResultBean advertResultBean = new AdvertResultBean();
            advertResultBean.list = listAdvertItem;
            // Sends one batched report of all CPC advert items from this page.
            AdvertRequestUtil.thirdReport(advertResultBean);
        }
    }

    /**
     * Runs last among the insertions, so the top cars end up at the very front whatever positions
     * the other cars had.
     */
    private void insertLianMengCarsTop(ResponseBean<CarInfoListBean> beanResponse) {
        if (beanResponse != null && beanResponse.isSuccess()
                && CommonUtil.notEmpty(beanResponse.result) && CommonUtil.notEmpty(beanResponse.result.lianmengcars_top)) {
            LogUtil.log(tag, "reqSearch[success]", "insertLianMengCarsTop");
            List<CarInfoBean> carlist = beanResponse.result.carlist;
            List<CarInfoCxlmTop4Bean> insertCars = beanResponse.result.lianmengcars_top;

            if (carlist == null) {
                carlist = beanResponse.result.carlist = new ArrayList<>();
            }

            // Walking backwards and inserting at 0 keeps the server order. Example: top [A,B,C]
            // and carlist [x,y] give [C,x,y], then [B,C,x,y], then [A,B,C,x,y].
            for (int i = insertCars.size() - 1; i >= 0; i--) {
                CarInfoCxlmTop4Bean bean = insertCars.get(i);
                if (bean != null) {
                    carlist.add(0, bean);
                }
            }
        }
    }

    /**
     * Uses the same positional rule as the CPC insertion. Here every non-null recommended car is
     * inserted without an isHaved check, and no advert report is made.
     */
    private void insertRecommendToCarList(ResponseBean<CarInfoListBean> beanResponse) {
        if (beanResponse != null && beanResponse.isSuccess()
                && CommonUtil.notEmpty(beanResponse.result) && CommonUtil.notEmpty(beanResponse.result.recommendlist)) {
            LogUtil.log(tag, "reqSearch[success]", "insertRecommendToCarList");
            List<CarInfoBean> carlist = beanResponse.result.carlist;
            List<CarInfoBean> insertCars = beanResponse.result.recommendlist;

            if (carlist == null) {
                carlist = beanResponse.result.carlist = new ArrayList<>();
            }

            for (int i = 0, size = insertCars.size(); i < size; i++) {
                CarInfoBean bean = insertCars.get(i);
                if (bean != null) {
                    int position = bean.position;
                    // Example: after the CPC insertion the list has 11 cars. Position 4 goes to
                    // index 4, and position 20 is appended at index 11.
                    if (position <= carlist.size()) {
                        carlist.add(position, bean);
                    } else {
                        carlist.add(carlist.size(), bean);
                    }
                }
            }
        }
    }

    /**
     * 请求周边车源tab
     */
    public void reqPeripherytabs(final Context context, FilterBuilder filterBuilder, OnModelRequestCallback<BaseListBean<AroundCarTabBean>> listener) {
        // Sends the same city and filter params as the search but no paging; reqSearchCarCount
        // reads the count of the selected tab.
        final TreeMap<String, String> params = new TreeMap<String, String>();
        addCityParams(context, params);
        if (filterBuilder != null && CommonUtil.notEmpty(filterBuilder.getDealWithSelMap())) {
            params.putAll(filterBuilder.getDealWithSelMap());
        }

        get(GET_URL_PERIPHERYTABS, params, new TypeToken<ResponseBean<BaseListBean<AroundCarTabBean>>>() {
        }, listener);
    }

    /**
     * 请求周边车源
     */
    public void reqPeripherycars(final Context context, final FilterBuilder filterBuilder, int tabid, final OnModelRequestCallback<BaseListBean<CarInfoZbBean>> listener) {
        // Always fetches the first page of 48 cars. The filter map is applied after tabid, so a
        // filter with the same key would replace it.
        final TreeMap<String, String> params = new TreeMap<String, String>();
        addCityParams(context, params);
        addPageNumParams(params, 1, 48);
        params.put("tabid", String.valueOf(tabid));
        if (filterBuilder != null && CommonUtil.notEmpty(filterBuilder.getDealWithSelMap())) {
            params.putAll(filterBuilder.getDealWithSelMap());
        }
        get(GET_URL_PERIPHERYCARS, params, new TypeToken<ResponseBean<BaseListBean<CarInfoZbBean>>>() {
        }, new OnModelRequestCallback<BaseListBean<CarInfoZbBean>>() {
            @Override
            public void onSuccess(ResponseBean<BaseListBean<CarInfoZbBean>> responseBeanBaseListBean) {
                LogUtil.log(tag, "reqPeripherycars[success]", responseBeanBaseListBean != null ? responseBeanBaseListBean.result : null);

                // Before the listener sees the reply, each car gets the reply's queryid and a
                // 1-based curPosition matching its order in the list.
                if (responseBeanBaseListBean != null && responseBeanBaseListBean.isSuccess() && CommonUtil.notEmpty(responseBeanBaseListBean.result)
                        && CommonUtil.notEmpty(responseBeanBaseListBean.result.list)) {
                    int size = responseBeanBaseListBean.result.list.size();
                    for (int i = 0; i < size; i++) {
                        CarInfoZbBean carInfoZbBean = responseBeanBaseListBean.result.list.get(i);
                        if (carInfoZbBean != null) {
                            carInfoZbBean.queryid = responseBeanBaseListBean.result.queryid;
                            carInfoZbBean.curPosition = i + 1;
                        }
                    }
                }

                if (listener != null) {
                    listener.onSuccess(responseBeanBaseListBean);
                }

                // Exposure events are sent after the listener, with a null queryid and the
                // nearby-section label, using the reply's page index.
                if (responseBeanBaseListBean != null && responseBeanBaseListBean.isSuccess() && CommonUtil.notEmpty(responseBeanBaseListBean.result)) {
                    int car_amount = responseBeanBaseListBean.result.totalcount;
                    int car_show = 0;
                    if (CommonUtil.notEmpty(responseBeanBaseListBean.result.list)) {
                        car_show = responseBeanBaseListBean.result.list.size();
                    }
                    StatisticsUtil.usc_2sc_list_query_show(context, car_amount, car_show, null, params);

                    if (CommonUtil.notEmpty(responseBeanBaseListBean.result.list)) {
                        int size = responseBeanBaseListBean.result.list.size();
                        for (int i = 0; i < size; i++) {
                            CarInfoBean carInfoBean = responseBeanBaseListBean.result.list.get(i);
                            if (carInfoBean != null) {
                                StatisticsUtil.usc_2sc_list_querylist_show(context, filterBuilder, "外地相同", carInfoBean, i + 1, responseBeanBaseListBean.result.pageindex);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(UCError ucError) {
                LogUtil.log(tag, "reqPeripherycars[onFailure]", ucError);
                if (listener != null) {
                    listener.onFailure(ucError);
                }
            }
        });
    }

    /**
     * 请求其它数据
     */
    public void reqSearchOtherData(final Context context, final FilterBuilder filterBuilder, final OnSearchOtherCallback callback) {
        // The counter and both beans are reset first, so each round starts from zero. A request
        // that fails leaves its bean null in the callback. Replies of an earlier round, whose
        // callback is no longer the current one, are ignored.
        reqSearchOtherCount = 0;
        // The stored callback marks the current round; each reply compares its captured callback
        // with it before touching shared state.
        mSearchOtherCallback = callback;
        mFxsjInfoBean = null;
        mCarInfoQxkBean = null;

        // The QXK request is always sent. On success its result is stored when the response passes
        // notEmpty; a failure only counts the reply, so the bean stays null.
        reqQXKData(context, filterBuilder, new OnModelRequestCallback<CarInfoQxkBean>() {
            @Override
            public void onSuccess(ResponseBean<CarInfoQxkBean> carInfoQxkBeanResponseBean) {
                if (callback != mSearchOtherCallback) {
                    return;
                }
                if (CommonUtil.notEmpty(carInfoQxkBeanResponseBean)) {
                    mCarInfoQxkBean = carInfoQxkBeanResponseBean.result;

                    if (CommonUtil.notEmpty(mCarInfoQxkBean) && CommonUtil.notEmpty(mCarInfoQxkBean.list)) {
                        int size = carInfoQxkBeanResponseBean.result.list.size();
                        for (int i = 0; i < size; i++) {
                            // Sends one exposure event per QXK entry, with a null car and a
                            // 1-based position.
                            StatisticsUtil.usc_2sc_list_querylist_show(context, filterBuilder, "抢先开", null, i + 1, 0);
                        }
                    }
                }
                reqSearchOtherCallback(callback);
            }

            @Override
            public void onFailure(UCError ucError) {
                reqSearchOtherCallback(callback);
            }
        });


        //条件不满足的 不请求
        if (filterBuilder != null && filterBuilder.isNormal()) {
            // When the filter builder is null or not normal, the FXSJ request is skipped, and the
            // else branch counts it at once so the join can still reach two.
            reqFXSJData(context, filterBuilder, new OnModelRequestCallback<FXSJInfoBean>() {
                @Override
                public void onSuccess(ResponseBean<FXSJInfoBean> fxsjInfoBeanResponseBean) {
                    if (callback != mSearchOtherCallback) {
                        return;
                    }
                    if (CommonUtil.notEmpty(fxsjInfoBeanResponseBean)) {
                        mFxsjInfoBean = fxsjInfoBeanResponseBean.result;

                        if (CommonUtil.notEmpty(mFxsjInfoBean) && CommonUtil.notEmpty(mFxsjInfoBean.list)) {
                            for (int i = 0, size = mFxsjInfoBean.list.size(); i < size; i++) {
                                FXSJInfoBean.DealerBean dealerBean = mFxsjInfoBean.list.get(i);
                                if (dealerBean == null || !CommonUtil.notEmpty(dealerBean.cars)) {
                                    continue;
                                }
                                for (int j = 0; j < dealerBean.cars.size(); j++) {
                                    FXSJInfoBean.CarBean carBean = dealerBean.cars.get(j);
                                    if (carBean != null) {
                                        // Each car is stamped with its dealer's id before
                                        // reporting. Events carry the car's position within its
                                        // dealer and the dealer's position in the list, both
                                        // 1-based.
                                        carBean.dealerid = dealerBean.dealerid;
                                        StatisticsUtil.usc_2sc_list_querylist_show(context, filterBuilder, "诚信联盟直营店车源", carBean, j + 1, i + 1);
                                    }
                                }

                            }
                        }
                    }
                    reqSearchOtherCallback(callback);
                }

                @Override
                public void onFailure(UCError ucError) {
                    reqSearchOtherCallback(callback);
                }
            });
        } else {
            // Counts the skipped request at once; the QXK reply still has to arrive before the
            // callback fires.
            reqSearchOtherCallback(callback);
        }
    }

    /**
     * Shared join state for reqSearchOtherData. A new round overwrites both fields, so replies
     * from an earlier round stop counting.
     */
    private int reqSearchOtherCount = 0;
    private OnSearchOtherCallback mSearchOtherCallback;

    /**
     * Joins the two requests started by reqSearchOtherData. Each finished request of the current
     * round counts once, whether it succeeded or failed. The callback fires only when the count
     * reaches exactly 2, so it runs once per round with whatever beans were stored by then.
     */
    private void reqSearchOtherCallback(OnSearchOtherCallback callback) {
        if (callback != mSearchOtherCallback) {
            return;
        }
        reqSearchOtherCount++;
        // Example: QXK fails and FXSJ succeeds. The count goes to 1 and then 2, and the callback
        // gets a null QXK bean and the FXSJ bean.
        if (callback != null && reqSearchOtherCount == 2) {
            callback.complete(mCarInfoQxkBean, mFxsjInfoBean);
        }
    }

    /**
     * 请求抢先开数据
     *
     * @param filterBuilder 筛选条件
     */
    public void reqQXKData(final Context context, FilterBuilder filterBuilder, OnModelRequestCallback<CarInfoQxkBean> listener) {
        // Only the builder's brand map is sent as filters. City params are added after it, so they
        // win on any shared key.
        TreeMap<String, String> params = new TreeMap<String, String>();
        if (filterBuilder != null && filterBuilder.getBrand() != null) {
            params.putAll(filterBuilder.getBrand());
        }
        addCityParams(context, params);
        get(GET_QXK_DATA, params, new TypeToken<ResponseBean<CarInfoQxkBean>>() {
        }, listener);
    }

    /**
     * 请求放心试驾数据
     *
     * @param filterBuilder 筛选条件
     */
    public void reqFXSJData(final Context context, FilterBuilder filterBuilder, OnModelRequestCallback<FXSJInfoBean> listener) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        addCityParams(context, params);
        if (filterBuilder != null) {
            // When called from reqSearchOtherData this is always "0", since that method calls here
            // only when isNormal() is true. A null builder sends no iscondition at all.
            params.put("iscondition", filterBuilder.isNormal() ? "0" : "1");
        }
        get(GET_FXSJ_DATA, params, new TypeToken<ResponseBean<FXSJInfoBean>>() {
        }, listener);
    }


    /**
     * Set only after a successful, non-empty service list. A failure or an empty list leaves it
     * false, so the next call retries. Two calls made before the first reply both send the
     * request.
     */
    private boolean completeServiceList = false;

    /**
     * 获取更多筛选服务列表
     */
    public void initServiceList(final Context context) {
        if (!completeServiceList) {
            TreeMap<String, String> params = new TreeMap<String, String>();
            addCityParams(context, params);

            get(GET_SERVICE_LIST, params, new TypeToken<ResponseBean<BaseListBean<FilterItemBean>>>() {
            }, new OnModelRequestCallback<BaseListBean<FilterItemBean>>() {
                @Override
                public void onSuccess(ResponseBean<BaseListBean<FilterItemBean>> responseBeanBaseListBean) {
                    if (responseBeanBaseListBean != null && !responseBeanBaseListBean.isEmptyResult() && CommonUtil.notEmpty(responseBeanBaseListBean.result.list)) {
                        completeServiceList = true;
                        // The returned service filters are handed to FilterDbUtil, and the flag
                        // stops any later request.
                        FilterDbUtil.addOtherFilters(responseBeanBaseListBean.result.list);
                    }
                }

                @Override
                public void onFailure(UCError ucError) {

                }
            });
        }
    }


    /**
     * 请求收藏数据数量
     */
    public void reqCollectionCount(final Context context, final OnCompleteCallback<Integer> listener) {
        // Identifies the user by member id and device id; the add, delete and status requests send
        // the same pair.
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("memberid", UserUtil.getMemberid());
        params.put("deviceid", AHDeviceUtils.getDeviceId(context));

        get(GET_COLLECTION_GETCOLLECTIONCOUNT, params, new TypeToken<ResponseBean<Integer>>() {
        }, new OnModelRequestCallback<Integer>() {
            @Override
            public void onSuccess(ResponseBean<Integer> responseBean) {
                // A successful but empty reply does not call the listener. Only a failure reports
                // 0.
                if (listener != null && responseBean != null && responseBean.isSuccess() && !responseBean.isEmptyResult()) {
                    listener.complete(responseBean.result);
                }
            }

            @Override
            public void onFailure(UCError ucError) {
                if (listener != null) {
                    listener.complete(0);
                }
            }
        });

    }

    /**
     * 请求删除收藏
     */
    public void reqDeleteCollection(final Context context, int infoid, final OnCompleteCallback<Boolean> listener) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("memberid", UserUtil.getMemberid());
        params.put("deviceid", AHDeviceUtils.getDeviceId(context));
        params.put("action", "delete");
        params.put("infoid", String.valueOf(infoid));

        // Reports true only when the request succeeded and the server returned a count above zero.
        // A null response calls no listener, and this method does not change the local favourites
        // map.
        post(GET_COLLECTION_COLLECTION, params, new TypeToken<ResponseBean<Integer>>() {
        }, new OnModelRequestCallback<Integer>() {
            @Override
            public void onSuccess(ResponseBean<Integer> responseBean) {
                if (listener != null) {
                    if (responseBean != null) {
                        if (responseBean.isSuccess() && responseBean.result != null && responseBean.result > 0) {
                            listener.complete(true);
                        } else {
                            listener.complete(false);
                        }
                    }
                }
            }

            @Override
            public void onFailure(UCError ucError) {
                if (listener != null) {
                    listener.complete(false);
                }
            }
        });
    }

    /**
     * 请求添加收藏
     */
    public void reqAddCollection(final Context context, int infoid, final OnCompleteCallback<Boolean> listener) {
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("memberid", UserUtil.getMemberid());
        params.put("deviceid", AHDeviceUtils.getDeviceId(context));
        params.put("action", "add");
        params.put("infoid", String.valueOf(infoid));

        // Follows the same result rule as delete and also leaves the local map unchanged. On
        // failure the server's message, when present, is shown as a toast before reporting false.
        post(GET_COLLECTION_COLLECTION, params, new TypeToken<ResponseBean<Integer>>() {
        }, new OnModelRequestCallback<Integer>() {
            @Override
            public void onSuccess(ResponseBean<Integer> responseBean) {
                if (listener != null) {
                    if (responseBean != null) {
                        if (responseBean.isSuccess() && responseBean.result != null && responseBean.result > 0) {
                            listener.complete(true);
                        } else {
                            listener.complete(false);//非常规情况
                        }
                    }
                }
            }

            @Override
            public void onFailure(UCError ucError) {
                if (context != null && ucError != null && !TextUtils.isEmpty(ucError.message)) {
                    UCToastUtil.show(ucError.message);
                }
                if (listener != null) {
                    listener.complete(false);
                }
            }
        });

    }

    /**
     * Loads the favourite status of the given cars into the local map. An empty or null list
     * returns at once without calling the listener.
     */
    public void initCollectionStatusByIds(final Context context, List<? extends CarInfoBean> lists, final OnCompleteCallback<Boolean> listener) {
        if (lists == null || lists.isEmpty()) {
            return;
        }
        TreeMap<String, String> params = new TreeMap<String, String>();
        params.put("memberid", UserUtil.getMemberid());
        params.put("deviceid", AHDeviceUtils.getDeviceId(context));

        StringBuilder sb = new StringBuilder();
        // Example: ids 101 and 205 build "101,205," and the trailing comma is cut to give
        // "101,205". The list is non-empty here, so the string has at least two characters and the
        // cut always applies.
        for (int i = 0, size = lists.size(); i < size; i++) {
            sb.append(lists.get(i).infoid).append(',');
        }
        String infoids = sb.toString();
        if (infoids.length() > 1) {
            infoids = infoids.substring(0, infoids.length() - 1);
        }
        params.put("infoids", infoids);


        get(GET_COLLECTION_GETCOLLECTIONSTATUSBYIDS, params, new TypeToken<ResponseBean<BaseListBean<CarInfoCollectionStatusBean>>>() {
        }, new OnModelRequestCallback<BaseListBean<CarInfoCollectionStatusBean>>() {
            @Override
            public void onSuccess(ResponseBean<BaseListBean<CarInfoCollectionStatusBean>> responseBean) {
                boolean isComplete = false;
                if (responseBean != null && responseBean.isSuccess() && CommonUtil.notEmpty(responseBean.result)
                        && CommonUtil.notEmpty(responseBean.result.list)) {
                    for (CarInfoCollectionStatusBean bean : responseBean.result.list) {
                        // Ids below 1 are skipped. Status 1 adds and 0 removes; any other status
                        // leaves the entry as it was.
                        if (bean != null && bean.infoid >= 1) {
                            if (bean.status == 1) {
                                addCollection(bean.infoid);//收藏状态的
                            } else if (bean.status == 0) {
                                removeCollection(bean.infoid);
                            }
                        }
                    }
                    // True only when the reply carried a non-empty list; a successful reply with
                    // an empty list reports false.
                    isComplete = true;
                }
                if (listener != null) {
                    listener.complete(isComplete);
                }
            }

            @Override
            public void onFailure(UCError ucError) {
                if (listener != null) {
                    listener.complete(false);
                }
            }
        });
    }

    /**
     * Receives the two side-panel results together. Either may be null when its request failed or
     * was skipped.
     */
    public static interface OnSearchOtherCallback {
        public void complete(CarInfoQxkBean qxkBean, FXSJInfoBean fxsjBean);
    }

}
