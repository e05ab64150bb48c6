package com.calbedor.plugin.usedcarhome.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.commonlib.view.tabbar.AHExtendedSlidingTabBar;
import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.UsedCarNormalActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import hoststart.StartScreen;

/** Steps shared by the home-tab tests: open home, reach a tab's list, read its rows, ask the server. */
abstract class HomeTabTestBase extends PluginTestBase {

    protected ActivityController<UsedCarNormalActivity> controller;
    protected FragmentActivity activity;

    /** Opens home as the host does and lets every request finish. */
    protected void openHome() {
        controller = Robolectric.buildActivity(UsedCarNormalActivity.class,
                StartScreen.intent("home", "usedcar://home?pvareaid=108721&hidenavigation=0")).setup().visible();
        activity = controller.get();
        settle();
    }

    /** The tab page of the given class inside the home fragment. */
    protected <T extends Fragment> T tab(Class<T> type) {
        Fragment home = activity.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : home.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Taps a tab of the home tab bar (0 为你推荐, 1 精选车源). */
    protected void tapTab(int index) {
        AHExtendedSlidingTabBar bar = activity.findViewById(R.id.ah_extended_sliding_tabBar);
        bar.getSlidingTabBar().getTabAt(index).performClick();
        settle();
    }

    /** Taps a shown text as a user would: the nearest view with a click listener gets the click. */
    protected static void tapText(View root, String text) {
        View view = find(root, text);
        while (view != null && !view.hasOnClickListeners()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        if (view == null) {
            throw new AssertionError("nothing to tap at " + text);
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The row view at an adapter position, scrolled into the list as a user would. */
    protected static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        settle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            throw new AssertionError("row " + position + " not laid out");
        }
        return holder.itemView;
    }

    /** The texts of the shown text views under a view, in tree order. */
    protected static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        collect(view, found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) {
                found.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The result object the replacement server computes for a path and query. */
    protected static JsonObject server(String pathAndQuery) {
        try (InputStream in = new URL("http://" + System.getProperty("usedcar.server") + pathAndQuery).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
