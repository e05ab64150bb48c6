/*
 * Search title text, a scheme URL and a list of city ids; this class is not Serializable.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.util.List;

public class SearchTitleBean {

    public String title;
    public String schemeurl;
    public List<Integer> cities;


}
