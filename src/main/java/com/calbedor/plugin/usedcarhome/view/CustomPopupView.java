/*
 * An overlay that slides a content view down from above its resting place while fading in a shadow
 * layer, and slides it back up to close. show toggles open and closed for the same view. When
 * given a different view while one is attached, show first animates the old one out, swaps it,
 * then opens the new one. Visibility doubles as the open state, and the listeners fire only when
 * animations end.
 */
package com.calbedor.plugin.usedcarhome.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * @Description 自定义弹框
 */

public class CustomPopupView extends RelativeLayout
{
    private View mContentView;
    private View mBgView;
    private CustomPopupListener mListener; // 开启关闭回调
    private FinishListener mFinishListener;  // 消失回调
    /**
     * The cached slide distance. It is reset to 0 when new content is added and re-read from the
     * view while it is still 0.
     */
    private int mContentHeight;  // mContentView高度

    /**
     * DownX and DownY hold the last touch position; moveX and moveY hold the distance travelled
     * since the finger went down.
     */
    private float DownX;
    private float DownY;
    private float moveX;
    private float moveY;

    public CustomPopupView(Context context)
    {
        this(context, null);
    }

    public CustomPopupView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The overlay starts invisible. The shadow is added first, so content added later draws
        // above it.
        this.setVisibility(INVISIBLE);
        addBgView(context);
    }

    public synchronized void show(View contentView)
    {
        if (contentView == null)
        {
            return;
        }

        // 新旧不一致
        if (contentView != mContentView)
        {
            // 旧的尚存在
            if (mContentView != null)
            {
                // Swapping content: the old view slides out while the shadow fades. The
                // animation's end calls show again for the new view, so nothing more happens here.
                removeViewAnimation(mContentView, contentView);
                return;
            }
            // 添加
            else
            {
                addContentView(contentView);
            }
        }

        // 被打开
        if (this.getVisibility() == VISIBLE)
        {
            // Calling show with the current view while it is open closes it.
            hide();
        }
        // 被关闭
        else
        {
            // Visibility is only switched on when the content animation starts, so the popup does
            // not appear before sliding.
            enterContentViewAnimation();
            enterBgAnimation();
        }
    }

    public void hide()
    {
        hide(null);
    }

    public synchronized void hide(FinishListener listener)
    {
        // hide() passes null here, so it also clears any listener set earlier through
        // setFinishListener.
        mFinishListener = listener;

        if (this.getVisibility() != INVISIBLE)
        {
            exitContentAnimation();
            exitBgAnimation();
        }
    }

    // 当前是否显示
    public boolean getPopupViewVisible()
    {
        return this.getVisibility() == VISIBLE;
    }

    // 设置出现监听者
    public void setCustomPopupListener(CustomPopupListener listener)
    {
        mListener = listener;
    }

    // 设置消失监听者
    public void setFinishListener(FinishListener listener)
    {
        mFinishListener = listener;
    }

    // 动画-出现 - 内容
    private void enterContentViewAnimation()
    {
        if (mContentView != null)
        {
            // 高度
            if (mContentHeight == 0)
            {
                // If the content has not been laid out yet its height is 0. The slide then covers
                // no distance, and the height is read again next time.
                mContentHeight = mContentView.getHeight();
            }
            // Moves the content from one full height above its place down to its place over 300
            // ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "translationY", -mContentHeight, 0);
            animator.setDuration(300);
            animator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    // 开始
                    CustomPopupView.this.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // 结束
                    if (mListener != null)
                    {
                        // open fires only after the slide finishes.
                        mListener.open(mContentView);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                }
            });
            animator.start();
        }
    }

    // 动画-出现 - 背景View
    private void enterBgAnimation()
    {
        if (mBgView != null)
        {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mBgView, "alpha", 0,1);
            animator.setDuration(300);
            animator.start();
        }
    }

    // 动画-消失 - 内容
    private void exitContentAnimation()
    {
        if (mContentView != null)
        {
            // 高度
            if (mContentHeight == 0)
            {
                mContentHeight = mContentView.getHeight();
            }
            // Closing reverses the entering slide and is faster, at 200 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mContentView, "translationY", 0, -mContentHeight);
            animator.setDuration(200);
            animator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // 结束
                    CustomPopupView.this.setVisibility(INVISIBLE);

                    // 监听
                    if (mListener != null)
                    {
                        // closed and then finish both fire after the overlay is already invisible.
                        mListener.closed(mContentView);
                    }

                    // 消失监听
                    if (mFinishListener != null)
                    {
                        mFinishListener.finish(mContentView);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                }
            });
            animator.start();
        }
    }

    // 动画-消失 - 背景View
    private void exitBgAnimation()
    {
        if (mBgView != null)
        {
            ObjectAnimator animator = ObjectAnimator.ofFloat(mBgView, "alpha", 1,0);
            animator.setDuration(200);
            animator.start();
        }
    }

    /**
     * - 如果当前无内容view,直接添加
     */
    private void addContentView(View newContentView)
    {
        // 新内容View
        mContentHeight = 0;
        // The content matches the overlay width and wraps its height. mContentHeight was zeroed
        // above so the next animation measures this view.
        newContentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mContentView = newContentView;
        addView(mContentView);
    }


    /**
     * 增加阴影
     */
    private void addBgView(Context context)
    {
        // 阴影
        mBgView = new LinearLayout(context);
        mBgView.setBackgroundColor(Color.parseColor("#80000000"));
        mBgView.setFocusable(true);
        // Clickable and focusable so touches on the shadow are handled here and do not fall
        // through to views beneath.
        mBgView.setClickable(true);
        mBgView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mBgView.setOnTouchListener(new OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                //- 对滑动事件的处理,如果点击移动超出距离则不消失
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        //记录点击位置
                        DownX = event.getX();
                        DownY = event.getY();
                        moveX = 0f;
                        moveY = 0f;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //处理移动距离
                        moveX += Math.abs(event.getX() - DownX);
                        moveY += Math.abs(event.getY() - DownY);
                        DownX = event.getX();
                        DownY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // 逻辑稍微复杂,分情况处理,
                        //1.移动超过阈值,不关闭popview
                        if (moveX > 20f || moveY > 20f)
                        {
                            return true;
                        }
                        //2.没有超过阈值,点击关闭
                        else
                        {
                            // A short tap on the shadow closes the popup; returning false leaves
                            // the up event unconsumed.
                            CustomPopupView.this.hide();
                            return false;
                        }
                }

                // Other actions, such as cancel, are not consumed.
                return false;
            }
        });
        this.addView(mBgView);
    }

    /**
     * The old content's slide-out and the shadow fade run at the same time.
     */
    private void removeViewAnimation(final View oldContentView, final View newContentView)
    {
        //旧内容动画
        removeContentAnimation(oldContentView, newContentView);
        // 背景动画
        exitBgAnimation();
    }

    // 动画-移除 - 内容
    private void removeContentAnimation(final View oldContentView, final View newContentView)
    {
        //旧空
        if (oldContentView == null)
        {
            // With no old view, the new one is only added here; nothing opens it from this path.
            addContentView(newContentView);
        }
        // 旧不空
        else
        {
            // 高度
            int contentHeight = oldContentView.getHeight();
            // Slides the old view up by its own current height over 200 ms.
            ObjectAnimator animator = ObjectAnimator.ofFloat(oldContentView, "translationY", 0, -contentHeight);
            animator.setDuration(200);
            animator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // 结束并重置
                    CustomPopupView.this.setVisibility(INVISIBLE);
                    // When reached from show, mContentView is still the old view, so this detaches
                    // it.
                    CustomPopupView.this.removeView(mContentView);
                    mContentView = null;

                    // 新内容View
                    addContentView(newContentView);

                    // 重置展现状态
                    show(newContentView);

                    // 之前的移除动画
                    if (mListener != null)
                    {
                        // closed reports the old view after the new one has started entering; the
                        // finish listener is not called on a swap.
                        mListener.closed(oldContentView);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {
                }
            });
            animator.start();
        }
    }

    public interface FinishListener
    {
        // 完成
        void finish(View contentView);
    }

    /**
     * 开启关闭监听
     */
    public interface CustomPopupListener
    {
        // 开启
        void open(View contentView);

        // 关闭
        void closed(View contentView);
    }
}
