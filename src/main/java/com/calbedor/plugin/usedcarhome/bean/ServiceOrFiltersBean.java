/*
 * Extends FilterBean with a query id, view type number, icon, tag, subtitle and a selection flag
 * that starts false.
 */
package com.calbedor.plugin.usedcarhome.bean;

import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterBean;

public class ServiceOrFiltersBean extends FilterBean {
    public String queryid;
    public int viewtype;
    public String icon;
    public String tag;
    public String subtitle;


    public boolean isSelected; // 是否被选中（自行扩展用）
}
