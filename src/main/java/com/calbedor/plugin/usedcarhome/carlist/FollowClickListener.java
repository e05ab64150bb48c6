/*
 * Click handler for the follow control on the car list. It always records the click first. A
 * logged-out user is then sent to login under a request code that the fragment remembers, and a
 * logged-in user goes straight to the fragment's goFollow.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.view.View;

import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;
import com.calbedor.plugin.usedcarhome.utils.UserUtil;

class FollowClickListener implements View.OnClickListener {
    final PluginCarListFragment fragment;

    FollowClickListener(PluginCarListFragment pluginCarListFragment) {
        this.fragment = pluginCarListFragment;
    }

    public void onClick(View view) {
        // The click is counted before the login check, so it is recorded whether or not the user
        // is logged in.
        StatisticsUtil.usc_2sc_list_share_click(fragment.getContext());
        if (UserUtil.noLogined()) {
            // The same request code 101 is stored on the fragment and passed to goLogin; keep the
            // two equal.
            fragment.requesCode_onLoginActivityResult = fragment.requesCode_login_follow;
            UserUtil.goLogin(fragment, fragment.requesCode_login_follow);
            return;
        }
        // A logged-in user follows at once, with no login round trip.
        fragment.goFollow();
    }
}
