// Stand-in for the host app's mainlib class Pull2RefreshFrameLayout: pull-down refresh header over one content child; asks the handler, then starts the refresh until refreshComplete().
package com.calbedor.mainlib.common.view.pullrefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class Pull2RefreshFrameLayout extends FrameLayout {

    public static final String TEXT_PULL = "下拉刷新";
    public static final String TEXT_RELEASE = "松开刷新";
    public static final String TEXT_REFRESHING = "正在刷新...";

    private FrameLayout mHeader;
    private TextView mHeaderText;
    private View mContent;
    private Pull2RefreshHandler mHandler;

    private boolean mDisableWhenHorizontalMove;
    private float mResistance = 1.7f;
    private float mRatioOfHeaderHeightToRefresh = 1.2f;
    private boolean mPullToRefresh;
    private boolean mKeepHeaderWhenRefresh = true;

    private boolean mRefreshing;
    private int mOffset;

    // touch tracking
    private float mDownX, mDownY, mLastY;
    private boolean mDragging;
    private boolean mGestureRejected;

    public Pull2RefreshFrameLayout(Context context) {
        super(context);
        init();
    }

    public Pull2RefreshFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Pull2RefreshFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mHeader = new FrameLayout(getContext());
        mHeaderText = new TextView(getContext());
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mHeaderText.setTextColor(0xFF999999);
        mHeaderText.setText(TEXT_PULL);
        mHeader.addView(mHeaderText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, dp(60)));
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /** The header; its child 0 is the view showing the pull / release / refreshing text. */
    public ViewGroup getHeader() {
        return mHeader;
    }

    /** The content child (the first child that is not the header). */
    public View getContentView() {
        if (mContent == null || mContent.getParent() != this) {
            mContent = null;
            for (int i = 0; i < getChildCount(); i++) {
                if (getChildAt(i) != mHeader) {
                    mContent = getChildAt(i);
                    break;
                }
            }
        }
        return mContent;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        mDisableWhenHorizontalMove = disable;
    }

    public void setResistance(float resistance) {
        mResistance = resistance <= 0 ? 1f : resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        mRatioOfHeaderHeightToRefresh = ratio;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        mPullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keep) {
        mKeepHeaderWhenRefresh = keep;
    }

    public void setPtrHandler(Pull2RefreshHandler handler) {
        mHandler = handler;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Ends the refresh and closes the header. */
    public void refreshComplete() {
        mRefreshing = false;
        mHeaderText.setText(TEXT_PULL);
        setOffset(0);
    }

    /**
     * What a complete pull past the threshold and release does: if enabled, not refreshing and the
     * handler's checkCanDoRefresh(this, content, header) agrees, calls onRefreshBegin(this).
     * Returns whether the refresh began.
     */
    public boolean autoRefresh() {
        if (!isEnabled() || mRefreshing || mHandler == null || getContentView() == null) {
            return false;
        }
        if (!mHandler.checkCanDoRefresh(this, getContentView(), mHeader)) {
            return false;
        }
        startRefresh();
        return true;
    }

    private void startRefresh() {
        mRefreshing = true;
        mHeaderText.setText(TEXT_REFRESHING);
        setOffset(mKeepHeaderWhenRefresh ? headerHeight() : 0);
        if (mHandler != null) {
            mHandler.onRefreshBegin(this);
        }
    }

    private int headerHeight() {
        int h = mHeader.getHeight();
        if (h <= 0) {
            ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
            h = lp != null && lp.height > 0 ? lp.height : dp(60);
        }
        return h;
    }

    private int threshold() {
        return (int) (headerHeight() * mRatioOfHeaderHeightToRefresh);
    }

    private void setOffset(int offset) {
        mOffset = Math.max(0, offset);
        mHeader.setTranslationY(mOffset);
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(mOffset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header sits just above the top edge; the pull offset slides it (and the content) down.
        int h = mHeader.getMeasuredHeight();
        mHeader.layout(getPaddingLeft(), getPaddingTop() - h, right - left - getPaddingRight(), getPaddingTop());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mHandler == null || getContentView() == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = mLastY = ev.getY();
                mDragging = false;
                mGestureRejected = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float y = ev.getY();
                float dy = y - mLastY;
                mLastY = y;
                if (!mDragging && !mRefreshing && !mGestureRejected) {
                    float totalX = ev.getX() - mDownX;
                    float totalY = y - mDownY;
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (mDisableWhenHorizontalMove && Math.abs(totalX) > slop && Math.abs(totalX) > Math.abs(totalY)) {
                        mGestureRejected = true;
                    } else if (totalY > slop && Math.abs(totalY) >= Math.abs(totalX)
                            && mHandler.checkCanDoRefresh(this, getContentView(), mHeader)) {
                        mDragging = true;
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                        dy = totalY - slop;
                    }
                }
                if (mDragging) {
                    setOffset((int) (mOffset + dy / mResistance));
                    boolean past = mOffset >= threshold();
                    mHeaderText.setText(past ? TEXT_RELEASE : TEXT_PULL);
                    if (past && mPullToRefresh && !mRefreshing) {
                        mDragging = false;
                        startRefresh();
                    }
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (mOffset >= threshold() && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        mHeaderText.setText(TEXT_PULL);
                        setOffset(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
