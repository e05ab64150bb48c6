/*
 * Static helpers for the more-filter screen: they rewrite the "service" search condition, keep the
 * "unlimited" option exclusive within a list of choices, and test whether a choice matches a
 * comma-separated value. They also parse "start-end" slider strings into whole-number ranges and
 * build the range's display title from its key-specific unit and upper bound. Every method is
 * stateless and works only on its arguments or on the beans passed in.
 */
package com.calbedor.plugin.usedcarhome.morefilter;

import android.text.TextUtils;

import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterBean;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;
import com.calbedor.plugin.usedcarhome.utils.CommonUtil;
import com.calbedor.plugin.usedcarhome.utils.LogUtil;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FilterUtil implements FilterKey {
    public static final int MAX_NUM = 9999;
    public static final String TITLE_UNLIMITED = "不限";
    private static final String tag = FilterUtil.class.getSimpleName();

    /**
     * Maps only "service" to "service_list"; any other key, including null or empty, is returned
     * unchanged.
     */
    public static String replaceFilterKey(String key) {
        return !TextUtils.isEmpty(key) && "service".equals(key) ? "service_list" : key;
    }

    /**
     * Splits the comma-separated "service" value in place. Codes 11, 23, 12 and 306 move to
     * "service_list" and the rest stay under "service". For example, "1,11,5" becomes
     * service="1,5" and service_list="11".
     */
    public static void replaceSearchCondition(Map<String, String> search) {
        if(search != null && !search.isEmpty()) {
            LogUtil.log(tag,"replaceSearchCondition[1]",search);
            if(search.containsKey("service") && !TextUtils.isEmpty(search.get("service"))) {
                String[] serviceVals = search.get("service").split(",");
                if(serviceVals != null) {
                    String serviceValue = "";
                    String serviceListValue = "";
                    for(String serviceVal : serviceVals) {
                        // Empty pieces, such as those from "1,,5", are skipped.
                        if(!TextUtils.isEmpty(serviceVal)) {
                            // "11", "23", "12" and "306" belong to the service_list condition
                            if(!"11".equals(serviceVal) && !"23".equals(serviceVal) && !"12".equals(serviceVal) && !"306".equals(serviceVal)) {
                                serviceValue = serviceValue + "," + serviceVal;
                            } else {
                                serviceListValue = serviceVal;
                            }
                        }
                    }
                    // The key is removed first, so if every code moves to service_list, no empty
                    // "service" entry is left behind.
                    search.remove("service");
                    if(!TextUtils.isEmpty(serviceValue)) {
                        // Each kept code is added with a leading comma, so the first one has to be
                        // stripped: "1,11,5" builds ",1,5" and stores "1,5".
                        if(serviceValue.startsWith(",")) {
                            serviceValue = serviceValue.substring(1);
                        }
                        search.put("service", serviceValue);
                    }
                    if(!TextUtils.isEmpty(serviceListValue)) {
                        search.put("service_list", serviceListValue);
                    }
                }
            }
            LogUtil.log(tag,"replaceSearchCondition[2]",search);
        }
    }

    /**
     * Returns true when selBean is the unlimited choice, after marking only the unlimited item
     * selected in the list. Otherwise it only deselects the unlimited item, leaves the other items
     * as they are, and returns false. A null selBean or an empty list returns false and changes
     * nothing.
     */
    public static boolean isUnlimited(List<FilterItemBean> items,FilterItemBean selBean) {
        boolean unlimited = false;
        if(selBean != null && CommonUtil.notEmpty(items)) {
            if(TITLE_UNLIMITED.equals(selBean.title)) {
                unlimited = true;
                Iterator<FilterItemBean> iterator = items.iterator();
                while(iterator.hasNext()) {
                    FilterItemBean bean = iterator.next();
                    if(bean != null) {
                        bean.select = TITLE_UNLIMITED.equals(bean.title);
                    }
                }
            } else {
                Iterator<FilterItemBean> iterator = items.iterator();
                while(iterator.hasNext()) {
                    FilterItemBean bean = iterator.next();
                    if(bean != null && TITLE_UNLIMITED.equals(bean.title)) {
                        bean.select = false;
                    }
                }
            }
        }
        return unlimited;
    }

    /**
     * The comma-separated selValue is matched against the values of the bean's children when it
     * has any, and against its own value otherwise. For example, selValue "3,7" with a child whose
     * value is "7" gives true.
     */
    public static boolean isSel(FilterItemBean selBean,String selValue) {
        boolean select = false;
        if(selBean != null && CommonUtil.notEmpty(selValue)) {
            List<String> selVals = Arrays.asList(selValue.split(","));
            if(CommonUtil.notEmpty(selBean.items)) {
                Iterator<FilterItemBean> iterator = selBean.items.iterator();
                while(iterator.hasNext()) {
                    FilterItemBean item = iterator.next();
                    if(item != null && selVals.contains(item.value)) {
                        return true;
                    }
                }
            } else if(selVals.contains(selBean.value)) {
                select = true;
            }
        }
        return select;
    }

    /**
     * True only for the exact default range "0-9999", the same pair getSliderValue returns when it
     * has nothing to parse.
     */
    public static boolean effectiveSliderValue(String value) {
        return String.format("%s-%s",0,MAX_NUM).equals(value);
    }

    /**
     * Upper bound of the slider's closed range; an end above it is shown as open-ended. It is 50
     * for "price" and 10 for every other key.
     */
    public static int getSliderEndValueMaxNum(String key) {
        int num = 10;
        if("price".equals(key)) {
            num = 50;
        }

        return num;
    }

    /**
     * Unknown keys get null.
     */
    public static String getSliderUnitTitle(String key) {
        String unit = null;
        if("price".equals(key)) {
            unit = "万元";
        } else if("agerange".equals(key)) {
            unit = "年";
        } else if("mileage".equals(key)) {
            unit = "万公里";
        }

        return unit;
    }

    public static int[] getSliderValue(FilterBean bean) {
        return getSliderValue(bean != null?bean.value:null);
    }

    /**
     * The value must split on "-" into exactly two parts, otherwise {0, MAX_NUM} is returned. For
     * example, "1.5-7.2" gives floor 1 and ceil 8. A part that fails to parse also leaves the
     * result at {0, MAX_NUM}.
     */
    public static int[] getSliderValue(String value) {
        int startValue = 0;
        int endValue = MAX_NUM;
        if(!TextUtils.isEmpty(value) && value.contains("-") && value.split("-").length == 2) {
            String[] vals = value.split("-");
            try {
                startValue = (int)Math.floor(Float.parseFloat(vals[0]));
                endValue = (int)Math.ceil(Float.parseFloat(vals[1]));
            } catch (Exception e) {
                startValue = 0;
            }
        }

        return new int[]{startValue, endValue};
    }

    public static String getSliderRightTitle(String key,String value) {
        int startValue = 0;
        int endValue = MAX_NUM;
        int[] valArr = getSliderValue(value);
        if(valArr != null && valArr.length == 2) {
            startValue = valArr[0];
            endValue = valArr[1];
        }

        String mValTitle = "不限";
        int endValueMaxNum = getSliderEndValueMaxNum(key);
        String unit = getSliderUnitTitle(key);
        // With price as the key, "5-60" gives "5万以上", "0-30" gives "30万以内" and "3-20" gives
        // "3-20万". The default "0-9999" matches no branch and keeps TITLE_UNLIMITED.
        if(startValue > 0 && endValue > endValueMaxNum) {
            mValTitle = String.format("%s%s以上",startValue,unit);
        } else if(startValue <= 0 && endValue <= endValueMaxNum) {
            mValTitle = String.format("%s%s以内",endValue,unit);
        } else if(startValue >= 0 && endValue <= endValueMaxNum) {
            mValTitle = String.format("%s-%s%s",startValue,endValue,unit);
        }

        // The price unit "万元" is shortened to "万" in the returned title.
        return mValTitle.replace("万元", "万");
    }
}
