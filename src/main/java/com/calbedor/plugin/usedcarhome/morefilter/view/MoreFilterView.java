/*
 * Full-screen more-filter page with a menu list on the left and a pinned-header list of filter
 * sections on the right, plus back, reset and see-cars buttons. setFilterBuilder gives each bean
 * the builder and hands the same list to both adapters. setMoreFilterViewListener gives one
 * listener to this view and to both adapters, so menu taps, item taps, slide bars and header taps
 * all reach the same host. Scrolling the section list moves the menu highlight to match.
 * setSectionPosition jumps the list and mutes that sync for one second through mIsClickMenu.
 */
package com.calbedor.plugin.usedcarhome.morefilter.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.morefilter.FilterBuilder;
import com.calbedor.plugin.usedcarhome.morefilter.adapter.MoreFilterListAdapter;
import com.calbedor.plugin.usedcarhome.morefilter.adapter.MoreFilterMenuAdapter;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;
import com.calbedor.plugin.usedcarhome.morefilter.listener.OnMoreFilterAdapterListener;
import com.calbedor.plugin.usedcarhome.morefilter.listener.OnMoreFilterMenuListener;

import java.util.List;

/**
 * desc: 更多筛选首页
 * <p>
 */

public class MoreFilterView extends FrameLayout {
    private Context mContext;
    private RecyclerView mRvMenu;
    private AHPinnedHeaderListView mQuickListView;
    /**
     * While true, list scrolling does not move the menu, so a jump made by setSectionPosition does
     * not drive the menu highlight.
     */
    private boolean mIsClickMenu;
    private OnMoreFilterViewListener mMoreFilterViewListener;
    private MoreFilterListAdapter mMoreFilterListAdapter;
    private MoreFilterMenuAdapter mMoreFilterMenuAdapter;
    private LinearLayoutManager mMenuLayoutManager;
    /**
     * Pixel offset from the menu's top at which the row for the visible section is placed.
     */
    private int mMenuItemOffsetY;
    private AHCommonNavigationBar mNavigationBar;
    private TextView mTvReset;
    private TextView mTvSeeCars;
    private FilterBuilder mFilterBuilder;

