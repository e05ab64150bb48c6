/*
 * Drives a used-car search list screen: a filter bar, sort and price popups, service tabs, a paged
 * recycler list with ad wrapping, a "nearby" tab section and a per-car follow (wishlist) toggle.
 * Each filter change ends in onRefresh, which resets paging and sends the list search and a
 * separate request for inserted blocks at the same time. A CountDownTimer then merges the two
 * answers through setRefreshData, showing the list alone once the wait runs out. Scrolling up
 * loads further pages through onMoreCar, and reaching the last page loads the nearby tabs and
 * cars. Following a car may first go through a login screen, with request codes carrying the
 * pending action back through onActivityResult or onResume.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.advertsdk.common.adapter.AdvertVisFuncRecyclerViewAdapter;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.UCAppUtil;
import com.calbedor.plugin.usedcarhome.UCBaseFragment;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.bean.AroundCarTabBean;
import com.calbedor.plugin.usedcarhome.bean.BaseListBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoCpcBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoCxlmTop4Bean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoListBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoQxkBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoZbBean;
import com.calbedor.plugin.usedcarhome.bean.CarListShopBean;
import com.calbedor.plugin.usedcarhome.bean.FXSJInfoBean;
import com.calbedor.plugin.usedcarhome.bean.ResponseBean;
import com.calbedor.plugin.usedcarhome.bean.ServiceOrFiltersBean;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SeriesBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecSelectedResultBean;
import com.calbedor.plugin.usedcarhome.brandselect.utils.PluginBrandUtil;
import com.calbedor.plugin.usedcarhome.brandselect.utils.PluginBrandUtilListener;
import com.calbedor.plugin.usedcarhome.carlist.filter.FilterBarPopupPriceView;
import com.calbedor.plugin.usedcarhome.carlist.filter.FilterBarPopupSortView;
import com.calbedor.plugin.usedcarhome.carlist.filter.FilterBarView;
import com.calbedor.plugin.usedcarhome.carlist.listener.FilterChangeListener;
import com.calbedor.plugin.usedcarhome.carlist.listener.PluginCarListAdapterListener;
import com.calbedor.plugin.usedcarhome.model.CommonModel;
import com.calbedor.plugin.usedcarhome.model.OnlineConfigUtil;
import com.calbedor.plugin.usedcarhome.model.PluginBaseModel;
import com.calbedor.plugin.usedcarhome.morefilter.FilterBuilder;
import com.calbedor.plugin.usedcarhome.morefilter.FilterKey;
import com.calbedor.plugin.usedcarhome.morefilter.FilterUtil;
import com.calbedor.plugin.usedcarhome.morefilter.MoreFilterActivity;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterBean;
import com.calbedor.plugin.usedcarhome.utils.CarUtil;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.FontUtil;
import com.calbedor.plugin.usedcarhome.utils.LogUtil;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;
import com.calbedor.plugin.usedcarhome.utils.SecondsOpenTimeRecordUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;
import com.calbedor.plugin.usedcarhome.utils.UCToastUtil;
import com.calbedor.plugin.usedcarhome.utils.UserUtil;
import com.calbedor.plugin.usedcarhome.view.CustomPopupView;
import com.calbedor.plugin.usedcarhome.view.SearchTextView;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the single listener for the refresh view, filter bar, popup, adapter and service tab
 * bar, so every user action on the screen returns here and usually ends in onRefresh.
 */
