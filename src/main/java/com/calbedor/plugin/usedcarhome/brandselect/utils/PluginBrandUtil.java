/*
 * Process-wide singleton that launches PluginBrandSelectActivity, passing the current brand,
 * series and spec choice as Intent extras, and relays the picked result back. Its
 * pluginBrandSelectListener field forwards each onBrandSeriesSpecBack call to whichever
 * PluginBrandUtilListener was set last. A caller therefore sets its listener before starting the
 * activity and receives the chosen values through that listener.
 */
package com.calbedor.plugin.usedcarhome.brandselect.utils;

import android.content.Context;
import android.content.Intent;

import com.calbedor.plugin.usedcarhome.brandselect.PluginBrandSelectActivity;
import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SeriesBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecSelectedResultBean;

public final class PluginBrandUtil
{
    /**
     * volatile so the double-checked locking in getInstance lets other threads see a fully built
     * instance.
     */
    private static volatile PluginBrandUtil instance;
    private PluginBrandUtilListener mUtilListener;

    private PluginBrandUtil()
    {}

    public static PluginBrandUtil getInstance()
    {
        if (instance == null)
        {
            synchronized (PluginBrandUtil.class)
            {
                // The second null check, made under the lock, stops two threads that both passed
                // the first check from each creating an instance.
                if (instance == null)
                    instance = new PluginBrandUtil();
            }
        }
        return instance;
    }

    public void setPluginBrandListener(PluginBrandUtilListener pluginBrandUtilListener)
    {
        mUtilListener = pluginBrandUtilListener;
    }

    public void startBrandActivity(Context context, BrandBean selectBrand, SeriesBean selectSeries, SpecSelectedResultBean specResultBean)
    {
        // A null context starts nothing and raises no error.
        if (context != null)
        {
            Intent intent = new Intent(context, PluginBrandSelectActivity.class);
            intent.putExtra("key_select_brand", selectBrand);
            intent.putExtra("key_select_series", selectSeries);
            intent.putExtra("key_select_specids", specResultBean);
            context.startActivity(intent);
        }
    }

    public PluginBrandSelectListener pluginBrandSelectListener = new PluginBrandSelectListener()
    {

        @Override
        public void onBrandSeriesSpecBack(BrandBean selectBrand, SeriesBean selectSeries, SpecSelectedResultBean specSelectedResultBean)
        {
            // A result that arrives while no listener is set is dropped.
            if (mUtilListener != null)
                mUtilListener.onBrandSeriesSpecBack(selectBrand, selectSeries, specSelectedResultBean);
        }
    };
}
