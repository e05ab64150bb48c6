/*
 * Checks how the home screen follows the chosen city: picked from its header, set through
 * LocationHelper while the activity is stopped, or taken from AHLocationCache at open. Each case
 * opens home, clears the stub server's request log and changes the city. It then reads the header
 * text and the cid/pid of the requests sent for the business entries, the feed tab and the
 * car-list tab. pickInHeader and city are package-level so that other tests can drive the same
 * picker round trip and build the same CityEntity values.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.calbedor.location.util.AHLocationCache;
import com.calbedor.mainlib.business.location.activity.LocationProvinceCityActivity;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.UsedCarNormalActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** H2: pick a city from the header; H3: follow a city chosen elsewhere or located. */
public class HomeCityTest extends PluginTestBase {

    @Test
    public void cityPickedInHeaderReloadsHeaderAndBothTabs() {
        FragmentActivity activity = HomeHeaderSteps.open(HomeHeaderSteps.HOME).get();
        // Tapping this tab first makes the car-list tab load, so the city change below is expected
        // to reload it along with the header and the feed.
        HomeHeaderSteps.tap(HomeHeaderSteps.root(activity), "精选车源");
        settle();
        // Clearing after settle means each requests() list holds only what the city change caused,
        // so city() can demand exactly one request per path.
        StubServer.clearRequests();

        pickInHeader(activity, city("310100", "上海", "310000", "上海"));
        settle();

        assertEquals("上海", cityText(activity));
        assertEquals("310100/310000", city(requests("getbusinessmodulars")));
        assertEquals("310100/310000", city(requests("gethomepagecarlist")));
        // The tab that is not shown follows too.
        assertEquals("310100/310000", city(requests("getfeedlist")));
    }

    @Test
    public void pickingTheShownCityOrNoCityChangesNothing() {
        FragmentActivity activity = HomeHeaderSteps.open(HomeHeaderSteps.HOME).get();
        StubServer.clearRequests();

        pickInHeader(activity, city("110100", "北京", "110000", "北京"));
        // A null pick makes the picker back out without a city. Together with re-picking the shown
        // 北京, this must cause no business or feed request.
        pickInHeader(activity, null);
        settle();

        assertEquals("北京", cityText(activity));
        assertEquals(0, requests("getbusinessmodulars").size() + requests("getfeedlist").size());
    }

    @Test
    public void cityChosenElsewhereIsFollowedOnResume() {
        ActivityController<UsedCarNormalActivity> home = HomeHeaderSteps.open(HomeHeaderSteps.HOME);
        StubServer.clearRequests();

        // The city is changed while home is stopped, so only the restart and resume that follow
        // can pick it up.
        home.pause().stop();
        LocationHelper.getInstance().setChoseCity(city("120100", "天津", "120000", "天津"));
        home.restart().resume();
        settle();

        assertEquals("天津", cityText(home.get()));
        assertEquals("120100/120000", city(requests("getbusinessmodulars")));
        assertEquals("120100/120000", city(requests("getfeedlist")));
        assertEquals("120100/120000", city(requests("gethomepagecarlist")));
    }

    @Test
    public void resumeWithTheSameCityReloadsNothing() {
        ActivityController<UsedCarNormalActivity> home = HomeHeaderSteps.open(HomeHeaderSteps.HOME);
        StubServer.clearRequests();

        // This is the same stop-and-resume cycle with no city change, and it must send no business
        // or feed request.
        home.pause().stop().restart().resume();
        settle();

        assertEquals("北京", cityText(home.get()));
        assertEquals(0, requests("getbusinessmodulars").size() + requests("getfeedlist").size());
    }

    @Test
    public void locatedCityReplacesTheStoredOneOnOpen() {
        // The located city is set before home opens. The getChoseCityId check shows that it is
        // also written back as the chosen city.
        AHLocationCache.getInstance().setCurrentCity("120100", "天津", "120000", "天津");

        FragmentActivity activity = HomeHeaderSteps.open(HomeHeaderSteps.HOME).get();

        assertEquals("天津", cityText(activity));
        assertEquals("120100", LocationHelper.getInstance().getChoseCityId());
        // Only the tabs' own first loads go out, each with the located city.
        assertEquals("120100/120000", city(requests("getfeedlist")));
        // city() fails unless exactly one request was sent for each path, so a second load with
        // the old city would also fail here.
        assertEquals("120100/120000", city(requests("getbusinesspartition")));
    }

    /** Taps the header city, lets the host's picker (stand-in) return the city, and hands its result back. */
    static void pickInHeader(FragmentActivity activity, CityEntity pick) {
        // The header city view must start LocationProvinceCityActivity for a result. The started
        // intent is then used both to build the picker and to hand the result back to home.
        HomeHeaderSteps.root(activity).findViewById(R.id.buycar_topview_city).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LocationProvinceCityActivity.class.getName(), started.intent.getComponent().getClassName());
        // nextPick is a static field on the picker class and is set before the picker is created
        // and set up.
        LocationProvinceCityActivity.nextPick = pick;
        Activity picker = Robolectric.buildActivity(LocationProvinceCityActivity.class, started.intent).setup().get();
        if (pick == null) {
            // With no pick, the picker is backed out, and the result code and intent it then holds
            // are still delivered to home.
            picker.onBackPressed();
        }
        shadowOf(activity).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /**
     * Builds a "normal" city whose id and province id are the values later checked as cid and pid
     * in the logged requests.
     */
    static CityEntity city(String id, String name, String pid, String pname) {
        CityEntity c = new CityEntity();
        c.setType("normal");
        c.setId(id);
        c.setName(name);
        c.setProvinceId(pid);
        c.setProvinceName(pname);
        return c;
    }

    private static String cityText(FragmentActivity activity) {
        return ((TextView) HomeHeaderSteps.root(activity).findViewById(R.id.buycar_topview_city)).getText().toString();
    }

    /** "cid/pid" of the only request in the list. */
    private static String city(List<String> requests) {
        // Fails with the whole list in the message unless exactly one request matched, so both a
        // missing load and a duplicate load are caught.
        assertEquals(requests.toString(), 1, requests.size());
        // params drops keys starting with "_" before cid and pid are read. A missing key shows as
        // "null" in the returned text, for example "null/110000".
        Map<String, String> p = HomeHeaderSteps.params(requests.get(0));
        return p.get("cid") + "/" + p.get("pid");
    }
}
