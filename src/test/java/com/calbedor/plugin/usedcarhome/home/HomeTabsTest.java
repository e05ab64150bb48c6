/*
 * Checks switching the home tabs between 为你推荐 and 精选车源. switchTo taps the tab bar by title,
 * advances the clock and settles. fresh clears requests and analytics events after opening, so
 * only what the switches cause is counted. The featured list loads on the first switch only and
 * scrolls the page back to the top. While shown, pull-to-refresh reloads it without touching the
 * feed. An offline switch sends nothing, and a later switch does the load.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.view.scrolllayout.ScrollableLayout;
import com.calbedor.mainlib.common.view.pullrefreshview.Pull2RefreshFrameLayout;
import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.TreeMap;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** H8: switching between 为你推荐 and 精选车源. */
public class HomeTabsTest extends PluginTestBase {

    private FragmentActivity activity;

    @Before
    public void fresh() throws Exception {
        activity = HomeHeaderSteps.open(HomeHeaderSteps.HOME).get();
        StubServer.clearRequests();
        UmsAnalytics.EVENTS.clear();
    }

    @Test
    public void firstSwitchLoadsFeaturedCarsOnceAndPullThenReloadsThem() throws Exception {
        ScrollableLayout page = root().findViewById(R.id.scrollableLayout);
        // Scrolling down first lets the check below prove that the switch resets the page to
        // scroll 0.
        page.scrollTo(0, 300);
        switchTo("精选车源");

        assertEquals(1, pager().getCurrentItem());
        assertEquals(0, page.getScrollY());
        Map<String, String> city = new TreeMap<>();
        city.put("cid", "110100");
        city.put("pid", "110000");
        assertEquals(1, requests("gethomepagecarlist").size());
        // The first featured request carries only city and province ids, since nothing was picked.
        assertEquals(city, HomeHeaderSteps.params(requests("gethomepagecarlist").get(0)));
        // As in the picker test, the expected toast count comes from the stub's answer to this
        // query.
        int cars = answerTo("/api/v1/gethomepagecarlist?cid=110100&pid=110000")
                .getAsJsonObject("result").getAsJsonArray("carlist").size();
        // Cleared here so the later counts cover only the switches back and forth and the pull.
        StubServer.clearRequests();
        assertEquals("为您精选" + cars + "辆车", ShadowToast.getTextOfLatestToast());
        assertTrue(UmsAnalytics.EVENTS.stream().anyMatch(e -> "usc_2sc_sy_tab_show".equals(e.eventId())
                && "精选车源".equals(e.params().get("name"))));

        switchTo("为你推荐");
        switchTo("精选车源");
        // Switching away and back does not request the already loaded featured list again.
        assertEquals(0, requests("gethomepagecarlist").size());

        ((Pull2RefreshFrameLayout) root().findViewById(R.id.club_main_club_view_container)).autoRefresh();
        settle();
        assertEquals(1, requests("gethomepagecarlist").size());
        // With the featured tab shown, the pull reloads only that tab; no feed request goes out.
        assertEquals(0, requests("getfeedlist").size());
    }

    @Test
    public void offlineSwitchSendsNothingAndTheNextSwitchLoads() {
        HomeHeaderSteps.network(false);
        switchTo("精选车源");

        assertEquals(0, requests("gethomepagecarlist").size());
        TextView tip = root().findViewById(R.id.ah_tip_view);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("无法连接到网络，请稍后再试", tip.getText().toString());

        HomeHeaderSteps.network(true);
        // After coming back online, the load skipped offline happens only on a switch away and
        // back.
        switchTo("为你推荐");
        switchTo("精选车源");
        assertEquals(1, requests("gethomepagecarlist").size());
    }

    private View root() {
        return HomeHeaderSteps.root(activity);
    }

    private ViewPager pager() {
        return root().findViewById(R.id.view_pager);
    }

    private void switchTo(String tab) {
        HomeHeaderSteps.tap(root().findViewById(R.id.ah_extended_sliding_tabBar), tab);
        HomeHeaderSteps.advance(100);
        settle();
    }
}
