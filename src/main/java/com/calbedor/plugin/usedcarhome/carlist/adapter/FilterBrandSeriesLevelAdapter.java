/*
 * Feeds a RecyclerView with filter shortcut cards, where each ServiceOrFiltersBean's viewtype
 * picks the card: 200 gets a price card with title and subtitle, 300, 301 and 302 share an
 * icon-plus-title card, and anything else gets an empty View. The constructor derives a card size
 * from the screen width, and only price cards use it. onBindViewHolder sizes and fills the card,
 * then sets left and right margins by position. It also attaches a click handler that logs a
 * statistics event and hands the bean to the FilterChangeListener. Nothing shows until setData is
 * called, and the listener is read at click time, so it can be set before or after binding.
 */
package com.calbedor.plugin.usedcarhome.carlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.ServiceOrFiltersBean;
import com.calbedor.plugin.usedcarhome.carlist.listener.FilterChangeListener;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;

import java.util.List;

/**
 * 筛选条件里面品牌系列 和 级别的使用
 */
public class FilterBrandSeriesLevelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private List<ServiceOrFiltersBean> mDatas = null;
    private FilterChangeListener mFilterChangeListener = null;
    private int mMargin;//设置默认间隔
    private int mItemSpace;//两个部分之前的间隔
    private int mShadowWidth;//不带阴影留出来的边距

    private int mBaseItemWidth = 0;//item的基础宽度
    private int mBaseItemHeight = 0;//item的基础高度
    private int mCurItemWidth = 0;//修正过后的宽度
    /**
     * Height derived from the base aspect ratio; like every size field it stays 0 when the
     * constructor gets a null context.
     */
    private int mCurItemHeight = 0;

    public FilterBrandSeriesLevelAdapter(Context context){
        mContext = context;

        // With a null context all sizes remain 0, and the greater-than-zero check in
        // onBindViewHolder then skips resizing price cards.
        if(context != null){
            //设置默认偏移
            mMargin = context.getResources().getDimensionPixelOffset(R.dimen.dp_13);
            mItemSpace = context.getResources().getDimensionPixelOffset(R.dimen.dp_13);
            mShadowWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
            mBaseItemWidth = context.getResources().getDimensionPixelOffset(R.dimen.dp_76);
            mBaseItemHeight = context.getResources().getDimensionPixelOffset(R.dimen.dp_64);

            //下面是通过屏幕宽度关联出itemView的大小
            mCurItemWidth = (int) ((ScreenUtils.getScreenWidth(mContext) - (mMargin * 2 + mShadowWidth * 2 + mItemSpace * 3))/4d);
            // The width above fits four cards in the screen after two outer margins, two shadow
            // insets and three gaps: with a 1080px screen and margin, shadow and space of 39, 30
            // and 39 px, 1080-(78+60+117)=825, and 825/4 gives 206. The height keeps the base
            // ratio, so with a 228x192 base it is 192/228*206 ≈ 173.5, cast down to 173.
            mCurItemHeight = (int) (mBaseItemHeight / Float.valueOf(mBaseItemWidth) * mCurItemWidth);

        }
    }

    /**
     * 给adapter设置数据
     */
    public void setData(List<ServiceOrFiltersBean> list){
        // The list is held by reference, and null or an empty list gives zero items.
        mDatas = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType comes from getItemViewType, which returns 0 past the data, so unknown or
        // out-of-range types reach the default branch instead of leaving this null.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType){
            case 200:{
                viewHolder = PriceViewHolder.init(mContext, parent);
                break;
            }
            case 300:
            case 301:
            case 302:{
                viewHolder = BrandSeriesLevelViewHolder.init(mContext, parent);
                break;
            }
            default:{
                // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract; the
                // bare View gives unknown types an empty slot.
                viewHolder = new RecyclerView.ViewHolder(new View(mContext)) {};
                break;
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder == null)return;

        int type = getItemViewType(position);
        RecyclerView.LayoutParams lpView = null;
        switch (type) {
            case 200:{
                if (holder instanceof PriceViewHolder) {

                    final PriceViewHolder viewHolder = (PriceViewHolder) holder;
                    // Capturing the item's layout params lets the shared margin step below run;
                    // for other types lpView stays null and margins are skipped.
                    lpView = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();

                    //添加分辨率适配
                    if(mCurItemWidth > 0 && mCurItemHeight > 0){
                        // The cast assumes llContent sits inside a FrameLayout in the price
                        // layout; only the inner content is resized, not the item view.
                        FrameLayout.LayoutParams lpContent = (FrameLayout.LayoutParams) viewHolder.llContent.getLayoutParams();
                        lpContent.width = mCurItemWidth;
                        lpContent.height = mCurItemHeight;
                    }

                    PriceViewHolder.bindData(holder, getBean(position), position);
                }
                break;
            }
            case 300:
            case 301:
            case 302:{
                if(holder instanceof BrandSeriesLevelViewHolder){
                    BrandSeriesLevelViewHolder viewHolder = (BrandSeriesLevelViewHolder) holder;
                    lpView = (RecyclerView.LayoutParams) viewHolder.itemView.getLayoutParams();
                    BrandSeriesLevelViewHolder.bindData(holder, getBean(position), position);
                }
                break;
            }
            default:{
                break;
            }
        }

        // First item gets a leading margin and no pull; every later item gets a negative left
        // margin so it overlaps its left neighbour; the last also gets a trailing margin. A single
        // item takes only the first branch, so it gets no right margin.
        if(mContext != null && lpView != null){
            int left = 0;
            int right = 0;

            if(position == 0){
                left = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_13);
                right = 0;
            }else if(position == getItemCount()-1){
                left = -mContext.getResources().getDimensionPixelOffset(R.dimen.dp_7);
                right = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_13);
            }else{
                left = -mContext.getResources().getDimensionPixelOffset(R.dimen.dp_7);
                right = 0;
            }

            // Every branch assigns both sides, so a recycled view never keeps margins from its
            // previous position; top and bottom are forced to 0.
            lpView.setMargins(left, 0, right, 0);
        }

        if(holder.itemView != null){
            // The listener is replaced on each bind, and the click looks the bean up by the
            // bind-time position when tapped; a position past the current data gives null and the
            // tap does nothing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ServiceOrFiltersBean bean = getBean(position);
                    if(mFilterChangeListener != null && bean != null){

                        // Maps the type to the statistics label; types outside 200 and 300-302 are
                        // logged with an empty title.
                        String title = "";
                        switch (bean.viewtype) {
                            case 200: {
                                title = "价格";
                                break;
                            }
                            case 300: {//车辆级别
                                title = "级别";
                                break;
                            }
                            case 301: {//车辆品牌
                                title = "品牌";
                                break;
                            }
                            case 302: {//车系
                                title = "车系";
                                break;
                            }
                            default:
                                break;
                        }

                        //统计
                        StatisticsUtil.usc_2sc_list_option_click(mContext, bean.queryid, "逐级筛选", title);

                        // The bean is fetched again by position rather than reusing the local one.
                        mFilterChangeListener.change(getBean(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null || mDatas.isEmpty() ? 0 : mDatas.size();
    }

    /**
     * Returns null when the list is unset or the position is at or past its end.
     */
    public ServiceOrFiltersBean getBean(int position){
        return mDatas != null && mDatas.size() > position ? mDatas.get(position) : null;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range or missing data maps to type 0, which both create and bind treat as the
        // default case.
        return mDatas != null && mDatas.size() > position ? mDatas.get(position).viewtype : 0;
    }

    public void setFilterChangeListener(FilterChangeListener listener){
        this.mFilterChangeListener = listener;
    }

    /**
     * Price card showing title and subtitle; its content size is set by the adapter, not here.
     */
    public static class PriceViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout llContent;
        public TextView tvTitle;//标题
        public TextView tvSubTitle;//副标题

        public PriceViewHolder(View itemView){
            super(itemView);
            llContent = (LinearLayout) itemView.findViewById(R.id.ll_content);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSubTitle = (TextView) itemView.findViewById(R.id.tv_subtitle);
        }

        /**
         * A null bean leaves the previous text in place, so a recycled holder would keep old
         * values.
         */
        public void setBean(ServiceOrFiltersBean bean){
            if(bean != null){
                tvTitle.setText(bean.title);
                tvSubTitle.setText(bean.subtitle);
            }
        }

        public static RecyclerView.ViewHolder init(Context context, ViewGroup viewGroup){
            View itemView = LayoutInflater.from(context).inflate(R.layout.carlist_item_filter_price, viewGroup, false);
            PriceViewHolder priceViewHolder = new PriceViewHolder(itemView);
            return priceViewHolder;
        }

        /**
         * Returns null when the holder is not a PriceViewHolder; position is not used, and callers
         * here ignore the result.
         */
        public static PriceViewHolder bindData(RecyclerView.ViewHolder holder, ServiceOrFiltersBean bean, int position) {
            PriceViewHolder viewHolder = null;
            if (holder != null && holder instanceof PriceViewHolder) {
                viewHolder = (PriceViewHolder) holder;
                viewHolder.setBean(bean);
            }
            return viewHolder;
        }
    }

    /**
     * 车系、品牌、级别的公用ViewHolder
     */
    public static class BrandSeriesLevelViewHolder extends RecyclerView.ViewHolder {

        private AHPictureView ivIcon;
        public TextView tvTitle;//标题

        public BrandSeriesLevelViewHolder(View itemView){
            super(itemView);
            ivIcon = (AHPictureView) itemView.findViewById(R.id.iv);
            tvTitle = (TextView) itemView.findViewById(R.id.tv);
        }

        /**
         * Sets the title and loads the icon through UCImageUtils; a null bean changes nothing.
         */
        public void setBean(ServiceOrFiltersBean bean) {
            if (bean != null) {
                tvTitle.setText(bean.title);
                //icon
                UCImageUtils.initAHPictureView(ivIcon, bean.icon, 0);

            }
        }

        public static RecyclerView.ViewHolder init(Context context, ViewGroup viewGroup){
            View itemView = LayoutInflater.from(context).inflate(R.layout.carlist_item_filter_brand_series_level, viewGroup, false);
            BrandSeriesLevelViewHolder viewHolder = new BrandSeriesLevelViewHolder(itemView);
            return viewHolder;
        }

        /**
         * Unlike the price version, this also requires a non-null bean. It sizes the icon per type
         * before filling text: 300 and 302 use a cropped wide image with font padding off, and 301
         * uses a 32-square image stretched to fit with a top margin. Other types leave width 0, so
         * the icon keeps its existing layout params.
         */
        public static BrandSeriesLevelViewHolder bindData(RecyclerView.ViewHolder holder, ServiceOrFiltersBean bean, int position) {
            BrandSeriesLevelViewHolder viewHolder = null;
            if (bean != null && holder != null && holder instanceof BrandSeriesLevelViewHolder) {
                viewHolder = (BrandSeriesLevelViewHolder) holder;
                int width = 0;
                int height = 0;
                int topMargin = 0;
                switch (bean.viewtype){
                    case 300:{
                        width = viewHolder.ivIcon.getResources().getDimensionPixelOffset(R.dimen.dp_72);
                        height = viewHolder.ivIcon.getResources().getDimensionPixelOffset(R.dimen.dp_40);
                        viewHolder.ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        viewHolder.tvTitle.setIncludeFontPadding(false);
                        break;
                    }
                    case 301:{
                        width = viewHolder.ivIcon.getResources().getDimensionPixelOffset(R.dimen.dp_32);
                        height = viewHolder.ivIcon.getResources().getDimensionPixelOffset(R.dimen.dp_32);
                        viewHolder.ivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
                        topMargin = viewHolder.ivIcon.getResources().getDimensionPixelOffset(R.dimen.dp_6);
                        break;
                    }
                    case 302:{
                        width = viewHolder.ivIcon.getResources().getDimensionPixelOffset(R.dimen.dp_56);
                        height = viewHolder.ivIcon.getResources().getDimensionPixelOffset(R.dimen.dp_42);
                        viewHolder.ivIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        viewHolder.tvTitle.setIncludeFontPadding(false);
                        break;
                    }
                    default:
                        break;
                }

                if(width > 0) {
                    // The cast assumes the icon's parent is a LinearLayout. The top margin is
                    // reassigned each time, so a holder reused from a 301 card drops its margin
                    // when bound as 300 or 302.
                    LinearLayout.LayoutParams lParamsIv = (LinearLayout.LayoutParams) viewHolder.ivIcon.getLayoutParams();
                    lParamsIv.width = width;
                    lParamsIv.height = height;
                    lParamsIv.setMargins(0, topMargin, 0, 0);
                }

                viewHolder.setBean(bean);
            }
            return viewHolder;
        }
    }
}
