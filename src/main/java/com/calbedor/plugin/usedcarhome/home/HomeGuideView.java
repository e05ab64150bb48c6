/*
 * Shows a bottom popup guide of up to seven bubble entries, each with a title and a number, that
 * open a link when tapped. showView stores the activity and data, then shows the popup. Each
 * onResume picks one of three layouts by data count and collects up to seven slots from it. It
 * then binds items to slots in order and hides slots left without an item. onClickShadowRegion
 * dismisses the popup only while it is visible. The skip button and every entry call it after
 * logging a click event, the skip button with position 0 and entries with positions from 1.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.BubbleBean;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.FontUtil;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;
import com.calbedor.plugin.usedcarhome.view.BottomPopupView;

import java.util.LinkedList;
import java.util.List;

/**
 * 车首页-引导页
 *
 */
public class HomeGuideView extends BottomPopupView implements BottomPopupView.OnBottomPopupListener {
    /**
     * Frame that receives the layout inflated in onResume; it is emptied before each inflate.
     */
    private FrameLayout mFl;
    /**
     * Slots in display order, rebuilt on every onResume so they match the layout inflated that
     * time.
     */
    private List<ItemView> itemViews = null;
    private View mBtnJumpOver;
    /**
     * Set by showView together with mData; onResume dismisses the popup instead of binding when
     * either is null or empty.
     */
    private Context mContext = null;
    private List<BubbleBean> mData = null;

    @Override
    public int contentResourceId() {
        return R.layout.home_guide;
    }

    @Override
    public void onClickShadowRegion() {
        // The visibility check makes repeated calls harmless, for example an entry click after the
        // popup is already gone.
        if (isVisible()) {
            dismiss();
        }
    }

