/*
 * Wraps Gson for parsing JSON into objects and serialising objects back to JSON; each call creates
 * its own Gson instance.
 */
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
        T result = null;
        try
        {
            Gson gson = new Gson();
            // Any parse failure, such as malformed JSON or a type mismatch, is swallowed and null
            // is returned, so callers must check for null.
            result = gson.fromJson(json,classOfT);
        } catch (Exception ignored){}
        return result;
    }

    /**
     * 解析数据
     * @return T
     */
    public static <T> T  fromJson(String json, Type token)
    {
        T result = null;
        try
        {
            Gson gson = new Gson();
            // Takes a reflective Type so generic targets such as lists can be parsed; the result
            // is cast to whatever T the caller expects.
            result = gson.fromJson(json,token);
        } catch (Exception ignored){}
        return result;
    }

    /**
     * 转换为JSON字符串
     * @return String
     */
    public static String toJson(Object object)
    {
        Gson gson = new Gson();
        // Unlike the parse methods, serialisation errors are not caught and reach the caller.
        return gson.toJson(object);
    }


}
