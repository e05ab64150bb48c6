/*
 * Keeps one SQLite table of filter options for a used-car list and answers lookups against it.
 * init creates the table and fills it from a JSON catalogue built into the class, flattening each
 * filter's nested items into rows through addFilterItemBean and insertData. addOtherFilters later
 * replaces rows by key with entries supplied at runtime and keeps them in static state, so the
 * next getData puts them first. The query methods open a database through a DataBaseManager, read
 * four columns into FilterItemBean objects, and close it again in a finally block.
 * getFastPriceData and getFastSortData only parse constant JSON and never touch the database.
 */
package com.calbedor.plugin.usedcarhome.morefilter.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.calbedor.plugin.usedcarhome.UCAppUtil;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterBean;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;
import com.calbedor.plugin.usedcarhome.utils.DataBaseManager;
import com.calbedor.plugin.usedcarhome.utils.UCJsonParse;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class FilterDbUtil {

    /**
     * Log tag for every message this class writes, taken from the simple class name.
     */
    private static final String tag = FilterDbUtil.class.getSimpleName();

    /**
     * Column names of the filter table. insertData writes all of them except the autoincrement id,
     * and the read queries select item name, title, key and value in that order so that cursor
     * indexes 0 to 3 line up.
     */
    private static final String COLUMN_ID = "_id";
    private static final String COLUMN_ITEM_NAME = "_item_name";
    private static final String COLUMN_FATHER = "_father";
    private static final String COLUMN_TYPE = "_type";
    private static final String COLUMN_KEY = "_key";
    private static final String COLUMN_VAL = "_val";
    private static final String COLUMN_TITLE = "_title";
    private static final String COLUMN_ICON = "_icon";
    private static final String COLUMN_ICON_PRE = "_iconpre";
    private static final String COLUMN_HEX = "_hex";
    private static final String COLUMN_VIEWTYPE = "_vtype";
    private static final String COLUMN_SORT = "_sort";


    /**
     * getCreateTableSql creates the table under this name, and every query and write in this class
     * uses it.
     */
    public static final String TABLE_NAME = "tb_filter_item";

    /**
     * Extra filters handed to addOtherFilters. That method and getData share this list: getData
     * prepends it to the parsed catalogue, so the entries only reach init if addOtherFilters ran
     * first. The field holds the caller's list itself, not a copy.
     */
    private static List<FilterItemBean> otherFilters;

    /**
     * init expects the table not to exist yet, because the create statement has no existence check
     * and execSQL throws on an SQL error. A null database returns without doing anything.
     */
    public static void init(SQLiteDatabase db) {
        if (db == null) return;

        db.execSQL(getCreateTableSql());

        // The order of this list, with any extra filters already at the front, decides the sort
        // numbers assigned below.
        List<FilterItemBean> datas = getData();
        if (datas == null || datas.isEmpty()) return;

        // Top-level sort numbers start at 1 and follow list position, and null entries still use
        // up a number: for entries [A, null, C], A gets 1 and C gets 3.
        int aaa = 0, aaaSize = datas.size();
        for (; aaa < aaaSize; aaa++) {
            FilterItemBean aBean = datas.get(aaa);
            if (aBean == null) continue;
            aBean.sort = (aaa + 1);
            addFilterItemBean(db, aBean);
        }

    }

    /**
     * Parses the built-in JSON on every call, and init and addFilterItemBean then change fields of
     * the returned beans. The result is null only if the JSON is empty or the parser returns null.
     */
    public static List<FilterItemBean> getData() {
        List<FilterItemBean> result = null;

        String json = getFilterJosn();

        if (!TextUtils.isEmpty(json)) {
            TypeToken<List<FilterItemBean>> token = new TypeToken<List<FilterItemBean>>() {
            };
            result = UCJsonParse.fromJson(json, token.getType());
            // 额外的筛选项按原顺序插到最前面
            if (otherFilters != null && !otherFilters.isEmpty() && result != null) {
                int otherSize = otherFilters.size();
                // Walking backwards and inserting each entry at index 0 keeps the extra filters in
                // their own order. For extra [A, B] and parsed [X, Y], the first step gives [B, X,
                // Y] and the second gives [A, B, X, Y]. Null extra entries are dropped.
                for (int i = otherSize; i > 0; i--) {
                    FilterItemBean service = otherFilters.get(i - 1);
                    if (service != null) {
                        result.add(0, service);
                    }
                }
            }

        }

        return result;
    }

    /**
     * A null or empty list returns at once and leaves otherFilters unchanged. Otherwise the list
     * becomes otherFilters, and each non-null entry replaces every database row with its key,
     * including the child rows that addFilterItemBean wrote under that key.
     */
    public static void addOtherFilters(List<FilterItemBean> serverFilters) {
        if (serverFilters == null || serverFilters.isEmpty()) {
            return;
        }
        otherFilters = serverFilters;
        int size = otherFilters.size();
        // The database comes from the helper singleton for the application context; unlike init,
        // no database is passed in.
        DataBaseManager manager = DataBaseManager.getInstance(FilterDbHelper.getInstance(UCAppUtil.getAppContext()));
        if (manager == null) return;
        SQLiteDatabase db = manager.getWritableDatabase();
        if (db != null) {
            for (int i = 0; i < size; i++) {
                FilterItemBean filterItemBean = serverFilters.get(i);
                if (filterItemBean != null) {
                    // Deleting by key before inserting stops a key's rows from piling up when the
                    // same server filter arrives again. The value returned is the number of rows
                    // deleted.
                    long rowid = db.delete(TABLE_NAME, COLUMN_KEY + " = ? ", new String[]{filterItemBean.key});
                    if (rowid == -1) {
                        log(filterItemBean.title, "_删除失败!");
                    } else {
                        log(filterItemBean.title, String.format("_删除成功！key:%s rowid:%s", filterItemBean.key, rowid));
                        // Insertion uses the same flattening as init, but sort keeps whatever the
                        // bean already holds, because no position-based number is assigned on this
                        // path.
                        addFilterItemBean(db, filterItemBean);
                    }
                }
            }
        }

        // Paired with the getWritableDatabase call above, and it also runs when that call returned
        // null.
        manager.closeDatabase();
    }

    /**
     * 数据插入数据库
     **/
    private static void addFilterItemBean(SQLiteDatabase db, FilterItemBean aBean) {
        // Brand, slider and switch views become a single row. Every other view becomes a parent
        // row plus one row per child and, one level deeper, one row per grandchild. Every row of
        // one filter carries the top-level title as its item name.
        if (aBean != null && db != null) {
            aBean.itemName = aBean.title;
            if (aBean.isViewBrand() || aBean.isViewSlider() || aBean.isViewSwitch()) {
                // For a switch view the row stores a value taken from its items, and the last item
                // with a non-empty value wins: items with values "", "1" and "2" leave aBean.value
                // as "2".
                if (aBean.isViewSwitch()) {
                    if (aBean.items != null && !aBean.items.isEmpty()) {
                        for (FilterItemBean item : aBean.items) {
                            if (item != null && !TextUtils.isEmpty(item.value)) {
                                aBean.value = item.value;
                            }
                        }
                    }
                }
                insertData(db, aBean);
            } else {
                // A filter of any other view type that has no items writes no row at all, not even
                // its own.
                if (aBean.items != null && !aBean.items.isEmpty()) {
                    insertData(db, aBean);
                    final int bbbSize = aBean.items.size();
                    for (int bbb = 0; bbb < bbbSize; bbb++) {
                        FilterItemBean bBean = aBean.items.get(bbb);
                        if (bBean != null) {
                            // Children inherit key, type and view from the top-level filter, so
                            // key-based access such as addOtherFilters' delete or
                            // getFilterItemsBySearch reaches them too. Their sort is their 0-based
                            // index in the parent's list, unlike the 1-based numbers from init.
                            bBean.itemName = aBean.title;
                            bBean.key = aBean.key;
                            bBean.filtertype = aBean.filtertype;
                            bBean.filterview = aBean.filterview;
                            bBean.sort = bbb;
                            insertData(db, bBean);

                            // In the built-in catalogue, the second-level entries under the
                            // classid filter carry their own items, and this branch writes them.
                            if (bBean.items != null && !bBean.items.isEmpty()) {
                                final int cccSize = bBean.items.size();
                                for (int ccc = 0; ccc < cccSize; ccc++) {
                                    FilterItemBean cBean = bBean.items.get(ccc);
                                    if (cBean != null) {
                                        cBean.itemName = aBean.title;
                                        cBean.key = aBean.key;
                                        cBean.filtertype = aBean.filtertype;
                                        cBean.filterview = aBean.filterview;
                                        cBean.sort = ccc;
                                        // Father is built as key, underscore and child title, so a
                                        // child titled X under classid gives classid_X.
                                        // getFilterItemsByKT rebuilds the same string to find
                                        // these rows. Second-level rows keep whatever father their
                                        // bean had, stored as an empty string when it is null.
                                        cBean.father = aBean.key + "_" + bBean.title;
                                        insertData(db, cBean);
                                    }
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * Parses the constant price list into FilterBean objects on each call and returns whatever
     * UCJsonParse yields for that type. Nothing here reads or writes the table.
     */
    public static List<FilterBean> getFastPriceData() {
        TypeToken<List<FilterBean>> token = new TypeToken<List<FilterBean>>() {
        };
        return UCJsonParse.fromJson(getFilterPriceJosn(), token.getType());
    }

    /**
     * Works like getFastPriceData, but parses the constant sort-order list.
     */
    public static List<FilterBean> getFastSortData() {
        TypeToken<List<FilterBean>> token = new TypeToken<List<FilterBean>>() {
        };
        return UCJsonParse.fromJson(getFilterSortJosn(), token.getType());
    }

    /**
     * JSON array of value/title pairs, and the first entry has an empty value.
     */
    private static String getFilterPriceJosn() {
        return "[{\"value\":\"\",\"title\":\"不限\"},{\"value\":\"0-3\",\"title\":\"0-3万\"},{\"value\":\"3-5\",\"title\":\"3-5万\"},{\"value\":\"5-10\",\"title\":\"5-10万\"},{\"value\":\"10-15\",\"title\":\"10-15万\"},{\"value\":\"15-20\",\"title\":\"15-20万\"},{\"value\":\"20-30\",\"title\":\"20-30万\"},{\"value\":\"30-50\",\"title\":\"30-50万\"},{\"value\":\"50-9999\",\"title\":\"50万以上\"}]";
    }

    /**
     * JSON array of value/title pairs for the sort choices.
     */
    private static String getFilterSortJosn() {
        return "[{\"value\":\"0\",\"title\":\"智能排序\"},{\"value\":\"2\",\"title\":\"价格最低\"},{\"value\":\"1\",\"title\":\"价格最高\"},{\"value\":\"4\",\"title\":\"最新发布\"},{\"value\":\"6\",\"title\":\"车龄最短\"},{\"value\":\"5\",\"title\":\"里程最少\"},{\"value\":\"3\",\"title\":\"资料最全\"}]";
    }

    /**
     * Built-in filter catalogue read by getData. Each top-level object has title, key, filtertype,
     * filterview and items. The classid object nests items two levels deep, and the color items
     * also carry hex, which insertData stores in its own column.
     */
    private static String getFilterJosn() {
        return "[{\"title\":\"品牌\",\"key\":\"brand\",\"filtertype\":\"21\",\"filterview\":\"6\",\"items\":[{\"value\":\"\",\"title\":\"品牌\"}]},{\"title\":\"价格\",\"key\":\"price\",\"filtertype\":\"1\",\"filterview\":\"3\",\"items\":[{\"value\":\"\",\"title\":\"万\"}]},{\"title\":\"级别\",\"key\":\"classid\",\"filtertype\":\"2\",\"filterview\":\"4\",\"items\":[{\"icon\":\"https://cdn.example/2scimg/app/20190617/level_car.png\",\"items\":[{\"value\":\"30\",\"title\":\"全部轿车\"},{\"title\":\"微型车\",\"value\":\"1\"},{\"title\":\"小型车\",\"value\":\"2\"},{\"title\":\"紧凑型车\",\"value\":\"3\"},{\"title\":\"中型车\",\"value\":\"4\"},{\"title\":\"中大型车\",\"value\":\"5\"},{\"title\":\"大型车\",\"value\":\"6\"}],\"title\":\"轿车\",\"value\":\"\"},{\"icon\":\"https://cdn.example/2scimg/app/20190617/level_suv.png\",\"items\":[{\"value\":\"35\",\"title\":\"全部SUV\"},{\"title\":\"小型SUV\",\"value\":\"16\"},{\"title\":\"紧凑型SUV\",\"value\":\"17\"},{\"title\":\"中型SUV\",\"value\":\"18\"},{\"title\":\"中大型SUV\",\"value\":\"19\"},{\"title\":\"大型SUV\",\"value\":\"20\"}],\"title\":\"SUV\",\"value\":\"\"},{\"icon\":\"https://cdn.example/2scimg/app/20190617/level_mpv.png\",\"title\":\"MPV\",\"value\":\"8\"},{\"icon\":\"https://cdn.example/2scimg/app/20190617/level_sports_car.png\",\"title\":\"跑车\",\"value\":\"7\"},{\"icon\":\"https://cdn.example/2scimg/app/20190617/level_minivan.png\",\"title\":\"微面\",\"value\":\"11\"},{\"icon\":\"https://cdn.example/2scimg/app/20190617/level_passenger.png\",\"title\":\"轻客\",\"value\":\"13\"},{\"icon\":\"https://cdn.example/2scimg/app/20190617/level_pickup.png\",\"title\":\"微卡\",\"value\":\"12\"},{\"icon\":\"https://cdn.example/2scimg/app/20190617/level_truck.png\",\"title\":\"皮卡\",\"value\":\"14\"}]},{\"title\":\"车龄\",\"key\":\"agerange\",\"filtertype\":\"1\",\"filterview\":\"3\",\"items\":[{\"value\":\"\",\"title\":\"年\"}]},{\"title\":\"里程\",\"key\":\"mileage\",\"filtertype\":\"1\",\"filterview\":\"3\",\"items\":[{\"value\":\"\",\"title\":\"万公里\"}]},{\"title\":\"变速箱\",\"key\":\"gearbox\",\"filtertype\":\"1\",\"filterview\":\"1\",\"items\":[{\"value\":\"\",\"title\":\"不限\"},{\"value\":\"1\",\"title\":\"手动\"},{\"value\":\"2\",\"title\":\"自动\"}]},{\"title\":\"车辆来源\",\"key\":\"sourceid\",\"filtertype\":\"2\",\"filterview\":\"1\",\"items\":[{\"value\":\"\",\"title\":\"不限\"},{\"value\":\"1\",\"title\":\"个人车源\"},{\"value\":\"2\",\"title\":\"商家车源\"},{\"value\":\"20\",\"title\":\"平台车源\"},{\"value\":\"3\",\"title\":\"4S店直卖\"}]},{\"title\":\"排量\",\"key\":\"displacement\",\"filtertype\":\"2\",\"filterview\":\"1\",\"items\":[{\"value\":\"\",\"title\":\"不限\"},{\"value\":\"0-1\",\"title\":\"1.0L及以下\"},{\"value\":\"1.1-1.6\",\"title\":\"1.1L-1.6L\"},{\"value\":\"1.7-2\",\"title\":\"1.7L-2.0L\"},{\"value\":\"2.1-2.5\",\"title\":\"2.1L-2.5L\"},{\"value\":\"2.6-3\",\"title\":\"2.6L-3.0L\"},{\"value\":\"3.1-4\",\"title\":\"3.1L-4.0L\"},{\"value\":\"4-65535\",\"title\":\"4.0L以上\"}]},{\"title\":\"排放标准\",\"key\":\"environmental\",\"filtertype\":\"2\",\"filterview\":\"1\",\"items\":[{\"value\":\"\",\"title\":\"不限\"},{\"value\":\"6\",\"title\":\"国六\"},{\"value\":\"5\",\"title\":\"国五\"},{\"value\":\"4\",\"title\":\"国四\"},{\"value\":\"3\",\"title\":\"国三\"},{\"value\":\"2\",\"title\":\"国二\"},{\"value\":\"106\",\"title\":\"欧六\"},{\"value\":\"105\",\"title\":\"欧五\"},{\"value\":\"104\",\"title\":\"欧四\"},{\"value\":\"103\",\"title\":\"欧三\"},{\"value\":\"102\",\"title\":\"欧二\"}]},{\"title\":\"驱动\",\"key\":\"powertrain\",\"filtertype\":\"2\",\"filterview\":\"1\",\"items\":[{\"value\":\"\",\"title\":\"不限\"},{\"value\":\"1\",\"title\":\"前驱\"},{\"value\":\"2\",\"title\":\"后驱\"},{\"value\":\"3\",\"title\":\"四驱\"}]},{\"title\":\"属性\",\"key\":\"countrytype\",\"filtertype\":\"2\",\"filterview\":\"1\",\"items\":[{\"value\":\"\",\"title\":\"不限\"},{\"value\":\"1\",\"title\":\"合资\"},{\"value\":\"2\",\"title\":\"中国\"},{\"value\":\"3\",\"title\":\"进口\"}]},{\"title\":\"车身颜色\",\"key\":\"color\",\"filtertype\":\"2\",\"filterview\":\"1\",\"items\":[{\"value\":\"\",\"title\":\"不限\",\"hex\":\"\",\"rgb\":\"\"},{\"value\":\"1\",\"title\":\"黑色\",\"hex\":\"#000000\",\"rgb\":\"0,0,0,1\"},{\"value\":\"2\",\"title\":\"白色\",\"hex\":\"#5c646c\",\"rgb\":\"92,100,108,1\"},{\"value\":\"3\",\"title\":\"银灰色\",\"hex\":\"#dcdcdc\",\"rgb\":\"220,220,220,1\"},{\"value\":\"4\",\"title\":\"深灰色\",\"hex\":\"#a7a7a7\",\"rgb\":\"167,167,167,1\"},{\"value\":\"5\",\"title\":\"红色\",\"hex\":\"#ff0000\",\"rgb\":\"255,0,0,1\"},{\"value\":\"6\",\"title\":\"蓝色\",\"hex\":\"#0084ff\",\"rgb\":\"0,132,255,1\"},{\"value\":\"7\",\"title\":\"绿色\",\"hex\":\"#2dd83d\",\"rgb\":\"45,216,61,1\"},{\"value\":\"8\",\"title\":\"黄色\",\"hex\":\"#e8e61b\",\"rgb\":\"232,230,0,1\"},{\"value\":\"9\",\"title\":\"香槟色\",\"hex\":\"#ecbf85\",\"rgb\":\"236,191,132,1\"},{\"value\":\"10\",\"title\":\"紫色\",\"hex\":\"#7429e6\",\"rgb\":\"116,41,230,1\"},{\"value\":\"12\",\"title\":\"橙色\",\"hex\":\"#ff9c00\",\"rgb\":\"250,128,10,1\"},{\"value\":\"13\",\"title\":\"棕色\",\"hex\":\"#a24506\",\"rgb\":\"162,69,6,1\"},{\"value\":\"11\",\"title\":\"其他颜色\",\"hex\":\"\",\"rgb\":\"\"}]},{\"title\":\"结构\",\"key\":\"structure\",\"filtertype\":\"2\",\"filterview\":\"1\",\"items\":[{\"value\":\"\",\"title\":\"不限\"},{\"value\":\"1\",\"title\":\"两厢\"},{\"value\":\"2\",\"title\":\"三厢\"},{\"value\":\"3\",\"title\":\"掀背\"},{\"value\":\"4\",\"title\":\"旅行版\"},{\"value\":\"5\",\"title\":\"硬顶敞篷车\"},{\"value\":\"6\",\"title\":\"软顶敞篷车\"},{\"value\":\"7\",\"title\":\"硬顶跑车\"},{\"value\":\"8\",\"title\":\"客车\"},{\"value\":\"9\",\"title\":\"货车\"}]},{\"title\":\"座位数\",\"key\":\"setcount\",\"filtertype\":\"2\",\"filterview\":\"1\",\"items\":[{\"value\":\"\",\"title\":\"不限\"},{\"value\":\"2\",\"title\":\"2座\"},{\"value\":\"4\",\"title\":\"4座\"},{\"value\":\"5\",\"title\":\"5座\"},{\"value\":\"6\",\"title\":\"6座\"},{\"value\":\"7\",\"title\":\"7座\"},{\"value\":\"99\",\"title\":\"7座以上\"}]},{\"title\":\"燃料类型\",\"key\":\"fueltype\",\"filtertype\":\"2\",\"filterview\":\"1\",\"items\":[{\"value\":\"\",\"title\":\"不限\"},{\"value\":\"1\",\"title\":\"汽油\"},{\"value\":\"2\",\"title\":\"柴油\"},{\"value\":\"4\",\"title\":\"电动\"},{\"value\":\"3\",\"title\":\"油电混合\"}]},{\"title\":\"发动机类型\",\"key\":\"flowmode\",\"filtertype\":\"2\",\"filterview\":\"2\",\"items\":[{\"value\":\"\",\"title\":\"不限\"},{\"value\":\"1\",\"title\":\"自然吸气\"},{\"value\":\"2\",\"title\":\"涡轮增压\"},{\"value\":\"3\",\"title\":\"机械增压\"},{\"value\":\"4\",\"title\":\"机械+涡轮增压\"},{\"value\":\"5\",\"title\":\"双涡轮增压\"},{\"value\":\"6\",\"title\":\"三涡轮增压\"},{\"value\":\"7\",\"title\":\"四涡轮增压\"},{\"value\":\"8\",\"title\":\"双机械增压\"},{\"value\":\"0\",\"title\":\"其他发动机\"}]},{\"title\":\"国别\",\"key\":\"countryid\",\"filtertype\":\"2\",\"filterview\":\"1\",\"items\":[{\"value\":\"\",\"title\":\"不限\"},{\"value\":\"1\",\"title\":\"中国\"},{\"value\":\"2\",\"title\":\"德国\"},{\"value\":\"3\",\"title\":\"日本\"},{\"value\":\"4\",\"title\":\"美国\"},{\"value\":\"5\",\"title\":\"韩国\"},{\"value\":\"6\",\"title\":\"法国\"},{\"value\":\"7\",\"title\":\"英国\"},{\"value\":\"8\",\"title\":\"意大利\"},{\"value\":\"9\",\"title\":\"瑞典\"},{\"value\":\"10\",\"title\":\"荷兰\"},{\"value\":\"11\",\"title\":\"捷克\"},{\"value\":\"12\",\"title\":\"西班牙\"},{\"value\":\"13\",\"title\":\"奥地利\"},{\"value\":\"14\",\"title\":\"俄罗斯\"},{\"value\":\"15\",\"title\":\"丹麦\"},{\"value\":\"16\",\"title\":\"罗马尼亚\"},{\"value\":\"99\",\"title\":\"其他国别\"}]},{\"title\":\"质保\",\"key\":\"warranty\",\"filtertype\":\"2\",\"filterview\":\"1\",\"items\":[{\"value\":\"\",\"title\":\"不限\"},{\"value\":\"1\",\"title\":\"原厂质保\"},{\"value\":\"2\",\"title\":\"延长质保\"}]},{\"title\":\"配置\",\"key\":\"option\",\"filtertype\":\"2\",\"filterview\":\"1\",\"items\":[{\"value\":\"\",\"title\":\"不限\"},{\"value\":\"10\",\"title\":\"电动天窗\"},{\"value\":\"6\",\"title\":\"无钥匙启动\"},{\"value\":\"12\",\"title\":\"多功能方向盘\"},{\"value\":\"13\",\"title\":\"定速巡航\"},{\"value\":\"8\",\"title\":\"ESP系统\"},{\"value\":\"5\",\"title\":\"遥控钥匙\"},{\"value\":\"20\",\"title\":\"倒车影像\"},{\"value\":\"16\",\"title\":\"GPS导航\"},{\"value\":\"7\",\"title\":\"ABS防抱死\"},{\"value\":\"21\",\"title\":\"座椅加热\"},{\"value\":\"11\",\"title\":\"真皮方向盘\"},{\"value\":\"15\",\"title\":\"真/仿皮座椅\"},{\"value\":\"9\",\"title\":\"空气悬挂\"},{\"value\":\"18\",\"title\":\"自动空调\"},{\"value\":\"1\",\"title\":\"胎压监测\"},{\"value\":\"19\",\"title\":\"电动吸合门\"},{\"value\":\"4\",\"title\":\"中控锁\"},{\"value\":\"17\",\"title\":\"近光氙气灯\"},{\"value\":\"2\",\"title\":\"宝宝座椅\"},{\"value\":\"3\",\"title\":\"发动机防盗\"},{\"value\":\"14\",\"title\":\"泊车辅助\"},{\"value\":\"22\",\"title\":\"远光氙气灯\"}]},{\"title\":\"只看维保可查车源\",\"key\":\"vincodestatus\",\"filtertype\":\"1\",\"filterview\":\"5\",\"items\":[{\"value\":\"100\",\"title\":\"\"}]}]";
    }

    /**
     * Returns the third-level rows written under a given key and second-level title. The result is
     * null if either argument is empty, the manager is null, or no row matches.
     */
    public static List<FilterItemBean> getFilterItemsByKT(DataBaseManager manager, String key, String title) {
        List<FilterItemBean> result = null;
        if (manager == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(key)) {
            return result;
        }
        // 单引号转义后拼入 SQL 字面量
        final String safeKey = key.replace("'", "''");
        // The father clause rebuilds the key_title form set in addFilterItemBean: key classid with
        // title X matches rows whose father is classid_X. The escaped key is used in both places.
        final String sql =
                String.format("select " + COLUMN_ITEM_NAME + "," + COLUMN_TITLE + "," + COLUMN_KEY + ","
                                        + COLUMN_VAL + " from " + TABLE_NAME + " where "
                                        + COLUMN_KEY + " = '%s' and "
                                        + COLUMN_FATHER + " = '%s_%s'",
                                safeKey, safeKey, title.replace("'", "''")
                );
        result = getFilterItemsBySql(manager, sql);
        return result;
    }

    /**
     * Runs a raw select whose first four columns are item name, title, key and value, in that
     * order. It returns null when no row was read. Rows with an empty title are skipped, so if
     * every row has an empty title the result is an empty list rather than null.
     */
    private static List<FilterItemBean> getFilterItemsBySql(DataBaseManager manager, String sql) {
        List<FilterItemBean> result = null;
        if (manager == null || TextUtils.isEmpty(sql)) {
            return result;
        }
        // Any exception during the query or the read is logged and swallowed, and the rows
        // collected so far are returned. The cursor and the manager's database are closed in every
        // case.
        SQLiteDatabase db = manager.getWritableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
            // runs and the result stays null.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String itemName = cursor.getString(0);
                String title = cursor.getString(1);
                String key = cursor.getString(2);
                String val = cursor.getString(3);
                if (result == null) {
                    result = new ArrayList<>();
                }
                if (!TextUtils.isEmpty(title)) {
                    result.add(new FilterItemBean(itemName, title, key, val));
                }
                cursor.moveToNext();
            }
            Log.d(tag, String.format("getFilterItemsBySql成功![count:%s]{ sql:%s }", cursor.getCount(), sql));
        } catch (Exception e) {
            Log.d(tag, "getFilterItemsBeanBySql:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            manager.closeDatabase();
        }
        return result;
    }

    /**
     * Text columns are declared as CHAR with lengths, but SQLite gives them text affinity and does
     * not cut longer values to those lengths. _sort is 0 when a row omits it.
     */
    private static String getCreateTableSql() {
        StringBuilder sbBuilder = new StringBuilder();
        sbBuilder.append("create table ").append(TABLE_NAME);
        sbBuilder.append("(");
        sbBuilder.append(COLUMN_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
        sbBuilder.append(COLUMN_VIEWTYPE).append("  CHAR(2),");
        sbBuilder.append(COLUMN_SORT).append("  INTEGER DEFAULT 0,");
        sbBuilder.append(COLUMN_ITEM_NAME).append("  CHAR(20),");
        sbBuilder.append(COLUMN_FATHER).append("  CHAR(20),");
        sbBuilder.append(COLUMN_TYPE).append("  CHAR(2),");
        sbBuilder.append(COLUMN_KEY).append("  CHAR(10),");
        sbBuilder.append(COLUMN_VAL).append("  CHAR(10),");
        sbBuilder.append(COLUMN_TITLE).append("  CHAR(20),");
        sbBuilder.append(COLUMN_ICON).append("  CHAR(100),");
        sbBuilder.append(COLUMN_ICON_PRE).append("  CHAR(100),");
        sbBuilder.append(COLUMN_HEX).append("  CHAR(10)");
        sbBuilder.append(");");
        return sbBuilder.toString();
    }

    /**
     * Writes one row per bean. filterNull turns null or empty text into an empty string, so no
     * text column holds NULL, and this is why the search query can test the value column with !=
     * ''.
     */
    private static void insertData(SQLiteDatabase mDb, FilterItemBean bean) {
        if (mDb == null || bean == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_VIEWTYPE, filterNull(bean.filterview));
        values.put(COLUMN_SORT, bean.sort);
        values.put(COLUMN_ITEM_NAME, filterNull(bean.itemName));
        values.put(COLUMN_FATHER, filterNull(bean.father));
        values.put(COLUMN_TYPE, filterNull(bean.filtertype));
        values.put(COLUMN_KEY, filterNull(bean.key));
        values.put(COLUMN_VAL, filterNull(bean.value));
        values.put(COLUMN_TITLE, filterNull(bean.title));
        values.put(COLUMN_ICON, filterNull(bean.icon));
        values.put(COLUMN_ICON_PRE, filterNull(bean.iconpre));
        values.put(COLUMN_HEX, filterNull(bean.hex));
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, which the check below
        // relies on.
        final long rowID = mDb.insert(TABLE_NAME, null, values);

        if (rowID == -1) {
            log(bean.title, "_数据插入失败！");
        } else {
            log(bean.title, "_数据插入成功！" + rowID);
        }
    }

    /**
     * Reads item name, title, key and value of every row, with no order given. It returns null if
     * the table is empty or the read fails before the first row. Unlike getFilterItemsBySql, it
     * keeps rows with an empty title.
     */
    public static List<FilterItemBean> getFilterItems(DataBaseManager manager) {
        List<FilterItemBean> result = null;
        if (manager == null) {
            return result;
        }
        SQLiteDatabase db = manager.getWritableDatabase();
        Cursor cursor = null;
        try {
            String[] columns = {COLUMN_ITEM_NAME, COLUMN_TITLE, COLUMN_KEY, COLUMN_VAL};
            cursor = db.query(TABLE_NAME, columns, null, null, null, null, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String itemName = cursor.getString(0);
                String title = cursor.getString(1);
                String key = cursor.getString(2);
                String val = cursor.getString(3);
                if (result == null) {
                    result = new ArrayList<>();
                }
                result.add(new FilterItemBean(itemName, title, key, val));
                cursor.moveToNext();
            }
            Log.d(tag, "getFilterItems成功!");
        } catch (Exception e) {
            Log.d(tag, "getFilterItems:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            manager.closeDatabase();
        }
        return result;
    }

    /**
     * Maps chosen filter values back to their rows, where search maps a filter key to a
     * comma-separated list of chosen values. It returns null when the manager or search is null or
     * empty, or when no row with a non-empty value belongs to a searched key.
     */
    public static List<FilterBean> getFilterItemsBySearch(Map<String, String> search) {
        List<FilterBean> result = null;
        FilterDbHelper mFilterDbHelper = FilterDbHelper.getInstance(UCAppUtil.getAppContext());
        DataBaseManager manager = DataBaseManager.getInstance(mFilterDbHelper);
        if (manager == null || search == null || search.isEmpty()) {
            return result;
        }
        StringBuilder builder = new StringBuilder();
        // Only keys with a non-empty value are queried, each quoted and escaped: {gearbox: "1,2",
        // brand: ""} gives 'gearbox'. The trailing comma is stripped below.
        for (String key : search.keySet()) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(search.get(key))) {
                builder.append("'").append(key.replace("'", "''")).append("',");
            }
        }

        String temp = builder.toString();
        if (!TextUtils.isEmpty(temp) && temp.endsWith(",")) {
            temp = temp.substring(0, temp.length() - 1);
        }

        SQLiteDatabase db = manager.getWritableDatabase();
        Cursor cursor = null;
        try {
            // The SQL leaves out rows with an empty value, because insertData stores a missing
            // value as an empty string. It also leaves out rows under the sort key.
            final String sql = String.format("select "
                                                     + COLUMN_ITEM_NAME + ","
                                                     + COLUMN_TITLE + ","
                                                     + COLUMN_KEY + ","
                                                     + COLUMN_VAL +
                                                     " from " + TABLE_NAME + " where "
                                                     + COLUMN_VAL + " != '' and "
                                                     + COLUMN_KEY + " != 'sort' and "
                                                     + COLUMN_KEY + " in ( %s ) "
                    , temp);
            cursor = db.rawQuery(sql, null);
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String itemName = cursor.getString(0);
                String title = cursor.getString(1);
                String key = cursor.getString(2);
                String val = cursor.getString(3);
                if (!TextUtils.isEmpty(val) && !TextUtils.isEmpty(key) && search.get(key) != null) {
                    if (result == null) {
                        result = new ArrayList<>();
                    }
                    // The chosen values are split on commas and compared exactly with the row's
                    // value, so gearbox "1,2" returns the rows with values 1 and 2. A value listed
                    // twice adds its row twice. Once any candidate row is seen the result is a
                    // list, and it stays empty if no value matches.
                    String keyVal = search.get(key);
                    String[] keyVals = keyVal.split(",");
                    if (keyVals != null && keyVals.length > 0) {
                        for (String keyValstr : keyVals) {
                            if (val.equals(keyValstr)) {
                                result.add(new FilterItemBean(itemName, title, key, val));
                            }
                        }
                    }
                }
                cursor.moveToNext();

            }

            Log.d(tag, "getFilterItemsBySearch成功!");
        } catch (Exception e) {
            // Failures are logged and the partial result is returned, while finally closes the
            // cursor and the database.
            Log.d(tag, "getFilterItemsBySearch:" + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            manager.closeDatabase();
        }
        return result;
    }

    /**
     * Returns an empty string for null or empty input and any other text unchanged, so every text
     * column that insertData writes gets a non-null value.
     */
    private static String filterNull(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        } else {
            return str;
        }
    }

    /**
     * Writes "[key]:msg" at error level for both success and failure messages. The key is usually
     * a bean title and shows as null when that title is null.
     */
    private static void log(String key, String msg) {
        StringBuilder builder = new StringBuilder();
        builder.append("[").append(key).append("]:");
        builder.append(msg);
        Log.e(tag, builder.toString());
    }
}
