/*
 * Holds a position number and a list of car listings; unlike most beans here it is not
 * Serializable.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.util.List;

public class CarInfoCxlmBean {
    public int position;
    public List<CarInfoBean> list;
}
