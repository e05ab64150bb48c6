/*
 * Shows up to three businesses as cards in one row, plus a details link. initView pads the frame,
 * sizes the cards from the screen width minus margins, gaps and a shadow allowance, and adds the
 * three children once. setData fills one card for each non-null entry among the first three, hides
 * and unbinds cards past the end of the list, and sends card and details clicks to the listener. A
 * null or empty list returns before anything changes, so the previous content stays.
 */
package com.calbedor.plugin.usedcarhome.home.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.home.bean.HomeCxlmBusinessResultBean;
import com.calbedor.plugin.usedcarhome.home.listener.OnRecommendCXLMListener;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;

public class CxlmItemView extends FrameLayout{

    private final int mChildItemSize = 3;

    private RelativeLayout mRlCenterContext;
    private TextView mTvKnowDetails;

    private int mCurItemWidth = 0;
    private int mCurItemHeight = 0;
    private Context mContext;

    public CxlmItemView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void  initView(){
        LayoutInflater.from(mContext).inflate(R.layout.item_home_recommend_cxlm, this, true);
        setPadding(mContext.getResources().getDimensionPixelSize(R.dimen.dp_10), mContext.getResources().getDimensionPixelSize(R.dimen.dp_5),
                mContext.getResources().getDimensionPixelSize(R.dimen.dp_10),0);

        int imageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp_100); //View设置宽度
        int imageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dp_75); //View设置高度
        int itemSpace = mContext.getResources().getDimensionPixelSize(R.dimen.dp_3); //间隔
        int LRMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_10); //左右边距
        int LRShadow = mContext.getResources().getDimensionPixelSize(R.dimen.dp_25); //阴影
        // Besides the margins and gaps, two shadow allowances are removed. For a 1080 px screen
        // with 30 px margins, 9 px gaps and 75 px shadows, this gives (1080 - 60 - 18 - 150) / 3 =
        // 284 px.
        mCurItemWidth = (int)((ScreenUtils.getScreenWidth(mContext) - LRMargin * 2 - itemSpace * 2 - LRShadow*2)/3.0);
        // Height follows the image ratio. If the image dimensions resolve to 225 px and 300 px,
        // 284 * 0.75 gives 213 px.
        mCurItemHeight = (int)(mCurItemWidth * ((imageHeight / Float.valueOf(imageWidth))));

        // The root row spans the screen minus both side margins.
        findViewById(R.id.ll_root).getLayoutParams().width = ScreenUtils.getScreenWidth(mContext) - LRMargin*2;
        mRlCenterContext = (RelativeLayout)findViewById(R.id.rl_center_context);
        mTvKnowDetails = (TextView) findViewById(R.id.tv_know_details);

        // Same three-slot placement as before: default left, centred, and aligned right.
        for(int i = 0; i < mChildItemSize; i++){
            RelativeLayout.LayoutParams vParams = new RelativeLayout.LayoutParams(mCurItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            switch (i){
                case 1:
                    vParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case 2:
                    vParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
            }
            // Inflated with a null parent, so vParams alone sets each card's width and position.
            View childItemView = LayoutInflater.from(mContext).inflate(R.layout.item_home_recommend_cxlm_item, null);
            mRlCenterContext.addView(childItemView, vParams);
        }
    }

    public void setData(final HomeCxlmBusinessResultBean businessResultBean, final OnRecommendCXLMListener listener){
        if(mRlCenterContext == null ||  businessResultBean == null || businessResultBean.list == null || businessResultBean.list.isEmpty()){
            return;
        }
        int listSize = businessResultBean.list.size();
        for(int i = 0; i < mChildItemSize; i++){
            if(i < listSize) {
                final HomeCxlmBusinessResultBean.BusinessBean bean = businessResultBean.list.get(i);
                final int pos = i;
                View child = mRlCenterContext.getChildAt(i);
                // A null bean or a missing child leaves that slot untouched. It keeps its earlier
                // visibility, contents and click handler.
                if (bean != null && child != null) {
                    child.setVisibility(View.VISIBLE);
                    AHPictureView ivBusiness = (AHPictureView) child.findViewById(R.id.iv_business);
                    TextView tvBusinessName = (TextView) child.findViewById(R.id.tv_business_name);
                    TextView tvBusinessInfo = (TextView) child.findViewById(R.id.tv_business_info);
                    RatingBar rbAppraise = (RatingBar)child.findViewById(R.id.rb_appraise);
                    ViewGroup.LayoutParams params = ivBusiness.getLayoutParams();
                    params.height = mCurItemHeight;
                    params.width = mCurItemWidth;
                    tvBusinessName.setText(TextUtils.isEmpty(bean.dealername) ? "" : bean.dealername);
                    StringBuilder info = new StringBuilder();
                    // The info line shows the count followed by 辆在售, then " | ", then the distance
                    // followed by km. The separator appears only when both parts are present, and
                    // a distance of zero or less is left out.
                    if(CommonUtil.notEmpty(bean.onsellnum)) {
                        info.append(bean.onsellnum);
                        info.append("辆在售");
                    }
                    if(bean.distance > 0) {
                        if(CommonUtil.notEmpty(bean.onsellnum)) {
                            info.append(" | ");
                        }
                        info.append(bean.distance);
                        info.append("km");
                    }

                    tvBusinessInfo.setText(info.toString());

                    // a fractional score is shown as a half star
                    if(bean.totalpoint != (int)bean.totalpoint){
                        // Both 4.2 and 4.8 become 4.5. The rounded value is written back into the
                        // bean, so binding it again gives the same rating.
                        bean.totalpoint =  (int)bean.totalpoint + 0.5F;
                    }
                    rbAppraise.setRating(bean.totalpoint);
                    // Slots 0 and 2 pass dp_4 corner radii in mirrored positions, so the two outer
                    // images are rounded on opposite sides. The middle image is loaded with no
                    // corners.
                    switch (i){
                        case 0:
                            UCImageUtils.initImageCorners(ivBusiness, bean.images, UCImageUtils.getDefaultCar(), R.dimen.dp_4, 0, 0, R.dimen.dp_4);
                            break;
                        case 1:
                            UCImageUtils.initImage(ivBusiness, bean.images);
                            break;
                        case 2:
                            UCImageUtils.initImageCorners(ivBusiness, bean.images, UCImageUtils.getDefaultCar(), 0, R.dimen.dp_4, R.dimen.dp_4, 0);
                            break;
                    }
                    // This captures this bean and its slot index.
                    child.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(listener != null){
                                listener.onCxlmItemClick(bean, pos);
                            }
                        }
                    });

                }
            } else if (mRlCenterContext.getChildAt(i) != null) {
                // A slot beyond the list is hidden and loses its click.
                mRlCenterContext.getChildAt(i).setVisibility(View.GONE);
                mRlCenterContext.getChildAt(i).setOnClickListener(null);
            }
        }

        // The details link receives the whole result bean and is rebound on each successful
        // setData.
        mTvKnowDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null ){
                    listener.onCxlmDetailsClick(businessResultBean);
                }
            }
        });
    }

}
