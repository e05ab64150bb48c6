/*
 * Robolectric tests that drive the plug-in the way the host does, then check what it produced from
 * outside. They look at the requests StubServer recorded, the routes captured in
 * StartScreen.ROUTED, the Intents started and the cookies in CookieManager. Most tests open the
 * used-car home through openHome, wait with settle and tap views found by id. The helpers at the
 * end reduce recorded requests to paths, find the visible banner image, read cookies by domain and
 * build city entries.
 */
package com.calbedor.plugin.usedcarhome;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.calbedor.aheventbus.EventBus;
import com.calbedor.mainlib.business.location.bean.CityEntity;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.home.PluginHomeNormalFragment;
import com.calbedor.plugin.usedcarhome.model.HttpRequest;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import hoststart.StartScreen;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host's calls into the plug-in: bootstrap, search text, router hook, city push. */
public class HostApiTest extends PluginTestBase {

    /**
     * The default search hint, which getSearchText returns whenever no text, or an empty text, has
     * been set.
     */
    private static final String HINT = "输入品牌/车系/店铺试试吧";

    @Test
    public void initAsksForSessionRulesServiceListConfigAndKeywordsOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // A null activity is turned away before any request is sent or any context is kept.
        UCAppUtil.init(null);
        settle();
        assertTrue(StubServer.requests().isEmpty());
        assertNull(UCAppUtil.getAppContext());

        UCAppUtil.init(host);
        settle();
        // The check compares a set of paths with their queries cut off, so the order of the
        // startup calls does not matter.
        assertEquals(new TreeSet<>(Arrays.asList("/SetNewSessionid.ashx", "/api/v2/getservicelist",
                "/public/v1/getcachetimeconfig", "/public/v2/getrecommendseries", "/public/v3/getonlineconfig")), paths());
        // With no city chosen yet, the service list is asked for the Beijing ids from Citys2Data,
        // city first and then province.
        assertTrue(requests("getservicelist").get(0).endsWith("&cid=110100&pid=110000"));
        assertNotNull(UCAppUtil.getAppContext());

