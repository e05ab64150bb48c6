/*
 * Shows a titled two-thumb range slider for one filter item and writes the chosen range back into
 * that item. setData sets the stops for the item's key, places the thumbs from
 * FilterUtil.getSliderValue and fills the title. User drags reach onRangeChanged, which caps the
 * start and debounces through mHandler. The runnable then writes "start-end" into the same
 * FilterItemBean, redraws the title and passes that bean to the OnChangeListener; it does nothing
 * until setData has given it a bean.
 */
package com.calbedor.plugin.usedcarhome.morefilter.viewhold;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.mainlib.business.reactnative.view.rangeseekbar.v2.RangeSeekBarV2;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.morefilter.FilterUtil;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;
import com.calbedor.plugin.usedcarhome.utils.LogUtil;

/**
 * 滑动条
 */
public class SlideBarView extends FrameLayout implements RangeSeekBarV2.OnRangeChangedListener {

    private static final String tag = SlideBarView.class.getSimpleName();

    private LinearLayout mLlTitle = null;
    private TextView mTvTitle;
    private TextView mTvUnit;
    private TextView mTvContent;
    private RangeSeekBarV2 mRangeSeekBar;
    private OnChangeListener mChangeListener;

    /**
     * The track runs 0..MAX_NUM and END_VALUE_MAX_NUM is the last labelled stop, so the segment
     * between them has a blank label. Both start at the non-price values, and initSlideBarData
     * replaces them for each key.
     */
    private int MAX_NUM = 12;
    private int END_VALUE_MAX_NUM = 10;
    private int startValue = 0;
    private int endValue = MAX_NUM;

    private FilterItemBean mItemBean = null;
    private boolean showTitle = true;

    /**
     * Created with no Looper argument, so it binds to the looper of the thread that builds the
     * view, and the runnable runs there.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (mItemBean != null) {
                // An end past the last labelled stop is stored as 9999 ("以上" in the title);
                // setSeekBar clamps it back to MAX_NUM for the thumb.
                if (endValue > END_VALUE_MAX_NUM) {
                    endValue = FilterUtil.MAX_NUM;
                }

                setSeekBar(startValue, endValue);

                // Must be set before setTitle, which builds the content text from value; for
                // example, thumbs at 2 and 6 give "2-6". The listener receives this same mutated
                // instance.
                mItemBean.value = String.format("%s-%s", startValue, endValue);
                LogUtil.log(tag, "mRunnable", mItemBean.value);

                setTitle(mItemBean);

                if (mChangeListener != null) {
                    mChangeListener.onSildeBarChanged(mItemBean);
                }
            }
        }
    };

    public SlideBarView(@NonNull Context context) {
        super(context);
        initView();
    }

    public SlideBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SlideBarView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflated without a parent, so the layout root's own layout params are dropped and
        // addView applies FrameLayout defaults.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_more_filter_slide_bar, null);
        addView(view);

        mLlTitle = view.findViewById(R.id.item_filter_title);
        mTvTitle = view.findViewById(R.id.item_filter_tv_title);
        mTvUnit = view.findViewById(R.id.item_filter_tv_unit);
        mTvContent = view.findViewById(R.id.item_filter_tv_content);

        //初始化slidebar
        FrameLayout flRangeSeekBar = view.findViewById(R.id.item_filter_fl);
        mRangeSeekBar = new RangeSeekBarV2(getContext());
        flRangeSeekBar.addView(mRangeSeekBar);

        mRangeSeekBar.setOnRangeChangedListener(this);
        mRangeSeekBar.setProgressHintMode(0);
        mRangeSeekBar.setShowRightHint(true);
        mRangeSeekBar.setShowLeftHint(true);
        mRangeSeekBar.setSeekBarMode(RangeSeekBarV2.SEEKBAR_MODE_RANGE);
        mRangeSeekBar.setReserveValue(1);
        // Text and value arrays pair by index, seven stops each, with blank labels at 0 and
        // MAX_NUM; these defaults last until setData calls initSlideBarData.
        mRangeSeekBar.setTextArray(new String[]{"", "2", "4", "6", "8", String.valueOf(END_VALUE_MAX_NUM), ""});
        mRangeSeekBar.setValueArray(
                new float[]{0, 2, 4, 6, 8, (float) END_VALUE_MAX_NUM, (float) MAX_NUM});
        mRangeSeekBar.setRange(0, MAX_NUM);
        mRangeSeekBar.setValue(0, MAX_NUM);
    }

    @Override
    public void onStartTrackingTouch(RangeSeekBarV2 view, boolean isLeft) {

    }

    @Override
    public void onStopTrackingTouch(RangeSeekBarV2 view, boolean isLeft) {

    }

    @Override
    public void onRangeChanged(RangeSeekBarV2 view, float min, float max, boolean isFromUser) {
        // Calls reporting isFromUser false are ignored, so they never schedule the runnable.
        if (isFromUser) {
            startValue = (int) min;
            endValue = (int) max;

            // Example with END_VALUE_MAX_NUM 10: dragging the left thumb to 11 gives a start of
            // 10, and the thumb is set back to 10 while the right one stays put.
            if (startValue > END_VALUE_MAX_NUM) {
                startValue = END_VALUE_MAX_NUM;
                view.setValue(startValue, endValue);//左侧不能超过最大值
            }

            LogUtil.log(tag, "onRangeChanged", String.format("startValue:%s  endValue:%s", startValue, endValue));

            // Each change cancels the pending runnable and reschedules it 200 ms later, so a
            // continuous drag commits once, after the thumbs rest for 200 ms.
            mHandler.removeCallbacks(mRunnable);
            mHandler.postDelayed(mRunnable, 200);
        }
    }

    /**
     * 控制是否显示标题栏
     */
    public void showTitle(boolean show) {
        // The flag is kept so that setTitle also skips text updates while the title row is hidden.
        this.showTitle = show;
        if (mLlTitle != null) {
            mLlTitle.setVisibility(show ? VISIBLE : GONE);
        }
    }

