/*
 * Shows the brand step of a brand, series and spec picker and returns the final choice through the
 * shared pluginBrandSelectListener on PluginBrandUtil. onCreate builds a BranchSelectView, reads
 * any preselected brand, series and specs from the intent and requests the brand list. If a brand
 * and a series are both preselected, it opens PluginSeriesSelectActivity at once. When the list
 * arrives, setBrandGroupData adds the "不限品牌" and hot-brand sections, marks and scrolls to the
 * preselected brand, and hands the letter index and groups to the view. Picking a brand opens the
 * series page for a result, and onActivityResult reports that brand with the returned series and
 * spec before finishing.
 */
package com.calbedor.plugin.usedcarhome.brandselect;

import android.content.Intent;
import android.os.Bundle;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.commonlib.view.headerlistview.LetterListView;
import com.calbedor.mainlib.core.BaseFragmentActivity;
import com.calbedor.mainlib.utils.NetUtil;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.bean.ResponseBean;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.PluginBranchListBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SeriesBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecSelectedResultBean;
import com.calbedor.plugin.usedcarhome.brandselect.utils.PluginBrandUtil;
import com.calbedor.plugin.usedcarhome.brandselect.view.BranchSelectView;
import com.calbedor.plugin.usedcarhome.model.PluginBaseModel;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class PluginBrandSelectActivity extends BaseFragmentActivity implements BranchSelectView.BranchSelectViewListener {

    private static final String tag = PluginBrandSelectActivity.class.getSimpleName();
    private BranchSelectView mView;
    //已选择品牌
    private BrandBean mBranchBean;
    /**
     * Preselected or current series and specs; they are forwarded to the series page and cleared
     * when a different brand is picked.
     */
    private SeriesBean mSeries;
    private SpecSelectedResultBean mSpecResultBean;
    //用于从品牌页面跳到下一个界面(不经过选择结果返回界面)
    public static final String KEY_SELECT_BRAND = "key_select_brand";
    /**
     * These keys are also read by PluginSeriesSelectActivity, which reuses KEY_SELECT_SERIES and
     * KEY_SELECT_SPECS when it opens the spec page.
     */
    public static final String KEY_SELECT_SERIES = "key_select_series";
    public static final String KEY_SELECT_SPECS = "key_select_specids";

    public void onSkinChangedFragmentActivity() {

    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The tracer is notified before super.onCreate, with a join point built from the static
        // part, this activity and the bundle.
        VisitPathTracer.aspectOf().onActivityCreateBefore(Factory.makeJP(onCreateJoinPoint, this, this, bundle));
        super.onCreate(bundle);
        // The view must exist before initView and initData, since both call into it.
        mView = new BranchSelectView(this);
        setContentView(mView);
        initView();
        initData();
    }

    private void initView() {
        getWindow().setBackgroundDrawableResource(R.color.aColorWhite);
        mView.setBranchSelectViewListener(this);
    }

    private void initData() {
        Bundle bundle = getIntent().getExtras();
        // Each level is read only if the level above it was present: a series needs a brand, and
        // specs need a series.
        if (bundle != null && bundle.getSerializable(KEY_SELECT_BRAND) != null) {
            mBranchBean = (BrandBean) bundle.getSerializable(KEY_SELECT_BRAND);
            if (mBranchBean != null) {
                if (bundle.getSerializable(KEY_SELECT_SERIES) != null) {
                    mSeries = (SeriesBean) bundle.getSerializable(KEY_SELECT_SERIES);
                    if (mSeries != null) {
                        if (bundle.getSerializable(KEY_SELECT_SPECS) != null) {
                            mSpecResultBean = (SpecSelectedResultBean) bundle.getSerializable(KEY_SELECT_SPECS);
                        }
                    }
                }
            }
        }
        setCacheBrandGroupData();
        // When NetUtil.CheckNetState() returns false, the view gets error type 2 and no request is
        // made; onRefresh can retry later.
        if (NetUtil.CheckNetState()) {
            getBrandGroupList();
        } else {
            mView.setErrorType(2);
        }
        // With a brand and a series both preselected, the series page opens on top of this page
        // while the brand list is still loading; its reply comes back through onActivityResult.
        if (mBranchBean != null && mSeries != null) {
                startSeriesActivity();
        }
    }

    private void startSeriesActivity() {
        if (mBranchBean != null) {
            // onActivityResult handles any RESULT_OK reply, whatever the request code.
            Intent intent = new Intent(this, PluginSeriesSelectActivity.class);
            intent.putExtra(KEY_SELECT_BRAND, mBranchBean);
            intent.putExtra(KEY_SELECT_SERIES, mSeries);
            intent.putExtra(KEY_SELECT_SPECS, mSpecResultBean);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onResume() {
        VisitPathTracer.aspectOf().onActivityResumeBefore(Factory.makeJP(onResumeJoinPoint, this, this));
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void setCacheBrandGroupData () {
    }

    private void getBrandGroupList() {
        // A response without a result shows the 点击刷新 action with error type 6; a failed request
        // shows error type 1.
        PluginUsedCarUtils.getBrandModel()
                .reqBrandData(this, new PluginBaseModel.OnModelRequestCallback<PluginBranchListBean>() {
            @Override
            public void onSuccess(ResponseBean<PluginBranchListBean> response) {
                if (response != null && response.result != null) {
                    mView.setErrorLayoutVisibility(false);
                    PluginBrandSelectActivity.this.setBrandGroupData(response.result);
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
     * The response object is changed in place. A "*" section holding BrandBean(0, "不限品牌") is
     * inserted first. When hot brands exist, a "热" section holding BrandBean(-1, "热门品牌") is
     * inserted before it, so the order becomes 热, *, then the server's sections.
     */
    private void setBrandGroupData(PluginBranchListBean pluginBranchListBean) {
        if (pluginBranchListBean != null && mView != null) {
            ArrayList<LetterListView.LetterEntity> letterArray = new ArrayList<>();
            Map<String, List<BrandBean>> groupArray = new LinkedHashMap<>();
            // A null brand list becomes empty so the fixed sections can still be inserted.
            if (pluginBranchListBean.brands == null) {
                pluginBranchListBean.brands = new ArrayList<>();
            }
            List<BrandBean> allBrandList = new ArrayList<>();
            allBrandList.add(new BrandBean(0, "不限品牌"));
            pluginBranchListBean.brands.add(0, new PluginBranchListBean.BrandSectionBean("*", allBrandList));
            if (CommonUtil.notEmpty(pluginBranchListBean.hotbrand)) {
                // Brands flagged as hot are ignored by the preselection search below; the hot list
                // itself goes to the view separately.
                for (BrandBean brandBean : pluginBranchListBean.hotbrand) {
                    if (CommonUtil.notEmpty(brandBean)) {
                        brandBean.isHotBrand = true;
                    }
                }
                mView.setHotBrands(pluginBranchListBean.hotbrand);
                List<BrandBean> hotBrandList = new ArrayList<>();
                hotBrandList.add(new BrandBean(-1, "热门品牌"));
                pluginBranchListBean.brands.add(0, new PluginBranchListBean.BrandSectionBean("热", hotBrandList));
            }
            if (pluginBranchListBean.brands != null) {
                // section and position stay 0 when nothing matches, and the scroll check after the
                // loop treats that as no selection.
                int section = 0;
                int position = 0;
                for (int i = 0; i < pluginBranchListBean.brands.size(); i++) {
                    PluginBranchListBean.BrandSectionBean bean = pluginBranchListBean.brands.get(i);
                    if (bean != null) {
                        LetterListView.LetterEntity entity = new LetterListView.LetterEntity();
                        entity.letter = bean.letter;
                        entity.data = bean.letter;
                        // section is the index into brands and counts skipped null entries, so it
                        // can differ from the entry's place in letterArray.
                        entity.section = i;
                        letterArray.add(entity);
                        String letter = bean.letter;
                        // The hot section's group key is 热门品牌 while its index letter stays 热. A
                        // repeated letter replaces the earlier list in groupArray but keeps that
                        // key's first position.
                        if ("热".equals(bean.letter)) {
                            letter = "热门品牌";
                        }
                        if (CommonUtil.notEmpty(bean.brand)) {
                            for (int j = 0; j < bean.brand.size(); j++) {
                                BrandBean brandBean = bean.brand.get(j);
                                // Only non-hot brands are compared by bid. On a match, the list
                                // instance replaces mBranchBean, so the marked object is what gets
                                // reported later. The break ends only this section; later sections
                                // are still searched, and a later match wins.
                                if (CommonUtil.notEmpty(brandBean) && !brandBean.isHotBrand && mBranchBean != null) {
                                    if (brandBean.bid == mBranchBean.bid) {
                                        section = i;
                                        position = j;
                                        brandBean.isSelected = true;
                                        mBranchBean = brandBean;
                                        break;
                                    }
                                }
                            }
                        }
                        groupArray.put(letter, bean.brand);
                    }
                }
                mView.setPy(letterArray);
                mView.setData(groupArray);
                // Scrolls only when a match was recorded and the brand is not the 不限品牌 entry (bid
                // 0). Example with hot brands: the sections are 0 热, 1 *, 2 first letter, so a
                // match at section 3, item 2 calls setSectionPosition(3, 1). A match at section 0,
                // item 0 cannot be told apart from no match.
                if (section == 0 && position > 0 || section > 0) {
                    if (mBranchBean != null) {
                        if (mBranchBean.bid != 0) {
                            mView.setSectionPosition(section, position - 1);
                        }
                    }
                }
            }
        }
    }

    /**
     * Filled by initJoinPoints from the static block below. They are the join points for onCreate,
     * onResume and onDestroy, in that order, passed to VisitPathTracer.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private static JoinPoint.StaticPart onResumeJoinPoint = null;
    private static JoinPoint.StaticPart onDestroyJoinPoint = null;

    static {
        // Runs when the class loads, so the static parts are set before any lifecycle method
        // builds a join point from them.
        initJoinPoints();
    }

	@Override
    public void onDestroy() {
		// The tracer is called before super.onDestroy, in the same order as in onCreate and
		// onResume.
		VisitPathTracer.aspectOf().onActivityDestroyBefore(Factory.makeJP(onDestroyJoinPoint, this, this));
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled; any other result leaves this page open for another pick.
        // onAllSeries on the series page sends RESULT_OK with no data, so series and spec stay
        // null and the brand alone is reported.
        if (resultCode == RESULT_OK) {
            SeriesBean series = null;
            SpecSelectedResultBean specSelectedResultBean = null;
            if (data != null) {
                if (data.getSerializableExtra(PluginSeriesSelectActivity.KEY_SERIES) != null) {
                    series = (SeriesBean) data.getSerializableExtra(PluginSeriesSelectActivity.KEY_SERIES);
                }
                // The spec is read under the literal key key_spec. The series page forwards the
                // intent it got back from PluginSpecSelectActivity and adds KEY_SERIES to it.
                if (data.getSerializableExtra("key_spec") != null) {
                    specSelectedResultBean = (SpecSelectedResultBean) data.getSerializableExtra("key_spec");
                }
            }
            // When the shared listener is null, the selection is dropped, but the page still
            // closes.
            if (PluginBrandUtil.getInstance().pluginBrandSelectListener != null) {
                PluginBrandUtil.getInstance().pluginBrandSelectListener.onBrandSeriesSpecBack(mBranchBean, series, specSelectedResultBean);
            }
            onBack();
        }
    }

    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onRefresh() {
        // Retries the brand request without checking the network again.
        getBrandGroupList();
    }

    /**
     * "不限品牌" reports null brand, series and spec, then closes. Any other brand becomes the
     * selection and opens the series page; a brand other than the preselected one drops the
     * preselected series and specs.
     */
    @Override
    public void onItemClick(BrandBean branchBean) {
        // The any-brand row is recognized by its name, not its bid; branchBean must not be null
        // because its name is read directly.
        if ("不限品牌".equals(branchBean.name)) {
            if (PluginBrandUtil.getInstance().pluginBrandSelectListener != null) {
                PluginBrandUtil.getInstance().pluginBrandSelectListener.onBrandSeriesSpecBack(null, null, null);
            }
            onBack();
        } else {
            if (mBranchBean == null || mBranchBean.bid != branchBean.bid) {
                mSeries = null;
                mSpecResultBean = null;
            }
            mBranchBean = branchBean;
            startSeriesActivity();
        }
    }

    /**
     * Builds one static part per traced method from its name, declaring class, parameter types and
     * names, and return type, using a Factory tied to this source file name.
     */
    private static  void initJoinPoints() {
        Factory factory = new Factory("PluginBrandSelectActivity.java", PluginBrandSelectActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.calbedor.plugin.usedcarhome.brandselect.PluginBrandSelectActivity", "android.os.Bundle", "bundle", "", "void"), 52);
        onResumeJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.calbedor.plugin.usedcarhome.brandselect.PluginBrandSelectActivity", "", "", "", "void"), 115);
        onDestroyJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onDestroy", "com.calbedor.plugin.usedcarhome.brandselect.PluginBrandSelectActivity", "", "", "", "void"), 228);
    }
}
