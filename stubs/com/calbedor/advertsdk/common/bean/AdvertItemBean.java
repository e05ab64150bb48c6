// Stand-in for the host app's advert SDK bean AdvertItemBean: one ad (public fields; also filled by Gson from CarInfoCpcBean).
package com.calbedor.advertsdk.common.bean;

import java.util.List;

public class AdvertItemBean {

    public String pvid;
    public int viewstyle;
    public String areaid;
    public String land;
    public int jumptype;
    public List<String> rdpvurls;
    public List<String> rdrqurls;
    public List<String> pvurls;
    public List<String> links;
    public AdvertUIBean addata;
}
