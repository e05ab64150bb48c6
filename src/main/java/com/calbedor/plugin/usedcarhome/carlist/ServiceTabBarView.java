/*
 * A horizontal tab bar of service filter items. setData stores the list, hides the bar when the
 * list is empty, picks the tab to select and installs an adapter that draws each item as an icon
 * or a text tab. A tab click records the item in mSelBean and passes it to the registered
 * listener. The next setData tries to keep that item selected before falling back to the filter
 * builder's saved service_list value. setData also remembers the item keyed service_list with
 * value 23, so that goAggItem can jump to it later.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commonlib.view.tabbar.AHBaseSlidingBarAdapter;
import com.calbedor.commonlib.view.tabbar.AHBaseSlidingTabBar;
import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.commontools.android.ScreenUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.ServiceOrFiltersBean;
import com.calbedor.plugin.usedcarhome.morefilter.FilterBuilder;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.UCImageUtils;

import java.util.List;

/**
 * 服务标签栏
 */
public class ServiceTabBarView extends AHViewPagerTabBar {

  private List<ServiceOrFiltersBean> mData = null;
  private OnServiceItemClickListener  onListener = null;
  private ServiceOrFiltersBean mSelBean = null;
  public ServiceOrFiltersBean qggFilterBean;
  /**
   * It is -1 unless the last setData found an item with key "service_list" and value "23". Until
   * then goAggItem does nothing.
   */
  public int qggPostion = -1;

  public interface OnServiceItemClickListener
  {
    void onServiceItemClick(int position, ServiceOrFiltersBean serviceBean);
  }

  public ServiceTabBarView(Context context)
  {
    super(context);
  }

  public ServiceTabBarView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  public ServiceTabBarView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void initSlidingTabBarData() {
    super.initSlidingTabBarData();
    // Font sizes are read as pixel dimensions and converted to whole dp before being passed on,
    // and a separate dimension sets the size of the selected tab.
    setTextSize(ScreenUtils.pxToDpInt(getContext(),getResources().getDimension(R.dimen.a_font_normal)));//设置文本大小
    setTabTextColor(getContext().getResources().getColorStateList(R.color.aColorGray1));//设置文本颜色
    setTabTextColorFocus(getContext().getResources().getColor(R.color.aColorGray1));//被选中的文本颜色
    enableTextSizeZoom(ScreenUtils.pxToDpInt(getContext(),getResources().getDimension(R.dimen.a_font_super_large_1)));//设置文本选中大小
    setOnItemClickListener(new AHBaseSlidingTabBar.OnItemClickListener() {
      @Override
      public void onItemClick(int position, View itemView, ViewGroup parentView) {
        // Clicks are ignored until a listener is set and data exists, and an index beyond the list
        // is dropped; the clicked item is stored first so the next setData can reselect it.
        if (null != onListener && CommonUtil.notEmpty(mData)){
          if (position < mData.size()){
            mSelBean = mData.get(position);
            onListener.onServiceItemClick(position, mSelBean);
          }
        }
      }
    });
  }
  public void goAggItem(){
    // Nothing happens unless setData found that item; the stored selection is switched to it
    // before its tab is selected.
    if (qggFilterBean != null && qggPostion>=0){
      mSelBean = qggFilterBean;
      setSelection(qggPostion);
    }

  }

  /**
   * 设置服务标签的内容
   * @param data
   */
  public void setData(List<ServiceOrFiltersBean> data, FilterBuilder filterBuilder)
  {
    mData = data;
    // A null or empty list returns here, before the quick-jump fields are reset, so they keep the
    // values from the previous call.
    if(!CommonUtil.notEmpty(mData))
    {
      setVisibility(View.GONE);
      return;
    }
    String historyLabel = null;
    if (filterBuilder != null){
      historyLabel = filterBuilder.getSelValue("service_list");
    }
    setVisibility(View.VISIBLE);
    // With no match, sel stays 0 and mSelBean keeps its old value even if that item is no longer
    // in the list.
    int sel = 0;
    int size = mData.size();
    qggFilterBean = null;
    qggPostion = -1;
    // A match of the current selection wins over any match of the saved label; otherwise the last
    // matching index wins. mSelBean is replaced by the list's own instance.
    boolean selMatched = false;
    // For example, with mSelBean (service_list, 5), a saved label 7 and values [7, 5], index 0
    // first matches the label and index 1 then matches the selection, so tab 1 is chosen.
    for (int i = 0; i < size; i++) {
      ServiceOrFiltersBean serviceOrFiltersBean = mData.get(i);
      if (serviceOrFiltersBean == null){
        continue;
      }
      if ("service_list".equals(serviceOrFiltersBean.key)){
        if ("23".equals(serviceOrFiltersBean.value)){
           qggFilterBean = serviceOrFiltersBean;
           qggPostion = i;
        }
      }

      //优先匹配当前选中项，否则匹配上次选中的值
      if (mSelBean != null && serviceOrFiltersBean.key.equals(mSelBean.key)   &&
              serviceOrFiltersBean.value.equals(mSelBean.value)) {
        sel = i;
        mSelBean = mData.get(i);
        selMatched = true;
      } else if (!selMatched && !TextUtils.isEmpty(historyLabel)
              && historyLabel.equals(mData.get(i).value)) {
        sel = i;
        mSelBean = mData.get(i);
      }

    }
    this.setAdapter(new AHBaseSlidingBarAdapter() {
      @Override
      public int getCount() {
        // Count and items read mData when they are asked for, so they follow whichever list the
        // last setData stored.
        return mData == null?0:mData.size();
      }
      @Override
      public Object getItem(int position) {
        return mData.get(position);
      }
      @Override
      public long getItemId(int position) {
        return position;
      }
      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        ServiceOrFiltersBean data = mData.get(position);
        View sContainer = null;
        if (null != data)
        {
          // An empty icon string gives a text tab, any other icon value gives a 37 by 20 dp
          // picture centred in a RelativeLayout, and a null item gives an empty View.
          if (!"".equals(data.icon)) {
            RelativeLayout rlContent = new RelativeLayout(getContext());
            sContainer = rlContent;
            RelativeLayout.LayoutParams sp = new RelativeLayout.LayoutParams(ScreenUtils.dpToPxInt(getContext(), 37), ScreenUtils.dpToPxInt(getContext(), 20));
            sp.addRule(RelativeLayout.CENTER_IN_PARENT);
            AHPictureView ivIcon = new AHPictureView(getContext());
            ivIcon.setScaleType(ImageView.ScaleType.FIT_XY);
            UCImageUtils.initImage(ivIcon, data.icon);
            rlContent.addView(ivIcon, sp);
          }else{
            sContainer = createTextTab(data.title);
          }
        }else
          sContainer = new View(getContext());

        return sContainer;
      }
    });
    // The selection is applied after the adapter is set, so it refers to the new tabs.
    setSelection(sel);
  }
  public void setOnServiceItemClickListener(OnServiceItemClickListener listener)
  {
    this.onListener = listener;
  }
}
