/*
 * Drives the featured-cars tab of the home screen and its car-level popup through HomeTabTestBase.
 * Each test opens home, switches to tab 1 and compares the recycler rows with the stub server's
 * answer to the gethomepagecarlist request. Rows are read by their first text, so a normal list is
 * a banner row, one row per car and a closing more row. A picked price band, an answer with no
 * local cars and a failed answer each change which rows appear. Taps are checked by the URI of the
 * next started activity and by the recorded analytics events.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.home.tab.HomeCarListFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H17 the featured-cars tab (精选车源), H18 the car-level popup opened from it. */
public class HomeCarListTabTest extends HomeTabTestBase {

    private RecyclerView cars() {
        // Looks the list up through the tab fragment on every call, so callers always get the
        // tab's current view.
        return (RecyclerView) tab(HomeCarListFragment.class).getScrollableView();
    }

    /** The first text of every row, top to bottom. */
    private List<String> rowTexts() {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < cars().getAdapter().getItemCount(); i++) {
            List<String> texts = texts(row(cars(), i));
            // A row with no text, such as the banner row, is recorded as "" so that positions
            // still line up with the expected list.
            rows.add(texts.isEmpty() ? "" : texts.get(0));
        }
        return rows;
    }

    private static List<String> carNames(JsonArray list) {
        List<String> names = new ArrayList<>();
        for (JsonElement car : list) {
            names.add(car.getAsJsonObject().get("carname").getAsString());
        }
        return names;
    }

    private String nextUri() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void featuredTabListsTheCitysCarsUnderTheBannerWithMoreAndACountToast() {
        openHome();
        StubServer.clearRequests();
        // Tab 1 is the featured-cars tab. Requests were cleared just before, so the count of one
        // covers only the load caused by the tap.
        tapTab(1);
        assertEquals(1, requests("gethomepagecarlist").size());
        // endsWith checks only that cid and pid close the logged query; any parameters before them
        // are not compared.
        assertTrue(requests("gethomepagecarlist").get(0).endsWith("&cid=110100&pid=110000"));
        JsonObject result = answerTo("/api/v1/gethomepagecarlist?cid=110100&pid=110000").getAsJsonObject("result");
        JsonArray list = result.getAsJsonArray("carlist");

        // Expected rows are "" for the banner at row 0, one car name per car, then the more row. A
        // list of n cars therefore gives n + 2 rows.
        List<String> expected = new ArrayList<>();
        expected.add("");
        expected.addAll(carNames(list));
        expected.add("查看更多车源");
        assertEquals(expected, rowTexts());
        assertEquals("为您精选" + list.size() + "辆车", ShadowToast.getTextOfLatestToast());

        UmsAnalytics.EVENTS.clear();
        // Row 2 is the second car (list index 1) because row 0 is the banner; its pos parameter is
        // "2", the car's rank among cars.
        row(cars(), 2).performClick();
        assertEquals(list.get(1).getAsJsonObject().get("url").getAsString(), nextUri());
        assertEquals("usc_2sc_sy_fastcar_click", UmsAnalytics.EVENTS.get(0).eventId());
        assertEquals(list.get(1).getAsJsonObject().get("infoid").getAsString(), UmsAnalytics.EVENTS.get(0).params().get("infoid"));
        // The rank counts cars only, not the banner above them.
        assertEquals("2", UmsAnalytics.EVENTS.get(0).params().get("pos"));
        row(cars(), 0).findViewById(R.id.iv_banner).performClick();
        assertEquals(result.getAsJsonObject("banner").get("url").getAsString(), nextUri());
        // With n cars the more row sits at index n + 1, after the banner and the cars.
        row(cars(), list.size() + 1).findViewById(R.id.tv_more).performClick();
        assertEquals(result.get("moreurl").getAsString(), nextUri());
    }

    @Test
    public void pickWithoutLocalCarsShowsNearbyCarsUnderANotice() {
        openHome();
        // Tapping the shown "3-5万" text is expected to reload the list with price=3-5. The stub
        // answers that request with an empty carlist and a non-empty peripherylist.
        HomeHeaderSteps.tap(activity.getWindow().getDecorView(), "3-5万");
        settle();
        String request = requests("gethomepagecarlist").get(0);
        assertTrue(request, request.endsWith("&cid=110100&pid=110000&price=3-5"));
        JsonObject result = answerTo("/api/v1/gethomepagecarlist?cid=110100&pid=110000&price=3-5").getAsJsonObject("result");
        assertEquals(0, result.getAsJsonArray("carlist").size());
        JsonArray nearby = result.getAsJsonArray("peripherylist");

        List<String> expected = new ArrayList<>();
        // When carlist is empty, row 0 carries this notice instead of the banner and is followed
        // by the nearby cars. The count toast then counts the nearby cars.
        expected.add("本地暂无符合条件的车源，为您推荐外地相同车源");
        expected.addAll(carNames(nearby));
        expected.add("查看更多车源");
        assertEquals(expected, rowTexts());
        assertEquals("为您精选" + nearby.size() + "辆车", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedAnswerShowsNoCarsFoundAndNoToast() {
        // With the "error" mode the list falls back to a single empty-state row plus the more row,
        // and no count toast is shown at all.
        StubServer.failPath("gethomepagecarlist", "error");
        openHome();
        tapTab(1);
        assertEquals(1, requests("gethomepagecarlist").size());
        assertEquals(Arrays.asList("没有找到您要的车", "查看更多车源"), rowTexts());
        assertEquals(Arrays.asList("没有找到您要的车", "更换筛选条件看看其他车源吧"), texts(row(cars(), 0)));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void levelStarOpensTheLevelPopupAndOkOrCloseDismissesIt() {
        openHome();
        tapTab(1);
        // The star view is taken once and clicked twice, so the second half checks that the popup
        // opens again after a dismissal.
        View star = row(cars(), 1).findViewById(R.id.fl_star);

        star.performClick();
        settle();
        // The popup is a framework DialogFragment found by tag in the activity's platform fragment
        // manager, not the support one. After OK or close, the tag lookup must return null.
        DialogFragment popup = (DialogFragment) activity.getFragmentManager().findFragmentByTag("levelDescriptionView");
        assertTrue(popup.isVisible() && popup.getDialog().isShowing());
        assertTrue(texts(popup.getView()).containsAll(Arrays.asList("车源等级说明", "知道了")));
        popup.getView().findViewById(R.id.tv_ok).performClick();
        settle();
        assertNull(activity.getFragmentManager().findFragmentByTag("levelDescriptionView"));

        star.performClick();
        settle();
        popup = (DialogFragment) activity.getFragmentManager().findFragmentByTag("levelDescriptionView");
        assertTrue(popup.getDialog().isShowing());
        popup.getView().findViewById(R.id.iv_close).performClick();
        settle();
        assertNull(activity.getFragmentManager().findFragmentByTag("levelDescriptionView"));
    }
}
