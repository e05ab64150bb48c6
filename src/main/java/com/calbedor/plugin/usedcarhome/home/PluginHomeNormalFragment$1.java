package com.calbedor.plugin.usedcarhome.home;

import android.view.View;

class PluginHomeNormalFragment$1 implements View.OnClickListener {
    final PluginHomeNormalFragment normalFragment;

    PluginHomeNormalFragment$1(PluginHomeNormalFragment normalFragment) {
        this.normalFragment = normalFragment;
    }

    /**
     * Back button handler. It closes the whole host activity, not just this fragment.
     */
    @Override
    public void onClick(View v) {
        // Page BackPress.
        normalFragment.getActivity().finish();
    }

}
