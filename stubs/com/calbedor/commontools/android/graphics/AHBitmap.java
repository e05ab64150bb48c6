// Stand-in for the host app's commontools class AHBitmap: a mutable bitmap (at least 1x1).
package com.calbedor.commontools.android.graphics;

import android.graphics.Bitmap;

public class AHBitmap {

    public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(Math.max(1, width), Math.max(1, height),
                config == null ? Bitmap.Config.ARGB_8888 : config);
    }
}
