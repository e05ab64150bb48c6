/*
 * Callbacks from a car item: one takes no arguments, and one is for the follow control, passing
 * its ImageView, the car and a text.
 */
package com.calbedor.plugin.usedcarhome.carlist.listener;

import android.widget.ImageView;

import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;

public interface OnCarItemClickListener {
    public void onLevelDescription();
    public void onClickFollow(ImageView imgFollowed,CarInfoBean carInfoBean,String txtFollowed);
}
