/*
 * Scrolls a LinearLayout upward over a short animation so that a target screen Y ends just below
 * the status bar and a title bar. startAnim subtracts both heights from the given Y and animates
 * an int up to the remainder. On each frame it scrolls the layout by the change since the previous
 * frame, which is kept in preAnimY. The AnimListener hears of completion when the scroll ends,
 * when there is nothing to scroll, or at once when a scroll is already running. A cancelled scroll
 * resets preAnimY without calling the listener.
 */
package com.calbedor.plugin.usedcarhome.home.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.LinearLayout;

import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;

/**
 * Description: 首页 头部动画效果
 */

public class PluginHome2Anim {
    /**
     * Layout that is scrolled; while it is null, startAnim returns without doing anything or
     * calling the listener.
     */
    private LinearLayout mLayout = null;

    private Context mContext = null; // 上下文
    private boolean mShowNavigationBar = false;
    private int mStatusBarHeight = 0;
    private int mTitleBarHeight = 0;

    /**
     * Last animated value already applied to the layout. It is reset to 0 at end, on cancel and
     * when no scroll is needed, so the next run's deltas start from zero.
     */
    private int preAnimY = 0; // 动画的值

    private ValueAnimator mAnim = null;

    public PluginHome2Anim(Context context, boolean showNavigationBar, LinearLayout layout) {
        mContext = context;
        this.mShowNavigationBar = showNavigationBar;
        this.mLayout = layout;

        // Without a context both heights stay 0, and startAnim then scrolls by the full topY.
        if (mContext != null) {
            // 状态栏、标题栏高度
            mStatusBarHeight = ScreenUtils.getStatusBarHeight(mContext);
            mTitleBarHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.dp_44);
        }
    }

    /**
     * 是否在执行动画
     *
     * @return
     */
    public boolean isRunning() {
        return mAnim != null && mAnim.isRunning();
    }

    /**
     * 开始执行动画
     */
    public void startAnim(int topY, final AnimListener animListener) {
        if (mLayout == null || animListener == null) {
            return;
        }

        // A second call during a running scroll does not start another one; its listener completes
        // at once while the first scroll carries on.
        if (isRunning()) {
            animListener.onAnimComplete();
            return;
        }

        // Distance left to scroll, e.g. topY 300 with a 60 px status bar and a 132 px title bar
        // gives 108.
        int y = topY;
        y -= mStatusBarHeight;
        y -= mTitleBarHeight;
        // The target already sits at or above the bottom of the title bar, so there is nothing to
        // scroll.
        if (y <= 0) {
            preAnimY = 0;
            animListener.onAnimComplete();
            return;
        }

        long duration = 0;
        duration = 100;
        mAnim = ValueAnimator.ofInt(y);
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }

                int currentValue = (Integer) animation.getAnimatedValue();

                // Scrolls by the step since the last frame, so the steps add up to y over the
                // whole run when preAnimY starts at 0; a positive step moves the content up.
                mLayout.scrollBy(0, currentValue - preAnimY);

                preAnimY = currentValue;
            }
        });

        mAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Cleared before the listener is told, so the next run starts counting from zero.
                preAnimY = 0;
                if (animListener != null) {
                    animListener.onAnimComplete();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // A cancel resets the counter but does not call onAnimComplete.
                preAnimY = 0;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The duration is fixed at 100 ms, whatever the distance.
        mAnim.setDuration(duration).start();
    }

    /**
     * Callback for when the header scroll has finished or was not needed.
     */
    public interface AnimListener {
        void onAnimComplete();
    }
}
