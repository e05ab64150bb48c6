/*
 * An activity that puts a PluginCarListFragment into fragment_container on first creation and sets
 * up a translucent status bar in light mode. It leaves page size adaptation off, returning false
 * and zero for every custom size getter, and takes its root background colour from a named
 * resource.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.plugin.usedcarhome.R;

public class PluginCarListActivity extends BaseFragmentActivity {

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usedcar);
        // A recreated activity keeps the fragment the system restored into the container.
        if (savedInstanceState == null) {
            PluginCarListFragment fragment = new PluginCarListFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, fragment);
            // Unlike commit, commitAllowingStateLoss does not throw if the state has already been
            // saved, but the transaction can then be lost.
            transaction.commitAllowingStateLoss();
        }
        //一起设置一下状态栏左侧黑色字体
        AppBarThemeHelper.translucent(this);
        // Light mode is applied after the translucent setup, so the status bar shows dark icons
        // over the translucent bar.
        AppBarThemeHelper.setStatusBarLightMode(this);
    }

    @Override
    protected int getRootViewBackgroundColor() {
        // The colour is looked up by its resource name string through ResUtil rather than by an
        // R.color id.
        return ResUtil.getColor(this, "ahlib_bgcolor41");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean usePageAdaptSize() {
        // Adaptation is turned off, and the width and height getters below all return 0.
        return false;
    }

    @Override
    public int getCustomPageWidth() {
        return 0;
    }

    @Override
    public int getCustomPageHeight() {
        return 0;
    }

    @Override
    public int getPageAdaptScreenWidth() {
        return 0;
    }

    @Override
    public int getPageAdaptScreenHeight() {
        return 0;
    }
}
