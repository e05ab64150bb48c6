/*
 * Serializable holder for one entry: icon URL, title and link URL.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;

public class BusinessEntryBean implements Serializable {

    public String iconurl;
    public String title;
    public String linkurl;

}
