/*
 * Feeds a ViewPager with one page per dealer, drawing each page into one of a small pool of
 * prebuilt views chosen by position modulo 3 and rewriting its contents on every instantiateItem.
 * Each page shows the dealer's name, count on sale and address plus up to three car cards. Clicks
 * on the dealer block or on a card go to the FxsjListener with the page position, and for cards
 * also the slot. The item width and height given to the constructor, when both are positive,
 * resize every car image and card. destroyItem leaves pages attached, so views stay in the
 * container and are moved back in when reused.
 */
package com.calbedor.plugin.usedcarhome.carlist.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.FXSJInfoBean;
import com.calbedor.plugin.usedcarhome.carlist.listener.FxsjListener;
import com.calbedor.plugin.usedcarhome.utils.CarUtil;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.FontUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;

import java.util.List;

public class FXSJPagerAdapter extends PagerAdapter {

    /**
     * Pool of page layouts; each must hold the dealer block and an rl_cars group with at least
     * three children.
     */
    private List<View> mViewList;
    private List<FXSJInfoBean.DealerBean> mDealerBeans;
    private FxsjListener mFxsjListener;
    private int mCurItemWidth = 0;
    private int mCurItemHeight = 0;

    public FXSJPagerAdapter(Context mContext, List<View> list, List<FXSJInfoBean.DealerBean> dealerBeans, int carItemWidth, int carItemHeight) {
        this.mViewList = list;
        this.mDealerBeans = dealerBeans;
        this.mCurItemWidth = carItemWidth;
        this.mCurItemHeight = carItemHeight;
    }

    public void setFxsjListener(FxsjListener fxsjListener) {
        mFxsjListener = fxsjListener;
    }

    @Override
    public int getCount() {
        // The dealer list must not be null; its size alone sets the page count, independent of the
        // pool size.
        return mDealerBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Positions 1 and 4 share view 1, so a page's view is overwritten whenever another
        // position with the same remainder is instantiated; the pool needs three views once there
        // are three or more dealers.
        View view = mViewList.get(position % 3);
        // Removing before adding keeps a reused view from being added while it still belongs to
        // the container, which ViewGroup.addView rejects.
        container.removeView(view);
        container.addView(view);
        FXSJInfoBean.DealerBean dealerBean = mDealerBeans.get(position);
        setItemData(view, dealerBean, position);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

    }

