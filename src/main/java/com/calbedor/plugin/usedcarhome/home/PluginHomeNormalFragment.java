/*
 * Hosts a used-car home screen: a pull-to-refresh frame around a scrollable layout whose header
 * stacks a search bar over a quick-find filter panel, with a two-page tab pager (recommend list,
 * car list) below. Setup runs in order: onCreateView reads the launch URI and arguments and builds
 * the header views and scroll animator, then onViewCreated fills the header, may show a one-time
 * guide, builds the tabs, syncs the city and loads the header. City changes arrive from the event
 * bus, from location sync, or on resume when the header's city text differs from the chosen city;
 * each updates the header, may set a cookie and reloads the attached tabs. Quick-find picks are
 * kept per group, merged, and pushed to the car-list tab after switching to page 1. Most reload
 * paths check the network first and, when offline, post a tip and end any running refresh.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.aheventbus.Subscribe;
import com.calbedor.aheventbus.ThreadMode;
import com.calbedor.commonlib.view.AHViewPager;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commonlib.view.refreshableview.tipview.AHTipView;
import com.calbedor.commonlib.view.refreshableview.tipview.TipViewController;
import com.calbedor.commonlib.view.tabbar.AHExtendedSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.view.scrolllayout.ScrollableHelper;
import com.calbedor.mainlib.business.view.scrolllayout.ScrollableLayout;
import com.calbedor.mainlib.common.location.LocationCallBack;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.view.BaseFragment;
import com.calbedor.mainlib.common.view.pullrefreshview.Pull2RefreshClassicFrameLayout;
import com.calbedor.mainlib.common.view.pullrefreshview.Pull2RefreshFrameLayout;
import com.calbedor.mainlib.common.view.pullrefreshview.Pull2RefreshHandler;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.UCAppUtil;
import com.calbedor.plugin.usedcarhome.UCBaseFragment;
import com.calbedor.plugin.usedcarhome.UsedCarNormalActivity;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.bean.BaseListBean;
import com.calbedor.plugin.usedcarhome.bean.BubbleBean;
import com.calbedor.plugin.usedcarhome.bean.ResponseBean;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.home.anim.PluginHome2Anim;
import com.calbedor.plugin.usedcarhome.home.getcar.ChildBean;
import com.calbedor.plugin.usedcarhome.home.getcar.GroupBean;
import com.calbedor.plugin.usedcarhome.home.getcar.HeaderGetCarView;
import com.calbedor.plugin.usedcarhome.home.getcar.ItemView;
import com.calbedor.plugin.usedcarhome.home.getcar.anim.GetCarAnimListener;
import com.calbedor.plugin.usedcarhome.home.listener.OnHeaderGetCarListener;
import com.calbedor.plugin.usedcarhome.home.tab.HomeCarListFragment;
import com.calbedor.plugin.usedcarhome.home.tab.HomeRecommendListFragment;
import com.calbedor.plugin.usedcarhome.home.tab.TabAdapter;
import com.calbedor.plugin.usedcarhome.model.PluginBaseModel;
import com.calbedor.plugin.usedcarhome.model.cache.CacheUtil;
import com.calbedor.plugin.usedcarhome.utils.CityUtil;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.CookieUtils;
import com.calbedor.plugin.usedcarhome.utils.LogUtil;
import com.calbedor.plugin.usedcarhome.utils.SecondsOpenTimeRecordUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.aspectj.runtime.internal.AroundClosure;

public class PluginHomeNormalFragment extends UCBaseFragment implements Pull2RefreshHandler,
        OnHeaderGetCarListener, ViewPager.OnPageChangeListener {

	/**
	 * Log tag passed to LogUtil by log().
	 */
	private final String tag = PluginHomeNormalFragment.class.getSimpleName();

	/**
	 * Cache flag written once the guide request has been sent, so initGuide requests bubbles at
	 * most once while the flag stays stored.
	 */
	private final String KEY_SHOW_LIKE = "key_show_like";

	/**
	 * Page-view area id handed to the home page-view statistic in onViewCreated.
	 */
	private String mPvAreaId;
	private boolean mReceiverTag = false;

	/**
	 * Weak reference to the host activity, captured in onCreate, so the guide callback can check
	 * that the activity still exists and is not finishing.
	 */
	private WeakReference<Activity> mRefAct;
	/**
	 * Outer pull-to-refresh frame; this fragment is its handler, and both closeRefreshStatus and
	 * SearchHeaderView.refreshDone end its refresh.
	 */
	Pull2RefreshClassicFrameLayout mRefreshableListView;

	/**
	 * 是否显示标题栏
	 */
	private Boolean mShowNavigationBar = false;

	/**
	 * Holds header and tabs; it decides whether a pull may start, scrolls to top on manual page
	 * switches, and its helper tracks the current tab as scroll target.
	 */
	private ScrollableLayout mScrollableLayout;

	private LinearLayout mHeaderLayout;

	/**
	 * Search header; its displayed city text also serves as the current city for the check in
	 * onResumeChangeCity.
	 */
	private HeaderSearchBusinessView mUCTopView;
	private HeaderGetCarView mGetCarView;

	private AHTipView mAhTipView;
	/**
	 * Last posted offline-tip task, kept so onDestroy can remove it; each showNoNetTip replaces it
	 * with the newest task.
	 */
	private Runnable mNotNetRunnable;

	private AHExtendedSlidingTabBar mTabBar;
	private AHViewPagerTabBar mSlidingTabBar;
	private AHViewPager mViewPager;
	private TabAdapter mTabPagerAdapter;

	/**
	 * Tab pages in pager order, index 0 the recommend list and index 1 the car list; null until
	 * initTab runs, which onChangeCity's loop guards against.
	 */
	private List<UCBaseFragment> mFragments;

	/**
	 * Tab that pull refresh reaches; replaced in onPageSelected.
	 */
	private UCBaseFragment mCurFragment;

	/**
	 * Animator that scrolls the page so the quick-find panel reaches the top.
	 */
	private PluginHome2Anim mHomeAnim;

	private String mFromType;

	/**
	 * Selected quick-find filter per group position, each the key-value map of ChildBean.getKV();
	 * a new pick in the same group replaces the entry and cancelling removes it, so picks in
	 * groups 0 and 2 give two entries.
	 */
	private Map<Integer, Map<String, String>> mSearchGetCar = new HashMap<>();

	/**
	 * True while a quick-find switch to page 1 is pending, telling onPageSelected to skip its own
	 * reload and scroll.
	 */
	private boolean isClickGetCar = false;

	/**
	 * 首页打开耗时统计
	 */
	private SecondsOpenTimeRecordUtil mTimeRecordUtil = new SecondsOpenTimeRecordUtil(192001);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured before any view exists so the guide callback in initGuide can reach the
		// activity later.
		mRefAct = new WeakReference<Activity>(getActivity());

		mTimeRecordUtil.onCreate();
	}

	@Override
	public void onResume() {
		super.onResume();
		mTimeRecordUtil.onResume();

		// Starts the home statistics session; onPause ends it, so each visible period is bracketed
		// by the pair.
		StatisticsUtil.eventBeginHome(getContext());

		if (mUCTopView != null) {
			mUCTopView.refreshSearchText();
		}

		// Acts only after a pause, so the first resume after creation leaves city handling to
		// syncCity.
		onResumeChangeCity();

		// Cleared after the city check, which needs to know whether the fragment came back from a
		// pause.
		isOnPause = false;
	}

	/**
	 * Set in onPause and cleared at the end of onResume; it also stops the guide from showing
	 * while paused.
	 */
	private boolean isOnPause;

	/**
	 * Builds a normal-type city from the location helper's chosen city when its name differs from
	 * the header's city text; if either name is null nothing changes.
	 */
	private void onResumeChangeCity() {
		if (isOnPause && LocationHelper.getInstance().getChoseCityName() != null && getCurrentShowCityName() != null
				&& !LocationHelper.getInstance().getChoseCityName().equals(getCurrentShowCityName())) {
			CityEntity cityEntity = new CityEntity();
			cityEntity.setType("normal");
			cityEntity.setId(LocationHelper.getInstance().getChoseCityId());
			cityEntity.setName(LocationHelper.getInstance().getChoseCityName());
			cityEntity.setProvinceId(LocationHelper.getInstance().getChoseProvinceId());
			cityEntity.setProvinceName(LocationHelper.getInstance().getChoseProvinceName());
			setCurrentShowCityName(cityEntity);
			onChangeCity(cityEntity);
		}
	}


	@Override
	public void onPause() {
		super.onPause();
		isOnPause = true;
		StatisticsUtil.eventEndHome(getContext());
	}

	/**
	 * Event-bus delivery of a city choice on the main thread; registration happens in onCreateView
	 * and ends in onDestroy.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(CityEntity cityEntity) {
		onChangeCity(cityEntity);
	}

	/**
	 * URI query parameters are read first and fragment arguments second; the navigation bar shows
	 * only when hidenavigation is "0", and any other value or a missing URI keeps it hidden.
	 */
	private void initArguments() {
		mShowNavigationBar = false;
		if (getActivity().getIntent() != null && getActivity().getIntent().getData() != null) {
			Uri uri = getActivity().getIntent().getData();
			if (uri != null) {
				mPvAreaId = uri.getQueryParameter("pvareaid");
				String showNav = uri.getQueryParameter("hidenavigation");
				if ("0".equals(showNav)) {
					mShowNavigationBar = true;
				}
			}
		}

		if (getArguments() != null) {
			// Overrides the URI value whenever arguments exist; Bundle.getString gives null for an
			// absent key, so arguments without pvareaid leave the id null.
			mPvAreaId = getArguments().getString("pvareaid");

			mFromType = getArguments().getString("fromtype");
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		UCAppUtil.init(getActivity());

		if (getActivity() != null && getActivity().getWindow() != null) {
			getActivity().getWindow().setBackgroundDrawableResource(R.color.aColorWhite);
		}

		// Guarded so that a repeated onCreateView on the same instance does not register it a
		// second time.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}

		initArguments();

		View view = inflater.inflate(R.layout.fragment_home, null);

		AHCommonNavigationBar titleBar = view.findViewById(R.id.nav_title);

		if (mShowNavigationBar) {
			titleBar.setVisibility(AHCommonNavigationBar.VISIBLE);
			titleBar.setTitleText("二手车");
			titleBar.setTitleTextColor(getResources().getColor(R.color.aColorGray1));
			titleBar.setLeftIcon(getResources().getDrawable(R.drawable.btn_back_black));
			titleBar.setLeftOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getActivity() != null) {
						getActivity().finish();
					}
				}
			});
		} else {
			titleBar.setVisibility(AHCommonNavigationBar.GONE);
		}

		mRefreshableListView = (Pull2RefreshClassicFrameLayout) view.findViewById(R.id.club_main_club_view_container);
		mScrollableLayout = view.findViewById(R.id.scrollableLayout);

		mHeaderLayout = view.findViewById(R.id.ll_header);

		mAhTipView = view.findViewById(R.id.ah_tip_view);

		mTabBar = view.findViewById(R.id.ah_extended_sliding_tabBar);
		mViewPager = view.findViewById(R.id.view_pager);

		mRefreshableListView.getHeader().getChildAt(0).setBackgroundResource(R.color.transparent);
		// Pull tuning: horizontal drags do not start a pull, so the tab pager can still swipe, and
		// the header stays visible while refreshing; this fragment decides when a pull starts and
		// runs the refresh.
		mRefreshableListView.disableWhenHorizontalMove(true);
		mRefreshableListView.setResistance(1.7f);
		mRefreshableListView.setRatioOfHeaderHeightToRefresh(1.2f);
		mRefreshableListView.setPullToRefresh(false);
		mRefreshableListView.setKeepHeaderWhenRefresh(true);
		mRefreshableListView.setPtrHandler(this);


		// The header gets this fragment twice: as owner, so refreshDone can end the outer refresh,
		// and as the Fragment its parent class takes.
		mHeaderLayout.addView(mUCTopView = new SearchHeaderView(this, getContext(), this));

		mHeaderLayout.addView(mGetCarView = new HeaderGetCarView(getContext()));

		// Gets the navigation-bar flag and the scroll layout it animates, so it must be built
		// after both are known.
		mHomeAnim = new PluginHome2Anim(getContext(), mShowNavigationBar, mScrollableLayout);

		return view;
	}

	/**
	 * Toggles a quick-find group, collapsing it when expanded and expanding it otherwise; a show
	 * event is logged only when the animation ends expanded.
	 */
	@Override
	public void onHeaderClick(final ItemView itemView, final GroupBean groupBean, final boolean isExpanded) {
		if (itemView != null && groupBean != null) {
			itemView.childAnim(!isExpanded, new GetCarAnimListener() {


				@Override
				public void onAnimComplete(boolean isExpand) {
					if (isExpand && groupBean != null) {
						StatisticsUtil.usc_2sc_sy_fastfind_show(getContext(), groupBean.title);
					}
				}
			});
		}
	}

	/**
	 * 找车动画回调
	 *
	 * @param itemView      view
	 * @param groupBean     groupBean
	 * @param childBean     childBean
	 * @param selectItem    选择item或取消
	 * @param groupPosition 一级位置
	 * @param childPosition 二级位置
	 */
	@Override
	public void onChildItemClick(final ItemView itemView, final GroupBean groupBean, final ChildBean childBean, boolean selectItem,
	                             final int groupPosition, final int childPosition) {
		if (itemView != null && mGetCarView != null) {
			log("onChildItemClick", "...");

			if (selectItem) {
				//选择
				smoothScrollGetCarAnimator(itemView, groupBean, childBean, groupPosition, childPosition);
			} else {
				//取消
				refreshGetCarList(false, groupBean, childBean, groupPosition, childPosition);
			}
		}
	}

	//滚动到顶部
	private void smoothScrollGetCarAnimator(final ItemView itemView, final GroupBean groupBean, final ChildBean childBean, final int groupPosition, final int childPosition) {
		if (itemView != null && mHomeAnim != null && mGetCarView != null) {
			int topY = mGetCarView.getTopY();

			log("smoothScrollGetCarAnimator-topY:", topY);

			mHomeAnim.startAnim(topY, new PluginHome2Anim.AnimListener() {
				@Override
				public void onAnimComplete() {
					itemView.childAnim(false, new GetCarAnimListener() {
						@Override
						public void onAnimComplete(boolean isExpand) {
							if ((groupPosition == 2 || mGetCarView.isSelectMore())) {
								refreshGetCarList(true, groupBean, childBean, groupPosition, childPosition);
							} else {
								mGetCarView.openMoreView(new GetCarAnimListener() {
									@Override
									public void onAnimComplete(boolean isExpand) {
										refreshGetCarList(true, groupBean, childBean, groupPosition, childPosition);
									}
								});
							}
						}
					});
				}
			});
		}
	}

	/**
	 * 刷新找车列表
	 *
	 * @param isSelect      是否选择
	 * @param groupBean     groupBean
	 * @param childBean     childBean
	 * @param groupPosition group position
	 * @param childPosition child position
	 */
	private void refreshGetCarList(boolean isSelect, GroupBean groupBean, ChildBean childBean, int groupPosition, int childPosition) {
		if (childBean != null) {
			log("refreshGetCarList:", childBean);
			if (isSelect) {
				mSearchGetCar.put(groupPosition, childBean.getKV());

				// The statistic position is one-based: childPosition 0 is reported as 1.
				StatisticsUtil.usc_2sc_sy_fastfind_click(getContext(), groupBean.title, childBean.title, childPosition + 1);
			} else {
				mSearchGetCar.remove(groupPosition);
			}

			// Set before switching to page 1 so that onPageSelected skips its own reload and
			// scroll-to-top for this switch. onPageSelected clears the flag again, so it is not set
			// when page 1 is already current and no page-selected callback follows.
			isClickGetCar = mViewPager.getCurrentItem() != 1;

			//切换列表
			mViewPager.setCurrentItem(1);

			// Merges every group's filter into one map; when two groups share a key, the one
			// iterated later in the key set wins.
			if (CommonUtil.notEmpty(mFragments)) {
				Map<String, String> searchKV = new HashMap<>();
				Set<Integer> keys = mSearchGetCar.keySet();
				for (Integer pos : keys) {
					Map<String, String> kv = mSearchGetCar.get(pos);
					if (kv != null && !kv.isEmpty()) {
						searchKV.putAll(kv);
					}
				}

				// Only the car-list tab takes search params; offline, the tip and refresh end run
				// instead for that tab.
				for (BaseFragment f : mFragments) {
					if (f != null && f instanceof HomeCarListFragment) {
						if (NetUtil.CheckNetState()) {
							((HomeCarListFragment) f).setSearchParams(searchKV, true);
						} else {
							showNoNetTip();
							closeRefreshStatus();
						}
					}
				}
			}
		}
	}


	@Override
	public boolean checkCanDoRefresh(Pull2RefreshFrameLayout frame, View content, View header) {
		// With no scroll layout yet, pulling is always allowed; otherwise the layout decides.
		return mScrollableLayout != null ? mScrollableLayout.canPtr() : true;
	}

	@Override
	public void onRefreshBegin(Pull2RefreshFrameLayout frame) {
		onRefresh();
	}

	/**
	 * Reloads the search header and the current tab only, leaving the other tab as it is.
	 */
	@Override
	public void onRefresh() {
		if (NetUtil.CheckNetState()) {
			if (mUCTopView != null) {
				mUCTopView.onRefresh();
			}

			if (mCurFragment != null) {
				mCurFragment.onRefresh();
			}
		} else {
			showNoNetTip();
			closeRefreshStatus();
		}
	}

	/**
	 * Updates the header text, then sets the uarea cookie: a normal city uses its own id, any
	 * other non-empty type uses the province id, and an empty type sets no cookie.
	 */
	@Override
	public void onChangeCity(CityEntity cityEntity) {
		if (cityEntity != null) {
			setCurrentShowCityName(cityEntity);
			if (!TextUtils.isEmpty(cityEntity.getType())) {
				Map<String, String> map = new HashMap<String, String>();
				if ("normal".equals(cityEntity.getType())) {
					map.put("uarea", cityEntity.getId());
				} else {
					map.put("uarea", cityEntity.getProvinceId());
				}
				CookieUtils.addCookieWithHost(CookieUtils.COOKIE_HOST_ARRAY, map);
			}

			if (NetUtil.CheckNetState()) {
				if (mUCTopView != null) {
					mUCTopView.onChangeCity(cityEntity);
				}

				// Every tab the pager has attached reloads; one not attached yet loads when it is.
				for (int i = 0; mFragments != null && i < mFragments.size(); i++) {
					if (mFragments.get(i).isAdded()) {
						mFragments.get(i).onChangeCity(cityEntity);
					}
				}
			} else {
				showNoNetTip();
				closeRefreshStatus();
			}
		}
	}

	/**
	 * Posted to the tip view's queue; the tip stays for 2000 ms, and the task is kept for removal
	 * in onDestroy.
	 */
	private void showNoNetTip() {
		if (mAhTipView != null) {
			mAhTipView.post(mNotNetRunnable = new Runnable() {
				@Override
				public void run() {
					if (mAhTipView != null) {
						TipViewController.showTip(mAhTipView, "无法连接到网络，请稍后再试", 2000L);
					}
				}
			});
		}
	}

	/**
	 * No-op unless a refresh is running, so offline paths can call it whether or not a pull is
	 * active.
	 */
	private void closeRefreshStatus() {
		if (mRefreshableListView != null && mRefreshableListView.isRefreshing()) {
			mRefreshableListView.refreshComplete();
		}
	}

	/**
	 * Forwards visibility to the search header and refreshes its text on becoming visible; this
	 * can run before onCreateView, while the header is still null.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (mUCTopView != null) {
			mUCTopView.setUserVisibleHint(isVisibleToUser);
			if (isVisibleToUser) {
				mUCTopView.refreshSearchText();
			}
		}
	}


	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		init();

		initHeader();

		initGuide();

		initTab();

		StatisticsUtil.pvUCHome(getContext(), mPvAreaId);

		syncCity();

		if (!NetUtil.CheckNetState()) {
			showNoNetTip();
		}

		// The header loads even offline, after the tip is posted.
		if (mUCTopView != null) {
			mUCTopView.onRefresh();
		}
	}

	private void init() {

	}

	/**
	 * Runs only inside UsedCarNormalActivity and only while the cache flag is unset; the flag is
	 * written right after the request is sent, not on success, so a failed request is not
	 * repeated.
	 */
	private void initGuide() {
		if (mRefAct != null && mRefAct.get() instanceof UsedCarNormalActivity && !CacheUtil.readBoolean(getContext(), KEY_SHOW_LIKE)) {
			StatisticsUtil.usc_2sc_sy_float_show(getContext());

			PluginUsedCarUtils.getHomeModel().requestBubblelist(getContext(), new PluginBaseModel.OnModelRequestCallback<BaseListBean<BubbleBean>>() {
				@Override
				public void onSuccess(ResponseBean<BaseListBean<BubbleBean>> responseBean) {
					// The guide needs more than two bubbles, and the activity must still be alive
					// and the fragment not paused when the response arrives.
					if (CommonUtil.notEmpty(responseBean) && CommonUtil.notEmpty(responseBean.result) && CommonUtil.notEmpty(responseBean.result.list) && responseBean.result.list.size() > 2) {
						if (mRefAct != null && mRefAct.get() != null && !mRefAct.get().isFinishing() && !isOnPause) {
							HomeGuideView mHomeGuideView = new HomeGuideView();
							mHomeGuideView.showView(mRefAct.get(), responseBean.result.list);
						}
					}
				}

				@Override
				public void onFailure(UCError error) {

				}
			});
			CacheUtil.writeBoolean(getContext(), KEY_SHOW_LIKE, true);
		}
	}

	private void initHeader() {
		if (mUCTopView != null && mGetCarView != null) {
			mUCTopView.initData(mTimeRecordUtil);

			// The quick-find panel takes the home model's intention data and reports clicks back
			// to this fragment.
			mGetCarView.setData(PluginUsedCarUtils.getHomeModel().getIntentionBuyCar(), this);
		}
	}

	private void initTab() {
		List<String> titles = new ArrayList<String>();
		titles.add("为你推荐");
		titles.add("精选车源");

		mFragments = new ArrayList<>();
		// mCurFragment starts as page 0, so refresh reaches the recommend list until another page
		// is selected.
		mFragments.add(mCurFragment = new HomeRecommendListFragment());
		mFragments.add(new HomeCarListFragment());

		mSlidingTabBar = new AHViewPagerTabBar(getContext());
		mSlidingTabBar.setTextSize(ScreenUtils.pxToDpInt(getContext(), getResources().getDimension(R.dimen.a_font_normal)));
		mSlidingTabBar.setTabTextColor(getContext().getResources().getColorStateList(R.color.aColorGray1));
		mSlidingTabBar.setTabTextColorFocus(getContext().getResources().getColor(R.color.aColorGray1));
		mSlidingTabBar.enableTextSizeZoom(ScreenUtils.pxToDpInt(getContext(), getResources().getDimension(R.dimen.a_font_super_large_1)));

		mSlidingTabBar.setOnPageChangeListener(this);

		mTabBar.setBackgroundResource(R.color.transparent);
		mTabBar.setSlidingTabBar(mSlidingTabBar);

		mTabPagerAdapter = new TabAdapter(getChildFragmentManager(), titles, mFragments);
		// A limit of 2 with two pages keeps both tabs attached once created, so onChangeCity's
		// isAdded check reaches each.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(mTabPagerAdapter);
		mSlidingTabBar.setViewPager(mViewPager);

		// Registers page 0 as scroll target, since onPageSelected is not called for the initial
		// page.
		refreshCurrentScrollableContainer();
	}

	/**
	 * Applies the location result only when the city id is non-null and differs from the stored
	 * one, saving it first so CityUtil.getCId matches on later callbacks.
	 */
	private void syncCity() {
		LocationHelper.getInstance().getSyncCity(new LocationCallBack() {
			@Override
			public void onCallback(String cityId, String cityName, String provinceId, String provinceName) {
				if (cityId != null && !cityId.equals(CityUtil.getCId(getContext()))) {
					CityEntity cityEntity = new CityEntity();
					cityEntity.setType("normal");
					cityEntity.setId(cityId);
					cityEntity.setName(cityName);
					cityEntity.setProvinceId(provinceId);
					cityEntity.setProvinceName(provinceName);
					CityUtil.saveCityEntity(getContext(), cityEntity);
					setCurrentShowCityName(cityEntity);
					onChangeCity(cityEntity);
				}
			}
		});
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// position indexes mFragments, which follows pager order.
		mCurFragment = mFragments.get(position);
		refreshCurrentScrollableContainer();

		if (!isClickGetCar) {
			// The car-list tab reloads on selection only until one of its loads succeeds.
			if (mCurFragment instanceof HomeCarListFragment && !((HomeCarListFragment) mCurFragment).isPageLoadedSuccess) {
				if (NetUtil.CheckNetState()) {
					mCurFragment.onRefresh();
				} else {
					showNoNetTip();
					closeRefreshStatus();
				}
			}

			// A manual page switch scrolls the whole page back to the top.
			mScrollableLayout.smoothScroll2Top(1000);
		} else {
			isClickGetCar = false;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * Only tabs that implement ScrollableContainer become the scroll target; otherwise the
	 * previous target stays.
	 */
	private void refreshCurrentScrollableContainer() {
		if (mCurFragment != null && mCurFragment instanceof ScrollableHelper.ScrollableContainer) {
			mScrollableLayout.getHelper().setCurrentScrollableContainer(mCurFragment);
		}
	}

	/**
	 * Unregisters from the event bus and drops any pending offline-tip post.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}

		if (mAhTipView != null) {
			mAhTipView.removeCallbacks(mNotNetRunnable);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (mUCTopView != null) {
			mUCTopView.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Returns the header's displayed text rather than the stored city, so comparisons use what the
	 * user sees; null before the header exists.
	 */
	protected String getCurrentShowCityName() {
		if (mUCTopView != null) {
			return mUCTopView.getCityText();
		}
		return null;
	}

	/**
	 * Only changes the header text; cookie and tab reloads happen in onChangeCity.
	 */
	protected void setCurrentShowCityName(CityEntity cityEntity) {
		if (mUCTopView != null) {
			mUCTopView.updateCityText(cityEntity);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Routes through LogUtil with this fragment's class name as tag.
	 */
	private void log(String key, Object msg) {
		LogUtil.log(tag, key, msg);
	}

	/**
	 * Click listener that finishes the host activity of the fragment it holds.
	 */
	private static class BackClickListener implements View.OnClickListener {
		final PluginHomeNormalFragment normalFragment;

		BackClickListener(PluginHomeNormalFragment normalFragment) {
			this.normalFragment = normalFragment;
		}

		@Override
		public void onClick(View v) {
			// Page BackPress.
			normalFragment.getActivity().finish();
		}

	}

	/**
	 * Header subclass whose refreshDone ends the outer pull refresh once the header reload
	 * completes; it reaches the frame through the fragment it holds.
	 */
	private static class SearchHeaderView extends HeaderSearchBusinessView {
		final PluginHomeNormalFragment normalFragment;

		SearchHeaderView(PluginHomeNormalFragment normalFragment, Context context, Fragment fragment) {
			super(context, fragment);
			this.normalFragment = normalFragment;
		}

		@Override
		public void refreshDone() {
			if (normalFragment.mRefreshableListView != null && normalFragment.mRefreshableListView.isRefreshing()) {
				normalFragment.mRefreshableListView.refreshComplete();
			}
		}
	}

	/**
	 * AspectJ around-closure that replays onCreateView from its state array: index 0 the fragment,
	 * then inflater, container and saved state.
	 */
	private static class OnCreateViewClosure extends AroundClosure {
		public OnCreateViewClosure(Object[] args){ super(args); }
		public Object run(Object[] args){
			Object[] state = this.state;
			PluginHomeNormalFragment fragment = (PluginHomeNormalFragment) state[0];
			return fragment.onCreateView((LayoutInflater)state[1],(ViewGroup)state[2],(Bundle)state[3]);
		}
	}
}
