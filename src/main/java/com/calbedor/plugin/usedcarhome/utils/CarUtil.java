/*
 * Fills the views of a used-car list item from a CarInfoBean. Each static setter takes the target
 * views and the bean, returns early on the null inputs it checks, and sets text, spans, images or
 * visibility. CarHolder looks up the item's child views once by id, and its setData calls the
 * setters in a fixed sequence so one bound holder redraws a whole item; CarViewHolder wraps a
 * CarHolder for RecyclerView use. Subtitle and price text are built as spannable strings. Their
 * colour and size spans are placed by character offsets counted while appending, and price strings
 * pass through subZeroAndDot or formatCarPrice to drop trailing zeros.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;
import com.calbedor.plugin.usedcarhome.view.FlowLayout;

import java.util.List;

/**
 * 二手车视图
 **/
public final class CarUtil {


    public static final String SEPARATOR_SLASH = " / ";

    /**
     * True only for a non-null bean whose fromtype is 52; setBrandName uses it together with
     * isTTPC to pick the badge shown before the car name.
     */
    public static boolean isFXC(CarInfoBean carInfo) {
        return carInfo != null && carInfo.fromtype == 52;
    }

    public static boolean isTTPC(CarInfoBean carInfo) {
        return carInfo != null && carInfo.fromtype == 53;
    }

