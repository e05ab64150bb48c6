// Stand-in for the host app's commonlib class AHCircleAnimFlowIndicator: a row of page dots, the current one highlighted.
package com.calbedor.commonlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class AHCircleAnimFlowIndicator extends View {

    private int mCount;
    private int mCurrent;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AHCircleAnimFlowIndicator(Context context) {
        super(context);
    }

    public AHCircleAnimFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCount(int count) {
        mCount = Math.max(0, count);
        if (mCurrent >= mCount) {
            mCurrent = 0;
        }
        requestLayout();
        invalidate();
    }

    public void setCurrentIndex(int index) {
        mCurrent = mCount > 0 ? ((index % mCount) + mCount) % mCount : Math.max(0, index);
        invalidate();
    }

    public int getCount() {
        return mCount;
    }

    public int getCurrentIndex() {
        return mCurrent;
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = dp(6);
        float gap = dp(5);
        int w = (int) (mCount * d + Math.max(0, mCount - 1) * gap) + getPaddingLeft() + getPaddingRight();
        int h = (int) d + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float d = dp(6);
        float gap = dp(5);
        float cy = getPaddingTop() + d / 2;
        for (int i = 0; i < mCount; i++) {
            mPaint.setColor(i == mCurrent ? 0xFFFFFFFF : 0x80FFFFFF);
            canvas.drawCircle(getPaddingLeft() + d / 2 + i * (d + gap), cy, d / 2, mPaint);
        }
    }
}