        // A second start keeps the session and the answers it already has; only the rules are asked again.
        StubServer.clearRequests();
        UCAppUtil.init(host);
        settle();
        assertEquals(new TreeSet<>(Arrays.asList("/public/v1/getcachetimeconfig")), paths());
    }

    @Test
    public void searchTextFromHostReachesTheSearchPageAndEmptyTextGivesTheHint() {
        assertEquals(HINT, PluginUsedCarUtils.getSearchText());
        // Both of these fail, so the placeholder can only come from the text the host set.
        StubServer.failPath("getonlineconfig", "error");
        StubServer.failPath("getrecommendseries", "error");
        PluginUsedCarUtils.setSearchText("宝马3系");
        Activity home = openHome().get();
        home.findViewById(R.id.buycar_topview_layout_search).performClick();
        // The host text ends the route as the placeholderName value, encoded with
        // RouterUtil.strEncoder; the route string also serves as the failure message.
        assertTrue(StartScreen.ROUTED.get(0), StartScreen.ROUTED.get(0).endsWith("&placeholderName="
                + RouterUtil.strEncoder("宝马3系")));

        // Setting an empty text brings the hint back rather than storing "".
        PluginUsedCarUtils.setSearchText("");
        assertEquals(HINT, PluginUsedCarUtils.getSearchText());
    }

    @Test
    public void hostRouterGetsTheSearchSchemeAndBannerUrlElseSchemeIntents() {
        UCAppUtil.init(Robolectric.buildActivity(Activity.class).setup().get());
        settle();
        Activity home = openHome().get();

        home.findViewById(R.id.buycar_topview_layout_search).performClick();
        String routed = StartScreen.ROUTED.get(0);
        // Each routed entry is an action and a target separated by a space; the search target is
        // an rn scheme that begins with the selected city.
        assertTrue(routed, routed.startsWith("openSearchPage rn://UsedCar_Search/UsedCar_Search?selectCity="));
        String scheme = routed.substring("openSearchPage ".length());
        // With no host text, the placeholder and linkurl come from the server's answers, and both
        // are encoded.
        assertTrue(scheme, scheme.endsWith("&panValid=false&placeholderName=" + RouterUtil.strEncoder("奥迪A4L")
                + "&linkurl=" + RouterUtil.strEncoder("usedcar://usedcar/buycarlist?brandid=33&seriesid=692")));

        bannerImage(home).performClick();
        // Either banner may be shown first, so the second route only has to be one of the two
        // known targets.
        List<String> banners = Arrays.asList("openBrowser https://m.usedcar.example/act/618.html?cid=110100",
                "openBrowser https://ad.example/fin?pid=110000");
        assertTrue(StartScreen.ROUTED.toString(), banners.contains(StartScreen.ROUTED.get(1)));

        // No router handed in: the same taps start the host's scheme activities.
        PluginUsedCarUtils.mIRouterInterface = null;
        home.findViewById(R.id.buycar_topview_layout_search).performClick();
        // The shadow activity records each started Intent, and getNextStartedActivity hands them
        // back in order.
        Intent search = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        // The rn scheme from the router case is encoded and carried as the url of a browser
        // scheme.
        assertEquals("autohome://rninsidebrowser?url=" + RouterUtil.strEncoder(scheme), search.getDataString());
        bannerImage(home).performClick();
        String banner = shadowOf(home).getNextStartedActivity().getDataString();
        assertTrue(banner, banner.startsWith("autohome://insidebrowser?url=https%3A%2F%2F"));
        // ROUTED still holds two entries, so the Intent taps added nothing to it.
        assertEquals(2, StartScreen.ROUTED.size());
    }

    @Test
    public void cityAndRefreshPushedIntoHomeWriteUareaAndReloadWithTheNewCity() {
        PluginHomeNormalFragment fragment = homeFragment(openHome().get());
        StubServer.clearRequests();
        // A "normal" entry, so its own id, 310100, is the one written to the cookie.
        CityEntity shanghai = city("normal", "310100", "上海", "310000");
        LocationHelper.getInstance().setChoseCity(shanghai);
        fragment.onChangeCity(shanghai);
        settle();
        // The uarea cookie is set on both domains, so pages from either site see the new city.
        assertTrue(cookie(".usedcars.example").contains("uarea=310100"));
        assertTrue(cookie(".carportal.example").contains("uarea=310100"));
        // The header shows the pushed city, and the next request's Cookie carries it.
        assertEquals("上海", ((TextView) fragment.getView().findViewById(R.id.buycar_topview_city)).getText().toString());
        // An HttpRequest built afterwards carries the city in its Cookie header without being told
        // about it.
        assertTrue(new HttpRequest("GET", "http://x.example/", new TreeMap<String, String>()).getHeaders().get("Cookie").contains("uarea=310100"));
        // Both home modules reload with the new city id as cid.
        assertTrue(requests("getbusinessmodulars").get(0).contains("&cid=310100&"));
        assertTrue(requests("getfeedlist").get(0).contains("&cid=310100&"));

        // Posted on the host's EventBus; an entry that is not "normal" writes the province id.
        StubServer.clearRequests();
        // The entry has the id "0", so the provinceId 120000 is written instead, and the feed
        // reloads exactly once for this post.
        EventBus.getDefault().post(city("province", "0", "天津", "120000"));
        settle();
        assertTrue(cookie(".usedcars.example").contains("uarea=120000"));
        assertEquals(1, requests("getfeedlist").size());

        StubServer.clearRequests();
        // The refresh uses the city chosen on LocationHelper, 310100, not the province most
        // recently posted on the bus.
        fragment.onRefresh();
        settle();
        assertTrue(requests("getfeedlist").get(0).contains("&cid=310100&"));
    }

    @Test
    public void nullCityIsIgnoredAndOfflineCityOnlyWritesTheCookie() {
        PluginHomeNormalFragment fragment = homeFragment(openHome().get());
        StubServer.clearRequests();
        // A null city changes nothing: there is no reload and no uarea cookie at all.
        fragment.onChangeCity(null);
        settle();
        assertTrue(requests("getfeedlist").isEmpty());
        assertFalse(cookie(".usedcars.example").contains("uarea="));

        // With no active network, the cookie is still written but the reload is skipped.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fragment.onChangeCity(city("normal", "310100", "上海", "310000"));
        settle();
        assertTrue(cookie(".usedcars.example").contains("uarea=310100"));
        assertTrue(requests("getfeedlist").isEmpty());
    }

    /**
     * Starts the home activity from a home route and makes it visible so that isShown holds for
     * the banner search, then settles the pending work.
     */
    private static ActivityController<UsedCarNormalActivity> openHome() {
        ActivityController<UsedCarNormalActivity> controller = Robolectric.buildActivity(UsedCarNormalActivity.class,
                StartScreen.intent("home", "usedcar://usedcar/home?hidenavigation=0")).setup().visible();
        settle();
        return controller;
    }

    private static PluginHomeNormalFragment homeFragment(Activity home) {
        return (PluginHomeNormalFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_container);
    }

    /**
     * Returns the first shown img_show found in a depth-first walk of the window, and throws if
     * none is shown.
     */
    private static View bannerImage(Activity activity) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        return found.get(0);
    }

    private static void collect(View view, List<View> found) {
        if (view.getId() == R.id.img_show && view.isShown()) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    private static TreeSet<String> paths() {
        TreeSet<String> paths = new TreeSet<>();
        for (String request : StubServer.requests()) {
            // The second space-separated field of a recorded request, cut at the first "?", is its
            // path; for example, "GET /a?x=1" gives "/a".
            paths.add(request.split(" ")[1].split("\\?")[0]);
        }
        return paths;
    }

    private static String cookie(String domain) {
        // String.valueOf turns a missing cookie into "null", so the contains checks never throw.
        return String.valueOf(CookieManager.getInstance().getCookie("http://" + domain));
    }

    private static CityEntity city(String type, String id, String name, String provinceId) {
        CityEntity city = new CityEntity();
        city.setType(type);
        city.setId(id);
        city.setName(name);
        city.setProvinceId(provinceId);
        // The province name is set to the city name; the tests read only the ids and the city
        // name.
        city.setProvinceName(name);
        return city;
    }
}