    /**
     * 车源图片标签
     **/
    public static void setCarImageLabel(Context context, FrameLayout carIconLayout, CarInfoBean carInfo) {
        if (carInfo == null || carIconLayout == null || context == null) {
            return;
        }
        // 视频播放图标
        AHPictureView ivPlay = (AHPictureView) carIconLayout.findViewById(R.id.iv_car_play);
        if (ivPlay != null) {
            // The play icon is shown only when the bean carries a non-empty video url.
            ivPlay.setVisibility(TextUtils.isEmpty(carInfo.videourl) ? View.GONE : View.VISIBLE);
        }

        // 限时惠
        TextView tvXsth = (TextView) carIconLayout.findViewById(R.id.tv_xsth);
        FontUtil.setDINAlternateFont(tvXsth);

        // 左上角图标图片
        AHPictureView ivTopLeft = (AHPictureView) carIconLayout.findViewById(R.id.iv_car_top_left);
        // Both corner views are hidden first so a reused item does not keep the previous car's
        // badge. The activity icon takes precedence, and the save-price text appears only when
        // there is no icon, isoutsite is 10 and saveprice is non-empty.
        if (ivTopLeft != null && tvXsth != null) {
            ivTopLeft.setVisibility(View.GONE);
            tvXsth.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(carInfo.activity_icon)) {
                ivTopLeft.setVisibility(View.VISIBLE);
                UCImageUtils.initImageTopLeftCorners(ivTopLeft, carInfo.activity_icon);

            } else if (carInfo.isoutsite == 10) {
                if (!TextUtils.isEmpty(carInfo.saveprice)) {
                    tvXsth.setVisibility(View.VISIBLE);
                    tvXsth.setText(carInfo.saveprice);
                }
            }
        }
    }

    /**
     * 收藏图标
     **/
    public static void setFollow(ImageView iv, CarInfoBean carInfo) {
        if (carInfo == null || iv == null) {
            return;
        }
        // The follow state comes from the shared car-list model's collection lookup by infoid,
        // which picks the filled or the empty drawable.
        boolean isFollow = PluginUsedCarUtils.getCarListModel().isCollection(carInfo.infoid);
        iv.setImageResource(isFollow ? R.drawable.carlist_btn_follow_o : R.drawable.carlist_btn_follow_b);
    }

    /**
     * 车源图片
     **/
    public static void setCarImage(AHPictureView icon, CarInfoBean carInfo) {
        if (carInfo == null || icon == null) {
            return;
        }
        String imageUrl = carInfo.imageurl;
        // When imageurl holds a comma-separated list, only the first entry is loaded, e.g.
        // "a.jpg,b.jpg" gives "a.jpg". The comma index must be above 1, so a comma at position 0
        // or 1 leaves the string whole.
        if (!TextUtils.isEmpty(imageUrl) && imageUrl.indexOf(",") > 1) {
            imageUrl = imageUrl.split(",")[0];
        }
        UCImageUtils.initCarImageCorners(icon, imageUrl);
    }

    /**
     * 车源品牌
     **/
    public static void setBrandName(TextView tv, final CarInfoBean carInfo) {
        if (carInfo == null) {
            return;
        }
        String carName = carInfo.carname;
        // Ordinary cars show the plain name, with a null name shown as empty text.
        if (!isFXC(carInfo) && !isTTPC(carInfo)) {
            carName = TextUtils.isEmpty(carName) ? "" : carName;
            tv.setText(carName);
        } else {
            int badgeRes = isFXC(carInfo) ? R.drawable.icon_cxlm_tag : R.drawable.carlist_item_ttpc;
            ImageSpan imgSpan = new ImageSpan(tv.getContext(), badgeRes, ImageSpan.ALIGN_BASELINE);
            // The four placeholder characters "icon" are covered by the badge image through an
            // ImageSpan over range 0 to 4, followed by a space and the car name. Fromtype 52 uses
            // one drawable and fromtype 53 the other.
            SpannableString spannableString = new SpannableString("icon " + (carName == null ? "" : carName));
            spannableString.setSpan(imgSpan, 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(spannableString);
        }
    }

    /**
     * 车源副标题
     **/
    public static void setSubTitle(TextView tv, CarInfoBean carInfo, boolean showCity) {
        if (tv == null || carInfo == null) {
            return;
        }
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        // Each segment ends with " / ", and its length of 3 is used to colour the slash in a
        // lighter grey than the value before it.
        int slashLen = SEPARATOR_SLASH.length();

        // 这两类车源始终显示城市
        boolean isShowCity = carInfo.cartype == 50 || carInfo.cartype == 140;
        // The city appears when the caller asks for it or cartype is 50 or 140, but only with a
        // non-empty cname. Names longer than four characters are cut to their first three plus
        // "...".
        if ((showCity || isShowCity) && !TextUtils.isEmpty(carInfo.cname)) {
            String cityName = carInfo.cname;
            if (cityName.length() > 4) {
                cityName = cityName.substring(0, 3) + "...";
            }
            int len = cityName.length();
            SpannableString spanCityName = new SpannableString(cityName + SEPARATOR_SLASH);
            spanCityName.setSpan(getColorSpan(tv.getContext(), R.color.aColorGray3), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanCityName.setSpan(getColorSpan(tv.getContext(), R.color.aColorGray5), len, spanCityName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.append(spanCityName);
        }

        // The mileage segment is always added, and reads "万公里 / " when mileage is empty. For
        // example, "3.50" becomes "3.5万公里 / ", with grey3 over the first 6 characters and grey5
        // over the last 3.
        StringBuilder mileageBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(carInfo.mileage)) {
            mileageBuilder.append(subZeroAndDot(carInfo.mileage));
        }
        mileageBuilder.append("万公里").append(SEPARATOR_SLASH);
        if (mileageBuilder != null) {
            int mileageLen = mileageBuilder.length();
            SpannableString spanMileage = new SpannableString(mileageBuilder);
            spanMileage.setSpan(getColorSpan(tv.getContext(), R.color.aColorGray3), 0, mileageLen - slashLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanMileage.setSpan(getColorSpan(tv.getContext(), R.color.aColorGray5), mileageLen - slashLen, mileageLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spanBuilder.append(spanMileage);
        }

        // An empty first registration year is shown as "未上牌", coloured like the other segments.
        String firstregyear;
        if (TextUtils.isEmpty(carInfo.firstregyear)) {
            firstregyear = "未上牌";
        } else {
            firstregyear = carInfo.firstregyear;
        }
        int firstregyearLen = firstregyear.length();
        SpannableString spanFirstregyear = new SpannableString(firstregyear + SEPARATOR_SLASH);
        spanFirstregyear.setSpan(getColorSpan(tv.getContext(), R.color.aColorGray3), 0, firstregyearLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanFirstregyear.setSpan(getColorSpan(tv.getContext(), R.color.aColorGray5), firstregyearLen, firstregyearLen + slashLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(spanFirstregyear);
        // The dealer level closes the line with no trailing separator; an empty level adds an
        // empty span.
        String dealerLevel;
        if (TextUtils.isEmpty(carInfo.dealer_level)) {
            dealerLevel = "";
        } else {
            dealerLevel = carInfo.dealer_level;
        }

        SpannableString spanType = new SpannableString(dealerLevel);
        spanType.setSpan(getColorSpan(tv.getContext(), R.color.aColorGray3), 0, dealerLevel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.append(spanType);
        tv.setText(spanBuilder);

    }

    /**
     * 车源价格
     **/
    public static void setPrice(TextView tv, CarInfoBean carInfo) {
        if (tv == null || carInfo == null || tv.getContext() == null) {
            return;
        }

        // The bold price font is applied on every call, whichever branch builds the text.
        FontUtil.setPriceBoldFont(tv);
        StringBuilder stringBuilder;
        SpannableStringBuilder builder = null;
        CharSequence seq = null;
        // There are three layouts. An is1111 car shows its price at 16sp. An isoutsite 10 car that
        // fails is1111 gets the "抢购价" prefix and any discount. Every other car uses formatCarPrice
        // at 16sp.
        if (is1111(carInfo)) {
            stringBuilder = new StringBuilder();
            // An empty price becomes "--", which subZeroAndDot leaves as it is because it has no
            // dot; "8.00" gives "8万  ".
            stringBuilder.append(subZeroAndDot(TextUtils.isEmpty(carInfo.price) ? "--" : carInfo.price)).append("万  ");
            int len = stringBuilder.toString().length();
            builder = new SpannableStringBuilder(stringBuilder.toString());
            builder.setSpan(getSizeSpan(16), 0, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            seq = builder;
        } else if (carInfo.isoutsite == 10) {
            stringBuilder = new StringBuilder();
            // "抢购价" is 3 characters, which is why the 16sp price span starts at index 3; "12.50"
            // gives "抢购价12.5万  " with activityPriceLen 10, and an empty price "抢购价--万  ".
            stringBuilder.append("抢购价").append(subZeroAndDot(TextUtils.isEmpty(carInfo.price) ? "--" : carInfo.price)).append("万  ");
            int activityPriceLen = stringBuilder.length();
            int disCountLen = activityPriceLen;
            // A non-empty discount is appended with a trailing space, and disCountLen marks its
            // end. Without a discount, disCountLen equals activityPriceLen, so the first 12sp span
            // covers only the prefix and price.
            if (!TextUtils.isEmpty(carInfo.discount)) {
                stringBuilder.append(carInfo.discount).append(" ");
                disCountLen = stringBuilder.length();
            }
            stringBuilder.append(" ");
            int len = stringBuilder.toString().length();
            builder = new SpannableStringBuilder(stringBuilder.toString());
            // The 12sp span covers the prefix, price and discount, while a 16sp span is also set
            // from index 3 to the end of "万  ". The last 12sp span sizes the closing space.
            builder.setSpan(getSizeSpan(12), 0, disCountLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(getSizeSpan(16), 3, activityPriceLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.setSpan(getSizeSpan(12), disCountLen, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            seq = builder;
        } else {
            // For example, "12.50" gives "12.5万  " and an empty price gives "--万  ".
            String price = CarUtil.formatCarPrice(carInfo.price) + "  ";
            int priceLen = price.length();
            builder = new SpannableStringBuilder(price);
            builder.setSpan(getSizeSpan(16), 0, priceLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            seq = builder;
        }
        if(seq == null){
            seq = "";
        }

        tv.setText(seq);
    }

    /**
     * 车源价格标签
     **/
    public static void setPriceTag(TextView tv, CarInfoBean carInfo) {
        if (tv == null || carInfo == null || tv.getContext() == null) {
            return;
        }
        // The tag is hidden first and shown only for is1111 cars, so a reused view does not keep
        // the previous state; its text is not set here.
        tv.setVisibility(View.GONE);

        if (is1111(carInfo)) {
            tv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * True when isoutsite is 10 and activity_icon passes CommonUtil.notEmpty.
     */
    private static boolean is1111(CarInfoBean carInfo) {
        return carInfo != null && carInfo.isoutsite == 10 && CommonUtil.notEmpty(carInfo.activity_icon);
    }

    /**
     * 车源星级
     **/
    private static final String[] LEVEL_TITLE = {"金牌车源", "银牌车源", "铜牌车源"};
    /**
     * The four level tables are parallel arrays indexed 0 to 2, so an entry added to one must be
     * added to all of them.
     */
    private static final int[] LEVEL_ICON = {R.drawable.carlist_tag_jin, R.drawable.carlist_tag_yin, R.drawable.carlist_tag_tong};
    private static final int[] LEVEL_BG = {R.drawable.bg_carlist_item_tag_gold, R.drawable.bg_carlist_item_tag_silver, R.drawable.bg_carlist_item_tag_copper};
    private static final int[] LEVEL_COLOR = {R.color.car_star_gold, R.color.car_star_silver, R.color.car_star_copper};

    public static void setCarLevelIcon(TextView tvStar, AHPictureView ivStar, CarInfoBean carInfo) {
        if (tvStar == null || ivStar == null || carInfo == null) {
            return;
        }
        // A car_level of 1 to 3 maps to index 0 to 2. Any other value, including 0, falls back to
        // index 2; for example, car_level 5 gives pos 4, which is clamped to 2.
        int pos = carInfo.car_level - 1;
        pos = (pos > 2 || pos < 0) ? 2 : pos;

        tvStar.setText(LEVEL_TITLE[pos]);
        tvStar.setTextColor(ContextCompat.getColor(tvStar.getContext(), LEVEL_COLOR[pos]));
        tvStar.setBackgroundResource(LEVEL_BG[pos]);

        ivStar.setImageDrawable(ContextCompat.getDrawable(ivStar.getContext(), LEVEL_ICON[pos]));
    }


    /**
     * 车源标签
     **/
    public static void setCarIcon(Context context, ViewGroup viewGroup, CarInfoBean carInfo) {
        // Delegates with isloan set to false.
        setCarIcon(context, viewGroup, carInfo, false);
    }

    public static void setCarIcon(Context context, ViewGroup viewGroup, CarInfoBean carInfo, boolean isloan) {
        if (viewGroup == null || context == null) {
            return;
        }

        // Old labels are removed before the tag check, so a car without tags leaves the container
        // empty rather than showing the previous car's labels.
        viewGroup.removeAllViews();
        List<CarInfoBean.TagBean> labels = carInfo.tags;
        if (labels == null || labels.isEmpty()) {
            return;
        }

        // Labels go into one FlowLayout limited to a single line, with 4dp horizontal and no
        // vertical spacing. Each tag inflates view_car_label and is added only if the root view is
        // a TextView.
        FlowLayout flowLayout = new FlowLayout(context);
        float horizontalSpace = ScreenUtils.dpToPx(context, 4.0F);
        flowLayout.setMaxLine(1);
        flowLayout.setAvgSpace(false);
        flowLayout.setItemSpace(horizontalSpace, 0.0F);
        for (CarInfoBean.TagBean label : labels) {
            View view = LayoutInflater.from(context).inflate(R.layout.view_car_label, null);
            if (view != null && view instanceof TextView) {
                TextView tvLabel = (TextView) view;
                tvLabel.setText(label.title);

                flowLayout.addView(view);
            }
        }
        viewGroup.addView(flowLayout);
    }

    /**
     * 格式化车源价格
     **/
    public static String formatCarPrice(String carPrice) {
        // Returns the price in 万, with "--" for empty input. When the part before the last dot has
        // four or more characters, the decimals are dropped, e.g. "1234.56" gives "1234万".
        // Otherwise trailing zeros go, so "12.50" gives "12.5万" and "20.00" gives "20万". A price
        // without a dot, or starting with one, is kept as it is.
        String price = "--";
        if (!TextUtils.isEmpty(carPrice)) {
            price = carPrice;
            if (price.indexOf(".") > 0) {
                if (price.substring(0, price.lastIndexOf(".")).length() >= 4) {
                    price = price.substring(0, price.lastIndexOf("."));
                } else {
                    price = subZeroAndDot(price);
                }
            }
        }
        return price + "万";
    }

    /**
     * 移除字符串中末尾的0和.
     **/
    public static String subZeroAndDot(String s) {
        // Only strings with a dot after the first character change: trailing zeros are stripped,
        // then a trailing dot, so "5.00" becomes "5" while "100" is kept. The argument must not be
        // null.
        if (s.indexOf(".") > 0) {
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

    /**
     * 获取SpannableString颜色Span
     **/
    public static ForegroundColorSpan getColorSpan(Context context, @ColorRes int id) {
        return new ForegroundColorSpan(ContextCompat.getColor(context, id));
    }

    /**
     * 获取SpannableString字体大小Span
     **/
    public static AbsoluteSizeSpan getSizeSpan(int size) {
        // The size is in dip because the second argument is true, so 16 means 16dp scaled by
        // screen density.
        return new AbsoluteSizeSpan(size, true);
    }


    // -------------------------------------------------------------------------------------
    // -------------------------------     ViewHolder      -----------------------------------
    // -------------------------------------------------------------------------------------
    public static class CarViewHolder extends RecyclerView.ViewHolder {
        /**
         * This holder keeps all the item's child views; it is built with the given context or,
         * when that is null, with the item view's own.
         */
        public CarHolder holder;

        public CarViewHolder(View itemView) {
            this(null, itemView);
        }

        public CarViewHolder(Context cxt, View itemView) {
            super(itemView);
            holder = new CarHolder(cxt, itemView);
        }
    }

    /**
     * 车源元素
     **/
    public static class CarHolder {
        public View itemView;
        public Context context;

        public TextView tvBrand;
        public TextView tvSubTitle;
        public TextView tvPrice;
        public TextView tvPriceTag;
        public FrameLayout flLabel;
        public AHPictureView ivIcon;
        public AHPictureView ivStar;

        public TextView tvStar;
        public FrameLayout flIcon;
        public FrameLayout flStar;

        public ImageView ivFollow;

        public CarHolder(View view) {
            this(null, view);
        }

        public CarHolder(Context cxt, View view) {
            init(cxt, view);
        }

        /**
         * Children are looked up by id only when view is non-null. Ids absent from the layout
         * leave their field null, and the setters skip a null view where they check for one.
         */
        public void init(Context cxt, View view) {
            if (view != null) {
                itemView = view;
                // A null cxt falls back to the item view's context, which setCarImageLabel and
                // setCarIcon receive.
                context = cxt == null ? itemView.getContext() : cxt;
                ivIcon = (AHPictureView) itemView.findViewById(R.id.iv_car);
                tvBrand = (TextView) itemView.findViewById(R.id.txt_brand);
                tvSubTitle = (TextView) itemView.findViewById(R.id.txt_subtitle);
                tvPrice = (TextView) itemView.findViewById(R.id.txt_price);
                tvPriceTag = (TextView) itemView.findViewById(R.id.tv_price_tag);
                flLabel = (FrameLayout) itemView.findViewById(R.id.fl_label);
                tvPrice = (TextView) itemView.findViewById(R.id.txt_price);
                tvStar = (TextView) itemView.findViewById(R.id.tv_star_type);
                ivStar = (AHPictureView) itemView.findViewById(R.id.iv_star);
                flIcon = (FrameLayout) itemView.findViewById(R.id.iv_car_layout);
                flStar = (FrameLayout) itemView.findViewById(R.id.fl_star);
                ivFollow = (ImageView) itemView.findViewById(R.id.iv_follow);
            }
        }

        /**
         * 设置车源数据
         **/
        public void setData(CarInfoBean bean, boolean showCity, boolean showFollow) {
            // Each setter resets its own views, so calling setData on a reused holder redraws each
            // part from the new bean. The follow icon is bound only when showFollow is true and is
            // hidden otherwise.
            setCarImage(ivIcon, bean);
            setCarImageLabel(context, flIcon, bean);
            setBrandName(tvBrand, bean);
            setSubTitle(tvSubTitle, bean, showCity);
            setPrice(tvPrice, bean);
            setPriceTag(tvPriceTag, bean);
            setCarLevelIcon(tvStar, ivStar, bean);
            setCarIcon(context, flLabel, bean);
            if (ivFollow != null) {
                if (showFollow) {
                    ivFollow.setVisibility(View.VISIBLE);
                    setFollow(ivFollow, bean);
                } else {
                    ivFollow.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 获取车源item
     **/
    public static View getCarItem(Context context, ViewGroup viewGroup) {
        // Inflates carlist_item with the parent for layout params but does not attach it, as
        // RecyclerView expects.
        return LayoutInflater.from(context).inflate(R.layout.carlist_item, viewGroup, false);
    }


}
