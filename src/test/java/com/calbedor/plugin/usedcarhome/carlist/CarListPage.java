/*
 * Robolectric helpers for the car-list tests. open() builds, shows and settles
 * PluginCarListActivity from a host start intent, then stores the controller and activity that the
 * row, text and navigation helpers read, so it must run first in each test. Rows are found by
 * adapter view type over every position, then scrolled into view so their holder is bound before
 * its view is read. The static helpers read the inherited request log, parse a logged request's
 * parameters, replay it for the server's result, and scan the recorded analytics events.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hoststart.StartScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the car-list tests: open the list from its uri, find rows, read what the server answered. */
abstract class CarListPage extends PluginTestBase {

    /**
     * Both fields are set by open() and stay null until then, so any helper that reads activity
     * before it throws a NullPointerException.
     */
    protected ActivityController<PluginCarListActivity> controller;
    protected PluginCarListActivity activity;

    /**
     * Starts each test as a new process of the host would: the plug-in's models (with their
     * once-per-process requests) and the online config read into statics are dropped too, since
     * the preferences they stand for are new in each test.
     */
    /** Opens the list as the host does, with the given data uri, and waits for its requests. */
    protected void open(String uri) {
        // setup() runs create, start and resume, and visible() attaches the window, so the list is
        // laid out before settle() lets its first requests finish.
        controller = Robolectric.buildActivity(PluginCarListActivity.class, StartScreen.intent("carlist", uri)).setup().visible();
        activity = controller.get();
        settle();
    }

    protected RecyclerView list() {
        // The adapter and view holders live on the wrapper's inner RecyclerView, not on
        // RefreshRecyclerView itself.
        return ((RefreshRecyclerView) activity.findViewById(R.id.refresh_recycler)).mRecyclerView;
    }

    /** The adapter positions of the rows of one view type, top to bottom. */
    protected List<Integer> rows(int type) {
        List<Integer> found = new ArrayList<>();
        RecyclerView.Adapter<?> adapter = list().getAdapter();
        // Walks every adapter position, not only the laid-out children, so off-screen rows count
        // too; an empty adapter gives an empty list.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.getItemViewType(i) == type) {
                found.add(i);
            }
        }
        return found;
    }

    /** Scrolls the row into view and returns its view. */
    protected View row(int position) {
        list().scrollToPosition(position);
        // Idling the main looper runs the layout the scroll asked for; before that, an off-screen
        // position has no holder and the assertion below fails.
        ShadowLooper.idleMainLooper();
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The first row of the given type. */
    protected View firstRow(int type) {
        List<Integer> found = rows(type);
        assertEquals("rows of type " + type, false, found.isEmpty());
        return row(found.get(0));
    }

    protected List<String> texts(View view) {
        return StartScreen.visibleTexts(view);
    }

    /** The data uri of the next activity the list started (a VIEW intent to the host's route). */
    protected String nextOpened() {
        // Robolectric removes the intent it returns, so each call yields the next start; a second
        // call after a single click fails the assertion.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("an activity was started", intent);
        return intent.getDataString();
    }

    /** The last logged request whose path contains pathPart. */
    protected static String lastRequest(String pathPart) {
        List<String> found = requests(pathPart);
        assertEquals("a request to " + pathPart, false, found.isEmpty());
        // The newest match wins, so after a failed search and its retry this returns the retry.
        return found.get(found.size() - 1);
    }

    /** The value of one parameter of a logged request (null when it was not sent). */
    protected static String param(String loggedRequest, String key) {
        return params(loggedRequest).get(key);
    }

    /** Asks the replacement server the logged GET again and returns its result object. */
    protected static JsonObject answer(String loggedRequest) {
        return answerValue(loggedRequest).getAsJsonObject();
    }

    /** Asks the replacement server the logged request (as a GET) and returns its result. */
    protected static JsonElement answerValue(String loggedRequest) {
        return answerTo(loggedRequest).get("result");
    }

    /** The parameters of the last recorded event with this id (null when none was sent). */
    protected static Map<String, String> lastEvent(String eventId) {
        Map<String, String> found = null;
        synchronized (UmsAnalytics.EVENTS) {
            for (UmsAnalytics.Event e : UmsAnalytics.EVENTS) {
                if (eventId.equals(e.eventId())) {
                    // Later matches overwrite earlier ones, so after two clicks with this id the
                    // second click's params are returned.
                    found = e.params();
                }
            }
        }
        return found;
    }
}
