/*
 * Arranges children left to right in rows that wrap when the next child would not fit. onMeasure
 * groups the measured children into Line objects and sums their heights. onLayout then asks each
 * stored Line to place its children, optionally centring the row or widening children to fill it.
 * The shared mLines list is what connects the two passes, so layout depends on the preceding
 * measure.
 */
package com.calbedor.plugin.usedcarhome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.plugin.usedcarhome.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 按行分割的流式布局
 */

public class FlowLayout extends ViewGroup
{

    /**
     * When on, a row's leftover width is shared equally by widening its children; it is ignored
     * when isCenter is set.
     */
    private boolean   isAvgSpace ; // 是否水平均分
    private float horizontalSpace ; // 横向间距
    private float verticalSpace ; // 竖向间距
    /**
     * Cleared and rebuilt on every measure pass and read by onLayout.
     */
    private List<Line> mLines = new ArrayList<Line>(); // 组装后的集合
    private boolean isCenter;  // 是否按中间对齐
    /**
     * Once this many rows are stored, further rows are still filled but never stored.
     */
    private int mMaxLines = Integer.MAX_VALUE; // 最大行数

    /**
     * 构造方法
     */
    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // With null attrs, as from the one-argument constructor, both spaces default to 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        horizontalSpace = a.getDimension(R.styleable.FlowLayout_width_space, 0);
        verticalSpace = a.getDimension(R.styleable.FlowLayout_height_space, 0);
        a.recycle();
    }

    public FlowLayout(Context context) {
        this(context, null);
    }


    /**
     * Nothing triggers a new layout here; the spacing applies from the next measure pass.
     */
    public void setItemSpace(float horizontalSpace, float verticalSpace)
    {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    /**
     * 返回组装后集合
     */
    public List<Line> getLines()
    {
        // The live list, which the next measure pass clears and refills.
        return mLines;
    }

    /**
     * 按行组装子View并计算总高度
     */
    @SuppressLint("DrawAllocation")
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // 清空数据
        mLines.clear();
        Line line = null;
        // 拿到流式布局的宽
        int selfSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        // Rows may use the width inside the horizontal padding; the spec size is taken whatever
        // the spec mode.
        int useableWidth = selfSpecSize - getPaddingLeft() - getPaddingRight();
        // 获取孩子的数量
        int itemNums = getChildCount();
        for (int i = 0; i < itemNums; i++)
        {
            // 把测量的任务 交给孩子
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // 第一行
            if (line == null)
            {
                line = new Line(useableWidth, horizontalSpace);
                line.addView(child);
                mLines.add(line);
            } else
            {
                // With usable width 300 and space 10, children 100 and 80 share a row (used 190),
                // and a child 120 wide starts a new row.
                if (line.canAddView(child))
                {
                    line.addView(child);
                }// 开启新行
                else {
                    line = new Line(useableWidth, horizontalSpace);
                    line.addView(child);
                    // A row beyond the limit still receives children but is dropped, so those
                    // children are neither counted in the height nor laid out.
                    if (mLines.size() < mMaxLines)
                    {
                        mLines.add(line);
                    }
                }
            }
        }
        // 水平测量完了之后,开始测量竖直方向
        // height 等于每一行的高度 相加
        int height = getPaddingTop() + getPaddingBottom();
        // 知道行数
        for (int i = 0; i < mLines.size(); i++)
        {
            Line lines = mLines.get(i);
            height += lines.height;
        }
        // Gaps go only between rows: heights 40, 40 and 30 with verticalSpace 8 and no padding
        // give 110 + 2 * 8 = 126. heightMeasureSpec is not applied to the result.
        height = (int) (height + Math.max(mLines.size() - 1, 0) * verticalSpace);
        setMeasuredDimension(selfSpecSize, height);
    }

    // childview有多少行，多少个item ，每一行的布局的排布
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        int currentL = getPaddingLeft();
        int currentT = getPaddingTop();
        for (int i = 0; i < mLines.size(); i++)
        {
            Line lines = mLines.get(i);
            // Line.layout takes top first, then left.
            lines.layout(currentT, currentL);
            currentT += lines.height;
            if (i != mLines.size()-1)
            {
                // The float gap is truncated when added to the int position.
                currentT += verticalSpace;
            }
        }
    }

    // 设置最大行数
    public void setMaxLine(int maxLine)
    {
        mMaxLines = maxLine;
    }

    // 设置自适应大小
    public void setAvgSpace(boolean isAvgSpace)
    {
        this.isAvgSpace = isAvgSpace;
    }

    public void setCenter(boolean isCenter)
    {
        this.isCenter = isCenter;
    }

    /**
     * 表示的是每一行的所有的子View及行的宽高
     */
    public class Line
    {
        // 当前行最大的宽度 就是ViewGroup的宽度
        private int maxWidth;
        private List<View> views = new ArrayList<>();
        // 当前行的高度,以这一行item最高为准
        private int height;
        // 当前行已经使用了多少宽度
        private int usedWidth;
        private float space;


        /**
         * 构造方法
         */
        public Line(int useableWidth, float horizontalSpace)
        {
            // maxWidth is the width inside the layout's padding.
            this.maxWidth = useableWidth;
            this.space = horizontalSpace;
        }

        public List<View> getItemView()
        {
            return views;
        }

        /**
         * 这一行添加View ，很重要
         */
        void addView(View child)
        {
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            if (views.isEmpty())
            { // 如果是第一个添加,而且本身的宽度是大于 maxWidth
                if (childWidth > maxWidth)
                {
                    // A child wider than the row counts as filling it exactly, so no further child
                    // of positive width can join it.
                    usedWidth = maxWidth;
                    height = childHeight;
                } else
                {
                    usedWidth = childWidth;
                    height = childHeight;
                }
            } else
            {
                // Each later child adds its width plus one gap: 100 then 80 with space 10 gives
                // 190.
                usedWidth = (int) (usedWidth + (childWidth + space));
                // 更新高度,以最高的为准
                height = childHeight > height ? childHeight : height;
            }
            views.add(child);
        }

        /**
         * 是否可以添加?
         */
        boolean canAddView(View child)
        {
            // 判断的标准就是 是否有View | 添加了之后是否超出了范围
            if (views.isEmpty() || child.getMeasuredWidth() <= maxWidth - usedWidth - space)
            {
                // An empty row takes anything; otherwise the child plus one gap must fit what is
                // left. With maxWidth 300, usedWidth 190 and space 10, children up to 100 wide
                // fit.
                return true;
            }
            return false;
        }

        /**
         * 这一行的布局,所有的View布局
         */
        public void layout(int top, int left)
        {
            if (isCenter)
            {
                // 重新测量一次,为了使中间对齐排列
                int pad = (maxWidth - usedWidth) / 2;
                // The centring offset is applied only before the first child, and the others
                // follow one space apart: (300 - 190) / 2 = 55.
                for (int i = 0; i < views.size(); i++)
                {
                    View view = views.get(i);
                    int childWidth = view.getMeasuredWidth();
                    int childHeight = view.getMeasuredHeight();
                    // Re-measures each child at exactly its current size, so layout uses fixed
                    // dimensions.
                    view.measure(View.MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));

                    int leftPadding = i == 0 ? left + pad : left;
                    view.layout(leftPadding, top, leftPadding + view.getMeasuredWidth(), top + childHeight);
                    left = (int) (leftPadding + view.getMeasuredWidth() + space);
                }
            } else
            {
                // Every Line gets a child when it is created, so views is never empty here. With
                // isAvgSpace, widths 100 and 80 in a 300 row each grow by 55, to 155 and 135,
                // filling 155 + 10 + 135 = 300.
                int pad = (maxWidth - usedWidth) / views.size();
                for (View view : views)
                {
                    int childWidth = view.getMeasuredWidth();
                    int childHeight = view.getMeasuredHeight();
                    view.measure(View.MeasureSpec.makeMeasureSpec(childWidth + (isAvgSpace ? pad : 0), MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
                    // 上面的四个参数就是确定view的矩形区域
                    // 左上右下
                    view.layout(left, top, left + view.getMeasuredWidth(), top + childHeight);
                    left = (int) (left + view.getMeasuredWidth() + space);
                }
            }
        }
    }

}
