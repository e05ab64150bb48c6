// Stand-in for the host app's commonlib class AHBaseSlidingTabBar: horizontal row of tabs (text tabs or adapter views); a tap selects the tab and tells the listener.
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.content.res.ColorStateList;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class AHBaseSlidingTabBar extends HorizontalScrollView {

    public interface OnItemClickListener {
        void onItemClick(int position, View itemView, ViewGroup parentView);
    }

    protected LinearLayout mTabsContainer;
    private OnItemClickListener mItemClickListener;
    private AHBaseSlidingBarAdapter mAdapter;
    private DataSetObserver mAdapterObserver;
    private int mSelected = 0;
    private int mTextSizeDp = 15;
    private int mSelectedTextSizeDp = 0; // 0 = no zoom
    private ColorStateList mTabTextColor = ColorStateList.valueOf(0xFF333333);
    private int mTabTextColorFocus = 0xFF3B7AF4;

    public AHBaseSlidingTabBar(Context context) {
        super(context);
        init();
    }

    public AHBaseSlidingTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHBaseSlidingTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        mTabsContainer = new LinearLayout(getContext());
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(mTabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        initSlidingTabBarData();
    }

    /** Called from every constructor; subclasses configure themselves here. */
    protected void initSlidingTabBarData() {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setTextSize(int dp) {
        mTextSizeDp = dp;
        updateTabStyles();
    }

    public void setTabTextColor(ColorStateList colors) {
        if (colors != null) {
            mTabTextColor = colors;
            updateTabStyles();
        }
    }

    public void setTabTextColorFocus(int color) {
        mTabTextColorFocus = color;
        updateTabStyles();
    }

    public void enableTextSizeZoom(int selectedDp) {
        mSelectedTextSizeDp = selectedDp;
        updateTabStyles();
    }

    /** Replaces the tabs by one text tab per title. Keeps the selected index when still in range. */
    public void setTextTabs(List<String> titles) {
        detachAdapter();
        mTabsContainer.removeAllViews();
        if (titles != null) {
            for (String t : titles) {
                addTab(createTextTab(t));
            }
        }
        clampSelection();
        updateTabStyles();
    }

    /** Replaces the tabs by the adapter's views (rebuilt when the adapter notifies a change). */
    public void setAdapter(AHBaseSlidingBarAdapter adapter) {
        detachAdapter();
        mAdapter = adapter;
        if (adapter != null) {
            mAdapterObserver = new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuildFromAdapter();
                }

                @Override
                public void onInvalidated() {
                    rebuildFromAdapter();
                }
            };
            adapter.registerDataSetObserver(mAdapterObserver);
        }
        rebuildFromAdapter();
    }

    private void detachAdapter() {
        if (mAdapter != null && mAdapterObserver != null) {
            mAdapter.unregisterDataSetObserver(mAdapterObserver);
        }
        mAdapter = null;
        mAdapterObserver = null;
    }

    private void rebuildFromAdapter() {
        mTabsContainer.removeAllViews();
        if (mAdapter != null) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                View v = mAdapter.getView(i, null, mTabsContainer);
                addTab(v != null ? v : new View(getContext()));
            }
        }
        clampSelection();
        updateTabStyles();
    }

    protected View createTextTab(String title) {
        TextView tv = new TextView(getContext());
        tv.setText(title);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        int pad = dp(12);
        tv.setPadding(pad, 0, pad, 0);
        return tv;
    }

    private void addTab(final View tab) {
        final int position = mTabsContainer.getChildCount();
        tab.setClickable(true);
        tab.setOnClickListener(v -> onTabClicked(position, v));
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    /** A user tap on a tab: selects it and tells the listener. */
    protected void onTabClicked(int position, View tab) {
        setSelection(position);
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(position, tab, mTabsContainer);
        }
    }

    /** Selects a tab without telling the click listener. */
    public void setSelection(int index) {
        mSelected = index;
        updateTabStyles();
        final View tab = getTabAt(index);
        if (tab != null) {
            post(() -> smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0));
        }
    }

    public int getSelectedPosition() {
        return mSelected;
    }

    public int getTabCount() {
        return mTabsContainer.getChildCount();
    }

    /** The tab view at index (null if none): performClick() on it is a user tap. */
    public View getTabAt(int index) {
        return index >= 0 && index < mTabsContainer.getChildCount() ? mTabsContainer.getChildAt(index) : null;
    }

    private void clampSelection() {
        int n = mTabsContainer.getChildCount();
        if (mSelected >= n || mSelected < 0) {
            mSelected = 0;
        }
    }

    protected void updateTabStyles() {
        if (mTabsContainer == null) {
            return;
        }
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            View tab = mTabsContainer.getChildAt(i);
            boolean selected = i == mSelected;
            tab.setSelected(selected);
            if (tab instanceof TextView) {
                TextView tv = (TextView) tab;
                int size = selected && mSelectedTextSizeDp > 0 ? mSelectedTextSizeDp : mTextSizeDp;
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
                if (selected) {
                    tv.setTextColor(mTabTextColorFocus);
                } else {
                    tv.setTextColor(mTabTextColor);
                }
                tv.getPaint().setFakeBoldText(selected);
            }
        }
    }

    protected int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }
}
