/*
 * Shows car series grouped under string headers in a sectioned list, with one row per series.
 * setData numbers the map's keys into keyIndexMap so that each section index resolves to a header,
 * and getItem and getItemCount look up that header's list through it. getItemView binds each row
 * through a cached view holder: it colours and bolds the name by isSelected and switches between a
 * placeholder price and a bold price with its unit. Row and spec taps are passed to the listener
 * set by setSeriesListListener. setData must run before the list asks for counts or items.
 */
package com.calbedor.plugin.usedcarhome.brandselect.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.headerlistview.SectionBaseAdapter;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SeriesBean;
import com.calbedor.plugin.usedcarhome.utils.FontUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PluginSeriesSelectAdapter extends SectionBaseAdapter {
    private Context mContext;
    private Map<String,List<SeriesBean>> mData;
    /**
     * Maps each section index to its header key. Integer keys in a TreeMap keep the indexes
     * ascending, and setData rebuilds the whole map each time it runs.
     */
    private Map<Integer, String> keyIndexMap = new TreeMap<>();
    private OnSeriesListListener mOnSeriesListListener;

    public PluginSeriesSelectAdapter(Context context) {
        mContext = context;
    }

    /**
     * Keys are numbered 0, 1, 2… in the map's own iteration order. A TreeMap gives sorted headers
     * and a HashMap gives no fixed order. Null or empty input leaves no sections.
     */
    public void setData(Map<String,List<SeriesBean>> dataList) {
        mData = dataList;
        // Clearing first drops stale indexes. Without it, replacing a 5-key map with a 3-key map
        // would leave indexes 3 and 4 pointing at headers that no longer exist.
        keyIndexMap.clear();
        int index = 0;
        if (dataList != null && dataList.size() > 0) {
            Iterator<String> iter = dataList.keySet().iterator();
            while (iter.hasNext()) {
                keyIndexMap.put(index, iter.next());
                index++;
            }
        }
    }

    @Override
    public SeriesBean getItem(int section, int position) {
        // Guards an empty or missing map and a section past the end. For example, with 3 sections,
        // section 3 returns null instead of looking up a null header.
        if (mData == null || mData.size() <= 0 || keyIndexMap.size() <= section) {
            return null;
        }
        final List<SeriesBean> segmentedList = mData.get(keyIndexMap.get(section));
        if (segmentedList == null || segmentedList.size() <= position) {
            return null;
        }
        return segmentedList.get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        // Every item reports id 0.
        return 0;
    }

    @Override
    public int getSectionCount() {
        return keyIndexMap.size();
    }

    @Override
    public int getItemCount(int section) {
        // Has no guards of its own, so it expects a non-null map from setData and a section below
        // getSectionCount.
        final List<SeriesBean> segmentedList = mData.get(keyIndexMap.get(section));
        return segmentedList.size();
    }

    public String getSectionName(int section) {
        String placeItem = keyIndexMap.get(section);
        // An index with no header yields an empty label rather than null.
        if (TextUtils.isEmpty(placeItem)) {
            placeItem = "";
        }
        return placeItem;
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        // Builds a fresh header view on every call and does not use convertView: a full-width
        // strip of dp_30 height with text inset by dp_15.
        TextView textView = new TextView(mContext);
        textView.setText(getSectionName(section));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(ContextCompat.getColor(mContext,R.color.aColorGray3));
        textView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15), 0, 0, 0);
        textView.setBackgroundResource(R.drawable.bg_brand_group_letter_shape);
        final AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mContext.getResources().getDimensionPixelOffset(R.dimen.dp_30));
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        SeriesViewHolder seriesViewHolder;
        // The child views are looked up once per inflated row and kept in the tag. A recycled row
        // reuses them.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plugin_series_list, null);
            seriesViewHolder = new SeriesViewHolder();
            seriesViewHolder.rlParent = (RelativeLayout)convertView.findViewById(R.id.rl_parent);
            seriesViewHolder.ivSeries = (AHPictureView)convertView.findViewById(R.id.iv_series);
            seriesViewHolder.tvSeriesName = (TextView)convertView.findViewById(R.id.tv_series_name);
            seriesViewHolder.tvPriceRange = (TextView)convertView.findViewById(R.id.tv_price_range);
            seriesViewHolder.tvPriceUnit = (TextView)convertView.findViewById(R.id.tv_price_unit);
            seriesViewHolder.tvSpec = (TextView)convertView.findViewById(R.id.tv_spec);
            convertView.setTag(seriesViewHolder);
        } else {
            seriesViewHolder = (SeriesViewHolder)convertView.getTag();
        }
        final SeriesBean seriesBean = getItem(section, position);
        // A null item, which getItem returns for an out-of-range position, leaves a recycled row
        // showing the content it was last bound to.
        if (seriesBean != null) {
            UCImageUtils.initAHPictureView(seriesViewHolder.ivSeries, seriesBean.icon);
            seriesViewHolder.tvSeriesName.setText(TextUtils.isEmpty(seriesBean.sname)?"":seriesBean.sname);
            seriesViewHolder.tvSeriesName.setTextColor(ContextCompat.getColor(mContext,
                    seriesBean.isSelected ? R.color.aColorBlue : R.color.aColorGray6));
            // Fake bold is set on both branches (true or false) because rows are recycled. A row
            // reused after a selected series must have the bold cleared.
            TextPaint tp = seriesViewHolder.tvSeriesName.getPaint();
            tp.setFakeBoldText(seriesBean.isSelected);
            String priceRang = seriesBean.pricerange;
            // Null and empty prices become the placeholder text, so both take the placeholder
            // branch below.
            if(TextUtils.isEmpty(priceRang)){
                priceRang = "暂无报价";
            }
            if("暂无报价".equals(priceRang)) {
                seriesViewHolder.tvPriceRange.setText(priceRang);
                // Clearing the typeface undoes the bold price font that a recycled row may carry
                // from the other branch. The unit is hidden because the placeholder has no unit.
                seriesViewHolder.tvPriceRange.setTypeface(null);
                seriesViewHolder.tvPriceUnit.setVisibility(View.GONE);
            }else{
                seriesViewHolder.tvPriceRange.setText(priceRang);
                FontUtil.setPriceBoldFont(seriesViewHolder.tvPriceRange);
                seriesViewHolder.tvPriceUnit.setVisibility(View.VISIBLE);
            }
            // The listeners are recreated on every bind so they capture this row's current
            // seriesBean, not the one bound before recycling.
            seriesViewHolder.rlParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnSeriesListListener != null){
                        mOnSeriesListListener.onSeriesItemClick(seriesBean);
                    }
                }
            });
            seriesViewHolder.tvSpec.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnSeriesListListener != null){
                        mOnSeriesListListener.onSpecItemClick(seriesBean);
                    }
                }
            });
        }
        return convertView;
    }

    public void setSeriesListListener(OnSeriesListListener onSeriesListListener) {
        mOnSeriesListListener = onSeriesListListener;
    }

    /**
     * Receives the tapped series from either the whole row or its spec view.
     */
    public interface OnSeriesListListener{
        void onSeriesItemClick(SeriesBean seriesBean);
        void onSpecItemClick(SeriesBean seriesBean);
    }

    private class SeriesViewHolder{
        private RelativeLayout rlParent;
        private AHPictureView ivSeries;
        private TextView tvSeriesName;
        private TextView tvPriceRange;
        private TextView tvPriceUnit;
        private TextView tvSpec;
    }
}
