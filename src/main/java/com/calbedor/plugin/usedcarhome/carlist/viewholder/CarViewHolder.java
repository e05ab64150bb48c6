/*
 * Binds one car listing row. The constructor wraps the item view in a CarUtil.CarHolder and wires
 * the follow button and star area once, and setData stores the bound car and hands it to that
 * holder. The follow click uses whichever bean and tag are current when it is tapped.
 */
package com.calbedor.plugin.usedcarhome.carlist.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;
import com.calbedor.plugin.usedcarhome.carlist.listener.CarViewItemType;
import com.calbedor.plugin.usedcarhome.carlist.listener.OnCarItemClickListener;
import com.calbedor.plugin.usedcarhome.utils.CarUtil;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;

/**
 * 车源信息
 */
public class CarViewHolder  extends RecyclerView.ViewHolder implements RefreshRecyclerItemType, CarViewItemType {

    private CarUtil.CarHolder holder;

    private OnCarItemClickListener mItemClickListener;
    private CarInfoBean mBean = null;
    /**
     * A tag set by the caller and passed unchanged to the follow callback; nothing here assigns
     * it.
     */
    public String mTag = null;



    public CarViewHolder(View vItem) {
        super(vItem);
        holder = new CarUtil.CarHolder(vItem);
        holder.ivFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is ignored until a car has been bound, because the follow callback needs
                // the bean.
                if (mItemClickListener != null && mBean != null) {
                    mItemClickListener.onClickFollow(holder.ivFollow, mBean, mTag);
                }
            }
        });

        // The star area needs no bound car; its tap only asks the listener for the level
        // description.
        holder.flStar.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View view) {
                                                 if (mItemClickListener != null) {
                                                     mItemClickListener.onLevelDescription();
                                                 }
                                             }
                                         });

    }

    public void setData(CarInfoBean bean, boolean isShowCity){
        // Kept so the follow click, wired once in the constructor, reports the car from the latest
        // bind.
        mBean = bean;
        if (holder != null) {
            holder.setData(mBean, isShowCity, true);
        }
    }

    public void setItemClickListener(OnCarItemClickListener clickListener) {
        this.mItemClickListener = clickListener;
    }

    public static RecyclerView.ViewHolder init(Context mContext, ViewGroup viewGroup) {
        View root = CarUtil.getCarItem(mContext, viewGroup);
        CarViewHolder carViewHolder = new CarViewHolder(root);
        return carViewHolder;
    }

    /**
     * Convenience overload that binds with isShowCity set to false.
     */
    public static CarViewHolder bindData(RecyclerView.ViewHolder holder, CarInfoBean data, int position) {
       return bindData(holder, data, false, position);
    }

    public static CarViewHolder bindData(RecyclerView.ViewHolder holder, CarInfoBean data, boolean isShowCity, int position) {
        CarViewHolder carViewHolder = null;
        // Null data leaves the holder untouched, still pointing at its previous car, and the
        // method returns null.
        if (holder != null && holder instanceof CarViewHolder && data != null) {
            carViewHolder = ((CarViewHolder) holder);
            carViewHolder.setData(data, isShowCity);
        }
        return carViewHolder;
    }

    @Override
    public int rriType() {
        return car;
    }
}
