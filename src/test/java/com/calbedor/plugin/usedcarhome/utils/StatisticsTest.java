/*
 * Opens the plug-in's home and car-list activities with StartScreen intents and checks what they
 * report: page-view begin/end and click events in UmsAnalytics.EVENTS, pv_m.ashx requests that
 * carry the page URL, the seconds-open TemplateReport, and the request logs under tag
 * PluginBaseModel. LogUtil.isDebug is a static shared by all tests; it switches on both the
 * seconds-open report and the request logs. Tests set it and the @After method resets it. The
 * seconds-open variant is chosen by putting a value into AHABTesting.VALUES.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.app.Activity;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.UsedCarNormalActivity;
import com.calbedor.plugin.usedcarhome.carlist.PluginCarListActivity;
import com.miravex.autohome.ahlogreportsystem.template.TemplateReport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import hoststart.StartScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Page views and events to the host's analytics and the pv server, the seconds-open report, debug logs. */
public class StatisticsTest extends PluginTestBase {

    /**
     * Runs after every test, including a failed one, so the debug flag never carries over into the
     * next test.
     */
    @After
    public void debugOff() {
        LogUtil.isDebug = false;
    }

    @Test
    public void homeAndListReportPageViewsAndClicksWithTheirParameters() {
        ActivityController<?> home = open(UsedCarNormalActivity.class, "home", null);
        // Events are formatted as "kind page eventId params", with the params sorted by key. Page
        // views record a null page.
        assertTrue(events().contains("pvBegin usc_app_2sc_homepage null {category_id=1363, site_id=1211123, sub_category_id=14224}"));
        // The first pv request is the home page's. Its cur URL carries the home pvareaid and
        // page=1000000.
        assertTrue(requests("pv_m.ashx").get(0).endsWith("&cur=https://m.usedcar.example/app/ys/110000/110100/index.html"
                + "?sourcename=mainapp&safe=1&pvareaid=108721&page=1000000"));
        home.get().findViewById(R.id.buycar_topview_layout_search).performClick();
        assertTrue(events().contains("event UsedCarNormalActivity usc_2sc_sy_module_click {cityid=110100, pos=1, typeid=2}"));
        // Pausing the activity ends its page view, and that end event has no params.
        home.pause();
        assertTrue(events().contains("pvEnd usc_app_2sc_homepage null {}"));

        // The uri passes pvareaid=5, which must show up in the list's cur URL in place of the home
        // page's value.
        open(PluginCarListActivity.class, "carlist", "usedcar://usedcar/buycarlist?service=23&pvareaid=5");
        assertTrue(events().toString(), events().contains("pvBegin usc_2sc_list_query null"
                + " {category_id=1316, cityid=110100, site_id=1211123, source=1, sub_category_id=13709, type=全国购列表}"));
        // Index 1, because requests pile up over the test and index 0 is the home page's.
        assertTrue(requests("pv_m.ashx").get(1), requests("pv_m.ashx").get(1).endsWith(
                "&cur=https://m.usedcar.example/app/110000/110100/list?sourcename=mainapp&safe=1&pvareaid=5&page=2000000"));
    }

    @Test
    public void openingTimeIsReportedOnceInDebugOrForAbVariantB() throws Exception {
        // Debug alone turns the report on, with no A/B variant set.
        LogUtil.isDebug = true;
        open(PluginCarListActivity.class, "carlist", null);
        TemplateReport.Report list = awaitReport();
        assertEquals(192000, list.logType());
        assertEquals(192002, list.subLogType());
        assertEquals("列表页", list.message());
        JSONObject data = new JSONObject(list.dataJson());
        assertEquals("0xB1", data.getString("pageType"));
        assertEquals("1", data.getString("status"));
        // t0 must be a real timestamp, and t7 must be no earlier than t0.
        assertTrue(data.getLong("t7") >= data.getLong("t0") && data.getLong("t0") > 0);

        LogUtil.isDebug = false;
        // Cleared so that awaitReport's check of exactly one report sees only the home page's.
        TemplateReport.REPORTS.clear();
        AHABTesting.VALUES.put("android_uc_secondsopen", "B");
        open(UsedCarNormalActivity.class, "home", null);
        TemplateReport.Report home = awaitReport();
        assertEquals("首页", home.message());
        assertEquals("0xA1", new JSONObject(home.dataJson()).getString("pageType"));

        TemplateReport.REPORTS.clear();
        AHABTesting.VALUES.put("android_uc_secondsopen", "A");
        open(PluginCarListActivity.class, "carlist", null);
        // A missing report sends no signal to wait for, so the test waits a fixed time before
        // checking that nothing arrived.
        Thread.sleep(500);
        assertTrue(TemplateReport.REPORTS.isEmpty());
    }

    @Test
    public void requestsAreLoggedOnlyInDebug() {
        open(PluginCarListActivity.class, "carlist", null);
        // With debug off, opening the list must write nothing under this tag.
        assertTrue(ShadowLog.getLogsForTag("PluginBaseModel").isEmpty());

        LogUtil.isDebug = true;
        // The logs from the first open were checked empty, so any line found now comes from this
        // debug open.
        open(PluginCarListActivity.class, "carlist", null);
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PluginBaseModel")) {
            messages.add(item.msg);
        }
        assertTrue(messages.toString(), messages.contains("[request[start]-[url]]:https://usedcar-rn-sh.example/api/v4/search"));
    }

    private static ActivityController<?> open(Class<? extends Activity> screen, String name, String uri) {
        // setup() takes the activity through create, start and resume; visible() then attaches its
        // window. settle() lets pending work and requests finish before anything is read.
        ActivityController<?> controller = Robolectric.buildActivity(screen, StartScreen.intent(name, uri)).setup().visible();
        settle();
        return controller;
    }

    private static List<String> events() {
        List<String> lines = new ArrayList<>();
        // The loop holds EVENTS' lock, so code that adds events under the same lock cannot change
        // the list while it is copied.
        synchronized (UmsAnalytics.EVENTS) {
            for (UmsAnalytics.Event e : UmsAnalytics.EVENTS) {
                // A TreeMap orders the params by key, so the text is the same whatever order the
                // event's own map uses.
                lines.add(e.kind() + " " + e.page() + " " + e.eventId() + " " + new java.util.TreeMap<>(e.params()));
            }
        }
        return lines;
    }

    /** The report is sent from its own thread. */
    private static TemplateReport.Report awaitReport() throws InterruptedException {
        // Polls every 20 ms for up to 5 s. If nothing arrives, the size check below fails with 0.
        long end = System.currentTimeMillis() + 5000;
        while (TemplateReport.REPORTS.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // The extra 200 ms gives a second report time to appear, so the check for exactly one also
        // catches a duplicate.
        Thread.sleep(200);
        assertEquals(1, TemplateReport.REPORTS.size());
        return TemplateReport.REPORTS.get(0);
    }
}
