/*
 * Plain serializable holder for one tab: its id, name, count, selection flag and the CarInfoZbBean
 * entries listed under it.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;
import java.util.List;

public class AroundCarTabBean implements Serializable {

    public int tabid;
    public String tabname;
    public int count;
    public List<CarInfoZbBean> list;


    public int isselect;

}
