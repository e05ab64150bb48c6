/*
 * Holds one list row inflated from carlist_item_more and reports the more item type; init builds a
 * holder, and bindData hands back a generic holder as this class so callers can reach tvContent.
 */
package com.calbedor.plugin.usedcarhome.carlist.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.carlist.listener.CarViewItemType;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;

public class MoreViewHolder extends RecyclerView.ViewHolder implements RefreshRecyclerItemType, CarViewItemType {
    /**
     * Looked up once in the constructor and public, so code holding the result of bindData can set
     * the row text directly.
     */
    public TextView tvContent;

    public MoreViewHolder(final View itemView) {
        super(itemView);
        tvContent = (TextView) itemView.findViewById(R.id.tv_content);
    }

    public static RecyclerView.ViewHolder init(Context context, ViewGroup viewGroup) {
        // attachToRoot is false because the RecyclerView adds the row itself; the parent is passed
        // only so the layout root's params resolve against it.
        View view = LayoutInflater.from(context).inflate(R.layout.carlist_item_more, viewGroup, false);
        MoreViewHolder viewHolder = new MoreViewHolder(view);
        return viewHolder;
    }

    @Override
    public int rriType() {
        return more;
    }

    /**
     * Returns the given holder cast to MoreViewHolder, or null when it is null or of another
     * holder class; it binds no content itself.
     */
    public static MoreViewHolder bindData(RecyclerView.ViewHolder viewHolder, final int position) {
        MoreViewHolder moreViewHolder = null;
        if (viewHolder != null && viewHolder instanceof MoreViewHolder) {
            moreViewHolder = (MoreViewHolder) viewHolder;
        }
        if (moreViewHolder == null) {
            return null;
        }
        return moreViewHolder;
    }
}
