/*
 * A banner row with no data to bind. Its only behavior is a click on rl_parent that opens a
 * configured page through RouterUtil, and init inflates the banner layout into a holder.
 */
package com.calbedor.plugin.usedcarhome.carlist.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.carlist.listener.CarViewItemType;
import com.calbedor.plugin.usedcarhome.model.OnlineConfigUtil;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;

/**
 * 找车神器banner
 */
public class FXCBannerViewHolder extends RecyclerView.ViewHolder implements RefreshRecyclerItemType, CarViewItemType {

    public FXCBannerViewHolder(View itemView) {
        super(itemView);
        itemView.findViewById(R.id.rl_parent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The URL is read from OnlineConfigUtil at tap time, encoded with strEncoder, and
                // placed as the url parameter of a fixed scheme before routing.
                RouterUtil.openSchemeActivity(itemView.getContext(), String.format("autohome://insidebrowser?url=%s", RouterUtil.strEncoder(OnlineConfigUtil.getCXLMInfoUrl(itemView.getContext()))));
            }
        });
    }


    public static RecyclerView.ViewHolder init(Context mContext, ViewGroup viewGroup) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.carlist_item_fxsj_banner, viewGroup, false);
        FXCBannerViewHolder viewHolder = new FXCBannerViewHolder(root);
        return viewHolder;
    }


    @Override
    public int rriType() {
        // Reports the fxcbanner type so the list can tell this row apart from other items.
        return fxcbanner;
    }
}
