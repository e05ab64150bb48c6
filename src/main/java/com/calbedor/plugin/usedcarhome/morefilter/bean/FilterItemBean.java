/*
 * Describes one filter node, which may hold children in items, and reads or writes selection state
 * through a shared FilterBuilder. setBuilder sets the builder on the top bean and copies it down
 * two levels. Without a builder, each selection query returns false and each update is skipped.
 * Child beans call isSelect, setSelect and remove with their parent passed in, so the parent's key
 * and filtertype combine with the child's own title and value.
 */
package com.calbedor.plugin.usedcarhome.morefilter.bean;

import android.text.TextUtils;

import com.calbedor.plugin.usedcarhome.morefilter.FilterBuilder;
import com.calbedor.plugin.usedcarhome.morefilter.FilterUtil;

import java.util.List;

public class FilterItemBean extends FilterBean {
    public String iconpre; // icon 前缀
    public String hex; //色值
    public String icon; //图标
    public String filterview; //筛选展示类型
    public String filtertype; //筛选方式
    public String father; //父 key
    public int sort; //顺序
    public String itemName; // 当前的item名称
    public List<FilterItemBean> items;
    public boolean select;//是否选中

    /**
     * Null until setBuilder runs; the same builder object is shared between a bean and its
     * descendants.
     */
    protected FilterBuilder builder = null;

    public FilterItemBean(String itemName, String title, String key, String val){
        super(title, key, val);
        this.itemName = itemName;
    }

    public boolean isViewRow3Column(){
        return "1".equals(filterview);
    }

    public boolean isViewRow2Column(){
        return "2".equals(filterview);
    }

    public boolean isViewSlider(){
        return "3".equals(filterview);
    }

    public boolean isViewRow2Column_Icon(){
        return "4".equals(filterview);
    }

    public boolean isViewSwitch(){
        return "5".equals(filterview);
    }

    /**
     * Takes the first child's value; for example, a first child with value "1" gives "1". Returns
     * null when there are no children, when the first child is null, or when its value is empty.
     */
    public String getSwitchValue(){
        String switchValue = null;
        // switch 取第一个item的值
        if(items != null && !items.isEmpty() && items.get(0) != null && !TextUtils.isEmpty(items.get(0).value)){
            switchValue = items.get(0).value;
        }
        return switchValue;
    }

    public boolean isViewBrand(){
        return "6".equals(filterview);
    }

    public boolean isRadio(){
        return "1".equals(filtertype);
    }

    public boolean isMultiple(){
        return "2".equals(filtertype);
    }

    public boolean isBrand(){
        return "21".equals(filtertype);
    }

    /**
     * Sets the builder on this bean, on its children and on their children; beans nested any
     * deeper keep whatever builder they had.
     */
    public void setBuilder(FilterBuilder builder) {
        this.builder = builder;
        if (items != null && ! items.isEmpty()){
            for(FilterItemBean item : items){
                item.builder = builder;

                if(item.items != null && !item.items.isEmpty()){
                    for(FilterItemBean item2 : item.items){
                        item2.builder = builder;
                    }
                }
            }
        }
    }

    /**
     * True when the builder holds any value for this bean's own key, whatever that value is.
     */
    public boolean isSelect() {
        return builder != null ? builder.existKey(key) : false;
    }

    /**
     * Called on a child with its parent as bean. It first checks the builder for the parent's key
     * paired with this child's value. For the classid key it also counts the child as selected
     * when any of its own children's values is stored under that key, so a group shows as selected
     * if one member is.
     */
    public boolean isSelect(FilterItemBean bean) {
        boolean sel = false;
        // 1:验证该值是否存在
        if (bean != null) {
            sel = builder != null ? builder.existByKV(bean.key, value) : false;
        }

        // 2:验证子值是否存在
        if (bean != null && builder != null && "classid".equals(bean.key) && items != null && !items.isEmpty()) {
            for (FilterItemBean item : items) {
                if (builder.existByKV(bean.key, item.value)) {
                    sel = true;
                    break;
                }
            }
        }
        return sel;
    }

    public String getBrandTitle(){
        return builder != null ? builder.getBrandShowTitle() : "不限";
    }

    /**
     * Wraps the unit in parentheses, so a unit U gives "(U)", or returns an empty string when
     * there is no unit.
     */
    public String getSlideBarSubTitle(){
        String unit = FilterUtil.getSliderUnitTitle(key);
        return TextUtils.isEmpty(unit) ? "" : String.format("(%s)", unit);
    }

    /**
     * Falls back to the fixed default text when there is no builder or FilterUtil returns an empty
     * title.
     */
    public String getSlideBarRightTitle(){
        String rightTitle = "不限";
        if(builder != null){
            String val = builder.getSelValue(key);
            rightTitle = FilterUtil.getSliderRightTitle(key, val);
        }
        return TextUtils.isEmpty(rightTitle) ? "不限" : rightTitle;
    }

    /**
     * Writes this child's title and value under the parent's key. A parent with filtertype "2"
     * goes through the multiple update, and any other filtertype goes through the radio update.
     */
    public void setSelect(FilterItemBean bean){
        if(bean != null && builder != null){
            FilterBean selBean = new FilterBean();
            selBean.key = bean.key;
            selBean.title = title;
            selBean.value = value;

            if(bean.isMultiple()){
                builder.upateSearchMultiple(selBean);
            }else{
                builder.upateSearchRadio(selBean);
            }
        }
    }

    /**
     * Clears only the pair made of the parent's key and this child's value.
     */
    public void remove(FilterItemBean bean) {
        if (bean != null && builder != null) {
            builder.clear(bean.key, value);
        }
    }

    /**
     * Keeps the new value on this bean as well as in the builder, and stores a title derived from
     * the key and value; nothing changes when no builder is set.
     */
    public void setSlideBar(String val){
        if(builder != null){
            value = val;

            FilterBean selBean = new FilterBean();
            selBean.key = key;
            selBean.value = val;
            selBean.title = FilterUtil.getSliderRightTitle(key, val);
            builder.upateSearchRadio(selBean);
        }
    }

    /**
     * Turning on stores the first child's value under this bean's key as a radio choice; turning
     * off clears the whole key.
     */
    public void setSwitch(boolean sel) {
        if (builder != null) {
            if (sel) {
                FilterBean selBean = new FilterBean();
                selBean.key = key;
                selBean.value = getSwitchValue();
                selBean.title = title;
                builder.upateSearchRadio(selBean);
            } else {
                builder.clear(key);
            }
        }
    }

}
