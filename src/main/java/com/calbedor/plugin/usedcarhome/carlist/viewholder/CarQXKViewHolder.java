/*
 * Shows up to three offer cards side by side in one list row, each with an image, a name, a
 * first-payment figure and a price, and reports a tapped card with its slot index. The constructor
 * computes one slot size from the screen width and inflates three slots into a relative layout. On
 * each bind, bindData casts the row's data to a list of offer beans for setData. Because slots are
 * reused, every bind sets each slot's visibility, price blocks and click handler again.
 */
package com.calbedor.plugin.usedcarhome.carlist.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.CarInfoQxkBean;
import com.calbedor.plugin.usedcarhome.carlist.PluginCarListItemTypeBean;
import com.calbedor.plugin.usedcarhome.carlist.listener.CarViewItemType;
import com.calbedor.plugin.usedcarhome.carlist.listener.QxkListener;
import com.calbedor.plugin.usedcarhome.utils.CarUtil;
import com.calbedor.plugin.usedcarhome.utils.FontUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;

import java.util.List;

public class CarQXKViewHolder extends RecyclerView.ViewHolder implements RefreshRecyclerItemType, CarViewItemType {

    private LinearLayout mLlItemView;
    private RelativeLayout mRlCenterContext;
    private QxkListener mListener;
    /**
     * Fixed slot count shared by init, which creates the children, and setData, which fills them,
     * so at most three offers appear.
     */
    private final int mChildItemSize = 3;
    private int mCurItemWidth = 0;
    private int mCurItemHeight = 0;
    private Context mContext;

    public CarQXKViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        init();
    }

    private void init() {
        if (null == itemView) {
            return;
        }
        int imageWidth = mContext.getResources().getDimensionPixelSize(R.dimen.dp_110);
        int imageHeight = mContext.getResources().getDimensionPixelSize(R.dimen.dp_82);
        int itemSpace = mContext.getResources().getDimensionPixelSize(R.dimen.dp_3);// item间隔
        int lRMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_20);
        mLlItemView = (LinearLayout) itemView;
        mRlCenterContext = (RelativeLayout) mLlItemView.findViewById(R.id.rl_center_context);
        // Width is the screen minus both side margins and both gaps, split three ways. For
        // example, 720 px with 40 px margins and 6 px gaps gives (720 - 80 - 12) / 3 = 209 px.
        mCurItemWidth = (int) ((ScreenUtils.getScreenWidth(mContext) - lRMargin * 2 - itemSpace * 2) / (double) mChildItemSize);
        // Height follows the image's height-to-width ratio, taken as a float so it does not
        // collapse to 0. A ratio of 246/330 on a 209 px slot gives 155 px.
        mCurItemHeight = (int) (mCurItemWidth * (imageHeight / Float.valueOf(imageWidth)));
        for (int i = 0; i < mChildItemSize; i++) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(mCurItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Placement rules: slot 0 sits at the left by default, slot 1 is centred and slot 2
            // hugs the right edge.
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
            // With no parent given, the child's root layout params are ignored at inflation, and
            // the params built above decide its size and position.
            View childItemView = LayoutInflater.from(mContext).inflate(R.layout.carlist_item_qxk_item, null);
            mRlCenterContext.addView(childItemView, params);

        }
    }

    public void setData(List<CarInfoQxkBean.QxkBean> data, QxkListener listener) {
        mListener = listener;
        // No container means init found no slots, so the listener is kept and nothing else is
        // drawn.
        if (null == mRlCenterContext) {
            return;
        }
        // An empty or null offer list collapses the entire row.
        if (null != data && !data.isEmpty()) {
            itemView.setVisibility(View.VISIBLE);
            int size = data.size();
            for (int i = 0; i < mChildItemSize; i++) {
                if (i < size) {
                    final CarInfoQxkBean.QxkBean bean = data.get(i);
                    final int pos = i;
                    View child = mRlCenterContext.getChildAt(i);
                    if (null != child) {
                        // Reset to hidden before the null check, so a null entry clears a slot
                        // that a previous bind had filled.
                        child.setVisibility(View.GONE);
                        if (null != bean) {
                            child.setVisibility(View.VISIBLE);
                            AHPictureView ivIcon = (AHPictureView) child.findViewById(R.id.iv_car);
                            TextView tvBrand = (TextView) child.findViewById(R.id.tv_brand);
                            TextView tvFirstPay = (TextView) child.findViewById(R.id.tv_fist_pay);
                            TextView tvGuidePrice = (TextView) child.findViewById(R.id.tv_guide_price);
                            LinearLayout lLFirstPay = (LinearLayout) child.findViewById(R.id.ll_first_pay);
                            LinearLayout lLGuidePrice = (LinearLayout) child.findViewById(R.id.ll_guide_price);
                            // Image params are edited in place so the picture matches the slot
                            // size from init.
                            ViewGroup.LayoutParams params = ivIcon.getLayoutParams();
                            params.height = mCurItemHeight;
                            params.width = mCurItemWidth;
                            tvBrand.setText(TextUtils.isEmpty(bean.carname) ? "" : bean.carname);
                            // The first-payment and price blocks each show only when their text
                            // is non-empty, and are hidden again otherwise.
                            if (!TextUtils.isEmpty(bean.firstpayment)) {
                                lLFirstPay.setVisibility(View.VISIBLE);
                                tvFirstPay.setText(CarUtil.subZeroAndDot(bean.firstpayment));
                                FontUtil.setPriceBoldFont(tvFirstPay);
                            } else {
                                lLFirstPay.setVisibility(View.GONE);
                            }
                            if (!TextUtils.isEmpty(bean.dynamicprice)) {
                                lLGuidePrice.setVisibility(View.VISIBLE);
                                tvGuidePrice.setText(CarUtil.subZeroAndDot(bean.dynamicprice));
                                FontUtil.setPriceBoldFont(tvGuidePrice);
                            } else {
                                lLGuidePrice.setVisibility(View.GONE);
                            }
                            // The same loader is used for all three slots, with no per-slot
                            // corners or tag, unlike the three-card car row.
                            UCImageUtils.initAHPictureView(ivIcon, bean.imageurl);

                            // The callback looks up mListener when the click happens, while the
                            // bean and index are fixed per slot at bind time.
                            child.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (null != mListener) {
                                        mListener.onQxkItemClick(bean, pos);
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
       View view = LayoutInflater.from(context).inflate(R.layout.carlist_item_qxk, viewGroup, false);
        CarQXKViewHolder holder = new CarQXKViewHolder(view);
        // Overrides the item view's context stored by the constructor; the slot layout was already
        // built with the earlier one.
        holder.mContext = context;
        return holder;
    }

    /**
     * Returns null when the holder is of another type; otherwise the row data is cast unchecked,
     * so it must contain QxkBean items.
     */
    public static CarQXKViewHolder bindData(RecyclerView.ViewHolder viewHolder, RefreshRecyclerItemType bean, QxkListener listener, int position) {
        CarQXKViewHolder holder = null;
        if (null == viewHolder || !(viewHolder instanceof CarQXKViewHolder)) {
            return holder;
        }
        holder = (CarQXKViewHolder) viewHolder;
        holder.setData((List<CarInfoQxkBean.QxkBean>) PluginCarListItemTypeBean.getData(bean), listener);
        return holder;
    }

    @Override
    public int rriType() {
        return qxk;
    }

}
