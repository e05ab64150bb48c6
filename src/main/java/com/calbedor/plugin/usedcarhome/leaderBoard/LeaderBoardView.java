/*
 * A vertical layout that loads the leaderboard tabs, then the list for the selected tab, and shows
 * either that list or an error layout. Loading starts in the constructor. refreshTabsData fills
 * headerData and the tab bar, then always calls refreshData, which requests the current tab's list
 * and caches any non-empty result per toptype in listData. Tapping a tab switches mHeaderBean and
 * either shows the cached list or requests it. refreshView alone decides between the list and the
 * error layout, and the retry actions reload either the tabs or the list depending on
 * mTabsReqSuccess.
 */
package com.calbedor.plugin.usedcarhome.leaderBoard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calbedor.commonlib.view.tabbar.AHBaseSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.bean.BaseListBean;
import com.calbedor.plugin.usedcarhome.bean.LeaderBoardBean;
import com.calbedor.plugin.usedcarhome.bean.LeaderBoardTabBean;
import com.calbedor.plugin.usedcarhome.bean.ResponseBean;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.model.PluginBaseModel;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaderBoardView extends LinearLayout {

    /**
     * Tabs in tab-bar order; index i here matches tab position i in the click listener.
     */
    private final List<LeaderBoardTabBean> headerData = new ArrayList<>();
    private AHViewPagerTabBar mSlidingTabBar;
    private AHErrorLayout mErrorLayout;
    private RecyclerView mListView;
    private LeaderBoardListAdapter mLeaderBoardListAdapter;
    /**
     * The selected tab. It is null until refreshData defaults it to the first tab or the user taps
     * a tab.
     */
    private LeaderBoardTabBean mHeaderBean;
    /**
     * Loaded lists keyed by tab toptype. Only non-empty results are stored, so a tab that came
     * back empty or failed is requested again on its next tap. Nothing here removes entries, and
     * refreshTabsData does not clear this map.
     */
    private Map<Integer, LeaderBoardData> listData = new HashMap<Integer, LeaderBoardData>();
    /**
     * Set to true only by a tab response holding at least one tab and never reset; the retry
     * actions use it to choose between reloading the tabs and reloading the list.
     */
    private boolean mTabsReqSuccess = false;
    private Context mContext;


    public LeaderBoardView(@NonNull Context context) {

        super(context);
        mContext = context;
        setOrientation(LinearLayout.VERTICAL);
        init();
    }
    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_leader_board_home, null);
        initTabBar(view);
        mErrorLayout = (AHErrorLayout) view.findViewById(R.id.error_layout);
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                // If the network check passes, retry reloads the tabs when they never loaded and
                // otherwise reloads only the current tab's list; if it fails, retry only sets
                // error type 2.
                if (NetUtil.CheckNetState()) {
                    if (mTabsReqSuccess) {
                        refreshData();
                    } else {
                        refreshTabsData();
                    }
                } else {
                    mErrorLayout.setErrorType(2);
                }
            }

            @Override
            public void onNoDataStatusAction(View v) {
                // Error type 4 is set before the reload starts, and the reload's callbacks may set
                // the type again.
                mErrorLayout.setErrorType(4);
                if (mTabsReqSuccess) {
                    refreshData();
                } else {
                    refreshTabsData();
                }
            }
        });
        mListView = (RecyclerView) view.findViewById(R.id.list_view);
        mListView.setLayoutManager(new LinearLayoutManager(mContext));
        mLeaderBoardListAdapter = new LeaderBoardListAdapter(mContext);
        mListView.setAdapter(mLeaderBoardListAdapter);
        mLeaderBoardListAdapter.setOnLeaderBoardLisListener(new LeaderBoardListAdapter.OnLeaderBoardLisListener() {
            @Override
            public void onItemClick(LeaderBoardBean leaderBoardBean, int pos) {
                if(leaderBoardBean != null) {
                    RouterUtil.openSchemeActivity(mContext, leaderBoardBean.jumpurl);
                    // The log records a one-based rank, so the first row reports 1, and it is
                    // skipped while no tab is selected.
                    if(mHeaderBean != null){
                        StatisticsUtil.usc_2sc_sy_series_click(mContext, leaderBoardBean.seriesid,mHeaderBean.toptypename,pos + 1);
                    }
                }
            }
        });
        addView(view);
        // The first request is sent from the constructor, so the view starts loading as soon as it
        // is created.
        if (NetUtil.CheckNetState()) {
            refreshTabsData();
        } else {
            mErrorLayout.setErrorType(2);
        }
    }

    private void initTabBar(View view) {
        mSlidingTabBar = (AHViewPagerTabBar) view.findViewById(R.id.ah_sliding_tabBar);

        mSlidingTabBar.setTextSize(ScreenUtils.pxToDpInt(getContext(),
                getResources().getDimension(R.dimen.a_font_normal)));
        mSlidingTabBar.setTabTextColor(
                getContext().getResources().getColorStateList(R.color.aColorGray1));
        mSlidingTabBar.setTabTextColorFocus(
                getContext().getResources().getColor(R.color.aColorGray1));
        mSlidingTabBar.enableTextSizeZoom(ScreenUtils.pxToDpInt(getContext(),
                getResources().getDimension(R.dimen.a_font_super_large_3)));
        mSlidingTabBar.setOnItemClickListener(new AHBaseSlidingTabBar.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view, ViewGroup parentView) {
                // The position indexes headerData directly, which relies on the tab titles having
                // been built from the same list in the same order.
                LeaderBoardTabBean headerBean = headerData.get(position);
                StatisticsUtil.usc_2sc_sy_tab_click(getContext(), headerBean.toptypename, headerBean.pos + 1);

                LeaderBoardData data = null;
                // A cached list is shown without any request. A tab with no cached entry calls
                // refreshData, which then uses the tapped tab because mHeaderBean is set first.
                if (listData.get(headerBean.toptype) != null) {
                    data = listData.get(headerBean.toptype);
                }
                // This must happen before refreshData, which reads mHeaderBean to build its
                // request.
                mHeaderBean = headerBean;
                if (data == null) {
                    refreshData();
                } else {
                    refreshView(data);
                }
            }
        });
    }

    private void refreshTabsData() {
        // Cleared before the request so that a successful response replaces the tabs instead of
        // adding to them; a failed response leaves the list empty.
        headerData.clear();
        PluginUsedCarUtils.getHomeModel().requestLeaderBoardTabs(getContext(), new PluginBaseModel.OnModelRequestCallback<BaseListBean<LeaderBoardTabBean>>() {
            @Override
            public void onSuccess(ResponseBean<BaseListBean<LeaderBoardTabBean>> data) {
                if (data != null && data.isEmptyResult() == false && data.result.list != null && data.result.list.size() > 0) {
                    mTabsReqSuccess = true;
                    headerData.addAll(data.result.list);
                    List<String> titles = new ArrayList<String>();
                    for (LeaderBoardTabBean tab : data.result.list) {
                        titles.add(tab.toptypename);
                    }
                    mSlidingTabBar.setTextTabs(titles);
                    StatisticsUtil.usc_2sc_sy_paihang_show(getContext());
                }
                // Runs on both success and failure; with no tabs loaded, refreshData takes its
                // else branch and shows error type 6.
                refreshData();
            }

            @Override
            public void onFailure(UCError error) {
                refreshData();
            }
        });
    }

    private void refreshData() {
        if (headerData.size() > 0) {
            setVisibility(View.VISIBLE);
            // Defaults to the first tab on the first load; later calls keep whichever tab is
            // selected.
            if (mHeaderBean == null) {
                mHeaderBean = headerData.get(0);
            }
            // The answer belongs to the tab asked for, even if another tab is tapped meanwhile.
            final LeaderBoardTabBean headerBean = mHeaderBean;
            PluginUsedCarUtils.getHomeModel().requestLeaderBoard(getContext(), mHeaderBean.toptype, new PluginBaseModel.OnModelRequestCallback<BaseListBean<LeaderBoardBean>>() {
                @Override
                public void onSuccess(ResponseBean<BaseListBean<LeaderBoardBean>> data) {
                    LeaderBoardData boardData = null;
                    // An empty result or a null list leaves boardData null. The error layout
                    // is then shown without its type being changed.
                    if (data != null && data.isEmptyResult() == false) {
                        if (data.result.list != null) {
                            ArrayList<LeaderBoardBean> responseList = data.result.list;
                            int len = responseList.size();
                            if (len > 0) {
                                mErrorLayout.setVisibility(View.GONE);
                                boardData = new LeaderBoardData();
                                boardData.data = new ArrayList<>();
                                // Copies the response items into a new list, so the cache and the
                                // adapter hold a list separate from the response's own.
                                for (int i = 0; i < len; i++) {
                                    boardData.data.add(responseList.get(i));
                                }
                                // The list is cached under the requested tab even if the user has
                                // moved on, so going back to that tab needs no request.
                                listData.put(headerBean.toptype, boardData);
                                StatisticsUtil.usc_2sc_sy_series_show(getContext(),responseList,headerBean.toptypename);
                            } else {
                                mErrorLayout.setErrorType(6);
                            }
                        }
                    }
                    // Compares references. If the answer for tab A arrives while tab B is
                    // selected, A's list is cached but not drawn.
                    if (headerBean == mHeaderBean) {
                        refreshView(boardData);
                    }
                }

                @Override
                public void onFailure(UCError error) {
                    // A failure always shows the error layout, with no check on which tab is
                    // selected.
                    mErrorLayout.setErrorType(1);
                    refreshView(null);
                }
            });
        } else {
            mErrorLayout.setErrorType(6);
            refreshView(null);
        }
    }

    /**
     * A null holder, a null list or an empty list shows the error layout. If the network check
     * passes and the error state is 6, it also sets the no-data action text; if the check fails,
     * it switches to type 2. A non-empty list hides the error layout and goes to the adapter,
     * followed by notifyDataSetChanged because setData does not notify.
     */
    private void refreshView(LeaderBoardData data) {
        if (data == null || data.data == null || data.data.size() <= 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
            if (NetUtil.CheckNetState()) {
                if (6 == mErrorLayout.getErrorState()) {
                    mErrorLayout.setNoDataActionContent("点击刷新");
                }
            } else {
                mErrorLayout.setErrorType(2);
            }
        } else {
            mErrorLayout.setVisibility(View.GONE);
            if(mLeaderBoardListAdapter != null){
                mLeaderBoardListAdapter.setData(data.data);
                mLeaderBoardListAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds one tab's list as it is stored in listData.
     */
    public class LeaderBoardData {
        public List<LeaderBoardBean> data;
    }
}
