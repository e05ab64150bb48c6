/*
 * Tests the banner at the top of the recommend feed. After the home opens, the test checks the
 * gettopfocusimage request and replays it for the banner items. It then compares those items with
 * the banner row: page and dot counts, an automatic turn after four seconds of looper time, and a
 * tap on every page. Each tap must route its item's url once, and the taps on type "1" items must
 * report their links. A failed banner request must leave the row gone at a height of 1.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.home.tab.HomeRecommendListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import hoststart.StartScreen;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H11 the top banner of the recommend feed. */
public class HomeBannerTest extends HomeTabTestBase {

    private View bannerRow() {
        // The banner is position 1 of the recommend list; row() is inherited from HomeTabTestBase.
        return row((RecyclerView) tab(HomeRecommendListFragment.class).getScrollableView(), 1);
    }

    @Test
    public void bannerShowsTheCitysImagesWithDotsTurnsEveryFourSecondsAndRoutesATap() {
        openHome();
        assertTrue(requests("gettopfocusimage").get(0).endsWith("&cid=110100&count=5&pid=110000"));
        JsonArray items = answerTo("/public/v1/gettopfocusimage?cid=110100&pid=110000&count=5").getAsJsonArray("result");

        HeaderBannerView header = (HeaderBannerView) bannerRow();
        // A height above 1 tells the shown banner apart from the hidden state, which keeps a
        // height of 1.
        assertTrue(header.getHeight() > 1 && header.getVisibility() == View.VISIBLE);
        PluginBannerView banner = (PluginBannerView) header.getChildAt(0);
        ViewPager pager = banner.getViewPager();
        assertEquals(items.size(), pager.getAdapter().getCount());
        assertEquals(items.size(), banner.mIndicator.getCount());
        assertEquals(View.VISIBLE, banner.mIndicator.getVisibility());

        // The page turns after four seconds on the clock.
        int page = pager.getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        // The modulo covers the wrap: with 5 items, page 4 turns to 0.
        assertEquals((page + 1) % items.size(), pager.getCurrentItem());

        // A tap on each page goes to the host router; the ad page also sends its click reports.
        UmsAnalytics.EVENTS.clear();
        List<String> expected = new ArrayList<>();
        List<List<String>> adLinks = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            expected.add("openBrowser " + item.get("url").getAsString());
            // Only items of type "1" carry links, and these are kept in item order to match
            // AdvertReporter.SENT.
            if ("1".equals(item.get("type").getAsString())) {
                List<String> links = new ArrayList<>();
                item.getAsJsonArray("links").forEach(l -> links.add(l.getAsString()));
                adLinks.add(links);
            }
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            pager.getChildAt(i).findViewById(R.id.img_show).performClick();
        }
        // Compared as sets, so the order of the pager children does not matter; the size check
        // then rules out a url routed twice.
        assertEquals(new HashSet<>(expected), new HashSet<>(StartScreen.ROUTED));
        assertEquals(items.size(), StartScreen.ROUTED.size());
        assertEquals(adLinks, AdvertReporter.SENT);
        List<String> positions = new ArrayList<>();
        for (UmsAnalytics.Event event : UmsAnalytics.EVENTS) {
            if ("usc_2sc_sy_ad_click".equals(event.eventId())) {
                positions.add(event.params().get("pos"));
            }
        }
        // Sorted because the events arrive in pager child order, not item order.
        positions.sort(null);
        assertEquals(Arrays.asList("1", "2"), positions);
    }

    @Test
    public void failedBannerRequestLeavesTheBannerHidden() {
        StubServer.failPath("gettopfocusimage", "error");
        openHome();
        View header = bannerRow();
        assertEquals(View.GONE, header.getVisibility());
        // A failed request hides the header but leaves it one pixel tall.
        assertEquals(1, header.getHeight());
    }
}
