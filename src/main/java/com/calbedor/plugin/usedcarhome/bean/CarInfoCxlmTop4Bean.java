/*
 * Car listing subtype that adds no fields and only forwards its view type.
 */
package com.calbedor.plugin.usedcarhome.bean;

/**
 * 优质车源-热门车型 4辆车及更多按钮
 */
public class CarInfoCxlmTop4Bean extends CarInfoBean{

    public CarInfoCxlmTop4Bean(int type) {
        super(type);
    }

}
