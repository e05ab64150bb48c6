// Stand-in for the host app's commonlib class AHBaseSlidingBarAdapter: supplies one view per tab of a sliding tab bar.
package com.calbedor.commonlib.view.tabbar;

import android.widget.BaseAdapter;

public abstract class AHBaseSlidingBarAdapter extends BaseAdapter {
}
