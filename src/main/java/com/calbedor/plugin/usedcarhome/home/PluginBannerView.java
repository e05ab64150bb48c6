/*
 * Image banner on top of BaseBanner, drawn with rounded corners and a circular page indicator.
 * getBannerLayoutParams derives the page width from the screen width and the height from a fixed
 * ratio. It stores both sizes so onCreateItemView gives every page image the same dimensions. Each
 * page shows a UCAdItemBean image, with an ad marker when the bean is an ad. Tapping the image
 * reports the ad link once for ads, logs the click position and opens the bean's URL in a browser.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.content.Context;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calbedor.advertlib.business.view.common.viewpager.BaseBanner;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.commonlib.view.AHCircleAnimFlowIndicator;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.utils.ViewFilletedCornerHelper;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.UCAdItemBean;
import com.calbedor.plugin.usedcarhome.utils.AdUtil;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;

public class PluginBannerView extends BaseBanner{
    /**
     * 图片宽
     */
    private int itemWidth;
    /**
     * 图片高
     */
    private int itemHeight;

    private Context mContext;
    public AHCircleAnimFlowIndicator mIndicator;
    private ViewFilletedCornerHelper mViewFilletedCornerHelper;

    public PluginBannerView(Context context) {
        super(context);
        mContext = context;
        // Centers the indicator container's parent horizontally and gives it dp_5 right and dp_8
        // bottom margins; the casts require that parent to be a LinearLayout inside a
        // RelativeLayout.
        if (ll_indicator_container != null && ll_indicator_container.getParent() != null) {
            ((LinearLayout)ll_indicator_container.getParent()).setGravity(Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ((LinearLayout) ll_indicator_container.getParent()).getLayoutParams();
            params.rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_5);
            params.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_8);
        }
        mViewFilletedCornerHelper = new ViewFilletedCornerHelper();
        // Corner radius for the rounded outline is the dp_4 dimension.
        mViewFilletedCornerHelper.setCornerRadius(context.getResources().getDimensionPixelOffset(R.dimen.dp_4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Called after super.onDraw, so the helper draws onto a canvas that already holds the
        // banner content.
        mViewFilletedCornerHelper.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change is forwarded so the helper always has the current width and height.
        mViewFilletedCornerHelper.onSizeChanged(w, h, oldw, oldh);
    }

    public View onCreateItemView(Object data, final int position) {
        RelativeLayout convertView = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.plugin_banner_item, null);
        final AHPictureView iv = (AHPictureView) convertView.findViewById(R.id.img_show);
        // 设置itemview宽高
        RelativeLayout.LayoutParams ivParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
        // itemWidth and itemHeight stay 0 until getBannerLayoutParams has run, so pages created
        // earlier get zero size.
        ivParams.height = itemHeight;
        ivParams.width = itemWidth;
        iv.setLayoutParams(ivParams);
        if(data != null && data instanceof UCAdItemBean){
            final UCAdItemBean bean = (UCAdItemBean) data;
            UCImageUtils.initAHPictureView(iv, bean.imageurl, 0);

            // The ad marker is switched on only for ads; for other beans it keeps its state from
            // the layout.
            if(bean.isAd()) {
                ImageView adIv = (ImageView) convertView.findViewById(R.id.strategy_ad_item_adver);
                adIv.setVisibility(View.VISIBLE);
            }

            iv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(bean != null) {
                        if(bean.isAd()) {
                            // The report is sent with the links of the bean converted to the
                            // advert model, before the page opens.
                            AdvertReporter.sendReportOnce(AdUtil.toAdvertItemBean(bean).links);
                        }
                        // position is zero-based, so the first page logs 1.
                        StatisticsUtil.usc_2sc_sy_ad_click(view.getContext(), position + 1);
                        RouterUtil.openBrowser(PluginBannerView.this.getContext(), bean.url);
                    }
                }
            });
        }

        return convertView;
    }

    public View onCreateIndicator() {
        mIndicator = new AHCircleAnimFlowIndicator(getContext());
        // The indicator starts on the first page.
        mIndicator.setCurrentIndex(0);
        return mIndicator;
    }

    public void setCurrentIndicator(int position) {

    }

    public float getPageScale() {
        return 0.32f;
    }

    protected RelativeLayout.LayoutParams getBannerLayoutParams() {
        // Example: on a 1080 px wide screen where dp_40 resolves to 120 px, itemWidth is 960 and
        // itemHeight is (int)(960 × 0.32) = 307.
        itemWidth = ScreenUtils.getScreenWidth(getContext()) - context.getResources().getDimensionPixelOffset(R.dimen.dp_40);
        if(itemWidth <= 0){
            // Falls back to the full display width when subtracting the margin leaves zero or
            // less.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            itemWidth = dm.widthPixels;
        }

        float scale = getPageScale();
        // 容错处理，大于1或小于0的使用等比率
        if (scale < 0 || scale > 1) {
            scale = 1;
        }
        itemHeight = (int) (itemWidth * scale);

        // Besides returning the banner size, this call fixes the image size used by every page
        // created afterwards.
        return new RelativeLayout.LayoutParams(itemWidth, itemHeight);
    }

    public long getInterval() {
        return 4000;
    }

}
