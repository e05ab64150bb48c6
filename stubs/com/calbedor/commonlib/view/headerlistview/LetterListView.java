// Stand-in for the host app's commonlib class LetterListView: vertical letter index; touching or tapping a letter tells the listener its entity.
package com.calbedor.commonlib.view.headerlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class LetterListView extends LinearLayout {

    public static class LetterEntity {
        public String letter;
        public String data;
        public int section;

        public LetterEntity() {
        }
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterShow(LetterEntity entity);
    }

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_HIGHLIGHT = 0xFF3B7AF4;

    private final ArrayList<LetterEntity> mLetters = new ArrayList<>();
    private OnTouchingLetterChangedListener mListener;
    private int mTouchedIndex = -1;

    public LetterListView(Context context) {
        super(context);
        init();
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
    }

    public void setPy(ArrayList<LetterEntity> letters) {
        mLetters.clear();
        removeAllViews();
        if (letters == null) {
            return;
        }
        mLetters.addAll(letters);
        int rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, getResources().getDisplayMetrics());
        for (int i = 0; i < mLetters.size(); i++) {
            final LetterEntity e = mLetters.get(i);
            TextView tv = new TextView(getContext());
            tv.setText(e == null || e.letter == null ? "" : e.letter);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            tv.setTextColor(COLOR_NORMAL);
            tv.setGravity(Gravity.CENTER);
            final int index = i;
            tv.setOnClickListener(v -> notifyLetter(index));
            addView(tv, new LayoutParams(LayoutParams.MATCH_PARENT, rowHeight));
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    /** Highlights the letter (matched on letter, then on data). */
    public void updateLetterIndexView(String letter) {
        for (int i = 0; i < getChildCount() && i < mLetters.size(); i++) {
            LetterEntity e = mLetters.get(i);
            boolean on = letter != null && e != null && (letter.equals(e.letter) || letter.equals(e.data));
            View child = getChildAt(i);
            child.setSelected(on);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(on ? COLOR_HIGHLIGHT : COLOR_NORMAL);
            }
        }
    }

    private void notifyLetter(int index) {
        if (index < 0 || index >= mLetters.size()) {
            return;
        }
        LetterEntity e = mLetters.get(index);
        if (e != null) {
            updateLetterIndexView(e.letter);
        }
        if (mListener != null) {
            mListener.onTouchingLetterShow(e);
        }
    }

    private int indexAtY(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (y >= c.getTop() && y < c.getBottom()) {
                return i;
            }
        }
        if (getChildCount() > 0) {
            if (y < getChildAt(0).getTop()) {
                return 0;
            }
            if (y >= getChildAt(getChildCount() - 1).getBottom()) {
                return getChildCount() - 1;
            }
        }
        return -1;
    }

    /** Touches go to the whole index (drag across letters); letter children are not hit directly. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                int index = indexAtY(ev.getY());
                if (index >= 0 && index != mTouchedIndex) {
                    mTouchedIndex = index;
                    notifyLetter(index);
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mTouchedIndex = -1;
                return true;
            default:
                return true;
        }
    }
}
