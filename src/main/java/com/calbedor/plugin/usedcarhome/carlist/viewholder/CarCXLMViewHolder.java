/*
 * Shows up to three car cards side by side in one list row and reports a tapped card together with
 * its slot index. The constructor sizes three slots from the screen width and inflates them once
 * into a relative layout. On each bind, bindData takes the car list out of the row bean, and
 * setData fills, hides or clears each slot. Slots are reused across binds, so setData resets
 * visibility, price block and click handler for every slot it reaches.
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
import com.calbedor.plugin.usedcarhome.carlist.PluginCarListItemTypeBean;
import com.calbedor.plugin.usedcarhome.carlist.listener.CarCxlmListener;
import com.calbedor.plugin.usedcarhome.carlist.listener.CarViewItemType;
import com.calbedor.plugin.usedcarhome.utils.CarUtil;
import com.calbedor.plugin.usedcarhome.utils.FontUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;

import java.util.List;

public class CarCXLMViewHolder extends RecyclerView.ViewHolder implements RefreshRecyclerItemType,CarViewItemType {

    private LinearLayout mLlItemView;
    private RelativeLayout mRlCenterContext;
    private CarCxlmListener mListener;
    /**
     * Number of card slots: init creates exactly this many children, and setData never reads past
     * this index, so cars beyond the third are not shown.
     */
    private final int mChildItemSize = 3;
    private int mCurItemWidth = 0;
    private int mCurItemHeight = 0;
    private Context mContext;

    public CarCXLMViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        init();
    }

    private void init() {
        if(null == itemView) {
            return;
        }
        int imageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp_110);
        int imageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dp_82);
        int itemSpace = mContext.getResources().getDimensionPixelSize(R.dimen.dp_3);// item间隔
        int lRMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_20);
        mLlItemView = (LinearLayout) itemView;
        mRlCenterContext = (RelativeLayout) mLlItemView.findViewById(R.id.rl_center_context);
        // Slot width splits the screen, minus two side margins and two gaps, into three. For
        // example, a 1080 px screen with 60 px margins and 9 px gaps gives (1080 - 120 - 18) / 3 =
        // 314 px.
        mCurItemWidth = (int) ((ScreenUtils.getScreenWidth(mContext) - lRMargin*2 -itemSpace*2) / (double)mChildItemSize);
        // Height keeps the image's aspect ratio. Dividing by a Float avoids integer division,
        // which would give 0 whenever the height is smaller than the width. With imageWidth 330
        // and imageHeight 246, a 314 px slot gets 314 * 0.745 = 234 px.
        mCurItemHeight = (int) (mCurItemWidth * (imageHeight / Float.valueOf(imageWidth)));
        for (int i = 0;i < mChildItemSize ;i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mCurItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Slot 0 keeps the default top-left place, slot 1 is centred and slot 2 is pinned to
            // the right edge, so the gaps between slots come from the leftover width.
            switch (i) {
                case 0:
                    break;
                case 1:
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    break;
                case 2:
                    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                default:
                    break;
            }
            // The child is inflated with no parent, so its size and placement come only from the
            // params passed to addView.
            View childItemView = LayoutInflater.from(mContext).inflate(R.layout.carlist_item_car_cxlm_item, null);
            mRlCenterContext.addView(childItemView, params);

        }
    }

    public void setData(List<CarInfoBean>  data,CarCxlmListener listener) {
        mListener = listener;
        // mRlCenterContext is set in init; while it is null there are no slots, and only the
        // listener is stored.
        if (null == mRlCenterContext) {
            return;
        }
        // A null or empty list hides the whole row instead of showing blank slots.
        if (null != data && !data.isEmpty()) {
            itemView.setVisibility(View.VISIBLE);
            int size = data.size();
            for (int i = 0;i < mChildItemSize; i++) {
                if (i < size) {
                    final CarInfoBean bean = data.get(i);
                    final int pos = i;
                    View child = mRlCenterContext.getChildAt(i);
                    if (null != child) {
                        // The slot is hidden first, so a null bean leaves it hidden rather than
                        // showing a previous bind's car.
                        child.setVisibility(View.GONE);
                        if (null != bean) {
                            child.setVisibility(View.VISIBLE);
                            AHPictureView ivIcon = (AHPictureView) child.findViewById(R.id.iv_car);
                            ImageView ivTag = (ImageView) child.findViewById(R.id.iv_tag);
                            TextView tvBrand = (TextView) child.findViewById(R.id.tv_brand);
                            TextView tvCarInfo = (TextView) child.findViewById(R.id.tv_car_info);
                            LinearLayout lLPay = (LinearLayout) child.findViewById(R.id.ll_price);
                            TextView tvPrice = (TextView) child.findViewById(R.id.tv_price);
                            // Changes the image's existing layout params in place to the sizes
                            // computed in init.
                            ViewGroup.LayoutParams params = ivIcon.getLayoutParams();
                            params.height = mCurItemHeight;
                            params.width = mCurItemWidth;
                            tvBrand.setText(TextUtils.isEmpty(bean.carname) ? "" : bean.carname);
                            // The info line joins the mileage, with a 万公里 suffix, and the
                            // first-registration year, adding " / " only when both exist. With
                            // only a year, the line is the year alone; with neither, it is empty.
                            StringBuilder info = new StringBuilder();
                            if (!TextUtils.isEmpty(bean.mileage)) {
                                info.append(CarUtil.subZeroAndDot(bean.mileage)).append("万公里");
                            }
                            if (!TextUtils.isEmpty(bean.firstregyear)) {
                                if(!TextUtils.isEmpty(info.toString())) {
                                    info.append(" / ");
                                }
                                info.append(bean.firstregyear);
                            }
                            tvCarInfo.setText(info.toString());
                            // The price block is hidden when there is no price, so a reused slot
                            // does not keep an old price.
                            if (!TextUtils.isEmpty(bean.price)) {
                                lLPay.setVisibility(View.VISIBLE);
                                tvPrice.setText(CarUtil.subZeroAndDot(bean.price));
                                FontUtil.setPriceBoldFont(tvPrice);
                            } else {
                                lLPay.setVisibility(View.GONE);
                            }
                            int tagResId = 0;
                            // Slots 0 and 2 load the image with corner radii on opposite corner
                            // pairs and the default car placeholder, while slot 1 uses the plain
                            // loader. Slot 0 also gets a different tag icon from the other two
                            // slots.
                            switch (i) {
                                case 0:

                                    UCImageUtils.initImageCorners(ivIcon, bean.imageurl, UCImageUtils.getDefaultCar(), R.dimen.dp_4, 0, 0, R.dimen.dp_4);
                                    tagResId = R.drawable.icon_cxlm_tag;
                                    break;
                                case 1:
                                    UCImageUtils.initImage(ivIcon, bean.imageurl);
                                    tagResId = R.drawable.icon_cxlm_tag_2;
                                    break;
                                case 2:
                                    UCImageUtils.initImageCorners(ivIcon, bean.imageurl, UCImageUtils.getDefaultCar(), 0, R.dimen.dp_4, R.dimen.dp_4, 0);
                                    tagResId = R.drawable.icon_cxlm_tag_2;
                                    break;
                                default:
                                    break;
                            }
                            // tagResId stays 0 only for an index outside 0 to 2, which the loop
                            // bound rules out, so each shown slot gets a tag.
                            if (tagResId > 0) {
                                ivTag.setImageResource(tagResId);
                            }

                            // mListener is read when the click happens, so a later setData with
                            // another listener affects handlers already set; bean and pos are
                            // captured separately for each slot.
                            child.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != mListener) {
                                        mListener.onCxlmClick(bean, pos);
                                    }
                                }
                            });
                        }
                    }
                } else if (null != mRlCenterContext.getChildAt(i)) {
                    // A slot beyond the answer's items is hidden and loses its click.
                    mRlCenterContext.getChildAt(i).setVisibility(View.GONE);
                    mRlCenterContext.getChildAt(i).setOnClickListener(null);
                }
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }


    public static RecyclerView.ViewHolder init(Context context, ViewGroup viewGroup) {
        View view = LayoutInflater.from(context).inflate(R.layout.carlist_item_car_cxlm, viewGroup, false);
        CarCXLMViewHolder holder = new CarCXLMViewHolder(view);
        // Replaces the context the constructor took from the item view; init has already run with
        // that earlier one.
        holder.mContext = context;
        return holder;
    }

    /**
     * Returns null without binding when the holder is of another type. The row bean's data is cast
     * unchecked to a car list, so it must hold CarInfoBean items.
     */
    public static CarCXLMViewHolder bindData(RecyclerView.ViewHolder viewHolder, RefreshRecyclerItemType bean, CarCxlmListener listener, int position) {
        CarCXLMViewHolder holder = null;
        if (null == viewHolder || !(viewHolder instanceof CarCXLMViewHolder)) {
            return holder;
        }
        holder = (CarCXLMViewHolder)viewHolder;
        holder.setData((List<CarInfoBean>) PluginCarListItemTypeBean.getData(bean), listener);
        return holder;
    }

    @Override
    public int rriType() {
        return car_cxlm;
    }

}
