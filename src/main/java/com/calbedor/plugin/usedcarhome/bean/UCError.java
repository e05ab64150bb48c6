/*
 * Serializable error with an integer code and a message, plus four fixed codes, 10000 to 10003,
 * for no data, network error, cancel and unknown.
 */
package com.calbedor.plugin.usedcarhome.bean;

import java.io.Serializable;

/**
 * 二手车异常提示
 * */
public class UCError implements Serializable {
    public int code = -1;
    public String message = null;
    /**
     * This is the only constructor, so the field defaults of -1 and null are always overwritten by
     * the given values.
     */
    public UCError(int code, String message) {
        super();
        this.code = code;
        this.message = message;
    }




    public static final int CODE_RESPONSE_NODATA = 10000;
    public static final int CODE_RESPONSE_NET_ERR = 10001;
    public static final int CODE_RESPONSE_NET_CANCEL = 10002;
    public static final int CODE_RESPONSE_UNKNOWN = 10003;

}
