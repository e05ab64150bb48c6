/*
 * Serializable spec record with an id, a name, a selection flag and an isAll flag.
 */
package com.calbedor.plugin.usedcarhome.brandselect.bean;

import java.io.Serializable;

public class SpecBean implements Serializable
{
    public int sid;
    public String name;
    public boolean isSelected;
    public boolean isAll;
}
