/*
 * Gives each list item the view type RefreshRecyclerAdapter assigns to its row.
 */
package com.calbedor.plugin.usedcarhome.view.listview;

public interface RefreshRecyclerItemType {
    /**
     * 类型
     *
     * @return
     */
    public int rriType();
}
