/*
 * Caches two server results as JSON text in one preference file and reads them back: the home car
 * list bean and the list of search business entries. Each save serializes with UCJsonParse and
 * writes under its own key. Each read fetches the string, gives up early on a null context or
 * empty text, and parses it back with a TypeToken that carries the generic type. The business read
 * also falls back to a built-in JSON list when nothing usable is cached, so callers still get
 * entries before any save has run.
 */
package com.calbedor.plugin.usedcarhome.model;

import android.content.Context;
import android.text.TextUtils;

import com.calbedor.plugin.usedcarhome.bean.BusinessEntryBean;
import com.calbedor.plugin.usedcarhome.bean.HomeCarLIstResultBean;
import com.calbedor.plugin.usedcarhome.utils.UCJsonParse;
import com.calbedor.plugin.usedcarhome.utils.UCPreferenceHelper;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:utils for caching Response
 */
public final class CacheResponseUtil {
    /**
     * Preference file name shared by both cache keys below; the two keys keep the car list and the
     * business entries apart inside this one file.
     */
    public static final String FILENAME = "uc_response_preference";
    public static final String KEY_HOME_JXCY_LIST_DATA = "home_getcar_list_data";
    public static final String KEY_SEARCH_BUINESS = "home_search_business";

    /**
     * caching HomeCarLIstResultBean
     * @param context
     * @param resultBean
     */
    public static void saveGetCarData(Context context, HomeCarLIstResultBean resultBean) {
        // A null bean writes nothing, so the previously cached list stays in place instead of
        // being cleared.
        if (resultBean != null) {
            String data = UCJsonParse.toJson(resultBean);
            UCPreferenceHelper.write(context, FILENAME, KEY_HOME_JXCY_LIST_DATA, data);
        }
    }

    /**
     * get caching HomeCarLIstResultBean
     * @param context
     * @return
     */
    public static HomeCarLIstResultBean getGetCarData(Context context) {
        HomeCarLIstResultBean resultBean = null;
        if (context != null) {
            // The null default makes a missing key read as null; TextUtils.isEmpty treats null and
            // the empty string alike, so both end in a null return.
            String jsonData = UCPreferenceHelper.readString(context, FILENAME, KEY_HOME_JXCY_LIST_DATA, null);
            if (!TextUtils.isEmpty(jsonData)) {
                // The anonymous subclass keeps HomeCarLIstResultBean as the type argument at
                // runtime, and getType hands that type to the parser.
                TypeToken typeToken = new TypeToken<HomeCarLIstResultBean>() {
                };
                resultBean = UCJsonParse.fromJson(jsonData, typeToken.getType());
            }
        }
        return resultBean;
    }

    /**
     * caching searching business data
     * @param context
     * @param resultBean
     */
    public static void saveSearchBuiness(Context context, List<BusinessEntryBean> resultBean) {
        // Null or empty lists are not written, so an empty server reply keeps the last non-empty
        // cache instead of replacing it.
        if (resultBean != null && !resultBean.isEmpty()) {
            String data = UCJsonParse.toJson(resultBean);
            UCPreferenceHelper.write(context, FILENAME, KEY_SEARCH_BUINESS, data);
        }
    }

