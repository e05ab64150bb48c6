/*
 * Helpers shared by the home tests. open starts UsedCarNormalActivity from the host's intent and
 * lets it settle, and home and root find the home fragment and its view. tap and find act on
 * visible text, and params reads a logged request without its signature keys. network switches the
 * shadow connectivity, and advance runs the main looper forward. The class holds no state, so each
 * call works only from the activity or view handed to it.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.UsedCarNormalActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;
import java.util.Map;

import hoststart.StartScreen;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home-header tests (H1-H9): open home, tap by text, read requests. */
final class HomeHeaderSteps {

    /**
     * Passed to StartScreen.intent as the uri of the "home" start by tests that open the normal
     * home screen.
     */
    static final String HOME = "usedcar://home?pvareaid=108721&hidenavigation=0";

    private HomeHeaderSteps() {
    }

    /** Opens home from the host's intent and lets it load. */
    static ActivityController<UsedCarNormalActivity> open(String uri) {
        // setup() drives the activity from create through resume. StartScreen.settle then lets the
        // loads started on open complete before the controller is returned.
        ActivityController<UsedCarNormalActivity> c = Robolectric.buildActivity(UsedCarNormalActivity.class,
                StartScreen.intent("home", uri)).setup().visible();
        StartScreen.settle();
        return c;
    }

    static PluginHomeNormalFragment home(FragmentActivity activity) {
        // Searches only the support fragment manager and returns the first
        // PluginHomeNormalFragment; if none is found, the test fails.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PluginHomeNormalFragment) {
                return (PluginHomeNormalFragment) f;
            }
        }
        throw new AssertionError("no home fragment");
    }

    static View root(FragmentActivity activity) {
        return home(activity).getView();
    }

    /** Taps the shown text as a user would: the nearest view with a click listener gets the click. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertNotNull("no visible text " + text, v);
        // Walks up from the matched text to the nearest ancestor with a click listener. Reaching a
        // parent that is not a View ends the walk with null, which the next assertion reports.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("nothing to tap at " + text, v);
        v.performClick();
    }

    /** The first shown TextView with exactly this text (null if none). */
    static TextView find(View view, String text) {
        // An INVISIBLE or GONE view hides its whole subtree, so nothing under it can match.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text is trimmed before comparing, so " 跳过 " matches "跳过". The search is depth-first in
        // child order and returns the first match.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The parameters of a logged request "GET /path?k=v&..", without the signature keys. */
    static Map<String, String> params(String request) {
        Map<String, String> m = PluginTestBase.params(request);
        // Keys starting with "_" are taken as signature keys and removed, leaving parameters such
        // as cid and pid.
        m.keySet().removeIf(k -> k.startsWith("_"));
        return m;
    }

    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // true installs a connected Wi-Fi network info, and false clears the active network so the
        // app sees no connection.
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the main looper with its clock moved on by ms (animations, posted work). */
    static void advance(long ms) {
        // idleFor moves the main looper's clock on by the given time and runs every task that
        // falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
