/*
 * Converts the plugin's ad items into the ad SDK's beans. toAdvertResultBean maps each item in
 * order through toAdvertItemBean, which copies the tracking and landing fields and builds display
 * data through toAdvertUIBean. Text parts are attached only when non-empty, and an empty info bean
 * is always attached.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.text.TextUtils;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertResultBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.plugin.usedcarhome.bean.UCAdItemBean;

import java.util.ArrayList;
import java.util.List;

public final class AdUtil {
    /**
     * adList must not be null, as the loop would throw; a null element yields an empty
     * AdvertItemBean.
     */
    public static AdvertResultBean toAdvertResultBean(List<UCAdItemBean> adList) {
        AdvertResultBean advertResultBean = new AdvertResultBean();
        List<AdvertItemBean> list = new ArrayList<>();
        for (UCAdItemBean adItem : adList) {
            list.add(toAdvertItemBean(adItem));
        }

        advertResultBean.list = list;
        return advertResultBean;
    }

    public static AdvertItemBean toAdvertItemBean(UCAdItemBean bean) {
        AdvertItemBean advertItemBean = new AdvertItemBean();
        // A null bean gives an item with default fields and no addata.
        if (bean != null) {
            advertItemBean.pvid = bean.pvid;

            advertItemBean.viewstyle = bean.viewstyle;

            advertItemBean.areaid = String.valueOf(bean.areaid);

            advertItemBean.land = bean.land;

            advertItemBean.jumptype = bean.jumptype;

            // The tracking URL fields are assigned by reference, so both beans share them.
            advertItemBean.rdpvurls = bean.rdpvurls;

            advertItemBean.rdrqurls = bean.rdrqurls;

            advertItemBean.pvurls = bean.pvurls;

            advertItemBean.links = bean.links;

            advertItemBean.addata = toAdvertUIBean(bean);
        }
        return advertItemBean;
    }

    /**
     * bean must be non-null; the only caller checks this first.
     */
    private static AdvertUIBean toAdvertUIBean(UCAdItemBean bean) {
        AdvertUIBean advertUIBean = new AdvertUIBean();

        // TextUtils.isEmpty covers both null and "", and either one leaves the title part unset.
        if (!TextUtils.isEmpty(bean.title)) {
            AdvertCommonPartBean titleBean = new AdvertCommonPartBean();
            titleBean.src = bean.title;
            advertUIBean.title = titleBean;
        }

        if (!TextUtils.isEmpty(bean.subtitle)) {
            AdvertCommonPartBean subtitleBean = new AdvertCommonPartBean();
            subtitleBean.src = bean.subtitle;
            advertUIBean.subtitle = subtitleBean;
        }

        if (!TextUtils.isEmpty(bean.imageurl)) {
            AdvertCommonPartBean imgBean = new AdvertCommonPartBean();
            imgBean.src = bean.imageurl;
            // The image's land comes from url rather than land, which feeds the item's own land.
            imgBean.land = bean.url;
            advertUIBean.img = imgBean;
        }

        AdvertAddInfoBean advertAddInfoBean = new AdvertAddInfoBean();
        advertUIBean.info = advertAddInfoBean;

        return advertUIBean;
    }
}
