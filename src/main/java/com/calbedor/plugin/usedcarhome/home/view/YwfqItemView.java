/*
 * Shows two business-zone images side by side and opens each one's link when tapped. initView
 * sizes the two containers and their images from the screen width once, and registers this view as
 * the click handler for both images. setData stores the list and loads the first two image URLs.
 * onClick reads the same stored list, so a tap opens the entry bound at that moment and records a
 * click statistic with its name.
 */
package com.calbedor.plugin.usedcarhome.home.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.home.bean.HomeRecommendYwfqResultBean;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;

import java.util.List;

/**
 * 首页业务分区
 */
public class YwfqItemView extends FrameLayout implements View.OnClickListener{

    private RelativeLayout mRlLeft;
    private RelativeLayout mRlRight;
    private AHPictureView mIvLeft;
    private AHPictureView mIvRight;
    private Context mContext;
    /**
     * The last list passed to setData. It stays null until then, so taps before binding do
     * nothing.
     */
    private List<HomeRecommendYwfqResultBean.YwfqBean> mYwfqBeans;

    public YwfqItemView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView(){
        LayoutInflater.from(mContext).inflate(R.layout.item_home_recommend_ywfq, this, true);

        mRlLeft = (RelativeLayout)findViewById(R.id.rl_left);
        mRlRight = (RelativeLayout) findViewById(R.id.rl_right);
        mIvLeft = (AHPictureView)findViewById(R.id.iv_left);
        mIvRight = (AHPictureView) findViewById(R.id.iv_right);

        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        int imageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp_163); //图片宽度
        int imageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dp_90); //图片高度
        int  LRMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_10); //左右边距
        int  wShadow = mContext.getResources().getDimensionPixelSize(R.dimen.dp_8); //阴影距离
        // Each half gets half of the screen after margins, with 10 dp added before halving. For a
        // 1080 px screen, 30 px margins and 30 px extra, this gives (1080 - 60 + 30) / 2 = 525 px.
        int curItemWidth = (int)((ScreenUtils.getScreenWidth(mContext)-LRMargin * 2 + ScreenUtils.dpToPxInt(mContext, 10.0F))/2.0);

        ViewGroup.LayoutParams rlParams = mRlLeft.getLayoutParams();
        rlParams.width = curItemWidth;
        mRlRight.getLayoutParams().width = curItemWidth;

        // The image is narrower than its container by a shadow allowance on each side, and its
        // height keeps the image ratio. For example, 525 - 48 = 477 px wide.
        int curIvWidth = curItemWidth - wShadow*2;
        int curIvHeight = (int)(curIvWidth * ((imageHeight / Float.valueOf(imageWidth))));
        ViewGroup.LayoutParams ivParams = mIvLeft.getLayoutParams();
        ivParams.width = curIvWidth;
        ivParams.height = curIvHeight;
        ivParams = mIvRight.getLayoutParams();
        ivParams.width = curIvWidth;
        ivParams.height = curIvHeight;
    }

    public void setData(List<HomeRecommendYwfqResultBean.YwfqBean> ywfqBeans){
        // A null or empty list returns early and keeps the previous images and stored list.
        if(CommonUtil.isEmpty(ywfqBeans)){
            return;
        }
        mYwfqBeans = ywfqBeans;

        if(ywfqBeans.size() > 0) {
            UCImageUtils.initCarImageCorners(mIvLeft, ywfqBeans.get(0).imgurl);

            // A one-entry list leaves the right image as it was, and entries after the second are
            // ignored.
            if (ywfqBeans.size() > 1) {
                UCImageUtils.initCarImageCorners(mIvRight, ywfqBeans.get(1).imgurl);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(CommonUtil.isEmpty(mYwfqBeans)){
            return;
        }
        // Each side navigates only when its entry exists and has a non-empty link. The statistic
        // is sent after navigation is requested.
        if(v.getId() == R.id.iv_left){
            if(mYwfqBeans.size() > 0 && CommonUtil.notEmpty(mYwfqBeans.get(0).linkurl)) {
                RouterUtil.openSchemeActivity(getContext(), mYwfqBeans.get(0).linkurl);
                StatisticsUtil.usc_2sc_sy_yewumodule_click(mContext, mYwfqBeans.get(0).name);
            }
        }else if(v.getId() == R.id.iv_right){
            if(mYwfqBeans.size() > 1 && CommonUtil.notEmpty(mYwfqBeans.get(1).linkurl)) {
                RouterUtil.openSchemeActivity(getContext(), mYwfqBeans.get(1).linkurl);
                StatisticsUtil.usc_2sc_sy_yewumodule_click(mContext , mYwfqBeans.get(1).name);
            }
        }
    }
}
