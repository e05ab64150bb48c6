/*
 * Checks the first-run guide that home shows from the getbubblelist answer. It covers four bubble
 * slots filled with each entry's title and num, a slot tap that opens the entry's jumpurl and
 * closes the guide, and a skip button. It also checks that the list is never requested again once
 * the guide was shown or the request failed. guide() finds the framework fragment tagged
 * "homeGuideView" and treats one that is no longer added as gone, so every closed-guide check is a
 * null check.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.UsedCarNormalActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import hoststart.StartScreen;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** H9: the first-run guide bubbles. */
public class HomeGuideTest extends PluginTestBase {

    /**
     * Each row lists one slot's tappable view, title text and number text. Row i is matched with
     * bubble i of the answer, so the answer must have exactly four entries.
     */
    private static final int[][] SLOTS = {
            {R.id.v_blue, R.id.tv_blue_title, R.id.tv_blue_number},
            {R.id.v_cyan, R.id.tv_cyan_title, R.id.tv_cyan_number},
            {R.id.v_blue2, R.id.tv_blue2_title, R.id.tv_blue2_number},
            {R.id.v_yellow2, R.id.tv_yellow2_title, R.id.tv_yellow2_number}};

    @Test
    public void firstOpenShowsTheBubblesOnceAndASlotOpensItsList() throws Exception {
        FragmentActivity activity = HomeHeaderSteps.open(HomeHeaderSteps.HOME).get();
        assertEquals(1, requests("getbubblelist").size());
        JsonArray bubbles = answerTo("/public/v7/getbubblelist?cid=110100&pid=110000")
                .getAsJsonObject("result").getAsJsonArray("list");

        View guide = guide(activity).getView();
        assertEquals(SLOTS.length, bubbles.size());
        for (int i = 0; i < SLOTS.length; i++) {
            JsonObject b = bubbles.get(i).getAsJsonObject();
            assertEquals(b.get("title").getAsString(), ((TextView) guide.findViewById(SLOTS[i][1])).getText().toString());
            assertEquals(b.get("num").getAsString(), ((TextView) guide.findViewById(SLOTS[i][2])).getText().toString());
        }
        guide.findViewById(SLOTS[1][0]).performClick();
        // Moving the main looper clock 100 ms lets the delayed work after the tap run before the
        // started activity and the closed guide are checked.
        HomeHeaderSteps.advance(100);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(bubbles.get(1).getAsJsonObject().get("jumpurl").getAsString(), started.getData().toString());
        assertNull(guide(activity));

        StubServer.clearRequests();
        // A second open after the guide was shown must send no bubble request and show no guide.
        FragmentActivity again = HomeHeaderSteps.open(HomeHeaderSteps.HOME).get();
        assertEquals(0, requests("getbubblelist").size());
        assertNull(guide(again));
    }

    @Test
    public void returningToTheAppKeepsOneCopyOfTheGuide() {
        ActivityController<UsedCarNormalActivity> home = HomeHeaderSteps.open(HomeHeaderSteps.HOME);
        home.pause().stop();
        home.restart().resume();
        settle();

        // After stop and restart, the guide's container fl must hold exactly one child, not a
        // second copy added on resume.
        assertEquals(1, ((ViewGroup) guide(home.get()).getView().findViewById(R.id.fl)).getChildCount());
    }

    @Test
    public void skipClosesTheGuide() {
        FragmentActivity activity = HomeHeaderSteps.open(HomeHeaderSteps.HOME).get();
        HomeHeaderSteps.tap(guide(activity).getView(), "跳过");
        HomeHeaderSteps.advance(100);

        assertNull(guide(activity));
    }

    @Test
    public void failedAnswerShowsNothingAndIsNotAskedAgain() {
        StubServer.failPath("getbubblelist", "error");
        FragmentActivity activity = HomeHeaderSteps.open(HomeHeaderSteps.HOME).get();
        assertNull(guide(activity));

        // Passing null to failPath turns the failure off, so the zero count below comes from the
        // earlier failure and not from the stub refusing again.
        StubServer.failPath("getbubblelist", null);
        StubServer.clearRequests();
        HomeHeaderSteps.open(HomeHeaderSteps.HOME);
        assertEquals(0, requests("getbubblelist").size());
    }

    @Test
    public void answerAfterTheActivityIsClosedShowsNothing() {
        ActivityController<UsedCarNormalActivity> home = Robolectric.buildActivity(UsedCarNormalActivity.class,
                StartScreen.intent("home", HomeHeaderSteps.HOME)).create();
        // finish() runs between create and start, so the bubble answer arrives for a finishing
        // activity. The request still goes out once, but no guide may be added.
        home.get().finish();
        home.start();
        settle();

        assertEquals(1, requests("getbubblelist").size());
        assertNull(guide(home.get()));
    }

    private static HomeGuideView guide(FragmentActivity activity) {
        HomeGuideView guide = (HomeGuideView) activity.getFragmentManager().findFragmentByTag("homeGuideView");
        // A guide that is found but no longer added counts as absent.
        return guide != null && guide.isAdded() ? guide : null;
    }
}
