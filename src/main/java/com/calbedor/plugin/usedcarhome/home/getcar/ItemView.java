/*
 * Builds one group row: a header with the numbered title and the chosen option's title, and a grid
 * of option cells below it. Tapping a cell selects that option alone in the group, or clears it if
 * it was already selected. The tap then updates the header and GroupBean.content, redraws the grid
 * and reports to OnHeaderGetCarListener. Tapping the header text reports whether the row is
 * expanded. childAnim lets the caller expand or collapse the grid through ItemAnim, and getHeight
 * reads ItemAnim's state to give the row's current height.
 */
package com.calbedor.plugin.usedcarhome.home.getcar;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.home.getcar.anim.GetCarAnimListener;
import com.calbedor.plugin.usedcarhome.home.getcar.anim.ItemAnim;
import com.calbedor.plugin.usedcarhome.home.listener.OnHeaderGetCarListener;
import com.calbedor.plugin.usedcarhome.utils.CommonAdapter;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.ViewHelper;
import com.calbedor.plugin.usedcarhome.view.UCGridView;

/**
 * Description: 你想要买一辆什么样的车？ - 一个组
 */

public class ItemView {

    private Context mContext;

    /**
     * Assigned after construction; both click handlers check it for null, so taps before then
     * reach no listener.
     */
    public OnHeaderGetCarListener mOnHeaderGetCarListener;

    // 组 位置
    private int mGroupPosition = 0;

    // 组内 位置
    private int mChildPosition = 0;

    public GroupBean mGroupBean;

    // 选择的子
    private ChildBean mSelectChildBean = null;

    public LinearLayout mItemView; // 整体
    public LinearLayout mHeader; // 标题部分
    public TextView mHeaderTitle;
    public TextView mHeaderContent;

    public LinearLayout mChild; // 子部分
    public UCGridView mChildGv;

    /**
     * Created only when the group has options; onItemClick does nothing without it.
     */
    public BaseAdapter mChildGvAdapter;

    private ItemAnim mChildAnim;

    /**
     * Height last returned by getHeight; 0 means it has not been asked yet.
     */
    private int mHeight = 0;
    private int mHeaderHeight = 0;
    private int mContentHeight = 0;


    /**
     * MAX_H is the full row height and MAX_H_HEADER the header height, both read from dimension
     * resources. MAX_H_CONTENT is their difference, the grid's share; for example, 366 and 135 px
     * give 231. With a null context all three stay 0.
     */
    private int MAX_H = 0;
    private int MAX_H_HEADER = 0;
    private int MAX_H_CONTENT = 0;

