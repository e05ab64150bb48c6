/*
 * Holds the used-car search conditions in two parallel structures. mSearchMap is the key-to-value
 * map sent as request parameters; a multi-select value is stored there as one comma-joined string.
 * mCacheSearch is an ordered list of FilterBeans shown as the summary of selected conditions.
 * Brand, series and spec beans are also kept, with a cascade: clearing the brand clears series and
 * spec, and clearing the series clears spec. The setters, update and clear methods keep the map
 * and the list in step; initSel rebuilds both from a map, and getSelMap and getDealWithSelMap
 * produce the request parameters.
 */
package com.calbedor.plugin.usedcarhome.morefilter;

import android.text.TextUtils;

import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SeriesBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecSelectedResultBean;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterBean;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;
import com.calbedor.plugin.usedcarhome.morefilter.model.FilterDbUtil;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 搜索条件构建器
 */
public class FilterBuilder implements Serializable, FilterKey {

    private static final String tag = FilterBuilder.class.getSimpleName();

    public static final String NAME = "FilterBuilder";

    // 品牌bean实体，会赋值为null
    public BrandBean mBranchBean;
    // 车系bean实体，会赋值为null
    public SeriesBean mSeriesBean;
    // 车款bean实体，会赋值为null
    public SpecSelectedResultBean mSpecResultBean;
    // 搜索条件
    protected Map<String, String> mSearchMap = null;

    // 缓存筛选条件，用于获取筛选条件汇总数据
    protected List<FilterBean> mCacheSearch = null;

    // 排序，默认"0"
    public String mSort = "0";

    /**
     * Both collections are created here, so every other method can assume they are non-null.
     */
    public FilterBuilder() {
        mSearchMap = new HashMap<>();
        mCacheSearch = new ArrayList<>();
    }

    /**
     * Uses the series name first, then the brand name, then "不限". The selected specs never affect
     * the title.
     */
    public String getBrandShowTitle(){
        String title = null;
        if(mSeriesBean != null && !TextUtils.isEmpty(mSeriesBean.sname)){
            title = mSeriesBean.sname;
        }
        if(TextUtils.isEmpty(title)){
            if(mBranchBean != null && !TextUtils.isEmpty(mBranchBean.name)){
                title = mBranchBean.name;
            }
        }
        if(TextUtils.isEmpty(title)){
            title = "不限";
        }
        return title;
    }

    /**
     * Unlike initSel, this does not read the sort key back into mSort. clear has reset mSort to
     * "0", so the next getSelMap writes "0" over any copied sort value.
     */
    public void setNewData(Map<String, String> search, List<FilterBean> cacheSearch){
        clear();
        if(search != null && !search.isEmpty()){
            mSearchMap.putAll(search);
        }
        if(cacheSearch != null && !cacheSearch.isEmpty()){
            mCacheSearch.addAll(cacheSearch);
        }
    }

    public static List<FilterItemBean> getData(){
        List<FilterItemBean> data = FilterDbUtil.getData();
        return data;
    }

    /**
     * @return 除排序、cid、pid外是否没有其他搜索条件
     */
    public boolean isNormal(){
        // Works on a copy so the real search map is untouched.
        HashMap<String, String> tmpMap = new HashMap<>();
        tmpMap.putAll(mSearchMap);
        tmpMap.remove(KEY_SORT);
        tmpMap.remove(KEY_CID);
        tmpMap.remove(KEY_PID);
        return tmpMap.isEmpty();
    }

