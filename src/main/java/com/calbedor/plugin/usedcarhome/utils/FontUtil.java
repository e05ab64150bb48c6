/*
 * Applies the shared alternate bold typeface from FontsUtil to a TextView; a null view or a null
 * typeface leaves the view unchanged, and setPriceBoldFont just forwards to setDINAlternateFont.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.graphics.Typeface;
import android.widget.TextView;

import com.calbedor.mainlib.common.util.FontsUtil;

public class FontUtil {

    public static void setPriceBoldFont(TextView tvPrice) {
        setDINAlternateFont(tvPrice);
    }

    public static void setDINAlternateFont(TextView tv) {
        if (null == tv) {
            return;
        }
        Typeface face = FontsUtil.getAlternateBoldFont();
        if (null != face) {
            tv.setTypeface(face);
        }
    }
}
