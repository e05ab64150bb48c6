/*
 * Shows the specs (car models) of one series, grouped by year, and lets the user pick some and
 * return them to the caller. initData reads the series and any earlier selection from the intent
 * extras, sets the title, and starts the request through getSpecList when the network is up.
 * setSpecGroupData adds an "all" entry to each year group, marks earlier picks, and scrolls to the
 * first pick. The view calls back into onBack, onRefresh and onConfirm, and onConfirm puts the
 * adapter's selected specs into the result under KEY_SPEC.
 */
package com.calbedor.plugin.usedcarhome.brandselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.bean.ResponseBean;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.brandselect.bean.PluginSpecListResultBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SeriesBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecSelectedResultBean;
import com.calbedor.plugin.usedcarhome.brandselect.view.SpecSelectView;
import com.calbedor.plugin.usedcarhome.model.PluginBaseModel;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title: PluginSpecSelectActivity.java
 * <p>
 * Description: 车型选择
 *
 */
public class PluginSpecSelectActivity extends BaseFragmentActivity implements
        SpecSelectView.SpecSelectViewListener {

    private static final String tag = PluginSpecSelectActivity.class.getSimpleName();

    /**
     * Extra key under which onConfirm returns the SpecSelectedResultBean to the calling activity.
     */
    public static final String KEY_SPEC = "key_spec";

    private SpecSelectView mView;
    /**
     * Selection passed in by the caller; only the sids of its specs are kept, in mSelectedIds.
     */
    private SpecSelectedResultBean mSpecResultBean;
    /**
     * Sids (all greater than 0) of specs chosen earlier, used to pre-mark items and find the first
     * one to scroll to.
     */
    private List<Integer> mSelectedIds = new ArrayList<>();

    /**
     * The sid of this series keys the spec request and its sname becomes the title; stays null
     * when the extra is absent.
     */
    private SeriesBean mSeriesBean;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mView = new SpecSelectView(this);
        setContentView(mView);

        // initView runs first so the view's listener is registered before initData can start a
        // request or show an error state.
        initView();
        initData();
    }

    @Override
    public void onSkinChangedFragmentActivity() {
    }

    private void initView() {
        getWindow().setBackgroundDrawableResource(R.color.aColorWhite);
        mView.setSpecSelectViewListener(this);
    }

    private void initData() {
        String title = "选择车型";
        Intent intent = this.getIntent();
        // Without a series extra the default title stays and getSpecList sends no request.
        if (intent.getSerializableExtra("key_select_series") != null) {
            mSeriesBean = (SeriesBean) intent.getSerializableExtra("key_select_series");
            if (!TextUtils.isEmpty(mSeriesBean.sname)) {
                title = mSeriesBean.sname;
            }
        }

        if (intent.getSerializableExtra("key_select_specids") != null) {
            mSpecResultBean = (SpecSelectedResultBean) intent.getSerializableExtra("key_select_specids");
            if (CommonUtil.notEmpty(mSpecResultBean)
                    && CommonUtil.notEmpty(mSpecResultBean.specBeans)) {
                for (SpecBean specBean : mSpecResultBean.specBeans) {
                    // Null beans and sids of 0 or less are skipped, so such entries are never
                    // pre-selected.
                    if (CommonUtil.notEmpty(specBean) && specBean.sid > 0) {
                        mSelectedIds.add(specBean.sid);
                    }
                }
            }
        }

        mView.setTitleText(title);

        // When the network check fails, no request is made and only the error state is set.
        if (NetUtil.CheckNetState()) {
            getSpecList();
        } else {
            mView.setErrorType(2);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void getSpecList() {
        // No request is sent when there is no series or its sid is 0, and this holds for refresh
        // too; the screen then keeps its current state.
        if (mSeriesBean != null && mSeriesBean.sid != 0) {
            PluginUsedCarUtils.getBrandModel().reqSpecData(this, mSeriesBean.sid, new PluginBaseModel.OnModelRequestCallback<PluginSpecListResultBean>() {
                @Override
                public void onSuccess(ResponseBean<PluginSpecListResultBean> responseBean) {
                    // Content is shown only when the result has a non-empty list; a null response,
                    // result or empty list shows the refresh prompt instead.
                    if (responseBean != null && responseBean.result != null && responseBean.result.list != null && !responseBean.result.list.isEmpty()) {
                        mView.setErrorLayoutVisibility(false);
                        mView.setAllConfirmViewShow();
                        setSpecGroupData(responseBean.result.list);
                    } else {
                        mView.setNoDataActionContent("点击刷新");
                        mView.setErrorType(6);
                    }
                }

                @Override
                public void onFailure(UCError ucError) {
                    mView.setErrorType(1);
                }
            });
        }
    }

    /**
     * Builds the ordered year-to-specs map for the view; a null list does nothing.
     */
    private void setSpecGroupData(List<PluginSpecListResultBean.PluginSpecListBean> result) {
        if (result != null) {
            Map<String, List<SpecBean>> groupArray = new LinkedHashMap<>();
            int needPosition = 0;
            int needSection = 0;

            for (int i = 0; i < result.size(); i++) {
                PluginSpecListResultBean.PluginSpecListBean pluginSpecListResultBean = result.get(i);
                if (pluginSpecListResultBean != null && pluginSpecListResultBean.spec != null) {
                    //添加不限
                    SpecBean allBean = new SpecBean();
                    // The "all" entry is inserted at index 0 of the response's own list, so every
                    // real spec in the group moves up by one index.
                    allBean.isAll = true;
                    allBean.name = pluginSpecListResultBean.yname + " 全部";
                    pluginSpecListResultBean.spec.add(0, allBean);

                    // Pre-marking only runs when the caller passed a selection; otherwise
                    // needSection and needPosition stay 0.
                    if (mSelectedIds.size() > 0) {
                        for (int j = 0; j < pluginSpecListResultBean.spec.size(); j++) {
                            SpecBean bean = pluginSpecListResultBean.spec.get(j);
                            if (CommonUtil.notEmpty(bean)
                                    && mSelectedIds.contains(bean.sid)) {
                                bean.isSelected = true;

                                // A position of 0 means "not found yet" (specs start at 1), so
                                // section and position both come from the first match.
                                if (needPosition == 0) {
                                    // Example: if the first selected sid is the third real spec of
                                    // group 2, it sits at j = 3 after the insert, so needSection =
                                    // 2 and needPosition = 3.
                                    needSection = i;
                                    needPosition = j;
                                }
                            }
                        }
                    }
                    // LinkedHashMap keeps the response order; a repeated yname replaces the
                    // earlier group's list but keeps that group's first position.
                    groupArray.put(pluginSpecListResultBean.yname, pluginSpecListResultBean.spec);
                }

                if (mView != null) {
                    // This runs inside the loop, so the view gets the map as built so far on each
                    // pass, and the last pass carries every group.
                    mView.setData(groupArray);
                    //重置刷新
                    if (needSection == 0 && needPosition > 0 || needSection > 0) {
                        // Scrolls only when a match was found: a hit in group 0 gives section 0
                        // and position > 0, and a hit in a later group gives section > 0; with no
                        // hit both stay 0 and no scroll is made.
                        mView.setSectionPosition(needSection, needPosition);
                    }
                    if (mView.getPluginSpecSelectAdapter() != null) {
                        if (CommonUtil.notEmpty(mSelectedIds)) {
                            mView.getPluginSpecSelectAdapter().setInitSelectedItems();
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onRefresh() {
        // Repeats the same request for the stored series, with the same guard on a missing series
        // or a sid of 0.
        getSpecList();
    }

    @Override
    public void onConfirm(boolean isAllSelected) {
        //返回数据
        if (mView.getPluginSpecSelectAdapter() != null) {
            // The result bean holds the adapter's selected specs plus the flag from the view, and
            // is sent back under KEY_SPEC.
            List<SpecBean> specListBeans = mView.getPluginSpecSelectAdapter().getSelectedSpecs();
            if (specListBeans != null) {
                SpecSelectedResultBean resultBean = new SpecSelectedResultBean();
                resultBean.specBeans = specListBeans;
                resultBean.isAllSelected = isAllSelected;

                Intent intent = new Intent();
                //返回数据
                intent.putExtra(KEY_SPEC, resultBean);
                setResult(Activity.RESULT_OK, intent);
            }
        }

        // The screen closes in every case; when no result was set, the caller gets the Activity
        // default, RESULT_CANCELED.
        onBack();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
