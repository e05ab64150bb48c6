/*
 * Drives a RecyclerView side menu of filter categories, with one row per bean from setMenuBeans.
 * The row at mCurSelectedIndex is drawn as current, with bold text and a white background, and a
 * dot marks each category whose key the bean's builder already holds. Clicking a row moves the
 * current index, rebinds every row and reports the bean and position to the menu listener.
 * setCurSelectedPosition moves the index from outside in the same way but without the callback.
 */
package com.calbedor.plugin.usedcarhome.morefilter.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;
import com.calbedor.plugin.usedcarhome.morefilter.listener.OnMoreFilterMenuListener;

import java.util.List;

public class MoreFilterMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    private List<FilterItemBean> mMenuBeans;
    private OnMoreFilterMenuListener mOnMoreFilterMenuListener;
    /**
     * Starts at 0, so the first row is shown as current until another position is set or clicked.
     */
    private int mCurSelectedIndex = 0;

    public MoreFilterMenuAdapter(Context context) {
        mContext = context;
    }

    /**
     * Does not refresh the list by itself; new data appears after a notify call such as the one in
     * setCurSelectedPosition.
     */
    public void setMenuBeans(List<FilterItemBean> datas){
        mMenuBeans = datas;
    }

    public void setCurSelectedPosition(int selectedPosition){
        mCurSelectedIndex = selectedPosition;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_more_filter_menu, parent, false);
        return new MoreFilterMenuViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MoreFilterMenuViewHolder viewHolder = (MoreFilterMenuViewHolder) holder;
        final FilterItemBean menuBean = getItem(position);
        if(menuBean != null){
            //已选提示小圆点
            boolean isSelected = menuBean.isSelect();
            // The cast requires the dot's background in the row layout to be a GradientDrawable.
            // Its color is set only for selected categories: the current row gets full blue and
            // other selected rows the lighter blue, while unselected rows just hide the dot.
            GradientDrawable gradientDrawable = (GradientDrawable) viewHolder.dot.getBackground();
            if(isSelected){
                gradientDrawable.setColor(ContextCompat.getColor(mContext, (position == mCurSelectedIndex ? R.color.aColorBlue : R.color.aColorBlue50)));
            }
            viewHolder.dot.setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);

            //菜单名称
            if("发动机类型".equals(menuBean.title)){
                viewHolder.tvMenuName.setText("发动机");
            }else if("只看维保可查车源".equals(menuBean.title)){
                viewHolder.tvMenuName.setText("维保可查");
            }else {
                viewHolder.tvMenuName.setText(menuBean.title);
            }
            TextPaint tp = viewHolder.tvMenuName.getPaint();
            tp.setFakeBoldText(position == mCurSelectedIndex);

            //背景色
            viewHolder.lLParent.setBackgroundColor(ContextCompat.getColor(mContext, (position == mCurSelectedIndex ? R.color.white : R.color.aBackground2)));

            // position is captured when the row is bound, and a click does nothing unless a menu
            // listener is set. notifyDataSetChanged rebinds every row, so the previous current row
            // loses its bold text and white background before the listener runs.
            viewHolder.lLParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnMoreFilterMenuListener != null){
                        mCurSelectedIndex = position;
                        notifyDataSetChanged();
                        mOnMoreFilterMenuListener.onMenuItemClick(menuBean, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mMenuBeans == null ? 0 : mMenuBeans.size();
    }

    /**
     * Returns null only when no list has been set.
     */
    public FilterItemBean getItem(int position){
        return mMenuBeans != null ? mMenuBeans.get(position) : null;
    }

    public void setOnMoreFilterMenuListener(OnMoreFilterMenuListener listener){
        mOnMoreFilterMenuListener = listener;
    }

    private class MoreFilterMenuViewHolder extends RecyclerView.ViewHolder{
        private LinearLayout lLParent;
        private View dot;
        private TextView tvMenuName;

        public MoreFilterMenuViewHolder(View itemView) {
            super(itemView);

            lLParent = itemView.findViewById(R.id.ll_parent);
            dot = itemView.findViewById(R.id.dot);
            tvMenuName = itemView.findViewById(R.id.tv_menu_name);
        }
    }
}
