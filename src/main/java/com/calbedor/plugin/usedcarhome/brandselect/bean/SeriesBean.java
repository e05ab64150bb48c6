/*
 * Serializable series record whose id and name are set by the constructor; the price range, icon,
 * py text and selection flag are filled in afterwards.
 */
package com.calbedor.plugin.usedcarhome.brandselect.bean;

import java.io.Serializable;

public class SeriesBean implements Serializable
{
    public int sid;
    public String sname;
    public String pricerange;
    public String icon;
    public String py;
    public boolean isSelected;

    public SeriesBean(int sid, String sname)
    {
        this.sid = sid;
        this.sname = sname;
    }
}
