// Stand-in for the host app's advert SDK bean AdvertAddInfoBean: extra ad info.
package com.calbedor.advertsdk.common.bean;

public class AdvertAddInfoBean {

    public String pubtime;
}