    public MoreFilterView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflates straight into this FrameLayout (attachToRoot true), so the findViewById calls
        // below resolve against the inflated children.
        LayoutInflater.from(mContext).inflate(R.layout.fragment_more_filter, MoreFilterView.this, true);
        mNavigationBar = (AHCommonNavigationBar) findViewById(R.id.nav_title);
        mNavigationBar.setTitleText("更多筛选");
        mNavigationBar.setTitleTextColor(getResources().getColor(R.color.aColorGray1));
        mNavigationBar.setLeftIcon(getResources().getDrawable(R.drawable.btn_back_black));
        mRvMenu = (RecyclerView) findViewById(R.id.rv_menu);
        mQuickListView = (AHPinnedHeaderListView) findViewById(R.id.quick_list_view);
        mQuickListView.setDividerHeight(0);
        mTvReset = (TextView) findViewById(R.id.tv_reset);
        mTvSeeCars = (TextView) findViewById(R.id.tv_see_cars);
        initListener();
        mMenuLayoutManager = new LinearLayoutManager(mContext);
        mRvMenu.setLayoutManager(mMenuLayoutManager);
        mMoreFilterMenuAdapter = new MoreFilterMenuAdapter(mContext);
        mRvMenu.setAdapter(mMoreFilterMenuAdapter);
        mMoreFilterListAdapter = new MoreFilterListAdapter(mContext);
        mQuickListView.setAdapter(mMoreFilterListAdapter);
        // Half of the screen height left after the status bar and dp_114. Example: (1920 − 60 −
        // 342) / 2 = 759 px, which puts the selected menu row near the middle.
        mMenuItemOffsetY = (ScreenUtils.getScreenHeight(mContext) - ScreenUtils.getStatusBarHeight(mContext) - mContext.getResources().getDimensionPixelOffset(R.dimen.dp_114)) / 2;
    }

    private void initListener() {
        mNavigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMoreFilterViewListener != null) {
                    mMoreFilterViewListener.onBack();
                }
            }
        });
        mQuickListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // The last top position seen, so the menu is updated only when the top row changes,
            // not on every scroll frame.
            private int firstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItemPos, int visibleItemCount, int totalItemCount) {
                if (firstVisibleItem != firstVisibleItemPos && !mIsClickMenu) {
                    firstVisibleItem = firstVisibleItemPos;
                    if (mMoreFilterListAdapter != null) {
                        // Maps the list row to its section index, which is used directly as the
                        // menu position and the highlighted menu entry.
                        int selectPosition = mMoreFilterListAdapter.getSectionForPosition(firstVisibleItemPos);
                        mRvMenu.scrollToPosition(selectPosition);
                        if (mMenuLayoutManager != null) {
                            // Follows the plain scroll with an offset scroll so the row sits
                            // mMenuItemOffsetY pixels below the menu top.
                            mMenuLayoutManager.scrollToPositionWithOffset(selectPosition, mMenuItemOffsetY);
                        }
                        mMoreFilterMenuAdapter.setCurSelectedPosition(selectPosition);
                    }
                }
            }
        });
        mQuickListView.setOnItemClickListener(new AHPinnedHeaderListView.OnItemClickListener() {
            // Taps on child rows do nothing at this level.
            public void onItemClick(AdapterView<?> adapterView, View view, int groupPosition, int childPosition, long id) {

            }

            public void onSectionClick(AdapterView<?> adapterView, View view, int groupPosition, long id) {
                if (mMoreFilterListAdapter != null && mMoreFilterViewListener != null) {
                    FilterItemBean filterItemBean = mMoreFilterListAdapter.getHeaderItem(groupPosition);
                    // Only headers whose bean reports isViewBrand() are forwarded; taps on other
                    // headers are dropped.
                    if (filterItemBean != null && filterItemBean.isViewBrand()) {
                        mMoreFilterViewListener.onSectionHeaderClick(filterItemBean);
                    }
                }

            }
        });
        mTvReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMoreFilterViewListener != null) {
                    mMoreFilterViewListener.onResetClick();
                }
            }
        });
        mTvSeeCars.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mMoreFilterViewListener != null) {
                    mMoreFilterViewListener.onSeeCarClick();
                }
            }
        });
    }

    public void setFilterBuilder(FilterBuilder filterBuilder, List<FilterItemBean> filterItemBeanList) {
        // The builder is stored even if the adapters are missing. Each bean gets the builder
        // before either adapter sees the list, and a null list reaches both adapters unchanged.
        mFilterBuilder = filterBuilder;
        if (mMoreFilterMenuAdapter == null || mMoreFilterListAdapter == null) {
            return;
        }
        if (filterItemBeanList != null) {
            for (FilterItemBean bean : filterItemBeanList) {
                bean.setBuilder(mFilterBuilder);
            }
        }
        mMoreFilterMenuAdapter.setMenuBeans(filterItemBeanList);
        mMoreFilterListAdapter.setData(mFilterBuilder, filterItemBeanList);
        mMoreFilterMenuAdapter.notifyDataSetChanged();
        mMoreFilterListAdapter.notifyDataSetChanged();
    }

    public void setSectionPosition(int pos, final int subPos) {
        if (mQuickListView != null) {
            mIsClickMenu = true;
            mQuickListView.setSelection(pos, subPos);
            // Scroll sync resumes 1000 ms later. A second call within that window is still cleared
            // by the first call's timer.
            mQuickListView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mIsClickMenu = false;
                }
            }, 1000);
        }
    }

    public void setMoreFilterViewListener(OnMoreFilterViewListener moreFilterViewListener) {
        // The same listener serves the buttons, the menu adapter and the list adapter; calling
        // this again replaces it in all three.
        mMoreFilterViewListener = moreFilterViewListener;
        if (mMoreFilterMenuAdapter != null) {
            mMoreFilterMenuAdapter.setOnMoreFilterMenuListener(moreFilterViewListener);
        }
        if (mMoreFilterListAdapter != null) {
            mMoreFilterListAdapter.setMoreFilterAdapterListener(moreFilterViewListener);
        }

    }

    public void setTvSeeCars(String countTxt) {
        // Null text is ignored, leaving the previous label.
        if (mTvSeeCars != null && countTxt != null) {
            mTvSeeCars.setText(countTxt);
        }
    }

    public MoreFilterMenuAdapter getMoreFilterMenuAdapter() {
        return mMoreFilterMenuAdapter;
    }

    public MoreFilterListAdapter getMoreFilterListAdapter() {
        return mMoreFilterListAdapter;
    }

    /**
     * Combines the menu, item, slide bar and header callbacks with this page's back, see-cars and
     * reset buttons.
     */
    public interface OnMoreFilterViewListener extends OnMoreFilterMenuListener, OnMoreFilterAdapterListener {
        void onBack();

        void onSeeCarClick();

        void onResetClick();
    }



}
