package com.calbedor.plugin.usedcarhome.model;

import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.bean.UCError;

import org.junit.Test;

import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class HttpRequestTest extends PluginTestBase {

    @Test
    public void signedGetCarriesAppidAndSign() {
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
        settle();
        assertEquals("GET /public/v3/gethotsellusedcartabs?_appid=YOUR_APP_ID&_sign=319483FFF6E59A9FD328D437A199996D"
                + "&cid=110100&pid=110000", requests("gethotsellusedcartabs").get(0));
        assertTrue(body[0], body[0].contains("\"returncode\":0"));
    }
}
