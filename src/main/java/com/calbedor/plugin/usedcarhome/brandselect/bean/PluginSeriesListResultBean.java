/*
 * Series list result: a list of groups, each with an id, a name and its SeriesBean items.
 */
package com.calbedor.plugin.usedcarhome.brandselect.bean;

import java.util.List;

public class PluginSeriesListResultBean
{
    public List<PluginSeriesListBean> list;

    public static class PluginSeriesListBean
    {
        public int id;
        public String name;
        public List<SeriesBean> item;
    }
}
