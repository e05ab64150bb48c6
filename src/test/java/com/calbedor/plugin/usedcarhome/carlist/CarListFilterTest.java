/*
 * Covers the list's filter paths other than the brand picker: the more-filters page opened for a
 * result, the service tab bar, the secondary strip of brands and series, and the selected-filter
 * chips with their clear-all. Each test opens the list with route parameters, acts on views and
 * calls settle. It then reads the recorded search requests, the answers to them and the shown
 * texts. A result from a page started for a result is handed back through receiveResult.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.morefilter.FilterBuilder;
import com.calbedor.plugin.usedcarhome.morefilter.MoreFilterActivity;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import hoststart.StartScreen;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L8 more filters, L9 service tabs, L10 the secondary strip (row 201), L11 selected chips (row 202). */
public class CarListFilterTest extends CarListTestBase {

    private ServiceTabBarView tabs() {
        return (ServiceTabBarView) activity.findViewById(R.id.service_tabBar);
    }

    /** Taps 筛选 on the bar and opens the filter page it asks for. */
    private ShadowActivity.IntentForResult tapMoreFilters() {
        tapId(R.id.tv_filter);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MoreFilterActivity.class.getName(), started.intent.getComponent().getClassName());
        // The filter page is expected to get a FilterBuilder in the extra named FilterBuilder; the
        // test fails here if the list stops sending it.
        assertTrue(started.intent.getSerializableExtra("FilterBuilder") instanceof FilterBuilder);
        return started;
    }

    @Test
    public void moreFiltersComeBackIntoTheList() {
        open("?brand=" + RouterUtil.strEncoder("{\"brandid\":33,\"bname\":\"奥迪\"}"));
        ShadowActivity.IntentForResult started = tapMoreFilters();
        // The start intent here, and the result intent below, both pass through delivered before
        // reaching an activity.
        Activity more = Robolectric.buildActivity(MoreFilterActivity.class, delivered(started.intent)).setup().visible().get();
        settle();
        tapIn(more, "变速箱");
        // tapIn opens the gearbox section; pickIn then chooses 自动 in it.
        pickIn(more, "自动");
        more.findViewById(R.id.tv_see_cars).performClick();
        settle();
        shadowOf(activity).receiveResult(started.intent, shadowOf(more).getResultCode(), delivered(shadowOf(more).getResultIntent()));
        settle();

        List<String> searches = listSearches();
        Map<String, String> search = lastSearch();
        // Choosing 自动 sends gearbox 2, and the brandid 33 from the route is kept beside it.
        assertEquals("2", search.get("gearbox"));
        assertEquals("33", search.get("brandid"));
        assertTrue(texts().containsAll(Arrays.asList("奥迪", "自动")));
        // Only the last search's answer has to be the one on screen.
        assertShownInOrder(ids(answer(searches.get(searches.size() - 1)), "carlist"));
    }

    @Test
    public void backFromMoreFiltersChangesNothing() {
        open("?brandid=33");
        ShadowActivity.IntentForResult started = tapMoreFilters();
        Activity more = Robolectric.buildActivity(MoreFilterActivity.class, delivered(started.intent)).setup().visible().get();
        settle();
        // Leaving by back never presses tv_see_cars, so the list must not search again; only the
        // opening search is counted.
        more.onBackPressed();
        shadowOf(activity).receiveResult(started.intent, shadowOf(more).getResultCode(), delivered(shadowOf(more).getResultIntent()));
        settle();

        assertEquals(1, listSearches().size());
    }

    @Test
    public void serviceTabFiltersTheListAndShowsItsBanner() {
        open("");
        tabs().getTabAt(1).performClick();
        settle();

        // Tab 1 sends service 23, and a row of type 205 appears with it.
        assertEquals("23", last("/api/v4/search").get("service"));
        assertEquals(1, tabs().getSelectedPosition());
        assertTrue(rowTypes().contains(205));
        assertShownInOrder(ids(answer(requests("/api/v4/search").get(1)), "carlist"));
    }

    @Test
    public void aTabAnsweredAfterTheNextTabWasTappedIsNotShown() throws InterruptedException {
        open("?brandid=33");
        // The prompt from the opening search is captured before any tab is tapped.
        String shown = prompt();
        // Four seconds of main-looper time pass before the first tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        tabs().getTabAt(1).performClick();
        // Tab 1's search finishes before searches on that path are set to fail below.
        BaseServant.awaitNoneInFlight(5000);
        // From here on, searches on /api/v4/search fail, so tab 2's search gets an error.
        StubServer.failPath("/api/v4/search", "error");
        tabs().getTabAt(2).performClick();
        settle();

        assertEquals("11", lastSearch().get("service"));
        // After tab 1 and the failed tab 2, the prompt must still be the one captured at the
        // start.
        assertEquals(shown, prompt());
    }

    @Test
    public void rentalsOfAnEarlierBrandAreNotShownForTheNextOne() throws InterruptedException {
        open("");
        tap(viewWithText("奥迪"));
        BaseServant.awaitNoneInFlight(5000);
        tap(viewWithText("大众"));
        BaseServant.awaitNoneInFlight(5000);
        settle();

        // Tapping 大众 replaces brand 33 with brandid 1.
        assertEquals("1", lastSearch().get("brandid"));
        // Index 2 is the third search: opening, 奥迪, then 大众.
        assertShownInOrder(ids(answer(listSearches().get(2)), "carlist"));
        // Index 2 is the rentals request made with the third search, so the cards must match 大众
        // and not 奥迪.
        JsonArray rentals = answer(requests("/api/v1/getrentals").get(2)).getAsJsonArray("list");
        ViewGroup cards = rowView(rowOf(1)).findViewById(R.id.rl_center_context);
        // The row has three card slots; those past the rentals list must be hidden. With two
        // rentals, cards 0 and 1 show the first two carnames and card 2 is hidden.
        for (int i = 0; i < 3; i++) {
            assertEquals(i < rentals.size(), cards.getChildAt(i).isShown());
            if (i < rentals.size()) {
                assertEquals(rentals.get(i).getAsJsonObject().get("carname").getAsString(), StartScreen.visibleTexts(cards.getChildAt(i)).get(0));
            }
        }
    }

    @Test
    public void theSelectedTabOrAllTwiceIsIgnored() {
        open("");
        // Tapping tab 0 while it is already selected sends no search, so the count stays at 1.
        tabs().getTabAt(0).performClick();
        settle();
        assertEquals(1, requests("/api/v4/search").size());

        tabs().getTabAt(2).performClick();
        settle();
        // A second tap on the already selected tab 2 is ignored, so the count stays at 2.
        tabs().getTabAt(2).performClick();
        settle();
        assertEquals(2, requests("/api/v4/search").size());
        assertEquals("11", last("/api/v4/search").get("service"));

        // Going back to tab 0 is a change, so a third search goes out with no service parameter.
        tabs().getTabAt(0).performClick();
        settle();
        assertEquals(3, requests("/api/v4/search").size());
        assertNull(last("/api/v4/search").get("service"));
    }

    @Test
    public void theSecondaryStripNarrowsBrandThenSeries() {
        open("");
        // The first strip tap narrows to a brand; the strip then offers that brand's series.
        tap("奥迪");
        assertEquals("33", last("/api/v4/search").get("brandid"));
        tap("奥迪A4L");

        Map<String, String> search = last("/api/v4/search");
        assertEquals("33", search.get("brandid"));
        assertEquals("692", search.get("seriesid"));
        assertTrue(texts().containsAll(Arrays.asList("奥迪", "奥迪A4L")));
        // Index 2 is the third search: opening, brand, then series.
        assertShownInOrder(ids(answer(requests("/api/v4/search").get(2)), "carlist"));
    }

    @Test
    public void removingTheBrandChipDropsSeriesAndSpecsToo() {
        // The route sets a price and a brand with its series and a specs list, so four chips show.
        open("?price=10-15&brand=" + RouterUtil.strEncoder("{\"brandid\":33,\"bname\":\"奥迪\",\"seriesid\":692,"
                + "\"sname\":\"奥迪A4L\",\"specsid\":[{\"id\":69201,\"name\":\"2018款 2.0T 进取型\"}]}"));
        assertTrue(texts().containsAll(Arrays.asList("奥迪", "奥迪A4L", "2018款 2.0T 进取型", "10-15万")));

        tap("奥迪");

        Map<String, String> search = last("/api/v4/search");
        assertFalse(search.containsKey("brandid"));
        assertFalse(search.containsKey("seriesid"));
        // Series and specs depend on the brand, so removing the brand chip drops them too, while
        // price stays.
        assertFalse(search.containsKey("specid"));
        assertEquals("10-15", search.get("price"));
        assertFalse(texts().contains("奥迪A4L"));
        assertTrue(texts().contains("10-15万"));
    }

    @Test
    public void clearAllKeepsTheServiceTab() {
        open("?price=10-15");
        tabs().getTabAt(1).performClick();
        settle();
        // 清空 removes the price chip but keeps tab 1 selected, so service 23 is still sent.
        tap("清空");

        Map<String, String> search = last("/api/v4/search");
        assertFalse(search.containsKey("price"));
        assertEquals("23", search.get("service"));
        assertEquals(1, tabs().getSelectedPosition());
        assertFalse(texts().contains("10-15万"));
    }
}
