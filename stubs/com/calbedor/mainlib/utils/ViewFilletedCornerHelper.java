// Stand-in for the host app's mainlib class ViewFilletedCornerHelper: clips a view's canvas to a rounded rectangle of its size.
package com.calbedor.mainlib.utils;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

/** Called from a view's onDraw: the clip stays on the canvas for the children drawn after it. */
public class ViewFilletedCornerHelper {

    private float mRadius;
    private int mWidth;
    private int mHeight;
    private final Path mPath = new Path();

    public ViewFilletedCornerHelper() {
    }

    public void setCornerRadius(float radius) {
        mRadius = radius;
        rebuild();
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        mWidth = w;
        mHeight = h;
        rebuild();
    }

    private void rebuild() {
        mPath.reset();
        if (mWidth > 0 && mHeight > 0) {
            mPath.addRoundRect(new RectF(0, 0, mWidth, mHeight), mRadius, mRadius, Path.Direction.CW);
        }
    }

    public void onDraw(Canvas canvas) {
        if (canvas != null && mRadius > 0 && mWidth > 0 && mHeight > 0) {
            canvas.clipPath(mPath);
        }
    }
}
