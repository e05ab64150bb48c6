/*
 * Series picker screen: a FrameLayout that inflates its layout with a navigation bar, an
 * all-series button, a pinned-header list fed by PluginSeriesSelectAdapter, and an error layout.
 * Series data arrives through setData, keyed by section name, and setTitleText sets the title,
 * shortening it when it is long. User actions go out through one OnSeriesSelectViewListener, which
 * handles back, all-series and refresh and also serves as the adapter's series listener. Set that
 * listener after construction so the adapter receives it.
 */
package com.calbedor.plugin.usedcarhome.brandselect.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.brandselect.adapter.PluginSeriesSelectAdapter;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SeriesBean;

import java.util.List;
import java.util.Map;

public class SeriesSelectView extends FrameLayout
{
    protected AHPinnedHeaderListView mQuickListView;
    private AHErrorLayout mErrorLayout;
    private Context mContext;
    private PluginSeriesSelectAdapter mPluginSeriesSelectAdapter;
    private OnSeriesSelectViewListener mSeriesSelectViewListener;
    private AHCommonNavigationBar mNavigationBar;
    /**
     * Button that reports onAllSeries instead of a single series.
     */
    private TextView mTvAllSeries;

    public SeriesSelectView(@NonNull Context context)
    {
        super(context);
        mContext = context;
        initView();
    }

    private void initView()
    {
        LayoutInflater.from(mContext).inflate(R.layout.activity_plugin_series_select, this, true);
        mNavigationBar = (AHCommonNavigationBar) findViewById(R.id.nav_title);
        mNavigationBar.setTitleTextColor(getResources().getColor(R.color.aColorGray1));
        mNavigationBar.setLeftIcon(getResources().getDrawable(R.drawable.btn_back_black));

        mTvAllSeries = (TextView) findViewById(R.id.tv_all_series);

        mErrorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
        mQuickListView = (AHPinnedHeaderListView) findViewById(R.id.quick_list_view);
        mQuickListView.setDividerHeight(0);
        // No listener is given to the adapter here; setSeriesSelectViewListener supplies it later.
        mPluginSeriesSelectAdapter = new PluginSeriesSelectAdapter(mContext);
        mQuickListView.setAdapter(mPluginSeriesSelectAdapter);
        mNavigationBar.setLeftOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The listener is read at click time, so one set after construction still receives
                // the event.
                if (mSeriesSelectViewListener != null)
                    mSeriesSelectViewListener.onBack();
            }
        });

        mTvAllSeries.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                if (mSeriesSelectViewListener != null)
                    mSeriesSelectViewListener.onAllSeries();
            }
        });

        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener()
        {
            @Override
            public void onFailStatusAction(View v)
            {
                // Retry refreshes only when the network check passes; when offline it shows error
                // type 2 instead.
                if (NetUtil.CheckNetState())
                {
                    if (mSeriesSelectViewListener != null)
                        mSeriesSelectViewListener.onRefresh();
                }
                else
                    mErrorLayout.setErrorType(2);
            }

            @Override
            public void onNoDataStatusAction(View v)
            {
                // Switches to error type 4 before asking for a refresh.
                mErrorLayout.setErrorType(4);
                if (mSeriesSelectViewListener != null)
                    mSeriesSelectViewListener.onRefresh();
            }
        });

        // Both callbacks are empty, so section and row clicks on the list itself do nothing in
        // this class.
        mQuickListView.setOnItemClickListener(new AHPinnedHeaderListView.OnItemClickListener()
        {
            @Override
            public void onSectionClick(AdapterView<?> parent, View view, int section, long id)
            {
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int section, int position, long id)
            {

            }
        });
    }

    public void setTitleText(String val)
    {
        if (mNavigationBar != null && val != null)
        {
            // Titles longer than 8 characters are cut to their first 8 plus "...", so a
            // 10-character name shows as 11 characters; a null title is ignored entirely.
            if (val.length() > 8)
                val = val.substring(0, 8) + "...";
            mNavigationBar.setTitleText(val);
        }
    }

    public void setErrorType(int stateType)
    {
        if (mErrorLayout != null)
            mErrorLayout.setErrorType(stateType);
    }

    public void setErrorLayoutVisibility(boolean isShow)
    {
        if (mErrorLayout != null)
            mErrorLayout.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setNoDataActionContent(String txt)
    {
        if (mErrorLayout != null && txt != null)
            mErrorLayout.setNoDataActionContent(txt);
    }

    public void setData(Map<String, List<SeriesBean>> data)
    {
        if (mPluginSeriesSelectAdapter != null)
        {
            // Replaces the adapter data and refreshes the list at once.
            mPluginSeriesSelectAdapter.setData(data);
            mPluginSeriesSelectAdapter.notifyDataSetChanged();
        }
    }

    public void setSeriesSelectViewListener(OnSeriesSelectViewListener seriesSelectViewListener)
    {
        // Stores the listener and hands it to the adapter, which had none when initView ran.
        mSeriesSelectViewListener = seriesSelectViewListener;
        if (mPluginSeriesSelectAdapter != null)
            mPluginSeriesSelectAdapter.setSeriesListListener(mSeriesSelectViewListener);
    }

    /**
     * Scrolls the pinned list to the given section and row.
     */
    public void setSectionPosition(int section, int position)
    {
        if (null != mQuickListView)
            mQuickListView.setSelection(section, position);
    }

    /**
     * Extends the adapter's series listener so one object handles row picks as well as back,
     * all-series and refresh.
     */
    public interface OnSeriesSelectViewListener extends PluginSeriesSelectAdapter.OnSeriesListListener
    {
        void onBack();

        void onAllSeries();

        void onRefresh();
    }
}
