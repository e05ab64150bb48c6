package com.calbedor.plugin.usedcarhome.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Gson 解析工具
 */

public class UCJsonParse
{

    /**
     * 解析数据
     * @return T
     */
    public static <T> T  fromJson(String json, Class<T> classOfT)
    {
        // Any parse failure yields null, so callers cannot tell malformed JSON from a JSON null.
        T localObject = null;
        try
        {
            Gson gson = new Gson();
            localObject = gson.fromJson(json,classOfT);
        } catch (Exception localException1){}
        return localObject;
    }

    /**
     * 解析数据
     * @return T
     */
    public static <T> T  fromJson(String json, Type token)
    {
        // Same null-on-failure rule. The token carries generic type information that a Class
        // cannot.
        T localObject = null;
        try
        {
            Gson gson = new Gson();
            localObject = gson.fromJson(json,token);
        } catch (Exception localException1){}
        return localObject;
    }

    /**
     * 转换为JSON字符串
     * @return String
     */
    public static String toJson(Object object)
    {
        // A new Gson instance is created per call, so no configuration is shared between calls.
        Gson gson = new Gson();
        return gson.toJson(object);
    }


}
