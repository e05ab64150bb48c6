/*
 * Checks what survives a plug-in restart. Rental answers are served from the cache within the
 * server's time rules, business entries are kept when a later fetch fails, and guide bubbles are
 * fetched only once. Screens are opened through StartScreen intents, and the stub server's request
 * log shows which paths were asked again. Rental rows are counted through the analytics events the
 * list reports.
 */
package com.calbedor.plugin.usedcarhome.model;

import android.app.Activity;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.view.pullrefreshview.Pull2RefreshFrameLayout;
import com.calbedor.plugin.usedcarhome.PluginRestart;
import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.UsedCarNormalActivity;
import com.calbedor.plugin.usedcarhome.carlist.PluginCarListActivity;
import com.calbedor.plugin.usedcarhome.model.cache.CacheUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import hoststart.StartScreen;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** What the plug-in keeps between starts: responses under the server's cache rules, business entries, flags. */
public class ResponseCacheTest extends PluginTestBase {

    @Test
    public void rentalsUnderTheServerRuleAreAnsweredFromTheCacheAtTheNextStart() {
        Activity list = open(PluginCarListActivity.class, "carlist");
        // Clears earlier events so rentalShows counts only the shows from this refresh.
        UmsAnalytics.EVENTS.clear();
        // autoRefresh must return true, meaning a refresh actually started.
        assertTrue(((Pull2RefreshFrameLayout) list.findViewById(R.id.ptr)).autoRefresh());
        settle();
        int rentals = rentalShows();
        assertTrue(rentals > 0);

        PluginRestart.restart(true);
        // Clears the request log so the counts below belong to the second start only.
        StubServer.clearRequests();
        open(PluginCarListActivity.class, "carlist");
        assertEquals(1, requests("/public/v1/getcachetimeconfig").size());
        assertEquals(1, requests("/api/v4/search").size());
        // The cache rules and the search are fetched again, but rentals are not: they come from
        // the cache and still produce the same number of shows.
        assertTrue(requests("getrentals").isEmpty());
        assertEquals(rentals, rentalShows());
    }

    @Test
    public void aCachedAnswerExpiresByItsAgeUnderAFiveMinuteRule() {
        long now = System.currentTimeMillis();
        long minute = 60 * 1000;
        // stored a minute after the rules came, read an hour later; stored now under older rules
        assertTrue(CacheUtil.isExpired(now - 59 * minute, now - 60 * minute, 5));
        // Stored just now: an age of zero is within 5 minutes, even though the rules are 10
        // minutes old.
        assertFalse(CacheUtil.isExpired(now, now - 10 * minute, 5));
    }

    @Test
    public void businessEntriesFromTheServerStayWhenTheNextStartCannotFetchThem() {
        assertTrue(texts(open(UsedCarNormalActivity.class, "home")).contains("全国购"));
        // The second start gets an empty answer for the business entries.
        StubServer.failPath("getbusinessmodulars", "empty");
        List<String> texts = texts(open(UsedCarNormalActivity.class, "home"));
        assertTrue(texts.toString(), texts.contains("全国购"));
        // The stored entry "全国购" is still shown and "818购车节" is not, so the screen uses what was
        // kept from the first start.
        assertFalse(texts.contains("818购车节"));
    }

    @Test
    public void guideBubblesAreAskedForOnlyOnTheFirstStart() {
        open(UsedCarNormalActivity.class, "home");
        assertEquals(1, requests("getbubblelist").size());
        open(UsedCarNormalActivity.class, "home");
        // The count stays at one after the second open: bubbles are not asked for again.
        assertEquals(1, requests("getbubblelist").size());
    }

    private static Activity open(Class<? extends Activity> screen, String name) {
        // A null uri opens the named screen with no extra path.
        Activity activity = Robolectric.buildActivity(screen, StartScreen.intent(name, null)).setup().visible().get();
        settle();
        return activity;
    }

    private static List<String> texts(Activity activity) {
        return StartScreen.visibleTexts(activity.getWindow().getDecorView());
    }

    /** The list reports one show per rental it received. */
    private static int rentalShows() {
        int shows = 0;
        // The loop holds the list's lock, so code that synchronizes on the same list cannot add an
        // event while it is being iterated.
        synchronized (UmsAnalytics.EVENTS) {
            for (UmsAnalytics.Event event : UmsAnalytics.EVENTS) {
                // Only list show events whose kindname is "抢先开" count as rental shows.
                if ("usc_2sc_list_querylist_show".equals(event.eventId()) && "抢先开".equals(event.params().get("kindname"))) {
                    shows++;
                }
            }
        }
        return shows;
    }
}