    @Override
    public void initView() {
        // The popup acts as its own listener, so the overridden callbacks here receive its events.
        setBottomPopupListener(this);

        mBtnJumpOver = getView().findViewById(R.id.tv_jumpover);
        mFl = (FrameLayout) getView().findViewById(R.id.fl);

        mBtnJumpOver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.usc_2sc_sy_float_click(mContext, 0, "跳过");
                onClickShadowRegion();
            }
        });
    }

    @Override
    public void initData() {
        LinearLayout rootLL = (LinearLayout) getView().findViewById(R.id.root_ll);
        // Example: on a 1920 px tall screen where dp_80 resolves to 240 px, the root gets 1680 px
        // of height.
        int h = ScreenUtils.getScreenHeight(getView().getContext()) - getResources().getDimensionPixelOffset(R.dimen.dp_80);
        rootLL.getLayoutParams().height = h;
        rootLL.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void onResume() {
        super.onResume();

        // mFl is only set in initView, so binding waits until the view exists; otherwise the else
        // branch dismisses.
        if (mContext != null && CommonUtil.notEmpty(mData) && mFl != null) {
            int size = mData.size();
            View view = null;
            // onResume runs again after the app returns from the background, so the copy
            // inflated last time is removed first.
            mFl.removeAllViews();
            // 按数据个数选择布局，不足3个时不展示条目
            if (size > 4) {
                // Example: 5 to 7 items use home_guide_567, 4 use home_guide_4 and 3 use
                // home_guide_3. Because mFl is passed as the parent, the layout is attached to it
                // and inflate returns mFl, whose descendants are searched below.
                view = LayoutInflater.from(getView().getContext()).inflate(R.layout.home_guide_567, mFl);
            } else if (size > 3) {
                view = LayoutInflater.from(getView().getContext()).inflate(R.layout.home_guide_4, mFl);
            } else if (size > 2) {
                view = LayoutInflater.from(getView().getContext()).inflate(R.layout.home_guide_3, mFl);
            }

            if (view != null) {
                itemViews = new LinkedList<>();

                TextView tvTitle1 = (TextView) view.findViewById(R.id.tv_blue_title);
                TextView tvNumber1 = (TextView) view.findViewById(R.id.tv_blue_number);
                ItemView itemView1 = new ItemView(view.findViewById(R.id.v_blue), tvTitle1, tvNumber1);
                itemViews.add(itemView1);

                TextView tvTitle2 = (TextView) view.findViewById(R.id.tv_cyan_title);
                TextView tvNumber2 = (TextView) view.findViewById(R.id.tv_cyan_number);
                ItemView itemView2 = new ItemView(view.findViewById(R.id.v_cyan), tvTitle2, tvNumber2);
                itemViews.add(itemView2);

                TextView tvTitle3 = (TextView) view.findViewById(R.id.tv_blue2_title);
                TextView tvNumber3 = (TextView) view.findViewById(R.id.tv_blue2_number);
                ItemView itemView3 = new ItemView(view.findViewById(R.id.v_blue2), tvTitle3, tvNumber3);
                itemViews.add(itemView3);

                TextView tvTitle4 = (TextView) view.findViewById(R.id.tv_yellow2_title);
                TextView tvNumber4 = (TextView) view.findViewById(R.id.tv_yellow2_number);
                // Slots four to seven are added only when the inflated layout has their title or
                // number view, so the slot count follows the layout while the first three are
                // always added.
                if (tvNumber4 != null || tvTitle4 != null) {
                    ItemView itemView4 = new ItemView(view.findViewById(R.id.v_yellow2), tvTitle4, tvNumber4);
                    itemViews.add(itemView4);
                }

                TextView tvTitle5 = (TextView) view.findViewById(R.id.tv_yellow_title);
                TextView tvNumber5 = (TextView) view.findViewById(R.id.tv_yellow_number);
                if (tvNumber5 != null || tvTitle5 != null) {
                    ItemView itemView5 = new ItemView(view.findViewById(R.id.v_yellow), tvTitle5, tvNumber5);
                    itemViews.add(itemView5);
                }

                TextView tvTitle6 = (TextView) view.findViewById(R.id.tv_blue3_title);
                TextView tvNumber6 = (TextView) view.findViewById(R.id.tv_blue3_number);
                if (tvNumber6 != null || tvTitle6 != null) {
                    ItemView itemView6 = new ItemView(view.findViewById(R.id.v_blue3), tvTitle6, tvNumber6);
                    itemViews.add(itemView6);
                }

                TextView tvTitle7 = (TextView) view.findViewById(R.id.tv_cyan2_title);
                TextView tvNumber7 = (TextView) view.findViewById(R.id.tv_cyan2_number);
                if (tvNumber7 != null || tvTitle7 != null) {
                    ItemView itemView7 = new ItemView(view.findViewById(R.id.v_cyan2), tvTitle7, tvNumber7);
                    itemViews.add(itemView7);
                }

                int len = itemViews.size();
                for (int i = 0; i < len; i++) {
                    ItemView itemView = itemViews.get(i);
                    if (itemView != null) {
                        // Item i goes to slot i and is numbered i + 1 for statistics. Slots with
                        // no item or a null item are hidden: 5 items in a seven-slot layout hide
                        // the last two. Items beyond the slot count are not shown.
                        if (mData.size() > i && mData.get(i) != null) {
                            itemView.setData(mContext, i + 1, mData.get(i));
                        } else {
                            // Only the slot container is hidden; its text views are left as
                            // inflated.
                            itemView.mV.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            onClickShadowRegion();
        }
    }

    /**
     * Data and context are stored before the finishing check, so they are set even when nothing is
     * shown.
     */
    public void showView(Activity activity, List<BubbleBean> data) {
        mData = data;
        mContext = activity;

        if (activity != null && !activity.isFinishing()) {
            // Shown through the activity's framework FragmentManager under a fixed tag.
            show(activity.getFragmentManager(), "homeGuideView");
        }
    }

    /**
     * item view
     */
    class ItemView {
        /**
         * Slot container that gets the click listener and is hidden when no item fills the slot.
         */
        View mV;
        TextView mTvTitle;
        TextView mTvNumber;
        Context mContext;
        BubbleBean mBean;
        int mPos = 0;

        public ItemView(View v, TextView tvTitle, TextView tvNumber) {
            mV = v;
            mTvTitle = tvTitle;
            mTvNumber = tvNumber;
        }

        /**
         * A null bean leaves the slot's texts and listener unset but still records the context and
         * position.
         */
        public void setData(Context context, int pos, BubbleBean bean) {
            mContext = context;
            mBean = bean;
            mPos = pos;

            if (mBean != null) {
                mTvTitle.setText(mBean.title);
                mTvNumber.setText(mBean.num);
                FontUtil.setPriceBoldFont(mTvNumber);
                // A tap opens the bean's jumpurl, logs the 1-based position with the title, then
                // dismisses the guide; nothing happens if the context is null.
                mV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mContext != null) {
                            RouterUtil.openSchemeActivity(mContext, mBean.jumpurl);
                            StatisticsUtil.usc_2sc_sy_float_click(mContext, mPos, mBean.title);
                            onClickShadowRegion();
                        }
                    }
                });
            }
        }
    }
}
