// Stand-in for the host app's advert SDK bean AdvertResultBean: a list of ads.
package com.calbedor.advertsdk.common.bean;

import java.util.List;

public class AdvertResultBean {

    public List<AdvertItemBean> list;
}
