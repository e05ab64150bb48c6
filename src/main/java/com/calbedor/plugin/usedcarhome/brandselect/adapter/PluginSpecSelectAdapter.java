/*
 * Drives a multi-select list of specs grouped under headers, using the same index-to-header
 * mapping as the series list. In each section the entry at position 0 acts as that section's
 * select-all: its isSelected follows whether every other entry is selected. A row tap goes through
 * setSelectStatus, refreshes the list, then reports through onSelectChange whether every section's
 * first entry is selected. The selection state lives in the SpecBean objects of the caller's map
 * and is changed in place. setAllSelectStatus, setInitSelectedItems and getSelectedSpecs set,
 * derive or read those flags across all sections.
 */
package com.calbedor.plugin.usedcarhome.brandselect.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.headerlistview.SectionBaseAdapter;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecBean;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PluginSpecSelectAdapter extends SectionBaseAdapter {
    private Context mContext;
    private Map<String,List<SpecBean>> mData;
    /**
     * Maps each section index to its header key, rebuilt in map iteration order by setData.
     */
    private Map<Integer, String> keyIndexMap = new TreeMap<>();
    private OnSpecSelectListener mOnSpecSelectListener;

    public PluginSpecSelectAdapter(Context context) {
        mContext = context;
    }

    public void setData(Map<String,List<SpecBean>> dataList) {
        mData = dataList;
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
    public SpecBean getItem(int section, int position) {
        if (mData == null || mData.size() <= 0 || keyIndexMap.size() <= section) {
            return null;
        }
        final List<SpecBean> segmentedList = mData.get(keyIndexMap.get(section));
        if (segmentedList == null || segmentedList.size() <= position) {
            return null;
        }
        return segmentedList.get(position);
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    @Override
    public int getSectionCount() {
        return keyIndexMap.size();
    }

    @Override
    public int getItemCount(int section) {
        // Returns 0 for a null or empty map, for an index with no header, and for a header whose
        // list is null.
        if (mData == null || mData.isEmpty() || keyIndexMap.get(section) == null) {
            return 0;
        }
        List<SpecBean> specBeans = mData.get(keyIndexMap.get(section));
        if (specBeans == null) {
            return 0;
        }
        return specBeans.size();
    }

    public String getSectionName(int section) {
        String placeItem = keyIndexMap.get(section);
        if (TextUtils.isEmpty(placeItem)) {
            placeItem = "";
        }
        return placeItem;
    }

    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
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
    public View getItemView(final int section,final int position, View convertView, ViewGroup parent) {
        SpecViewHolder specViewHolder;
        // The child views are looked up once per inflated row and kept in the tag for recycled
        // rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_plugin_spec_select, null);
            specViewHolder = new SpecViewHolder();
            specViewHolder.lLParent = (LinearLayout)convertView.findViewById(R.id.ll_parent);
            specViewHolder.ivSelectStatus = (ImageView)convertView.findViewById(R.id.iv_select_status);
            specViewHolder.tvSpecName = (TextView)convertView.findViewById(R.id.tv_spec_name);
            convertView.setTag(specViewHolder);
        } else {
            specViewHolder = (SpecViewHolder)convertView.getTag();
        }
        // A null item leaves a recycled row showing whatever it was last bound to.
        SpecBean specBean = getItem(section, position);
        if (specBean != null) {
            specViewHolder.ivSelectStatus.setImageResource(specBean.isSelected ?
                    R.drawable.icon_blue_selected : R.drawable.icon_grey_unselect);
            specViewHolder.tvSpecName.setText(TextUtils.isEmpty(specBean.name)?"":specBean.name);
            specViewHolder.tvSpecName.setTextColor(ContextCompat.getColor(mContext,
                    specBean.isSelected ? R.color.aColorBlue : R.color.aColorGray1));
            // The click captures section and position. The toggle runs before checkAllSelected so
            // that the reported flag reflects the new state.
            specViewHolder.lLParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectStatus(section,position);
                    if (mOnSpecSelectListener != null) {
                        mOnSpecSelectListener.onSelectChange(checkAllSelected());
                    }
                }
            });
        }
        return convertView;
    }

    public void setOnSpecSelectListener(OnSpecSelectListener onSpecSelectListener) {
        mOnSpecSelectListener = onSpecSelectListener;
    }

    /**
     * Returns null when no data was set, and an empty list when nothing is selected. isAll entries
     * are left out so that only real specs are returned, in the map's value iteration order.
     */
    public List<SpecBean> getSelectedSpecs() {
        if (mData == null) {
            return null;
        }
        List<SpecBean> selectedSpecs = new ArrayList<>();

        for (List<SpecBean> specBeans : mData.values()) {
            if (specBeans == null) {
                continue;
            }
            for (SpecBean specBean : specBeans) {
                if (specBean == null) {
                    continue;
                }
                if (specBean.isSelected && !specBean.isAll) {
                    selectedSpecs.add(specBean);
                }
            }
        }

        return selectedSpecs;
    }

    /**
     * 控制选中
     */
    private void setSelectStatus(int section,int position){
        // Looks the list up by header name. An unmapped section gives an empty name and, unless
        // the map holds that key, a null list, so nothing changes.
        if (mData == null || mData.get(getSectionName(section)) == null) {
            return;
        }
        List<SpecBean> specBeans = mData.get(getSectionName(section));
        // Position 0 is treated as the select-all entry. Flipping it copies its new state to every
        // entry. For example, all entries unselected, then tapping 0 selects all of them,
        // including entry 0 itself.
        if (position == 0) { //此处为点击全选按钮操作
            SpecBean allSpecBean = specBeans.get(0);
            if (allSpecBean != null) {
                allSpecBean.isSelected = !allSpecBean.isSelected;
                for (SpecBean specBean : specBeans) {
                    specBean.isSelected = allSpecBean.isSelected;
                }
            }
        } else { //此处为点击车型操作
            boolean isAll = true;
            // Starts at 1 to skip the select-all entry. It toggles the tapped entry and checks
            // whether all the rest are selected. For example, with A selected and B not, tapping B
            // makes both selected, so entry 0 becomes selected; tapping A then clears it again.
            // Null entries are skipped and do not count as unselected.
            for(int i = 1; i< specBeans.size(); i++) {
                SpecBean specBean = specBeans.get(i);
                if (specBean != null) {
                    if (i == position) { //选中条目处理
                        specBean.isSelected =  !specBean.isSelected;
                    }
                    if (!specBean.isSelected) { //判断此组数据中是否全部选中
                        isAll = false;
                    }
                }
            }

            // Writes the derived all-selected state back into the section's select-all entry.
            SpecBean specBean = specBeans.get(0);
            if (specBean != null) {
                specBean.isSelected = isAll;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 判断各组是否全部选中
     */
    private boolean checkAllSelected() {
        // Only the first entry of each list is consulted; lists that CommonUtil.notEmpty rejects
        // are skipped. A null map reports false, while a map whose lists are all empty reports
        // true.
        if (mData != null) {
            for (List<SpecBean> value : mData.values()) {
                if(CommonUtil.notEmpty(value)) {
                    SpecBean specBean = value.get(0);
                    if (specBean != null && (!specBean.isSelected)) {
                        return false;
                    }
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * 设置全选和取消全选状态
     */
    public void setAllSelectStatus(boolean isStatus) {
        // Sets every non-null entry, select-all entries included, so that each section's first
        // entry agrees with its rows.
        if (mData != null) {
            for (List<SpecBean> value : mData.values()) {
                if (value != null) {
                    for (SpecBean specBean : value) {
                        if (specBean != null) {
                            specBean.isSelected = isStatus;
                        }
                    }
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * 设置默认选中车型
     */
    public void setInitSelectedItems() {
        // Derives each section's first entry from entries 1 onward, stopping at the first
        // unselected one. It also builds one overall flag. For example, with A selected and B not,
        // the section entry and the overall flag both become false. A section holding only its
        // first entry becomes selected.
        if (mData != null) {
            boolean isAll = true;
            for (List<SpecBean> value : mData.values()) {
                if (CommonUtil.notEmpty(value)) {
                    boolean isAllSection = true;
                    for(int i = 1; i< value.size(); i++) {
                        SpecBean specBean = value.get(i);
                        if (specBean != null && (!specBean.isSelected)) {
                            isAll = false;
                            isAllSection = false;
                            break;
                        }
                    }
                    SpecBean specBean = value.get(0);
                    if (CommonUtil.notEmpty(specBean)) {
                        specBean.isSelected = isAllSection;
                    }

                }
            }
            // Refreshes and reports once, after every section is processed. A null map triggers
            // neither.
            notifyDataSetChanged();
            if (mOnSpecSelectListener != null) {
                mOnSpecSelectListener.onSelectChange(isAll);
            }
        }
    }

    /**
     * onSelectChange receives whether every section is fully selected.
     */
    public interface OnSpecSelectListener{
        void onSelectChange(boolean isSelectAll);
        void onSeeCarsClick(SpecBean specBean);
    }

    /**
     * Holds the row's views so recycled rows skip findViewById.
     */
    private class SpecViewHolder{
        private LinearLayout lLParent;
        private ImageView ivSelectStatus;
        private TextView tvSpecName;
    }
}
