/*
 * Serializable brand record: an id and name set by the constructor, plus an icon and hot or
 * selected flags that callers set afterwards.
 */
package com.calbedor.plugin.usedcarhome.brandselect.bean;

import java.io.Serializable;

public class BrandBean implements Serializable
{
    public int bid;
    public String name;
    public String icon;
    public boolean isHotBrand;
    public boolean isSelected;

    public BrandBean(int bid, String name)
    {
        this.bid = bid;
        this.name = name;
    }
}
