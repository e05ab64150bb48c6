/*
 * Checks the recommend feed tab that home shows first. Its fixed rows are dealer cards at 0,
 * banner at 1, series history at 2 and business partition at 3. From row 4 on come the articles,
 * with the series row inserted at the position the server gives, and a closing row. Expected
 * values come from the stub server's answers to the exact requests the screen sent, found through
 * requests() and answerTo(). Taps are checked by the next started activity's URI and by
 * UmsAnalytics.EVENTS. Further tests cover dealer slots after a city change, reused series slots,
 * show events, offline start, and empty, failed and refreshed sections.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.calbedor.location.util.AHLocationCache;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.view.pullrefreshview.Pull2RefreshClassicFrameLayout;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.home.tab.HomeRecommendListFragment;
import com.calbedor.plugin.usedcarhome.home.view.YwfqItemView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H10 recommend feed, H13 dealer cards, H14 business partition, H15 series row, H16 articles. */
public class HomeFeedTest extends HomeTabTestBase {

    private RecyclerView feed() {
        // Fetched through the tab fragment on every call, so it reflects the list after a city
        // change or a refresh.
        return (RecyclerView) tab(HomeRecommendListFragment.class).getScrollableView();
    }

    /** The server's answer to the feed request the screen sent (same device id). */
    private static JsonObject feedAnswer() {
        // The regex keeps the text after deviceid= up to the next & or the end. That value is used
        // to rebuild the request the stub answered.
        String deviceid = requests("getfeedlist").get(0).replaceAll(".*deviceid=([^&]*).*", "$1");
        return answerTo("/public/v1/getfeedlist?cid=110100&pid=110000&deviceid=" + deviceid).getAsJsonObject("result");
    }

    /** What the feed answer should show from row 4 on: articles, the series row at its position, the end row. */
    private static List<String> expectedFeedRows() {
        JsonObject result = feedAnswer();
        List<String> rows = new ArrayList<>();
        for (JsonElement a : result.getAsJsonObject("articlelist").getAsJsonArray("list")) {
            rows.add(a.getAsJsonObject().get("title").getAsString());
        }
        JsonObject series = result.getAsJsonObject("serieslist");
        // position is 1-based among the article rows. Position 3 puts the series title at index 2,
        // after two articles, and the shown title is pricetitle plus the "万热门车系" suffix.
        rows.add(series.get("position").getAsInt() - 1, series.get("pricetitle").getAsString() + "万热门车系");
        // The expected rows always end with the "没有更多了" row.
        rows.add("没有更多了");
        return rows;
    }

    private List<String> feedRowsFrom4() {
        List<String> rows = new ArrayList<>();
        for (int i = 4; i < feed().getAdapter().getItemCount(); i++) {
            // Only the first text of each row is compared, starting after the four fixed rows at 0
            // to 3.
            rows.add(texts(row(feed(), i)).get(0));
        }
        return rows;
    }

    private static boolean shown(View row) {
        // Rows 0 or 1 pixel high count as collapsed; anything taller counts as shown.
        return row.getHeight() > 1;
    }

    private String nextUri() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void feedShowsItsSectionsThenArticlesWithTheSeriesRowAtItsPosition() {
        openHome();
        assertEquals(1, requests("getrecommendlianmengdealerlist").size());
        // Each section request is checked by the tail of its logged query, where inReview=0 sits
        // between cid and pid.
        assertTrue(requests("getrecommendlianmengdealerlist").get(0).endsWith("&cid=110100&pid=110000"));
        assertEquals(1, requests("getbusinesspartition").size());
        assertTrue(requests("getbusinesspartition").get(0).endsWith("&cid=110100&inReview=0&pid=110000"));
        assertEquals(1, requests("getfeedlist").size());

        RecyclerView list = feed();
        assertTrue(texts(row(list, 0)).contains("厂行联盟商家"));
        assertTrue(shown(row(list, 0)));
        assertTrue(row(list, 1) instanceof HeaderBannerView && shown(row(list, 1)));
        // Row 2 is present as a HeaderSeriesHistoryView but collapsed on a fresh start, while rows
        // 0, 1 and 3 are shown.
        assertTrue(row(list, 2) instanceof HeaderSeriesHistoryView && !shown(row(list, 2)));
        assertTrue(row(list, 3) instanceof YwfqItemView && shown(row(list, 3)));
        assertEquals(expectedFeedRows(), feedRowsFrom4());
    }

