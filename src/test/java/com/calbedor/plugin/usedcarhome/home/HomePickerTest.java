/*
 * Drives the quick picker in the home header and checks the featured-cars request it sends. choose
 * finds a choice by title in any group's grid, taps it and advances the clock. tapGroupContent
 * reopens a group through its chosen title, so a following choose on that title deselects it. Each
 * request's query is parsed into a sorted map and compared with picks, which always adds the city
 * and province ids, so parameter order does not matter. Tests cover merging picks from two groups,
 * dropping a deselected group, keeping a pick offline without a request, and the banner coming
 * back once no pick is left.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.home.tab.HomeCarListFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** H6: the "你想要买一辆什么样的车" quick picker drives the featured-cars request. */
public class HomePickerTest extends PluginTestBase {

    /**
     * fresh rebuilds this before each test.
     */
    private FragmentActivity activity;

    @Before
    public void fresh() throws Exception {
        activity = HomeHeaderSteps.open(HomeHeaderSteps.HOME).get();
        // Requests are cleared after opening, so counts and "last request" cover only the test's
        // own taps.
        StubServer.clearRequests();
    }

    @Test
    public void picksFromTwoGroupsMergeAndADeselectDropsItsGroup() throws Exception {
        choose("5-8万");

        // A pick switches the pager to page 1, the featured-cars tab.
        assertEquals(1, ((ViewPager) root().findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("5-8万", groupContent(0));
        assertEquals(picks("price", "5-8"), lastCarListRequest());
        // The expected toast count comes from the stub's canned answer for the same query, so it
        // follows the stub data instead of being hard-coded.
        int cars = answerTo("/api/v1/gethomepagecarlist?cid=110100&pid=110000&price=5-8")
                .getAsJsonObject("result").getAsJsonArray("carlist").size();
        assertTrue(cars > 0);
        assertEquals("为您精选" + cars + "辆车", ShadowToast.getTextOfLatestToast());
        UmsAnalytics.Event click = lastEvent("usc_2sc_sy_fastfind_click");
        // Type, name and pos are joined with slashes; 5-8万 is at position 3 of the budget group.
        assertEquals("购车预算/5-8万/3", click.params().get("type") + "/" + click.params().get("name") + "/" + click.params().get("pos"));

        choose("SUV");
        // The SUV pick adds classid 35 and keeps the price pick, so both groups go in one request.
        assertEquals(picks("classid", "35", "price", "5-8"), lastCarListRequest());

        // Deselecting takes two steps: tap the shown title to reopen the group, then choose the
        // same title again. After that only classid is sent and the price group's content view is
        // INVISIBLE.
        tapGroupContent("5-8万");
        choose("5-8万");
        assertEquals(picks("classid", "35"), lastCarListRequest());
        assertEquals(View.INVISIBLE, content(0).getVisibility());
    }

    @Test
    public void offlinePickIsKeptWithATipAndNoRequest() {
        HomeHeaderSteps.network(false);
        choose("5-8万");

        // Offline, no request goes out at all. The pick still shows as group 0's content and the
        // tip view shows the no-network text.
        assertEquals(0, requests("gethomepagecarlist").size());
        assertEquals("5-8万", groupContent(0));
        TextView tip = root().findViewById(R.id.ah_tip_view);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("无法连接到网络，请稍后再试", tip.getText().toString());

        HomeHeaderSteps.network(true);
        // Back online, the next pick's request carries the kept price pick together with the new
        // one.
        choose("SUV");
        assertEquals(picks("classid", "35", "price", "5-8"), lastCarListRequest());
    }

    @Test
    public void clearingTheLastPickBringsTheBannerBack() {
        choose("5-8万");
        // While any pick is active the featured list has no banner. Clearing the last pick sends
        // only city and province, and the banner returns.
        assertNull(banner());

        tapGroupContent("5-8万");
        choose("5-8万");

        assertEquals(picks(), lastCarListRequest());
        assertNotNull(banner());
    }

    private View root() {
        return HomeHeaderSteps.root(activity);
    }

    /** Taps a choice in the picker's grids and lets the animations and the request finish. */
    private void choose(String title) {
        // The loop stops at the first group whose grid has the title; group children without a
        // grid view are skipped.
        TextView found = null;
        for (int g = 0; g < groups().getChildCount() && found == null; g++) {
            View grid = groups().getChildAt(g).findViewById(R.id.group_child_gv);
            found = grid == null ? null : HomeHeaderSteps.find(grid, title);
        }
        assertNotNull("no choice " + title, found);
        HomeHeaderSteps.tap(found, title);
        // One second of clock time lets the picker's animations end before settle runs the
        // request.
        HomeHeaderSteps.advance(1000);
        settle();
    }

    /** Taps a group's chosen title, which opens the group again. */
    private void tapGroupContent(String title) {
        for (int g = 0; g < groups().getChildCount(); g++) {
            TextView content = groups().getChildAt(g).findViewById(R.id.group_tv_content);
            if (content != null && content.getVisibility() == View.VISIBLE && title.equals(content.getText().toString())) {
                content.performClick();
                HomeHeaderSteps.advance(1000);
                return;
            }
        }
        // Reached when no visible content title matches, for example when the group holds no pick.
        throw new AssertionError("no chosen " + title);
    }

    private ViewGroup groups() {
        return root().findViewById(R.id.ll_container);
    }

    private TextView content(int group) {
        return groups().getChildAt(group).findViewById(R.id.group_tv_content);
    }

    private String groupContent(int group) {
        TextView t = content(group);
        // null marks a group with no pick, because its content view is then not VISIBLE.
        return t.getVisibility() == View.VISIBLE ? t.getText().toString() : null;
    }

    /**
     * kv is read in key, value pairs. For example, picks("price", "5-8") gives cid, pid and
     * price=5-8, sorted by key.
     */
    private static Map<String, String> picks(String... kv) {
        Map<String, String> m = new TreeMap<>();
        m.put("cid", "110100");
        m.put("pid", "110000");
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    /**
     * Only the latest request is returned, since earlier picks in the same test also sent one.
     */
    private static Map<String, String> lastCarListRequest() {
        List<String> sent = requests("gethomepagecarlist");
        assertTrue("no gethomepagecarlist", sent.size() > 0);
        return HomeHeaderSteps.params(sent.get(sent.size() - 1));
    }

    private static UmsAnalytics.Event lastEvent(String id) {
        UmsAnalytics.Event last = null;
        // Every recorded event is scanned and the last one with the id is kept, so the newest
        // click is the one checked.
        for (UmsAnalytics.Event e : UmsAnalytics.EVENTS) {
            if (id.equals(e.eventId())) {
                last = e;
            }
        }
        assertNotNull("no event " + id, last);
        return last;
    }

    /** The featured-cars list's banner image, if it shows one. */
    private View banner() {
        for (Fragment f : HomeHeaderSteps.home(activity).getChildFragmentManager().getFragments()) {
            if (f instanceof HomeCarListFragment) {
                RecyclerView list = (RecyclerView) ((HomeCarListFragment) f).getScrollableView();
                // Returns null when the featured list currently has no banner view laid out.
                return list.findViewById(R.id.iv_banner);
            }
        }
        throw new AssertionError("no featured-cars tab");
    }
}