    /**
     * 设置单个展位数据
     *
     * @param view
     * @param dealerBean
     * @param position
     */
    private void setItemData(View view, final FXSJInfoBean.DealerBean dealerBean, final int position) {
        // A missing view or dealer leaves the view as it was.
        if (view == null || dealerBean == null) {
            return;
        }
        RelativeLayout rlDealerInfo = view.findViewById(R.id.rl_dealer_info);
        TextView tvDealerName = view.findViewById(R.id.tv_dealer_name);
        TextView tvOnSellNum = view.findViewById(R.id.tv_onsell_num);
        TextView tvAddress = view.findViewById(R.id.tv_address);
        RelativeLayout rlCars = view.findViewById(R.id.rl_cars);
        String dealername = dealerBean.dealername;
        if (CommonUtil.notEmpty(dealername)) {
            // Names over ten characters keep the first ten plus an ellipsis, so a 13-character
            // name shows 10 characters followed by three dots.
            if (dealername.length() > 10) {
                dealername = dealername.substring(0, 10) + "...";
            }
            tvDealerName.setText(dealername);
        } else {
            tvDealerName.setText("");
        }
        String onsellnum = dealerBean.onsellnum;
        if (CommonUtil.notEmpty(onsellnum)) {
            // The count is cut to six characters and an empty one shows as 0, giving text such as
            // 0辆在售.
            if (onsellnum.length() > 6) {
                onsellnum = onsellnum.substring(0, 6);
            }
        } else {
            onsellnum = "0";
        }
        tvOnSellNum.setText(String.format("%s辆在售", onsellnum));
        tvAddress.setText(TextUtils.isEmpty(dealerBean.address) ? "" : dealerBean.address);
        rlDealerInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFxsjListener != null) {
                    mFxsjListener.onFxsjShopClick(dealerBean, position);
                }
            }
        });
        // Every slot is hidden first, so a reused view shows none of the previous dealer's cars
        // beyond this dealer's. With no cars, only the dealer info and click are set.
        for (int slot = 0; slot < 3; slot++) {
            rlCars.getChildAt(slot).setVisibility(View.GONE);
        }
        if (dealerBean.cars == null || dealerBean.cars.size() == 0) {
            return;
        }
        // Only the first three cars are drawn, and a null car leaves its slot hidden.
        for (int carPosition = 0; carPosition < dealerBean.cars.size(); carPosition++) {
            if (carPosition < 3) {
                View childView = rlCars.getChildAt(carPosition);
                final FXSJInfoBean.CarBean carBean = dealerBean.cars.get(carPosition);
                if (childView != null) {
                    childView.setVisibility(View.GONE);
                    if (carBean != null) {
                        childView.setVisibility(View.VISIBLE);
                        AHPictureView ivCar = childView.findViewById(R.id.iv_car);
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) childView.getLayoutParams();
                        // Slots 0 and 2 get images with dp_4 corner radii passed in mirrored
                        // argument order, slot 1 gets a plain image centred in rl_cars, and slot 2
                        // is aligned to the right edge.
                        switch (carPosition) {
                            case 0:
                                UCImageUtils.initImageCorners(ivCar, carBean.imageurl, UCImageUtils.getDefaultCar()
                                        , R.dimen.dp_4, 0, 0, R.dimen.dp_4);
                                break;
                            case 1:
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                UCImageUtils.initImage(ivCar, carBean.imageurl);
                                break;
                            case 2:
                                params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                                UCImageUtils.initImageCorners(ivCar, carBean.imageurl, UCImageUtils.getDefaultCar()
                                        , 0, R.dimen.dp_4, R.dimen.dp_4, 0);
                                break;
                        }
                        TextView tvCarName = childView.findViewById(R.id.tv_car_name);
                        TextView tvCarInfo = childView.findViewById(R.id.tv_car_info);
                        TextView tvCarPrice = childView.findViewById(R.id.tv_car_price);
                        TextView tvPriceUnit = childView.findViewById(R.id.tv_price_unit);
                        //车型
                        tvCarName.setText(TextUtils.isEmpty(carBean.carname) ? "" : carBean.carname);
                        //里程 年份
                        StringBuilder carInfo = new StringBuilder();
                        // Mileage goes through CarUtil.subZeroAndDot and is followed by 万公里, a
                        // slash and the first registration year.
                        carInfo.append(CarUtil.subZeroAndDot(carBean.mileage))
                                .append("万公里")
                                .append(" / ")
                                .append(carBean.firstregyear);
                        tvCarInfo.setText(carInfo.toString());
                        //价格
                        if (!TextUtils.isEmpty(carBean.price)) {
                            // The formatted price drops 万 and the separate unit view is shown;
                            // with no price both are cleared and the unit is hidden.
                            tvCarPrice.setText(CarUtil.formatCarPrice(carBean.price).replace("万", ""));
                            //字体加粗
                            FontUtil.setPriceBoldFont(tvCarPrice);
                            tvPriceUnit.setVisibility(View.VISIBLE);
                        } else {
                            tvCarPrice.setText("");
                            tvPriceUnit.setVisibility(View.GONE);
                        }
                        // Sizes apply only when both are positive: the image gets both, and the
                        // card only the width.
                        if (mCurItemWidth > 0 && mCurItemHeight > 0) {
                            ViewGroup.LayoutParams layoutParams = ivCar.getLayoutParams();
                            layoutParams.height = mCurItemHeight;
                            layoutParams.width = mCurItemWidth;
                            ViewGroup.LayoutParams carItemParam = childView.getLayoutParams();
                            carItemParam.width = mCurItemWidth;
                        }
                        // The loop counter changes on each pass, so a final copy is needed for the
                        // click handler to capture.
                        final int finalCarPosition = carPosition;
                        childView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mFxsjListener != null) {
                                    mFxsjListener.onFxsjCarItemClick(carBean, position, finalCarPosition);
                                }
                            }
                        });
                    }
                }
            }
        }
    }
}
