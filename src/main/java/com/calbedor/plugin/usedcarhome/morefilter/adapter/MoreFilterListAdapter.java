/*
 * Feeds a sectioned list in which each element of the data list is one section. SectionHeaderView
 * draws each header. For most kinds, a single body row draws the whole section bean, with a view
 * chosen from the bean's filterview string. Call setData before the list asks for counts, and
 * setMoreFilterAdapterListener before views are bound, because both values are read again on every
 * bind. The FilterBuilder given to setData is only read here, to refresh slider values before they
 * are drawn.
 */
package com.calbedor.plugin.usedcarhome.morefilter.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.commonlib.view.headerlistview.SectionBaseAdapter;
import com.calbedor.plugin.usedcarhome.morefilter.FilterBuilder;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;
import com.calbedor.plugin.usedcarhome.morefilter.listener.OnMoreFilterAdapterListener;
import com.calbedor.plugin.usedcarhome.morefilter.viewhold.PicTextRowTwoColumnView;
import com.calbedor.plugin.usedcarhome.morefilter.viewhold.RowThreeColumnView;
import com.calbedor.plugin.usedcarhome.morefilter.viewhold.RowTwoColumnView;
import com.calbedor.plugin.usedcarhome.morefilter.viewhold.SectionHeaderView;
import com.calbedor.plugin.usedcarhome.morefilter.viewhold.SlideBarView;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;

import java.util.List;

public class MoreFilterListAdapter extends SectionBaseAdapter{
    private Context mContext;
    private FilterBuilder mFilterBuilder;
    private List<FilterItemBean> mData;
    private OnMoreFilterAdapterListener mOnMoreFilterAdapterListener;

    public MoreFilterListAdapter(Context context){
        mContext = context;
    }

    public void setData(FilterBuilder filterBuilder, List<FilterItemBean> data){
        mFilterBuilder = filterBuilder;
        mData = data;
    }

    /**
     * Returns null for a null or empty list, so an empty adapter has no header; otherwise the
     * section index is used directly as the list position.
     */
    public FilterItemBean getHeaderItem(int section){
        return mData == null || mData.isEmpty() ? null : mData.get(section);
    }

