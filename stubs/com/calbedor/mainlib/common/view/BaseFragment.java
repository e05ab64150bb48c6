// Stand-in for the host app's mainlib class BaseFragment: a plain support Fragment with the skin-change hook.
package com.calbedor.mainlib.common.view;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    public BaseFragment() {
    }

    /** Called by the host when the app skin changes; never triggered here. */
    public void onSkinChangedFragment() {
    }
}
