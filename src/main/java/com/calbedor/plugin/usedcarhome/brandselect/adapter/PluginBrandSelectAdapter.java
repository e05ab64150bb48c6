/*
 * Sectioned list adapter for brand selection: each map key becomes a section header, and its list
 * of BrandBeans becomes the rows beneath it. setData stores the map and rebuilds keyIndexMap,
 * which converts a section index into its key for the lookups in getItem, getItemCount and
 * getSectionName. An item named "热门品牌" is drawn as one row that holds a five-column RecyclerView
 * grid, fed by the shared PluginHotBrandAdapter. Every other item is drawn as a brand row. Clicks
 * in either kind of row go to the same OnBrandSelectListener.
 */
package com.calbedor.plugin.usedcarhome.brandselect.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commonlib.view.headerlistview.SectionBaseAdapter;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PluginBrandSelectAdapter extends SectionBaseAdapter {

    /**
     * Values returned by getItemType; the hot type is chosen only by the item's name, never by its
     * position.
     */
    public static final int TYPE_HOT_BRAND = -1;
    public static final int TYPE_NORMAL = 1;

    /**
     * Section key to brands; the key order of this map decides the section order.
     */
    private Map<String, List<BrandBean>> mData;

    private Context mContext;
    /**
     * One grid adapter, created here and reused by every hot-brand row that gets bound.
     */
    private PluginHotBrandAdapter mHotBrandAdapter;
    private List<BrandBean> mHotBrands;
    /**
     * Section index to key, filled 0..n-1 by setData; a TreeMap keeps the entries sorted by index.
     */
    private Map<Integer, String> keyIndexMap = new TreeMap<>();

    /**
     * 品牌选择回调
     */
    private OnBrandSelectListener mOnBrandSelectListener;


    public PluginBrandSelectAdapter(Context context) {
        mContext = context;

        mHotBrandAdapter = new PluginHotBrandAdapter(mContext);
    }

    /**
     * 初始化热门品牌
     *
     * @param hotBrands
     */
    public void setHotBrands(List<BrandBean> hotBrands) {
        this.mHotBrands = hotBrands;
        // The list is handed on to the grid adapter, which also works out its cell width at this
        // point.
        mHotBrandAdapter.setHotBrands(hotBrands);
    }

    /**
     * Section order follows the map's key order, so an ordered map is needed for a fixed order.
     * Indices are rebuilt from 0, so sections of earlier data do not remain.
     */
    public void setData(Map<String, List<BrandBean>> data) {
        mData = data;
        keyIndexMap.clear();
        int i = 0;
        if (mData != null && mData.size() > 0) {
            Iterator<String> iter = mData.keySet().iterator();
            while (iter.hasNext()) {
                keyIndexMap.put(i, iter.next());
                i++;
            }
        }
    }

    @Override
    public BrandBean getItem(int section, int position) {
        // Returns null when there is no data, the section index has no key, the key has no list,
        // or the position is past the end of the list.
        if (mData != null && mData.size() > 0 && keyIndexMap.size() > section) {
            List<BrandBean> brandBeans = mData.get(keyIndexMap.get(section));
            if (brandBeans != null
                    && brandBeans.size() > position) {
                return brandBeans.get(position);
            }
        }
        return null;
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
        // Requires setData to have been called with a non-null list for every key, and requires a
        // section index below getSectionCount.
        return mData.get(keyIndexMap.get(section)).size();
    }

    @Override
    public String getSectionName(int section) {
        // A null or empty key shows as an empty header.
        String key = keyIndexMap.get(section);
        if (TextUtils.isEmpty(key)) {
            key = "";
        }
        return key;
    }


    @Override
    public View getSectionView(int section, View v, ViewGroup parent) {
        // A fresh header is built on every call and the passed view is not reused; it is 30dp tall
        // with 15dp of left padding.
        TextView sectionTextView = new TextView(mContext);
        sectionTextView.setText(getSectionName(section));
        sectionTextView.setGravity(Gravity.CENTER_VERTICAL);
        sectionTextView.setTextColor(ContextCompat.getColor(mContext, R.color.aColorGray3));
        sectionTextView.setPadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_15), 0, 0, 0);
        sectionTextView.setBackgroundResource(R.drawable.bg_brand_group_letter_shape);

        sectionTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelOffset(R.dimen.dp_30)));
        return sectionTextView;
    }

    @Override
    public View getItemView(int section, int position, View v, ViewGroup parent) {
        NormalViewHolder holder = null;
        HotBrandViewHolder viewHolder = null;
        if (v == null) {
            // A new row is inflated with the holder that matches its type, and the holder is
            // stored as the tag for reuse.
            if (getItemType(section, position) == TYPE_HOT_BRAND) {
                v = LayoutInflater.from(mContext).inflate(R.layout.item_plugin_branch_select_hot, null);
                viewHolder = new HotBrandViewHolder();
                viewHolder.rvHotBrand = (RecyclerView) v.findViewById(R.id.rv_hot_brand);

                v.setTag(viewHolder);
            } else {
                v = LayoutInflater.from(mContext).inflate(R.layout.item_plugin_branch_select, null);
                holder = new NormalViewHolder();
                holder.lLParent = (LinearLayout) v.findViewById(R.id.ll_parent);
                holder.ivBrand = (AHPictureView) v.findViewById(R.id.iv_brand);
                holder.tvBrandName = (TextView) v.findViewById(R.id.tv_brand_name);

                v.setTag(holder);
            }
        } else {
            if (getItemType(section, position) == TYPE_HOT_BRAND) {
                // The tag is cast by the current item's type, so the recycled view must have been
                // created for an item of that same type.
                viewHolder = (HotBrandViewHolder) v.getTag();
            } else {
                holder = (NormalViewHolder) v.getTag();
            }
        }

        // A null item leaves the view as it is, whether newly inflated or recycled.
        final BrandBean bean = getItem(section, position);

        if (bean != null) {
            if (getItemType(section, position) == TYPE_HOT_BRAND) {
                if (viewHolder != null) {
                    //网格layout
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 5);
                    viewHolder.rvHotBrand.setLayoutManager(gridLayoutManager);

                    // The listener is passed on at each bind, so clicks in the grid reach the same
                    // callback, and a listener set later takes effect on the next bind.
                    mHotBrandAdapter.setOnBrandSelectListener(mOnBrandSelectListener);

                    viewHolder.rvHotBrand.setAdapter(mHotBrandAdapter);
                }
            } else {
                if (holder != null) {

                    // Visibility is reset to visible first because recycled rows may have been
                    // hidden for the "不限品牌" item.
                    holder.ivBrand.setVisibility(View.VISIBLE);
                    if (bean != null && "不限品牌".equals(bean.name)) {
                        holder.ivBrand.setVisibility(View.GONE);
                    }

                    UCImageUtils.initAHPictureView(holder.ivBrand, bean.icon);

                    holder.tvBrandName.setText(TextUtils.isEmpty(bean.name) ? "" : bean.name);

                    //选中的品牌显示蓝色
                    if (!"不限品牌".equals(bean.name)) {
                        holder.tvBrandName.setTextColor(ContextCompat.getColor(mContext, bean.isSelected ? R.color.aColorBlue : R.color.aColorGray6));
                    } else {
                        holder.tvBrandName.setTextColor(ContextCompat.getColor(mContext, R.color.aColorGray1));
                    }

                    TextPaint tp = holder.tvBrandName.getPaint();
                    // Bold is set explicitly either way, so a recycled row does not keep the bold
                    // state from its earlier item.
                    tp.setFakeBoldText(bean.isSelected);

                    // The click handler captures the bean of this bind, and is replaced each time
                    // the row is bound again.
                    holder.lLParent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mOnBrandSelectListener != null) {
                                mOnBrandSelectListener.onItemClick(bean);
                            }
                        }
                    });
                }
            }

        }


        return v;
    }

    @Override
    public int getItemTypeCount() {
        // The count must match the two values getItemType can return.
        return 2;
    }

    @Override
    public int getItemType(int section, int position) {
        // Requires getItem to return non-null for this section and position; the row type depends
        // only on the name.
        if ("热门品牌".equals(getItem(section, position).name)) {
            return TYPE_HOT_BRAND;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * 设置品牌选择回调
     *
     * @param onBrandSelectListener
     */
    public void setOnBrandSelectListener(OnBrandSelectListener onBrandSelectListener) {
        mOnBrandSelectListener = onBrandSelectListener;
    }

    public interface OnBrandSelectListener {

        /**
         * 品牌被点击
         *
         * @param bean
         */
        void onItemClick(BrandBean bean);
    }

    private class HotBrandViewHolder {
        private RecyclerView rvHotBrand;
    }

    private class NormalViewHolder {
        private AHPictureView ivBrand;
        private TextView tvBrandName;
        private LinearLayout lLParent;
    }
}
