/*
 * Serializable result of one car list page: paging numbers and query id, plain and ad listings,
 * grouped and recommended cars, dealer entries, and service and filter options. Fields left unset
 * stay null.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;
import java.util.List;

public class CarInfoListBean implements Serializable {

	public String queryid;
	public int    pageindex;
	public int    pagesize;
	public int    pagecount;
	public int    totalcount;

	public List<CarInfoBean>          carlist;
	public List<CarInfoCpcBean>       cpclist;
	public CarInfoCxlmBean            lianmengcars; // 优质车源-热门车型
	public List<CarInfoCxlmTop4Bean>  lianmengcars_top; // 前4辆车
	public CarInfoQggBean             quanguogou; // 全国购
	public List<CarInfoBean>          recommendlist;
	public List<CarListShopBean>      dealersinfo;
	public List<ServiceOrFiltersBean> service;
	public List<ServiceOrFiltersBean> filters;
}