public class PluginCarListFragment extends UCBaseFragment implements FilterKey, RefreshRecyclerView.OnDownPull2Listener,
        RefreshRecyclerView.OnUpPullListener, FilterBarView.OnFilterBarItemClickListener,
        CustomPopupView.CustomPopupListener, PluginCarListAdapterListener, ServiceTabBarView.OnServiceItemClickListener {
    private static final String tag = PluginCarListFragment.class.getSimpleName();
    private RefreshRecyclerView mRefreshRecyclerView;
    private String mPvAreaId = null;
    private String mPvSchemeSource = null;
    private boolean mIsCanDoRefresh = true;
    /**
     * Package-visible and shared by reference with the adapter and with the service tab bar, so
     * the fragment updates it in place instead of replacing it. onActivityResult copies results
     * into this same instance for that reason.
     */
    FilterBuilder mFilterBuilder = null;
    /**
     * Holds the first-page answer of the current refresh cycle. onRefresh sets it back to null, so
     * setRefreshData and the timer's onTick treat null as "the list has not come back yet".
     */
    private CarInfoListBean mRefreshListData = null;
    protected AdvertVisFuncRecyclerViewAdapter mAdAdapter;
    /**
     * These four page fields are written only through setPageProperty. The adapter's "has more"
     * flag is mPageIndex < mPageCount.
     */
    protected int mPageCount;//总页数
    protected int mPageIndex;//当前页
    protected int mRowCount; //数据总条数
    protected int mPageSize; //页条数
    /**
     * Rows asked for per request, passed to every reqSearch call, including page loads after the
     * first.
     */
    protected final int PAGE_ITEM_SIZE = 24;
    /**
     * Wrapped by mAdAdapter in onActivityCreated; the recycler view is given the wrapper, not this
     * adapter.
     */
    private PluginCarListAdapter mCarListAdapter;
    private ServiceTabBarView mServiceTabBar;
    /**
     * The shared container that hosts the sort or price popup; its open and closed callbacks
     * recolour the bar item saved in mFilterText.
     */
    private CustomPopupView mFilterPopupView;
    private FilterBarView mFilterBarView;
    private FilterBarPopupSortView mPopupSortView;
    private FilterBarPopupPriceView mPopupPriceView;

    /**
     * The nearby-car tabs from the last peripheral-tab answer, with each tab's car list cached in
     * it once fetched. Null until the last page is reached or when that request found nothing.
     */
    private List<AroundCarTabBean> mTabBeans;
    /**
     * The filter bar item whose popup was opened last; setFilterItemIcon recolours this view only.
     */
    private TextView mFilterText;
    private TextView mTvFollowCount;
    private View mViewFollow;
    private View mVBack;
    private SearchTextView mTvSearchView;
    /**
     * mIvFollow, mBeanFollow and mFollowTag keep the car being followed across the login round
     * trip, so loginSuccessInitFollow can finish the action afterwards.
     */
    private ImageView mIvFollow;
    private CarInfoBean mBeanFollow;
    private ImageView mIvAnimFollow;
    private RelativeLayout mRlView;
    /**
     * Local copy of the server's wishlist count. It is compared against 99 before adding and is
     * kept in step on each confirmed add or removal.
     */
    private int mFollowCount = 0;
    /** Counts the adds and removals confirmed here, so a count asked before one of them is asked again. */
    private int mFollowChanges = 0;
    private SecondsOpenTimeRecordUtil mTimeRecordUtil = new SecondsOpenTimeRecordUtil(192002);
    /**
     * The service tab applied last. onFilterSelclearAll puts it back after clearing, and
     * onServiceItemClick compares against it.
     */
    private FilterBean mPreServiceBean = null;
    private String mFollowTag = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTimeRecordUtil.onCreate();
        // The timer needs getContext() to read its wait from online config, so it is built here
        // and not in a field initialiser. onRefresh skips the timer when this is still null.
        mCountDownTimer = newCountDownTimer();
    }

    @Override
    public void onResume() {
        super.onResume();
        mTimeRecordUtil.onResume();
        StatisticsUtil.eventBeginList(getContext(), mFilterBuilder, mPvSchemeSource);
        StatisticsUtil.pvUCList(getContext(), mPvAreaId);
        CommonModel.refreshSearchText(mTvSearchView);
        // Below API 21 the resume also replays the login handler using the request code stored by
        // onClickFollow. That code is reset to 0 in loginSuccessInitFollow, so the replay acts
        // once per login.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            onLoginActivityResult(requesCode_onLoginActivityResult);
        }
        // Re-reads the wishlist count on each resume, since the follow screen opened by goFollow
        // can change it.
        initFollowCount();
    }

    /**
     * Returns the query id of the current first page, or an empty string before any answer arrives
     * or after a refresh has cleared it.
     */
    private String getQueryid() {
        return mRefreshListData != null && !TextUtils.isEmpty(mRefreshListData.queryid) ? mRefreshListData.queryid : "";
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsUtil.eventEndList(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        UCAppUtil.init(getActivity());
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setBackgroundDrawableResource(R.color.aColorWhite);
        }
        // Inflated without a parent, so layout params from the root of the layout file are not
        // applied here.
        View view = inflater.inflate(R.layout.fragment_carlist, null);
        mRlView = (RelativeLayout)view.findViewById(R.id.ll_root);
        mRefreshRecyclerView = (RefreshRecyclerView) view.findViewById(R.id.refresh_recycler);
        mRefreshRecyclerView.setOnDownPullListener(this);
        mRefreshRecyclerView.setOnUpPullListener(this);
        mRefreshRecyclerView.setEnabledUpPull(true);
        mVBack = view.findViewById(R.id.tv_back);
        mVBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        mTvSearchView = (SearchTextView) view.findViewById(R.id.stv_search);
        mTvSearchView.setDefaultFontColor(Color.parseColor("#F3F7FF"));
        mViewFollow = view.findViewById(R.id.ll_follow);
        mTvFollowCount = (TextView) view.findViewById(R.id.tv_follow_count);
        FontUtil.setDINAlternateFont(mTvFollowCount);
        mViewFollow.setOnClickListener(new FollowClickListener(this));
        view.findViewById(R.id.ll_search).setOnClickListener(new SearchClickListener(this));
        mServiceTabBar = (ServiceTabBarView) view.findViewById(R.id.service_tabBar);
        mServiceTabBar.setOnServiceItemClickListener(this);
        mFilterBarView = new FilterBarView(getContext());
        mFilterBarView.setOnItemClickListener(this);
        mFilterPopupView = (CustomPopupView) view.findViewById(R.id.custom_popup);
        mFilterPopupView.setCustomPopupListener(this);
        ((LinearLayout)view.findViewById(R.id.ll_top)).addView(mFilterBarView);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The builder must exist before initSchemeData runs, because that method does nothing when
        // the builder is null.
        mFilterBuilder = new FilterBuilder();
        Map<String, String> schemeParams = null;
        // Scheme parameters come from the launching intent's data URI. Without one, initSchemeData
        // receives null and the builder keeps its defaults.
        if (getActivity().getIntent() != null && getActivity().getIntent().getData() != null) {
            Uri uri = getActivity().getIntent().getData();
            log("onActivityCreated", uri);
            schemeParams = RouterUtil.get(uri);
        }
        initSchemeData(schemeParams);
        // The adapter is given the same builder instance, so the filter changes made later are
        // visible to it without another call.
        mCarListAdapter = new PluginCarListAdapter(getContext(), mRefreshRecyclerView, mFilterBuilder);
        mCarListAdapter.setListener(this);
        mAdAdapter = new AdvertVisFuncRecyclerViewAdapter(mCarListAdapter);
        mAdAdapter.setVisibleStatisticsTag("AD-买车列表");
        mCarListAdapter.setAdAdapter(mAdAdapter);
        mRefreshRecyclerView.setAdapter(mAdAdapter);
        // First load. It runs after the adapter is attached so the answer has somewhere to go.
        onRefresh();
        StatisticsUtil.usc_2sc_list_biaoqian_click(getContext(), "全部车源", 1);
    }

    /**
     * Removes the tracking keys and the brand key before handing the rest to initSel, so only
     * filter keys reach the builder. A brand needs an id above 0 and a name, a series needs a
     * valid brand, and specs need both. For example {"brandid":33,"bname":"B","seriesid":0} yields
     * a brand with no series and no specs. On a JSON parse error setBrand is skipped, but the
     * brand key is still removed.
     */
    private void initSchemeData(Map<String, String> schemeParams) {
        if (schemeParams != null && mFilterBuilder != null) {
            // Runs first, so the key checks below see the map after any condition replacement.
            FilterUtil.replaceSearchCondition(schemeParams);
            if (schemeParams.containsKey("pvareaid")) {
                mPvAreaId = schemeParams.get("pvareaid");
                schemeParams.remove("pvareaid");
            }
            if (schemeParams.containsKey("pvschemesource")) {
                mPvSchemeSource = schemeParams.get("pvschemesource");
                schemeParams.remove("pvschemesource");
            }

            if (schemeParams.containsKey("brand")) {

                String brandJson = schemeParams.get("brand");
                if (!TextUtils.isEmpty(brandJson)) {
                    BrandBean brandBean = null;
                    SeriesBean seriesBean = null;
                    SpecSelectedResultBean specSelectedResultBean = null;
                    try {
                        JSONObject bObj = new JSONObject(brandJson);
                        if (bObj.has("brandid") && bObj.optInt("brandid") > 0
                                && bObj.has("bname") && !TextUtils.isEmpty(bObj.optString("bname"))) {
                            brandBean = new BrandBean(bObj.optInt("brandid"), bObj.optString("bname"));
                        }
                        if (brandBean != null && bObj.has("seriesid") && bObj.optInt("seriesid") > 0
                                && bObj.has("sname") && !TextUtils.isEmpty(bObj.optString("sname"))) {
                            seriesBean = new SeriesBean(bObj.optInt("seriesid"), bObj.optString("sname"));
                        }
                        if (brandBean != null && seriesBean != null && bObj.optJSONArray("specsid") != null) {
                            JSONArray specsidArr = bObj.optJSONArray("specsid");
                            List<SpecBean> specBeans = null;
                            // Entries that are not objects, or that lack a positive id or a
                            // non-empty name, are skipped. The list is created lazily, so an array
                            // with no valid entry leaves specSelectedResultBean null.
                            for (int i = 0; i < specsidArr.length(); i++) {
                                JSONObject specObj = specsidArr.optJSONObject(i);
                                if (specObj != null) {
                                    if (specObj.optInt("id") > 0 && !TextUtils.isEmpty(specObj.optString("name"))) {
                                        if (specBeans == null) {
                                            specBeans = new ArrayList<>();
                                        }
                                        SpecBean specBean = new SpecBean();
                                        specBean.sid = specObj.optInt("id");
                                        specBean.name = specObj.optString("name");
                                        specBeans.add(specBean);
                                    }
                                }
                            }
                            if (specBeans != null && !specBeans.isEmpty()) {
                                specSelectedResultBean = new SpecSelectedResultBean();
                                specSelectedResultBean.specBeans = specBeans;
                            }
                        }
                        // Called with whatever subset parsed, which can be three nulls when the
                        // brand fields were invalid.
                        mFilterBuilder.setBrand(brandBean, seriesBean, specSelectedResultBean);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                schemeParams.remove("brand");
            }
            mFilterBuilder.initSel(schemeParams);
        }
    }

    @Override
    public void open(View v) {
        setFilterItemIcon(true);
    }

    @Override
    public void closed(View v) {
        setFilterItemIcon(false);
    }

    /**
     * Does nothing until a sort or price item has been tapped, because mFilterText starts null.
     */
    private void setFilterItemIcon(boolean isOpen) {
        if (mFilterText != null && getContext() != null) {

            mFilterText.setTextColor(getContext().getResources().getColor(isOpen ? R.color.aColorBlue : R.color.aColorGray1));
            mFilterText.setCompoundDrawablesWithIntrinsicBounds(0, 0, isOpen ? R.drawable.screening_on : R.drawable.screening_off, 0);
        }
    }

    /**
     * Resets the icon of the previously opened item before saving the new one, so two items are
     * never both shown as open. The chosen sort is applied only in the hide callback, which means
     * it takes effect after the popup has finished closing. A null bean closes the popup without
     * refreshing.
     */
    @Override
    public void onItemClickSort(TextView textView) {
        log("onItemClickSort", "点击了排序");
        setFilterItemIcon(false);
        mFilterText = textView;
        if (mPopupSortView == null) {
            mPopupSortView = new FilterBarPopupSortView(getContext());
        }
        mPopupSortView.update(mFilterBuilder.mSort, new FilterChangeListener() {
            @Override
            public void change(final FilterBean bean) {
                hidePopupView(new CustomPopupView.FinishListener() {
                    @Override
                    public void finish(View view) {
                        log("onItemClickSort[finish]", bean);
                        if (bean != null) {
                            mFilterBuilder.mSort = bean.value;
                            onRefresh();
                        }
                    }
                });
            }
        });
        // The click statistic is sent only when the popup is currently INVISIBLE, and not when it
        // is already showing.
        if (mFilterPopupView.getVisibility() == View.INVISIBLE) {
            StatisticsUtil.usc_2sc_list_option_click(getContext(), getQueryid(), "快速筛选", "智能排序");
        }
        showPopupView(mPopupSortView);
    }

    /**
     * The brand listener is one-shot: it clears itself after its first callback. onDestroy also
     * clears it, so a late answer does not reach a destroyed fragment.
     */
    @Override
    public void onItemClickBrand(TextView textView) {
        hidePopupView(null);
        log("onItemClickBrand", "点击了品牌筛选");
        StatisticsUtil.usc_2sc_list_option_click(getContext(), getQueryid(), "快速筛选", "品牌");
        PluginBrandUtil.getInstance().setPluginBrandListener(new PluginBrandUtilListener() {
            @Override
            public void onBrandSeriesSpecBack(BrandBean brandBean, SeriesBean seriesBean, SpecSelectedResultBean selectedResultBean) {
                mFilterBuilder.setBrand(brandBean, seriesBean, selectedResultBean);
                onRefresh();
                PluginBrandUtil.getInstance().setPluginBrandListener(null);
            }

        });
        // Passes the current brand, series and spec selection so the picker opens with them
        // already chosen.
        PluginBrandUtil.getInstance().startBrandActivity(getContext(),
                mFilterBuilder.mBranchBean, mFilterBuilder.mSeriesBean, mFilterBuilder.mSpecResultBean);
    }

    /**
     * Same flow as the sort popup, but the current value is read from the builder's "price"
     * selection and applied as a radio-style condition.
     */
    @Override
    public void onItemClickPrice(TextView textView) {
        log("onItemClickPrice", "点击了价格");
        setFilterItemIcon(false);
        mFilterText = textView;
        if (mPopupPriceView == null) {
            mPopupPriceView = new FilterBarPopupPriceView(getContext());
        }
        mPopupPriceView.update(mFilterBuilder.getSelValue("price"), new FilterChangeListener() {
            @Override
            public void change(final FilterBean bean) {
                hidePopupView(new CustomPopupView.FinishListener() {
                    @Override
                    public void finish(View view) {
                        log("onItemClickPrice[finish]", bean);
                        if (bean != null) {
                            mFilterBuilder.upateSearchRadio(bean);
                            onRefresh();
                        }
                    }
                });
            }
        });
        if (mFilterPopupView.getVisibility() == View.INVISIBLE) {
            StatisticsUtil.usc_2sc_list_option_click(getContext(), getQueryid(), "快速筛选", "价格");
        }
        showPopupView(mPopupPriceView);
    }

    /**
     * Sends a serialized copy of the builder. The edited copy comes back in onActivityResult under
     * request code 100.
     */
    @Override
    public void onItemClickFilter(TextView textView) {
        hidePopupView(null);
        log("onItemClickFilter", "点击了更多筛选");
        StatisticsUtil.usc_2sc_list_option_click(getContext(), getQueryid(), "快速筛选", "更多筛选");
        Intent intent = new Intent(getContext(), MoreFilterActivity.class);
        intent.putExtra("FilterBuilder", mFilterBuilder);
        startActivityForResult(intent, requesCode_filter_activity);
    }

    /**
     * True for a null bean, or for a bean with a non-empty key and an empty value. The second form
     * is the "all" entry of a service group.
     */
    private boolean isAllService(FilterBean bean) {
        return bean != null && !TextUtils.isEmpty(bean.key) && TextUtils.isEmpty(bean.value) || bean == null;
    }

    /**
     * Ignores taps on a key/value pair that is already selected, and taps where both the new bean
     * and the previous one are "all" forms. For example, the first tap on "all" while
     * mPreServiceBean is null changes nothing. Values "23", "11" and "12" each select a kind name
     * for the statistic; any other value leaves it empty.
     */
    @Override
    public void onServiceItemClick(int position, ServiceOrFiltersBean bean) {
        log("onServiceItemClick", bean);
        if (bean != null && !TextUtils.isEmpty(bean.key) && !mFilterBuilder.existByKV(bean.key, bean.value)) {
            if (!isAllService(bean) || !isAllService(mPreServiceBean)) {
                mFilterBuilder.upateSearchRadio(bean);
                mPreServiceBean = bean;
                onRefresh();
                String kindName = "";
                // bean.value is assumed non-null here; the "all" form with an empty value falls
                // through to an empty kind name.
                switch (bean.value) {
                    case "23":
                        kindName = "全国购列表";
                        break;
                    case "11":
                        kindName = "诚信联盟列表";
                        break;
                    case "12":
                        kindName = "分期购车列表";
                        break;
                }
                StatisticsUtil.usc_2sc_list_option_click(getContext(), bean.queryid, "业务筛选", kindName);
                StatisticsUtil.usc_2sc_list_biaoqian_click(getContext(), bean.title, position + 1);
            }
        }

    }

    /**
     * Applies the bean as a radio-style condition, replacing any other value under its key, then
     * refreshes.
     */
    @Override
    public void change(FilterBean bean) {
        log("change", bean);
        mFilterBuilder.upateSearchRadio(bean);
        onRefresh();
    }

    @Override
    public boolean checkCanDoRefresh() {
        return mIsCanDoRefresh;
    }

    /**
     * Pull-down and the filter changes share onRefresh, so a pull-down also restarts the merge
     * timer and the inserted-block request.
     */
    @Override
    public void onDownPullRefreshing() {
        log("下拉刷新开始", null);
        onRefresh();
    }

    @Override
    public void onUpPullRefreshing() {
        log("上拉刷新开始", null);
        onMoreCar();
    }

    /**
     * Each CarInfoBean opens its scheme URL. The statistic's kind name depends on the subclass:
     * local/nearby beans and top-four beans get their own labels, and the rest count as ordinary
     * listings. CPC ad beans also report their links once.
     */
    @Override
    public void onRefreshRecyclerItemClick(RecyclerView.ViewHolder viewHolder, RefreshRecyclerItemType bean, int position) {
        log(String.format("onRefreshRecyclerItemClick[%s]", position), bean);
        if (bean instanceof CarInfoBean) {
            CarInfoBean carInfoBean = (CarInfoBean) bean;
            RouterUtil.openSchemeActivity(getContext(), carInfoBean.url);
            String kindname = "普通车源";
            if (bean instanceof CarInfoZbBean) {
                kindname = "外地相同";
            } else if (bean instanceof CarInfoCxlmTop4Bean) {
                kindname = "诚信联盟4车置顶";
            }
            StatisticsUtil.usc_2sc_list_carlist_click(getContext(), mFilterBuilder, kindname, carInfoBean, carInfoBean.curPosition);
            if (carInfoBean instanceof CarInfoCpcBean) {
                if (((CarInfoCpcBean) carInfoBean).links != null) {
                    AdvertReporter.sendReportOnce(((CarInfoCpcBean) carInfoBean).links);
                }
            }
        }

    }

    private LevelDescriptionView mLevelDescriptionView;

    @Override
    public void onLevelDescription() {
        // Skipped when the fragment is not visible, so the dialog is not shown over another
        // screen.
        if (isVisible()) {
            if (mLevelDescriptionView == null) {
                mLevelDescriptionView = new LevelDescriptionView();
            }
            mLevelDescriptionView.show(getActivity().getFragmentManager(), "levelDescriptionView");
        }
    }

    /**
     * Opens the wishlist screen. It is reached after a plain follow-button login or directly from
     * FollowClickListener.
     */
    final void goFollow() {
        RouterUtil.openRNFollowActivity(getContext(), "108992");
    }

    /**
     * Saves the view, bean and tag before anything else, because the login branch finishes later
     * in loginSuccessInitFollow. When not logged in, the pending request code is stored too, so
     * the API-21-and-below resume path can replay it.
     */
    @Override
    public void onClickFollow(ImageView ivFollow, CarInfoBean bean, String tag) {
        if (bean != null && ivFollow != null) {
            mIvFollow = ivFollow;
            mBeanFollow = bean;
            mFollowTag = tag;
            if (UserUtil.noLogined()) {
                requesCode_onLoginActivityResult = requesCode_login_caritem_follow;
                UserUtil.goLogin(PluginCarListFragment.this, requesCode_login_caritem_follow);
            } else {
                initCarItemFollow();
            }
        }
    }

    /**
     * Toggles the wishlist state from the model's cached collection set. Removal lowers the count
     * and refreshes it straight away. Adding is refused once the count has reached 99, and a
     * successful add shows the fly-up animation, which refreshes the count when it ends. Both
     * branches bump mFollowChanges, so a count request already in flight is asked again.
     */
    private void initCarItemFollow() {
        if (mBeanFollow != null && mTvFollowCount != null && mIvFollow != null) {
            boolean isFollow = PluginUsedCarUtils.getCarListModel().isCollection(mBeanFollow.infoid);
            if (isFollow) {
                PluginUsedCarUtils.getCarListModel().reqDeleteCollection(getContext(), mBeanFollow.infoid, new PluginBaseModel.OnCompleteCallback<Boolean>() {
                    @Override
                    public void complete(Boolean result) {
                        if (result) {
                            mFollowCount--;
                            mFollowChanges++;
                            // The model's cached set is updated only after the server confirms, so
                            // CarUtil.setFollow reads the new state.
                            PluginUsedCarUtils.getCarListModel().removeCollection(mBeanFollow.infoid);
                            CarUtil.setFollow(mIvFollow, mBeanFollow);
                            refreshFollowCount();
                            UCToastUtil.show("该车源已从心愿单移除");
                        } else {
                            UCToastUtil.show("该车源从心愿单移除失败");
                        }
                    }
                });
            } else {
                if (mFollowCount >= 99) {
                    UCToastUtil.show("心愿单里最多可添加99台车源，请删除一些车源再添加吧");
                } else {
                    PluginUsedCarUtils.getCarListModel().reqAddCollection(getContext(), mBeanFollow.infoid, new PluginBaseModel.OnCompleteCallback<Boolean>() {
                        @Override
                        public void complete(Boolean result) {
                            if (result) {
                                mFollowCount++;
                                mFollowChanges++;
                                PluginUsedCarUtils.getCarListModel().addCollection(mBeanFollow.infoid);
                                CarUtil.setFollow(mIvFollow, mBeanFollow);
                                addFollowAnim(true);
                            }
                            // The add statistic is sent whether or not the add succeeded. A tag
                            // given by the adapter wins over the bean-type label.
                            String kindname = "";
                            if (!TextUtils.isEmpty(mFollowTag)) {
                                kindname = mFollowTag;
                            } else if (mBeanFollow instanceof CarInfoZbBean) {
                                kindname = "外地相同";
                            } else {
                                kindname = "普通车源";
                            }
                            StatisticsUtil.usc_2sc_list_share_click(getContext(), mBeanFollow.infoid, mBeanFollow.dealerid, kindname, mBeanFollow.curPosition, true);
                        }
                    });
                }
            }
        }
    }

    /**
     * Adds a tagged copy of the follow icon to the root layout at the icon's screen y minus dp_22
     * and slides it upward for 500 ms. Its final top is y - animY = dp_10, near the top of
     * mRlView. For example, with y = 734 px and dp_10 = 30 px, animY is 704 and the view ends 30
     * px down. It stays INVISIBLE until the animation starts.
     */
    private void addFollowAnim(final boolean isRefreshFollowCount) {
        if (mBeanFollow != null && mTvFollowCount != null && mIvFollow != null) {
            int[] location = new int[2];
            mIvFollow.getLocationOnScreen(location);
            final int y = location[1] - getResources().getDimensionPixelOffset(R.dimen.dp_22);
            mIvAnimFollow = new ImageView(getContext());
            mIvAnimFollow.setTag("anim_follow");
            mIvAnimFollow.setImageResource(R.drawable.carlist_btn_follow_o);
            RelativeLayout.LayoutParams animFollowParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            animFollowParams.topMargin = y;
            animFollowParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dp_20);
            animFollowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            mRlView.addView(mIvAnimFollow, animFollowParams);
            mIvAnimFollow.setVisibility(View.INVISIBLE);
            int animY = y - getResources().getDimensionPixelOffset(R.dimen.dp_10);
            ViewPropertyAnimator animator = mIvAnimFollow.animate();
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    mIvAnimFollow.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    removeAnimView();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    removeAnimView();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }

                // Removes every child tagged "anim_follow", not just this one, so leftovers from
                // taps cut short are also cleared. Views are collected first because removing
                // while indexing would shift the children.
                private void removeAnimView() {
                    if (mRlView != null) {
                        List<View>views = new ArrayList<>();
                        int size = mRlView.getChildCount();
                        for (int i = 0; i < size; i++) {
                            View view = mRlView.getChildAt(i);
                            if (view != null && view.getTag() != null && "anim_follow".equals(view.getTag().toString())) {
                                views.add(view);
                            }
                        }
                        if (!views.isEmpty()) {
                            for (View view : views) {
                                mRlView.removeView(view);
                            }
                        }
                    }
                    // The count is refreshed here so the badge changes as the icon arrives, not
                    // when the request returns.
                    if (isRefreshFollowCount) {
                        refreshFollowCount();
                    }
                }
            });
            animator.translationY(-animY).setDuration(500).start();
        }
    }

    /**
     * The badge is capped at "99", so a count of 120 still shows 99.
     */
    private void refreshFollowCount() {
        if (mTvFollowCount != null) {
            mTvFollowCount.setText(mFollowCount > 99 ? "99" : String.valueOf(mFollowCount));
        }
    }

    @Override
    public void onFxsjShopClick(FXSJInfoBean.DealerBean bean, int position) {
        log(String.format("onFxsjShopClick[%d]", position), bean);
        if (CommonUtil.notEmpty(bean)) {
            RouterUtil.openSchemeActivity(getContext(), bean.url);
        }
    }

    @Override
    public void onFxsjCarItemClick(FXSJInfoBean.CarBean bean, int shopPosition, int carPosition) {
        log(String.format("onFxsjCarItemClick[%d,%d]",shopPosition,carPosition), bean);
        if (CommonUtil.notEmpty(bean)) {
            RouterUtil.openSchemeActivity(getContext(), bean.url);
            StatisticsUtil.usc_2sc_list_carlist_click(getContext(), mFilterBuilder, "诚信联盟直营店车源", bean, carPosition + 1, shopPosition + 1);
        }
    }

    /**
     * Acts as a tap on the nationwide service tab: it moves the tab bar to that item, then runs
     * the usual service click. It does nothing until the tab bar has found that tab.
     */
    @Override
    public void onQggAllClick() {
        log("onQggAllClick", null);
        //点击了全国购全部点击，等效于点了全国购服务筛选
        if (mServiceTabBar != null && mServiceTabBar.qggPostion >= 0 && mServiceTabBar.qggFilterBean != null) {
            mServiceTabBar.goAggItem();
            onServiceItemClick(mServiceTabBar.qggPostion, mServiceTabBar.qggFilterBean);
        }
    }

    @Override
    public void onQggItemClick(CarInfoBean bean, int position) {
        log(String.format("onQggItemClick[%s]", position), bean);
        RouterUtil.openSchemeActivity(getContext(), bean.url);
        StatisticsUtil.usc_2sc_list_carlist_click(getContext(), mFilterBuilder, "全国购", bean, position + 1);
    }

    @Override
    public void onQxkItemClick(CarInfoQxkBean.QxkBean bean, int position) {
        log(String.format("onQxkItemClick[%s]", position), bean);
        if (CommonUtil.notEmpty(bean)) {
            RouterUtil.openSchemeActivity(getContext(), bean.url);
            StatisticsUtil.usc_2sc_list_carlist_click(getContext(), mFilterBuilder, "抢先开", null, position + 1);
        }
    }

    @Override
    public void onCxlmClick(CarInfoBean bean, int position) {
        log(String.format("onCxlmClick[%s]", position), bean);
        if (CommonUtil.notEmpty(bean)) {
            RouterUtil.openSchemeActivity(getContext(), bean.url);
            StatisticsUtil.usc_2sc_list_carlist_click(getContext(), mFilterBuilder, "诚信联盟三车", bean, position + 1);
        }
    }

    /**
     * Clears every condition but puts the current service tab back, so clearing filters does not
     * also leave the service tab selected without its condition.
     */
    @Override
    public void onFilterSelclearAll() {//清除所有的筛选
        log("onFilterSelclearAll", null);
        mFilterBuilder.clear();
        if (!isAllService(mPreServiceBean)) {
            mFilterBuilder.upateSearchRadio(mPreServiceBean);
        }
        onRefresh();
    }

    @Override
    public void onFilterSelclear(FilterBean bean) {
        log("onFilterSelclear", bean);
        mFilterBuilder.clear(bean);
        onRefresh();
    }

    /**
     * Switches the nearby section to the tapped tab. It does nothing before the tabs have loaded.
     */
    @Override
    public void onItemAroundClick(AroundCarTabBean tabBean) {
        log("onItemAroundClick", tabBean);
        if (mTabBeans != null && tabBean != null) {
            initAroundCars(tabBean.tabid);
        }
    }

    @Override
    public void onShopEnterClick(CarListShopBean bean, int position) {
        log(String.format("onShopEnterClick[%s]", position), bean);
        if (CommonUtil.notEmpty(bean)) {
            RouterUtil.openSchemeActivity(getContext(), bean.url);
            StatisticsUtil.usc_2sc_list_shoplist_click(getContext(), 2, bean.dealerid, position + 1, 0, 0);
        }
    }

    @Override
    public void onShopCarItemClick(CarInfoBean bean, int carPos, int dealerId, int dealerPos) {
        log(String.format("onShopCarItemClick:carPos[%s],dealerId[%s],dealerPos", carPos, dealerId, dealerPos), bean);
        if (CommonUtil.notEmpty(bean)) {
            RouterUtil.openSchemeActivity(getContext(), bean.url);
            StatisticsUtil.usc_2sc_list_shoplist_click(getContext(), 1, dealerId, dealerPos + 1, bean.infoid, carPos + 1);
        }
    }

    /**
     * True only when the response is non-empty and its result is not empty. Both refresh callbacks
     * and onMoreCar use it to choose between showing data and showing the empty state.
     */
    private boolean checkCarResult(ResponseBean<CarInfoListBean> response) {
        return !CommonUtil.notEmpty(response) || response.isEmptyResult() ? false : true;
    }

    /**
     * Clears the previous inserted blocks and lowers the completion flag before asking. The
     * callback only stores the blocks and raises the flag; the merge itself happens on the next
     * timer tick or in setRefreshData.
     */
    private void initOtherData() {
        log("onRefresh[initOtherData]", "start");
        isReqOtherDataComplete = false;
        mCarListAdapter.setQxkBeans(null);
        mCarListAdapter.setFXSJBeans(null);
        PluginUsedCarUtils.getCarListModel().reqSearchOtherData(getContext(), mFilterBuilder, new PluginCarListModel.OnSearchOtherCallback() {
            @Override
            public void complete(CarInfoQxkBean carInfoQxkBean, FXSJInfoBean fxsjInfoBean) {
                mCarListAdapter.setQxkBeans(carInfoQxkBean);
                mCarListAdapter.setFXSJBeans(fxsjInfoBean);
                log("onRefresh[initOtherData]", "success");
                isReqOtherDataComplete = true;
            }
        });
    }

    /**
     * Cancels and drops the timer so onTick and onFinish cannot run setRefreshData after
     * destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        PluginBrandUtil.getInstance().setPluginBrandListener(null);
    }

    /**
     * A configured value of 0 falls back to 500 ms. Any other value, negative included, is used as
     * it is.
     */
    private long getListPageMergeTimedOut() {
        long listPageMergeTimedOut = OnlineConfigUtil.getListPageMergeTimedOut(getContext());
        if (listPageMergeTimedOut == 0) {
            listPageMergeTimedOut = 500;
        }
        return listPageMergeTimedOut;
    }

    // 等待列表数据与插入数据一起刷新，超时后不再等待插入数据
    private CountDownTimer mCountDownTimer;

    /**
     * Built in onCreate, once the fragment has a context, so that the online config's wait is
     * read.
     */
    private CountDownTimer newCountDownTimer() {
        // Ticks every 2 ms, so onTick works as a poll. A tick merges as soon as both the inserted
        // blocks and the list are present. onFinish marks the wait as over, stops the pull
        // indicator and shows the list with whatever inserted data has arrived.
        return new CountDownTimer(getListPageMergeTimedOut(), 2) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick lowers the timeout flag, so a value left true from the previous cycle
                // is cleared once the restarted countdown ticks.
                isRefreshTimerComplete = false;
                log("onRefresh[倒计时]", "onTick millisUntilFinished：" + millisUntilFinished);
                if (isReqOtherDataComplete && mRefreshListData != null) {
                    setRefreshData(false);
                    log("onRefresh[倒计时]", "onTick-插入数据和列表数据都回来了");
                }
            }

            @Override
            public void onFinish() {
                if (getActivity() != null) {
                    isRefreshTimerComplete = true;
                    log("onRefresh[倒计时]", "onFinish");
                    if (mRefreshRecyclerView.mPtrLayout != null) {
                        mRefreshRecyclerView.mPtrLayout.refreshComplete();
                    }
                    setRefreshData(false);
                }
            }
        };
    }

    /**
     * Lets setRefreshData fill the adapter once per cycle. onRefresh lowers it, and the first
     * successful merge raises it.
     */
    private boolean isRefreshComplete = false;
    private boolean isRefreshTimerComplete = false;
    private boolean isReqOtherDataComplete = false;
    /**
     * Counts refresh cycles. A list answer whose cycle is no longer the latest is ignored, so a
     * slow answer to an earlier filter never fills the current cycle.
     */
    private int mRefreshSeq = 0;

    /**
     * isReqDataComplete is true when the list answer calls this and false when the timer does. A
     * list answer shows at once if the inserted blocks are in or the wait is over; otherwise it
     * waits for a tick. A timer call shows once the wait is over, or once both answers are in.
     * Example: list at 200 ms, blocks at 350 ms, wait 500 ms, and the tick near 350 ms merges
     * both. If the blocks never come, onFinish shows the list alone at 500 ms.
     */
    private void setRefreshData(boolean isReqDataComplete) {
        if (getActivity() != null && mRefreshRecyclerView != null && mCarListAdapter != null) {
            log("onRefresh[setRefreshData]", "____列表数据->" + (mRefreshListData != null ? "有数据" : "无数据"));
            log("onRefresh[setRefreshData]", "____列表数据*请求->" + (isReqDataComplete ? "完成" : "未完成"));
            log("onRefresh[setRefreshData]", "____插入数据*请求->" + (isReqOtherDataComplete ? "完成" : "未完成"));
            boolean refreshUI = false;
            if (isReqDataComplete) {
                refreshUI = true;
                if (!isReqOtherDataComplete && !isRefreshTimerComplete) {
                    refreshUI = false;
                }
            } else {
                if (isRefreshTimerComplete) {
                    refreshUI = true;
                } else if (isReqOtherDataComplete && mRefreshListData != null) {
                    refreshUI = true;
                }
            }
            if (refreshUI) {
                // A merge needs list data. A timeout with no list yet logs and waits for
                // onSuccess, which then sees the raised timeout flag.
                if (!isRefreshComplete && mRefreshListData != null) {
                    isRefreshComplete = true;
                    // The timer is cancelled before filling so no later tick or finish repeats the
                    // merge.
                    cancelCountDownTimer();
                    // The third argument tells the adapter whether more pages exist. For example,
                    // page 1 of 3 gives true, and page 3 of 3 gives false.
                    mCarListAdapter.setData(mRefreshListData, true, mPageIndex < mPageCount);
                    mTimeRecordUtil.httpRequestCompleteInitSuccess(true);
                    log("onRefresh[setRefreshData]", "刷新页面");
                    mRefreshRecyclerView.showToast(String.format("共找到%s辆车", mRefreshListData.totalcount));
                    mServiceTabBar.setData(mRefreshListData.service, mFilterBuilder);
                    initAroundTabs();
                    // The cached collection set is cleared before re-querying, so ids from an
                    // earlier filter cannot mark cars in this list.
                    PluginUsedCarUtils.getCarListModel().clearCollection();
                    initCollectionStatusByIds(mRefreshListData);
                } else {
                    log("onRefresh[setRefreshData]", "列表数据未回来");
                }
            } else {
                log("onRefresh[setRefreshData]", "等待下次刷新");
            }
        }
    }

    /**
     * Bumps the cycle counter first, so callbacks from earlier searches drop out. Paging is reset
     * to page 1 with zeros, so "has more" stays false until an answer sets it. Shop searches hide
     * the filter bar and take the direct path with no timer and no inserted blocks.
     */
    @Override
    public void onRefresh() {
        mRefreshSeq++;
        mTimeRecordUtil.httpRequestStart();
        setPageProperty(1, 0, 0, 0);
        if (mFilterBuilder != null && mFilterBuilder.existShop()) {
            mFilterBarView.setVisibility(View.GONE);
            onReqShop();
        } else {
            mFilterBarView.setVisibility(View.VISIBLE);
            if (mPopupSortView == null) {
                mPopupSortView = new FilterBarPopupSortView(getContext());
            }
            mFilterBarView.setSrotTitle(mPopupSortView.getSortTitle(mFilterBuilder.mSort));
            mRefreshListData = null;
            isReqOtherDataComplete = false;
            isRefreshComplete = false;
            // Cancelling before start makes a countdown that is still running start over from the
            // full wait.
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
                mCountDownTimer.start();
            }
            // The cycle number is captured for the callbacks. An answer from an earlier cycle
            // returns before touching state or the timer.
            final int refreshSeq = mRefreshSeq;
            PluginUsedCarUtils.getCarListModel().reqSearch(getContext(), mFilterBuilder, mPageIndex, PAGE_ITEM_SIZE,
                    new PluginBaseModel.OnModelRequestCallback<CarInfoListBean>() {
                        @Override
                        public void onSuccess(ResponseBean<CarInfoListBean> response) {
                            if (refreshSeq != mRefreshSeq) {
                                return;
                            }
                            mTimeRecordUtil.httpRequestEnd();
                            // An empty answer shows the empty state at once without cancelling the
                            // timer. Its later ticks find no list data and change nothing.
                            if (checkCarResult(response)) {
                                mRefreshListData = response.result;
                                setPageProperty(mRefreshListData.pageindex, mRefreshListData.pagesize, mRefreshListData.pagecount, mRefreshListData.totalcount);
                                setRefreshData(true);
                                log("onRefresh[onSuccess]", mRefreshListData);
                            } else {
                                mCarListAdapter.setData(null, false, false);
                                log("onRefresh[onSuccess]", "无数据");
                            }
                        }

                        @Override
                        public void onFailure(UCError error) {
                            if (refreshSeq != mRefreshSeq) {
                                return;
                            }
                            mTimeRecordUtil.httpRequestEnd();
                            log("onRefresh[onFailure]", error);
                            // A failure cancels the timer so it does not stop the pull indicator
                            // or try a merge with no data.
                            cancelCountDownTimer();
                            mCarListAdapter.setData(null, false, false);
                            mTimeRecordUtil.httpRequestCompleteInitSuccess(false);
                        }
                    });
            // Sent after the list request, so both requests are in flight together and the timer
            // decides how long the list waits for this one.
            initOtherData();
        }
    }

    /**
     * Shows the shop answer straight away without waiting for inserted blocks. It uses the counter
     * onRefresh has already bumped, so a newer refresh makes this answer stale.
     */
    public void onReqShop() {
        mTimeRecordUtil.httpRequestStart();
        final int refreshSeq = mRefreshSeq;
        PluginUsedCarUtils.getCarListModel().reqSearch(getContext(), mFilterBuilder, mPageIndex, PAGE_ITEM_SIZE,
                new PluginBaseModel.OnModelRequestCallback<CarInfoListBean>() {
                    @Override
                    public void onSuccess(ResponseBean<CarInfoListBean> response) {
                        if (refreshSeq != mRefreshSeq) {
                            return;
                        }
                        mTimeRecordUtil.httpRequestEnd();
                        if (checkCarResult(response)) {
                            mRefreshListData = response.result;
                            setPageProperty(mRefreshListData.pageindex, mRefreshListData.pagesize, mRefreshListData.pagecount, mRefreshListData.totalcount);
                            mCarListAdapter.setData(mRefreshListData, true, mPageIndex < mPageCount);
                            mTimeRecordUtil.httpRequestCompleteInitSuccess(true);
                            log("onReqShop[setRefreshData]", "刷新页面");
                            mServiceTabBar.setData(mRefreshListData.service, mFilterBuilder);
                            log("onReqShop[onSuccess]", mRefreshListData);
                        } else {
                            mCarListAdapter.setData(null, false, false);
                            log("onReqShop[onSuccess]", "无数据");
                        }
                    }

                    @Override
                    public void onFailure(UCError error) {
                        if (refreshSeq != mRefreshSeq) {
                            return;
                        }
                        mTimeRecordUtil.httpRequestEnd();
                        log("onReqShop[onFailure]", error);
                        cancelCountDownTimer();
                        mCarListAdapter.setData(null, false, false);
                        mTimeRecordUtil.httpRequestCompleteInitSuccess(false);
                    }
                });
    }

    private void cancelCountDownTimer() {
        log("onRefresh[cancelCountDownTimer]", "取消倒计时");
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * The page is incremented before the request and rolled back on an empty answer or a failure,
     * so the same page is asked for next time. setDataMore is called with null in those cases so
     * the adapter can end its loading state.
     */
    private void onMoreCar() {
        mPageIndex++;
        PluginUsedCarUtils.getCarListModel().reqSearch(getContext(), mFilterBuilder, mPageIndex, PAGE_ITEM_SIZE,
                new PluginBaseModel.OnModelRequestCallback<CarInfoListBean>() {
                    @Override
                    public void onSuccess(ResponseBean<CarInfoListBean> response) {
                        CarInfoListBean listBean = null;
                        if (checkCarResult(response)) {
                            listBean = response.result;
                            setPageProperty(response.result.pageindex, response.result.pagesize, response.result.pagecount, response.result.totalcount);
                        } else {
                            mPageIndex--;
                        }
                        log("onMoreCar[success]", listBean);
                        mCarListAdapter.setDataMore(listBean, mPageIndex < mPageCount);
                        // Nearby tabs and collection states apply only outside shop mode.
                        // initAroundTabs acts only once this page is the last.
                        if (mFilterBuilder != null && !mFilterBuilder.existShop()) {
                            initAroundTabs();
                            initCollectionStatusByIds(listBean);
                        }
                    }

                    @Override
                    public void onFailure(UCError error) {
                        log("onMoreCar[onFailure]", error);
                        mPageIndex--;
                        mCarListAdapter.setDataMore(null, mPageIndex < mPageCount);
                    }
                });
    }

    /**
     * Loads the nearby tabs only when the last page has been reached. The selected tab defaults to
     * id 4 unless a tab has isselect == 1; with several marked, the last one wins.
     */
    private void initAroundTabs() {
        if (mPageIndex >= mPageCount) {
            // Cleared before asking, so an empty or failed answer leaves no tabs and
            // onItemAroundClick ignores taps.
            mTabBeans = null;
            PluginUsedCarUtils.getCarListModel().reqPeripherytabs(getContext(), mFilterBuilder, new PluginBaseModel.OnModelRequestCallback<BaseListBean<AroundCarTabBean>>() {
                @Override
                public void onSuccess(ResponseBean<BaseListBean<AroundCarTabBean>> response) {
                    if (response != null && !response.isEmptyResult()) {
                        if (CommonUtil.notEmpty(response.result.list)) {
                            mTabBeans = response.result.list;
                        }
                    }
                    log("initAroundTabs[success]", mTabBeans);
                    if (mTabBeans != null) {
                        int tabId = 4;
                        for (AroundCarTabBean tabBean : mTabBeans) {
                            if (tabBean != null && tabBean.isselect == 1) {
                                tabId = tabBean.tabid;
                            }
                        }
                        initAroundCars(tabId);
                    }
                }

                @Override
                public void onFailure(UCError error) {
                    log("initAroundTabs[onFailure]", error);
                }
            });
        }
    }

    /**
     * Marks only the matching tab as selected. A tab that already has cars is shown from its
     * cache; otherwise the cars are fetched and stored in every tab with that id, so switching
     * back needs no new request.
     */
    private void initAroundCars(final int tabId) {
        if (mTabBeans != null) {
            AroundCarTabBean tabBean = null;
            for (AroundCarTabBean bean : mTabBeans) {
                if (bean != null && bean.tabid == tabId) {
                    tabBean = bean;
                    bean.isselect = 1;
                } else {
                    bean.isselect = 0;
                }
            }
            if (tabBean != null && CommonUtil.notEmpty(tabBean.list)) {
                log("initAroundCars[取缓存]", tabBean);
                mCarListAdapter.setAroundData(tabBean.list, mTabBeans);
            } else {
                PluginUsedCarUtils.getCarListModel().reqPeripherycars(getContext(), mFilterBuilder, tabId, new PluginBaseModel.OnModelRequestCallback<BaseListBean<CarInfoZbBean>>() {
                    @Override
                    public void onSuccess(ResponseBean<BaseListBean<CarInfoZbBean>> response) {
                        List<CarInfoZbBean> beans = null;
                        if (response != null && !response.isEmptyResult()) {
                            if (response.result.list != null) {
                                beans = response.result.list;
                                if (mTabBeans != null) {
                                    for (AroundCarTabBean bean : mTabBeans) {
                                        if (bean != null && bean.tabid == tabId) {
                                            bean.list = beans;
                                        }
                                    }
                                }
                            }
                        }
                        log("initAroundCars[success]", beans);
                        mCarListAdapter.setAroundData(beans, mTabBeans);
                        initCollectionStatusByIds(beans);
                    }

                    @Override
                    public void onFailure(UCError error) {
                        log("initAroundCars[onFailure]", error);
                        // On failure the adapter gets null for both the cars and the tabs, while
                        // mTabBeans keeps its tabs for later taps.
                        mCarListAdapter.setAroundData(null, null);
                    }
                });
            }
        }
    }

    /**
     * Asks for the count only when logged in. mFollowChanges is copied first: if an add or removal
     * is confirmed while the request is out, the answer may predate it, so the count is asked for
     * again instead of stored.
     */
    private void initFollowCount() {
        if (!UserUtil.noLogined()) {
            final int changes = mFollowChanges;
            PluginUsedCarUtils.getCarListModel().reqCollectionCount(getContext(), new PluginBaseModel.OnCompleteCallback<Integer>() {
                @Override
                public void complete(Integer result) {
                    if (changes != mFollowChanges) {
                        initFollowCount();
                        return;
                    }
                    if (mTvFollowCount != null) {
                        if (result != null) {
                            mFollowCount = result;
                            refreshFollowCount();
                        }
                    }
                }
            });
        }
    }

    /**
     * Request codes for the more-filter screen (100), a login started from the follow button (101)
     * and a login started from a car's follow icon (102).
     */
    private final int requesCode_filter_activity = 100;
    final int requesCode_login_follow = 101;
    private final int requesCode_login_caritem_follow = 102;
    /**
     * The login code still waiting to be handled, read by the API-21-and-below resume path. It
     * goes back to 0 once a login has been handled.
     */
    int requesCode_onLoginActivityResult = 0;

    /**
     * After login, a follow-button login opens the wishlist screen, and either kind reloads the
     * count. Collection states are re-queried for every CarInfoBean in the adapter. For a car-icon
     * login the pending car is then finished: if it was already on the wishlist only the animation
     * plays, and otherwise the add request is sent. With an empty adapter that continuation does
     * not run.
     */
    private void loginSuccessInitFollow(final boolean isCarItem) {
        if (!isCarItem) {
            goFollow();
        }
        initFollowCount();
        requesCode_onLoginActivityResult = 0;
        if (mCarListAdapter != null && CommonUtil.notEmpty(mCarListAdapter.getDatas())) {
            PluginUsedCarUtils.getCarListModel().clearCollection();
            List<CarInfoBean> list = new ArrayList<>();
            for (RefreshRecyclerItemType data : mCarListAdapter.getDatas()) {
                if (data != null && data instanceof CarInfoBean) {
                    list.add((CarInfoBean) data);
                }
            }
            initCollectionStatusByIds(list, new PluginBaseModel.OnCompleteCallback<Boolean>() {
                @Override
                public void complete(Boolean result) {
                    if (isCarItem) {
                        if (mBeanFollow != null) {
                            boolean isFollow = PluginUsedCarUtils.getCarListModel().isCollection(mBeanFollow.infoid);
                            if (isFollow) {
                                addFollowAnim(true);
                            } else {
                                initCarItemFollow();
                            }

                        }
                    }
                }
            });
        }
    }

    /**
     * Gathers the ordinary, ad, inserted-recommendation and nationwide beans of one page into one
     * list, so their follow states are asked for in one request.
     */
    private void initCollectionStatusByIds(CarInfoListBean listBeans) {
        if (!CommonUtil.isEmpty(listBeans)) {
            List<CarInfoBean> beans = new ArrayList<>();
            if (CommonUtil.notEmpty(listBeans.carlist)) {//普通车源
                beans.addAll(listBeans.carlist);
            }
            if (CommonUtil.notEmpty(listBeans.cpclist)) {//广告
                beans.addAll(listBeans.cpclist);
            }
            if (CommonUtil.notEmpty(listBeans.recommendlist)) {//插入的诚信联盟三车
                beans.addAll(listBeans.recommendlist);
            }
            if (CommonUtil.notEmpty(listBeans.quanguogou) && CommonUtil.notEmpty(listBeans.quanguogou.list)) {//全国购
                beans.addAll(listBeans.quanguogou.list);
            }
            initCollectionStatusByIds(beans);
        }
    }

    private void initCollectionStatusByIds(List<? extends CarInfoBean> beans) {
        initCollectionStatusByIds(beans, null);
    }

    /**
     * Does nothing when logged out, and the listener is then not called either. The adapter is
     * redrawn only when the model reports success, but the listener gets the result either way.
     */
    private void initCollectionStatusByIds(List<? extends CarInfoBean> beans, final PluginBaseModel.OnCompleteCallback<Boolean> listener) {
        if (!UserUtil.noLogined()) {
            PluginUsedCarUtils.getCarListModel().initCollectionStatusByIds(getContext(), beans, new PluginBaseModel.OnCompleteCallback<Boolean>() {
                @Override
                public void complete(Boolean result) {
                    if (result) {
                        if (mCarListAdapter != null) {
                            mCarListAdapter.notifyDataSetChanged();
                        }
                    }
                    if (listener != null) {
                        listener.complete(result);
                    }
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * A more-filter result is copied into the existing builder (selections, titles, brand and
     * sort), so the adapter and tab bar keep the instance they hold. Refresh runs even when the
     * builder is null. Any other request code, or a filter result without data, goes to the login
     * handler.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == requesCode_filter_activity && data != null && data.hasExtra("FilterBuilder")) { //筛选 返回
            FilterBuilder builder = (FilterBuilder) data.getSerializableExtra("FilterBuilder");
            if (mFilterBuilder != null) {
                mFilterBuilder.setNewData(builder.getSelMap(), builder.getSelTitles());
                mFilterBuilder.setBrand(builder.mBranchBean, builder.mSeriesBean, builder.mSpecResultBean);
                mFilterBuilder.mSort = builder.mSort;
                log("onActivityResult[selMap]", mFilterBuilder.getSelMap());
                log("onActivityResult[cacheMap]", mFilterBuilder.getSelTitles());
            }
            onRefresh();
        } else {
            onLoginActivityResult(requestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Acts only if the user is now logged in. A canceled login leaves the stored code as it is,
     * and other codes are ignored.
     */
    private void onLoginActivityResult(int requestCode) {
        if (UserUtil.isLogined()) {
            if (requestCode == requesCode_login_follow) { //获取一下当前用户所有的收藏车源
                loginSuccessInitFollow(false);
            } else if (requestCode == requesCode_login_caritem_follow) {
                UCToastUtil.show("登录成功，可以将心仪的车源加入心愿单啦");
                loginSuccessInitFollow(true);
            }

        }
    }


    public void showPopupView(View view) {
        if (mFilterPopupView != null && view != null) {
            mFilterPopupView.show(view);
        }
    }

    public void hidePopupView(CustomPopupView.FinishListener finishListener) {
        if (mFilterPopupView != null) {
            mFilterPopupView.hide(finishListener);
        }
    }

    /**
     * Argument order is index, size, count, rows, while the list bean is read as pageindex,
     * pagesize, pagecount, totalcount in the same order.
     */
    private void setPageProperty(int pageIndex, int pageSize, int pageCount, int rowCount) {
        mPageIndex = pageIndex;
        mPageSize = pageSize;
        mPageCount = pageCount;
        mRowCount = rowCount;
        log("setPageProperty", String.format("RowCount:%s PageCount:%s PageIndex:%s PageSize:%s", mRowCount, mPageCount, mPageIndex, mPageSize));
    }

    /**
     * Sends every message under the fragment's simple class name as the tag.
     */
    final void log(String key, Object msg) {
        LogUtil.log(tag, key, msg);
    }

}