    @Test
    public void dealerCardsShowStockDistanceAndRatingAndOpenTheirPages() {
        // A current location makes the dealer request carry lat and lon, which appear in the
        // logged query between cid and pid.
        AHLocationCache.getInstance().setCurrentLocation("116.40", "39.90");
        openHome();
        assertTrue(requests("getrecommendlianmengdealerlist").get(0).endsWith("&cid=110100&lat=39.90&lon=116.40&pid=110000"));
        JsonObject result = answerTo("/public/v1/getrecommendlianmengdealerlist?cid=110100&pid=110000&lat=39.90&lon=116.40")
                .getAsJsonObject("result");
        JsonArray dealers = result.getAsJsonArray("list");

        View cards = row(feed(), 0);
        ViewGroup slots = cards.findViewById(R.id.rl_center_context);
        for (int i = 0; i < dealers.size(); i++) {
            JsonObject dealer = dealers.get(i).getAsJsonObject();
            // Each slot shows the dealer name and one line built from onsellnum, "辆在售 | ", the
            // distance as a float and "km". With onsellnum 12 and distance 3.5, that line is
            // "12辆在售 | 3.5km".
            assertEquals(Arrays.asList(dealer.get("dealername").getAsString(),
                    dealer.get("onsellnum").getAsString() + "辆在售 | " + dealer.get("distance").getAsFloat() + "km"),
                    texts(slots.getChildAt(i)));
            RatingBar rating = slots.getChildAt(i).findViewById(R.id.rb_appraise);
            // The rating must equal totalpoint read as a float, with zero tolerance.
            assertEquals(dealer.get("totalpoint").getAsFloat(), rating.getRating(), 0f);
        }

        slots.getChildAt(1).performClick();
        assertEquals(dealers.get(1).getAsJsonObject().get("jumpurl").getAsString(), nextUri());
        cards.findViewById(R.id.tv_know_details).performClick();
        assertEquals(result.get("url").getAsString(), nextUri());

        // A slot beyond the answer's dealers is hidden, with no click, until a later answer fills it.
        assertEquals(2, dealers.size());
        assertFalse(slots.getChildAt(2).isShown());
        // The 上海 answer leaves slot 1 hidden, and performClick returns false there because the
        // slot then has no click listener.
        HomeCityTest.pickInHeader(activity, HomeCityTest.city("310100", "上海", "310000", "上海"));
        settle();
        slots = row(feed(), 0).findViewById(R.id.rl_center_context);
        assertFalse(slots.getChildAt(1).isShown());
        assertFalse(slots.getChildAt(1).performClick());
        // Going back to 北京 must make the reused slot 1 visible again rather than leaving it
        // hidden.
        HomeCityTest.pickInHeader(activity, HomeCityTest.city("110100", "北京", "110000", "北京"));
        settle();
        assertTrue(((ViewGroup) row(feed(), 0).findViewById(R.id.rl_center_context)).getChildAt(1).isShown());
    }

    @Test
    public void partitionImagesOpenTheirLinksAndReportTheirNames() {
        openHome();
        JsonArray parts = answerTo("/public/v7/getbusinesspartition?cid=110100&pid=110000&inReview=0")
                .getAsJsonObject("result").getAsJsonArray("list");
        // Row 3 holds the two partition images. The left image maps to list index 0 and the right
        // to index 1, and each tap records one yewumodule event with its name.
        View partition = row(feed(), 3);
        UmsAnalytics.EVENTS.clear();
        partition.findViewById(R.id.iv_left).performClick();
        assertEquals(parts.get(0).getAsJsonObject().get("linkurl").getAsString(), nextUri());
        partition.findViewById(R.id.iv_right).performClick();
        assertEquals(parts.get(1).getAsJsonObject().get("linkurl").getAsString(), nextUri());
        // eventValues keeps recording order, so the names must come left first, then right.
        assertEquals(Arrays.asList(parts.get(0).getAsJsonObject().get("name").getAsString(),
                parts.get(1).getAsJsonObject().get("name").getAsString()), eventValues("usc_2sc_sy_yewumodule_click", "name"));
    }

    @Test
    public void seriesRowOpensASeriesAndItsPriceBand() {
        openHome();
        JsonObject band = feedAnswer().getAsJsonObject("serieslist");
        JsonArray series = band.getAsJsonArray("list");
        // The series row sits at 4 + position - 1. With position 3 that is row 6, the row the band
        // test below uses.
        View row = row(feed(), 4 + band.get("position").getAsInt() - 1);
        ViewGroup slots = row.findViewById(R.id.rl_center_context);
        assertEquals(band.get("pricetitle").getAsString() + "万热门车系", texts(row).get(0));
        for (int i = 0; i < 3; i++) {
            JsonObject s = series.get(i).getAsJsonObject();
            // avgprice is shown without trailing zeros, so "12.50" becomes "12.5" and "10.00"
            // becomes "10".
            String price = new BigDecimal(s.get("avgprice").getAsString()).stripTrailingZeros().toPlainString();
            assertEquals(Arrays.asList(s.get("seriesname").getAsString(), price, "万", s.get("newcartitle").getAsString()),
                    texts(slots.getChildAt(i)));
        }

        UmsAnalytics.EVENTS.clear();
        slots.getChildAt(1).performClick();
        assertEquals(series.get(1).getAsJsonObject().get("seriesurl").getAsString(), nextUri());
        row.findViewById(R.id.tv_more).performClick();
        assertEquals(band.get("url").getAsString(), nextUri());
        // A slot tap reports the 1-based pos "2" for list index 1 together with its seriesid. The
        // more link reports pos "0" with no seriesid, hence the null.
        assertEquals(Arrays.asList("2", "0"), eventValues("usc_2sc_sy_recom_series_click", "pos"));
        assertEquals(Arrays.asList(series.get(1).getAsJsonObject().get("seriesid").getAsString(), null),
                eventValues("usc_2sc_sy_recom_series_click", "seriesid"));
    }

