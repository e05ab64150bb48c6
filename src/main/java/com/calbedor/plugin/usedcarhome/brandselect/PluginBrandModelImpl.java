/*
 * Empty concrete subclass that makes the abstract brand request model instantiable.
 */
package com.calbedor.plugin.usedcarhome.brandselect;

public class PluginBrandModelImpl extends PluginBrandModel {
}
