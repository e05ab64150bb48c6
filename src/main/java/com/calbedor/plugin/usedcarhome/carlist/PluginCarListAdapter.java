/*
 * Holds the row list behind a used-car list, rebuilding it from the most recent server page and
 * then binding each row to a view holder by its type. setData resets every cached list and
 * rebuilds. setDataMore adds to the cached cars or shops and rebuilds again. setAroundData appends
 * an around-car title and cars after a rebuild. combinationData builds the rows in a fixed order:
 * filter header rows, then cars with positioned blocks inserted among them, or only shops when the
 * filter builder reports shop mode. insertStartIndex counts the header rows, and onBindVH uses it
 * to turn adapter positions into 1-based positions for show statistics. A shared Handler runs CPC
 * advert matching and re-enables pull-down refresh after a filter row stops scrolling.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.calbedor.advertsdk.common.adapter.AdvertVisFuncRecyclerViewAdapter;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.plugin.usedcarhome.bean.AroundCarTabBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoCpcBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoCxlmBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoCxlmTop4Bean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoListBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoQggBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoQxkBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoZbBean;
import com.calbedor.plugin.usedcarhome.bean.CarListShopBean;
import com.calbedor.plugin.usedcarhome.bean.FXSJInfoBean;
import com.calbedor.plugin.usedcarhome.bean.ServiceOrFiltersBean;
import com.calbedor.plugin.usedcarhome.carlist.listener.CarViewItemType;
import com.calbedor.plugin.usedcarhome.carlist.listener.PluginCarListAdapterListener;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.AroundTitleViewHolder;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.CarCXLMViewHolder;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.CarQXKViewHolder;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.CarQggViewHolder;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.CarShopViewHolder;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.CarViewHolder;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.FXCBannerViewHolder;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.FXSJViewHolder;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.FilterSecondaryViewHolder;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.FilterSelViewHolder;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.MoreViewHolder;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.NoDataViewHolder;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.QGGBannerViewHolder;
import com.calbedor.plugin.usedcarhome.morefilter.FilterBuilder;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterBean;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.LogUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerAdapter;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PluginCarListAdapter extends RefreshRecyclerAdapter<RefreshRecyclerItemType> implements CarViewItemType {

    private static final String tag = PluginCarListAdapter.class.getSimpleName();

    /**
     * What handleMessage switches on; filterOnScrollListener sends it delayed, and handleMessage
     * then calls setEnabledDownPull(true).
     */
    private static final int MSG_ENABLED_DOWN_PULL = 2;//开启下拉刷新

    private AdvertVisFuncRecyclerViewAdapter mADAdapter;
    /**
     * Keys are indices into mDatas, matched when the posted CPC runnable runs, so a rebuild of
     * mDatas afterwards can move rows away from these keys.
     */
    private SparseArray<AdvertItemBean> mAdvertMap = new SparseArray<>();
    private List<CarInfoBean> mLocalCars = new ArrayList<>();

    private List<CarInfoZbBean> mAroundCars = new ArrayList<>();
    private List<AroundCarTabBean> mAroundCarsTabBeans = null;
    private List<CarListShopBean> mShops = new ArrayList<>();
    /**
     * Holds the curPosition values already reported to StatisticsUtil, so rebinding a row does not
     * report it twice; setData clears it.
     */
    private List<Integer> mAHStatisticsShow = new ArrayList<>();//记录已展现的数据
    private List<ServiceOrFiltersBean> mService;//服务器返回，筛选二级数据（如：加减逻辑、二级筛选）
    private List<ServiceOrFiltersBean> mFilters;//服务器返回，筛选二级数据
    private RefreshRecyclerView mRefreshRecyclerView;
    private CarInfoQxkBean mQxkBeans;//抢先开
    private FXSJInfoBean mFXSJInfoBeans;//发现1手车
    private CarInfoQggBean mQggBeans;//全国购
    private CarInfoCxlmBean mCarInfoCxlmBean;//诚信联盟3车
    private FilterBuilder mFilterBuilder;
    /**
     * Only combinationData sets it, from the header rows it adds before the cars; e.g. both filter
     * rows present gives 2.
     */
    protected int insertStartIndex = 0;// 抢先开等数据插入时的起始位置
    public PluginCarListAdapter(Context ctx, RefreshRecyclerView refreshRecyclerView, FilterBuilder filterBuilder) {
        super(ctx);
        this.mRefreshRecyclerView = refreshRecyclerView;
        this.mFilterBuilder = filterBuilder;
    }

    public void setAdAdapter(AdvertVisFuncRecyclerViewAdapter adAdapter) {
        this.mADAdapter = adAdapter;
    }

    public void setQxkBeans(CarInfoQxkBean beans) {
        mQxkBeans = beans;
    }

    public void setFXSJBeans(FXSJInfoBean fXSJBeans) {
        this.mFXSJInfoBeans = fXSJBeans;
    }

    private void combinationData() {

        // The whole list is rebuilt from the cached lists each time, so callers change those lists
        // first and then call this.
        mDatas.clear();
        insertStartIndex = 0;
        // In shop mode the rows are only shops, or one no-data row, so insertStartIndex stays 0
        // and no blocks are inserted.
        if(mFilterBuilder!=null&&mFilterBuilder.existShop()){
            if (CommonUtil.isEmpty(mShops)) {
                mDatas.add(new PluginCarListItemTypeBean<String>(null, local_car_nodata));
            } else {
                mDatas.addAll(mShops);
            }

        } else {
            // 一 筛选条件
            if (CommonUtil.notEmpty(mFilters)) {
                // Each header row added before the cars raises insertStartIndex, so inserted
                // blocks and statistics positions skip past it.
                mDatas.add(new PluginCarListItemTypeBean<List<ServiceOrFiltersBean>>(mFilters, filter_secondary));
                insertStartIndex++;
            }
            if(mFilterBuilder!=null){
                List<FilterBean> fis = mFilterBuilder.getShowSelBeans(mService);
                if (CommonUtil.notEmpty(fis)) {
                    mDatas.add(new PluginCarListItemTypeBean<List<FilterBean>>(fis, filter_sel));
                    insertStartIndex++;
                }
            }
            // The outer test fails when both existCxlm and existQgg are true, so at most one of
            // the two banner rows is added, and only when exactly one exists.
            if(!mFilterBuilder.existCxlm()||!mFilterBuilder.existQgg()){
                if (mFilterBuilder.existCxlm()) {
                    insertStartIndex++;
                    mDatas.add(new PluginCarListItemTypeBean<String>(null, fxcbanner));
                }
                if (mFilterBuilder.existQgg()) {
                    insertStartIndex++;
                    mDatas.add(new PluginCarListItemTypeBean<String>(null, qggbaner));
                }
            }
            // 二 车源
            if (CommonUtil.isEmpty(mLocalCars)) {
                // With no cars only the no-data row is shown, so no positioned blocks are
                // inserted.
                mDatas.add(new PluginCarListItemTypeBean<String>(null, local_car_nodata));
            } else {
                mDatas.addAll(mLocalCars);
                localCarAndCpcCarDataInsertOtherData(mDatas);
            }
        }
    }


    /**
     * @描述：【全国购】【抢先开】【1手车】【诚信联盟3车】 数据插入，按位置从小到大依次插入
     */
    private void localCarAndCpcCarDataInsertOtherData(List<RefreshRecyclerItemType>
                                                              data) {
        if (data == null && CommonUtil.notEmpty(mLocalCars)) {
            return;
        }
        // 插入其他数据
        Map<Integer, RefreshRecyclerItemType> insertData = new TreeMap<>();
        // TreeMap keeps positions in ascending order, and a repeated position keeps the last put,
        // so car_cxlm wins over fxsj, qxk and qgg at the same position.
        if (mQggBeans != null && CommonUtil.notEmpty(mQggBeans.list)) {
            insertData.put(mQggBeans.position, new PluginCarListItemTypeBean<>(mQggBeans.list, qgg));
        }
        if (mQxkBeans != null && CommonUtil.notEmpty(mQxkBeans.list)) {
            insertData.put(mQxkBeans.position, new PluginCarListItemTypeBean<>(mQxkBeans.list, qxk));
        }
        if (mFXSJInfoBeans != null && CommonUtil.notEmpty(mFXSJInfoBeans.list)) {
            insertData.put(mFXSJInfoBeans.position, new PluginCarListItemTypeBean<>(mFXSJInfoBeans.list, fxsj));
        }
        if (mCarInfoCxlmBean != null && CommonUtil.notEmpty(mCarInfoCxlmBean.list)) {
            insertData.put(mCarInfoCxlmBean.position, new PluginCarListItemTypeBean<>(mCarInfoCxlmBean.list, car_cxlm));
        }
        // size is read before any insert, so the bound check below compares against the list
        // length before the blocks were added.
        int size = data.size();
        if (size < 1 || insertData.isEmpty()) {
            return;
        }
        // Ascending order makes each position a final content position. With insertStartIndex 2
        // and positions 3 and 5, qxk goes to index 4 after two cars. The next block then goes to
        // index 6 and becomes the fifth content row.
        for (int key : insertData.keySet()) {
            RefreshRecyclerItemType info = insertData.get(key);
            if (info == null) {
                continue;
            }
            // Example: insertStartIndex 1 and position 1 gives index 1, just after the single
            // header row.
            int index = insertStartIndex + key - 1;// position从1开始，故减1
            // A block whose index reaches the original size is dropped, except qgg, which is
            // appended after the last row instead.
            if (index < size) {
                data.add(index, info);
            } else if (info.rriType() == qgg) {// 全国购，如果数据不够，插入到末尾
                data.add(info);
            }
        }
    }


    // CPC广告数据封装
    private void addCpcToAdvertMap(List<CarInfoCpcBean> cpclist, boolean isRefresh) {
        // Nothing is matched when either the CPC list or the current rows are empty.
        if (!CommonUtil.notEmpty(cpclist)) {
            return;
        }
        if (!CommonUtil.notEmpty(mDatas)) {
            return;
        }
        if (mHandler != null) {
            final List<CarInfoCpcBean> cpcBeans = cpclist;
            // Matching runs later on the handler's thread, so it scans mDatas as it is when the
            // runnable runs, not as it is at this call.
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                    long t = System.currentTimeMillis();
                    int size = mDatas.size();
                    // Each mDatas row that is a CarInfoCpcBean is compared with every incoming CPC
                    // bean, so the cost grows with rows times CPC entries.
                    for (int i = 0; i < size; i++) {
                        RefreshRecyclerItemType itemType = mDatas.get(i);
                        if (itemType == null || !(itemType instanceof CarInfoCpcBean)) {
                            continue;
                        }
                        CarInfoCpcBean carInfoCpcBean = (CarInfoCpcBean) itemType;
                        for (CarInfoCpcBean cpcBean : cpcBeans) {
                            if (cpcBean == null || TextUtils.isEmpty(cpcBean.pvid) || cpcBean.getAdvertItemBean() == null || cpcBean.getAdvertItemBean().addata == null) {
                                continue;
                            }
                            // A match needs a non-empty pvid and advert data on the incoming bean;
                            // the mDatas index is stored as the advert key.
                            if (cpcBean.pvid.equals(carInfoCpcBean.pvid)) {
                                mAdvertMap.put(i, cpcBean.getAdvertItemBean());
                                LogUtil.log(tag, String.format("%s->%s", i, carInfoCpcBean.carname), cpcBean);
                            }
                        }
                    }
                    LogUtil.log("秒开-setData", "addCpcToAdvertMap", "" + (System.currentTimeMillis() - t));
                }
            });
            // Only the refresh path hands mAdvertMap to the advert adapter, and it does so right
            // after queuing the runnable, before the matching has run.
            if (isRefresh && mADAdapter != null) {
                mADAdapter.setData(mAdvertMap);
            }
        }
    }


    public void setData(CarInfoListBean cilb, boolean success, boolean hasMore) {
        if (mRefreshRecyclerView == null) {
            return;
        }
        // Every cached list and both statistics maps are cleared even on failure. mQxkBeans and
        // mFXSJInfoBeans are not reset here and stay until their setters are called again.
        mDatas.clear();
        //清0，防止下拉刷新后脏数据
        mLocalCars.clear();
        mAroundCars.clear();
        mAroundCarsTabBeans = null;
        mService = null;
        mFilters = null;
        mQggBeans = null;
        mCarInfoCxlmBean = null;
        mShops.clear();
        mAdvertMap.clear();
        mAHStatisticsShow.clear();
        // On failure the cleared list is shown empty, and refreshComplete is told the refresh
        // failed.
        if (success) {
            if (cilb != null) {
                if (CommonUtil.notEmpty(cilb.carlist)) {
                    mLocalCars.addAll(cilb.carlist);
                }
                if (CommonUtil.notEmpty(cilb.dealersinfo)) {
                    mShops.addAll(cilb.dealersinfo);
                }
                // 服务，筛选，永远用最新的
                mService = cilb.service;
                mFilters = cilb.filters;
                // 全国购
                mQggBeans = cilb.quanguogou;
                // 诚信联盟3车
                mCarInfoCxlmBean = cilb.lianmengcars;

            }
            // The rows are rebuilt and redrawn first, so the advert matching queued below scans
            // the new rows.
            combinationData();
            mRefreshRecyclerView.refreshComplete(true, hasMore);
            notifyDataSetChanged();
            // 默认直接返回顶部
            mRefreshRecyclerView.backTop();
            // 广告
            if (cilb != null) {
                // isRefresh true makes addCpcToAdvertMap pass the map to the advert adapter.
                addCpcToAdvertMap(cilb.cpclist, true);
            }
        } else {
            // mDatas was already cleared above, so a failed refresh leaves no rows.
            mRefreshRecyclerView.refreshComplete(false, hasMore);
            notifyDataSetChanged();
        }
    }

    public void setAroundData(List<CarInfoZbBean> carInfoZbBeans, List<AroundCarTabBean> aroundCarTabBean) {
        mAroundCars.clear();
        mAroundCarsTabBeans = aroundCarTabBean;
        // When either list is empty nothing is rebuilt or redrawn, but mAroundCars is cleared and
        // the tab beans are still stored.
        if (CommonUtil.notEmpty(carInfoZbBeans) && CommonUtil.notEmpty(aroundCarTabBean)) {
            mAroundCars.addAll(carInfoZbBeans);
            //整理数据
            combinationData();
            // These rows are appended after combinationData, which does not include mAroundCars,
            // so a later rebuild through setDataMore drops the around section.
            mDatas.add(new PluginCarListItemTypeBean<List<AroundCarTabBean>>(mAroundCarsTabBeans, around_car_title));
            mDatas.addAll(mAroundCars);
            //周边车源后没有更多数据
            mRefreshRecyclerView.moreComplete(false);
            notifyDataSetChanged();
        }
    }


    public void setDataMore(CarInfoListBean cilb, boolean hasMore) {
        // 清除当前MoreView
        removeMoreView();
        // Any trailing more row was removed above. When no new cars or shops arrive nothing is
        // rebuilt, so no more row is added back.
        if (CommonUtil.notEmpty(cilb)) {
            if(mFilterBuilder!=null&&mFilterBuilder.existShop()){
                if (CommonUtil.notEmpty(cilb.dealersinfo)) {
                    mShops.addAll(cilb.dealersinfo);
                    // The new shops are added to mShops, the full list is rebuilt, and only then
                    // is the more row appended, so it stays last.
                    combinationData();
                    if (hasMore) {
                        addMoreView();
                    }
                }

            }else {
                if (CommonUtil.notEmpty(cilb.carlist)) {
                    mLocalCars.addAll(cilb.carlist);
                    // A rebuild also reinserts the positioned blocks, counting positions against
                    // all loaded cars.
                    combinationData();
                    if (hasMore) {
                        addMoreView();
                    }
                }
                // 广告数据
                if (CommonUtil.notEmpty(cilb.cpclist)) {
                    addCpcToAdvertMap(cilb.cpclist, false);
                }
            }
        }
        // Called whatever the page held, so the list's load-more state always follows hasMore.
        mRefreshRecyclerView.moreComplete(hasMore);
        notifyDataSetChanged();

    }

    /**
     * 添加MoreView
     */
    private void addMoreView() {
        if (mDatas == null && mDatas.isEmpty()) {
            return;
        }
        mDatas.add(new PluginCarListItemTypeBean<String>(null, more));
    }

    /**
     * 移除最后一个MoreView
     */
    private void removeMoreView() {
        if (mDatas == null && mDatas.isEmpty()) {
            return;
        }
        // Scans from the end and removes only the last more row found.
        for (int i = mDatas.size() - 1; i >= 0; i--) {
            RefreshRecyclerItemType moreType = mDatas.get(i);
            if (moreType != null && moreType.rriType() == more) {
                mDatas.remove(i);
                return;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateVH(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        // Each type constant maps to one holder class; onCreateVH returns null for any other type.
        switch (viewType) {
            case more:
                holder = MoreViewHolder.init(mContext, parent);
                break;
            case local_car_nodata:
                holder = NoDataViewHolder.init(mContext, parent);
                break;
            case filter_sel:
                holder = FilterSelViewHolder.init(mContext, parent);
                break;
            case filter_secondary:
                holder = FilterSecondaryViewHolder.init(mContext, parent);
                break;
            case qxk:
                holder = CarQXKViewHolder.init(mContext, parent);
                break;
            case qgg:
                holder = CarQggViewHolder.init(mContext, parent);
                break;
            case car:
                holder = CarViewHolder.init(mContext, parent);
                break;
            case fxsj:
                holder = FXSJViewHolder.init(mContext, parent);
                break;
            case car_cxlm:
                holder = CarCXLMViewHolder.init(mContext, parent);
                break;
            case fxcbanner:
                holder = FXCBannerViewHolder.init(mContext, parent);
                break;
            case qggbaner:
                holder = QGGBannerViewHolder.init(mContext, parent);
                break;
            case car_shop:
                holder = CarShopViewHolder.init(mContext, parent);
                break;
            case around_car_title:
                holder = AroundTitleViewHolder.init(mContext, parent);
                break;
            default:
                break;
        }
        return holder;
    }

    @Override
    public void onBindVH(RecyclerView.ViewHolder holder, int position) {
        //为了统计方便，从1开始
        int curPosition = position - insertStartIndex + 1;
        // curPosition counts from 1 after the header rows, e.g. insertStartIndex 2 and adapter
        // position 4 give 3. Inserted blocks take positions too.
        switch (getItemViewType(position)) {
            case more:
                // 更多View
                MoreViewHolder.bindData(holder, position);
                break;
            case local_car_nodata:
                // 根据条件是否有店铺，显示空视图
                NoDataViewHolder.bindData(holder, (mFilterBuilder!=null&&mFilterBuilder.existShop()) ? "当前条件暂无店铺" : "当前条件暂无车源", position);
                break;
            // 筛选条件
            case filter_secondary:
                FilterSecondaryViewHolder filterViewHolder = FilterSecondaryViewHolder.bindData(holder, getItem(position), mListener, position);
                // Removing before adding keeps exactly one copy of the listener on a reused
                // holder's inner list across rebinds.
                filterViewHolder.recyclerView.removeOnScrollListener(filterOnScrollListener);
                filterViewHolder.recyclerView.addOnScrollListener(filterOnScrollListener);
                break;
            case filter_sel:
                FilterSelViewHolder filterSelViewHolder = FilterSelViewHolder.bindData(holder, getItem(position), mListener, position);
                filterSelViewHolder.recyclerView.removeOnScrollListener(filterOnScrollListener);
                filterSelViewHolder.recyclerView.addOnScrollListener(filterOnScrollListener);
                break;
            case around_car_title:// 周边车源标题
                AroundTitleViewHolder.bindData(holder, mAroundCarsTabBeans, mListener, position);
                break;
            case qxk:// 抢先开标题
                CarQXKViewHolder.bindData(holder, getItem(position), mListener, position);
                // A show event is sent only the first time a curPosition is bound after the last
                // setData.
                if (!mAHStatisticsShow.contains(curPosition)) {
                    mAHStatisticsShow.add(curPosition);
                    StatisticsUtil.usc_2sc_list_carlist_show(mContext, mFilterBuilder, "抢先开", null, curPosition);
                }
                break;
            case qgg:// 全国购标题
                CarQggViewHolder.bindData(holder, getItem(position), mListener, position);
                if (!mAHStatisticsShow.contains(curPosition)) {
                    mAHStatisticsShow.add(curPosition);
                    StatisticsUtil.usc_2sc_list_carlist_show(mContext, mFilterBuilder, "全国购", null, curPosition);
                }
                break;
            case fxsj:// 超级1手
                FXSJViewHolder.bindData(holder, getItem(position), mListener, position);
                if (!mAHStatisticsShow.contains(curPosition)) {
                    mAHStatisticsShow.add(curPosition);
                    StatisticsUtil.usc_2sc_list_carlist_show(mContext, mFilterBuilder, "诚信联盟直营店车源", null, curPosition);
                }
                break;
            case car_cxlm:// 诚信联盟三车
                CarCXLMViewHolder.bindData(holder, getItem(position), mListener, position);
                if (!mAHStatisticsShow.contains(curPosition)) {
                    mAHStatisticsShow.add(curPosition);
                    StatisticsUtil.usc_2sc_list_carlist_show(mContext, mFilterBuilder, "诚信联盟三车", null, curPosition);
                }
                break;

            case car:// 车源item
                // Around cars come from setAroundData and are CarInfoZbBean; any other car gets
                // curPosition written onto its bean before reporting.
                CarInfoBean carInfoBean = (CarInfoBean) getItem(position);
                boolean isAroundCar = getItem(position) instanceof CarInfoZbBean;
                CarViewHolder carViewHolder = CarViewHolder.bindData(holder, (CarInfoBean) getItem(position), isAroundCar, position);
                carViewHolder.setItemClickListener(mListener);
                // 统计
                if (!(carInfoBean instanceof CarInfoZbBean)) {
                    carInfoBean.curPosition = curPosition;
                }
                if (!mAHStatisticsShow.contains(curPosition)) {
                    mAHStatisticsShow.add(curPosition);
                    // The kind label is picked by bean subclass, and CarInfoZbBean is checked
                    // before CarInfoCxlmTop4Bean; any other bean keeps the default label.
                    String kindname = "普通车源";
                    if (carInfoBean instanceof CarInfoZbBean) {
                        kindname = "外地相同";
                    } else if (carInfoBean instanceof CarInfoCxlmTop4Bean) {
                        kindname = "诚信联盟4车置顶";
                    }
                    StatisticsUtil.usc_2sc_list_carlist_show(mContext, mFilterBuilder, kindname, carInfoBean, carInfoBean.curPosition);
                }
                break;
            case car_shop:// 店铺
                CarListShopBean carListShopBean = (CarListShopBean) getItem(position);
                CarShopViewHolder.bindData(holder, carListShopBean, mListener, position);
                // 统计
                if (!mAHStatisticsShow.contains(curPosition)) {
                    // Shop rows are reported through the separate shop-list call, but share the
                    // same set of reported positions.
                    mAHStatisticsShow.add(curPosition);
                    StatisticsUtil.usc_2sc_list_shoplist_show(mContext, carListShopBean, curPosition);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 筛选条件子view滑动时，禁用下拉刷新，500ms后恢复
     */
    private RecyclerView.OnScrollListener filterOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            printLog("filter_onScrollStateChanged", "滚动中[关闭下拉刷新]...");
            // Any scroll state change turns pull-down off, and the delayed message below turns it
            // back on.
            mRefreshRecyclerView.setEnabledDownPull(false);
            // Dropping the pending message restarts the 500 ms wait, so pull-down comes back 500
            // ms after the last state change.
            mHandler.removeMessages(MSG_ENABLED_DOWN_PULL);
            mHandler.sendEmptyMessageDelayed(MSG_ENABLED_DOWN_PULL, 500);
        }
    };

    private PluginCarListAdapterListener mListener = null;

    /**
     * The same listener handles whole-item clicks through the base adapter and clicks inside the
     * holders.
     */
    public void setListener(PluginCarListAdapterListener listener) {
        this.mListener = listener;
        setOnItemClickListener(listener);
    }

    /**
     * new Handler() binds to the looper of the thread that creates the adapter, and both the CPC
     * runnable and the re-enable message run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mRefreshRecyclerView == null) {
                return;
            }
            // Messages are dropped when there is no RefreshRecyclerView, and MSG_ENABLED_DOWN_PULL
            // is the only code acted on.
            switch (msg.what) {
                case MSG_ENABLED_DOWN_PULL:
                    printLog(this.getClass().getSimpleName(), "开启下拉刷新");
                    mRefreshRecyclerView.setEnabledDownPull(true);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Writes "hcp->" plus the tag, key in brackets, and value to standard output rather than
     * through LogUtil.
     */
    private void printLog(String key, String value) {
        StringBuilder sb = new StringBuilder();
        sb.append(tag).append("[").append(key).append("]:");
        sb.append(value);
        System.out.println("hcp->" + sb.toString());
    }
}
