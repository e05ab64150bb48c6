/*
 * Serializable holder of a position and a list of car listings.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;
import java.util.List;

// 全国购实体类
public class CarInfoQggBean implements Serializable {
	public int position;
	public List<CarInfoBean> list;
}
