// Stand-in for the host app's commonlib class SectionBaseAdapter: flattens sections into list rows (one header row, then getItemCount(section) item rows per section).
package com.calbedor.commonlib.view.headerlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

public abstract class SectionBaseAdapter extends BaseAdapter {

    public SectionBaseAdapter() {
    }

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getItemCount(int section);

    public abstract View getSectionView(int section, View convertView, ViewGroup parent);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public String getSectionName(int section) {
        return "";
    }

    /** Number of item (non-header) view types. */
    public int getItemTypeCount() {
        return 1;
    }

    /** Item view type in [0, getItemTypeCount()); anything else is not recycled. */
    public int getItemType(int section, int position) {
        return 0;
    }

    // ---- flat position mapping ----

    @Override
    public int getCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            count += 1 + getItemCount(s);
        }
        return count;
    }

    /** Section owning the flat list position (its header or one of its rows). */
    public int getSectionForPosition(int listPosition) {
        int start = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            int end = start + 1 + getItemCount(s);
            if (listPosition >= start && listPosition < end) {
                return s;
            }
            start = end;
        }
        return Math.max(0, sections - 1);
    }

    /** Row index inside its section, or -1 for the section header. */
    public int getPositionInSectionForPosition(int listPosition) {
        int start = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            int end = start + 1 + getItemCount(s);
            if (listPosition >= start && listPosition < end) {
                return listPosition - start - 1;
            }
            start = end;
        }
        return -1;
    }

    public boolean isSectionHeader(int listPosition) {
        return getPositionInSectionForPosition(listPosition) == -1;
    }

    /** Flat list position of the section's header row. */
    public int getPositionForSection(int section) {
        int pos = 0;
        int sections = getSectionCount();
        for (int s = 0; s < section && s < sections; s++) {
            pos += 1 + getItemCount(s);
        }
        return pos;
    }

    @Override
    public Object getItem(int listPosition) {
        int p = getPositionInSectionForPosition(listPosition);
        return p < 0 ? null : getItem(getSectionForPosition(listPosition), p);
    }

    @Override
    public long getItemId(int listPosition) {
        int p = getPositionInSectionForPosition(listPosition);
        return p < 0 ? getSectionForPosition(listPosition) : getItemId(getSectionForPosition(listPosition), p);
    }

    @Override
    public View getView(int listPosition, View convertView, ViewGroup parent) {
        int section = getSectionForPosition(listPosition);
        int p = getPositionInSectionForPosition(listPosition);
        if (p < 0) {
            return getSectionView(section, convertView, parent);
        }
        return getItemView(section, p, convertView, parent);
    }

    @Override
    public int getViewTypeCount() {
        return getItemTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int listPosition) {
        int p = getPositionInSectionForPosition(listPosition);
        if (p < 0) {
            return getItemTypeCount();
        }
        int type = getItemType(getSectionForPosition(listPosition), p);
        return type < 0 || type >= getItemTypeCount() ? AdapterView.ITEM_VIEW_TYPE_IGNORE : type;
    }
}
