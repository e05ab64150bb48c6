/*
 * Shows the series of one brand passed in from PluginBrandSelectActivity and sends the choice back
 * as an activity result. initData reads the brand and any preselected series and specs, uses the
 * brand name as the title and requests the series list by brand id. Without a brand, the page
 * finishes at once. setSeriesGroupData groups the series by name for the view and scrolls to the
 * preselected series. A series tap returns that series under KEY_SERIES, the all-series action
 * returns RESULT_OK with no data, and the spec action opens PluginSpecSelectActivity, whose OK
 * reply is forwarded with the series added.
 */
package com.calbedor.plugin.usedcarhome.brandselect;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.bean.ResponseBean;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.PluginSeriesListResultBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SeriesBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecSelectedResultBean;
import com.calbedor.plugin.usedcarhome.brandselect.view.SeriesSelectView;
import com.calbedor.plugin.usedcarhome.model.PluginBaseModel;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PluginSeriesSelectActivity extends BaseFragmentActivity implements SeriesSelectView.OnSeriesSelectViewListener {
    private SeriesSelectView mView;
    /**
     * Extra key for the returned series; the brand page reads it in onActivityResult.
     */
    public static final String KEY_SERIES = "key_series";
    //接收品牌
    private BrandBean mBrandBean;
    /**
     * Starts as the preselected series and is replaced by the matching list item or by the tapped
     * series.
     */
    private SeriesBean mSeriesBean;
    /**
     * Preselected specs from the brand page; they are only passed on to the spec page.
     */
    private SpecSelectedResultBean mSpecResultBean;

    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // As on the brand page, the tracer call comes before super.onCreate.
        VisitPathTracer.aspectOf().onActivityCreateBefore(Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState));
        super.onCreate(savedInstanceState);
        mView = new SeriesSelectView(this);
        setContentView(mView);
        initView();
        initData();
    }

    private void initView() {
        mView.setSeriesSelectViewListener(this);
    }

    @Override
    public void onResume() {
        VisitPathTracer.aspectOf().onActivityResumeBefore(Factory.makeJP(onResumeJoinPoint, this, this));
        super.onResume();
    }

    private void initData() {
        String title = "选择车系";
        Intent intent = getIntent();
        // A missing brand finishes the page without setResult, so the brand page receives
        // RESULT_CANCELED and stays open.
        if (intent.getSerializableExtra(PluginBrandSelectActivity.KEY_SELECT_BRAND) != null) {
            mBrandBean = (BrandBean) intent.getSerializableExtra(PluginBrandSelectActivity.KEY_SELECT_BRAND);
            if (!TextUtils.isEmpty(mBrandBean.name)) {
                title = mBrandBean.name;
            }
            // Series and specs are read independently here, unlike the nested checks on the brand
            // page.
            if (intent.getSerializableExtra(PluginBrandSelectActivity.KEY_SELECT_SERIES) != null) {
                mSeriesBean = (SeriesBean) intent.getSerializableExtra(PluginBrandSelectActivity.KEY_SELECT_SERIES);
            }
            if (intent.getSerializableExtra(PluginBrandSelectActivity.KEY_SELECT_SPECS) != null) {
                mSpecResultBean = (SpecSelectedResultBean) intent.getSerializableExtra(PluginBrandSelectActivity.KEY_SELECT_SPECS);
            }
            mView.setTitleText(title);
            // When CheckNetState() returns false, the view shows error type 2 and no request is
            // sent; onRefresh retries.
            if (NetUtil.CheckNetState()) {
                getSeriesList();
            } else {
                mView.setErrorType(2);
            }
        } else {
            finish();
        }
    }

    private void getSeriesList() {
        // Without a brand there is no id to send, so nothing is requested.
        if (mBrandBean == null) {
            return;
        }
        PluginUsedCarUtils.getBrandModel()
                .reqSeriesData(this, mBrandBean.bid, new PluginBaseModel.OnModelRequestCallback<PluginSeriesListResultBean>() {
            @Override
            public void onSuccess(ResponseBean<PluginSeriesListResultBean> response) {
                // A response counts as data only with a non-empty list. Otherwise the view shows
                // 点击刷新 with error type 6; a failed request shows error type 1.
                if (response != null && response.result != null && response.result.list != null && !response.result.list.isEmpty()) {
                    mView.setErrorLayoutVisibility(false);
                    setSeriesGroupData(response.result.list);
                } else {
                    mView.setNoDataActionContent("点击刷新");
                    mView.setErrorType(6);
                }
            }

            @Override
            public void onFailure(UCError error) {
                mView.setErrorType(1);
            }
        });
    }

    /**
     * Builds name-keyed groups for the view and locates the preselected series by sid.
     */
    private void setSeriesGroupData(List<PluginSeriesListResultBean.PluginSeriesListBean> pluginSeriesListBeans) {
        if (pluginSeriesListBeans != null) {
            Map<String, List<SeriesBean>> groupArray = new LinkedHashMap<String, List<SeriesBean>>();
            int section = 0;
            int position = 0;
            for (int i = 0; i < pluginSeriesListBeans.size(); i++) {
                PluginSeriesListResultBean.PluginSeriesListBean bean = pluginSeriesListBeans.get(i);
                // Null or empty groups are skipped but still advance i, so section is an index
                // into the incoming list, not into groupArray.
                if (bean == null || !CommonUtil.notEmpty(bean.item)) {
                    continue;
                }
                // The search runs only while section is 0. After a match past the first group,
                // later groups are not searched. A match in group 0 leaves section at 0, so later
                // groups are still searched and a later match with the same sid wins.
                if (section == 0) {
                    if (mSeriesBean != null) {
                        for (int j = 0; j < bean.item.size(); j++) {
                            SeriesBean seriesBean = bean.item.get(j);
                            if (CommonUtil.notEmpty(seriesBean)) {
                                if (seriesBean.sid == mSeriesBean.sid) {
                                    section = i;
                                    position = j;
                                    seriesBean.isSelected = true;
                                    mSeriesBean = seriesBean;
                                    break;
                                }
                            }
                        }
                    }
                }
                // A repeated group name replaces the earlier list but keeps that key's first
                // position in the LinkedHashMap.
                groupArray.put(bean.name, bean.item);
            }
            if (mView != null) {
                mView.setData(groupArray);
                // Same scroll test as the brand page, but without its bid check. Example: the
                // preselected series found in group 2 at item 4 gives setSectionPosition(2, 3); a
                // match in group 0 at item 0 looks like no match and does not scroll.
                if (section == 0 && position > 0 || section > 0) {
                    mView.setSectionPosition(section, position - 1);
                }
            }
        }
    }

    protected int getRootViewBackgroundColor() {
        // The background color is looked up by resource name through ResUtil.
        return ResUtil.getColor(this, "ahlib_bgcolor41");
    }

    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private static JoinPoint.StaticPart onResumeJoinPoint = null;
    private static JoinPoint.StaticPart onDestroyJoinPoint = null;

    static {
        // Static parts are built when the class loads, before any lifecycle call uses them.
        initJoinPoints();
    }

	@Override
    protected void onDestroy() {
		VisitPathTracer.aspectOf().onActivityDestroyBefore(Factory.makeJP(onDestroyJoinPoint, this, this));
        super.onDestroy();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onRefresh() {
        getSeriesList();
    }

    @Override
    public void onAllSeries() {
        // RESULT_OK with no intent: the brand page then reports the brand with null series and
        // spec.
        setResult(RESULT_OK);
        onBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK reply with data is forwarded. The spec page's own extras stay in the intent
        // and KEY_SERIES is added, so the brand page gets series and spec together. Without data,
        // this page stays open.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                data.putExtra(KEY_SERIES, mSeriesBean);
                setResult(RESULT_OK, data);
                onBack();
            }
        }
    }

    @Override
    public void onSeriesItemClick(SeriesBean seriesBean) {
        // Returns the series only, so the brand page reports a null spec.
        if (seriesBean != null) {
            mSeriesBean = seriesBean;
            Intent intent = new Intent();
            intent.putExtra(KEY_SERIES, mSeriesBean);
            setResult(RESULT_OK, intent);
            onBack();
        }
    }

    @Override
    public void onSpecItemClick(SeriesBean seriesBean) {
        if (seriesBean != null) {
            mSeriesBean = seriesBean;
            // The spec page gets the series and any preselected specs but not the brand; its reply
            // arrives in onActivityResult.
            Intent intent = new Intent(this, PluginSpecSelectActivity.class);
            intent.putExtra(PluginBrandSelectActivity.KEY_SELECT_SERIES, mSeriesBean);
            intent.putExtra(PluginBrandSelectActivity.KEY_SELECT_SPECS, mSpecResultBean);
            startActivityForResult(intent, 0);
        }
    }

    private static  void initJoinPoints() {
        Factory factory = new Factory("PluginSeriesSelectActivity.java", PluginSeriesSelectActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.plugin.usedcarhome.brandselect.PluginSeriesSelectActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 46);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.calbedor.plugin.usedcarhome.brandselect.PluginSeriesSelectActivity", "", "", "", "void"), 59);
        onDestroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onDestroy", "com.calbedor.plugin.usedcarhome.brandselect.PluginSeriesSelectActivity", "", "", "", "void"), 160);
    }
}
