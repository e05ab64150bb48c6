/*
 * Wraps one payload of any type with an integer view-type key, which rriType reports to the
 * refreshable list, and getData recovers the payload only when it is a List.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;

import java.util.List;

/**
 * RecyclerView列表通用数据项
 */
public class PluginCarListItemTypeBean<DATA> implements RefreshRecyclerItemType {

    private int type = 0;
    public DATA data = null;

    public PluginCarListItemTypeBean(DATA data, int recyclerTypekey) {
        this.data = data;
        this.type = recyclerTypekey;
    }

    @Override
    public int rriType() {
        return type;
    }


    /**
     * 获取内部的数据
     *
     * @param bean
     * @return
     */
    public static List<?> getData(RefreshRecyclerItemType bean) {
        List<?> list = null;
        // Null comes back for a null bean, a different RefreshRecyclerItemType implementation, a
        // null payload or a payload that is not a List.
        if (bean != null && bean instanceof PluginCarListItemTypeBean
                && ((PluginCarListItemTypeBean) bean).data != null
                && ((PluginCarListItemTypeBean) bean).data instanceof List) {
            list = (List<?>) ((PluginCarListItemTypeBean) bean).data;
        }
        return list;
    }
}
