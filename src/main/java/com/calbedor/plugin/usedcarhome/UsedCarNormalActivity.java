/*
 * Hosting activity that shows the plugin's home page: on create it installs a fresh
 * PluginHomeNormalFragment into the container layout and switches the status bar to translucent
 * light mode. Creation and destruction are each reported to the visit-path tracer before the base
 * class runs, using static parts built once when the class loads. Page size adaptation is switched
 * off, with all custom and adapted dimensions reported as zero.
 */
package com.calbedor.plugin.usedcarhome;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.tools.AppBarThemeHelper;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.plugin.usedcarhome.home.PluginHomeNormalFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 二手车普通页面容器的Activity
 */
public class UsedCarNormalActivity extends BaseFragmentActivity {

    private static JoinPoint.StaticPart onCreatePart = null;
    private static JoinPoint.StaticPart onDestroyPart = null;

    static {
        initJoinPoints();
    }

    //访问路径追踪的切点
    private static void initJoinPoints() {
        Factory factory = new Factory("UsedCarNormalActivity.java", UsedCarNormalActivity.class);
        onCreatePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.calbedor.plugin.usedcarhome.UsedCarNormalActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 23);
        onDestroyPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.calbedor.plugin.usedcarhome.UsedCarNormalActivity", "", "",
                "", "void"), 43);
    }

    @Override
    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reported before super.onCreate so the tracer sees the page ahead of any work the base
        // class does.
        JoinPoint point = Factory.makeJP(onCreatePart, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onActivityCreateBefore(point);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_usedcar);
        // A new fragment is created on every onCreate, including recreation, and replace discards
        // whatever fragment the container already holds.
        PluginHomeNormalFragment pluginHomeNormalFragment = new PluginHomeNormalFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, pluginHomeNormalFragment);
        // Allowing state loss lets the commit go through even after state has been saved, at the
        // cost of the transaction possibly not being restored.
        transaction.commitAllowingStateLoss();


        AppBarThemeHelper.translucent(this);
        AppBarThemeHelper.setStatusBarLightMode(this);


    }

    @Override
    protected int getRootViewBackgroundColor() {
        // The color is looked up by resource name through ResUtil.
        return ResUtil.getColor(this, "ahlib_bgcolor41");
    }

    @Override
    protected void onDestroy() {
        JoinPoint point = Factory.makeJP(onDestroyPart, this, this);
        VisitPathTracer.aspectOf().onActivityDestroyBefore(point);
        super.onDestroy();
    }

    @Override
    public boolean usePageAdaptSize() {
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
