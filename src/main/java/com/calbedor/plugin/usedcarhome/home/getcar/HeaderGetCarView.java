/*
 * Builds a vertical header that lists option groups as ItemView rows and stays hidden until
 * setData supplies data. setData sets aside a group with more == 1 as the last, collapsible group
 * and adds every other group in order. A footer follows whose text toggles that group between zero
 * height and full height through MoreAnim. The footer text also serves as the open state, which
 * openMoreView reads to tell a caller whether the group is already shown. Every row gets the
 * listener passed to setData.
 */
package com.calbedor.plugin.usedcarhome.home.getcar;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.home.getcar.anim.GetCarAnimListener;
import com.calbedor.plugin.usedcarhome.home.getcar.anim.MoreAnim;
import com.calbedor.plugin.usedcarhome.home.listener.OnHeaderGetCarListener;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 你想要买一辆什么样的车？
 */

public class HeaderGetCarView extends LinearLayout {
    /**
     * Marker view whose on-screen Y is what getTopY returns.
     */
    private View mTopMarker;

    private LinearLayout mLlContainer;

    private List<GroupBean> mGroupBeans;

    private OnHeaderGetCarListener mOnHeaderGetCarListener;


    /**
     * The footer shows MORE_EXPAND while the group is collapsed and MORE_COLLAPSE while it is
     * open. The click handler and openMoreView compare against these strings to read the state, so
     * the labels and those comparisons must stay in step.
     */
    private final String MORE_COLLAPSE = "收起";
    private final String MORE_EXPAND = "展开";

    /**
     * mMoreItem and mMoreGroupBean are cleared at the start of each setData; the guarded uses
     * below check one of them before touching mMoreLayout or mMoreAnim.
     */
    private ItemView mMoreItem;
    private LinearLayout mMoreLayout;
    private GroupBean mMoreGroupBean;
    private MoreAnim mMoreAnim;
    private TextView mTvMore = null;

    private View mFooterView = null;

    public HeaderGetCarView(@NonNull Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_header_get_car, null);

        mTopMarker = view.findViewById(R.id.v);

        mLlContainer = (LinearLayout) view.findViewById(R.id.ll_container);

        addView(view);

