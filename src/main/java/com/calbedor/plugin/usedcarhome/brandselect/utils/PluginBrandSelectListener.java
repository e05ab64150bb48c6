/*
 * Callback that receives the chosen brand, series and spec result; PluginBrandUtil holds one
 * implementation that forwards each call to its registered PluginBrandUtilListener.
 */
package com.calbedor.plugin.usedcarhome.brandselect.utils;

import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SeriesBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecSelectedResultBean;

public interface PluginBrandSelectListener
{
    void onBrandSeriesSpecBack(BrandBean selectBrand, SeriesBean selectSeries, SpecSelectedResultBean specSelectedResultBean);
}
