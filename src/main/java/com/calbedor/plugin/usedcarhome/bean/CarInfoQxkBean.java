/*
 * Serializable position plus listings of QxkBean, a car listing subtype with two extra price
 * strings.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;
import java.util.List;

public class CarInfoQxkBean implements Serializable {
	public int position;
	public List<QxkBean> list;

	public static class QxkBean extends CarInfoBean {

		public QxkBean(int type) {
			super(type);
		}

		public String firstpayment; // 首付金额
		public String dynamicprice; // 车辆最新价格
	}
}
