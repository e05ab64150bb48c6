/*
 * Serializable record of a brand and series: ids, names and pinyin spellings, using camel-case
 * names unlike most beans here.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;

public class SeriesHistoryBean implements Serializable{
    public int brandId;      //品牌id
    public int seriesId;         //车系id
    public String brandName; //品牌名称
    public String seriesName;  //车系名称
    public String brandpinyin; //品牌拼音
    public String seriespinyin; //车系拼音
}
