/*
 * Tests the list's header and a popup opened from a row. The header holds the wish-list entry with
 * its count, the search box and the back button; the popup is the level explanation. The wish-list
 * tests sign in by setting UserHelper.sUser, or go through a login started for a result and handed
 * back through receiveResult.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.usedcarhome.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

import hoststart.StartScreen;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The list's header and the popups off its rows: wish list (L21), search box (L22), level popup (L23), back (L24). */
public class CarListHeaderTest extends CarListPage {

    private static final String LIST = "usedcar://usedcar/buycarlist?brandid=33";
    /**
     * Expected as the url query parameter of the rninsidebrowser route that the wish-list entry
     * opens.
     */
    private static final String WISH_LIST = "rn://UsedCar_Collect/UsedCar_Collect?type=1&pvid=108992";

    private String shownCount() {
        return ((TextView) activity.findViewById(R.id.tv_follow_count)).getText().toString();
    }

    private static String serverCount() {
        return answerValue("GET /api/v1/collection/GetCollectionCount.ashx?memberid=10086").getAsString();
    }

    private void assertOpenedWishList() {
        Uri opened = Uri.parse(nextOpened());
        assertEquals("rninsidebrowser", opened.getHost());
        assertEquals(WISH_LIST, opened.getQueryParameter("url"));
        // Each wish-list click sends a share_click event with pos 0.
        Map<String, String> stat = lastEvent("usc_2sc_list_share_click");
        assertNotNull("share_click sent", stat);
        assertEquals("0", stat.get("pos"));
    }

    @Test
    public void wishListHeaderShowsTheCountAndOpensTheWishList() {
        UserHelper.sUser = new User(10086);
        open(LIST);
        assertEquals(serverCount(), shownCount());
        activity.findViewById(R.id.ll_follow).performClick();
        assertOpenedWishList();
    }

    @Test
    public void wishListHeaderLogsInFirst() {
        open(LIST);
        // Signed out, the count shows 0.
        assertEquals("0", shownCount());
        activity.findViewById(R.id.ll_follow).performClick();
        // The click event is sent before login, not only once the wish list opens.
        assertNotNull(lastEvent("usc_2sc_list_share_click"));
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("autohomeinside://login/login", login.intent.getDataString());

        UserHelper.sUser = new User(10086);
        // After the login result, the pending wish-list open goes ahead and the count is fetched
        // for the member.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        settle();
        assertOpenedWishList();
        assertEquals(serverCount(), shownCount());
    }

    @Test
    public void aCountWithoutAResultKeepsTheShownOne() {
        UserHelper.sUser = new User(10086);
        open(LIST);
        // The first count comes from the stub server, which starts member 10086 with 3 saved cars.
        assertEquals("3", shownCount());
        StubServer.failPath("GetCollectionCount.ashx", "error");
        controller.pause().resume();
        settle();
        // Two count requests were made, one on opening and one on resume; the failed second one
        // leaves 3 on screen.
        assertEquals(2, requests("GetCollectionCount.ashx").size());
        assertEquals("3", shownCount());
    }

    @Test
    public void searchBoxOpensTheSearchPage() {
        open(LIST);
        activity.findViewById(R.id.ll_search).performClick();
        // The search box routes exactly once, through openSearchPage, and the click is logged with
        // type 默认列表.
        assertEquals(1, StartScreen.ROUTED.size());
        assertTrue(StartScreen.ROUTED.get(0), StartScreen.ROUTED.get(0).startsWith("openSearchPage "));
        assertEquals("默认列表", lastEvent("usc_2sc_list_search_click").get("type"));
    }

    @Test
    public void levelPopupOpensFromACarAndCloses() {
        open(LIST);
        row(rows(0).get(0)).findViewById(R.id.fl_star).performClick();
        // Idles the main looper so the popup is in the fragment manager under levelDescriptionView
        // before it is looked up.
        ShadowLooper.idleMainLooper();
        DialogFragment popup = (DialogFragment) activity.getFragmentManager().findFragmentByTag("levelDescriptionView");
        assertNotNull(popup);
        assertTrue(StartScreen.visibleTexts(popup.getDialog().getWindow().getDecorView()).contains("车源等级说明"));
        popup.getView().findViewById(R.id.tv_ok).performClick();
        // After tv_ok and a looper idle, the popup is no longer found by its tag.
        ShadowLooper.idleMainLooper();
        assertNull(activity.getFragmentManager().findFragmentByTag("levelDescriptionView"));
    }

    @Test
    public void backFinishesTheList() {
        open(LIST);
        activity.findViewById(R.id.tv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
