// Stand-in for the host app's advert library class BaseBanner: carousel ViewPager of subclass-made pages with an indicator, auto-advancing every getInterval() ms once started.
package com.calbedor.advertlib.business.view.common.viewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class BaseBanner extends RelativeLayout {

    public interface OnBannerPrimaryItemListener {
        void setPrimaryItem(ViewGroup container, int position, Object object);
    }

    protected Context context;
    /** Holds the indicator; its parent is a full-width LinearLayout aligned to the banner's bottom. */
    protected View ll_indicator_container;

    private final ViewPager mViewPager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Object> mData = new ArrayList<>();
    private OnBannerPrimaryItemListener mPrimaryItemListener;
    private View mIndicatorView;
    private boolean mAutoSwitch;
    private boolean mStarted;

    private final Runnable mAdvance = new Runnable() {
        @Override
        public void run() {
            int count = mData.size();
            if (!mStarted || !mAutoSwitch || count <= 1) {
                return;
            }
            int next = (mViewPager.getCurrentItem() + 1) % count;
            mViewPager.setCurrentItem(next, next != 0);
            mMainHandler.removeCallbacks(this);
            mMainHandler.postDelayed(this, Math.max(1L, getInterval()));
        }
    };

    public BaseBanner(Context context) {
        super(context);
        this.context = context;
        setWillNotDraw(false); // subclasses draw (clip) in onDraw

        mViewPager = new ViewPager(context);
        mViewPager.setId(View.generateViewId());
        addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentIndicator(position);
            }
        });

        LinearLayout indicatorBar = new LinearLayout(context);
        indicatorBar.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams barLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        barLp.addRule(RelativeLayout.ALIGN_BOTTOM, mViewPager.getId());
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        indicatorBar.addView(container, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(indicatorBar, barLp);
        ll_indicator_container = container;
    }

    // ---- hooks for subclasses ----

    public View onCreateItemView(Object data, int position) {
        return new View(getContext());
    }

    public View onCreateIndicator() {
        return null;
    }

    public void setCurrentIndicator(int position) {
    }

    /** Page height / width. */
    public float getPageScale() {
        return 0.5f;
    }

    protected RelativeLayout.LayoutParams getBannerLayoutParams() {
        int w = getWidth() > 0 ? getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        return new RelativeLayout.LayoutParams(w, (int) (w * getPageScale()));
    }

    /** Auto-advance period in ms. */
    public long getInterval() {
        return 5000;
    }

    // ---- API ----

    public void setOnBannerPrimaryItemListener(OnBannerPrimaryItemListener listener) {
        mPrimaryItemListener = listener;
    }

    public void addOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mViewPager.addOnPageChangeListener(listener);
    }

    /** Shows one page per item (onCreateItemView), sized by getBannerLayoutParams(). */
    public void setSourceWithSwitch(List<?> data, boolean autoSwitch) {
        pauseScroll();
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        mAutoSwitch = autoSwitch;

        RelativeLayout.LayoutParams size = getBannerLayoutParams();
        LayoutParams lp = (LayoutParams) mViewPager.getLayoutParams();
        if (size != null) {
            lp.width = size.width;
            lp.height = size.height;
        }
        mViewPager.setLayoutParams(lp);

        if (mIndicatorView == null) {
            mIndicatorView = onCreateIndicator();
            if (mIndicatorView != null && ll_indicator_container instanceof ViewGroup) {
                ((ViewGroup) ll_indicator_container).addView(mIndicatorView);
            }
        }

        mViewPager.setAdapter(new BannerAdapter());
        mViewPager.setCurrentItem(0, false);
        setCurrentIndicator(0);
    }

    /** Starts auto-advancing (only for autoSwitch sources of 2+ items). */
    public void startScroll() {
        mStarted = true;
        mMainHandler.removeCallbacks(mAdvance);
        if (mAutoSwitch && mData.size() > 1) {
            mMainHandler.postDelayed(mAdvance, Math.max(1L, getInterval()));
        }
    }

    public void pauseScroll() {
        mStarted = false;
        mMainHandler.removeCallbacks(mAdvance);
    }

    public boolean isScrolling() {
        return mStarted && mAutoSwitch && mData.size() > 1;
    }

    public ViewPager getViewPager() {
        return mViewPager;
    }

    public int getItemCount() {
        return mData.size();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // No auto-advance while a finger is on the banner.
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mMainHandler.removeCallbacks(mAdvance);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && mStarted) {
            startScroll();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStarted) {
            startScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mMainHandler.removeCallbacks(mAdvance);
        super.onDetachedFromWindow();
    }

    private class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = onCreateItemView(mData.get(position), position);
            if (v == null) {
                v = new View(getContext());
            }
            if (v.getParent() instanceof ViewGroup) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if (mPrimaryItemListener != null) {
                mPrimaryItemListener.setPrimaryItem(container, position, object);
            }
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
