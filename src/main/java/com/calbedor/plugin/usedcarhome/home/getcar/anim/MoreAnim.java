/*
 * Animates a single LinearLayout between zero height and mMoreHeight over 100 ms, setting its
 * height on each frame. Give the height through setMoreHeight before expanding or collapsing; if
 * it is left at 0, both directions run from 0 to 0. Calls made while an animation runs are
 * ignored. The listener set by setMoreListener, if any, is told the target state when the
 * animation ends.
 */
package com.calbedor.plugin.usedcarhome.home.getcar.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * Description Item View 展开/折叠动画
 */

public class MoreAnim {
    private LinearLayout mMoreLayout;
    private ValueAnimator mMoreAnim;
    /**
     * Starts true and holds the last requested direction, not a measured state. Expand and
     * collapse do not check it, so two expands in a row replay 0 to full height.
     */
    private boolean isExpand = true;

    // 高度
    private int mMoreHeight;

    private GetCarAnimListener mMoreListener;


    public MoreAnim(LinearLayout moreLayout) {
        this.mMoreLayout = moreLayout;
    }

    public boolean isExpand() {
        return isExpand;
    }

    private boolean isRunning() {
        return null != mMoreAnim && mMoreAnim.isRunning();
    }

    /**
     * 折叠动画效果
     */
    public void collapseAnim() {
        if (!isRunning()) {
            expandMoreViewAnim(false);
        }
    }

    /**
     * 展开动画效果
     */
    public void expandAnim() {
        if (!isRunning()) {
            expandMoreViewAnim(true);
        }
    }

    public void setMoreHeight(int moreHeight) {
        this.mMoreHeight = moreHeight;
    }

    /**
     * expand是否展开
     * <br>
     *
     * @param expand true为展开，false为折叠
     */
    private void expandMoreViewAnim(final boolean expand) {
        // Without a layout nothing happens and no callback fires.
        if (mMoreLayout == null || isRunning()) {
            return;
        }

            // The height is read at this point, so a later setMoreHeight only affects the next
            // run.
            mMoreAnim = expand ?
                    ValueAnimator.ofInt(0, mMoreHeight)
                    : ValueAnimator.ofInt(mMoreHeight, 0);
            this.isExpand = expand;

        mMoreAnim.setInterpolator(new AccelerateDecelerateInterpolator());//先加速后减速
        mMoreAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                // Each frame replaces the layout params with MATCH_PARENT width and the animated
                // height, so earlier margins or weight are lost.
                mMoreLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, value));
            }
        });

        mMoreAnim.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
            }

                @Override
                public void onAnimationEnd(Animator animator) {
                    //动画结束时回调
                    if (mMoreListener != null) {
                        // isExpand was set before start, so this is the target state of this run.
                        mMoreListener.onAnimComplete(isExpand);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
            }

                @Override
                public void onAnimationRepeat(Animator animator) {
            }
        });
        mMoreAnim.setDuration(100);
        mMoreAnim.start();
    }

    /**
     * The listener stays set across runs until replaced, and passing null stops the end callbacks.
     */
    public void setMoreListener(GetCarAnimListener moreListener) {
        this.mMoreListener = moreListener;
    }
}
