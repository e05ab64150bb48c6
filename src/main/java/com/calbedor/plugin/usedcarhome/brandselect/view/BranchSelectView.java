/*
 * Brand picker screen built as a FrameLayout: it inflates its layout and wires a back button, a
 * letter index, a pinned-header list fed by PluginBrandSelectAdapter, and an error layout. The
 * letter index and the list stay in step: touching a letter jumps the list, and scrolling the list
 * highlights the current section letter. Data comes in through setPy, setHotBrands and setData.
 * User actions go out through one BranchSelectViewListener, which also serves as the adapter's
 * brand-select listener. Call setBranchSelectViewListener after construction, because initView
 * runs in the constructor before any listener exists.
 */
package com.calbedor.plugin.usedcarhome.brandselect.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.commonlib.view.headerlistview.LetterListView;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.brandselect.adapter.PluginBrandSelectAdapter;
import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.view.MyLetterListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BranchSelectView extends FrameLayout
{
    protected MyLetterListView mLetterListView;
    protected AHPinnedHeaderListView mQuickListView;
    private AHErrorLayout mErrorLayout;
    private PluginBrandSelectAdapter mPluginBrandSelectAdapter;
    private Context mContext;
    private BranchSelectViewListener mBranchSelectViewListener;
    /**
     * Last non-null letter touched on the index; it is replaced only when the touched letter
     * differs.
     */
    private String mPreLetter;

    public BranchSelectView(@NonNull Context context)
    {
        super(context);
        mContext = context;
        // initView runs inside the constructor, so every view field it assigns is ready before any
        // public setter is called.
        initView();
    }

    private void initView()
    {
        // Inflating with attachToRoot set to true makes this FrameLayout the parent, so the
        // findViewById calls below search the inflated layout.
        LayoutInflater.from(mContext).inflate(R.layout.activity_plugin_brand_select, this, true);
        final AHCommonNavigationBar navigationBar = (AHCommonNavigationBar) findViewById(R.id.nav_title);
        navigationBar.setTitleText("选择品牌");
        navigationBar.setTitleTextColor(getResources().getColor(R.color.aColorGray1));
        navigationBar.setLeftIcon(getResources().getDrawable(R.drawable.btn_back_black));
        navigationBar.setLeftOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // The listener is read on each click, so a listener set after construction still
                // receives back presses.
                if (mBranchSelectViewListener != null)
                    mBranchSelectViewListener.onBack();
            }
        });
        mErrorLayout = (AHErrorLayout) findViewById(R.id.error_layout);
        mLetterListView = (MyLetterListView) findViewById(R.id.letter_list_view);
        mLetterListView.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener()
        {

            @Override
            public void onTouchingLetterShow(LetterListView.LetterEntity letterEntity)
            {
                if (letterEntity != null)
                {
                    String curLetter = letterEntity.letter;
                    if (curLetter != null && !curLetter.equals(mPreLetter))
                    {
                        mPreLetter = curLetter;
                    }
                    // Section 0 scrolls to the very top through the one-argument setSelection; any
                    // other section uses the pinned list's section overload, with -1 passed as the
                    // position.
                    if (letterEntity.section == 0)
                    {
                        mQuickListView.setSelection(0);
                    }
                    else
                    {
                        mQuickListView.setSelection(letterEntity.section, -1);
                    }
                }
            }

        });

        // mQuickListView is assigned after the letter callback is registered; this works because
        // the callback reads it only when a letter is touched, which happens after initView has
        // returned.
        mQuickListView = (AHPinnedHeaderListView) findViewById(R.id.quick_list_view);
        mQuickListView.setDividerHeight(0);
        mPluginBrandSelectAdapter = new PluginBrandSelectAdapter(mContext);
        // mBranchSelectViewListener is still null at this point; setBranchSelectViewListener later
        // passes the real listener to the adapter.
        mPluginBrandSelectAdapter.setOnBrandSelectListener(mBranchSelectViewListener);
        mQuickListView.setAdapter(mPluginBrandSelectAdapter);
        mQuickListView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            // This field shadows the parameter of the same name and remembers the last
            // first-visible row, so the letter index updates only when that row changes.
            private int firstVisibleItem = 0;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState)
            {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // For example, scrolling from row 5 to row 6 triggers one update, but repeated
                // onScroll calls while the list stays on row 6 do not.
                if (this.firstVisibleItem != firstVisibleItem)
                {
                    this.firstVisibleItem = firstVisibleItem;
                    if (mPluginBrandSelectAdapter != null)
                    {
                        // Maps the row to its section, then the section to its name, and
                        // highlights that name on the index.
                        int sectionPosition = mPluginBrandSelectAdapter.getSectionForPosition(firstVisibleItem);
                        String name = mPluginBrandSelectAdapter.getSectionName(sectionPosition);
                        mLetterListView.updateLetterIndexView(name);
                    }
                }
                // At the very top the index is forced to the 热 entry when the first row sits flush
                // at 0 or the second row is still below the top edge. This overrides the section
                // name set just above.
                if (firstVisibleItem == 0)
                {
                    final View view0 = mQuickListView.getChildAt(0);
                    final View view1 = mQuickListView.getChildAt(1);
                    if (view0 != null && view0.getTop() == 0)
                        mLetterListView.updateLetterIndexView("热");
                    if (view1 != null && view1.getTop() > 0)
                        mLetterListView.updateLetterIndexView("热");
                }
            }
        });

        mErrorLayout.setActionListener(new AHErrorLayout.LoadActionListener()
        {
            @Override
            public void onFailStatusAction(View v)
            {
                // Retry on a failed load asks the listener to refresh only when the network check
                // passes; otherwise it switches the layout to error type 2.
                if (NetUtil.CheckNetState())
                {
                    if (mBranchSelectViewListener != null)
                        mBranchSelectViewListener.onRefresh();
                }
                else
                    mErrorLayout.setErrorType(2);
            }

            @Override
            public void onNoDataStatusAction(View v)
            {
                // The no-data action sets error type 4 before refreshing, even when no listener is
                // set.
                mErrorLayout.setErrorType(4);
                if (mBranchSelectViewListener != null)
                    mBranchSelectViewListener.onRefresh();
            }
        });
    }

    /**
     * Fills the letter index; the section value of each entry is what the touch callback later
     * passes to setSelection.
     */
    public void setPy(ArrayList<LetterListView.LetterEntity> pys)
    {
        if (mLetterListView != null)
            mLetterListView.setPy(pys);
    }

    public void setHotBrands(List<BrandBean> hotBrands)
    {
        if (mPluginBrandSelectAdapter != null)
            mPluginBrandSelectAdapter.setHotBrands(hotBrands);
    }

    /**
     * Replaces the adapter data, keyed by section name, and redraws the list at once. setHotBrands
     * calls no notify here, so calling it before setData lets this refresh show both.
     */
    public void setData(Map<String, List<BrandBean>> data)
    {
        if (mPluginBrandSelectAdapter != null)
        {
            mPluginBrandSelectAdapter.setData(data);
            mPluginBrandSelectAdapter.notifyDataSetChanged();
        }
    }

    public void setSectionPosition(int section, int position)
    {
        if (null != mQuickListView)
            mQuickListView.setSelection(section, position);
    }

    /**
     * stateType goes straight to AHErrorLayout; the retry handlers in this class use the values 2
     * and 4.
     */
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

    /**
     * A null text is ignored, so the current action content stays unchanged.
     */
    public void setNoDataActionContent(String txt)
    {
        if (mErrorLayout != null && txt != null)
            mErrorLayout.setNoDataActionContent(txt);
    }

    /**
     * Stores the listener and also gives it to the adapter, which could only receive null during
     * construction.
     */
    public void setBranchSelectViewListener(BranchSelectViewListener branchSelectViewListener)
    {
        mBranchSelectViewListener = branchSelectViewListener;
        if (mPluginBrandSelectAdapter != null)
            mPluginBrandSelectAdapter.setOnBrandSelectListener(mBranchSelectViewListener);
    }

    /**
     * One listener serves the back button and the retry actions, and, through the adapter
     * interface it extends, brand selection as well.
     */
    public interface BranchSelectViewListener extends PluginBrandSelectAdapter.OnBrandSelectListener
    {
        void onBack();

        void onRefresh();
    }
}
