/*
 * Checks the home screen's business-entry rows against the stub server's answer to the
 * getbusinessmodulars request. The first four entries fill the top row, and the rest fill the
 * lower row. A tap starts an activity whose data is the entry's linkurl. On the next open a failed
 * refresh keeps the saved entries, and a refused first answer hides both rows. The private helpers
 * find the two rows in the home fragment's root view and read titles and links from the same JSON
 * the screen was given.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;
import com.google.gson.JsonArray;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import hoststart.StartScreen;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** H5: the business entries (cached, refreshed, tapped). */
public class HomeBusinessTest extends PluginTestBase {

    @Test
    public void serverEntriesShowAreTappableAndCachedForTheNextOpen() throws Exception {
        FragmentActivity activity = HomeHeaderSteps.open(HomeHeaderSteps.HOME).get();
        // The expected data is read from the stub's answer to the exact request the screen sends,
        // so the assertions follow whatever the stub serves rather than fixed titles.
        JsonArray entries = answerTo("/public/v6/getbusinessmodulars?cid=110100&pid=110000&memberid=0")
                .getAsJsonArray("result");

        // Entries 0 to 3 go to the top row, and titles(entries, 4) covers index 4 to the end for
        // the lower row. With six entries, which entries.get(5) requires at least, the lower row
        // shows entries 4 and 5.
        assertEquals(4, top(activity).getChildCount());
        assertEquals(titles(entries, 4), StartScreen.visibleTexts(bottom(activity)));
        top(activity).getChildAt(0).performClick();
        assertEquals(link(entries, 0), shadowOf(activity).getNextStartedActivity().getData().toString());
        // The lower row is tapped by its shown title, while the top row is tapped by child
        // position, because only the lower row's texts are compared.
        HomeHeaderSteps.tap(bottom(activity), entries.get(5).getAsJsonObject().get("title").getAsString());
        assertEquals(link(entries, 5), shadowOf(activity).getNextStartedActivity().getData().toString());

        // Next open: the refresh fails, the saved entries stay.
        StubServer.failPath("getbusinessmodulars", "empty");
        // The second open must show what the first one stored. The "empty" refresh leaves the
        // saved titles and links in place, so the lists built from the first answer are reused
        // unchanged.
        FragmentActivity again = HomeHeaderSteps.open(HomeHeaderSteps.HOME).get();
        assertEquals(titles(entries, 4), StartScreen.visibleTexts(bottom(again)));
        top(again).getChildAt(0).performClick();
        assertEquals(link(entries, 0), shadowOf(again).getNextStartedActivity().getData().toString());
    }

    @Test
    public void refusedAnswerHidesBothRows() {
        // The "error" mode is set before the first open, so no saved entries exist to fall back on
        // and both rows are expected to be GONE.
        StubServer.failPath("getbusinessmodulars", "error");
        FragmentActivity activity = HomeHeaderSteps.open(HomeHeaderSteps.HOME).get();

        assertEquals(View.GONE, top(activity).getVisibility());
        assertEquals(View.GONE, bottom(activity).getVisibility());
    }

    private static ViewGroup top(FragmentActivity activity) {
        return HomeHeaderSteps.root(activity).findViewById(R.id.topview_business_top);
    }

    private static ViewGroup bottom(FragmentActivity activity) {
        return HomeHeaderSteps.root(activity).findViewById(R.id.topview_business);
    }

    /**
     * Collects titles from index from to the end; a from past the last entry gives an empty list.
     */
    private static List<String> titles(JsonArray entries, int from) {
        List<String> t = new ArrayList<>();
        for (int i = from; i < entries.size(); i++) {
            t.add(entries.get(i).getAsJsonObject().get("title").getAsString());
        }
        return t;
    }

    private static String link(JsonArray entries, int i) {
        return entries.get(i).getAsJsonObject().get("linkurl").getAsString();
    }
}
