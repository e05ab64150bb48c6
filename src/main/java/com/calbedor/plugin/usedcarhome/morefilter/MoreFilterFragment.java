/*
 * Fragment that edits a FilterBuilder passed in under the intent extra "FilterBuilder" and returns
 * it under the same key with RESULT_OK. onCreateView goes through an AspectJ around closure that
 * ends in createView, which creates the MoreFilterView. onActivityCreated then loads or creates
 * the builder, registers this fragment as the view's listener and binds the data. Every change
 * coming back through the listener callbacks, the second-level child dialog or the brand picker
 * edits the shared builder and calls refreshData. refreshData requests the matching car count and
 * redraws the menu. Brand selection is delivered through the PluginBrandUtil singleton listener,
 * which is cleared once a brand result is applied and again in onDestroy.
 */
package com.calbedor.plugin.usedcarhome.morefilter;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.ahcrashanalysis.tracer.VisitPathTracer;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.UCBaseFragment;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SeriesBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecSelectedResultBean;
import com.calbedor.plugin.usedcarhome.brandselect.utils.PluginBrandUtil;
import com.calbedor.plugin.usedcarhome.brandselect.utils.PluginBrandUtilListener;
import com.calbedor.plugin.usedcarhome.model.PluginBaseModel;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;
import com.calbedor.plugin.usedcarhome.morefilter.view.MoreFilterLevelChildView;
import com.calbedor.plugin.usedcarhome.morefilter.view.MoreFilterView;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.StatisticsUtil;
import com.calbedor.uianalysis.AHUIInjector;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;

public class MoreFilterFragment extends UCBaseFragment implements MoreFilterView.OnMoreFilterViewListener {
    public MoreFilterFragment() {
        this.mChildView = null;
    }

    private static JoinPoint.StaticPart onCreateJoinPoint;
    private static JoinPoint.StaticPart onResumeJoinPoint;
    private static JoinPoint.StaticPart onCreateViewJoinPoint;
    /**
     * Filter state being edited. It is taken from the intent or created empty, then shared with
     * the view, the count request and the result intent.
     */
    private FilterBuilder mFilterBuilder;
    /**
     * Loaded once from FilterBuilder.getData; a reset re-binds the same list rather than reloading
     * it.
     */
    private List<FilterItemBean> mItemBeans;
    /**
     * Second-level choice dialog, replaced by a new instance on each click that opens one.
     */
    private MoreFilterLevelChildView mChildView;
    /**
     * Null until createView runs; callbacks check it because results can arrive after the view is
     * gone.
     */
    private MoreFilterView mView;
    private static final String tag;

