package com.calbedor.plugin.usedcarhome.morefilter;

/**
 * 筛选条件key
 */
public interface FilterKey {

    /*****************************自定义筛选条件 key ***********************************/
    String KEY_BRAND = "brand";
    /**
     * Brand, series and spec ids form a hierarchy in FilterBuilder: clearing a brand clears series
     * and spec, and clearing a series clears spec.
     */
    String KEY_SPECID = "specid";
    String KEY_SERIESID = "seriesid";

    /*****************************固有筛选条件 key ***********************************/
    String KEY_BRANDID = "brandid";
    String KEY_AGERANGE = "agerange";
    String KEY_PRICE = "price";
    String KEY_MILEAGE = "mileage";
    String KEY_DEALERID = "dealerid";//店铺id

    /*****************************特殊属性 key ***********************************/
    String KEY_SERVICE = "service";// 服务属性
    /**
     * service_list values are merged into service by getDealWithSelMap before a request.
     */
    String KEY_SERVICE_LIST = "service_list";// 服务属性_列表
    /**
     * Service values are matched as single comma-separated tokens in the service_list value.
     */
    String VAL_SERVICE_SHOP = "306";// 服务属性购物
    String VAL_SERVICE_FQG = "12";// 服务属性
    String VAL_SERVICE_CXLM = "11";// 服务属性
    String VAL_SERVICE_QGG = "23";// 服务属性
    String KEY_SORT = "sort";// 排序
    String KEY_KEYWORDS = "keywords";//关键字

    /*****************************其他筛选条件 key ***********************************/
    String KEY_CID = "cid";// cid
    String KEY_PID = "pid";// pid
    String KEY_CLASSID = "classid";// 车型
    String KEY_COLOR = "color";// 颜色
}