    @Test
    public void seriesRowReusedForABandWithOneSeriesHidesTheOtherSlots() {
        // This device id gets the 25-50万 band, which has three series in 北京 and one in 天津.
        System.setProperty("usedcar.deviceid", "3");
        // The property is cleared in finally, so later tests never inherit this device id even
        // when an assertion fails.
        try {
            openHome();
            // In 北京 the third slot of the series row is visible. The 天津 check below therefore
            // shows the same row being reused with slots hidden, not a row whose slots were never
            // shown.
            assertEquals(View.VISIBLE, ((ViewGroup) row(feed(), 6).findViewById(R.id.rl_center_context)).getChildAt(2).getVisibility());
            // The city is set while the activity is stopped, so the feed reload happens on restart
            // and resume.
            controller.pause().stop();
            LocationHelper.getInstance().setChoseCity(HomeCityTest.city("120100", "天津", "120000", "天津"));
            controller.restart().resume();
            settle();

            ViewGroup slots = row(feed(), 6).findViewById(R.id.rl_center_context);
            assertEquals(Arrays.asList(View.VISIBLE, View.GONE, View.GONE), Arrays.asList(slots.getChildAt(0).getVisibility(),
                    slots.getChildAt(1).getVisibility(), slots.getChildAt(2).getVisibility()));
        } finally {
            System.clearProperty("usedcar.deviceid");
        }
    }

    @Test
    public void articleRowsReportEachShowOnceAndOpenTheirPage() {
        openHome();
        JsonArray articles = feedAnswer().getAsJsonObject("articlelist").getAsJsonArray("list");
        RecyclerView list = feed();
        // Asking for the last row, then row 0, then the last row again brings article rows into
        // view twice. The expected list still holds one event per article row.
        int last = list.getAdapter().getItemCount() - 1;
        row(list, last);
        row(list, 0);
        row(list, last);
        // Article rows sit at 4, 5, 7, 8 (the series row takes 6); each reports its 1-based row once.
        List<String> shows = eventValues("usc_2sc_sy_recomwen_show", "pos");
        // Sorted because the order of show events follows the order in which rows were bound.
        shows.sort(null);
        assertEquals(Arrays.asList("5", "6", "8", "9"), shows);

        // Row 7 is the third article (index 2), since the series row at 6 is not an article.
        row(list, 7).performClick();
        assertEquals(articles.get(2).getAsJsonObject().get("url").getAsString(), nextUri());
    }

    @Test
    public void offlineStartSendsNoFeedRequestAndShowsNoRows() {
        // Clearing the active network before openHome makes the screen start offline.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        openHome();
        assertEquals(0, requests("getrecommendlianmengdealerlist").size() + requests("getbusinesspartition").size()
                + requests("getfeedlist").size());
        assertEquals(0, feed().getAdapter().getItemCount());
    }

    @Test
    public void emptyOrFailedSectionsStayCollapsedAboveTheArticles() {
        StubServer.failPath("getrecommendlianmengdealerlist", "empty");
        StubServer.failPath("getbusinesspartition", "error");
        openHome();
        // An "empty" dealer answer and an "error" partition answer both leave their rows
        // collapsed, while the articles below load as usual.
        assertTrue(!shown(row(feed(), 0)) && !shown(row(feed(), 3)));
        assertEquals(expectedFeedRows(), feedRowsFrom4());
    }

    @Test
    public void failedRefreshShowsTheLastFeedAgain() {
        openHome();
        List<String> before = feedRowsFrom4();
        StubServer.failPath("getrecommendlianmengdealerlist", "empty");
        StubServer.failPath("getbusinesspartition", "empty");
        StubServer.failPath("getfeedlist", "empty");
        row(feed(), 0);
        ((Pull2RefreshClassicFrameLayout) activity.findViewById(R.id.club_main_club_view_container)).autoRefresh();
        // The refresh asks for the feed a second time. With every answer empty, the sections shown
        // before and the earlier articles must all stay as they were.
        settle();
        assertEquals(2, requests("getfeedlist").size());
        assertTrue(shown(row(feed(), 0)) && shown(row(feed(), 3)));
        assertEquals(before, feedRowsFrom4());
    }

    private static List<String> eventValues(String eventId, String key) {
        List<String> values = new ArrayList<>();
        // Iterates over a copy of EVENTS. A missing key adds null, which the series test relies on
        // for the more-link event.
        for (UmsAnalytics.Event e : new ArrayList<>(UmsAnalytics.EVENTS)) {
            if (eventId.equals(e.eventId())) {
                values.add(e.params().get(key));
            }
        }
        return values;
    }
}
