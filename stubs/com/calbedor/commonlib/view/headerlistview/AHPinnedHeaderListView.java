// Stand-in for the host app's commonlib class AHPinnedHeaderListView: ListView over a SectionBaseAdapter with the current section header pinned on top; clicks report (section, position).
package com.calbedor.commonlib.view.headerlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AHPinnedHeaderListView extends ListView {

    /** Row taps arrive as onItemClick(section, position); header taps as onSectionClick(section). */
    public abstract static class OnItemClickListener implements AdapterView.OnItemClickListener {

        public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

        public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
            ListAdapter adapter = (ListAdapter) parent.getAdapter();
            int position = rawPosition;
            if (adapter instanceof HeaderViewListAdapter) {
                position -= ((HeaderViewListAdapter) adapter).getHeadersCount();
                adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
            }
            if (!(adapter instanceof SectionBaseAdapter) || position < 0 || position >= adapter.getCount()) {
                return;
            }
            SectionBaseAdapter sa = (SectionBaseAdapter) adapter;
            int section = sa.getSectionForPosition(position);
            int inSection = sa.getPositionInSectionForPosition(position);
            if (inSection < 0) {
                onSectionClick(parent, view, section, id);
            } else {
                onItemClick(parent, view, section, inSection, id);
            }
        }
    }

    private OnItemClickListener mSectionClickListener;
    private SectionBaseAdapter mSectionAdapter;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dropPinned();
        }

        @Override
        public void onInvalidated() {
            dropPinned();
        }
    };

    // pinned header state (as last drawn)
    private View mPinnedView;
    private int mPinnedSection = -1;
    private int mPinnedBottom = -1; // < 0: nothing pinned
    private boolean mTouchingPinned;
    private float mDownY;

    public AHPinnedHeaderListView(Context context) {
        super(context);
    }

    public AHPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHPinnedHeaderListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mSectionAdapter != null) {
            mSectionAdapter.unregisterDataSetObserver(mObserver);
        }
        mSectionAdapter = adapter instanceof SectionBaseAdapter ? (SectionBaseAdapter) adapter : null;
        if (mSectionAdapter != null) {
            mSectionAdapter.registerDataSetObserver(mObserver);
        }
        dropPinned();
        super.setAdapter(adapter);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mSectionClickListener = listener;
        super.setOnItemClickListener(listener);
    }

    /** Scrolls to a row of a section; position -1 means the section's header. */
    public void setSelection(int section, int position) {
        if (mSectionAdapter == null) {
            return;
        }
        int flat = mSectionAdapter.getPositionForSection(section) + (position < 0 ? 0 : position + 1);
        setSelection(flat + getHeaderViewsCount());
    }

    private void dropPinned() {
        mPinnedView = null;
        mPinnedSection = -1;
        mPinnedBottom = -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        mPinnedBottom = -1;
        SectionBaseAdapter a = mSectionAdapter;
        if (a == null || getChildCount() == 0 || a.getCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition() - getHeaderViewsCount();
        if (first < 0 || first >= a.getCount()) {
            return;
        }
        View firstChild = getChildAt(0);
        if (a.isSectionHeader(first) && firstChild.getTop() >= getPaddingTop()) {
            return; // the real header row is fully in place
        }
        int section = a.getSectionForPosition(first);
        if (mPinnedView == null || mPinnedSection != section) {
            mPinnedView = a.getSectionView(section, mPinnedView, this);
            mPinnedSection = section;
        }
        View header = mPinnedView;
        if (header == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = header.getLayoutParams();
        int hSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), hSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        int h = header.getMeasuredHeight();
        // Pushed up by the next section's header as it arrives.
        int offset = 0;
        int next = a.getPositionForSection(section + 1) + getHeaderViewsCount() - getFirstVisiblePosition();
        if (section + 1 < a.getSectionCount() && next >= 0 && next < getChildCount()) {
            int top = getChildAt(next).getTop() - getPaddingTop();
            if (top < h) {
                offset = top - h;
            }
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        header.draw(canvas);
        canvas.restoreToCount(save);
        mPinnedBottom = getPaddingTop() + offset + h;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Scrolling still works from the pinned header; only a tap on it becomes onSectionClick
        // (the list then gets a CANCEL instead of the UP, so the row underneath is not clicked).
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mTouchingPinned = mPinnedBottom > 0 && ev.getY() < mPinnedBottom;
            mDownY = ev.getY();
        } else if (mTouchingPinned && action == MotionEvent.ACTION_MOVE
                && Math.abs(ev.getY() - mDownY) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            mTouchingPinned = false;
        } else if (mTouchingPinned && action == MotionEvent.ACTION_UP) {
            mTouchingPinned = false;
            if (ev.getY() < mPinnedBottom && mSectionClickListener != null && mPinnedSection >= 0) {
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                long id = mSectionAdapter != null
                        ? mSectionAdapter.getItemId(mSectionAdapter.getPositionForSection(mPinnedSection)) : 0;
                mSectionClickListener.onSectionClick(this, mPinnedView, mPinnedSection, id);
                return true;
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            mTouchingPinned = false;
        }
        return super.dispatchTouchEvent(ev);
    }
}
