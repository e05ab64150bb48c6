/*
 * Builds the rows of a used-car list for a RecyclerView from one HomeCarLIstResultBean and binds
 * them. setCars turns the result into a single list of CarInfoBean rows, where marker beans stand
 * for the notice, banner, no-data and footer rows. getItemViewType reads each row's rriType() so
 * onCreateViewHolder and onBindViewHolder can pick the layout. Car rows report clicks and first
 * exposures to StatisticsUtil and forward clicks to the OnHomeCarListListener. setErrorType
 * replaces the whole list with an error row.
 */
package com.calbedor.plugin.usedcarhome.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;
import com.calbedor.plugin.usedcarhome.bean.HomeCarLIstResultBean;
import com.calbedor.plugin.usedcarhome.home.listener.OnHomeCarListListener;
import com.calbedor.plugin.usedcarhome.utils.CarUtil;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomeCarListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Every row on screen, cars and marker rows alike; null until setCars or setErrorType runs, so
     * getItemCount is 0 before that.
     */
    private List<CarInfoBean> mCars;
    private Context mContext;
    private Map<String, String> mSearchParams = null;
    private String mMoreUrl;
    private String mFromType;//来源
    private int mErrorType;//异常页类型
    private HomeCarLIstResultBean.BannerBean mBannerBean;
    /**
     * Counts the real car rows only, so mCars.size() - mCarCount - 1 is the number of marker rows
     * above the cars.
     */
    private int mCarCount; //展示包含异地车源的总数

    private OnHomeCarListListener mListener;
    /**
     * Car ranks already reported as shown; only setCars empties it, so each rank is reported once
     * per result.
     */
    private List<Integer> mAHStatisticsShow = new ArrayList<>();//曝光打点

    /**
     * Marker rows are built with these values and onCreateViewHolder switches on them; it returns
     * null for any value it does not list, so a new kind needs a case there.
     */
    private final int ITEM_VIEW_TYPE_CAR = 0;//车源列表
    private final int ITEM_VIEW_TYPE_NO_SEARCH_CARS = 1;//无筛选结果提示
    private final int ITEM_VIEW_TYPE_CAR_MORE = 2;//查看更多
    private final int ITEM_VIEW_TYPE_NO_DATA = 3;//无数据
    private final int ITEM_VIEW_TYPE_BANNER = 4;//车源列表顶部banner

    public HomeCarListAdapter(Context context) {
        mContext = context;
    }

    public void setSearchParams(Map<String, String> searchParams) {
        mSearchParams = searchParams;
    }

    /**
     * A null result leaves the adapter unchanged. The marker rows are added to the bean's own
     * carlist or peripherylist, not to a copy, and the RecyclerView is not notified here. Example:
     * 10 local cars and a banner with an image give banner, 10 cars and footer, which is 12 rows
     * with mCarCount 10.
     */
    public void setCars(HomeCarLIstResultBean data) {

        if (data != null) {
            mAHStatisticsShow.clear();
            mCarCount = 0;
            mMoreUrl = data.moreurl;

            // Where the banner goes: 0 normally, 1 when the nearby notice row takes index 0.
            int bannerIndex = 0;


            mBannerBean = data.banner;
            mCars = data.carlist;
            if (CommonUtil.isEmpty(mCars)){
                // No local match, so nearby cars are shown under a notice row. Example: 5 nearby
                // cars plus a banner give notice, banner, 5 cars and footer, which is 8 rows, and
                // the first car at position 2 gets rank 2 + 1 - (8 - 5 - 1) = 1.
                if (CommonUtil.notEmpty(data.peripherylist)){
                    mCars = data.peripherylist;
                    mCarCount = mCars.size();
                    mCars.add(0, new CarInfoBean(ITEM_VIEW_TYPE_NO_SEARCH_CARS));
                    mFromType = "外地相同";
                    bannerIndex ++;
                } else {
                    // Neither list has cars: only the no-data row and the footer remain, mCarCount
                    // stays 0 and mFromType keeps its last value.
                    mCars = new ArrayList<>();
                    mCars.add(new CarInfoBean(ITEM_VIEW_TYPE_NO_DATA));
                    mErrorType = 3;
                }

            } else {
                mCarCount = mCars.size();
                mFromType = "本地推荐";
            }

            // The banner row is added only when there is an image URL to load.
            if (mBannerBean != null && CommonUtil.notEmpty(mBannerBean.imageurl)){
                mCars.add(bannerIndex, new CarInfoBean(ITEM_VIEW_TYPE_BANNER));
            }

            // The footer is appended in every branch, so it is always the last row.
            mCars.add(new CarInfoBean(ITEM_VIEW_TYPE_CAR_MORE));
        }

    }

    /**
     * Returns null when there are no rows; a position past the end throws
     * IndexOutOfBoundsException from the list.
     */
    public CarInfoBean getItem(int position) {
        return CommonUtil.notEmpty(mCars) ? mCars.get(position) : null;
    }

    public int getCarCount() {
        return mCarCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case ITEM_VIEW_TYPE_CAR:
                viewHolder = new CarUtil.CarViewHolder(CarUtil.getCarItem(mContext ,viewGroup));
                break;
            case ITEM_VIEW_TYPE_NO_SEARCH_CARS:
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_carlist_no_search_cars, viewGroup, false));
                break;
            case ITEM_VIEW_TYPE_CAR_MORE:
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_carlist_more, viewGroup, false));

                // mMoreUrl is read at click time, so a later setCars changes where an existing
                // footer leads; an empty URL does nothing.
                viewHolder.itemView.findViewById(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(mMoreUrl)) {
                            RouterUtil.openSchemeActivity(mContext, mMoreUrl);
                        }
                    }
                });
                break;

            case ITEM_VIEW_TYPE_NO_DATA:

                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_carlist_no_data, viewGroup, false));
                break;

            case ITEM_VIEW_TYPE_BANNER:
                viewHolder = new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_home_carlist_banner, viewGroup, false));

                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder != null) {
            int itemViewType = getItemViewType(position);
            switch (itemViewType) {
                case ITEM_VIEW_TYPE_CAR:
                    if (viewHolder instanceof CarUtil.CarViewHolder) {
                        final CarUtil.CarViewHolder carViewHolder = (CarUtil.CarViewHolder)viewHolder;
                        final CarInfoBean bean = getItem(position);
                        carViewHolder.holder.setData(bean, true, false);

                        // 1-based rank among the cars for statistics. The rows above the cars (the
                        // nearby notice and the banner) are all rows but the cars and the footer.
                        final int pos = position + 1 - (mCars.size() - mCarCount - 1);

                        // Listeners are set again on every bind and capture this bind's bean,
                        // position and rank; a click is counted in statistics only when a listener
                        // is set.
                        carViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mListener != null) {
                                    StatisticsUtil.usc_2sc_sy_fastcar_click(mContext, mSearchParams, bean, mFromType, pos);
                                    mListener.onCarItemClick(bean, position);
                                }
                            }
                        });

                        carViewHolder.holder.flStar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mListener != null) {
                                    mListener.onLevelDescription();
                                }
                            }
                        });

                        // Exposure is keyed by rank, not adapter position, so scrolling a car back
                        // into view does not report it again.
                        if (!mAHStatisticsShow.contains(pos)) {
                            mAHStatisticsShow.add(pos);
                            StatisticsUtil.usc_2sc_sy_fastcar_show(mContext, mSearchParams, bean, mFromType, pos);
                        }
                    }
                    break;
                case ITEM_VIEW_TYPE_BANNER:
                    if (mBannerBean!= null) {
                        AHPictureView ivBanner = (AHPictureView) viewHolder.itemView.findViewById(R.id.iv_banner);
                        ViewGroup.LayoutParams mParams = ivBanner.getLayoutParams();
                        // Height follows screen width: on a 1080 px wide screen, 1080 × 0.21333… =
                        // 230.4, cast to 230 px.
                        mParams.height = (int) ((ScreenUtils.getScreenWidth(mContext)) * 0.21333333333333335);
                        UCImageUtils.initImageCorners(ivBanner, mBannerBean.imageurl, R.drawable.bg_banner_def);

                        ivBanner.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (mListener != null) {
                                    mListener.onBannerClick(mBannerBean);
                                }
                            }
                        });
                    }
                    break;
                case ITEM_VIEW_TYPE_NO_DATA:
                    // The no-data row shows mErrorType with fixed texts.
                    AHErrorLayout errorLayout = (AHErrorLayout) viewHolder.itemView.findViewById(R.id.error_layout);
                    errorLayout.setErrorType(mErrorType);
                    errorLayout.setNoDataContent("没有找到您要的车");
                    errorLayout.getLoadAssistTipTv().setText("更换筛选条件看看其他车源吧");
                    break;
            }
        }
    }

    private class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Replaces every row with the no-data row plus the footer, except for type 4, which shows the
     * error row alone. mCarCount, mFromType and the exposure record are left as they were.
     */
    public void setErrorType(int errorType){
        mCars = new ArrayList<>();
        mCars.add(new CarInfoBean(ITEM_VIEW_TYPE_NO_DATA));
        mErrorType = errorType;

        if (errorType != 4){
            mCars.add(new CarInfoBean(ITEM_VIEW_TYPE_CAR_MORE));
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // A null row, which only happens when there are no rows, is treated as a car row, type 0.
        return getItem(position) != null ?getItem(position).rriType() : 0;
    }


    @Override
    public int getItemCount() {
        return CommonUtil.notEmpty(mCars) ? mCars.size() : 0;
    }

    public void setHomeCarListListener(OnHomeCarListListener listener){
        this.mListener = listener;
    }

}
