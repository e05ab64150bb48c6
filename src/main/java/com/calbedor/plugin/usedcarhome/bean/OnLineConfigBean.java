package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;

/**
 * on line config
 * <p>
 * kv
 * */
public class OnLineConfigBean implements Serializable {
    /**
     * One key/value pair. Both are strings, so callers convert values themselves.
     */
    public String key;
    public String value;
}
