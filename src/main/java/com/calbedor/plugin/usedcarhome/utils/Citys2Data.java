/*
 * A fixed lookup from area id to pinyin. It is filled once by the static initializer when the
 * class loads, and afterwards only getCityPy reads it. Because put is private and is called only
 * from that block, the table cannot change at run time.
 */
package com.calbedor.plugin.usedcarhome.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Pinyin of the main cities and of every province, by area id, for the city part of web links
 * (CityUtil.getCityNamePy). Ids not in the table give null, so the caller falls back to the
 * province and then to "beijing".
 */
public final class Citys2Data {

    /**
     * Keys are six-digit area ids held as strings, and values are lower-case pinyin with no spaces
     * or tone marks.
     */
    private static final Map<String, String> CITY_PY = new HashMap<>();

    static {
        // Provinces, municipalities and autonomous regions.
        put("110000", "beijing");
        put("120000", "tianjin");
        put("130000", "hebei");
        put("140000", "shanxi");
        put("150000", "neimenggu");
        put("210000", "liaoning");
        put("220000", "jilin");
        put("230000", "heilongjiang");
        put("310000", "shanghai");
        put("320000", "jiangsu");
        put("330000", "zhejiang");
        put("340000", "anhui");
        put("350000", "fujian");
        put("360000", "jiangxi");
        put("370000", "shandong");
        put("410000", "henan");
        put("420000", "hubei");
        put("430000", "hunan");
        put("440000", "guangdong");
        put("450000", "guangxi");
        put("460000", "hainan");
        put("500000", "chongqing");
        put("510000", "sichuan");
        put("520000", "guizhou");
        put("530000", "yunnan");
        put("540000", "xizang");
        put("610000", "shaanxi");
        put("620000", "gansu");
        put("630000", "qinghai");
        put("640000", "ningxia");
        put("650000", "xinjiang");

        // Main cities.
        put("110100", "beijing");
        // Together with the province block, each municipality resolves from two ids; for example,
        // "310000" and "310100" both give "shanghai".
        put("120100", "tianjin");
        put("310100", "shanghai");
        put("500100", "chongqing");
        put("130100", "shijiazhuang");
        put("140100", "taiyuan");
        put("150100", "huhehaote");
        put("210100", "shenyang");
        put("210200", "dalian");
        put("220100", "changchun");
        put("230100", "haerbin");
        put("320100", "nanjing");
        put("320200", "wuxi");
        put("320500", "suzhou");
        put("330100", "hangzhou");
        put("330200", "ningbo");
        put("340100", "hefei");
        put("350100", "fuzhou");
        put("350200", "xiamen");
        put("360100", "nanchang");
        put("370100", "jinan");
        put("370200", "qingdao");
        put("410100", "zhengzhou");
        put("420100", "wuhan");
        put("430100", "changsha");
        put("440100", "guangzhou");
        put("440300", "shenzhen");
        put("441900", "dongguan");
        put("450100", "nanning");
        put("460100", "haikou");
        put("510100", "chengdu");
        put("520100", "guiyang");
        put("530100", "kunming");
        put("610100", "xian");
        put("620100", "lanzhou");
        put("630100", "xining");
        put("640100", "yinchuan");
        put("650100", "wulumuqi");
    }

    /**
     * A second put with an id already in the map would silently replace the earlier pinyin, so ids
     * must stay unique across both blocks.
     */
    private static void put(String id, String py) {
        CITY_PY.put(id, py);
    }

    /**
     * The pinyin for a city or province id, e.g. "110100" gives "beijing"; null when unknown.
     */
    public static String getCityPy(String id) {
        // The id is trimmed, so " 110100 " still gives "beijing". Matching is on the exact string,
        // so a district id of a listed city, or "110100.0", gives null. A null id returns null
        // without touching the map.
        return id == null ? null : CITY_PY.get(id.trim());
    }
}