    /**
     * get caching searching business data
     * @param context
     * @return
     */
    public static List<BusinessEntryBean> getSearchBuiness(Context context) {
        List<BusinessEntryBean> data = null;
        // Built before the context check because both the cached text and the built-in default
        // below are parsed with this same ArrayList type.
        TypeToken typeToken = new TypeToken<ArrayList<BusinessEntryBean>>() {
        };
        if (context != null) {
            String jsonData = UCPreferenceHelper.readString(context, FILENAME, KEY_SEARCH_BUINESS, null);
            if (!TextUtils.isEmpty(jsonData)) {
                data = UCJsonParse.fromJson(jsonData, typeToken.getType());

            }
        }
        // Reached on a null context, on no cached text, or on a parse that yields null or an empty
        // list; in each case the built-in list takes its place.
        if(data == null || data.isEmpty()){
            // Built-in entries, each an object with title, iconurl and linkurl fields, in the same
            // shape the cache stores.
            String defaultSearchBusiness="[{\"title\":\"我要买车\",\"iconurl\":\"https://images.example/2scimg/app/20190515/c_woyaomaiche.png\",\"linkurl\":\"autohome://usedcar/buycarlist?pvareaid=106365\"},{\"title\":\"我要卖车\",\"iconurl\":\"https://images.example/2scimg/app/20190515/c_woyaochushou.png\",\"linkurl\":\"autohome://insidebrowser?url=https%3A%2F%2Fmobile.example%2Fuser%2Fapp%2Fcar%2Fadd%2Fp2%2F%3Fsourcename%3Dmainapp%26safe%3D1%26pid%3D110000%26cid%3D110100%26leadssources%3D2%26sourcetwo%3D4%26sourcethree%3D218%26pvareaid%3D106441\"},{\"title\":\"车辆估价\",\"iconurl\":\"https://images2.example/escimg/g29/M05/DC/F6/autohomecar__ChsEfl0dbRWAJVgrAAC6eLO4xgg457.png\",\"linkurl\":\"autohome://insidebrowser?url=https%3A%2F%2Fmobile.example%2Fpinggu%2F%3Fsourcename%3Dmainapp%26leadssources%3D3%26sourcetwo%3D4%26sourcethree%3D339%26pvareaid%3D106366%26safe%3D1%26buymark%3Doaha10031%26sellmark%3Doaha10030%26appversionbuy%3D2.08V%26appversionsell%3D2.04V%26hideheadfoot%3D1%26hidead%3D16%26pid%3D110000%26cid%3D110100\"},{\"title\":\"分期购车\",\"iconurl\":\"https://images.example/2scimg/app/20190515/c_fenqigouche.png\",\"linkurl\":\"autohome://usedcar/buycarlist?service=12&pvareaid=108152\"},{\"title\":\"818购车节\",\"iconurl\":\"https://images.example/2scimg/app/20190515/818_icon_4.png\",\"linkurl\":\"autohome://insidebrowser?url=https%3A%2F%2Ftopics.example%2F818%2F110100.html%3Fpvareaid%3D108878\"},{\"title\":\"排行榜\",\"iconurl\":\"https://images.example/2scimg/app/20190515/818_icon_5.png\",\"linkurl\":\"autohome://usedcar/ranklist?pid=110000&cid=110100&areaid=0\"},{\"title\":\"一成购新车\",\"iconurl\":\"https://images.example/2scimg/app/20190515/818_icon_6.png\",\"linkurl\":\"autohome://insidebrowser?url=https%3A%2F%2Fmobile.example%2Ffinancial%2Fqiangxian%2Fbeijing%2F%3Fpvareaid%3D108505%26sourcename%3Dmainapp\"},{\"title\":\"限时特惠\",\"iconurl\":\"https://images.example/2scimg/app/20190515/818_icon_7.png\",\"linkurl\":\"autohome://insidebrowser?url=https%3A%2F%2Fmobile.example%2Ftopic%2Fsecondkill%2F110000%2F110100%2Findex.html%3Fpvareaid%3D107535%26sourcename%3Dmainapp\"},{\"title\":\"查看全部\",\"iconurl\":\"https://images.example/2scimg/app/20190515/818_icon_8.png\",\"linkurl\":\"autohome://rninsidebrowser?url=rn%3A%2F%2FUsedCar_HomeFuc%2FUsedCar_HomeFuc%3FselectCity%3D%257B%2522citys%2522%253A%257B%2522name%2522%253A%2522%2522%252C%2522id%2522%253A%2522110100%2522%257D%252C%2522provinces%2522%253A%257B%2522name%2522%253A%2522%2522%252C%2522id%2522%253A%2522110000%2522%257D%257D\"}]";
            data = UCJsonParse.fromJson(defaultSearchBusiness, typeToken.getType());
        }
        return data;
    }
}
