// Stand-in for the host app's image library class AHRoundingParams: holds the four corner radii (px) of a picture.
package com.calbedor.commonlib.view.imageview;

public class AHRoundingParams {

    private final float[] radii = new float[4];

    public static AHRoundingParams fromCornersRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        AHRoundingParams p = new AHRoundingParams();
        p.radii[0] = topLeft;
        p.radii[1] = topRight;
        p.radii[2] = bottomRight;
        p.radii[3] = bottomLeft;
        return p;
    }

    /** Radii as Path.addRoundRect wants them: x,y pairs for top-left, top-right, bottom-right, bottom-left. */
    public float[] getCornersRadii() {
        return new float[]{radii[0], radii[0], radii[1], radii[1], radii[2], radii[2], radii[3], radii[3]};
    }

    public boolean hasRounding() {
        return radii[0] > 0 || radii[1] > 0 || radii[2] > 0 || radii[3] > 0;
    }
}
