/*
 * Checks the home search box's hint and the route that tapping the box starts. The first test
 * takes the hint from the stub's online config answer. It then checks the started intent's scheme,
 * host and rn URL; the selectCity part is compared as parsed JSON, so key order and spacing don't
 * matter. The second test fails the config and keyword requests to reach the default hint. hint
 * reads the private mText field of SearchTextView by reflection after settle, because that field
 * is the text the box draws.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.content.Intent;

import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.UsedCarNormalActivity;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.view.SearchTextView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H4: the search hint and opening search. */
public class HomeSearchTest extends PluginTestBase {

    @Test
    public void configuredHintShowsAndSearchOpensWithIt() throws Exception {
        ActivityController<UsedCarNormalActivity> home = HomeHeaderSteps.open(HomeHeaderSteps.HOME);
        // The config arrives after the first resume; the hint is read again on the next one.
        home.pause().resume();
        // The expected title and scheme URL are read from the stub's own answer, not hard-coded.
        JsonObject title = answerTo("/public/v3/getonlineconfig?cid=110100&pid=110000")
                .getAsJsonObject("result").getAsJsonObject("searchtitle");

        assertEquals("搜一搜“" + title.get("title").getAsString() + "”", hint(home));

        PluginUsedCarUtils.mIRouterInterface = null;
        HomeHeaderSteps.root(home.get()).findViewById(R.id.buycar_topview_layout_search).performClick();
        Intent started = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("autohome://rninsidebrowser", started.getData().getScheme() + "://" + started.getData().getHost());
        String url = started.getData().getQueryParameter("url");
        // The URL has three parts: a fixed prefix, the city JSON, and a fixed tail with the
        // encoded title and link. The substring between prefix and tail is the JSON.
        String prefix = "rn://UsedCar_Search/UsedCar_Search?selectCity=";
        // Both values are encoded with URLEncoder in UTF-8, so endsWith only matches if the route
        // is encoded the same way.
        String rest = "&panValid=false&placeholderName=" + enc(title.get("title").getAsString())
                + "&linkurl=" + enc(title.get("schemeurl").getAsString());
        assertTrue(url, url.startsWith(prefix) && url.endsWith(rest));
        assertEquals(JsonParser.parseString("{\"citys\":{\"id\":\"110100\",\"name\":\"北京\"},"
                + "\"provinces\":{\"id\":\"110000\",\"name\":\"北京\"}}"),
                JsonParser.parseString(url.substring(prefix.length(), url.length() - rest.length())));
    }

    @Test
    public void withoutConfigOrKeywordsTheDefaultHintShowsUnwrapped() throws Exception {
        StubServer.failPath("getonlineconfig", "error");
        StubServer.failPath("getrecommendseries", "error");
        ActivityController<UsedCarNormalActivity> home = HomeHeaderSteps.open(HomeHeaderSteps.HOME);
        // The second resume also runs here, so the hint checked is the one read again after both
        // requests failed.
        home.pause().resume();

        // The default hint is not wrapped in the 搜一搜 quotes used for a configured title.
        assertEquals("输入品牌/车系/店铺试试吧", hint(home));
    }

    /** The text the search box draws (it swaps in a new text 600 ms after it is set). */
    private static String hint(ActivityController<UsedCarNormalActivity> home) throws Exception {
        // settle first lets the delayed text swap run, so the field holds the final text.
        settle();
        Field text = SearchTextView.class.getDeclaredField("mText");
        text.setAccessible(true);
        return (String) text.get(HomeHeaderSteps.root(home.get()).findViewById(R.id.buycar_topview_search2));
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, StandardCharsets.UTF_8.name());
    }
}
