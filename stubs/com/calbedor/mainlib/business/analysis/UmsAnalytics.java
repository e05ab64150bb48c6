// Stand-in for the host app's analytics class UmsAnalytics: records page views and events in EVENTS.
package com.calbedor.mainlib.business.analysis;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UmsAnalytics {

    /** kind is "pvBegin", "pvEnd" or "event"; eventId is null for page views; params may be empty. */
    public record Event(String kind, String page, String eventId, Map<String, String> params) {
    }

    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    public static void pvBegin(String page, UmsParams params) {
        EVENTS.add(new Event("pvBegin", page, null,
                params == null ? new HashMap<String, String>() : new HashMap<String, String>(params.getHashMap())));
    }

    public static void pvEnd(String page) {
        EVENTS.add(new Event("pvEnd", page, null, new HashMap<String, String>()));
    }

    public static void postEvent(Context context, String eventId, String page, HashMap<String, String> params) {
        EVENTS.add(new Event("event", page, eventId,
                params == null ? new HashMap<String, String>() : new HashMap<String, String>(params)));
    }
}
