// Stand-in for the host app's mainlib class RangeSeekBarV2: two-thumb slider over labelled stops; drags report the range to the listener (isFromUser true), setValue does not.
package com.calbedor.mainlib.business.reactnative.view.rangeseekbar.v2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Range: the value array's first..last entry when one is set (its stops are spaced evenly and the
 * value is piecewise linear between them), else setRange's min..max.
 */
public class RangeSeekBarV2 extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBarV2 view, float min, float max, boolean isFromUser);

        void onStartTrackingTouch(RangeSeekBarV2 view, boolean isLeft);

        void onStopTrackingTouch(RangeSeekBarV2 view, boolean isLeft);
    }

    public static final int SEEKBAR_MODE_SINGLE = 1;
    public static final int SEEKBAR_MODE_RANGE = 2;

    private OnRangeChangedListener mListener;
    private int mProgressHintMode;
    private boolean mShowLeftHint;
    private boolean mShowRightHint;
    private int mSeekBarMode = SEEKBAR_MODE_RANGE;
    private float mReserveValue;
    private CharSequence[] mTextArray;
    private float[] mValueArray;
    private float mMin = 0f;
    private float mMax = 100f;
    private float mLeft = 0f;
    private float mRight = 100f;

    private Boolean mTrackingLeft; // null: not tracking
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBarV2(Context context) {
        super(context);
        init();
    }

    public RangeSeekBarV2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mLinePaint.setColor(0xFFE0E0E0);
        mLinePaint.setStrokeWidth(dp(2));
        mActivePaint.setColor(0xFF3B7AF4);
        mActivePaint.setStrokeWidth(dp(2));
        mThumbPaint.setColor(0xFFFFFFFF);
        mThumbPaint.setShadowLayer(dp(2), 0, dp(1), 0x40000000);
        mTextPaint.setColor(0xFF999999);
        mTextPaint.setTextSize(dp(12));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    // ---- configuration ----

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        mListener = listener;
    }

    public void setProgressHintMode(int mode) {
        mProgressHintMode = mode;
    }

    public void setShowLeftHint(boolean show) {
        mShowLeftHint = show;
    }

    public void setShowRightHint(boolean show) {
        mShowRightHint = show;
    }

    public void setSeekBarMode(int mode) {
        mSeekBarMode = mode;
        invalidate();
    }

    public void setReserveValue(float reserve) {
        mReserveValue = Math.max(0f, reserve);
    }

    public void setTextArray(CharSequence[] texts) {
        mTextArray = texts;
        invalidate();
    }

    public void setValueArray(float[] values) {
        mValueArray = values != null && values.length >= 2 ? values.clone() : null;
        clampValues();
        invalidate();
    }

    public void setRange(float min, float max) {
        mMin = Math.min(min, max);
        mMax = Math.max(min, max);
        clampValues();
        invalidate();
    }

    /** Sets both thumbs (clamped); the listener hears it with isFromUser false. */
    public void setValue(float left, float right) {
        mLeft = left;
        mRight = right;
        clampValues();
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeft, isRange() ? mRight : mLeft, false);
        }
    }

    /** {left, right} values now shown. */
    public float[] getCurrentRange() {
        return new float[]{mLeft, mRight};
    }

    public float getMinValue() {
        return mValueArray != null ? mValueArray[0] : mMin;
    }

    public float getMaxValue() {
        return mValueArray != null ? mValueArray[mValueArray.length - 1] : mMax;
    }

    private boolean isRange() {
        return mSeekBarMode != SEEKBAR_MODE_SINGLE;
    }

    private void clampValues() {
        float lo = getMinValue();
        float hi = getMaxValue();
        mLeft = Math.max(lo, Math.min(hi, mLeft));
        mRight = Math.max(lo, Math.min(hi, mRight));
        if (isRange()) {
            if (mLeft > mRight) {
                float t = mLeft;
                mLeft = mRight;
                mRight = t;
            }
            if (mRight - mLeft < mReserveValue) {
                if (mLeft + mReserveValue <= hi) {
                    mRight = mLeft + mReserveValue;
                } else {
                    mLeft = Math.max(lo, mRight - mReserveValue);
                }
            }
        }
    }

    // ---- value <-> position ----

    /** Fraction 0..1 along the track for a value. */
    private float fractionOf(float value) {
        if (mValueArray != null) {
            int n = mValueArray.length;
            if (value <= mValueArray[0]) {
                return 0f;
            }
            for (int i = 0; i < n - 1; i++) {
                float a = mValueArray[i];
                float b = mValueArray[i + 1];
                if (value <= b) {
                    float inner = b == a ? 0f : (value - a) / (b - a);
                    return (i + inner) / (n - 1);
                }
            }
            return 1f;
        }
        return mMax == mMin ? 0f : (value - mMin) / (mMax - mMin);
    }

    private float valueOf(float fraction) {
        fraction = Math.max(0f, Math.min(1f, fraction));
        if (mValueArray != null) {
            int n = mValueArray.length;
            float pos = fraction * (n - 1);
            int i = Math.min((int) pos, n - 2);
            float inner = pos - i;
            return mValueArray[i] + (mValueArray[i + 1] - mValueArray[i]) * inner;
        }
        return mMin + (mMax - mMin) * fraction;
    }

    private float thumbRadius() {
        return dp(12);
    }

    private float trackLeft() {
        return getPaddingLeft() + thumbRadius();
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius();
    }

    /** x (in this view) of a value on the laid-out track; handy for driving it by touch. */
    public float valueToX(float value) {
        return trackLeft() + (trackRight() - trackLeft()) * fractionOf(value);
    }

    /** Rounded to 1/1000, so a touch at valueToX(v) reports v itself, not v less a float error. */
    private float xToValue(float x) {
        float w = trackRight() - trackLeft();
        return Math.round(valueOf(w <= 0 ? 0f : (x - trackLeft()) / w) * 1000f) / 1000f;
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return false;
        }
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                boolean left = !isRange() || Math.abs(x - valueToX(mLeft)) <= Math.abs(x - valueToX(mRight));
                if (isRange() && mLeft == mRight) {
                    left = x < valueToX(mLeft);
                }
                mTrackingLeft = left;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (mListener != null) {
                    mListener.onStartTrackingTouch(this, left);
                }
                moveThumb(x);
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (mTrackingLeft != null) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mTrackingLeft != null) {
                    boolean left = mTrackingLeft;
                    mTrackingLeft = null;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }
                    if (mListener != null) {
                        mListener.onStopTrackingTouch(this, left);
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void moveThumb(float x) {
        float v = xToValue(x);
        if (mTrackingLeft) {
            mLeft = isRange() ? Math.min(v, mRight - mReserveValue) : v;
            mLeft = Math.max(getMinValue(), mLeft);
        } else {
            mRight = Math.max(v, mLeft + mReserveValue);
            mRight = Math.min(getMaxValue(), mRight);
        }
        invalidate();
        if (mListener != null) {
            mListener.onRangeChanged(this, mLeft, isRange() ? mRight : mLeft, true);
        }
    }

    // ---- drawing ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredH = (int) dp(56) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desiredH, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cy = getPaddingTop() + thumbRadius() + dp(4);
        float l = trackLeft();
        float r = trackRight();
        canvas.drawLine(l, cy, r, cy, mLinePaint);
        float lx = valueToX(mLeft);
        float rx = valueToX(mRight);
        canvas.drawLine(isRange() ? lx : l, cy, isRange() ? rx : lx, cy, mActivePaint);
        if (mTextArray != null && mTextArray.length > 0) {
            float ty = cy + thumbRadius() + dp(16);
            int n = mTextArray.length;
            for (int i = 0; i < n; i++) {
                CharSequence t = mTextArray[i];
                if (t == null || t.length() == 0) {
                    continue;
                }
                float x = n == 1 ? l : l + (r - l) * i / (n - 1);
                canvas.drawText(t.toString(), x, ty, mTextPaint);
            }
        }
        canvas.drawCircle(lx, cy, thumbRadius(), mThumbPaint);
        if (isRange()) {
            canvas.drawCircle(rx, cy, thumbRadius(), mThumbPaint);
        }
    }
}
