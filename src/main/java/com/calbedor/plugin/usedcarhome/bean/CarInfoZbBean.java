/*
 * Car listing subtype with no extra fields; AroundCarTabBean holds its lists in this type.
 */
package com.calbedor.plugin.usedcarhome.bean;

public class CarInfoZbBean extends CarInfoBean{
    public CarInfoZbBean(int type) {
        super(type);
    }

}
