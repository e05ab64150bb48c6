/*
 * Shows a recommendation tab as one RecyclerView whose adapter is filled by three separate
 * requests (CXLM business, YWFQ and recommend data), all started from onRefresh after the view is
 * created and again when the city changes. Each callback keeps its last good result in a field
 * and, on failure, gives that cached value (null if none) back to the adapter. The fragment is the
 * adapter's listener: click callbacks open the item's scheme URL through RouterUtil, and series
 * clicks also report statistics. onCreate, onCreateView and onResume first build AspectJ join
 * points for the visit tracer and UI injector, and the real view setup runs in onCreateViewBody
 * through OnCreateViewClosure.
 */
package com.calbedor.plugin.usedcarhome.home.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.UCBaseFragment;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.bean.ResponseBean;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.home.adapter.HomeRecommendListAdapter;
import com.calbedor.plugin.usedcarhome.home.bean.HomeCxlmBusinessResultBean;
import com.calbedor.plugin.usedcarhome.home.bean.HomeRecommendResultBean;
import com.calbedor.plugin.usedcarhome.home.bean.HomeRecommendYwfqResultBean;
import com.calbedor.plugin.usedcarhome.home.bean.RecommendArticleListBean;
import com.calbedor.plugin.usedcarhome.home.bean.RecommendSeriesListBean;
import com.calbedor.plugin.usedcarhome.home.listener.OnRecommendListListener;
import com.calbedor.plugin.usedcarhome.model.PluginBaseModel;
import com.calbedor.plugin.usedcarhome.model.db.PreferenceHelper;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.LogUtil;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;
import com.calbedor.uianalysis.AHUIInjector;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 为你推荐列表Fragment
 */

public class HomeRecommendListFragment extends UCBaseFragment implements OnRecommendListListener {
    /**
     * Static join point descriptors, filled once by initJoinPoints and reused by every call of the
     * matching lifecycle method to build its JoinPoint.
     */
    private static JoinPoint.StaticPart onCreatePart = null;
    private static JoinPoint.StaticPart onCreateViewPart = null;
    private static JoinPoint.StaticPart onResumePart = null;
    private static final String tag = HomeRecommendListFragment.class.getSimpleName();
    private RecyclerView mRvHomeRecommendList;
    private HomeRecommendListAdapter mHomeRecommendListAdapter;
    /**
     * Created in onCreateViewBody, closed in onDestroyView and handed out through
     * getPreferenceHelper.
     */
    private PreferenceHelper mPrefHelper = null;
    /**
     * These three fields hold the last successful result of each request; they stay null until one
     * succeeds and are passed to the adapter again when a later request fails.
     */
    private HomeCxlmBusinessResultBean mBusinessResultBean;
    private List<HomeRecommendYwfqResultBean.YwfqBean> mYwfqBeans;
    private HomeRecommendResultBean mHomeRecommendResultBean;
    /**
     * True until the first onViewCreated; decides whether the tab-show event is sent from
     * onViewCreated or from setUserVisibleHint.
     */
    private boolean mIsFirstEnter = true;

    static {
        // Runs once when the class loads, so the static parts exist before any lifecycle method
        // builds a join point from them.
        initJoinPoints();
    }

