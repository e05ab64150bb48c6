/*
 * Shows a popup list of sort options and reports a tapped option to a listener. The options come
 * from FilterBuilder.getFastSortData() and are loaded the first time either getSortTitle or update
 * needs them. update stores the listener and the applied sort value, then builds a fresh adapter
 * that colours the matching row blue. A tap stamps key "sort" on that option bean and passes it
 * on; the highlight follows mSort, which only update changes.
 */
package com.calbedor.plugin.usedcarhome.carlist.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.carlist.listener.FilterChangeListener;
import com.calbedor.plugin.usedcarhome.morefilter.FilterBuilder;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterBean;
import com.calbedor.plugin.usedcarhome.utils.CommonAdapter;
import com.calbedor.plugin.usedcarhome.utils.ViewHelper;

import java.util.List;

public class FilterBarPopupSortView extends FrameLayout implements AdapterView.OnItemClickListener{
    protected Context mContext;
    protected ListView mListView;
    protected BaseAdapter mAdapter;
    protected List<FilterBean> mBeans;
    protected FilterChangeListener mListener;
    /**
     * Holds the applied sort value, which convert compares against each option to choose the row
     * colour.
     */
    private String mSort;
    public FilterBarPopupSortView(Context context){
        super(context);
        mContext = context;
        init();
    }
    protected void init(){
        View v = LayoutInflater.from(mContext).inflate(R.layout.carlist_filterbar_popup_sort, null);
        mListView = (ListView) v.findViewById(R.id.lv);
        mListView.setOnItemClickListener(this);
        addView(v);
    }


    /**
     * Returns "智能排序" when selSort is empty or when no match has a non-empty title. The options
     * are loaded here too, so a sort set before the popup is first opened shows its title.
     */
    public String getSortTitle(String selSort){
        String sortTitle = "智能排序";
        if(mBeans == null){
            mBeans = FilterBuilder.getFastSortData();
        }
        if(!TextUtils.isEmpty(selSort) && mBeans != null){
            for(int i=0; i < mBeans.size();i++){
                FilterBean bean = mBeans.get(i);
                if(bean != null && selSort.equals(bean.value) && !TextUtils.isEmpty(bean.title)){
                    sortTitle = bean.title;
                    break;
                }
            }
        }
        return sortTitle;
    }
    /**
     * Each call replaces the adapter, so the highlight is worked out again from the new selValue.
     */
    public void update(String selValue, FilterChangeListener listener){
        mListener = listener;
        mSort = selValue;
        if(mBeans == null){
            mBeans = FilterBuilder.getFastSortData();
        }
        mAdapter = new CommonAdapter<FilterBean>(mContext,R.layout.carlist_filterbar_popup_sort_item,mBeans){
            @Override
            public void convert(ViewHelper holder, int position, FilterBean bean) {
                if(bean != null){
                    TextView tvTitle = (TextView) holder.getView(R.id.tv);
                    tvTitle.setText(bean.title);
                    int tvTitleColor = mContext.getResources().getColor(R.color.aColorGray1);
                    // Options with an empty value are never highlighted, even when mSort is empty
                    // too.
                    if(!TextUtils.isEmpty(bean.value) && bean.value.equals(mSort)){
                        tvTitleColor = mContext.getResources().getColor(R.color.aColorBlue);
                    }
                    tvTitle.setTextColor(tvTitleColor);
                }
            }
        };
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mBeans != null || mBeans.get(position) != null || mAdapter != null){
            // Redraws with the unchanged mSort, so the blue row stays on the old choice until
            // update is called again.
            mAdapter.notifyDataSetChanged();
            FilterBean selBean = mBeans.get(position);
            if(selBean != null && mListener != null) {
                // Writes the key onto the shared option bean, not onto a copy.
                selBean.key = "sort";
                mListener.change(selBean);
            }

        }
    }
}
