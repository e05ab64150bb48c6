// Stand-in for the host app's commonlib class AHCommonNavigationBar: title bar with a left back button (the icon the code sets and the word 返回) and a centred title.
package com.calbedor.commonlib.view.navigationbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AHCommonNavigationBar extends FrameLayout {

    private TextView mLeftIv;
    private TextView mTitleTv;

    public AHCommonNavigationBar(Context context) {
        super(context);
        init();
    }

    public AHCommonNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHCommonNavigationBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int barHeight = dp(44);
        setMinimumHeight(barHeight);

        mTitleTv = new TextView(getContext());
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitleTv.setTextColor(0xFF111E36);
        mTitleTv.setGravity(Gravity.CENTER);
        mTitleTv.setSingleLine(true);
        mTitleTv.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.CENTER);
        titleLp.leftMargin = titleLp.rightMargin = dp(80);
        addView(mTitleTv, titleLp);

        mLeftIv = new TextView(getContext());
        mLeftIv.setText("返回");
        mLeftIv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mLeftIv.setTextColor(0xFF333333);
        mLeftIv.setGravity(Gravity.CENTER_VERTICAL);
        mLeftIv.setCompoundDrawablePadding(dp(4));
        mLeftIv.setPadding(dp(12), 0, dp(12), 0);
        addView(mLeftIv, new LayoutParams(LayoutParams.WRAP_CONTENT, barHeight, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setTitleText(CharSequence title) {
        mTitleTv.setText(title);
    }

    public void setTitleTextColor(int color) {
        mTitleTv.setTextColor(color);
    }

    public void setLeftIcon(Drawable drawable) {
        mLeftIv.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        mLeftIv.setOnClickListener(listener);
    }

    /** The left (back) button: performClick() on it is a tap on back. */
    public TextView getLeftImageView() {
        return mLeftIv;
    }

    public TextView getTitleTextView() {
        return mTitleTv;
    }
}
