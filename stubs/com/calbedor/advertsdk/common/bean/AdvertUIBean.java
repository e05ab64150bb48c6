// Stand-in for the host app's advert SDK bean AdvertUIBean: what an ad shows.
package com.calbedor.advertsdk.common.bean;

public class AdvertUIBean {

    public AdvertCommonPartBean title;
    public AdvertCommonPartBean subtitle;
    public AdvertCommonPartBean img;
    public AdvertAddInfoBean info;
}