    /**
     * 保存搜索条件
     * @param key
     * @param val
     */
    private void addSearch(String key, String val){
        // Replaces rather than merges, so multi-select callers must build the joined string
        // themselves. An empty key or value is ignored, which means this cannot be used to clear a
        // key.
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)){
            mSearchMap.remove(key);
            mSearchMap.put(key, val);
        }
    }

    /**
     * 删除缓存的筛选汇总条件
     * @param key
     * @param value
     */
    private void removeCache(String key, String value){
        // Removes every cached entry whose key and value both match, skipping invalid beans.
        // Removing through the iterator avoids a ConcurrentModificationException.
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)){
            Iterator<FilterBean> it = mCacheSearch.iterator();
            while (it.hasNext()) {
                FilterBean bean = it.next();
                if(effective(bean) == false){
                    continue;
                }
                if(bean.key.equals(key) && bean.value.equals(value)){
                    it.remove();
                }
            }
        }
    }

    /**
     * Removes all cached entries for the key, for example every selected colour at once.
     */
    private void removeCache(String key){
        if(!TextUtils.isEmpty(key)){
            Iterator<FilterBean> it = mCacheSearch.iterator();
            while (it.hasNext()) {
                FilterBean bean = it.next();
                if(effective(bean) == false){
                    continue;
                }
                if(bean.key.equals(key)){
                    it.remove();
                }
            }
        }
    }

    /**
     * 保存品牌，车系，车款
     * @param branch
     * @param series
     * @param specResultBean
     */
    public void setBrand(BrandBean branch, SeriesBean series, SpecSelectedResultBean specResultBean){

        // clear(KEY_BRANDID) cascades only when brandid is in the map. The two separate calls also
        // remove series and spec ids that were set without a brand.
        clear(KEY_BRANDID);
        clear(KEY_SERIESID);
        clear(KEY_SPECID);

        mBranchBean = branch;
        mSeriesBean = series;
        mSpecResultBean = specResultBean;

        // Joins the valid spec ids with commas; for example, sids 101 and 205 give "101,205" under
        // specid.
        if(mSpecResultBean != null && mSpecResultBean.specBeans != null && !mSpecResultBean.specBeans.isEmpty()){
            StringBuilder builder = new StringBuilder();
            int size = mSpecResultBean.specBeans.size();
            for(int i = 0; i < size; i++){
                SpecBean bean = mSpecResultBean.specBeans.get(i);
                if(bean != null && bean.sid > 0){
                    builder.append(bean.sid);
                    // When every spec is selected, only the id string goes into the map and no
                    // per-spec summary entries are added.
                    if(specResultBean.isAllSelected == false){
                        mCacheSearch.add(0, new FilterBean(bean.name, KEY_SPECID, String.valueOf(bean.sid)));
                    }
                }
                if (i == size - 1)  //最后一条数据后面无需","分隔
                    continue;
                builder.append(",");
            }
            addSearch(KEY_SPECID, builder.toString());
        }

        // Every entry here is inserted at index 0, so the last insert comes first. Specs a then b,
        // followed by the series and then the brand, yield the list brand, series, b, a.
        if(mSeriesBean != null && mSeriesBean.sid > 0){
            // 缓存车系id并添加车系数据到缓存
            addSearch(KEY_SERIESID, String.valueOf(mSeriesBean.sid));
            mCacheSearch.add(0, new FilterBean(mSeriesBean.sname, KEY_SERIESID, String.valueOf(mSeriesBean.sid)));
        }
        if(mBranchBean != null && mBranchBean.bid > 0){
            // 缓存品牌id并添加品牌数据到缓存
            addSearch(KEY_BRANDID, String.valueOf(mBranchBean.bid));
            mCacheSearch.add(0, new FilterBean(mBranchBean.name, KEY_BRANDID, String.valueOf(mBranchBean.bid)));
        }
    }
    /**
     * 保存品牌
     * @param branch
     */
    public void setBrand(BrandBean branch){

        // The cascade runs here too, so choosing only a brand drops any earlier series and spec.
        clear(KEY_BRANDID);
        clear(KEY_SERIESID);
        clear(KEY_SPECID);

        mBranchBean = branch;

        if(mBranchBean != null && mBranchBean.bid > 0){
            // 缓存品牌id并添加品牌数据到缓存
            addSearch(KEY_BRANDID, String.valueOf(mBranchBean.bid));
            mCacheSearch.add(0, new FilterBean(mBranchBean.name, KEY_BRANDID, String.valueOf(mBranchBean.bid)));
        }
    }

    /**
     * Keeps the brand but drops the spec, since specs belong to a series.
     */
    public void setSeries(SeriesBean series){
        clear(KEY_SERIESID);
        clear(KEY_SPECID);
        mSeriesBean = series;
        if(mSeriesBean != null && mSeriesBean.sid > 0){
            // 缓存车系id，并添加车系到缓存
            addSearch(KEY_SERIESID, String.valueOf(mSeriesBean.sid));
            // 插在品牌后面，品牌id必须在前面
            int size = mCacheSearch.size();
            // The position is 0 when no brand entry exists; otherwise it is the index just after
            // the brand. For example, [brand, colour] becomes [brand, series, colour].
            int position = 0;
            for(int i = 0; i < size; i++) {
                if(mCacheSearch.get(i) != null && KEY_BRANDID.equals(mCacheSearch.get(i).key)){
                    position = i + 1;
                    break;
                }
            }
            // 下标越界时插在最前面
            if(position > size){
                position = 0;
            }
            mCacheSearch.add(position, new FilterBean(mSeriesBean.sname, KEY_SERIESID, String.valueOf(mSeriesBean.sid)));
        }
    }

    /**
     * 获取品牌，车系，车款结果
     * @return 品牌、车系、车款，都不存在时为null
     */
    public Map<String, String> getBrand(){
        // Returns null, not an empty map, when none of the three ids has a non-empty value.
        Map<String, String> brandMap = new HashMap<>();
        if(existKey(KEY_BRANDID)){
            brandMap.put(KEY_BRANDID, mSearchMap.get(KEY_BRANDID));
        }
        if(existKey(KEY_SERIESID)){
            brandMap.put(KEY_SERIESID, mSearchMap.get(KEY_SERIESID));
        }
        if(existKey(KEY_SPECID)){
            brandMap.put(KEY_SPECID, mSearchMap.get(KEY_SPECID));
        }
        if(brandMap.isEmpty()){
            brandMap = null;
        }
        return brandMap;
    }

    /**
     * 监测筛选数据的有效性，筛选数据有效不为null，并且key和value都不为空字符串和null
     * @param bean
     * @return
     */
    public boolean effective(FilterBean bean){
        return (bean != null) && (!TextUtils.isEmpty(bean.key)) && !TextUtils.isEmpty(bean.value);
    }

    /**
     * Changes and returns the builder's own map, not a copy. The sort value is always rewritten
     * from mSort, and keywords are removed permanently whenever a brand, series or spec id is
     * present. Any later change a caller makes to the returned map changes the builder.
     */
    public Map<String, String> getSelMap(){
        // 写入排序条件
        mSearchMap.remove(KEY_SORT);
        mSearchMap.put(KEY_SORT, mSort);
        if(mSearchMap.containsKey(KEY_KEYWORDS) == true
                && (mSearchMap.containsKey(KEY_BRANDID) == true
                || mSearchMap.containsKey(KEY_SERIESID) == true
                || mSearchMap.containsKey(KEY_SPECID) == true)
                ){
            mSearchMap.remove(KEY_KEYWORDS);
        }
        return mSearchMap;
    }

    /**
     * 处理服务属性
     * @return
     */
    public Map<String, String> getDealWithSelMap(){
        // 处理服务多选
        Map<String, String> dealWithSelMap = new HashMap<>();
        // Merging happens on a copy, so service_list stays in the builder; getSelMap's sort and
        // keyword changes still apply to the builder.
        Map<String, String> selMap = getSelMap();
        if(!selMap.isEmpty()){
            dealWithSelMap.putAll(selMap);
            LogUtil.log(tag, "interceptSearchCondition[1]", dealWithSelMap);
            // For example, service_list "306,12" and service "5" become service "306,12,5" with
            // service_list removed. With no service value, service becomes "306,12".
            if(dealWithSelMap.containsKey(FilterKey.KEY_SERVICE_LIST)
                    && !TextUtils.isEmpty(dealWithSelMap.get(FilterKey.KEY_SERVICE_LIST))){
                String value = dealWithSelMap.get(FilterKey.KEY_SERVICE_LIST);
                dealWithSelMap.remove(FilterKey.KEY_SERVICE_LIST);
                if(dealWithSelMap.containsKey(FilterKey.KEY_SERVICE)
                        && !TextUtils.isEmpty(dealWithSelMap.get(FilterKey.KEY_SERVICE))){
                    //服务条件
                    String oldVal = dealWithSelMap.get(FilterKey.KEY_SERVICE);
                    String newVal = String.format("%s,%s", value, oldVal);
                    value = newVal;
                }
                dealWithSelMap.put(FilterKey.KEY_SERVICE, value);
            }
            LogUtil.log(tag, "interceptSearchCondition[2]", dealWithSelMap);
        }
        return dealWithSelMap;
    }

    /**
     * @return 全部缓存的筛选条件
     */
    public List<FilterBean> getSelTitles(){
        // Returns the live list, so callers' edits change the summary.
        return mCacheSearch;
    }

    /**
     * @param key
     * @return 获取是否存在key
     */
    public boolean existKey(String key){
        // "brand" is a virtual key that is never looked up in the map. It is true when any of
        // brandid, seriesid or specid has a non-empty value.
        if(KEY_BRAND.equals(key) == true){
            if(existKey(KEY_BRANDID) == true || existKey(KEY_SERIESID) == true || existKey(KEY_SPECID) == true){
                return true;
            }
        }else if(!TextUtils.isEmpty(key)) {
            if (mSearchMap.containsKey(key) && !TextUtils.isEmpty(mSearchMap.get(key))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return true：存在购物属性    false：不存在购物属性
     */
    public boolean existShop(){
        // Tests membership in the comma-split list, so service_list "306,12" gives true, while
        // "1306" alone would not match.
        boolean exist = existByKV(KEY_SERVICE_LIST, FilterKey.VAL_SERVICE_SHOP);
        return exist;
    }

    /**
     * @return true：服务列表中存在VAL_SERVICE_CXLM   false：不存在
     */
    public boolean existCxlm(){
        boolean exist = existByKV(KEY_SERVICE_LIST, FilterKey.VAL_SERVICE_CXLM);
        return exist;
    }

    /**
     * @return true：服务列表中存在VAL_SERVICE_QGG   false：不存在
     */
    public boolean existQgg(){
        boolean exist = existByKV(KEY_SERVICE_LIST, FilterKey.VAL_SERVICE_QGG);
        return exist;
    }

    /**
     * @return true：服务列表中存在VAL_SERVICE_FQG   false：不存在
     */
    public boolean existFqg(){
        boolean exist = existByKV(KEY_SERVICE_LIST, FilterKey.VAL_SERVICE_FQG);
        return exist;
    }

    /**
     * @param  bean
     * @return true 存在 否则 不存在
     */
    public boolean existFilterItem(FilterBean bean){

        boolean exist = false;

        if(effective(bean) == true && existKey(bean.key) == true){
            exist = existByKV(bean.key, bean.value);
        }
        return exist;
    }

    /**
     * @param key
     * @param value
     * @return true 存在 否则 不存在
     */
    public boolean existByKV(String key, String value){

        boolean exist = false;

        if(TextUtils.isEmpty(value) == false && existKey(key) == true){
            // Matches whole elements after splitting, so "12" does not match "123", unlike the
            // String.contains pre-checks in the clear methods.
            List<String> selVals = Arrays.asList(mSearchMap.get(key).split(","));
            if(selVals.contains(value) == true){
                exist = true;
            }
        }
        return exist;
    }

    /**
     * 获取排序快捷数据
     * @return
     */
    public static List<FilterBean> getFastSortData(){
        return FilterDbUtil.getFastSortData();
    }

    /**
     * 获取价格快捷数据
     * @return
     */
    public static List<FilterBean> getFastPriceData(){
        return FilterDbUtil.getFastPriceData();
    }

    /**
     * 清除所有条件，包含品牌
     */
    public void clear(){
        // Also resets the sort to "0", so this undoes everything, including the brand.
        mSort = "0";
        mBranchBean = null;
        mSeriesBean = null;
        mSpecResultBean = null;
        mCacheSearch.clear();
        mSearchMap.clear();
    }

    /**
     * When the stored value equals bean.value, the whole key is cleared along with all its summary
     * entries. Otherwise only that element is dropped; for example, colour "1,2,3" with value "2"
     * becomes "1,3", and the (colour, 2) entry leaves the cache.
     */
    public void clear(FilterBean bean){
        if(effective(bean) == true) {
            if(existKey(bean.key)){
                String val = mSearchMap.get(bean.key);
                if(!TextUtils.isEmpty(val)) {
                    if (val.equals(bean.value)) {
                        clear(bean.key);
                    } else if (val.contains(",") && val.contains(bean.value)) {
                        // The list is copied into an ArrayList because Arrays.asList is fixed-size
                        // and remove would throw. remove(Object) drops only the first occurrence.
                        List<String> newValArr = new ArrayList<>(Arrays.asList(val.split(",")));
                        if(newValArr.contains(bean.value) == true){
                            newValArr.remove(bean.value);
                        }
                        mSearchMap.put(bean.key, CommonUtil.listToString(newValArr));
                        removeCache(bean.key, bean.value);
                    }
                }
            }
        }
    }

    /**
     * Does nothing unless the key is present in the map. Brand and series trigger the cascade
     * before their own entry is removed.
     */
    public void clear(String key){
        if(TextUtils.isEmpty(key) == false && mSearchMap.containsKey(key)){
            if(KEY_BRANDID.equals(key) == true){
                mBranchBean = null;
                mSeriesBean = null;
                mSpecResultBean = null;
                clear(KEY_SERIESID);
                clear(KEY_SPECID);
            }else if(KEY_SERIESID.equals(key) == true){
                mSeriesBean = null;
                mSpecResultBean = null;
                clear(KEY_SPECID);
            }
            mSearchMap.remove(key);
            // Drops every summary entry for the key, not just one value.
            removeCache(key);
        }
    }

    public void clear(String key, String value){

        // An empty value means clearing the whole key.
        if(TextUtils.isEmpty(value)){
            clear(key);
        }else{

            if(existByKV(key, value)){
                String val = mSearchMap.get(key);
                if(val.equals(value)){
                    clear(key);
                }else if(val.contains(",") && val.contains(value)){
                    List<String> newValArr = new ArrayList<>(Arrays.asList(val.split(",")));
                    if(newValArr.contains(value) == true){
                        newValArr.remove(value);
                    }
                    // addSearch ignores an empty string, so removing the last remaining element
                    // leaves the old map value in place.
                    addSearch(key, CommonUtil.listToString(newValArr));
                }
                // This also runs after clear(key), where those entries are already gone and it
                // finds nothing.
                removeCache(key, value);
            }
        }
    }

    /**
     * Returns the raw comma-joined string, or null when the key is absent or empty.
     */
    public String getSelValue(String key){
        if(mSearchMap != null && !TextUtils.isEmpty(key)){
            String val = mSearchMap.get(key);
            return val;
        }
        return null;
    }

    public List<String> getSelVals(String key){
        String val = getSelValue(key);
        if(!TextUtils.isEmpty(val)){
            // The returned list is fixed-size; for example, "1,3" gives ["1","3"], and null is
            // returned when there is no value.
            List<String> vals = Arrays.asList(val.split(","));
            return vals;
        }
        return null;
    }

    /**
     * 筛选存储单选数据
     * @param selBean
     */
    public void upateSearchRadio(FilterBean selBean){

        // Single-select: the new value replaces the key's value and all of its summary entries,
        // and the bean goes to the front of the summary.
        if(effective(selBean)){

            if(KEY_BRANDID.equals(selBean.key)){
                // Only all-digit values are used. A digit string beyond the int range would make
                // parseInt throw NumberFormatException.
                Pattern pattern = Pattern.compile("[0-9]*");
                if(pattern.matcher(selBean.value).matches()) {
                    int brandid = Integer.parseInt(selBean.value);
                    BrandBean brand = new BrandBean(brandid, selBean.title);
                    setBrand(brand);
                }
            }else if(KEY_SERIESID.equals(selBean.key)){
                Pattern pattern = Pattern.compile("[0-9]*");
                if(pattern.matcher(selBean.value).matches()) {
                    int seriesid = Integer.parseInt(selBean.value);
                    SeriesBean series = new SeriesBean(seriesid, selBean.title);
                    setSeries(series);
                }
            }else if((KEY_AGERANGE.equals(selBean.key) || KEY_PRICE.equals(selBean.key) || KEY_MILEAGE.equals(selBean.key))
                        && FilterUtil.effectiveSliderValue(selBean.value) == true){
                clear(selBean.key);
            }else{
                addSearch(selBean.key, selBean.value);
                removeCache(selBean.key);
                mCacheSearch.add(0, selBean);
            }
        }else if(selBean != null){
            // An invalid but non-null bean removes its key entirely. An empty key is already
            // ignored by removeCache.
            mSearchMap.remove(selBean.key);
            removeCache(selBean.key);
        }
    }

    /**
     * 存储多选
     * @param selBean
     */
    public void upateSearchMultiple(FilterBean selBean){

        // Acts as a toggle: an already selected value is removed, and any other value is appended.
        if(existFilterItem(selBean) == true){
            String val = mSearchMap.get(selBean.key);
            if(val.equals(selBean.value)){
                mSearchMap.remove(selBean.key);
            }else if(val.contains(",") && val.contains(selBean.value)){
                List<String> newValArr = new ArrayList<>(Arrays.asList(val.split(",")));
                if(newValArr.contains(selBean.value) == true){
                    newValArr.remove(selBean.value);
                }
                addSearch(selBean.key, CommonUtil.listToString(newValArr));
            }
            removeCache(selBean.key, selBean.value);
        }else if(effective(selBean)){
            if(existKey(selBean.key)){
                String val = mSearchMap.get(selBean.key);
                // For example, colour "1" plus value "3" gives "1,3". Because existFilterItem
                // returned false, the value is not a duplicate.
                addSearch(selBean.key, String.format("%s,%s", val, selBean.value));
                mCacheSearch.add(0, selBean);
            }else{
                // The first value for a key goes through the single-select path, so brand, series
                // and slider handling applies.
                upateSearchRadio(selBean);
            }
        }else if(selBean != null){
            mSearchMap.remove(selBean.key);
            removeCache(selBean.key);
        }
    }

    /**
     * 初始化筛选条件
     */
    public void initSel(Map<String, String> search){

        if(search != null && !search.isEmpty()){

            // Merges into the current state without clearing first, so keys already present are
            // overwritten.
            mSearchMap.putAll(search);

            // 设置排序，getSelMap会用mSort写入排序条件
            if(existKey(KEY_SORT)){
                mSort = mSearchMap.get(KEY_SORT);
            }

            // 设置关键字
            if(existKey(KEY_KEYWORDS)){
                String keyWords = mSearchMap.get(KEY_KEYWORDS);
                // The keyword serves as both title and value. Slider entries follow it, and then
                // the entries FilterDbUtil matches from the map.
                mCacheSearch.add(new FilterBean(keyWords, KEY_KEYWORDS, keyWords));
            }
            // 设置价格
            if(existKey(KEY_PRICE)){
                String val = mSearchMap.get(KEY_PRICE);
                String title = FilterUtil.getSliderRightTitle(KEY_PRICE, val);
                mCacheSearch.add(new FilterBean(title, KEY_PRICE, val));
            }

            // 设置里程
            if(existKey(KEY_MILEAGE)){
                String val = mSearchMap.get(KEY_MILEAGE);
                String title = FilterUtil.getSliderRightTitle(KEY_MILEAGE, val);
                mCacheSearch.add(new FilterBean(title, KEY_MILEAGE, val));
            }

            // 设置车龄
            if(existKey(KEY_AGERANGE)){
                String val = mSearchMap.get(KEY_AGERANGE);
                String title = FilterUtil.getSliderRightTitle(KEY_AGERANGE, val);
                mCacheSearch.add(new FilterBean(title, KEY_AGERANGE, val));
            }

            // 设置其他筛选项
            List<FilterBean> beans = FilterDbUtil.getFilterItemsBySearch(mSearchMap);
            if(beans != null && !beans.isEmpty()){
                mCacheSearch.addAll(beans);
            }
        }
    }

    /**
     * Prunes the live summary list and returns the same object. It removes entries matching a
     * service filter by key and value, every sort entry, and the keyword entry. The keyword is put
     * back at the front only when no brand, series or spec entry is present. Elements of
     * listServiceFilter that are not FilterBeans are ignored, and with an empty or null list
     * nothing is pruned.
     */
    public List<FilterBean> getShowSelBeans(List<?> listServiceFilter){

        if(listServiceFilter != null && !listServiceFilter.isEmpty()){

            Iterator<FilterBean> beansIter = mCacheSearch.iterator();
            FilterBean mKeyWrodsBean = null;//关键字 如：奥迪A6L 因其在品牌属性 所以需要移除
            boolean existBrand = false;
            while (beansIter.hasNext()){

                FilterBean bean = beansIter.next();
                if(effective(bean) == false){
                    continue;
                }

                Iterator serviceFilterIter = listServiceFilter.iterator();
                while (serviceFilterIter.hasNext()){
                    Object obj = serviceFilterIter.next();
                    if(obj instanceof FilterBean){
                        FilterBean serviceBean = (FilterBean) obj;
                        if(effective(serviceBean) == true){
                            // 服务属性从筛选条件中过滤掉
                            if(bean.key.equals(serviceBean.key) && bean.value.equals(serviceBean.value)){
                                beansIter.remove();
                            }
                        }
                    }
                }

                if(KEY_SORT.equals(bean.key)){
                    beansIter.remove();
                }
                else if(KEY_KEYWORDS.equals(bean.key)){//关键字 如：奥迪A6L 因其在品牌属性 所以需要移除
                    mKeyWrodsBean = bean;
                    beansIter.remove();
                }
                else if(KEY_BRANDID.equals(bean.key) || KEY_SERIESID.equals(bean.key) || FilterKey.KEY_SPECID.equals(bean.key)){
                    existBrand = true;
                }
            }

            if(mKeyWrodsBean != null && mCacheSearch != null && existBrand == false){// 没有品牌条件时，把关键字放回最前面
                mCacheSearch.add(0, mKeyWrodsBean);
            }
        }

        return mCacheSearch;
    }
}
