/*
 * Tests the local ranking screen. It opens from the host start intent, asks the stub server for
 * the tab list, then asks for the selected tab's ranking. open builds, shows and settles the
 * activity. rows formats each laid-out row as TOP, title, price and count, and events collects the
 * params of one analytics event. Tests cover the first load and its events, serving a tab again
 * from memory, a late answer staying with its own tab, and opening a series link. They also cover
 * the error layout's retry paths for no network, failed tabs and a failed list.
 */
package com.calbedor.plugin.usedcarhome.leaderBoard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calbedor.commonlib.view.tabbar.AHViewPagerTabBar;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hoststart.StartScreen;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeaderBoardTest extends PluginTestBase {

    /**
     * Request paths passed to requests to count each kind of call.
     */
    private static final String TABS = "/public/v3/gethotsellusedcartabs";
    private static final String LIST = "/public/v4/gethotsellusedcarorderlist";

    private Activity activity;

    @Before
    public void clearEvents() {
        // Recorded events are static and outlive a test, so each test starts from an empty list.
        UmsAnalytics.EVENTS.clear();
    }

    private void open() {
        activity = Robolectric.buildActivity(LeaderBoardActivity.class, StartScreen.intent("leaderboard", null))
                .setup().visible().get();
        settle();
    }

    private AHViewPagerTabBar tabs() {
        return activity.findViewById(R.id.ah_sliding_tabBar);
    }

    private AHErrorLayout error() {
        return activity.findViewById(R.id.error_layout);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.list_view);
    }

    /** "TOPn name price count" of each laid-out row. */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // Reads only the children laid out now, so this lists what is on screen; full item counts
        // are checked through the adapter.
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            rows.add(text(row, R.id.tv_top) + " " + text(row, R.id.tv_title) + " " + text(row, R.id.tv_price)
                    + " " + text(row, R.id.tv_count));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static List<Map<String, String>> events(String eventId) {
        List<Map<String, String>> found = new ArrayList<>();
        // Loops over a copy, so events recorded during the loop cannot disturb the iteration.
        for (UmsAnalytics.Event e : new ArrayList<>(UmsAnalytics.EVENTS)) {
            if (eventId.equals(e.eventId())) {
                found.add(e.params());
            }
        }
        return found;
    }

    /**
     * Holds the network info captured when going offline, so network(true) can restore it.
     * network(false) must come first, otherwise network(true) sets a null network.
     */
    private NetworkInfo online;

    private void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (!on) {
            online = cm.getActiveNetworkInfo();
        }
        shadowOf(cm).setActiveNetworkInfo(on ? online : null);
    }

    @Test
    public void opensWithTheServersTabsAndTheFirstTabsRanking() {
        open();

        assertTrue(StartScreen.visibleTexts(activity.getWindow().getDecorView()).contains("本地排行榜"));
        // The three tabs come from the stub's tabs answer; the labels of tabs 0 and 2 are checked.
        assertEquals(3, tabs().getTabCount());
        assertEquals("10万以内", ((TextView) tabs().getTabAt(0)).getText().toString());
        assertEquals("20万以上", ((TextView) tabs().getTabAt(2)).getText().toString());
        assertEquals(1, requests(TABS).size());
        assertTrue(requests(TABS).get(0).endsWith("&cid=110100&pid=110000"));
        List<String> asked = requests(LIST);
        assertEquals(1, asked.size());
        // The pattern requires cid, a word-character deviceid, pid and toptype 1 at the end, in
        // that order.
        assertTrue(asked.get(0), asked.get(0).matches(".*&cid=110100&deviceid=\\w+&pid=110000&toptype=1"));
        // The server ranks the 9 series with cars under 10万 in Beijing by the number on sale.
        assertEquals(9, list().getAdapter().getItemCount());
        assertEquals("TOP1 速腾 6.21-7.68万 4辆在售", rows().get(0));
        assertEquals("TOP2 卡罗拉 6.12-9.14万 4辆在售", rows().get(1));
        assertEquals(View.GONE, error().getVisibility());
        // A pvBegin on the page id, one ranking show event and nine series show events, one per
        // ranked series.
        assertTrue(UmsAnalytics.EVENTS.stream().anyMatch(e -> e.kind().equals("pvBegin") && e.page().equals("usc_2sc_sy_bang")));
        assertEquals(1, events("usc_2sc_sy_paihang_show").size());
        assertEquals(9, events("usc_2sc_sy_series_show").size());
    }

    @Test
    public void aTabAnsweredOnceIsServedFromMemory() {
        open();
        String firstTop = rows().get(0);

        tabs().getTabAt(1).performClick();
        settle();
        // Tab 1 sends toptype 2, and its TOP1 row differs from tab 0's.
        assertEquals(2, requests(LIST).size());
        assertTrue(requests(LIST).get(1).endsWith("&toptype=2"));
        assertTrue(rows().get(0), rows().get(0).startsWith("TOP1 ") && !rows().get(0).equals(firstTop));
        // Tab click events carry a 1-based pos: tab 1 gives 2 and tab 0 gives 1.
        assertEquals("2", events("usc_2sc_sy_tab_click").get(0).get("pos"));
        assertEquals("10-20万", events("usc_2sc_sy_tab_click").get(0).get("name"));

        tabs().getTabAt(0).performClick();
        settle();
        // Going back to tab 0 sends no new list request and shows the same first row.
        assertEquals(2, requests(LIST).size());
        assertEquals(firstTop, rows().get(0));
        assertEquals("1", events("usc_2sc_sy_tab_click").get(1).get("pos"));
    }

    @Test
    public void anAnswerArrivingAfterTheUserMovedOnStaysWithItsOwnTab() {
        open();
        String firstTop = rows().get(0);

        // Both clicks land before settle, so tab 1's answer arrives while tab 0 is shown and tab
        // 0's rows must stay.
        tabs().getTabAt(1).performClick();
        tabs().getTabAt(0).performClick();
        settle();
        assertEquals(firstTop, rows().get(0));

        tabs().getTabAt(1).performClick();
        settle();
        // Reopening tab 1 sends no request, so it uses the answer that arrived late.
        assertEquals(2, requests(LIST).size());
        assertTrue(rows().get(0), !rows().get(0).equals(firstTop));
    }

    @Test
    public void tappingASeriesOpensItsLink() {
        open();

        // Child 1 is the second row, so the click reports pos 2 and the selected tab label as
        // name.
        list().getChildAt(1).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        String link = started.getDataString();
        assertTrue(link, link.contains("buycarlist") && link.contains("seriesid"));
        Map<String, String> click = events("usc_2sc_sy_series_click").get(0);
        assertEquals("2", click.get("pos"));
        assertEquals("10万以内", click.get("name"));
        // The link must contain the seriesid from the click event, which ties the event to the
        // link.
        assertTrue(link, link.contains(click.get("seriesid")));
    }

    @Test
    public void offlineShowsNoNetworkAndRetriesOnceOnline() {
        network(false);
        open();
        // Offline gives error state 2 and sends no request; tapping the error layout while still
        // offline changes nothing.
        assertEquals(2, error().getErrorState());
        assertEquals(View.VISIBLE, error().getVisibility());
        assertTrue(StubServer.requests().isEmpty());

        error().performClick();
        settle();
        assertEquals(2, error().getErrorState());
        assertTrue(StubServer.requests().isEmpty());

        network(true);
        // Once online, one tap loads tabs and list and hides the error layout.
        error().performClick();
        settle();
        assertEquals(1, requests(TABS).size());
        assertEquals(9, list().getAdapter().getItemCount());
        assertEquals(View.GONE, error().getVisibility());
    }

    @Test
    public void unansweredTabsOfferRefreshThatReloadsTheTabs() {
        StubServer.failPath("gethotsellusedcartabs", "error");
        open();
        // A failed tabs request gives state 6 with a 点击刷新 action, no tabs and no list request.
        assertEquals(6, error().getErrorState());
        assertEquals("点击刷新", error().getActionTv().getText().toString());
        assertEquals(0, tabs().getTabCount());
        assertTrue(requests(LIST).isEmpty());

        // null clears the failure for the path, so the retry gets a normal answer and asks for
        // tabs a second time.
        StubServer.failPath("gethotsellusedcartabs", null);
        error().performClick();
        settle();
        assertEquals(2, requests(TABS).size());
        assertEquals(3, tabs().getTabCount());
        assertEquals(9, list().getAdapter().getItemCount());
        assertEquals(View.GONE, error().getVisibility());
    }

    @Test
    public void aFailedListShowsLoadFailedAndRetriesOnlyTheList() {
        StubServer.failPath("gethotsellusedcarorderlist", "empty");
        open();
        // With tabs loaded but an empty list answer, the error layout shows state 1 while the
        // three tabs remain.
        assertEquals(1, error().getErrorState());
        assertEquals(View.VISIBLE, error().getVisibility());
        assertEquals(3, tabs().getTabCount());

        StubServer.failPath("gethotsellusedcarorderlist", null);
        error().performClick();
        settle();
        // The retry asks only for the list: tabs stays at one request and the list reaches two.
        assertEquals(1, requests(TABS).size());
        assertEquals(2, requests(LIST).size());
        assertEquals(9, list().getAdapter().getItemCount());
        assertEquals(View.GONE, error().getVisibility());
    }
}
