/*
 * Extends the car listing with ad fields and turns itself into the ad SDK's item bean.
 * getAdvertItemBean round-trips this object through UCJsonParse JSON, so fields whose names match
 * land in an AdvertItemBean. It then attaches display data that getAdvertUIBean builds from
 * carname, imageurl and pubtime. isHaved reads the same ishavead flag that decides whether that
 * display data exists.
 */
package com.calbedor.plugin.usedcarhome.bean;

import android.text.TextUtils;

import com.calbedor.advertsdk.common.bean.AdvertAddInfoBean;
import com.calbedor.advertsdk.common.bean.AdvertCommonPartBean;
import com.calbedor.advertsdk.common.bean.AdvertItemBean;
import com.calbedor.advertsdk.common.bean.AdvertUIBean;
import com.calbedor.plugin.usedcarhome.utils.UCJsonParse;

import java.util.List;

public class CarInfoCpcBean extends CarInfoBean {

    public CarInfoCpcBean(int type) {
        super(type);
    }


    public String pvid;
    public List<String> pvurls;

    public int jumptype; // 0和1：直播，其他：都是落地页
    public String land;
    public List<String> links; // 点击广告链接（曝光内容和链接）
    public String ishavead;

    public int posindex;

    public List<String> videopvurls; // 视频曝光
    public List<String> rdrqurls; // 视频请求
    public List<String> rdpvurls; // 视频播放
    public int viewstyle = -1; // 广告样式:1：大卡片广告；2：小卡片广告；3：文字链

    public String areaid;
    public String pubtime;
    public int iconflag;

    public AdvertItemBean getAdvertItemBean() {
        // Only keys present in both classes carry over; if parsing returns null, the addata step
        // is skipped and null is returned.
        AdvertItemBean item = UCJsonParse.fromJson(UCJsonParse.toJson(this), AdvertItemBean.class);
        if (item != null) {
            item.addata = getAdvertUIBean();
        }
        return item;
    }


    private AdvertUIBean getAdvertUIBean() {

        AdvertUIBean advertUIBean = new AdvertUIBean();
        // An ishavead of "0" yields null display data; any other value, including null, builds it.
        if ("0".equals(ishavead)) {
            advertUIBean = null;
        } else {

            // 标题
            if (!TextUtils.isEmpty(carname)) {
                AdvertCommonPartBean title = new AdvertCommonPartBean();
                title.src = carname;
                advertUIBean.title = title;
            }
            // 图
            if (!TextUtils.isEmpty(imageurl)) {
                AdvertCommonPartBean img = new AdvertCommonPartBean();
                img.src = imageurl;
                advertUIBean.img = img;
            }

            // 信息
            AdvertAddInfoBean info = new AdvertAddInfoBean();
            info.pubtime = this.pubtime;
            advertUIBean.info = info;

        }
        return advertUIBean;
    }


    public boolean isHaved() {
        // True only for the exact string "1"; null gives false.
        return "1".equals(ishavead);
    }

}
