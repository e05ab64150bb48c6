// Stand-in for the host app's mainlib class AHErrorLayout: full-area loading / error / no-data view; a tap on an error or no-data-action state calls the LoadActionListener.
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Types (as the plug-in uses them): 1 load failed, 2 no network (both: tap = onFailStatusAction),
 * 3 no data (message from setNoDataContent plus the assist-tip line, no tap action),
 * 4 loading, 6 no data with an action text from setNoDataActionContent (tap = onNoDataStatusAction).
 * setErrorType never changes the visibility: callers show and hide the layout themselves.
 */
public class AHErrorLayout extends FrameLayout {

    public interface LoadActionListener {
        void onFailStatusAction(View v);

        void onNoDataStatusAction(View v);
    }

    public static final String TEXT_LOAD_FAILED = "加载失败，点击重试";
    public static final String TEXT_NO_NETWORK = "网络不给力，点击重试";
    public static final String TEXT_LOADING = "正在加载...";
    public static final String TEXT_NO_DATA = "暂无数据";
    public static final String TEXT_NO_DATA_ACTION = "点击刷新";

    private int mErrorState = 4;
    private LoadActionListener mListener;
    private String mNoDataContent = TEXT_NO_DATA;
    private String mNoDataActionContent = TEXT_NO_DATA_ACTION;

    private TextView mMessageTv;
    private TextView mLoadAssistTipTv;
    private TextView mActionTv;

    public AHErrorLayout(Context context) {
        super(context);
        init();
    }

    public AHErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AHErrorLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (getBackground() == null) {
            setBackgroundColor(Color.WHITE); // covers what lies underneath
        }
        setClickable(true); // also keeps taps from reaching the list underneath
        LinearLayout box = new LinearLayout(getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        int pad = dp(12);

        mMessageTv = newText(15, 0xFF333333);
        mMessageTv.setPadding(pad, pad, pad, 0);
        box.addView(mMessageTv);

        mLoadAssistTipTv = newText(13, 0xFF999999);
        mLoadAssistTipTv.setPadding(pad, dp(6), pad, 0);
        box.addView(mLoadAssistTipTv);

        mActionTv = newText(14, 0xFF3B7AF4);
        mActionTv.setPadding(pad, pad, pad, pad);
        box.addView(mActionTv);

        addView(box, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        super.setOnClickListener(v -> onTapped());
        mLoadAssistTipTv.setVisibility(GONE);
        render();
    }

    private TextView newText(int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(float v) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    private void onTapped() {
        if (mListener == null) {
            return;
        }
        if (mErrorState == 1 || mErrorState == 2) {
            mListener.onFailStatusAction(this);
        } else if (mErrorState == 6) {
            mListener.onNoDataStatusAction(this);
        }
    }

    public void setActionListener(LoadActionListener listener) {
        mListener = listener;
    }

    public void setErrorType(int type) {
        mErrorState = type;
        // The assist line belongs to the no-data state; callers may fill it or hide it afterwards.
        mLoadAssistTipTv.setVisibility(type == 3 ? VISIBLE : GONE);
        render();
    }

    /** The type last given to setErrorType (4, loading, before any). */
    public int getErrorState() {
        return mErrorState;
    }

    public void setNoDataContent(String text) {
        mNoDataContent = text;
        render();
    }

    public void setNoDataActionContent(String text) {
        mNoDataActionContent = text;
        render();
    }

    public TextView getLoadAssistTipTv() {
        return mLoadAssistTipTv;
    }

    /** The main message line of the current state (test and debugging aid). */
    public TextView getMessageTv() {
        return mMessageTv;
    }

    /** The action line shown in state 6. */
    public TextView getActionTv() {
        return mActionTv;
    }

    private void render() {
        switch (mErrorState) {
            case 1:
                mMessageTv.setText(TEXT_LOAD_FAILED);
                break;
            case 2:
                mMessageTv.setText(TEXT_NO_NETWORK);
                break;
            case 4:
                mMessageTv.setText(TEXT_LOADING);
                break;
            case 3:
            case 6:
            default:
                mMessageTv.setText(mNoDataContent);
                break;
        }
        if (mErrorState == 6) {
            mActionTv.setText(mNoDataActionContent);
            mActionTv.setVisibility(VISIBLE);
        } else {
            mActionTv.setVisibility(GONE);
        }
    }
}
