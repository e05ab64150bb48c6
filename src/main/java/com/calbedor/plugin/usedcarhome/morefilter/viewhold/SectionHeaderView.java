/*
 * Header row for one filter section. It shows the section title and, depending on the section
 * kind, a right-hand summary, a clickable brand entry or an on/off switch. setData first resets
 * every child view and the click handler to a blank state, then applies at most one of three
 * modes, checked in order: slider, brand, switch. A section matching none shows only its title.
 * Brand taps and switch toggles both report the section through onSectionHeaderClick.
 */
package com.calbedor.plugin.usedcarhome.morefilter.viewhold;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;
import com.calbedor.plugin.usedcarhome.morefilter.listener.OnFilterSectionHeaderListener;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;

/**
 * desc 分组headerview
 */
public class SectionHeaderView extends FrameLayout {
    private Context mContext;

    private TextView mTvName;
    private TextView mTvRemarks;
    private TextView mTvRightText;
    private Switch mSwitchBtn;

    /**
     * Item from the latest setData; the click and switch callbacks read this field when they fire,
     * so a later setData redirects them to the new item.
     */
    private FilterItemBean mFilterItemBean;
    private OnFilterSectionHeaderListener mOnHeaderListener;

    public SectionHeaderView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext)
                .inflate(R.layout.item_more_filter_section_header, this, true);

        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvRemarks = (TextView) findViewById(R.id.tv_remarks);
        mTvRightText = (TextView) findViewById(R.id.tv_right_text);
        mSwitchBtn = (Switch) findViewById(R.id.switch_btn);
    }

    public void setOnHeaderListener(OnFilterSectionHeaderListener onHeaderListener){
        mOnHeaderListener = onHeaderListener;
    }

    public void setData(FilterItemBean filterItemBean) {
        if (filterItemBean == null) return;

        mFilterItemBean = filterItemBean;

        // The view can be bound to different sections, so every part a mode might change is
        // cleared first. Without this, a slider's remarks or a brand's arrow would stay after
        // rebinding to another kind.
        mTvName.setText(CommonUtil.isEmpty(mFilterItemBean.title) ? "" : mFilterItemBean.title);
        mTvRemarks.setText("");
        mTvRightText.setText("");
        mTvRightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mTvRightText.setCompoundDrawablePadding(0);
        mTvRightText.setVisibility(View.GONE);
        mSwitchBtn.setVisibility(View.GONE);

        // Drops a brand tap handler left from an earlier bind; only the brand branch installs a
        // new one.
        setOnClickListener(null);

        // If an item reports more than one kind, only the first matching branch in this chain
        // applies.
        if (mFilterItemBean.isViewSlider()) {
            mTvRightText.setVisibility(View.VISIBLE);
            mTvRemarks.setText(mFilterItemBean.getSlideBarSubTitle());

            String rightTitle = mFilterItemBean.getSlideBarRightTitle();
            mTvRightText.setText(rightTitle);
            // "不限" is shown in gray and any concrete value in blue, so the header signals whether
            // the section narrows the results.
            mTvRightText.setTextColor(ContextCompat.getColor(mContext, "不限".equals(rightTitle) ? R.color.aColorGray3 : R.color.aColorBlue));
        } else if (mFilterItemBean.isViewBrand()) {
            mTvRightText.setVisibility(View.VISIBLE);
            String rightTitle = mFilterItemBean.getBrandTitle();

            mTvRightText.setText(rightTitle);
            mTvRightText.setTextColor(ContextCompat.getColor(mContext, "不限".equals(rightTitle) ? R.color.aColorGray3 : R.color.aColorBlue));
            mTvRightText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_arrow_right_black, 0);
            // The arrow gets a 10 dp gap from the text, converted to pixels for the screen
            // density.
            mTvRightText.setCompoundDrawablePadding(ScreenUtils.dpToPxInt(getContext(), 10));

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnHeaderListener != null){
                        mOnHeaderListener.onSectionHeaderClick(mFilterItemBean);
                    }
                }
            });
        }
        else if(mFilterItemBean.isViewSwitch()){
            mSwitchBtn.setVisibility(View.VISIBLE);
            // The checked state is applied with no listener attached, so a rebind reports nothing.
            mSwitchBtn.setOnCheckedChangeListener(null);
            mSwitchBtn.setChecked(mFilterItemBean.isSelect());
            mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // The new state is stored on the item before the listener runs, so the
                    // listener reads the updated value.
                    mFilterItemBean.setSwitch(isChecked);

                    if(mOnHeaderListener != null){
                        mOnHeaderListener.onSectionHeaderClick(mFilterItemBean);
                    }
                }
            });
        }
    }

}
