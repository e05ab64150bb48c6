/*
 * Loads remote images into AHPictureView with a local placeholder and failure drawable, and
 * optionally rounded corners. The short helpers all pass their work to one of the two full
 * overloads. Each full overload builds a fresh AHDisplayOptions, applies it to the view, and only
 * then sets the URL. zoomImageByWidth is a separate size calculation that touches no view.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.content.Context;
import android.support.annotation.DimenRes;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.calbedor.commonlib.view.imageview.AHDisplayOptions;
import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.imageview.AHRoundingParams;
import com.calbedor.plugin.usedcarhome.R;

/**
 * @Description 二手车在线图片加载统一入口
 */

public class UCImageUtils
{
    // 默认车型图
    public static int getDefaultCar()
    {
        return R.drawable.default_car;
    }

    /**
     * 初始化AHPictureView
     * @param sdImage 图片View
     * @param imgUrl 图片链接
     */
    public static void initAHPictureView(AHPictureView sdImage, String imgUrl)
    {
        if (sdImage == null)
        {
            return;
        }
        // The null check repeats the one in the three-argument overload; this path only adds the
        // default car drawable.
        initAHPictureView(sdImage, imgUrl, getDefaultCar());
    }

    /**
     * 初始化AHPictureView
     * @param sdImage 图片View
     * @param imgUrl 图片链接
     * @param defImgId 默认显示的本地图片ID
     */
    public static void initAHPictureView(AHPictureView sdImage, String imgUrl, @DrawableRes int defImgId)
    {
        if (sdImage != null)
        {
            // 默认图片及失败图片
            if (defImgId != 0)
            {
                // The options are built from the view's current scale type, so replacing them
                // keeps how the image is scaled. When defImgId is 0 this block is skipped and the
                // view keeps whatever options it already had.
                ImageView.ScaleType scaleType = sdImage.getScaleType();
                AHDisplayOptions options = AHDisplayOptions.newInstance(sdImage.getResources(), scaleType);
                options.setPlaceholderImage(defImgId);
                options.setFailureImage(defImgId);
                sdImage.setDisplayOptions(options);

            }

            // 图片地址
            sdImage.setPictureUrl(imgUrl);
        }
    }

    /**
     * 根据宽度缩放图片尺寸
     */
    public static int[] zoomImageByWidth(Context context, int dstWidth, int width, int height)
    {
        int[] wh = new int[2];
        if (context == null)
        {
            // A null context returns {0, 0} rather than the source size.
            return wh;
        }

        wh[0] = width;
        wh[1] = height;

        // A zero width or height returns the source size unchanged, which also avoids dividing by
        // zero below.
        if (width == 0 || height == 0)
        {
            return wh;
        }
        wh[0] = dstWidth;
        // The height keeps the source aspect ratio. The product is taken before dividing, so only
        // the final result is truncated: dstWidth 300 with a 600x400 source gives 300 * 400 / 600
        // = 200.
        wh[1] = dstWidth * height / width;
        return wh;
    }

    /**
     * 一般图片缩放
     **/
    public static void initImage(AHPictureView sdImage, String imgUrl)
    {
        // All four corner ids are 0, so the radii are zero, but the image still goes through the
        // FIT_XY options built by the full overload.
        initImageCorners(sdImage, imgUrl, getDefaultCar(), 0, 0, 0, 0);
    }

    /**
     * 默认车图4个圆角(4dp)
     **/
    public static void initCarImageCorners(AHPictureView sdImage, String imgUrl)
    {
        initImageCorners(sdImage, imgUrl, getDefaultCar());
    }

    /**
     * 默认4个圆角(4dp)
     **/
    public static void initImageCorners(AHPictureView sdImage, String imgUrl, @DrawableRes int defImgId)
    {
        initImageCorners(sdImage, imgUrl, defImgId, R.dimen.dp_4, R.dimen.dp_4, R.dimen.dp_4, R.dimen.dp_4);
    }

    /**
     * 默认左上圆角(4dp)
     **/
    public static void initImageTopLeftCorners(AHPictureView sdImage, String imgUrl)
    {
        // A defImgId of 0 means no placeholder or failure drawable is set. Because the full
        // overload always replaces the view's options, any placeholder set earlier is dropped.
        initImageCorners(sdImage, imgUrl, 0, R.dimen.dp_4, 0, 0, 0);
    }

    /**
     * 自定义圆角
     **/
    public static void initImageCorners(AHPictureView sdImage, String imgUrl, @DrawableRes int defImgId, @DimenRes int topLeftCornerId,
                                         @DimenRes int topRightCornerId, @DimenRes int bottomRightCornerId, @DimenRes int bottomLeftCornerId)
    {
        if (sdImage == null)
        {
            return;
        }

        // A resource id of 0 means a square corner. Any other id is read as a dimension and
        // truncated to whole pixels by getDimensionPixelOffset.
        float topLeftCorner = topLeftCornerId == 0? 0 : sdImage.getContext().getResources().getDimensionPixelOffset(topLeftCornerId);
        float topRightCorner = topRightCornerId == 0? 0 : sdImage.getContext().getResources().getDimensionPixelOffset(topRightCornerId);
        float bottomRightCorner = bottomRightCornerId == 0? 0 : sdImage.getContext().getResources().getDimensionPixelOffset(bottomRightCornerId);
        float bottomLeftCorner = bottomLeftCornerId == 0? 0 : sdImage.getContext().getResources().getDimensionPixelOffset(bottomLeftCornerId);

        // 默认图片及失败图片
        ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_XY;
        // The scale type is forced to FIT_XY whatever the view's own scale type is, unlike the
        // three-argument initAHPictureView.
        AHDisplayOptions options = AHDisplayOptions.newInstance(sdImage.getResources(), scaleType);
        if (defImgId != 0)
        {
            options.setPlaceholderImage(defImgId);
            options.setFailureImage(defImgId);
        }

        // 四个圆角
        AHRoundingParams roundP = AHRoundingParams.fromCornersRadii(topLeftCorner, topRightCorner, bottomRightCorner, bottomLeftCorner);
        options.setRoundingParams(roundP);
        // The new options replace the view's existing ones completely, including the rounding,
        // before the URL is set.
        sdImage.setDisplayOptions(options);

        // 图片地址
        sdImage.setPictureUrl(imgUrl);
    }
}
