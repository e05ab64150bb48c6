/*
 * Renders one dealer row in the car list with the dealer name, address, an optional tag icon and
 * up to three car cards side by side. Construction computes a card size from the screen width and
 * inflates the three card views once into the centre container. setData then fills or hides those
 * same children on each bind, so scrolling never creates card views. The static init builds the
 * holder from the row layout, and bindData routes a generic holder to setData. Card and enter-shop
 * clicks go to the ShopListener stored by the latest bind.
 */
package com.calbedor.plugin.usedcarhome.carlist.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;
import com.calbedor.plugin.usedcarhome.bean.CarListShopBean;
import com.calbedor.plugin.usedcarhome.carlist.listener.CarViewItemType;
import com.calbedor.plugin.usedcarhome.carlist.listener.ShopListener;
import com.calbedor.plugin.usedcarhome.utils.FontUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;

/**
 * 优选车商
 */
public class CarShopViewHolder extends RecyclerView.ViewHolder implements RefreshRecyclerItemType, CarViewItemType {
    /**
     * Number of card slots. Both the inflation loop in init and the binding loop in setData walk
     * exactly this many children of the centre container, so cars past the third are not shown.
     */
    private final int mChildItemSize = 3;
    private Context mContext;
    private RelativeLayout mLlItemView;
    private RelativeLayout mRlCenterContext;

    private ImageView mIvTag;
    private TextView mTvName;
    private TextView mTvAddress;
    private TextView mTvEnterShop;

    private int mCurItemWidth = 0;
    private int mCurItemHeight = 0;
    private ShopListener mListener;

    public CarShopViewHolder(View vItem) {
        super(vItem);
        mContext = vItem.getContext();
        init();
    }

