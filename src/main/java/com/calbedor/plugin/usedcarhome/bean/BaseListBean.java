/*
 * Generic serializable page of list data: paging counters, a query id, two link strings and the
 * current page's items of the caller's type T.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 用于获取 列表数据
 * */
public class BaseListBean<T> implements Serializable{
    public String queryid;
    public int pageindex;
    public int pagesize;
    public int pagecount;
    public int totalcount;
    public int rowcount;
    public String topiclink;
    public String morelink;

    public ArrayList<T> list;
}
