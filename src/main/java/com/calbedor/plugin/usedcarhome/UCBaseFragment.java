/*
 * Base fragment for the plugin's pages that supplies no-op defaults for city change, refresh and
 * skin change, reports no scrollable view (null view, zero offset), and announces every resume to
 * the visit-path tracer before the normal lifecycle runs.
 */
package com.calbedor.plugin.usedcarhome;

import android.annotation.SuppressLint;
import android.view.View;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.business.view.scrolllayout.ScrollableHelper;
import com.calbedor.mainlib.common.view.BaseFragment;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class UCBaseFragment extends BaseFragment implements ScrollableHelper.ScrollableContainer,
        PluginBaseInterface {

    private static JoinPoint.StaticPart onResumePart = null;

    static {
        initJoinPoints();
    }

    //访问路径追踪的切点
    private static void initJoinPoints() {
        // Built once in the static initializer so each resume reuses the same static part
        // describing the public void onResume method.
        Factory factory = new Factory("UCBaseFragment.java", UCBaseFragment.class);
        onResumePart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.calbedor.plugin.usedcarhome.UCBaseFragment", "", "", "",
                "void"), 13);
    }

    public UCBaseFragment() {
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onSkinChangedFragment() {

    }

    @Override
    public void onResume() {
        // The tracer is notified before super.onResume, so subclasses overriding onResume must
        // call super to keep the visit path recorded.
        JoinPoint point = Factory.makeJP(onResumePart, this, this);
        VisitPathTracer.aspectOf().onFragmentResumeBefore(point);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onChangeCity(CityEntity cityEntity) {

    }

    @Override
    public View getScrollableView() {
        return null;
    }

    @Override
    public int getScrollOffsexY() {
        return 0;
    }
}