    static {
        // AspectJ join points used by the visit path tracer and UI injector
        Factory factory = new Factory("MoreFilterFragment.java",MoreFilterFragment.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",factory.makeMethodSig("1","onCreate","com.calbedor.plugin.usedcarhome.morefilter.MoreFilterFragment","android.os.Bundle","savedInstanceState","","void"),40);
        onResumeJoinPoint = factory.makeSJP("method-execution",factory.makeMethodSig("1","onResume","com.calbedor.plugin.usedcarhome.morefilter.MoreFilterFragment","","","","void"),46);
        onCreateViewJoinPoint = factory.makeSJP("method-execution",factory.makeMethodSig("1","onCreateView","com.calbedor.plugin.usedcarhome.morefilter.MoreFilterFragment","android.view.LayoutInflater:android.view.ViewGroup:android.os.Bundle","inflater:container:savedInstanceState","","android.view.View"),65);
        tag = MoreFilterFragment.class.getSimpleName();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The join point is reported before super.onCreate, mirroring the activity's tracing.
        JoinPoint point = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        VisitPathTracer.aspectOf().onFragmentCreateBefore(point);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        JoinPoint point = Factory.makeJP(onResumeJoinPoint, this, this);
        VisitPathTracer.aspectOf().onFragmentResumeBefore(point);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    // Body of onCreateView, run through the AspectJ around closure
    static final View createView(MoreFilterFragment fragment,LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState,JoinPoint point) {
        if(fragment.getActivity() != null && fragment.getActivity().getWindow() != null) {
            fragment.getActivity().getWindow().setBackgroundDrawableResource(R.color.aColorWhite);
        }

        // mView is assigned here, before the view is returned, so onActivityCreated finds it set.
        fragment.mView = new MoreFilterView(fragment.getContext());
        return fragment.mView;
    }

    @Nullable
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        // Runtime join point carrying this call's three arguments, used by the injector's around
        // advice.
        JoinPoint point = Factory.makeJP(onCreateViewJoinPoint, this, this, new Object[]{inflater,container,savedInstanceState});
        AHUIInjector injector = AHUIInjector.aspectOf();
        Object[] state = new Object[]{this,inflater,container,savedInstanceState,point};
        // The injector wraps createView through the closure. The state array order must match the
        // indices read in CreateViewClosure.run.
        return injector.aroundAllFragmentCreateView((new CreateViewClosure(state)).linkClosureAndJoinPoint(69648));
    }

    /**
     * Does nothing if createView never set mView. The listener is registered before initData so
     * that the bound view can report changes back.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if(this.mView != null) {
            if(this.getActivity().getIntent() != null && this.getActivity().getIntent().getSerializableExtra("FilterBuilder") != null) {
                // Uses the caller's builder instance directly, so edits go into it and it is sent
                // back in onSeeCarClick.
                this.mFilterBuilder = (FilterBuilder)this.getActivity().getIntent().getSerializableExtra("FilterBuilder");
            }

            if(this.mFilterBuilder == null) {
                this.mFilterBuilder = new FilterBuilder();
            }

            this.mView.setMoreFilterViewListener(this);
            this.initData();
        }

    }

    public void initData() {
        // Items are loaded only on first use; later calls, such as from onResetClick, keep the
        // loaded list.
        if(this.mItemBeans == null) {
            this.mItemBeans = FilterBuilder.getData();
        }

        // With no items, the view is not bound, but the count is still requested.
        if(CommonUtil.notEmpty(this.mItemBeans)) {
            this.mView.setFilterBuilder(this.mFilterBuilder,this.mItemBeans);
        }

        this.refreshData();
    }

    public void onMenuItemClick(FilterItemBean bean,int position) {
        if(bean != null) {
            if(this.mView != null) {
                // Jumps the list to the tapped menu section, passing -1 as the second argument.
                this.mView.setSectionPosition(position, -1);
            }

            StatisticsUtil.usc_2sc_optionlist_map_click(this.getContext(), bean.title);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The singleton keeps the last listener, which references this fragment, so it is cleared
        // when the fragment is destroyed.
        PluginBrandUtil.getInstance().setPluginBrandListener(null);
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
    }

    public void onBack() {
        if(this.getActivity() != null) {
            this.getActivity().finish();
        }

    }

    /**
     * The brand, series and spec are cleared explicitly before clear(), then the view is re-bound
     * to the emptied builder and the count is fetched again.
     */
    public void onResetClick() {
        if(this.mFilterBuilder != null) {
            this.mFilterBuilder.setBrand(null, null, null);
            this.mFilterBuilder.clear();
        }
        this.initData();
    }

    /**
     * The result is set only when attached, but onBack runs either way and itself checks for an
     * activity.
     */
    public void onSeeCarClick() {
        if(this.getActivity() != null) {
            StatisticsUtil.usc_2sc_optionlist_submit_click(this.getContext());
            Intent intent = new Intent();
            intent.putExtra("FilterBuilder",this.mFilterBuilder);
            // The edited builder goes back under the same key it came in with.
            this.getActivity().setResult(Activity.RESULT_OK,intent);
        }
        this.onBack();
    }

    public void onSlideBarChange(FilterItemBean filterItemBean) {
        if(this.mView != null && this.mView.getMoreFilterListAdapter() != null) {
            // Writes the bean's current value back through setSlideBar before recounting;
            // filterItemBean must not be null here.
            filterItemBean.setSlideBar(filterItemBean.value);
            this.refreshData();
        }
    }

    public void onFilterItemClick(FilterItemBean parentFilterItemBean,FilterItemBean childFilterItemBean) {
        if(parentFilterItemBean != null && childFilterItemBean != null) {
            // A child with sub-items opens the second-level dialog, and the recount waits for its
            // finish callback. A plain child, or a fragment with no activity, recounts at once.
            if(this.getActivity() != null && CommonUtil.notEmpty(childFilterItemBean.items)) {
                this.mChildView = new MoreFilterLevelChildView();
                this.mChildView.setData(parentFilterItemBean,childFilterItemBean,new MoreFilterLevelChildView.ChildListener() {
                    public void finish() {
                        if(MoreFilterFragment.this.mView != null && MoreFilterFragment.this.mView.getMoreFilterListAdapter() != null) {
                            MoreFilterFragment.this.mView.getMoreFilterListAdapter().notifyDataSetChanged();
                        }

                        MoreFilterFragment.this.refreshData();
                    }
                });
                // The framework fragment manager is used, not the support one, to match the
                // dialog's android.app type.
                FragmentManager fragmentManager = this.getActivity().getFragmentManager();
                this.mChildView.show(fragmentManager,"childView");
            } else {
                this.refreshData();
            }

        }
    }

    public void onSectionHeaderClick(FilterItemBean filterItemBean) {
        if(filterItemBean != null) {
            // A brand header opens the brand picker seeded with the current selections. A switch
            // header only needs a recount, and any other header does nothing.
            if(filterItemBean.isViewBrand()) {
                PluginBrandUtil.getInstance().setPluginBrandListener(new PluginBrandUtilListener() {
                    public void onBrandSeriesSpecBack(BrandBean brandBean,SeriesBean seriesBean,SpecSelectedResultBean specSelectedResultBean) {
                        // The builder is updated in every case. The redraw, recount and listener
                        // removal happen only while the view and its list adapter exist.
                        MoreFilterFragment.this.mFilterBuilder.setBrand(brandBean, seriesBean, specSelectedResultBean);
                        if(MoreFilterFragment.this.mView != null && MoreFilterFragment.this.mView.getMoreFilterListAdapter() != null) {
                            MoreFilterFragment.this.mView.getMoreFilterListAdapter().notifyDataSetChanged();
                            MoreFilterFragment.this.refreshData();
                            PluginBrandUtil.getInstance().setPluginBrandListener(null);
                        }
                    }
                });
                PluginBrandUtil.getInstance().startBrandActivity(this.getContext(), this.mFilterBuilder.mBranchBean, this.mFilterBuilder.mSeriesBean, this.mFilterBuilder.mSpecResultBean);
            } else if(filterItemBean.isViewSwitch()) {
                this.refreshData();
            }
        }

    }

    /**
     * Asynchronous count request for the current builder; the result string is shown as is on the
     * see-cars button.
     */
    private void getSearchCount() {
        PluginUsedCarUtils.getCarListModel().reqSearchCarCount(this.getContext(), this.mFilterBuilder,new PluginBaseModel.OnCompleteCallback<String>() {
            public void complete(String result) {
                if (MoreFilterFragment.this.mView != null) {
                    MoreFilterFragment.this.mView.setTvSeeCars(result);
                }
            }
        });
    }

    /**
     * Called after every filter change, so the count and the menu state both follow the builder.
     */
    private void refreshData() {
        this.getSearchCount();
        if(this.mView != null && this.mView.getMoreFilterMenuAdapter() != null) {
            this.mView.getMoreFilterMenuAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Unpacks the state array in the order set in onCreateView and calls createView. The args
     * passed to run are not used.
     */
    private static class CreateViewClosure extends AroundClosure {
        public CreateViewClosure(Object[] state) {
            super(state);
        }

        public Object run(Object[] args) {
            Object[] closureState = this.state;
            MoreFilterFragment fragment = (MoreFilterFragment)closureState[0];
            LayoutInflater inflater = (LayoutInflater)closureState[1] ;
            ViewGroup container = (ViewGroup)closureState[2];
            Bundle savedInstanceState = (Bundle)closureState[3];
            return MoreFilterFragment.createView(fragment,inflater,container,savedInstanceState,(JoinPoint)closureState[4]);
        }
    }
}
