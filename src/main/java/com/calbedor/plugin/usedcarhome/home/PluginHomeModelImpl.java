/*
 * A concrete, empty subclass that makes the home request model instantiable with its inherited
 * behaviour unchanged.
 */
package com.calbedor.plugin.usedcarhome.home;

public class PluginHomeModelImpl extends PluginHomeModel {


}