    /**
     * AspectJ join point descriptions for the traced lifecycle methods
     */
    private static void initJoinPoints() {
        // Each makeSJP call pairs the method-execution kind with a signature made of modifiers,
        // method name, declaring type, parameter types, parameter names, exceptions and return
        // type.
        Factory factory = new Factory("HomeRecommendListFragment.java", HomeRecommendListFragment.class);
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate",
                "com.calbedor.plugin.usedcarhome.home.tab.HomeRecommendListFragment", "android.os.Bundle",
                "savedInstanceState", "", "void"), 53);
        onCreateViewPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.calbedor.plugin.usedcarhome.home.tab.HomeRecommendListFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 58);
        onResumePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume",
                "com.calbedor.plugin.usedcarhome.home.tab.HomeRecommendListFragment", "", "", "", "void"), 88);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
        // The tracer is told of the creation before the base class runs.
        VisitPathTracer.aspectOf().onFragmentCreateBefore(point);
        super.onCreate(savedInstanceState);
    }

    /**
     * onCreateView body, run by AHUIInjector's around advice through OnCreateViewClosure
     */
    static final View onCreateViewBody(HomeRecommendListFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        // Every field set here belongs to the fragment passed in, because the method is static;
        // until it runs mHomeRecommendListAdapter is null and the request callbacks leave the
        // adapter alone.
        View root = inflater.inflate(R.layout.fragment_recommend_list, null);
        fragment.mRvHomeRecommendList = (RecyclerView) root.findViewById(R.id.rv_home_recommend_list);
        fragment.mRvHomeRecommendList.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        fragment.mPrefHelper = new PreferenceHelper(fragment.getContext());
        fragment.mHomeRecommendListAdapter = new HomeRecommendListAdapter(fragment.getContext());
        // Routes the adapter's listener calls to this fragment's OnRecommendListListener methods.
        fragment.mHomeRecommendListAdapter.setHomeRecommendListListener(fragment);
        fragment.mRvHomeRecommendList.setAdapter(fragment.mHomeRecommendListAdapter);

        return root;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same arguments go into the join point and into the closure state, and the state
        // order (fragment, inflater, container, bundle, join point) must match the indexes
        // OnCreateViewClosure reads.
        JoinPoint point = Factory.makeJP(onCreateViewPart, this, this, new Object[]{inflater, container, savedInstanceState});
        AHUIInjector injector = AHUIInjector.aspectOf();
        Object[] state = {this, inflater, container, savedInstanceState, point};
        // The injector's around advice returns the view; the closure calls onCreateViewBody when
        // it runs, so the View returned here is whatever the advice returns.
        return injector.aroundAllFragmentCreateView(new OnCreateViewClosure(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The first display is reported here once, if the tab is visible. setUserVisibleHint skips
        // the event until this flag is cleared, so the first show is not counted twice.
        if (mIsFirstEnter) {
            mIsFirstEnter = false;
            if (getUserVisibleHint()) {
                StatisticsUtil.usc_2sc_sy_tab_show(getContext(), "为你推荐");
            }
        }
        // Reloads all data each time the view is created, after the adapter exists.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skipped before the first onViewCreated so the first show is counted there; after that,
        // each switch to visible sends one event.
        if (isVisibleToUser && !mIsFirstEnter) {
            StatisticsUtil.usc_2sc_sy_tab_show(getContext(), "为你推荐");
        }
    }

    @Override
    public void onResume() {
        JoinPoint point = Factory.makeJP(onResumePart, this, this);
        VisitPathTracer.aspectOf().onFragmentResumeBefore(point);
        super.onResume();
        // Null before the view has been created; otherwise the history part is marked for refresh
        // and the list is redrawn on every resume.
        if (mHomeRecommendListAdapter != null) {
            mHomeRecommendListAdapter.setHistoryIsRefresh(true);
            mHomeRecommendListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        // Without a network nothing is cleared or requested, so the list already shown stays as it
        // is.
        if (NetUtil.CheckNetState()) {
            if (mHomeRecommendListAdapter != null) {
                // The adapter is emptied and its error type set before the three requests start,
                // so entries from the previous load are not mixed with the new responses.
                mHomeRecommendListAdapter.clearData();
                mHomeRecommendListAdapter.setErrorType(4);
            }
            /*** CXLM业务数据请求 */
            requestCXLMBusiness();
            /*** YWFQ数据请求 */
            requestYWFQ();
            /*** 为你推荐接口数据请求 */
            requestRecommendData();
        }
    }

    @Override
    public void onChangeCity(CityEntity cityInfor) {
        super.onChangeCity(cityInfor);
        onRefresh();
    }

    /**
     * CXLM业务数据请求
     */
    private void requestCXLMBusiness() {
        PluginUsedCarUtils.getHomeModel().requestRecommendCXLMBusiness(getContext(), new PluginBaseModel.OnModelRequestCallback<HomeCxlmBusinessResultBean>() {
            @Override
            public void onSuccess(final ResponseBean<HomeCxlmBusinessResultBean> response) {
                // Only a non-empty response with a non-null result and list is taken; otherwise
                // neither the cache field nor the adapter changes, and the field is also left
                // alone when the adapter is null.
                if (CommonUtil.notEmpty(response) && !response.isEmptyResult() && response.result != null && response.result.list != null) {
                    if (mHomeRecommendListAdapter != null) {
                        mBusinessResultBean = response.result;
                        mHomeRecommendListAdapter.setCXLMBusinessData(mBusinessResultBean);
                    }
                }
            }

            @Override
            public void onFailure(UCError error) {
                // Gives the adapter the last good CXLM result, or null if no request has succeeded
                // yet.
                if (mHomeRecommendListAdapter != null) {
                    mHomeRecommendListAdapter.setCXLMBusinessData(mBusinessResultBean);
                }
            }
        });
    }

    /***
     * YWFQ数据请求
     */
    private void requestYWFQ() {
        PluginUsedCarUtils.getHomeModel().requestRecommendYWFQ(getContext(), new PluginBaseModel.OnModelRequestCallback<HomeRecommendYwfqResultBean>() {
            @Override
            public void onSuccess(ResponseBean<HomeRecommendYwfqResultBean> response) {
                // Same acceptance rule as the CXLM request, but only the list is kept in the cache
                // field.
                if (CommonUtil.notEmpty(response) && !response.isEmptyResult() && response.result != null && response.result.list != null) {
                    if (mHomeRecommendListAdapter != null) {
                        mYwfqBeans = response.result.list;
                        mHomeRecommendListAdapter.setYWFQData(mYwfqBeans);
                    }
                }
            }

            @Override
            public void onFailure(UCError error) {
                if (mHomeRecommendListAdapter != null) {
                    // Gives the adapter the last good YWFQ list, or null if none has arrived.
                    mHomeRecommendListAdapter.setYWFQData(mYwfqBeans);
                }
            }
        });
    }

    /***
     * 为您推荐接口数据请求
     */
    private void requestRecommendData() {
        PluginUsedCarUtils.getHomeModel().requestRecommendData(getContext(), new PluginBaseModel.OnModelRequestCallback<HomeRecommendResultBean>() {
            @Override
            public void onSuccess(ResponseBean<HomeRecommendResultBean> response) {
                // Unlike the other two requests there is no list check: any non-null result is
                // accepted.
                if (CommonUtil.notEmpty(response) && !response.isEmptyResult() && response.result != null) {
                    if (mHomeRecommendListAdapter != null) {
                        mHomeRecommendResultBean = response.result;
                        mHomeRecommendListAdapter.setRecommendData(mHomeRecommendResultBean);
                    }
                }
            }

            @Override
            public void onFailure(UCError error) {
                if (mHomeRecommendListAdapter != null) {
                    mHomeRecommendListAdapter.setRecommendData(mHomeRecommendResultBean);
                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null if the view was never created.
        if (mPrefHelper != null) {
            mPrefHelper.closeDb();
        }
    }

    @Override
    public PreferenceHelper getPreferenceHelper() {
        return mPrefHelper;
    }

    @Override
    public void onCxlmDetailsClick(HomeCxlmBusinessResultBean bean) {
        log(String.format("onCxlmDetailsClick"), bean);
        // Each click is logged first; the target opens only when the bean has a non-empty URL,
        // otherwise nothing else happens.
        if (bean != null && !TextUtils.isEmpty(bean.url)) {
            RouterUtil.openSchemeActivity(getContext(), bean.url);
        }
    }

    @Override
    public void onCxlmItemClick(HomeCxlmBusinessResultBean.BusinessBean bean, int position) {
        log(String.format("onCxlmItemClick[%s]", position), bean);
        if (bean != null && !TextUtils.isEmpty(bean.jumpurl)) {
            RouterUtil.openSchemeActivity(getContext(), bean.jumpurl);
        }
    }

    @Override
    public void onArticleItemClick(RecommendArticleListBean.ArticleBean bean, int position) {
        log(String.format("onArticleItemClick[%s]", position), bean);
        if (bean != null && !TextUtils.isEmpty(bean.url)) {
            RouterUtil.openSchemeActivity(getContext(), bean.url);
        }
    }

    @Override
    public void onCarSeriesMoreClick(RecommendSeriesListBean bean) {
        log(String.format("onCarSeriesMoreClick"), bean);
        if (bean != null && !TextUtils.isEmpty(bean.url)) {
            RouterUtil.openSchemeActivity(getContext(), bean.url);
            if (bean != null) {
                // -1 and 0 fill the series id and position slots that the item click fills with
                // seriesid and pos + 1.
                StatisticsUtil.usc_2sc_sy_recom_series_click(getContext(), bean.pricetitle, -1, 0);
            }
        }
    }

    @Override
    public void onCarSeriesItemClick(RecommendSeriesListBean.SeriesBean bean, String pricekind, int pos) {
        log(String.format("onCarSeriesItemClick[%s]", pos), bean);
        if (bean != null && !TextUtils.isEmpty(bean.seriesurl)) {
            RouterUtil.openSchemeActivity(getContext(), bean.seriesurl);
            // Position is reported one-based, so pos 0 is sent as 1.
            StatisticsUtil.usc_2sc_sy_recom_series_click(getContext(), pricekind, bean.seriesid, pos + 1);
        }
    }

    @Override
    public View getScrollableView() {
        // Null until onCreateViewBody has run.
        return mRvHomeRecommendList != null ? mRvHomeRecommendList : null;
    }

    /**
     * The parameter named tag is the message label; the class tag field is passed ahead of it.
     */
    private void log(String tag, Object object) {
        LogUtil.log(HomeRecommendListFragment.tag, tag, object);
    }

}
