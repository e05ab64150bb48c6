/*
 * Callback contract letting a page react to city switches and refresh requests.
 */
package com.calbedor.plugin.usedcarhome;

import com.calbedor.mainlib.business.location.bean.CityEntity;

public interface PluginBaseInterface {

    //城市切换
    void onChangeCity(CityEntity cityEntity);
    //刷新
    void onRefresh();
}
