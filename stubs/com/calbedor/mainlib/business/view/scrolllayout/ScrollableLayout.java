// Stand-in for the host app's mainlib class ScrollableLayout: vertical layout whose first child (the header) scrolls away before the current inner list scrolls.
package com.calbedor.mainlib.business.view.scrolllayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The layout is measured as tall as its parent plus the header, and its last child gets what is
 * left, so with the header scrolled away (scrollY == header height) the children below it fill
 * the visible area. Vertical drags scroll the header first (up) or last (down, once the inner list
 * is at its top).
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private int mMaxY;
    private ValueAnimator mScrollAnim;

    private float mLastY, mDownY;
    private boolean mVerticalDrag;
    private boolean mConsumedAny;

    public ScrollableLayout(Context context) {
        super(context);
        init();
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    /** Height of the header, i.e. the largest scrollY. */
    public int getMaxY() {
        return mMaxY;
    }

    /** Pull-to-refresh may start: header fully shown and inner list at its top. */
    public boolean canPtr() {
        return getScrollY() <= 0 && mHelper.isTop();
    }

    public boolean isSticked() {
        return mMaxY > 0 && getScrollY() >= mMaxY;
    }

    /** Scrolls the header back fully into view over durationMs. */
    public void smoothScroll2Top(int durationMs) {
        if (mScrollAnim != null) {
            mScrollAnim.cancel();
        }
        int from = getScrollY();
        if (from == 0) {
            return;
        }
        mScrollAnim = ValueAnimator.ofInt(from, 0);
        mScrollAnim.setDuration(Math.max(0, durationMs));
        mScrollAnim.addUpdateListener(a -> scrollTo(0, (Integer) a.getAnimatedValue()));
        mScrollAnim.start();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View header = getChildCount() > 0 ? getChildAt(0) : null;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (header == null || mode == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
        mMaxY = header.getVisibility() == GONE ? 0 : header.getMeasuredHeight();
        int visible = MeasureSpec.getSize(heightMeasureSpec);
        int total = visible + mMaxY;
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(total, MeasureSpec.EXACTLY));
        // Give the last child (the pager) exactly the room left below the other children.
        int n = getChildCount();
        if (n > 1) {
            int used = getPaddingTop() + getPaddingBottom();
            for (int i = 0; i < n - 1; i++) {
                View c = getChildAt(i);
                if (c.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = (LayoutParams) c.getLayoutParams();
                used += c.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            }
            View last = getChildAt(n - 1);
            if (last.getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) last.getLayoutParams();
                int h = Math.max(0, total - used - lp.topMargin - lp.bottomMargin);
                int wSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight()
                        + lp.leftMargin + lp.rightMargin, lp.width);
                last.measure(wSpec, MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            }
        }
        if (getScrollY() > mMaxY) {
            scrollTo(0, mMaxY);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int clamped = Math.max(0, Math.min(y, mMaxY));
        super.scrollTo(x, clamped);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = ev.getY();
                mVerticalDrag = false;
                mConsumedAny = false;
                if (mScrollAnim != null) {
                    mScrollAnim.cancel();
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                if (!mVerticalDrag && Math.abs(y - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    mVerticalDrag = true;
                }
                int dy = (int) (mLastY - y); // > 0: finger moves up, content should scroll up
                mLastY = y;
                if (mVerticalDrag && dy != 0) {
                    int sy = getScrollY();
                    boolean headerUp = dy > 0 && sy < mMaxY;
                    boolean headerDown = dy < 0 && sy > 0 && mHelper.isTop();
                    if (headerUp || headerDown) {
                        scrollTo(0, sy + dy);
                        if (!mConsumedAny) {
                            mConsumedAny = true;
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }
                        return true;
                    }
                    if (mConsumedAny) {
                        // The children were cancelled: restart their gesture here.
                        mConsumedAny = false;
                        MotionEvent down = MotionEvent.obtain(ev);
                        down.setAction(MotionEvent.ACTION_DOWN);
                        super.dispatchTouchEvent(down);
                        down.recycle();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mConsumedAny) {
                    mConsumedAny = false;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
