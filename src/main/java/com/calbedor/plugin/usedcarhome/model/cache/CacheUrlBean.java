/*
 * Cache rule for one URL prefix: lifetime in minutes plus the local moment the rule was created.
 */
package com.calbedor.plugin.usedcarhome.model.cache;

import java.util.Date;

public class CacheUrlBean {
    /**
     * 需要缓存的URL
     */
    public String url;
    /**
     * 缓存时间 单位（分钟）
     * 大于0，有缓存
     * 小于等于0，不缓存
     */
    public long time;
    /**
     * 保存本地时间（由客户端初始化）
     */
    public long createTime = new Date().getTime();
}
