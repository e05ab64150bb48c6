/*
 * Adds config key-value entries and a search title on top of the inherited city id list.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.util.List;

public class OnLineConfigResultBean extends CitiesAggrBean {

    public List<OnLineConfigBean> onlines;
    public SearchTitleBean searchtitle;
}
