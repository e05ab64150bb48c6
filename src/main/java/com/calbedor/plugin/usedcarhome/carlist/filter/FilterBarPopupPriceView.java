/*
 * Shows a popup for choosing a price filter, with a three-column grid of preset ranges and a
 * slider for a custom range. update(...) must run before the popup is used, because it sets the
 * listener and the current selection. The grid tap, the OK button, update and the adapter all
 * share mSelBean. A grid tap or the OK button sets mSelBean, and complete() stamps key "price" on
 * it and passes it to the listener.
 */
package com.calbedor.plugin.usedcarhome.carlist.filter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.carlist.listener.FilterChangeListener;
import com.calbedor.plugin.usedcarhome.morefilter.FilterBuilder;
import com.calbedor.plugin.usedcarhome.morefilter.FilterUtil;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterBean;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;
import com.calbedor.plugin.usedcarhome.morefilter.viewhold.SlideBarView;
import com.calbedor.plugin.usedcarhome.utils.CommonAdapter;
import com.calbedor.plugin.usedcarhome.utils.ViewHelper;

import java.util.List;

public class FilterBarPopupPriceView extends FrameLayout implements AdapterView.OnItemClickListener{
    private Context mContext;
    private SlideBarView mSlideBar;
    private GridView mGrid;
    private Button mBtnOk;
    private List<FilterBean> mBeans;
    private FilterBean mSelBean;
    private FilterItemBean mZdyBean;
    private BaseAdapter mAdapter;
    private FilterChangeListener mListener;
    public FilterBarPopupPriceView(Context context) {
        super(context);
        mContext = context;
        init();
    }
    protected void init(){
        View v = LayoutInflater.from(getContext()).inflate(R.layout.carlist_filterbar_popup_price, null);
        // Clears the background of the range row so only the popup's own background shows.
        v.findViewById(R.id.item_filter_range_ll).setBackgroundResource(0);
        mSlideBar = (SlideBarView) v.findViewById(R.id.slidebar);
        mBtnOk = (Button) v.findViewById(R.id.filter_fast_btn_ok);
        mGrid = (GridView) v.findViewById(R.id.ucgv);
        mGrid.setOnItemClickListener(this);
        mGrid.setNumColumns(3);
        addView(v);
        mBeans = FilterBuilder.getFastPriceData();
        // This one item carries the slider's data, and setSliderBarData reuses it instead of
        // creating a new one each time.
        mZdyBean = new FilterItemBean("价格","自定义价格","price",null);
        mAdapter = new CommonAdapter<FilterBean>(getContext(),R.layout.carlist_filterbar_popup_price_item,mBeans){
            @Override
            public void convert(ViewHelper holder, int position, FilterBean bean) {
                if(bean != null){
                    holder.setText(R.id.item_filter_tv_title,bean.title);
                    int tvTitleColor = mContext.getResources().getColor(R.color.aColorGray1);
                    int tvTitleBgResId = R.drawable.filter_item;
                    // A preset is highlighted when its value equals the selected value; for
                    // example, a selection of "5-10" lights only the preset whose value is "5-10".
                    if(mSelBean != null && !TextUtils.isEmpty(mSelBean.value) && mSelBean.value.equals(bean.value)){
                        tvTitleColor = mContext.getResources().getColor(R.color.aColorBlue);
                        tvTitleBgResId = R.drawable.filter_item_selected;
                    }else if(mSelBean!= null && "不限".equals(bean.title) && (TextUtils.isEmpty(mSelBean.value) || "0-9999".equals(mSelBean.value))){
                        tvTitleColor = mContext.getResources().getColor(R.color.aColorBlue);
                        tvTitleBgResId = R.drawable.filter_item_selected;
                    }
                    holder.setTextColor(R.id.item_filter_tv_title,tvTitleColor);
                    holder.getView(R.id.item_filter_ll).setBackgroundResource(tvTitleBgResId);
                }
            }
        };
        mGrid.setAdapter(mAdapter);
        mBtnOk.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a new bean from the slider instead of using a preset, so no preset object
                // is changed by a custom pick.
                mSelBean = new FilterBean();
                mSelBean.value = mSlideBar.getSelBean().value;
                mSelBean.title = FilterUtil.getSliderRightTitle("price",mSelBean.value);
                complete();
            }
        });
        // The slider starts with no value until update supplies one.
        setSliderBarData(null);
    }

    /**
     * Does nothing before the views and mZdyBean exist; a null value clears the slider.
     */
    private void setSliderBarData(String value){
        if(mSlideBar != null && mZdyBean != null) {
            mZdyBean.value = value;
            mZdyBean.title = "自定义价格";
            mSlideBar.setData(mZdyBean);
        }
    }
    /**
     * The listener is called even when mSelBean is null, and then it receives null.
     */
    private void complete(){
        if(mSelBean != null) {
            mSelBean.key = "price";
        }
        if(mListener != null) {
            mListener.change(mSelBean);
        }
    }
    /**
     * Three outcomes: a value matching a preset selects that preset object, such as "5-10"; a
     * value matching no preset, such as "7-13", becomes a new bean with only its value set; and an
     * empty value falls back to the first preset.
     */
    public void update(String selPrice , FilterChangeListener listener){
        mListener = listener;
        mSelBean = null;
        if(!TextUtils.isEmpty(selPrice) && mBeans != null){
            for(int i=0;i < mBeans.size();i++){
                FilterBean bean = mBeans.get(i);
                if(bean != null && selPrice.equals(bean.value)){
                    mSelBean = bean;
                    break;
                }
            }
            if(mSelBean == null){
                mSelBean = new FilterBean();
                mSelBean.value = selPrice;
            }
        }

        // Reached only when selPrice was empty or no presets were loaded.
        if(mSelBean == null && mBeans != null && mBeans.size() > 0){
            mSelBean = mBeans.get(0);
        }
        // Keeps the slider in step with the selection, so picking a preset also moves the slider.
        setSliderBarData(mSelBean == null?null:mSelBean.value);
        mAdapter.notifyDataSetChanged();
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(mBeans != null || mBeans.get(position) != null || mAdapter != null){
            // The preset object itself becomes the selection, so the key written in complete()
            // stays on that shared preset.
            mSelBean = mBeans.get(position);
            complete();
            mAdapter.notifyDataSetChanged();
        }
    }
}
