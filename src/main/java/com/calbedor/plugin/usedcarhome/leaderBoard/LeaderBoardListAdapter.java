/*
 * Binds a list of leaderboard entries to RecyclerView rows. Each row shows a rank label, a name, a
 * price range, a buyer count and an image, and a tap is passed to one listener along with the
 * entry and its position. setData keeps the caller's list by reference and does not notify, so
 * callers must call notifyDataSetChanged themselves. A null list counts as zero rows.
 */
package com.calbedor.plugin.usedcarhome.leaderBoard;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.LeaderBoardBean;
import com.calbedor.plugin.usedcarhome.utils.FontUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;

import java.util.List;

public class LeaderBoardListAdapter extends RecyclerView.Adapter<LeaderBoardListAdapter.LeaderBoardViewHolder> {

    private Context mContext;
    /**
     * The caller's list itself, not a copy, so later changes the caller makes to it show up on the
     * next bind.
     */
    private List<LeaderBoardBean> mLeaderBoardBeans;
    private OnLeaderBoardLisListener mOnLeaderBoardLisListener;

    public LeaderBoardListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Does not notify the RecyclerView; LeaderBoardView follows this call with
     * notifyDataSetChanged.
     */
    public void setData(List<LeaderBoardBean> leaderBoardBeans) {
        this.mLeaderBoardBeans = leaderBoardBeans;
    }

    @NonNull
    @Override
    public LeaderBoardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_leader_board_item, parent, false);
        return new LeaderBoardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LeaderBoardViewHolder holder, final int position) {
        final LeaderBoardBean leaderBoardBean = getItem(position);
        // A null entry in the list binds nothing to its row.
        if (holder != null && leaderBoardBean != null) {
            // The label is the string TOP followed by the order value, so an order of 3 gives
            // "TOP3".
            holder.tvTop.setText("TOP" + leaderBoardBean.seriesidorder);
            // Each text field falls back to "" when TextUtils.isEmpty is true for it, that is,
            // when it is null or has length zero.
            holder.tvTitle.setText(TextUtils.isEmpty(leaderBoardBean.name) ? "" : leaderBoardBean.name);
            holder.tvPrice.setText(TextUtils.isEmpty(leaderBoardBean.priceregion) ? "" : leaderBoardBean.priceregion);
            FontUtil.setPriceBoldFont(holder.tvPrice);
            holder.tvCount.setText(TextUtils.isEmpty(leaderBoardBean.buycarnum) ? "" : leaderBoardBean.buycarnum);
            // The sell-count view is hidden on every bind.
            holder.tvSellCount.setVisibility(View.GONE);
            UCImageUtils.initAHPictureView(holder.ivIcon, leaderBoardBean.imgurl);
            // A new click listener is set on every bind and captures the position as it was at
            // bind time. The adapter's listener field is read at click time, so a listener set
            // after binding is still used.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnLeaderBoardLisListener != null) {
                        mOnLeaderBoardLisListener.onItemClick(leaderBoardBean, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mLeaderBoardBeans == null ? 0 : mLeaderBoardBeans.size();
    }

    /**
     * Returns null only when no list is set; when a list is set, an index outside it throws from
     * List.get.
     */
    public LeaderBoardBean getItem(int position) {
        return mLeaderBoardBeans != null ? mLeaderBoardBeans.get(position) : null;
    }

    /**
     * Looks up each child view once, when the row is inflated, so binding needs no findViewById
     * calls.
     */
    public class LeaderBoardViewHolder extends RecyclerView.ViewHolder {

        private AHPictureView ivIcon;
        private TextView tvTop;
        private TextView tvTitle;
        private TextView tvPrice;
        private TextView tvCount;
        private TextView tvGo;
        private TextView tvSellCount;

        public LeaderBoardViewHolder(View itemView) {
            super(itemView);
            ivIcon = (AHPictureView) itemView.findViewById(R.id.iv_icon);
            tvTop = (TextView) itemView.findViewById(R.id.tv_top);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            tvGo = (TextView) itemView.findViewById(R.id.tv_go);
            tvSellCount = (TextView) itemView.findViewById(R.id.tv_sell_count);
        }
    }

    /**
     * LeaderBoardView implements this to open the entry's jump URL and to log the click with a
     * one-based rank.
     */
    public interface OnLeaderBoardLisListener {
        void onItemClick(LeaderBoardBean leaderBoardBean, int pos);
    }
    public void setOnLeaderBoardLisListener(OnLeaderBoardLisListener onLeaderBoardLisListener) {
        this.mOnLeaderBoardLisListener = onLeaderBoardLisListener;
    }

}
