/*
 * Drives paging of the car list through the real views: the error layout's retry tap,
 * pull-to-refresh on the list's refresh layout, and flicks to the end that ask for further pages.
 * Each test then checks the logged /api/v4/search requests by their pageindex and compares the
 * shown car ids with a replayed server answer. StubServer.failPath keeps the search path failing
 * until it is called again with null, so tests clear it before the retry they expect to succeed.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.mainlib.common.view.pullrefreshview.Pull2RefreshClassicFrameLayout;
import com.calbedor.plugin.usedcarhome.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** L3 pull-to-refresh and retry from the error layout, L4 next pages until the last. */
public class CarListPagingTest extends CarListTestBase {

    /**
     * Maps each logged search to its pageindex in log order, e.g. ["1", "2", "2"] when page 2
     * failed once and was asked for again.
     */
    private static List<String> pages(List<String> searches) {
        List<String> pages = new ArrayList<>();
        for (String request : searches) {
            pages.add(params(request).get("pageindex"));
        }
        return pages;
    }

    @Test
    public void failedSearchShowsTheErrorAndATapRetries() {
        StubServer.failPath("/api/v4/search", "empty");
        open("");
        // The error layout is the wrapper's second child; a change in that child order breaks this
        // cast.
        AHErrorLayout error = (AHErrorLayout) list().getChildAt(1);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(AHErrorLayout.TEXT_LOAD_FAILED, error.getMessageTv().getText().toString());
        assertTrue(carIds().isEmpty());

        StubServer.failPath("/api/v4/search", null);
        error.performClick();
        // Checked before settle(): the retried request is still pending, so the layout shows the
        // loading text.
        assertEquals(AHErrorLayout.TEXT_LOADING, error.getMessageTv().getText().toString());
        settle();
        assertEquals(2, requests("/api/v4/search").size());
        assertEquals(View.GONE, error.getVisibility());
        assertShownInOrder(ids(answer(requests("/api/v4/search").get(1)), "carlist"));
    }

    @Test
    public void pullRefreshesFromPageOne() {
        open("?brandid=33");
        Pull2RefreshClassicFrameLayout ptr = list().mPtrLayout;

        assertTrue(ptr.autoRefresh());
        assertTrue(ptr.isRefreshing());
        settle();
        assertEquals(2, requests("/api/v4/search").size());
        // The refresh asks for page 1 again, although page 1 is already shown.
        assertEquals("1", last("/api/v4/search").get("pageindex"));
        assertFalse(ptr.isRefreshing());
    }

    @Test
    public void pullIsOffWhileTheFilterStripScrolls() {
        open("");
        RecyclerView strip = (RecyclerView) rowView(rowOf(201)).findViewById(R.id.hrecycler);
        Pull2RefreshClassicFrameLayout ptr = list().mPtrLayout;

        strip.smoothScrollBy(200, 0);
        // While the horizontal strip in the row of type 201 is still scrolling, a refresh is
        // refused; once settle() ends that scroll, it is accepted.
        assertFalse(ptr.autoRefresh());
        settle();
        assertTrue(ptr.autoRefresh());
    }

    @Test
    public void pullingUpLoadsTheNextPagesUntilTheLast() {
        open("");
        int firstPageCars = carIds().size();

        flickToEnd();
        settle();
        flickToEnd();
        settle();
        // The answer's pagecount is 3, so this third flick after page 3 sends no further request.
        flickToEnd();
        settle();

        List<String> searches = requests("/api/v4/search");
        assertEquals(List.of("1", "2", "3"), pages(searches));
        JsonObject first = answer(searches.get(0));
        assertEquals(3, first.get("pagecount").getAsInt());
        List<Integer> later = ids(answer(searches.get(1)), "carlist");
        later.addAll(ids(answer(searches.get(2)), "carlist"));
        // The first page holds 24 cars, so pages 2 and 3 together hold the rest; e.g. a totalcount
        // of 60 leaves 36.
        assertEquals(first.get("totalcount").getAsInt() - 24, later.size());
        List<Integer> shown = carIds();
        assertEquals(later, shown.subList(firstPageCars, shown.size()));
    }

    @Test
    public void aFailedPageIsAskedForAgain() {
        open("");
        int firstPageCars = carIds().size();
        StubServer.failPath("/api/v4/search", "error");
        flickToEnd();
        settle();
        // The failed page 2 adds no cars, and the flick after the failure is cleared asks for page
        // 2 again rather than 3.
        assertEquals(firstPageCars, carIds().size());
        StubServer.failPath("/api/v4/search", null);
        flickToEnd();
        settle();

        List<String> searches = requests("/api/v4/search");
        assertEquals(List.of("1", "2", "2"), pages(searches));
        List<Integer> shown = carIds();
        assertEquals(ids(answer(searches.get(2)), "carlist"), shown.subList(firstPageCars, shown.size()));
        assertTrue(rowTypes().contains(104));
    }

    @Test
    public void aSecondPullWhileAPageLoadsIsIgnored() {
        open("");
        flickToEnd();
        // This second flick comes before settle(), while page 2 is still loading, and must not
        // send another request.
        flickToEnd();
        settle();

        assertEquals(List.of("1", "2"), pages(requests("/api/v4/search")));
    }
}
