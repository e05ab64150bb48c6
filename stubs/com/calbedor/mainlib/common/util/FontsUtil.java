// Stand-in for the host app's mainlib class FontsUtil: the bold number font (the platform's bold sans-serif here).
package com.calbedor.mainlib.common.util;

import android.graphics.Typeface;

public class FontsUtil {

    public static Typeface getAlternateBoldFont() {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }
}
