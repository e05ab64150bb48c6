// Stand-in for the host app's image library class AHDisplayOptions: plain holder of scale type, placeholder/failure image ids and rounding.
package com.calbedor.commonlib.view.imageview;

import android.content.res.Resources;
import android.widget.ImageView;

public class AHDisplayOptions {

    private ImageView.ScaleType scaleType;
    private int placeholderImage;
    private int failureImage;
    private AHRoundingParams roundingParams;

    public static AHDisplayOptions newInstance(Resources resources, ImageView.ScaleType scaleType) {
        AHDisplayOptions o = new AHDisplayOptions();
        o.scaleType = scaleType;
        return o;
    }

    public void setPlaceholderImage(int drawableRes) {
        placeholderImage = drawableRes;
    }

    public void setFailureImage(int drawableRes) {
        failureImage = drawableRes;
    }

    public void setRoundingParams(AHRoundingParams params) {
        roundingParams = params;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public int getPlaceholderImage() {
        return placeholderImage;
    }

    public int getFailureImage() {
        return failureImage;
    }

    public AHRoundingParams getRoundingParams() {
        return roundingParams;
    }
}