    /**
     * Returns the child bean at position only for sections that are not switches and have
     * children; for example, a section whose filterview is "5" yields null even when it has items.
     */
    @Override
    public FilterItemBean getItem(int section, int position) {
        if(mData != null && mData.size() > 0){
            FilterItemBean sectionBean = getHeaderItem(section);
            if(sectionBean != null && !sectionBean.isViewSwitch() && CommonUtil.notEmpty(sectionBean.items))
                return sectionBean.items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int section, int position) {
        return 0;
    }

    /**
     * There is one section per top-level bean in the data list.
     */
    @Override
    public int getSectionCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Each section has at most one body row. The count is 1 when the bean has children and is
     * neither a switch nor a brand section, and 0 otherwise, so switch and brand sections show
     * only their header.
     */
    @Override
    public int getItemCount(int section) {
        FilterItemBean headerBean = getHeaderItem(section);
        return headerBean != null && CommonUtil.notEmpty(headerBean.items)
                && !headerBean.isViewSwitch()
                && !headerBean.isViewBrand()
                ? 1 : 0;
    }

    /**
     * Rebuilds the header unless the recycled view is already tagged with a SectionHeaderView. The
     * view is stored as its own tag, so the cast below works for both new and reused views.
     * Listener and data are reapplied on every call because a reused header may have shown another
     * section.
     */
    @Override
    public View getSectionView(int section, View convertView, ViewGroup parent) {
        if(convertView == null || convertView.getTag() == null || convertView.getTag() instanceof SectionHeaderView == false){
            convertView = new SectionHeaderView(mContext);
            convertView.setTag(convertView);
        }
        SectionHeaderView headerView = (SectionHeaderView) convertView.getTag();
        headerView.setOnHeaderListener(mOnMoreFilterAdapterListener);
        headerView.setData(getHeaderItem(section));
        return convertView;
    }

    @Override
    public View getItemView(int section, int position, View convertView, ViewGroup parent) {
        // The row draws the section bean itself rather than getItem(section, position), since a
        // section has only one row that shows all of its children.
        final FilterItemBean bean = getHeaderItem(section);

        // A recycled view that has a tag is reused unchanged, so the casts below rely on the list
        // handing back a view created for the same item type.
        if(convertView == null || convertView.getTag() == null){
            switch (getItemType(section, position)){
                case 1:
                    convertView = new RowThreeColumnView(mContext);
                    convertView.setTag(convertView);
                    break;
                case 2:
                    convertView = new RowTwoColumnView(mContext);
                    convertView.setTag(convertView);
                    break;
                case 3:
                    convertView = new SlideBarView(mContext);
                    convertView.setTag(convertView);
                    break;
                case 4:
                    convertView = new PicTextRowTwoColumnView(mContext);
                    convertView.setTag(convertView);
                    break;
                // Types 5 and 6, and any type not listed, get an empty placeholder View that is
                // not bound below.
                case 5:
                case 6:
                    convertView = new View(mContext);
                    convertView.setTag(convertView);
                    break;
                default:
                    convertView = new View(mContext);
                    convertView.setTag(convertView);
                    break;
            }
        }

        switch (getItemType(section, position)){
            case 1:{
                final RowThreeColumnView rowThreeColumnView = (RowThreeColumnView) convertView.getTag();
                rowThreeColumnView.setOnFilterItemClickListener(mOnMoreFilterAdapterListener);
                rowThreeColumnView.setData(bean);
            }
                break;
            case 2:{
                final RowTwoColumnView rowTwoColumnView = (RowTwoColumnView) convertView.getTag();
                rowTwoColumnView.setOnFilterItemClickListener(mOnMoreFilterAdapterListener);
                rowTwoColumnView.setData(bean);
            }
                break;
            case 3:{
                final SlideBarView slideBarView = (SlideBarView) convertView.getTag();
                // The slider listener is replaced on every bind. On a change the whole list is
                // refreshed first, so headers that show selection redraw, and then the outer
                // listener is told.
                slideBarView.setListener(new SlideBarView.OnChangeListener() {
                    @Override
                    public void onSildeBarChanged(FilterItemBean filterItemBean) {
                        notifyDataSetChanged();
                        if(mOnMoreFilterAdapterListener != null)
                            mOnMoreFilterAdapterListener.onSlideBarChange(filterItemBean);
                    }
                });
                slideBarView.showTitle(false);
                // Before drawing, the bean's value is overwritten with whatever the builder
                // currently holds for its key, so a reused slider shows the stored selection;
                // without a builder the bean keeps its own value.
                if(mFilterBuilder != null){
                    bean.value = mFilterBuilder.getSelValue(bean.key);
                }
                slideBarView.setData(bean);
            }
                break;
            case 4:{
                final PicTextRowTwoColumnView picTextRowTwoColumnView = (PicTextRowTwoColumnView) convertView.getTag();
                picTextRowTwoColumnView.setOnFilterItemClickListener(mOnMoreFilterAdapterListener);
                picTextRowTwoColumnView.setData(bean);
            }
                break;
        }
        return convertView;
    }

    @Override
    public int getItemTypeCount() {
        return 6;
    }

    /**
     * Parses the section's filterview string as an int. For example, "3" gives 3 and picks the
     * slider row, while a null bean or an empty filterview gives 0, which falls to the placeholder
     * view. A non-numeric string makes Integer.valueOf throw NumberFormatException.
     */
    @Override
    public int getItemType(int section, int position) {
        FilterItemBean filterItemBean = getHeaderItem(section);
        return CommonUtil.notEmpty(filterItemBean) && CommonUtil.notEmpty(filterItemBean.filterview)
                ? Integer.valueOf(filterItemBean.filterview) : 0;
    }

    /**
     * The stored listener is handed to header and row views during each bind, so a listener set
     * after the list is shown reaches only views bound afterwards.
     */
    public void setMoreFilterAdapterListener(OnMoreFilterAdapterListener listener){
        mOnMoreFilterAdapterListener = listener;
    }
}
