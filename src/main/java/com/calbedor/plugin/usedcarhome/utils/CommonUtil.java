/*
 * Overloads are chosen by the static type of the argument. A String held in an Object variable
 * therefore goes to notEmpty(Object), where "" counts as not empty. Each isEmpty is the exact
 * negation of the matching notEmpty, so the two can never disagree.
 */
package com.calbedor.plugin.usedcarhome.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null and emptiness checks used all over the plug-in. The most specific overload wins at compile
 * time: a String is empty when null or "", a collection or map when null or without entries, any
 * other object (a bean, a response) only when null.
 */
public final class CommonUtil {

    public static boolean notEmpty(Object obj) {
        return obj != null;
    }

    public static boolean notEmpty(String str) {
        return str != null && str.length() > 0;
    }

    public static boolean notEmpty(Collection<?> collection) {
        return collection != null && !collection.isEmpty();
    }

    public static boolean notEmpty(Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    public static boolean isEmpty(Object obj) {
        return !notEmpty(obj);
    }

    public static boolean isEmpty(String str) {
        return !notEmpty(str);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return !notEmpty(collection);
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return !notEmpty(map);
    }

    /**
     * Joins the items with "," in list order, e.g. ["1", "3"] gives "1,3", the inverse of
     * split(","). A null or empty list gives "".
     */
    public static String listToString(List<String> list) {
        StringBuilder builder = new StringBuilder();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) {
                    builder.append(",");
                }
                // Items are appended as they are. A null item becomes "null", and an item that
                // contains a comma cannot be told apart from two items after splitting.
                builder.append(list.get(i));
            }
        }
        return builder.toString();
    }
}
