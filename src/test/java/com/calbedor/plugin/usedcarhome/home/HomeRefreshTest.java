/*
 * Checks pull-to-refresh on the home screen through the Pull2RefreshFrameLayout found by its
 * container id. pull starts a refresh with autoRefresh and asserts that it began. The tests then
 * check which requests went out and that the spinner stopped. This holds whether the header answer
 * succeeds or fails, and when there is no network.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.calbedor.mainlib.common.view.pullrefreshview.Pull2RefreshFrameLayout;
import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;

import org.junit.Before;
import org.junit.Test;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** H7: pull-to-refresh reloads the header and the shown tab, and the spinner closes. */
public class HomeRefreshTest extends PluginTestBase {

    private FragmentActivity activity;

    @Before
    public void fresh() throws Exception {
        activity = HomeHeaderSteps.open(HomeHeaderSteps.HOME).get();
        // Cleared after opening, so the counts below include only requests caused by the pull.
        StubServer.clearRequests();
    }

    @Test
    public void pullReloadsHeaderAndTabThenCloses() {
        assertTrue(pull().isRefreshing());
        settle();

        // Exactly one request each for the header modules, dealer list, partition and feed shows
        // the pull reloads the header and the shown tab once, with no duplicates.
        assertEquals(1, requests("getbusinessmodulars").size());
        assertEquals(1, requests("getrecommendlianmengdealerlist").size());
        assertEquals(1, requests("getbusinesspartition").size());
        assertEquals(1, requests("getfeedlist").size());
        assertFalse(layout().isRefreshing());
    }

    @Test
    public void failedHeaderAnswerStillClosesTheSpinner() {
        // Even with an empty answer for the header modules, the refresh must still end.
        StubServer.failPath("getbusinessmodulars", "empty");
        pull();
        settle();

        assertFalse(layout().isRefreshing());
    }

    @Test
    public void offlinePullSendsNothingAndClosesWithATip() {
        HomeHeaderSteps.network(false);
        pull();
        // Offline nothing is requested, so a short clock advance is enough instead of settle.
        HomeHeaderSteps.advance(100);

        assertFalse(layout().isRefreshing());
        assertEquals(0, StubServer.requests().size());
        TextView tip = HomeHeaderSteps.root(activity).findViewById(R.id.ah_tip_view);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals("无法连接到网络，请稍后再试", tip.getText().toString());
    }

    private Pull2RefreshFrameLayout layout() {
        return HomeHeaderSteps.root(activity).findViewById(R.id.club_main_club_view_container);
    }

    /** A full pull past the threshold and release. */
    private Pull2RefreshFrameLayout pull() {
        // autoRefresh returns false when no refresh started, which fails the test here.
        assertTrue(layout().autoRefresh());
        return layout();
    }
}
