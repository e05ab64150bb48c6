package com.calbedor.plugin.usedcarhome.home;

/**
 * Concrete, empty subclass so the abstract PluginHomeModel can be instantiated.
 */
public class PluginHomeModel2 extends PluginHomeModel {


}