    private void init() {
        if (itemView == null) {
            return;
        }

        int imgWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp_110);
        int imgHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dp_82);
        int mItemSpace = mContext.getResources().getDimensionPixelSize(R.dimen.dp_3);
        int lRMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_20);
        mLlItemView = (RelativeLayout) itemView;
        mIvTag = (ImageView) mLlItemView.findViewById(R.id.iv_tag);
        mTvName = (TextView) mLlItemView.findViewById(R.id.tv_name);
        mTvAddress = (TextView) mLlItemView.findViewById(R.id.tv_address);
        mTvEnterShop = (TextView) mLlItemView.findViewById(R.id.tv_enter_schop);
        mRlCenterContext = (RelativeLayout) mLlItemView.findViewById(R.id.rl_center_context);
        // Three equal cards share the screen width minus two outer margins and two gaps, using int
        // arithmetic. For example, on a 1080 px screen where dp_20 is 60 px and dp_3 is 9 px,
        // (1080 - 120 - 18) / 3 = 314 px.
        mCurItemWidth = (int) ((ScreenUtils.getScreenWidth(mContext)
                - lRMargin * 2
                - mItemSpace * 2) / 3);
        // Height keeps the dp_82 to dp_110 ratio of the base picture size. With those at 246 and
        // 330 px, a 314 px card gets 314 * 0.745... = 234 px after truncation.
        mCurItemHeight = (int) (mCurItemWidth * (imgHeight / Float.valueOf(imgWidth)));
        for (int i = 0; i < mChildItemSize; i++) {
            // Slot 0 keeps the default top-left placement, slot 1 is centred and slot 2 is pinned
            // to the right edge, which spreads the fixed-width cards across the container.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mCurItemWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
            switch (i) {
                case 0:
                    break;
                case 1:
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case 2:
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
            }

            // Inflated with no parent, so the card's own root layout params are dropped and the
            // params built above apply when it is added.
            View vItem = LayoutInflater.from(mContext).inflate(R.layout.carlist_item_shop_item, null);
            mRlCenterContext.addView(vItem, layoutParams);
        }
    }

    public void setData(final CarListShopBean bean, ShopListener listener, final int parentIndex) {
        // Stored before any early return. The click handlers read this field at tap time, so they
        // use the listener from the most recent bind.
        this.mListener = listener;
        if (mRlCenterContext == null) {
            return;
        }

        // A null bean collapses the whole row instead of leaving an empty one.
        if (bean == null) {
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }
        mTvName.setText(TextUtils.isEmpty(bean.dealername) ? "" : bean.dealername);
        mTvAddress.setText(TextUtils.isEmpty(bean.address) ? "" : bean.address);
        mIvTag.setVisibility(bean.islianmeng == 1 ? View.VISIBLE : View.GONE);
        if (bean.cars != null) {
            int carSize = bean.cars.size();
            for (int i = 0; i < mChildItemSize; i++) {
                View vItem = mRlCenterContext.getChildAt(i);
                if (vItem == null) {
                    continue;
                }
                // Each slot starts hidden and is shown only when a non-null car exists at its
                // index, so a recycled row with fewer cars drops the extra cards. For example,
                // with two cars slot 2 stays gone.
                vItem.setVisibility(View.GONE);
                if (i >= carSize) {
                    continue;
                }
                final CarInfoBean childBean = bean.cars.get(i);
                final int childPos = i;
                if (childBean == null) {
                    continue;
                }
                vItem.setVisibility(View.VISIBLE);
                AHPictureView ivIcon = (AHPictureView) vItem.findViewById(R.id.iv_car);
                TextView tvBrand = (TextView) vItem.findViewById(R.id.tv_brand);
                TextView tvCarInfo = (TextView) vItem.findViewById(R.id.tv_car_info);
                LinearLayout llPrice = (LinearLayout) vItem.findViewById(R.id.ll_price);
                TextView tvPrice = (TextView) vItem.findViewById(R.id.tv_price);
                ViewGroup.LayoutParams layoutParams = ivIcon.getLayoutParams();
                layoutParams.height = mCurItemHeight;
                layoutParams.width = mCurItemWidth;

                tvBrand.setText(TextUtils.isEmpty(childBean.carname) ?  "" : childBean.carname);

                // Builds the info line from mileage and first-registration year, adding the
                // separator only when both are present. Mileage "3.5" alone gives "3.5万公里", a year
                // alone gives just the year, and both give the mileage text, " / ", then the year.
                StringBuilder stringBuilder = new StringBuilder();
                if (!TextUtils.isEmpty(childBean.mileage)) {
                    stringBuilder.append(childBean.mileage).append("万公里");
                }
                if (!TextUtils.isEmpty(childBean.firstregyear)) {
                    String oldMile = stringBuilder.toString();
                    if (!TextUtils.isEmpty(oldMile)) {
                        stringBuilder.append(" / ");
                    }
                    stringBuilder.append(childBean.firstregyear);
                }

                tvCarInfo.setText(stringBuilder.toString());
                // An empty price hides the whole price block rather than showing a blank value.
                if (!TextUtils.isEmpty(childBean.price)) {
                    llPrice.setVisibility(View.VISIBLE);
                    tvPrice.setText(childBean.price);
                    FontUtil.setPriceBoldFont(tvPrice);
                } else {
                    llPrice.setVisibility(View.GONE);
                }
                // The outer slots load the image with the default car placeholder and mirrored
                // dp_4 corner arguments, while the middle slot uses the plain loader.
                switch (i) {
                    case 0:
                        UCImageUtils.initImageCorners(ivIcon, childBean.imageurl, UCImageUtils.getDefaultCar(), R.dimen.dp_4, 0, 0, R.dimen.dp_4);
                        break;
                    case 1:
                        UCImageUtils.initImage(ivIcon, childBean.imageurl);
                        break;
                    case 2:
                        UCImageUtils.initImageCorners(ivIcon, childBean.imageurl, UCImageUtils.getDefaultCar(), 0, R.dimen.dp_4, R.dimen.dp_4, 0);
                        break;
                }
                // childBean and childPos are final copies taken for this iteration, so each card
                // reports its own car and slot index along with the dealer id and parentIndex.
                vItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onShopCarItemClick(childBean, childPos, bean.dealerid, parentIndex);
                        }
                    }
                });

            }
        } else {
            // Without a car list every slot is hidden, so a recycled row shows none of the
            // previous dealer's cars.
            for (int i = 0; i < mChildItemSize; i++) {
                mRlCenterContext.getChildAt(i).setVisibility(View.GONE);
            }
        }

        if (mTvEnterShop != null) {
            // Replaced on each bind so the callback receives the bean currently shown, not one
            // from an earlier bind.
            mTvEnterShop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onShopEnterClick(bean, parentIndex);
                    }
                }
            });
        }
    }

    public static RecyclerView.ViewHolder init(Context mContext, ViewGroup viewGroup) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.carlist_item_shop, viewGroup, false);
        CarShopViewHolder holder = new CarShopViewHolder(root);
        // The constructor has already laid out the three cards with the item view's context before
        // mContext is replaced with the passed one.
        holder.mContext = mContext;
        return holder;
    }

    /**
     * Returns null and binds nothing when the holder is not a CarShopViewHolder. A null data bean
     * still goes to setData, which hides the row.
     */
    public static CarShopViewHolder bindData(RecyclerView.ViewHolder holder, CarListShopBean data, ShopListener mListener, int position) {
        CarShopViewHolder carShopViewHolder = null;
        if (holder != null && holder instanceof CarShopViewHolder) {
            carShopViewHolder = (CarShopViewHolder) holder;
            carShopViewHolder.setData(data, mListener, position);
        }
        return carShopViewHolder;
    }

    @Override
    public int rriType() {
        return car_shop;
    }
}
