/*
 * Reports when a touch gesture starts and ends on a horizontal scroller. During the intercept pass
 * it calls the registered OnTouchDownEvent with true on ACTION_DOWN and with false on ACTION_UP or
 * ACTION_CANCEL. It then leaves the interception decision to HorizontalScrollView as usual.
 */
package com.calbedor.plugin.usedcarhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class UCHorizontalScrollView extends HorizontalScrollView{
	/**
	 * Stays null until set; with no listener, touches are passed through unreported.
	 */
	private OnTouchDownEvent onTouchDownEvent = null;

	public UCHorizontalScrollView(Context context) {
		super(context);
	}

	public UCHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:

			//正在拖动
			if (null!=onTouchDownEvent){
				onTouchDownEvent.down(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:

			//完成拖动
			if (null!=onTouchDownEvent){
				onTouchDownEvent.down(false);
			}
			break;
		}
		// The callback never changes whether this view takes over the touch.
		return super.onInterceptTouchEvent(ev);
	}

	public void setOnTouchDownEvent(OnTouchDownEvent onTouchDownEvent) {
		this.onTouchDownEvent = onTouchDownEvent;
	}

	public static interface OnTouchDownEvent {
		/**
		 * 进出拖动回调
		 * @param isDown true 正在进行拖动
		 * */
		public void down(boolean isDown);
	}

}
