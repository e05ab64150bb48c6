package com.calbedor.plugin.usedcarhome.carlist;

/**
 * 二手车列表
 */
public class PluginCarListModelImpl extends PluginCarListModel {
}
