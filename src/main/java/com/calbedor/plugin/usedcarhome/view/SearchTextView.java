/*
 * Draws one line of hint text and turns it gray with a left-to-right sweep. Each frame draws the
 * text into an offscreen bitmap. It then paints a gray rectangle from x = 0 to postIndex over it
 * with SRC_IN, so only the text pixels under the rectangle change color. postIndex grows by 10
 * pixels every 30 ms until it reaches the text width. setText pauses drawing for 600 ms, then
 * swaps in the new text and restarts the sweep from zero. initViewAndDatas restores the shared
 * paint after every frame, because onDraw changes its transfer mode and color.
 */
package com.calbedor.plugin.usedcarhome.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.plugin.usedcarhome.R;

/**
 * 功    能：TextView漏出的宽度会添加渐变效果
 */

public class SearchTextView extends View {
	private String mText;
	private float mTextSize = 0;
	private Paint mPaint;
	private float mTextWidth, mTextHeight;

	/**
	 * Right edge in pixels of the gray overlay; it is reset to 0 whenever new text takes effect.
	 */
	private int postIndex;
	/**
	 * 用于绘制覆盖文字的矩形的混合模式
	 */
	private PorterDuffXfermode xformode;

	public SearchTextView(Context ctx) {
		this(ctx, null);
	}

	public SearchTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SearchTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mText = "输入品牌/车系/店铺试试吧";
		mTextSize = getResources().getDimension(R.dimen.a_font_normal);
		mPaint = new Paint();
		xformode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);// 取两层绘制交集。显示上层。

		initViewAndDatas();
	}

	public void setText(final String text) {
		if (!TextUtils.isEmpty(text)) {
			if (mPaint != null) {
				// The width is measured now so the requestLayout below sizes the view for the new
				// text, although mText itself only changes 600 ms later.
				mTextWidth = mPaint.measureText(text);
			}
			// Drawing stays off until the delayed task swaps the text, so the old text is not
			// shown mid-switch.
			isNoDraw = true;
			postDelayed(new Runnable() {
				@Override
				public void run() {
					mText = text;
					postIndex = 0;
					isNoDraw = false;
					postInvalidate();
				}
			}, 600);
			requestLayout();
		}
	}

	//字体默认颜色
	public int mDefaultFontColor = 0;

	//设置字体颜色
	public void setDefaultFontColor(int defaultFontColor) {
		// The new color is applied on the next frame, since onDraw calls initViewAndDatas after
		// each draw.
		mDefaultFontColor = defaultFontColor;
	}

	/**
	 * Resets the paint to plain text drawing in mDefaultFontColor, where 0 means white, and
	 * recomputes the text height and width from the current paint and text.
	 */
	public void initViewAndDatas() {
		if (mDefaultFontColor == 0) {
			mDefaultFontColor = Color.WHITE;
		}
		mPaint.setColor(mDefaultFontColor);
		mPaint.setTextSize(mTextSize);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setXfermode(null);
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setAntiAlias(true);// 去掉文字边缘的锯齿

		// ascent is negative, so the height below is bottom minus descent plus the ascent's
		// magnitude; for example, ascent -30, descent 8 and bottom 9 give 9 - 8 + 30 = 31.
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// 计算文字高度
		mTextHeight = fm.bottom - fm.descent - fm.ascent;
		// 计算文字宽度
		mTextWidth = mPaint.measureText(mText);
	}

	/**
	 * 切换文字期间暂停绘制
	 */
	private boolean isNoDraw = false;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int mWidth;
		int mHeight;
		int mode;
		int size;

		mode = MeasureSpec.getMode(widthMeasureSpec);
		size = MeasureSpec.getSize(widthMeasureSpec);

		if (mode == MeasureSpec.EXACTLY) {
			mWidth = size;
		} else {
			// Unless the parent fixes the width, the wanted width is the text width plus
			// horizontal padding, capped by the parent's limit under AT_MOST.
			int desire = (int) mTextWidth + getPaddingLeft() + getPaddingRight();

			if (mode == MeasureSpec.AT_MOST) {
				mWidth = Math.min(desire, size);
			} else {
				mWidth = desire;
			}
		}

		// 测量高度
		mode = MeasureSpec.getMode(heightMeasureSpec);
		size = MeasureSpec.getSize(heightMeasureSpec);

		if (mode == MeasureSpec.EXACTLY) {
			mHeight = size;
		} else {
			// The wanted height is vertical padding plus a fixed 80 pixels; it does not depend on
			// the text size.
			int desire = getPaddingTop() + getPaddingBottom() + 80;

			if (mode == MeasureSpec.AT_MOST) {
				mHeight = Math.min(desire, size);
			} else {
				mHeight = desire;
			}
		}

		setMeasuredDimension(mWidth, mHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isNoDraw) return;
		//生成一个图层用于绘制
		Bitmap bitmap = AHBitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		// Each frame, including every 30 ms sweep step, gets a newly allocated bitmap the size of
		// the view.
		Canvas paintC = new Canvas(bitmap);
		// Places the baseline so the text block is centered; for a 100 px view and 31 px text
		// height, startY = (100 - 31) / 2 + 31 = 65.5.
		float startY = (getHeight() - mTextHeight) / 2 + mTextHeight;
		paintC.drawText(mText, 0, startY, mPaint);

		// The paint is switched to overlay mode here and restored by initViewAndDatas below;
		// without that restore, the next frame's text would be drawn gray through SRC_IN.
		mPaint.setXfermode(xformode);
		mPaint.setColor(ContextCompat.getColor(getContext(), R.color.aColorGray3));
		RectF rec = new RectF(0, 0, postIndex, getHeight());
		paintC.drawRect(rec, mPaint);
		//绘制上层bitmap
		canvas.drawBitmap(bitmap, getPaddingLeft(), getPaddingTop(), null);

		initViewAndDatas();
		// For text 200 px wide the sweep takes 20 steps of 10 px, about 600 ms, and stops once
		// postIndex reaches 200.
		if (postIndex < mTextWidth) {
			postIndex += 10;
			postInvalidateDelayed(30);
		}
	}

}