    public ItemView(Context context, int groupPosition, GroupBean groupBean) {
        mGroupPosition = groupPosition;
        mContext = context;
        mGroupBean = groupBean;

        if (mContext != null) {
            MAX_H_HEADER = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_45);
            MAX_H = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_122);
            MAX_H_CONTENT = MAX_H - MAX_H_HEADER;
        }

        init();
    }

    /**
     * The first call with a context returns MAX_H even for a collapsed row. Later calls follow
     * ItemAnim: MAX_H when expanded and MAX_H_HEADER when not. A group without options has no
     * ItemAnim, so it keeps returning the cached value.
     */
    public int getHeight() {
        if (mHeight == 0 && mContext != null) {
            mHeight = MAX_H;
        } else if (mChildAnim != null) {
            if (mChildAnim.isExpand()) {
                mHeight = MAX_H;
            } else {
                mHeight = MAX_H_HEADER;
            }
        }
        return mHeight;
    }

    private void setHeaderContent(String content) {
        if (mHeader == null || mHeaderContent == null) {
            return;
        }

        // Empty or null content hides the text with INVISIBLE, which keeps its space in the
        // header, and removes the click handler.
        if (!TextUtils.isEmpty(content)) {
            mHeaderContent.setVisibility(View.VISIBLE);
            mHeaderContent.setText(content);
            // The arrow is picked from the expand state at the time of this call.
            int id = mChildAnim != null && mChildAnim.isExpand() ? R.drawable.icon_show : R.drawable.icon_retract;
            mHeaderContent.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);

            mHeaderContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnHeaderGetCarListener != null && mChildAnim != null) {
                        // Passes the current expanded state so the listener can decide which way
                        // to toggle.
                        mOnHeaderGetCarListener.onHeaderClick(ItemView.this, mGroupBean, mChildAnim.isExpand());
                    }
                }
            });
        } else {
            mHeaderContent.setVisibility(View.INVISIBLE);
            mHeaderContent.setOnClickListener(null);
        }
    }

    private void init() {
        // With no context nothing is inflated and every view field stays null, which the methods
        // below check for.
        if (mContext == null) {
            return;
        }
        // Inflating with a null root drops the layout parameters of the XML root; the row gets its
        // parameters when it is added to a container.
        mItemView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.home_header_get_car_item, null, false);
        mHeader = (LinearLayout) mItemView.findViewById(R.id.group_title_container);
        mHeaderTitle = (TextView) mItemView.findViewById(R.id.group_tv_title);
        mHeaderContent = (TextView) mItemView.findViewById(R.id.group_tv_content);

        mChild = (LinearLayout) mItemView.findViewById(R.id.group_child_container);
        mChildGv = (UCGridView) mItemView.findViewById(R.id.group_child_gv);

        if (mGroupBean != null) {
            // For example, number 2 and title "Budget" give "2.Budget".
            mHeaderTitle.setText(String.format("%s.%s", mGroupBean.number, mGroupBean.title));
            // 为空都不显示
            setHeaderContent(mGroupBean.content);

            // 子
            if (!CommonUtil.isEmpty(mGroupBean.childs)) {
                mChildGvAdapter = new CommonAdapter<ChildBean>(mContext, R.layout.home_header_get_car_child_item, mGroupBean.childs) {
                    @Override
                    public void convert(ViewHelper holder, final int position, ChildBean childBean) {
                        if (childBean == null) {
                            return;
                        }

                        holder.setText(R.id.tv, childBean.title);
                        // Selected cells use the blue text and the selected background. Each bind
                        // recomputes the look, so notifyDataSetChanged is enough to refresh after
                        // the selection changes.
                        int color = mContext.getResources().getColor(childBean.selected ? R.color.aColorBlue : R.color.aColorGray1);
                        int drawable = childBean.selected ? R.drawable.bg_more_filter_selected_shape : R.drawable.bg_more_filter_normal_shape;
                        holder.setTextColor(R.id.tv, color);
                        holder.getView(R.id.ll).setBackgroundResource(drawable);
                        // The handler is replaced on every bind, so it always carries the position
                        // of the option shown in that cell.
                        holder.getItemView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 点击事件
                                ItemView.this.onItemClick(position);
                            }
                        });
                    }
                };

                mChildGv.setAdapter(mChildGvAdapter);
                // ItemAnim exists only for groups with options; without it childAnim does nothing
                // and getHeight keeps its cached value.
                mChildAnim = new ItemAnim(mItemView, MAX_H, mChild, MAX_H_CONTENT);
            }
        }
    }

    private void onItemClick(int position) {
        if (mChildGvAdapter == null || mHeaderContent == null) {
            return;
        }

        // Recorded before the checks below, so it is updated even when the tap is then ignored.
        mChildPosition = position;

        if (mGroupBean == null || !CommonUtil.notEmpty(mGroupBean.childs) || mGroupBean.childs.get(position) == null) {
            return;
        }

        boolean isSelectChild;

        ChildBean bean = mGroupBean.childs.get(position);

        // Tapping the chosen option clears the group's choice, and tapping another makes it the
        // only chosen one. For example, with A chosen in options A and B, tapping B leaves A
        // false, B true and the content "B".
        if (bean.selected) {
            // 选中项点击 取消选择
            bean.selected = false;
            isSelectChild = false;
            mGroupBean.content = "";
            mSelectChildBean = null;
        } else {
            // 选择项
            isSelectChild = true;
            mSelectChildBean = bean;
            mGroupBean.content = bean.title;
            for (ChildBean child : mGroupBean.childs) {
                // Compares by identity, so only this exact instance stays selected.
                child.selected = child == bean;
            }
        }

        // The header and grid are refreshed before the callback, so the listener sees views that
        // already match GroupBean.
        setHeaderContent(mGroupBean.content);
        mChildGvAdapter.notifyDataSetChanged();

        // 回调
        if (mOnHeaderGetCarListener != null) {
            // isSelectChild is false when the tap cleared the choice rather than making one.
            mOnHeaderGetCarListener.onChildItemClick(this, mGroupBean, bean, isSelectChild, mGroupPosition, mChildPosition);
        }
    }

    /**
     * 动画
     *
     * @param show 是否要展开
     */
    public void childAnim(boolean show, GetCarAnimListener getCarAnimListener) {
        // Groups without options have no ItemAnim, so nothing animates and the listener is never
        // called.
        if (mChildAnim == null) {
            return;
        }

        if (show) {
            mChildAnim.expandAnim(getCarAnimListener);
        } else {
            mChildAnim.collapseAnim(getCarAnimListener);
        }
    }


}
