/*
 * A plain serializable holder for one filter choice: the label shown to the user, the request
 * parameter key, and the value sent for that key.
 */
package com.calbedor.plugin.usedcarhome.morefilter.bean;

import java.io.Serializable;

public class FilterBean implements Serializable {
    public String title; //显示的label名称
    public String key; //搜索点击传递给后台的参数
    public String value; //键传递给后台的参数

    public FilterBean(){}

    public FilterBean(String title, String key, String val){
        this.title = title;
        this.key = key;
        value = val;
    }
}
