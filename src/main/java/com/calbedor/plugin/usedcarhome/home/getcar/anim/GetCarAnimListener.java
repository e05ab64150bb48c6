/*
 * Called when an expand or collapse animation ends, with its target state.
 */
package com.calbedor.plugin.usedcarhome.home.getcar.anim;

/**
 * Description 现车直达动画监听
 */

public interface GetCarAnimListener {
    void onAnimComplete(boolean isExpand);
}
