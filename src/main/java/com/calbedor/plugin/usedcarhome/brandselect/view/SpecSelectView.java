/*
 * A FrameLayout that builds a spec-selection screen out of a navigation bar, an "all specs" toggle
 * row, a pinned-header list backed by PluginSpecSelectAdapter, an error layout and a confirm
 * button. The flag mAllSpecIsSelected is shared between the toggle row, the adapter's selection
 * callback and the confirm button. User actions go out through one optional SpecSelectViewListener
 * (back, retry/refresh, confirm), and each call is skipped while no listener is set. The host
 * supplies content through setData, the title and error-state setters, and list positioning.
 */
package com.calbedor.plugin.usedcarhome.brandselect.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.brandselect.adapter.PluginSpecSelectAdapter;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecBean;

import java.util.List;
import java.util.Map;

public class SpecSelectView extends FrameLayout {
    private Context mContext;
    private AHCommonNavigationBar mNavigationBar;
    private LinearLayout mLlAllSpec;
    private ImageView mIvAllSpecSelect;
    private TextView mTvAllSpec, mTvConfirm;
    private AHErrorLayout mErrorLayout;
    private AHPinnedHeaderListView mQuickListView;
    private PluginSpecSelectAdapter mPluginSpecSelectAdapter;
    /**
     * Mirrors the header toggle. A row click flips it, the adapter's onSelectChange overwrites it,
     * and confirm reads it.
     */
    private boolean mAllSpecIsSelected = false;
    private SpecSelectViewListener mSpecSelectViewListener;

