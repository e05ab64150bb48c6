/*
 * Shows the home page's recommended cars in a RecyclerView and reloads them when the filters or
 * the city change. setSearchParams, onChangeCity and onRefresh all lead to requestCarList, which
 * asks the home model using the current filter map. Its callback stores the result in mResultBean,
 * and refreshList posts the adapter update to the list's UI thread. onCreate and onCreateView pass
 * through tracing and UI aspects by way of prebuilt join points. The real view setup is in
 * createViewAroundBody, which must run before onViewCreated attaches the adapter. The fragment
 * also serves as the adapter's click listener: it opens scheme links for cars and the banner and
 * shows a level description dialog.
 */
package com.calbedor.plugin.usedcarhome.home.tab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.UCBaseFragment;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;
import com.calbedor.plugin.usedcarhome.bean.HomeCarLIstResultBean;
import com.calbedor.plugin.usedcarhome.bean.ResponseBean;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.carlist.LevelDescriptionView;
import com.calbedor.plugin.usedcarhome.home.adapter.HomeCarListAdapter;
import com.calbedor.plugin.usedcarhome.home.listener.OnHomeCarListListener;
import com.calbedor.plugin.usedcarhome.model.PluginBaseModel;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.LogUtil;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;
import com.calbedor.plugin.usedcarhome.utils.UCToastUtil;
import com.calbedor.uianalysis.AHUIInjector;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class HomeCarListFragment extends UCBaseFragment implements OnHomeCarListListener {
    // 织入切面用的连接点
    private static JoinPoint.StaticPart createJoinPoint = null;
    private static JoinPoint.StaticPart createViewJoinPoint = null;
    private static final String tag = HomeCarListFragment.class.getSimpleName();
    private RecyclerView mRvHomeCarList;
    private HomeCarListAdapter mHomeCarListAdapter;
    private LevelDescriptionView mLevelDescriptionView;

    /**
     * The fragment's own copy of the current filters; setSearchParams clears and refills it. The
     * same map object is passed to the request, the adapter and the statistics calls.
     */
    private Map<String, String> mSearchParams = new HashMap<>();
    private boolean isShowCountToast = true;

    /**
     * Last response payload, or null after an empty or failed response. refreshList reads it when
     * its posted task runs, not when the task is posted.
     */
    private HomeCarLIstResultBean mResultBean = null;
    /**
     * False from the moment a request starts until refreshList's posted task finishes, on success
     * and on error alike.
     */
    public boolean isPageLoadedSuccess = false;
    // 是否显示banner 的标记位
    public boolean mIsShowBanner = true;

    static {
        // Builds the static join points once, at class load, before any instance reaches onCreate
        // or onCreateView.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("HomeCarListFragment.java", HomeCarListFragment.class);
        // Each static part describes one method's signature (name, declaring type, parameter types
        // and names, return type) for the aspects to read.
        createJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreate", "com.calbedor.plugin.usedcarhome.home.tab.HomeCarListFragment",
                "android.os.Bundle", "savedInstanceState", "", "void"), 54);
        createViewJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onCreateView",
                "com.calbedor.plugin.usedcarhome.home.tab.HomeCarListFragment",
                "android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle",
                "inflater:container:savedInstanceState", "", "android.view.View"), 59);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The tracer is told before super.onCreate runs, with this fragment passed as both this
        // and target.
        JoinPoint point = Factory.makeJP(createJoinPoint, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onFragmentCreateBefore(point);
        super.onCreate(savedInstanceState);
    }

    /**
     * The real onCreateView body, reached through CreateViewClosure.run. It sets mRvHomeCarList,
     * which onViewCreated, refreshList and getScrollableView rely on. Inflating with a null root
     * means the layout root's own layout_ attributes are not applied.
     */
    static final View createViewAroundBody(HomeCarListFragment fragment, LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState, JoinPoint point) {
        View mView = inflater.inflate(R.layout.fragment_home_carlist, null);
        fragment.mRvHomeCarList = (RecyclerView) mView.findViewById(R.id.rv_home_car_list);
        fragment.mRvHomeCarList.setLayoutManager(new LinearLayoutManager(fragment.getContext()));
        return mView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(createViewJoinPoint, this, this, new Object[]{inflater, container, savedInstanceState});
        AHUIInjector injector = AHUIInjector.aspectOf();
        // The order here must match the indexes CreateViewClosure.run reads: fragment, inflater,
        // container, saved state, join point.
        Object[] state = {this, inflater, container, savedInstanceState, point};
        // Whatever the AHUIInjector around advice returns becomes the fragment's view.
        return injector.aroundAllFragmentCreateView(new CreateViewClosure(state).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mHomeCarListAdapter = new HomeCarListAdapter(getContext());
        // The fragment registers itself so car, banner and level description taps come back to it.
        mHomeCarListAdapter.setHomeCarListListener(this);
        mRvHomeCarList.setAdapter(mHomeCarListAdapter);
    }

    /**
     * A null or empty map clears all filters and turns the banner back on, while any entry hides
     * it; for example, {} sets mIsShowBanner to true.
     */
    public void setSearchParams(Map<String, String> searchParams, boolean isChange) {
        mSearchParams.clear();
        if (CommonUtil.notEmpty(searchParams)) {
            mSearchParams.putAll(searchParams);
        }

        //筛选后不显示Banner
        mIsShowBanner = !CommonUtil.notEmpty(searchParams);
        // The banner image stays hidden on later refreshes while any filter is set.
        onRefresh();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the change to visible is counted; hiding is not logged.
        if (isVisibleToUser) {
            StatisticsUtil.usc_2sc_sy_tab_show(getContext(), "精选车源");
        }
    }

    @Override
    public void onRefresh() {
        // Without network nothing is requested, and the list keeps whatever it last showed.
        if (NetUtil.CheckNetState()) {
            requestCarList();
        }
    }

    private void requestCarList() {
        log("onRefresh", mSearchParams);

        isPageLoadedSuccess = false;

        // Error type 4 is set only while the adapter holds no cars, so a list that already has
        // cars is not replaced during a reload.
        if (mHomeCarListAdapter != null && mHomeCarListAdapter.getCarCount() == 0) {
            mHomeCarListAdapter.setErrorType(4);
        }
        // params is mSearchParams itself, not a copy.
        Map<String, String> params = mSearchParams;
        PluginUsedCarUtils.getHomeModel().requestCarList(getContext(),params, new PluginBaseModel.OnModelRequestCallback<HomeCarLIstResultBean>() {
            @Override
            public void onSuccess(ResponseBean<HomeCarLIstResultBean> response) {
                // A null or empty response clears mResultBean, which makes refreshList set error
                // type 3 instead of showing the old list.
                if (!CommonUtil.notEmpty(response) || response.isEmptyResult()) {
                    mResultBean = null;
                    refreshList();
                    return;
                }
                mResultBean = response.result;
                refreshList();

                // Local and other-city cars are counted together: 8 in carlist and 4 in
                // peripherylist show 为您精选12辆车, and with none there is no toast. This runs before
                // the posted refresh reaches the adapter.
                int carCount = 0;
                if (CommonUtil.notEmpty(mResultBean.carlist)) {
                    carCount = mResultBean.carlist.size();
                    reqCarListStatistics(mResultBean.carlist, "本地推荐");
                }
                if (CommonUtil.notEmpty(mResultBean.peripherylist)) {
                    carCount += mResultBean.peripherylist.size();
                    reqCarListStatistics(mResultBean.peripherylist, "外地相同");
                }
                if (carCount > 0 && isShowCountToast) {
                    UCToastUtil.showCenter(String.format("为您精选%s辆车", carCount));
                }
            }

            @Override
            public void onFailure(UCError error) {
                // A failed request is shown the same way as an empty one.
                mResultBean = null;
                refreshList();
            }
        });
    }

    @Override
    public void onChangeCity(CityEntity cityEntity) {
        super.onChangeCity(cityEntity);
        log("onChangeCity", mSearchParams);
        // Filters are kept, and the list is reloaded with them as they are.
        onRefresh();
    }


    private void refreshList() {
        if (mRvHomeCarList == null) {
            return;
        }
        // Posting runs the adapter update on the UI thread after the current work, whichever
        // thread the model callback used.
        mRvHomeCarList.post(new Runnable() {
            @Override
            public void run() {
                if (mHomeCarListAdapter == null && mRvHomeCarList == null) {
                    return;
                }
                if (mResultBean != null) {
                    mHomeCarListAdapter.setSearchParams(mSearchParams);
                    if (mResultBean.banner != null && !mIsShowBanner) {
                        // The image URL is cleared on the stored result object itself before it
                        // reaches the adapter.
                        mResultBean.banner.imageurl = null;
                    }
                    mHomeCarListAdapter.setCars(mResultBean);
                    mHomeCarListAdapter.notifyDataSetChanged();
                } else {
                    mHomeCarListAdapter.setErrorType(3);
                }
                isPageLoadedSuccess = true;
            }
        });
    }

    /**
     * 车源列表统计-show
     */
    private void reqCarListStatistics(List<CarInfoBean> beanList, String localType) {
        // Positions are 1-based and counted over the raw list, so a null entry is skipped but
        // still uses a number; [a, null, b] reports a as 1 and b as 3.
        for (int i = 0; i < beanList.size(); i++) {
            CarInfoBean carInfoBean = beanList.get(i);
            if (null != carInfoBean) {
                StatisticsUtil.usc_2sc_sy_fastquery_show(getContext(), mSearchParams, carInfoBean, localType, i + 1);
            }
        }
    }

    @Override
    public void onCarItemClick(CarInfoBean carInfoBean, int position) {
        log(String.format("onCarItemClick[%s]", position), carInfoBean);
        if (carInfoBean != null) {
            RouterUtil.openSchemeActivity(getContext(), carInfoBean.url);
        }
    }

    @Override
    public void onLevelDescription() {
        // 页面可见时才弹框
        if (!isVisible()) {
            return;
        }
        log("onLevelDescription", null);
        // The dialog is created once and reused on later taps.
        if (mLevelDescriptionView == null) {
            mLevelDescriptionView = new LevelDescriptionView();
        }
        // Uses the activity's framework FragmentManager, not the support one, with the tag
        // levelDescriptionView.
        mLevelDescriptionView.show(getActivity().getFragmentManager(), "levelDescriptionView");
    }

    @Override
    public void onBannerClick(HomeCarLIstResultBean.BannerBean bannerBean) {
        log(String.format("onBannerClick"), bannerBean);
        if (bannerBean != null) {
            RouterUtil.openSchemeActivity(getContext(), bannerBean.url);
        }
    }

    @Override
    public View getScrollableView() {
        // Null until createViewAroundBody has run.
        return mRvHomeCarList != null ? mRvHomeCarList : null;
    }

    private void log(String function, Object msg) {
        // The tag is the simple class name.
        LogUtil.log(tag, function, msg);
    }
}
