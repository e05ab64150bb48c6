/*
 * Serializable recommendation holding a keyword, an event type number and a URL.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;

public class RecommendSeriesBean implements Serializable {

    public String keyword;
    public int eventtype;
    public String url;

}
