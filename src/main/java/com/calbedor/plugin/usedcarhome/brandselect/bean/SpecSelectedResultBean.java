/*
 * Serializable result of a spec choice: the chosen specs plus an all-selected flag.
 */
package com.calbedor.plugin.usedcarhome.brandselect.bean;

import java.io.Serializable;
import java.util.List;

public class SpecSelectedResultBean implements Serializable
{
    public List<SpecBean> specBeans;
    public boolean isAllSelected;
}
