/*
 * Shared string keys and fixed identifiers for the plugin, held as public compile-time constants
 * that other classes read directly.
 */
package com.calbedor.plugin.usedcarhome;

/**
 * 常量
 */
public final class UCConstant {


    public final static String pvschemesource = "pvschemesource";

    public final static String pvareaid = "pvareaid";

    public final static String SIGN = "com.che168.www";

    public final static String home_hidenavigation = "hidenavigation";

    public final static String _APPID = "main2sc.android";

}
