/*
 * Spec list result: a list of groups, each with a yname string and its SpecBean entries.
 */
package com.calbedor.plugin.usedcarhome.brandselect.bean;

import java.util.List;

public class PluginSpecListResultBean
{
    public List<PluginSpecListBean> list;

    public static class PluginSpecListBean
    {
        public String yname;
        public List<SpecBean> spec;
    }
}
