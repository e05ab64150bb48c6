/*
 * Shows one price band's recommended car series as a title, a "more" link and up to three equally
 * wide cards. initView computes the card size from the screen width and adds the three card
 * children once. setData then hides all three, fills and shows one card for each non-null series
 * among the first three list entries, and sends card and "more" clicks to the listener. setData
 * reads the cards by index without a null check, so it depends on initView having added exactly
 * three children.
 */
package com.calbedor.plugin.usedcarhome.home.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.home.bean.RecommendSeriesListBean;
import com.calbedor.plugin.usedcarhome.home.listener.OnRecommendCarSeriesListener;
import com.calbedor.plugin.usedcarhome.utils.CarUtil;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.FontUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;

public class CarSeriesItemView extends FrameLayout{

    /**
     * Number of card slots: initView creates this many children, and setData reads them by index 0
     * to 2.
     */
    private final int mChildItemSize = 3;

    private TextView mTvTitle;
    private TextView mTvMore;
    private RelativeLayout mRlCenterContext;

    /**
     * Card image size in pixels, set once in initView from the screen width and reused on every
     * setData.
     */
    private int mCurItemWidth = 0;
    private int mCurItemHeight = 0;
    private Context mContext;

    public CarSeriesItemView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void  initView(){
        LayoutInflater.from(mContext).inflate(R.layout.item_home_recommend_car_series, this, true);

        int imageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp_110); //View设置宽度
        int imageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dp_82); //View设置高度
        int itemSpace = mContext.getResources().getDimensionPixelSize(R.dimen.dp_3); //间隔
        int  LRMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_20); //左右边距
        // Width leaves two side margins and two gaps between three cards. For a 1080 px screen
        // with 60 px margins and 9 px gaps, this gives (1080 - 120 - 18) / 3 = 314 px.
        mCurItemWidth = (int)((ScreenUtils.getScreenWidth(mContext) - LRMargin * 2 - itemSpace * 2)/3.0);
        // Height keeps the image aspect ratio, and dividing by a Float avoids integer division.
        // With 246 px over 330 px, 314 * 0.745 truncates to 234 px.
        mCurItemHeight = (int)(mCurItemWidth * ((imageHeight / Float.valueOf(imageWidth))));

        // The root row is forced to the full screen width so the three slots computed above fit
        // across it.
        findViewById(R.id.ll_root).getLayoutParams().width = ScreenUtils.getScreenWidth(mContext);

        mRlCenterContext = (RelativeLayout)findViewById(R.id.rl_center_context);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvMore = (TextView) findViewById(R.id.tv_more);

        // Slot 0 gets no rule and sits at the left by default, slot 1 is centred and slot 2 is
        // aligned right. With equal widths, the leftover space splits into two equal gaps.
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
            // Inflated with a null parent, so the vParams passed to addView decide the card's size
            // and position.
            View childItemView = LayoutInflater.from(mContext).inflate(R.layout.item_home_recommend_car_series_item, null);
            mRlCenterContext.addView(childItemView, vParams);
        }
    }

    public void setData(final RecommendSeriesListBean data, final OnRecommendCarSeriesListener listener){
        // A null bean leaves the row and its click handlers unchanged.
        if(mRlCenterContext != null && data !=null ) {
            mTvTitle.setText(String.format("%s万热门车系", TextUtils.isEmpty(data.pricetitle) ? "" : data.pricetitle));
            // A reused row may hold an earlier band's series, so slots without one stay hidden.
            for (int i = 0; i < mChildItemSize; i++) {
                mRlCenterContext.getChildAt(i).setVisibility(View.GONE);
            }
            // A null or empty list leaves all three cards hidden but still wires the "more" link
            // below.
            if(CommonUtil.notEmpty(data.list)) {
                int listSize = data.list.size();
                for (int i = 0; i < mChildItemSize; i++) {
                    if (i < listSize) {
                        final RecommendSeriesListBean.SeriesBean bean = data.list.get(i);
                        final int pos = i;
                        View child = mRlCenterContext.getChildAt(i);
                        if (child != null) {
                            child.setVisibility(View.GONE);
                            // A null entry leaves its slot hidden.
                            if (bean != null) {
                                child.setVisibility(View.VISIBLE);
                                AHPictureView ivIcon = (AHPictureView) child.findViewById(R.id.iv_car);
                                TextView tvBrand = (TextView) child.findViewById(R.id.tv_brand);
                                TextView tvFirstPay = (TextView) child.findViewById(R.id.tv_fist_pay);
                                TextView tvGuidePrice = (TextView) child.findViewById(R.id.tv_guide_price);
                                LinearLayout lLFirstPay =  (LinearLayout)child.findViewById(R.id.ll_first_pay);
                                // The image size is written into the image's existing layout
                                // params, so every card image matches the slot size from initView.
                                ViewGroup.LayoutParams params = ivIcon.getLayoutParams();
                                params.height = mCurItemHeight;
                                params.width = mCurItemWidth;

                                tvBrand.setText(TextUtils.isEmpty(bean.seriesname) ? "" : bean.seriesname);
                                // The first-pay block and the guide price are each hidden when
                                // their text is empty, so a reused card does not keep an earlier
                                // band's values.
                                if (!TextUtils.isEmpty(bean.avgprice)) {
                                    lLFirstPay.setVisibility(View.VISIBLE);
                                    tvFirstPay.setText(CarUtil.subZeroAndDot(bean.avgprice));
                                    FontUtil.setPriceBoldFont(tvFirstPay);
                                } else {
                                    lLFirstPay.setVisibility(View.GONE);
                                }
                                if (!TextUtils.isEmpty(bean.newcartitle)) {
                                    tvGuidePrice.setVisibility(View.VISIBLE);
                                    tvGuidePrice.setText(bean.newcartitle);
                                } else {
                                    tvGuidePrice.setVisibility(View.GONE);
                                }

                                UCImageUtils.initAHPictureView(ivIcon, bean.imageurl);
                                // Each shown card gets a new listener that captures its bean, the
                                // band's price title and its slot index, replacing the listener
                                // from an earlier bind.
                                child.setOnClickListener(new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (listener != null) {
                                            listener.onCarSeriesItemClick(bean, data.pricetitle, pos);
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
            // The "more" link reports the whole band bean and is rebound on every call, so it
            // always refers to the latest data.
            mTvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null){
                        listener.onCarSeriesMoreClick(data);
                    }
                }
            });
        }
    }

}
