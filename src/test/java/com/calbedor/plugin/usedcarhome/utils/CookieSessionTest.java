/*
 * Checks how the plug-in keeps its session cookies. UCAppUtil.init on a host activity must create
 * a UUID-shaped sessionid, write it to the cookie store for both the .usedcars.example and
 * .carportal.example domains together with sessionuid and isFromApp=1, and announce it in exactly
 * one SetNewSessionid request. After PluginRestart it must reuse the stored id without a second
 * announcement. A second test checks that CookieUtils.addCookieWithHost replaces only the keys it
 * is given.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.app.Activity;
import android.webkit.CookieManager;

import com.calbedor.plugin.usedcarhome.PluginRestart;
import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.UCAppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CookieSessionTest extends PluginTestBase {

    @Test
    public void aNewSessionIsWrittenOnBothDomainsAndAnnouncedOnce() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        UCAppUtil.init(host);
        // Runs pending work before the cookie store is read.
        settle();
        String session = sessionid(".usedcars.example");
        // Lowercase hex in 8-4-4-4-12 groups, the textual UUID form. The session is passed as the
        // failure message.
        assertTrue(session, session.matches("[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}"));
        assertEquals(session, sessionid(".carportal.example"));
        String cookie = CookieManager.getInstance().getCookie("http://.usedcars.example");
        assertTrue(cookie, cookie.contains("sessionuid=" + session) && cookie.contains("isFromApp=1"));
        // Counts requests across the whole test. At this point only the first init has run, so
        // exactly one announcement is expected.
        assertEquals(1, requests("SetNewSessionid").size());
        assertTrue(requests("SetNewSessionid").get(0).endsWith("&sessionid=" + session));

        // The plug-in starting again (a new process too) keeps the session the cookies hold.
        PluginRestart.restart(false);
        UCAppUtil.init(host);
        settle();
        assertEquals(session, sessionid(".usedcars.example"));
        // The count is still one, because keeping an existing session must not announce it again.
        assertEquals(1, requests("SetNewSessionid").size());
    }

    @Test
    public void anAddedCookieReplacesItsKeyAndKeepsOtherValuesWhole() {
        Map<String, String> first = new HashMap<>();
        // The value ends in "==", so the check below also proves the value is not cut at its first
        // '='.
        first.put("token", "YWJj==");
        first.put("uarea", "110100");
        CookieUtils.addCookieWithHost(CookieUtils.COOKIE_HOST_ARRAY, first);
        // The second call passes only uarea. The token written by the first call must survive, and
        // the old uarea value must be gone.
        CookieUtils.addCookieWithHost(CookieUtils.COOKIE_HOST_ARRAY, Collections.singletonMap("uarea", "310100"));
        String cookie = CookieManager.getInstance().getCookie("http://.carportal.example");
        assertTrue(cookie, cookie.contains("token=YWJj==") && cookie.contains("uarea=310100") && !cookie.contains("110100"));
    }

    /**
     * Reads one key back from the cookie string. For example, "a=1; sessionid=abc; b=2" gives
     * "abc".
     */
    private static String sessionid(String domain) {
        // The key must start the string or follow "; ". This stops a longer key ending in
        // "sessionid" from matching, and "sessionuid=" never matches.
        Matcher m = Pattern.compile("(?:^|; )sessionid=([^;]*)")
                .matcher(String.valueOf(CookieManager.getInstance().getCookie("http://" + domain)));
        // A missing cookie becomes the text "null" through String.valueOf, finds no match, and
        // gives "".
        return m.find() ? m.group(1) : "";
    }
}
