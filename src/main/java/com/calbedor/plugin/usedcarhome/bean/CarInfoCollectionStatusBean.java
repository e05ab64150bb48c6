/*
 * Serializable pair of a listing id and its collection status flag.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;

public class CarInfoCollectionStatusBean implements Serializable {
	public int infoid;
	public int status; // 0：未收藏，1：已收藏
}
