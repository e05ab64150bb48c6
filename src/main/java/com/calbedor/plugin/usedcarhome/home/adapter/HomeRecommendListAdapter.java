/*
 * Drives a recommendation feed made of a fixed head of four rows (CXLM, banner, history, YWDL),
 * followed by article rows, an optional recommended-series row, a bottom row and no-data rows.
 * clearData must run first, because it rebuilds the four head rows hidden, and the data and error
 * setters change rows only when the list is non-empty. Each data setter or view callback then
 * marks its own head row, by fixed index 0 to 3, as shown, drops a no-data row sitting at index 4
 * through hideLoading, and redraws everything. Hidden rows stay in the list at 1 px height so
 * those indices never move. Exposures are reported once per adapter position until the next
 * clearData.
 */
package com.calbedor.plugin.usedcarhome.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.home.HeaderBannerView;
import com.calbedor.plugin.usedcarhome.home.HeaderSeriesHistoryView;
import com.calbedor.plugin.usedcarhome.home.bean.HomeCxlmBusinessResultBean;
import com.calbedor.plugin.usedcarhome.home.bean.HomeRecommendResultBean;
import com.calbedor.plugin.usedcarhome.home.bean.HomeRecommendYwfqResultBean;
import com.calbedor.plugin.usedcarhome.home.bean.RecommendArticleListBean;
import com.calbedor.plugin.usedcarhome.home.bean.RecommendSeriesListBean;
import com.calbedor.plugin.usedcarhome.home.listener.OnRecommendListListener;
import com.calbedor.plugin.usedcarhome.home.view.ArticleItemView;
import com.calbedor.plugin.usedcarhome.home.view.CarSeriesItemView;
import com.calbedor.plugin.usedcarhome.home.view.CxlmItemView;
import com.calbedor.plugin.usedcarhome.home.view.YwfqItemView;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeRecommendListAdapter extends RecyclerView.Adapter<HomeRecommendListAdapter.ViewHolder> {
    /**
     * All rows in display order; null until clearData, so before it getItemCount is 0 and
     * setRecommendData, setErrorType and the head-row marks do nothing.
     */
    private List<RecommendArticleListBean.ArticleBean> mArticles;

    private Context mContext;
    private OnRecommendListListener mListener;
    /**
     * Adapter positions already reported as shown; cleared by clearData.
     */
    private List<Integer> mAHStatisticsShow = new ArrayList<>();//曝光打点
    private HomeCxlmBusinessResultBean mBusinessResultBean; //厂行联盟数据
    /**
     * Set by clearData so that the next bind of the banner or history row calls onRefresh once;
     * the bind resets it.
     */
    private boolean mBannerIsRefresh = false;
    private boolean mHistoryIsRefresh = false;

    private RecommendSeriesListBean mRecommendSeriesListBean;
    private List<HomeRecommendYwfqResultBean.YwfqBean> mYwfqBeans;
    /**
     * Shown by the no-data row; set by setErrorType and kept across clearData.
     */
    private int mErrorType;


    /**
     * Each ArticleBean stores one of these kinds. 0 is also the fallback for a null row in
     * getItemViewType, and onCreateViewHolder gives any unknown kind a blank View.
     */
    private final int ITEM_VIEW_TYPE_ARTICLE = 0;//文章
    private final int ITEM_VIEW_TYPE_CXLM_SJ = 1;//厂行联盟商家
    private final int ITEM_VIEW_TYPE_BANNER = 2;//顶部banner
    private final int ITEM_VIEW_TYPE_HISTORY = 3;//浏览历史
    private final int ITEM_VIEW_TYPE_YWDL = 4;//业务模块
    private final int ITEM_VIEW_TYPE_CAR_SERIES = 5;//推荐车系
    private final int ITEM_VIEW_TYPE_BOTTOM = 6;//底部
    private final int ITEM_VIEW_TYPE_NO_DATA = 7;//无数据

    public HomeRecommendListAdapter(Context context) {
        mContext = context;
    }

    /**
     * The bean is stored even when the call returns early, so a later redraw still binds it. Only
     * with rows present and a non-empty business list is head row 0 shown, the no-data row at
     * index 4 removed and the list redrawn.
     */
    public void setCXLMBusinessData(HomeCxlmBusinessResultBean bean) {
        mBusinessResultBean = bean;
        if (CommonUtil.notEmpty(mArticles) && bean != null && CommonUtil.notEmpty(bean.list)) {
            mArticles.get(0).setIsShow(true);
        } else {
            return;
        }

        hideLoading();
        refreshAdapter();
    }

    /**
     * Same pattern for the YWDL row at index 3: the beans are always kept, and the row is shown
     * and redrawn only when both lists are non-empty.
     */
    public void setYWFQData(List<HomeRecommendYwfqResultBean.YwfqBean> data) {
        mYwfqBeans = data;

        if (CommonUtil.notEmpty(mArticles) && CommonUtil.notEmpty(mYwfqBeans)) {
           mArticles.get(3).setIsShow(true);
        } else {
           return;
        }

        hideLoading();
        refreshAdapter();
    }

    /**
     * Appends after the rows already present, so it needs clearData first, and each call with
     * articles adds another bottom row. Without data or without rows nothing changes and nothing
     * is redrawn.
     */
    public void setRecommendData(HomeRecommendResultBean data) {

        if (data != null && CommonUtil.notEmpty(mArticles)) {

                if (data.articlelist != null && CommonUtil.notEmpty(data.articlelist.list)) {
                    // The rows are built in a copy: after a failed refresh the fragment passes the
                    // same result again, and its list must not get a second series row.
                    List<RecommendArticleListBean.ArticleBean> articles = new ArrayList<>(data.articlelist.list);

                    if (data.serieslist != null) {
                        mRecommendSeriesListBean = data.serieslist;
                        if (CommonUtil.notEmpty(data.serieslist.list)) {
                            // serieslist.position is 1-based within the articles. With 10 articles
                            // and position 3, the series row goes to index 2 of the copy, which is
                            // row 6 after the four head rows; a position beyond the articles
                            // appends it instead. A position of 0 or less yields a negative index
                            // and add throws.
                            if (articles.size() > data.serieslist.position - 1) {
                                articles.add(data.serieslist.position - 1, new RecommendArticleListBean.ArticleBean(ITEM_VIEW_TYPE_CAR_SERIES, true));
                            } else {
                                articles.add(new RecommendArticleListBean.ArticleBean(ITEM_VIEW_TYPE_CAR_SERIES, true));
                            }
                        }
                    }
                    mArticles.addAll(articles);
                    mArticles.add(new RecommendArticleListBean.ArticleBean(ITEM_VIEW_TYPE_BOTTOM, true));

                } else {
                    // With no articles only the series row is appended, with no bottom row.
                    if (data.serieslist != null && CommonUtil.notEmpty(data.serieslist.list)) {
                        mArticles.add(new RecommendArticleListBean.ArticleBean(ITEM_VIEW_TYPE_CAR_SERIES, true));
                    }
                }
        } else {
            return;
        }

        hideLoading();
        refreshAdapter();

    }

    /**
     * Index 4 is the first row after the four head rows. A no-data row there was added by
     * setErrorType while only the head rows existed, and it is dropped once any content shows; a
     * no-data row anywhere else is kept.
     */
    private void hideLoading(){
        if (CommonUtil.notEmpty(mArticles) && mArticles.size() > 4 &&
                mArticles.get(4).getType() == ITEM_VIEW_TYPE_NO_DATA){
            mArticles.remove(4);
        }
    }

    private void refreshAdapter(){
        notifyDataSetChanged();
    }

    /**
     * Null when there are no rows; positions past the end throw from the list.
     */
    public RecommendArticleListBean.ArticleBean getItem(int position) {
        return CommonUtil.notEmpty(mArticles) ? mArticles.get(position) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_VIEW_TYPE_ARTICLE:
                viewHolder = new ViewHolder(new ArticleItemView(mContext));
                break;
            case ITEM_VIEW_TYPE_CXLM_SJ:
                viewHolder = new ViewHolder(new CxlmItemView(mContext));
                break;
            case ITEM_VIEW_TYPE_BANNER:
                final HeaderBannerView headerBannerView = new HeaderBannerView(mContext);
                headerBannerView.setOnHeaderBannerListener(new HeaderBannerView.OnHeaderBannerListener() {
                    @Override
                    public void isShow(boolean isShow) {
                        // Head row 1 is marked shown, and the removal of a no-data row and the
                        // redraw are posted 100 ms later on the view, not run inside the callback.
                        // A report of false changes nothing, so a shown row stays shown until
                        // clearData.
                        if (CommonUtil.notEmpty(mArticles) && mArticles.size() > 1 && isShow) {
                            mArticles.get(1).setIsShow(true);
                            headerBannerView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    refreshAdapter();
                                }
                            }, 100);
                        }
                    }
                });
                viewHolder = new ViewHolder(headerBannerView);

                break;
            case ITEM_VIEW_TYPE_HISTORY:
                // mListener must be set before the history row is first created, since its
                // preference helper is read here.
                final HeaderSeriesHistoryView headerSeriesHistoryView = new HeaderSeriesHistoryView(mContext, mListener.getPreferenceHelper());
                headerSeriesHistoryView.setHeaderSeriesHistoryListener(new HeaderSeriesHistoryView.HeaderSeriesHistoryListener() {
                    @Override
                    public void isShow(boolean isShow) {
                        // Same handling as the banner, for head row 2.
                        if (CommonUtil.notEmpty(mArticles) && mArticles.size() > 2 && isShow) {
                            mArticles.get(2).setIsShow(true);
                            headerSeriesHistoryView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hideLoading();
                                    refreshAdapter();
                                }
                            }, 100);
                        }
                    }
                });
                viewHolder = new ViewHolder(headerSeriesHistoryView);
                break;
            case ITEM_VIEW_TYPE_YWDL:
                viewHolder = new ViewHolder(new YwfqItemView(mContext));
                break;
            case ITEM_VIEW_TYPE_CAR_SERIES:
                viewHolder = new ViewHolder(new CarSeriesItemView(mContext));
                break;
            case ITEM_VIEW_TYPE_BOTTOM:
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_recommend_list_bottom, viewGroup, false));
                break;
            case ITEM_VIEW_TYPE_NO_DATA:
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_carlist_no_data, viewGroup, false));
                final AHErrorLayout errorLayout = (AHErrorLayout) viewHolder.itemView.findViewById(R.id.error_layout);
                // The error type is set when the holder is created and again on every bind.
                errorLayout.setErrorType(mErrorType);
                break;

            default:
                // Unknown kinds get an empty View so the RecyclerView never receives a null
                // holder.
                viewHolder = new ViewHolder(new View(mContext));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            int viewType = getItemViewType(position);
            final RecommendArticleListBean.ArticleBean articleBean = getItem(position);
            switch (viewType) {

                case ITEM_VIEW_TYPE_ARTICLE:
                    if (viewHolder.itemView instanceof ArticleItemView) {
                        if (articleBean != null) {
                            ArticleItemView articleItemView = (ArticleItemView) viewHolder.itemView;
                            // The flag is true for all but the last two rows: with 20 rows,
                            // positions 0 to 17 pass true, and 18 and 19 pass false.
                            articleItemView.setData(articleBean, position < getItemCount() - 2);
                            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (mListener != null) {
                                        // The position passed is the one from this bind.
                                        mListener.onArticleItemClick(articleBean, position);
                                    }
                                }
                            }); //点击事件
                        }
                        // Exposure is keyed by adapter position and reported 1-based with the head
                        // rows counted, so an article at position 4 reports 5.
                        if (!mAHStatisticsShow.contains(position)) {
                            mAHStatisticsShow.add(position);//曝光打点

                            StatisticsUtil.usc_2sc_sy_recomwen_show(mContext, position + 1);
                        }
                    }
                    break;

                case ITEM_VIEW_TYPE_CXLM_SJ:
                    if (viewHolder.itemView instanceof CxlmItemView) {
                        ((CxlmItemView) viewHolder.itemView).setData(mBusinessResultBean, mListener);
                        // The view is bound on every pass, but exposure is recorded once per
                        // position and only after the business bean has arrived, so binds before
                        // the data do not use up the report.
                        if (!mAHStatisticsShow.contains(position) && mBusinessResultBean != null) {
                            mAHStatisticsShow.add(position);//曝光打点
                            if (mBusinessResultBean != null && CommonUtil.notEmpty(mBusinessResultBean.list)) {
                                // Each dealer is reported with its 1-based place in the list; a
                                // null entry is skipped but still takes its number.
                                for (int i = 0; i < mBusinessResultBean.list.size(); i++) {
                                    HomeCxlmBusinessResultBean.BusinessBean businessBean = mBusinessResultBean.list.get(i);
                                    if (businessBean != null) {
                                        StatisticsUtil.usc_2sc_sy_recomshop_show(mContext, businessBean.dealerid, i + 1);
                                    }
                                }
                            }
                        }
                    }
                    // A row whose isShow is false keeps its slot with the 1 px layout from
                    // setVisibility.
                    viewHolder.setVisibility(articleBean.isShow());
                    break;

                case ITEM_VIEW_TYPE_BANNER:
                    // onRefresh runs only on the first bind after clearData, because the flag is
                    // cleared right away.
                    if (viewHolder.itemView instanceof HeaderBannerView && mBannerIsRefresh) {
                        ((HeaderBannerView) viewHolder.itemView).onRefresh();
                        mBannerIsRefresh = false;
                    }
                    viewHolder.setVisibility(articleBean.isShow());
                    break;
                case ITEM_VIEW_TYPE_HISTORY:
                    // Same for history; setHistoryIsRefresh can also request this refresh.
                    if (viewHolder.itemView instanceof HeaderSeriesHistoryView && mHistoryIsRefresh) {
                        ((HeaderSeriesHistoryView) viewHolder.itemView).onRefresh();
                        mHistoryIsRefresh = false;
                    }
                    viewHolder.setVisibility(articleBean.isShow());
                    break;
                case ITEM_VIEW_TYPE_YWDL:
                    if (viewHolder.itemView instanceof YwfqItemView) {
                        ((YwfqItemView) viewHolder.itemView).setData(mYwfqBeans);

                        // Reported once per position.
                        if (!mAHStatisticsShow.contains(position)) {
                            mAHStatisticsShow.add(position);//曝光打点
                            StatisticsUtil.usc_2sc_sy_yewumodule_show(mContext);
                        }
                    }
                    viewHolder.setVisibility(articleBean.isShow());
                    break;
                case ITEM_VIEW_TYPE_CAR_SERIES:
                    if (viewHolder.itemView instanceof CarSeriesItemView) {
                        ((CarSeriesItemView)viewHolder.itemView).setData(mRecommendSeriesListBean, mListener);
                        // The position is recorded only when series data is present, so a bind
                        // before the data arrives can still report later.
                        if (!mAHStatisticsShow.contains(position)) {
                            if (mRecommendSeriesListBean != null && CommonUtil.notEmpty(mRecommendSeriesListBean.list)) {
                                mAHStatisticsShow.add(position);//曝光打点
                                StatisticsUtil.usc_2sc_sy_recom_series_show(mContext, mRecommendSeriesListBean);
                            }
                        }
                    }
                    break;
                case ITEM_VIEW_TYPE_NO_DATA:
                    ((AHErrorLayout) viewHolder.itemView.findViewById(R.id.error_layout)).setErrorType(mErrorType);
                    break;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Replaces the layout params on each call. Hidden rows get 1 px height and 0 width instead
         * of being removed, so the head indices 0 to 3 used by the setters stay valid; shown rows
         * get full width and wrap their content.
         */
        public void setVisibility(boolean isVisible) {
            RecyclerView.LayoutParams param = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);;
            if (isVisible) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
            } else {
                param.height = 1;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }

    /**
     * Appends a no-data row after whatever rows exist, only after clearData; each call adds
     * another row. When only the head rows exist it lands at index 4, where hideLoading removes it
     * once content shows.
     */
    public void setErrorType(int errorType){
        if (CommonUtil.notEmpty(mArticles)) {
            mArticles.add(new RecommendArticleListBean.ArticleBean(ITEM_VIEW_TYPE_NO_DATA, true));
            mErrorType = errorType;
            notifyDataSetChanged();
        }
    }


    @Override
    public int getItemViewType(int position) {
        // A null row, which only happens when there are no rows, is treated as an article, type 0.
        return getItem(position) != null ? getItem(position).getType() : 0;
    }

    /**
     * true makes the next bind of the history row call onRefresh.
     */
    public void setHistoryIsRefresh(boolean isRefresh){
        mHistoryIsRefresh = isRefresh;
    }

    @Override
    public int getItemCount() {
        return CommonUtil.notEmpty(mArticles) ? mArticles.size() : 0;
    }

    /**
     * Resets for a fresh load. The banner and history views are asked to refresh on their next
     * bind, the business, YWDL and series data are dropped, and the exposure record is emptied.
     * mErrorType and the listener are kept.
     */
    public void clearData() {
        if (mBannerIsRefresh == false) {
            mBannerIsRefresh = true;

        }

        if (mHistoryIsRefresh == false) {
            mHistoryIsRefresh = true;
        }

        mBusinessResultBean = null;
        mYwfqBeans = null;
        mRecommendSeriesListBean = null;

        if (mAHStatisticsShow != null) {
            mAHStatisticsShow.clear();
        } else {
            mAHStatisticsShow = new ArrayList<>();
        }

        if(mArticles != null){
            mArticles.clear();
        } else {
            mArticles = new ArrayList<>();
        }
        // The order must match the fixed indices used elsewhere: CXLM 0 in setCXLMBusinessData,
        // banner 1 and history 2 in their callbacks, YWDL 3 in setYWFQData, with all four starting
        // hidden.
        mArticles.add(new RecommendArticleListBean.ArticleBean(ITEM_VIEW_TYPE_CXLM_SJ, false));
        mArticles.add(new RecommendArticleListBean.ArticleBean(ITEM_VIEW_TYPE_BANNER, false));
        mArticles.add(new RecommendArticleListBean.ArticleBean(ITEM_VIEW_TYPE_HISTORY, false));
        mArticles.add(new RecommendArticleListBean.ArticleBean(ITEM_VIEW_TYPE_YWDL, false));

        notifyDataSetChanged();
    }

    /**
     * Must be set before the history row is created, and before clicks and series or business
     * views can reach the listener.
     */
    public void setHomeRecommendListListener(OnRecommendListListener listener) {
        this.mListener = listener;
    }
}
