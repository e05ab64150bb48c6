/*
 * Serializable ranking tab built from a type id and a name; the selected position starts at 0
 * until set.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;

public class LeaderBoardTabBean implements Serializable {
    public int pos;//选中位置
    public int toptype;
    public String toptypename;//名称

    public LeaderBoardTabBean(int toptype, String toptypename) {
        this.toptype = toptype;
        this.toptypename = toptypename;
    }
}
