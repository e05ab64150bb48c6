/*
 * Base for home-tab tests that share one opened home screen. openHome stores the controller and
 * the activity, and tab, tapTab and the row helpers rely on them, so openHome must run first. tab
 * finds a tab fragment by class among the children of the activity's first fragment. row and texts
 * read list rows as the user sees them.
 */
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

import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;


/** Steps shared by the home-tab tests: open home, reach a tab's list, read its rows. */
abstract class HomeTabTestBase extends PluginTestBase {

    /**
     * Kept so subclasses can drive the lifecycle, as the history test does with pause, stop and
     * resume.
     */
    protected ActivityController<UsedCarNormalActivity> controller;
    protected FragmentActivity activity;

    /** Opens home as the host does and lets every request finish. */
    protected void openHome() {
        controller = HomeHeaderSteps.open(HomeHeaderSteps.HOME);
        activity = controller.get();
    }

    /** The tab page of the given class inside the home fragment. */
    protected <T extends Fragment> T tab(Class<T> type) {
        // Relies on the home fragment being the first fragment in the activity's support manager.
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

    /** The row view at an adapter position, scrolled into the list as a user would. */
    protected static View row(RecyclerView list, int position) {
        // A RecyclerView only has holders for laid-out positions. Scrolling and settling first
        // keeps findViewHolderForAdapterPosition from returning null for rows below the fold.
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
        // A view that is not VISIBLE drops its whole subtree, so texts of a GONE row is an empty
        // list.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Texts are trimmed and blanks skipped, so padding spaces and empty labels never show
            // up in expected lists.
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
}
