/*
 * Checks that the online config and the recommended keywords fetched by UCAppUtil.init on a host
 * activity are stored and later read. Readers are OnlineConfigUtil and the list and home screens.
 * Failures are switched per path with StubServer.failPath, and requests(path) counts how often
 * each path was asked.
 */
package com.calbedor.plugin.usedcarhome.model;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.UCAppUtil;
import com.calbedor.plugin.usedcarhome.UsedCarNormalActivity;
import com.calbedor.plugin.usedcarhome.carlist.PluginCarListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import hoststart.StartScreen;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Online config and hot keywords: asked at start-up, stored, read by the screens. */
public class OnlineConfigTest extends PluginTestBase {

    /**
     * A new plain host activity is built before every test and handed to UCAppUtil.init, which
     * starts the fetches.
     */
    private Activity host;

    @Before
    public void freshPluginAndHostActivity() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void storedConfigGivesSearchTitleMergeTimeoutAndCxlmUrl() {
        UCAppUtil.init(host);
        settle();
        // The list's merge countdown waits as long as the stored config says.
        FragmentActivity list = Robolectric.buildActivity(PluginCarListActivity.class,
                StartScreen.intent("carlist", "usedcar://usedcar/buycarlist")).setup().get();
        // Reflection reaches the list fragment's private countdown timer. mMillisInFuture is the
        // CountDownTimer's total length, so 800 here is the same value getListPageMergeTimedOut
        // returns below.
        Object timer = ReflectionHelpers.getField(list.getSupportFragmentManager().findFragmentById(R.id.fragment_container), "mCountDownTimer");
        assertEquals(800L, (long) ReflectionHelpers.getField(timer, "mMillisInFuture"));
        assertEquals("搜一搜“奥迪A4L”", searchBoxText(openHome()));
        Context app = RuntimeEnvironment.getApplication();
        assertEquals(800, OnlineConfigUtil.getListPageMergeTimedOut(app));
        assertEquals("https://m.usedcar.example/cxlm/index.html?cid=110100&pid=110000", OnlineConfigUtil.getCXLMInfoUrl(app));
    }

    @Test
    public void keywordsWithoutAListAreNotSavedAndAskedAgainAtTheNextStart() {
        // Both paths fail, so neither the config nor the keywords get an answer on this start.
        StubServer.failPath("getonlineconfig", "error");
        StubServer.failPath("getrecommendseries", "error");
        UCAppUtil.init(host);
        settle();
        // Null after a failed answer: nothing was stored for the keywords.
        assertNull(OnlineConfigUtil.getRecommendSeries(host));

        // Passing null clears the failure, so the next start gets a normal keyword answer.
        StubServer.failPath("getrecommendseries", null);
        UCAppUtil.init(host);
        settle();
        // Two requests in all: the second init asked again because the first stored nothing.
        assertEquals(2, requests("getrecommendseries").size());
        // No config: the first keyword with eventtype 3 is the hint, and the home start asks no more.
        assertEquals("搜一搜“奥迪A4L”", searchBoxText(openHome()));
        // Still two: opening home read the stored keywords instead of fetching them.
        assertEquals(2, requests("getrecommendseries").size());
    }

    private static Activity openHome() {
        Activity home = Robolectric.buildActivity(UsedCarNormalActivity.class,
                StartScreen.intent("home", "usedcar://usedcar/home?hidenavigation=0")).setup().visible().get();
        settle();
        return home;
    }

    private static String searchBoxText(Activity home) {
        // Reads the private mText field of the search box, the hint the home screen set.
        return ReflectionHelpers.getField(home.findViewById(R.id.buycar_topview_search2), "mText");
    }
}
