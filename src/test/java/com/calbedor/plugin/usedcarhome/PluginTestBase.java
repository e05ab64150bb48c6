/*
 * Resets the host's static state before each test, then starts the host and the stub server, and
 * gives tests helpers that read the stub server's request log. The order in startHost matters.
 * Static holders are cleared first. The host is started against that clean state. The server's log
 * is emptied last, so requests() sees only what the test itself causes. params and requests take
 * apart logged lines of the form "GET /path?k=v&..". answerTo rebuilds such a line into a URL on
 * the host named by the usedcar.server system property and parses the reply as JSON.
 */
package com.calbedor.plugin.usedcarhome;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.aheventbus.EventBus;
import com.calbedor.location.util.AHLocationCache;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import hoststart.StartScreen;
import stubserver.StubServer;

/** Starts the host's part (server, router) for each test and reads what the server was asked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class PluginTestBase {

    @Before
    public void startHost() throws Exception {
        // Static state outlives a test's application under Robolectric: start each test afresh.
        PluginRestart.restart(true);
        AdvertReporter.SENT.clear();
        // EventBus keeps its subscribers in the private field mSubscribers, which is reached by
        // reflection and emptied. Without this, screens from earlier tests would stay subscribed
        // on the default bus.
        Field subscribers = EventBus.class.getDeclaredField("mSubscribers");
        subscribers.setAccessible(true);
        ((List<?>) subscribers.get(EventBus.getDefault())).clear();
        LocationHelper.reset();
        AHLocationCache.reset();
        UserHelper.sUser = null;
        AHABTesting.VALUES.clear();
        // The host starts only after every holder above is reset. The server log is cleared after
        // it, so requests made while the host starts are not counted by requests().
        StartScreen.host();
        StubServer.reset();
        StubServer.clearRequests();
        StartScreen.ROUTED.clear();
    }

    @After
    public void settleLast() {
        // Runs pending work left by the test's last step, so it finishes before the next test's
        // resets.
        StartScreen.settle();
    }

    protected static void settle() {
        StartScreen.settle();
    }

    /** The logged requests whose path contains the given part. */
    protected static List<String> requests(String pathPart) {
        List<String> found = new ArrayList<>();
        for (String request : StubServer.requests()) {
            // Only the part before the first "?" is matched, so a match inside the query does not
            // count. For example, "GET /api/getbrands?x=1" matches "getbrands", but "GET
            // /a?p=getbrands" does not.
            if (request.split("\\?")[0].contains(pathPart)) {
                found.add(request);
            }
        }
        return found;
    }

    /** The parameters of a logged request "GET /path?k=v&..", keys sorted. */
    public static Map<String, String> params(String logged) {
        Map<String, String> params = new TreeMap<>();
        // The limit of 2 keeps any later "?" inside the query. A line without "?" gives an empty
        // map. A pair without "=" maps its key to "", and a repeated key keeps its last value. For
        // example, "GET /a?b=2&a" gives {a=, b=2}.
        String[] parts = logged.split("\\?", 2);
        if (parts.length == 2) {
            for (String pair : parts[1].split("&")) {
                int eq = pair.indexOf('=');
                params.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
            }
        }
        return params;
    }

    /** The server's whole answer to a logged request, or to "/path?k=v&..", asked again as a GET. */
    public static JsonObject answerTo(String request) {
        // The path starts at the first "/", which drops the "GET " prefix, and ends before the
        // query. The query is rebuilt in sorted key order, with each value URL-encoded and keys
        // left as they are.
        String path = request.substring(request.indexOf('/')).split("\\?", 2)[0];
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : params(request).entrySet()) {
            query.append(query.length() == 0 ? "?" : "&").append(e.getKey()).append('=')
                    .append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
        }
        // Any failure, whether I/O, a non-JSON body or a non-object reply, becomes an
        // AssertionError, so the calling test fails at this point.
        try (InputStream in = new URL("http://" + System.getProperty("usedcar.server") + path + query).openStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
