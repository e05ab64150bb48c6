/*
 * Serializable holder of a list of city ids; OnLineConfigResultBean extends it.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;
import java.util.List;

public class CitiesAggrBean implements Serializable{
    public List<Integer> youxincities;
}
