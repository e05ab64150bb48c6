// Stand-in for the host app's advert SDK bean AdvertCommonPartBean: one text/image part of an ad.
package com.calbedor.advertsdk.common.bean;

public class AdvertCommonPartBean {

    public String src;
    public String land;
}
