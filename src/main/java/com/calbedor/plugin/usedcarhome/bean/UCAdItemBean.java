/*
 * Serializable list item that may be either a plain entry or an ad. It carries display text, jump
 * data and lists of tracking URLs.
 */
package com.calbedor.plugin.usedcarhome.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class UCAdItemBean implements Serializable {
    public int id;
    public String pvid;
    public String type; // 0：普通item；1：广告
    public String title; // 标题，用于显示
    public String url;
    public int jumptype; // 1：落地页
    public String land; // 落地页地址
    public String imageurl;
    public List<String> pvurls;
    public List<String> links;
    public int viewstyle; // 广告的样式布局
    public int number; // 车源数量
    public String subtitle; // 副标题，用于显示

    public String areaid;

    public List<String> rdrqurls;
    public List<String> rdpvurls;




    public boolean isAd() {
        // Only a type of exactly "1" counts as an ad; null, empty or "0" give false.
        return TextUtils.isEmpty(type) ? false : "1".equals(type);
    }
}
