/*
 * Callback the app registers with PluginBrandUtil to receive the chosen brand, series and spec
 * result; its single method mirrors PluginBrandSelectListener.
 */
package com.calbedor.plugin.usedcarhome.brandselect.utils;

import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SeriesBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecSelectedResultBean;

public interface PluginBrandUtilListener
{
    void onBrandSeriesSpecBack(BrandBean selectBrand, SeriesBean selectSeries, SpecSelectedResultBean specSelectedResultBean);
}
