/*
 * Resolves the user's current city for the used-car pages and turns it into names, ids, pinyin and
 * url parameters. getCityEntity is the common source. It prefers the city chosen in
 * LocationHelper, then the located city from AHLocationCache, then Beijing defaults, and in the
 * last two cases passes the id to LocationHelper through saveCityEntity. Each other method builds
 * on a fresh getCityEntity call, so every call reads the location state again.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.location.util.AHLocationCache;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.common.location.LocationHelper;

import java.util.List;

public class CityUtil {

    public static final String DEFAULT_CITY_BJ = "北京";

    /**
     * 保存城市
     */
    public static void saveCityEntity(Context context, CityEntity newEntity) {
        if (newEntity != null) {
            // For an all_city entry, the province name is copied from its display name before the
            // id is handed to LocationHelper.updateCity.
            if ("all_city".equals(newEntity.getType())) {
                newEntity.setProvinceName(newEntity.getNameShow());
            }

            LocationHelper.getInstance().updateCity(newEntity.getId());
        }
    }

    /**
     * 获取城市entity
     */
    public static CityEntity getCityEntity(Context context) {
        // A new entity is built on each call, with ids held as strings.
        CityEntity cityEntity = new CityEntity();
        if (!TextUtils.isEmpty(LocationHelper.getInstance().getChoseCityName())) {  //优先使用已选择的城市
            cityEntity.setType("normal");
            cityEntity.setId(LocationHelper.getInstance().getChoseCityId());
            cityEntity.setName(LocationHelper.getInstance().getChoseCityName());
            cityEntity.setProvinceId(LocationHelper.getInstance().getChoseProvinceId());
            cityEntity.setProvinceName(LocationHelper.getInstance().getChoseProvinceName());
        } else {
            if (!TextUtils.isEmpty(AHLocationCache.getInstance().getCurrentCityName())) {
                cityEntity.setType("normal");
                cityEntity.setId(AHLocationCache.getInstance().getCurrentCityId());
                cityEntity.setName(AHLocationCache.getInstance().getCurrentCityName());
                cityEntity.setProvinceId(AHLocationCache.getInstance().getCurrentProvinceId());
                cityEntity.setProvinceName(AHLocationCache.getInstance().getCurrentProvinceName());
                saveCityEntity(context, cityEntity);
            } else {
                cityEntity.setType("normal");
                // The fallback uses "110100" and "110000" as the Beijing city and province ids,
                // with Beijing as both names.
                cityEntity.setId("110100");
                cityEntity.setName(DEFAULT_CITY_BJ);
                cityEntity.setProvinceId("110000");
                cityEntity.setProvinceName(DEFAULT_CITY_BJ);
                cityEntity.setFirstLetter("B");
                saveCityEntity(context, cityEntity);
            }
        }

        return cityEntity;
    }

    /**
     * 获得要展示的城市名
     */
    public static String getDisplayName(Context context) {
        CityEntity entity = getCityEntity(context);
        return getDisplayName(entity);
    }

    public static String getDisplayName(CityEntity entity) {
        String cityName;
        if (entity == null) {
            cityName = DEFAULT_CITY_BJ;
        } else if (Integer.valueOf(entity.getId()) > 0 && !TextUtils.isEmpty(entity.getName())) {
            cityName = entity.getName();
        } else if (!TextUtils.isEmpty(entity.getNameShow())) {
            cityName = entity.getNameShow();
        } else if (!TextUtils.isEmpty(entity.getProvinceName())) {
            cityName = entity.getProvinceName();
        } else {
            cityName = DEFAULT_CITY_BJ;
        }
        return cityName;
    }

    /**
     * 获取省ID
     */
    public static String getPId(Context context) {
        CityEntity cityEntity = CityUtil.getCityEntity(context);
        return (cityEntity == null) ? "0" : cityEntity.getProvinceId();
    }

    /**
     * 获取城市ID
     */
    public static String getCId(Context context) {
        CityEntity cityEntity = CityUtil.getCityEntity(context);
        return cityEntity == null ? "0" : cityEntity.getId();
    }

    /**
     * 获取城市名拼音
     */
    public static String getCityNamePy(Context context) {
        String pid = null, cid = null;
        CityEntity cityEntity = CityUtil.getCityEntity(context);
        if (cityEntity != null) {
            pid = cityEntity.getProvinceId();
            cid = cityEntity.getId();
        }

        String cityNamePy = null;
        // Pinyin is looked up by city id, then by province id, skipping empty or "0" ids, and
        // falls back to "beijing".
        if (!TextUtils.isEmpty(cid) && !"0".equals(cid)) {
            cityNamePy = Citys2Data.getCityPy(cid);
        }
        if (TextUtils.isEmpty(cityNamePy) && !TextUtils.isEmpty(pid) && !"0".equals(pid)) {
            cityNamePy = Citys2Data.getCityPy(pid);
        }
        if (TextUtils.isEmpty(cityNamePy)) { //默认是北京
            cityNamePy = "beijing";
        }

        return cityNamePy;
    }

    /**
     * 是否包含当前用户城市
     */
    public static boolean isContainCurCity(Context context, List<Integer> cities) {
        if (!CommonUtil.notEmpty(cities)) {
            return false;
        }
        CityEntity cityEntity = CityUtil.getCityEntity(context);
        int cid = 0, pid = 0, areaId = 0;
        // Ids must be numeric for Integer.valueOf; empty ones stay 0.
        if (CommonUtil.notEmpty(cityEntity.getId())) {
            cid = Integer.valueOf(cityEntity.getId());
        }
        if (CommonUtil.notEmpty(cityEntity.getProvinceId())) {
            pid = Integer.valueOf(cityEntity.getProvinceId());
        }
        // The city id wins over the province id; with neither set, areaId stays 0 and matches a 0
        // entry in the list.
        if (cid > 0) {
            // The city id wins over the province id. With neither set, areaId stays 0 and matches
            // a 0 entry in the list.
            areaId = cid;
        } else {
            if (pid > 0) {
                areaId = pid;
            }
        }

        // areaId is boxed to Integer, so contains compares by value.
        return cities.contains(areaId);
    }

    /**
     * 预处理Url
     */
    public static String replaceUrl(Context context, String url) {
        // Each placeholder token is replaced by its value; for example, "cid=UCAppCityId" becomes
        // "cid=110100" when Beijing is the resolved city. Each token present triggers its own
        // getCityEntity call, and a null or empty url is returned unchanged.
        if (!TextUtils.isEmpty(url)) {
            String ret = url;
            if (url.contains("UCAppCityId")) {
                ret = ret.replace("UCAppCityId", CityUtil.getCId(context));
            }
            if (url.contains("UCAppProvinceId")) {
                ret = ret.replace("UCAppProvinceId", CityUtil.getPId(context));
            }
            if (url.contains("UCAppCityName")) {
                ret = ret.replace("UCAppCityName", CityUtil.getCityNamePy(context));
            }
            url = ret;
        }
        return url;
    }

}