        // Stays hidden until setData receives a non-null list.
        setVisibility(GONE);
    }

    /**
     * 更多组是否已有选择项
     *
     * @return
     */
    public boolean isSelectMore() {
        // A group counts as chosen when its header text is visible, because ItemView shows that
        // text only for a non-empty chosen title.
        return mMoreItem != null && mMoreItem.mHeaderContent != null && mMoreItem.mHeaderContent.getVisibility() == View.VISIBLE;
    }

    /**
     * Without a more group from the last setData, the listener gets false at once. If it is
     * already expanded, the listener gets true at once. Otherwise MoreAnim reports to it after
     * expanding.
     */
    public void openMoreView(GetCarAnimListener moreAnimListener) {
        if (moreAnimListener == null) {
            return;
        }
        if (mMoreItem == null || mMoreAnim == null || mTvMore == null) {
            moreAnimListener.onAnimComplete(false);
            return;
        }

        // Already open, so the caller gets true without any animation.
        if (MORE_COLLAPSE.equals(mTvMore.getText().toString())) {
            moreAnimListener.onAnimComplete(true);
        } else {
            // Expands to the row's full height and lets MoreAnim report to this listener when it
            // finishes.
            mMoreAnim.setMoreHeight(mMoreItem.getHeight());
            mMoreAnim.setMoreListener(moreAnimListener);
            openMoreView(true);
        }
    }

    /**
     * Changes the label, the arrow icon and the animation together. Opening also logs a show
     * statistic with the group's title, while closing logs nothing.
     */
    private void openMoreView(boolean open) {
        if (mTvMore == null || mMoreLayout == null || mMoreAnim == null || mMoreGroupBean == null) {
            return;
        }

        if (open) {
            StatisticsUtil.usc_2sc_sy_fastfind_show(getContext(), mMoreGroupBean.title);
            mTvMore.setText(MORE_COLLAPSE);
            mTvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.screening_on, 0);
            mMoreAnim.expandAnim();
        } else {
            mTvMore.setText(MORE_EXPAND);
            mTvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.screening_off_blue, 0);
            mMoreAnim.collapseAnim();
        }
    }

    /**
     * Gives the marker's Y in screen coordinates, which include the status bar, or 0 when the
     * marker is absent.
     */
    public int getTopY() {
        int topY = 0;
        if (mTopMarker != null) {
            int[] windowPointArr = new int[2];
            mTopMarker.getLocationOnScreen(windowPointArr);
            topY = windowPointArr[1];
        }
        return topY;
    }

    public void setData(List<GroupBean> list, OnHeaderGetCarListener onHeaderGetCarListener) {
        // A null list leaves the view, its rows and its listener as they were.
        if (list == null || mLlContainer == null) {
            return;
        }

        mOnHeaderGetCarListener = onHeaderGetCarListener;

        setVisibility(VISIBLE);

        // The lists and rows are rebuilt from scratch on every call.
        mGroupBeans = new ArrayList<>();
        mMoreGroupBean = null;
        mMoreItem = null;
        for (GroupBean groupBean : list) {
            // Only the last group with more == 1 is kept as the collapsible group, and no such
            // group joins mGroupBeans.
            if (groupBean.more == 1) {
                mMoreGroupBean = groupBean;
                continue;
            }

            mGroupBeans.add(groupBean);
        }

        mLlContainer.removeAllViews();

        List<ItemView> mItemViews = new ArrayList<>();
        int size = 0;
        if (CommonUtil.notEmpty(mGroupBeans)) {
            size = mGroupBeans.size();
            for (int i = 0; i < size; i++) {
                GroupBean groupBean = mGroupBeans.get(i);
                // A null group stops the build: rows added so far stay, but the collapsible group
                // and the footer are not added.
                if (groupBean == null)
                    return;
                ItemView itemView = new ItemView(getContext(), i, groupBean);
                itemView.mOnHeaderGetCarListener = mOnHeaderGetCarListener;
                mLlContainer.addView(itemView.mItemView);
                mItemViews.add(itemView);

                // Logs a show statistic for each normal group as it is added.
                StatisticsUtil.usc_2sc_sy_fastfind_show(getContext(),groupBean.title);
            }
        }

        // The collapsible group takes position size, one past the last normal group; for example,
        // three normal groups give it position 3.
        if (CommonUtil.notEmpty(mMoreGroupBean)) {
            mMoreItem = new ItemView(getContext(), size, mMoreGroupBean);
            mMoreItem.mOnHeaderGetCarListener = mOnHeaderGetCarListener;
            mMoreLayout = mMoreItem.mItemView;

            mLlContainer.addView(mMoreLayout);
            mItemViews.add(mMoreItem);

            // Starts at zero height, so it stays hidden until MoreAnim expands it.
            mMoreLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

            mMoreAnim = new MoreAnim(mMoreLayout);
        }

        // 尾部 展开、收起
        mFooterView = LayoutInflater.from(getContext()).inflate(R.layout.home_header_get_car_group_more, null, false);
        mLlContainer.addView(mFooterView);

        mTvMore = (TextView) mFooterView.findViewById(R.id.tv);
        // Every setData resets the footer to the collapsed label, to match the zero height set
        // above.
        mTvMore.setText(MORE_EXPAND);
        mTvMore.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.screening_off_blue, 0);
        mTvMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMoreItem == null || mMoreLayout == null || mMoreAnim == null) {
                    return;
                }
                // A layout height of 0 means collapsed, so the full height comes from
                // ItemView.getHeight(); otherwise the current height is what MoreAnim collapses
                // from.
                int height = mMoreLayout.getLayoutParams().height;
                if (height == 0) {
                    height = mMoreItem.getHeight();
                }
                mMoreAnim.setMoreHeight(height);
                // Clearing the listener keeps a footer tap from reporting to a listener left over
                // from openMoreView(GetCarAnimListener).
                mMoreAnim.setMoreListener(null);
                // Opens when the label reads MORE_EXPAND and closes otherwise.
                openMoreView(MORE_EXPAND.equals(mTvMore.getText().toString()));
            }
        });

        for (ItemView itemView : mItemViews) {
            itemView.mOnHeaderGetCarListener = mOnHeaderGetCarListener;
        }

    }

}
