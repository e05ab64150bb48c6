/*
 * Tests the nearby-car section after the last page of results. A row of type 204 holds a tab bar
 * built from getperipherytabs, and the rows after it list the selected tab's cars from
 * getperipherycars. ONE_PAGE gives a single page, so the section loads right after opening. A list
 * with more pages must not load it.
 */
package com.calbedor.plugin.usedcarhome.carlist;


import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.plugin.usedcarhome.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Nearby cars after the last page (job L18). */
public class CarListNearbyTest extends CarListPage {

    /** 奥迪 has 14 cars in 北京 (one page), and more in 天津 and 上海. */
    private static final String ONE_PAGE = "usedcar://usedcar/buycarlist?brandid=33";

    private void assertNearbyCars(JsonArray cars) {
        // The first 204 row is the title; nearby cars fill every row after it to the end of the
        // adapter.
        int title = rows(204).get(0);
        // With the title at 14 and 25 items, 25 − 14 − 1 = 10 cars are expected.
        assertEquals(cars.size(), list().getAdapter().getItemCount() - title - 1);
        for (int i = 0; i < cars.size(); i++) {
            assertEquals(cars.get(i).getAsJsonObject().get("carname").getAsString(), texts(row(title + 1 + i)).get(0));
        }
    }

    @Test
    public void lastPageShowsTheNearbyTabsAndTheSelectedTabsCars() {
        open(ONE_PAGE);
        JsonArray tabs = answer(lastRequest("/api/v1/getperipherytabs")).getAsJsonArray("list");
        List<String> names = new ArrayList<>();
        int selected = -1;
        for (int i = 0; i < tabs.size(); i++) {
            names.add(tabs.get(i).getAsJsonObject().get("tabname").getAsString());
            // A tab with isselect 1 is the one chosen first; if several have it, the last one
            // wins.
            if (tabs.get(i).getAsJsonObject().get("isselect").getAsInt() == 1) {
                selected = i;
            }
        }
        JsonObject selectedTab = tabs.get(selected).getAsJsonObject();
        String carsRequest = lastRequest("/api/v1/getperipherycars");
        assertEquals("33", param(carsRequest, "brandid"));
        assertEquals(selectedTab.get("tabid").getAsString(), param(carsRequest, "tabid"));
        JsonArray cars = answer(carsRequest).getAsJsonArray("list");
        AHViewPagerTabBar bar = firstRow(204).findViewById(R.id.ah_sliding_tabBar);
        assertEquals(names, texts(bar));
        assertEquals(selected, bar.getSelectedPosition());
        assertNearbyCars(cars);
        // The nearby section adds no further search.
        assertEquals(1, requests("/api/v4/search").size());

        // Another tab fetches its cars; going back uses the ones kept on the tab.
        int other = 1 - selected;
        StubServer.clearRequests();
        bar.getTabAt(other).performClick();
        settle();
        String otherRequest = lastRequest("/api/v1/getperipherycars");
        assertEquals(tabs.get(other).getAsJsonObject().get("tabid").getAsString(), param(otherRequest, "tabid"));
        assertNearbyCars(answer(otherRequest).getAsJsonArray("list"));

        StubServer.clearRequests();
        ((AHViewPagerTabBar) firstRow(204).findViewById(R.id.ah_sliding_tabBar)).getTabAt(selected).performClick();
        settle();
        // Going back to the first tab sends no request; its cars come from what the tab kept.
        assertTrue(requests("/api/v1/getperipherycars").isEmpty());
        assertNearbyCars(cars);
    }

    @Test
    public void failedNearbyCarsLeaveTheSectionOut() {
        StubServer.failPath("/api/v1/getperipherycars", "empty");
        open(ONE_PAGE);
        assertEquals(1, requests("/api/v1/getperipherycars").size());
        // When the nearby cars fail, one request is made and no 204 row is added, so only the
        // search's car rows remain.
        assertTrue(rows(204).isEmpty());
        assertEquals(answer(lastRequest("/api/v4/search")).get("totalcount").getAsInt(), rows(0).size());
    }

    @Test
    public void nearbyCarsWaitForTheLastPage() {
        open("usedcar://usedcar/buycarlist");
        // pagecount above 1 means the first page is not the last, so nearby tabs are not requested
        // yet.
        assertTrue(answer(lastRequest("/api/v4/search")).get("pagecount").getAsInt() > 1);
        assertTrue(requests("/api/v1/getperipherytabs").isEmpty());
        assertTrue(rows(204).isEmpty());
    }
}