    public SpecSelectView(@NonNull Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        // Attaching to this FrameLayout makes the inflated views its children, so the findViewById
        // calls below resolve against this view.
        LayoutInflater.from(mContext).inflate(R.layout.activity_plugin_spec_select, this, true);
        mNavigationBar = (AHCommonNavigationBar) findViewById(R.id.nav_title);
        mNavigationBar.setTitleTextColor(getResources().getColor(R.color.aColorGray1));
        mNavigationBar.setLeftIcon(getResources().getDrawable(R.drawable.btn_back_black));
        mLlAllSpec = (LinearLayout) findViewById(R.id.ll_all_spec);
        mIvAllSpecSelect = (ImageView) findViewById(R.id.iv_all_spec_select);
        mTvAllSpec = (TextView) findViewById(R.id.tv_all_spec);
        mErrorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
        mQuickListView = (AHPinnedHeaderListView) findViewById(R.id.quick_list_view);
        mQuickListView.setDividerHeight(0);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

        mPluginSpecSelectAdapter = new PluginSpecSelectAdapter(mContext);
        mQuickListView.setAdapter(mPluginSpecSelectAdapter);

        mNavigationBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSpecSelectViewListener != null) {
                    mSpecSelectViewListener.onBack();
                }
            }
        });
        mLlAllSpec.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag first, then repaints the header row and pushes the new value to
                // the adapter. For example, a click at false makes it true, the icon turns blue
                // and the adapter gets setAllSelectStatus(true).
                mAllSpecIsSelected = !mAllSpecIsSelected;
                setAllSelectViewStatus(mAllSpecIsSelected);
                if (null != mPluginSpecSelectAdapter) {
                    mPluginSpecSelectAdapter.setAllSelectStatus(mAllSpecIsSelected);
                }
            }
        });
        mQuickListView.setOnItemClickListener(new AHPinnedHeaderListView.OnItemClickListener() {
            @Override
            public void onSectionClick(AdapterView<?> adapterView, View view, int section, long id) {

            }

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {

            }
        });
        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener() {
            @Override
            public void onFailStatusAction(View v) {
                // Retry asks the host to reload only when NetUtil reports a connection. Otherwise
                // it switches the error layout to type 2 and does not call the listener.
                if (NetUtil.CheckNetState()) {
                    if (mSpecSelectViewListener != null) {
                        mSpecSelectViewListener.onRefresh();
                    }
                } else {
                    mErrorLayout.setErrorType(2);
                }
            }

            @Override
            public void onNoDataStatusAction(View v) {
                // The no-data action sets type 4 and then requests a refresh without checking the
                // network state first.
                mErrorLayout.setErrorType(4);
                if (mSpecSelectViewListener != null) {
                    mSpecSelectViewListener.onRefresh();
                }
            }
        });
        mPluginSpecSelectAdapter.setOnSpecSelectListener(new PluginSpecSelectAdapter.OnSpecSelectListener() {
            @Override
            public void onSeeCarsClick(SpecBean specBean) {

            }

            @Override
            public void onSelectChange(boolean isAllSelected) {
                // Takes the adapter's reported aggregate state and repaints only the header row.
                // It does not call setAllSelectStatus back, so this path only reflects what the
                // adapter reported.
                mAllSpecIsSelected = isAllSelected;
                setAllSelectViewStatus(isAllSelected);
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSpecSelectViewListener != null) {
                    // Only the all-spec flag is passed. The host can read individual selections
                    // through getPluginSpecSelectAdapter.
                    mSpecSelectViewListener.onConfirm(mAllSpecIsSelected);
                }
            }
        });
    }

    /**
     * Changes only the icon and text colour, not mAllSpecIsSelected. An outside call can leave the
     * visuals and the flag out of step until the next toggle or adapter callback.
     */
    public void setAllSelectViewStatus(boolean isSelected) {
        mIvAllSpecSelect.setImageResource(isSelected ? R.drawable.icon_blue_selected : R.drawable.icon_grey_unselect);
        mTvAllSpec.setTextColor(ContextCompat.getColor(mContext,
                isSelected ? R.color.aColorBlue : R.color.aColorGray1));
    }

    public void setTitleText(String val) {
        // A null title is ignored, and the previous title stays.
        if (mNavigationBar != null && val != null) {
            mNavigationBar.setTitleText(val);
        }
    }

    public void setErrorType(int stateType) {
        if (mErrorLayout != null) {
            mErrorLayout.setErrorType(stateType);
        }
    }

    public void setErrorLayoutVisibility(boolean isShow) {
        if (mErrorLayout != null) {
            mErrorLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void setNoDataActionContent(String txt) {
        if (mErrorLayout != null && txt != null) {
            mErrorLayout.setNoDataActionContent(txt);
        }
    }

    /**
     * Replaces the adapter's data and refreshes the list. It does not reset mAllSpecIsSelected or
     * the header row.
     */
    public void setData(Map<String, List<SpecBean>> data) {
        if (mPluginSpecSelectAdapter != null) {
            mPluginSpecSelectAdapter.setData(data);
            mPluginSpecSelectAdapter.notifyDataSetChanged();
        }
    }

    public PluginSpecSelectAdapter getPluginSpecSelectAdapter() {
        return mPluginSpecSelectAdapter;
    }

    /**
     * Passes a section index plus a position within that section to the pinned-header list.
     */
    public void setSectionPosition(int section,int position) {
        if (mQuickListView != null) {
            mQuickListView.setSelection(section, position);
        }
    }

    public void setSpecSelectViewListener(SpecSelectViewListener specSelectViewListener) {
        this.mSpecSelectViewListener = specSelectViewListener;
    }

    /**
     * Can only make the toggle row and the confirm button visible. This class has no counterpart
     * that hides them again.
     */
    public void setAllConfirmViewShow(){
        if (mLlAllSpec != null){
            mLlAllSpec.setVisibility(View.VISIBLE);
        }
        if (mTvConfirm != null){
            mTvConfirm.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks the host implements. onConfirm receives the current all-spec flag.
     */
    public interface SpecSelectViewListener {
        void onRefresh();

        void onBack();

        void onConfirm(boolean isAllSpec);
    }
}
