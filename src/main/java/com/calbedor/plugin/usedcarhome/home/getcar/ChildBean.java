/*
 * One selectable option inside a group, which may hold nested options. getKV turns it into the
 * key/value pairs it stands for, or into null when it yields none.
 */
package com.calbedor.plugin.usedcarhome.home.getcar;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;

/**
 * Description: 你想要买一辆什么样的车？
 */

public class ChildBean {

    public String title;
    public String key;
    public String value;

    public List<ChildBean> values;

    public boolean selected = false;

    public HashMap<String, String> getKV() {
        HashMap<String, String> kvs = new HashMap<>();
        // The option's own pair is used when both its key and value are set, and also whenever it
        // has no nested options, even if key or value is empty or null. Otherwise each nested
        // option with a non-empty key and value is added, and a later duplicate key replaces an
        // earlier one.
        if ((!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
                || (values == null || values.isEmpty())) {
            kvs.put(key, value);
        } else {
            // 预算、年份
            for (ChildBean bean : values) {
                if (bean == null || TextUtils.isEmpty(bean.key)
                        || TextUtils.isEmpty(bean.value)) {
                    continue;
                }
                kvs.put(bean.key, bean.value);
            }
        }
        // The map can only be empty here when no nested option had both a key and a value; callers
        // then get null rather than an empty map.
        if (kvs.isEmpty()) {
            kvs = null;
        }
        return kvs;
    }


}
