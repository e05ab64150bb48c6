/*
 * Sizes a letter index strip to fit the letters it is given: after the base class stores them, the
 * view height becomes 17dp per letter plus 30dp, the content is centered vertically and a redraw
 * is requested.
 */
package com.calbedor.plugin.usedcarhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import com.calbedor.commonlib.view.headerlistview.LetterListView;
import com.calbedor.commontools.android.ScreenUtils;

import java.util.ArrayList;

public class MyLetterListView extends LetterListView{

	private Context mContext;

	public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MyLetterListView(Context context) {
		super(context);
		mContext = context;
	}
	
	@Override
	public void setPy(ArrayList<LetterEntity> pys) {
		super.setPy(pys);
		// 设置Letters的高度
		int mSingleHight = ScreenUtils.dpToPxInt(mContext, 17);
		// For example, 26 letters give 26 × 17dp + 30dp = 472dp, with each dp amount converted to
		// pixels for this screen.
		int mLetterHeight = mSingleHight * pys.size() + ScreenUtils.dpToPxInt(mContext, 30); // 30为增加向上和向下
		// The view must already have layout params here, for example from its parent layout, or
		// this line throws.
		getLayoutParams().height = mLetterHeight;
		setGravity(Gravity.CENTER_VERTICAL);
		postInvalidate();
	}

}
