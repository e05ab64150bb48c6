/*
 * Serializable holder of a bubble's number text, title and jump URL.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;

public class BubbleBean implements Serializable {

    public String num;
    public String title;
    public String jumpurl;
}
