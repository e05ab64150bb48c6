/*
 * Checks what HttpRequest sends to the stub server and what reaches its listener. Each test builds
 * a request, starts it and calls settle(). It then reads the logged request lines through
 * requests(path) and compares them in full. The expected lines put _appid and _sign first, then
 * the caller's pairs in key order. The POST test rebuilds the sign itself as an upper-case MD5 of
 * the salt, the sorted key-value pairs and the salt again. Listeners write into one-slot arrays
 * because an anonymous class can only capture effectively final locals.
 */
package com.calbedor.plugin.usedcarhome.model;

import android.content.Context;

import com.calbedor.business.devicetools.AHDeviceUtils;
import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.bean.UCError;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.TreeMap;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpRequestTest extends PluginTestBase {

    @Test
    public void signedGetCarriesAppidAndSign() {
        // A TreeMap keeps its keys sorted, so cid goes out before pid in the expected line
        // whatever order they are put in.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("pid", "110000");
        params.put("cid", "110100");
        final String[] body = new String[1];
        HttpRequest request = new HttpRequest(HttpRequest.GET, "https://usedcar-app.example/public/v3/gethotsellusedcartabs", params);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener() {
            public void onSuccess(HttpRequest r, String json) { body[0] = json; }
            public void onError(HttpRequest r, UCError error) { body[0] = "error " + error.code; }
        });
        request.start();
        // Both asserts read results of the finished request, so pending work has to run first.
        settle();
        assertEquals("GET /public/v3/gethotsellusedcartabs?_appid=YOUR_APP_ID&_sign=319483FFF6E59A9FD328D437A199996D"
                + "&cid=110100&pid=110000", requests("gethotsellusedcartabs").get(0));
        assertTrue(body[0], body[0].contains("\"returncode\":0"));
    }

    @Test
    public void aNullValueGoesOutEmptyBesideTheOtherPairs() {
        TreeMap<String, String> params = new TreeMap<>();
        // A TreeMap accepts a null value. The expected suffix shows the pair is not dropped but
        // sent with an empty value.
        params.put("cid", null);
        params.put("pid", "110000");
        new HttpRequest(HttpRequest.GET, "https://usedcar-app.example/public/v3/gethotsellusedcartabs", params).start();
        settle();
        String sent = requests("gethotsellusedcartabs").get(0);
        assertTrue(sent, sent.endsWith("&cid=&pid=110000"));
    }

    @Test
    public void signedPostFromTheModelCarriesItsSortedSignedParams() throws Exception {
        // The user id becomes memberid in both the query and the sign, so it has to be set before
        // the model call.
        UserHelper.sUser = new User(10086);
        Context context = RuntimeEnvironment.getApplication();
        final Boolean[] added = new Boolean[1];
        PluginUsedCarUtils.getCarListModel().reqAddCollection(context, 1002, done -> added[0] = done);
        settle();
        // The device id is read from the same context the model used, so the expected query and
        // sign match whatever the device utility returns.
        String deviceid = AHDeviceUtils.getDeviceId(context);
        // Keys sort by character code, so _appid ('_' is 0x5F) comes before action ('a' is 0x61).
        // Each key is followed directly by its value, with no separators.
        String sign = md5("YOUR_SIGN_SALT" + "_appidYOUR_APP_ID" + "actionadd" + "deviceid" + deviceid
                + "infoid1002" + "memberid10086" + "YOUR_SIGN_SALT");
        assertEquals("POST /api/v1/collection/Collection.ashx?_appid=YOUR_APP_ID&_sign=" + sign
                + "&action=add&deviceid=" + deviceid + "&infoid=1002&memberid=10086", requests("Collection.ashx").get(0));
        assertEquals(Boolean.TRUE, added[0]);
    }

    @Test
    public void emptyAnswerAndCancelReachTheListenerAsErrors() {
        StubServer.failPath("gethotsellusedcartabs", "empty");
        final String[] got = new String[2];
        tabsRequest(got, 0).start();
        HttpRequest cancelled = tabsRequest(got, 1);
        cancelled.start();
        // The assert on the next line runs before settle(). That proves the cancel error reaches
        // the listener during cancel() itself.
        cancelled.cancel();
        assertEquals("error 10002 网络请求取消", got[1]);
        settle();
        assertEquals("error 10000 未获取到数据", got[0]);
        // Checked again after settle(): the cancelled request's slot still holds the cancel error
        // and was not overwritten by a later answer.
        assertEquals("error 10002 网络请求取消", got[1]);
    }

    private static HttpRequest tabsRequest(final String[] got, final int slot) {
        // No parameters: the request goes out with only what HttpRequest adds itself.
        HttpRequest request = new HttpRequest(HttpRequest.GET, "https://usedcar-app.example/public/v3/gethotsellusedcartabs", null);
        request.setHttpRequestListener(new HttpRequest.HttpRequestListener() {
            public void onSuccess(HttpRequest r, String json) { got[slot] = json; }
            public void onError(HttpRequest r, UCError error) { got[slot] = "error " + error.code + " " + error.message; }
        });
        return request;
    }

    /**
     * BigInteger(1, digest) reads the bytes as a positive number. %032X pads it to 32 upper-case
     * hex digits, so a digest that starts with byte 0x0A still yields "0A…" rather than losing its
     * leading zero.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, digest));
    }
}
