/*
 * Animates a LinearLayout pair open or closed. The child's height runs between 0 and its full
 * height, and each frame the parent is resized to a fixed header part plus the child's current
 * height. expandAnim and collapseAnim store the caller's listener and start a new 300 ms
 * ValueAnimator. If one is still running, the call is dropped and that listener is never told.
 * isExpand is set before the animator starts, so isExpand() reports the target state during the
 * run, and the end callback receives that state.
 */
package com.calbedor.plugin.usedcarhome.home.getcar.anim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * Description 现车直达Item展开、折叠动画
 */

public class ItemAnim {
    private LinearLayout mParentView;
    private LinearLayout mChildView;

    /**
     * Full heights in pixels from the caller; parentMaxHeight minus childMaxHeight is the header
     * part, which the parent never shrinks below.
     */
    private int parentMaxHeight;
    private int childMaxHeight;
    private ValueAnimator mAnim;
    /**
     * Starts true, so the pair counts as expanded until a collapse runs.
     */
    private boolean isExpand = true;
    /**
     * Replaced on every accepted expand or collapse call; the end callback reads whichever
     * listener is stored when it fires.
     */
    private GetCarAnimListener mAnimatorListener;

    public ItemAnim(LinearLayout parentView, int parentHeight, LinearLayout childView, int childHeight) {
        this.mParentView = parentView;
        this.mChildView = childView;
        this.parentMaxHeight = parentHeight;
        this.childMaxHeight = childHeight;
    }

    public boolean isExpand() {
        return isExpand;
    }

    private boolean isRunning() {
        return null != mAnim && mAnim.isRunning();
    }

    /**
     * 折叠动画效果
     */
    public void collapseAnim(GetCarAnimListener animatorListener) {
        // A call made while an animation runs is ignored, and its listener is not stored.
        if (!isRunning()) {
            mAnimatorListener = animatorListener;
            expandChildAnim(false);
        }
    }

    /**
     * 展开动画效果
     */
    public void expandAnim(GetCarAnimListener animatorListener) {
        if (!isRunning()) {
            mAnimatorListener = animatorListener;
            expandChildAnim(true);
        }
    }

    /**
     * expand是否展开
     * <br>
     *
     * @param expand true为展开，false为折叠
     */
    private void expandChildAnim(final boolean expand) {
        // If either view is missing, nothing is animated and no callback fires.
        if (mChildView == null || mParentView == null)
            return;
        //动画正在进行则不做
        if (isRunning() && mAnimatorListener != null) {
            mAnimatorListener.onAnimComplete(isExpand);
            return;
        } else {
        // A new animator with new listeners is built each time, so listeners never pile up on one
        // instance.
        mAnim = expand ?
                ValueAnimator.ofInt(0, childMaxHeight)
                : ValueAnimator.ofInt(childMaxHeight, 0);
            isExpand = expand;
        mAnim.setInterpolator(new AccelerateDecelerateInterpolator());//先加速后减速
        mAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Integer value = (Integer) valueAnimator.getAnimatedValue();
                // Each frame replaces the child's layout params with MATCH_PARENT width and the
                // animated height, so margins or weight set earlier on it are lost.
                mChildView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, value));

                // The parent is the header height plus the child's current height.
                int height = parentMaxHeight - childMaxHeight;
                int parent_height;
                // The clamps keep the parent between the header height and parentMaxHeight; for
                // example, with 500 and 300 the header is 200, and an animated value of 150 gives
                // a parent of 350.
                if (isExpand) {
                    parent_height = height + value;
                    if (parent_height > parentMaxHeight) {
                        parent_height = parentMaxHeight;
                    }
                } else {
                    parent_height = height + value;
                    int header_h = parentMaxHeight - childMaxHeight;
                    if (parent_height < header_h) {
                        parent_height = header_h;
                    }
                }
                mParentView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent_height));
            }
        });
        mAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                //动画结束时回调
                if (mAnimatorListener != null) {
                    // Reports isExpand, which holds the direction this run was started with.
                    mAnimatorListener.onAnimComplete(isExpand);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        mAnim.setDuration(300);
        mAnim.start();
    }
    }
}
