/*
 * Shows an empty-state row in the car list, using an AHErrorLayout built in code as the whole item
 * view. init creates the layout and holder, the constructor makes it visible and sets its error
 * type once, and bindData later puts the status text on a possibly recycled holder and hides the
 * layout's assist tip.
 */
package com.calbedor.plugin.usedcarhome.carlist.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.usedcarhome.carlist.listener.CarViewItemType;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;

public class NoDataViewHolder extends RecyclerView.ViewHolder implements RefreshRecyclerItemType, CarViewItemType {
    AHErrorLayout mErrorLayout;

    public NoDataViewHolder(final View itemView) {
        super(itemView);
        // The item view must itself be an AHErrorLayout or this cast throws; init guarantees that
        // by passing the layout it creates.
        mErrorLayout = (AHErrorLayout) itemView;
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorLayout.setErrorType(3);
    }

    public static RecyclerView.ViewHolder init(Context context, ViewGroup viewGroup) {
        // Built in code rather than inflated, so it carries no layout params from the parent.
        AHErrorLayout errorLayout = new AHErrorLayout(context);
        NoDataViewHolder viewHolder = new NoDataViewHolder(errorLayout);
        return viewHolder;
    }

    @Override
    public int rriType() {
        return local_car_nodata;
    }

    /**
     * For a NoDataViewHolder, replaces the no-data text with status and makes the assist tip
     * INVISIBLE, which keeps its space, unlike GONE; null or other holders return null and nothing
     * is changed.
     */
    public static NoDataViewHolder bindData(RecyclerView.ViewHolder viewHolder, String status, final int position) {
        NoDataViewHolder noDataViewHolder = null;
        if (viewHolder != null && viewHolder instanceof NoDataViewHolder) {
            noDataViewHolder = (NoDataViewHolder) viewHolder;
            noDataViewHolder.mErrorLayout.setNoDataContent(status);
            noDataViewHolder.mErrorLayout.getLoadAssistTipTv().setVisibility(View.INVISIBLE);
        }
        if (noDataViewHolder == null) {
            return null;
        }
        return noDataViewHolder;
    }
}