    /**
     * 根据sliderKey初始化不同的slidebar
     */
    private void initSlideBarData() {

        if (mRangeSeekBar == null || mItemBean == null) {
            return;
        }

        END_VALUE_MAX_NUM = FilterUtil.getSliderEndValueMaxNum(mItemBean.key);
        // Must run before setSeekBar in setData, because setSeekBar clamps against the MAX_NUM set
        // here.
        MAX_NUM = "price".equals(mItemBean.key) ? 60 : 12;
        // The price track spans 0..60 with labels 10 to 40 plus the key's end max; other keys span
        // 0..12 with labels 2 to 8.
        if ("price".equals(mItemBean.key)) {
            //价格slidebar刻度为10、20、30、40
            mRangeSeekBar.setTextArray(new String[]{"", "10", "20", "30", "40", String.valueOf(END_VALUE_MAX_NUM), ""});
            mRangeSeekBar.setValueArray(new float[]{0, 10, 20, 30, 40, (float) END_VALUE_MAX_NUM, (float) MAX_NUM});
        } else {
            mRangeSeekBar.setTextArray(new String[]{"", "2", "4", "6", "8", String.valueOf(END_VALUE_MAX_NUM), ""});
            mRangeSeekBar.setValueArray(new float[]{0, 2, 4, 6, 8, (float) END_VALUE_MAX_NUM, (float) MAX_NUM});
        }
        mRangeSeekBar.setRange(0, MAX_NUM);
    }

    public FilterItemBean getSelBean() {
        return mItemBean;
    }

    public void setData(FilterItemBean filterItemBean) {
        this.mItemBean = filterItemBean;
        // A null bean is still stored, so getSelBean returns null, but the slider and title keep
        // their old state.
        if (mItemBean != null) {

            initSlideBarData();

            //设置滑动条
            int[] valArr = FilterUtil.getSliderValue(mItemBean);
            setSeekBar(valArr[0], valArr[1]);

            setTitle(mItemBean);
        }
    }

    private void setSeekBar(int startVal, int endVal) {
        if (mRangeSeekBar != null) {
            // Only the end is clamped; for example, on the price track an end of 80 puts the right
            // thumb at 60, while the start is passed unchanged.
            mRangeSeekBar.setValue(startVal,
                    endVal > MAX_NUM ? MAX_NUM : endVal);
        }
    }

    /**
     * The parameter shadows the field; the method returns with no change while the title row is
     * hidden or a view is missing.
     */
    private void setTitle(FilterItemBean mItemBean) {

        if (mItemBean == null || !showTitle ||
                mTvTitle == null || mTvUnit == null || mTvContent == null) {
            return;
        }

        mTvTitle.setText(mItemBean.title);
        mTvUnit.setText(String.format("(%s)", FilterUtil.getSliderUnitTitle(mItemBean.key)));

        mTvContent.setText(FilterUtil.getSliderRightTitle(mItemBean.key, mItemBean.value));
    }

    public void setListener(OnChangeListener onSlideBarChangeListener) {
        this.mChangeListener = onSlideBarChangeListener;
    }

    /**
     * Called from the runnable after the debounce, with the bean given to setData, whose value is
     * already updated.
     */
    public interface OnChangeListener {
        void onSildeBarChanged(FilterItemBean filterItemBean);
    }
}
