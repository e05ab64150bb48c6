/*
 * Turns page requests into ACTION_VIEW intents on custom scheme URIs and passes them to
 * IntentHelper, unless a host router is set in PluginUsedCarUtils.mIRouterInterface, which then
 * handles browser and search requests itself. Target urls are URL-encoded and appended after a
 * "?url=" scheme prefix, so the whole target travels as one query parameter. RN pages use
 * SCHEME_RN_INSIDEBROWSER and plain pages use SCHEME_INSIDEBROWSER. Also holds UTF-8 encode and
 * decode helpers and a reader that copies a Uri's query into a map.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.calbedor.mainlib.common.util.IntentHelper;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class RouterUtil {

    private static String SCHEME_INSIDEBROWSER = "autohome://insidebrowser?url=";
    private static String SCHEME_RN_INSIDEBROWSER = "autohome://rninsidebrowser?url=";

	public static void openBrowser(Context context, String url) {
        // A null context or an empty url opens nothing.
        if (context != null && !TextUtils.isEmpty(url)) {
            if (PluginUsedCarUtils.mIRouterInterface != null) {
                PluginUsedCarUtils.mIRouterInterface.openBrowser(context, url);
            } else {
                // 如果已经拼好了url
                if (url.startsWith(SCHEME_INSIDEBROWSER)) {
                    // A url that already starts with the prefix is opened as given, so the prefix
                    // is not added twice; any other url is encoded and appended.
                    openSchemeActivity(context, url);
                } else {
                    // 或者没拼url
                    openSchemeActivity(context, SCHEME_INSIDEBROWSER, url);
                }
            }
        }
	}

    /**
     * A registered host router gets the built search url; otherwise it opens in the RN browser.
     */
    public static void openRNSearchPage(Context context, String url) {
        // Context is not checked here; on the fallback path openSchemeActivity ignores a null
        // context.
        if (PluginUsedCarUtils.mIRouterInterface != null) {
            PluginUsedCarUtils.mIRouterInterface.openSearchPage(context, url);
        } else {
            openRNPage(context, url);
        }
    }

    public static void openRNPage(Context context, String url) {
        openSchemeActivity(context, SCHEME_RN_INSIDEBROWSER, url);
    }

    private static void openSchemeActivity(Context context, String headerAndscheme, String url) {
        if (context != null && !TextUtils.isEmpty(headerAndscheme)) {
			StringBuilder uriBuilder = new StringBuilder();
            // autohome://......?url=
            uriBuilder.append(headerAndscheme);
            // An empty url still opens the bare prefix, ending in "?url=" with no value.
            if (!TextUtils.isEmpty(url)) {
            // autohome://......?url= + 编码后的url
                uriBuilder.append(strEncoder(url));
            }
            openSchemeActivity(context, uriBuilder.toString());
        }
    }

    public static void openSchemeActivity(Context context, String scheme) {
        if (context != null && !TextUtils.isEmpty(scheme)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
            IntentHelper.invokeActivity(context, intent);
        }
    }

	public static void openRNFollowActivity(Context context, String pvId) {
		if (context != null) {
            // pvId is appended unencoded; the whole rn url is then encoded once, so pvid reaches
            // the page inside the url parameter.
            String rnUrl = "rn://UsedCar_Collect/UsedCar_Collect?type=1&pvid=" + pvId;

            // 地址进行UTF8编码
            String strEn = strEncoder(rnUrl);

            String newScheme = SCHEME_RN_INSIDEBROWSER + strEn;

            // 拼接设置 url 参数
            openSchemeActivity(context, newScheme);
        }
	}

	public static void openRNLikeActivity(Context context) {
        if (context != null) {
            JSONObject city = new JSONObject();
            JSONObject provinces = new JSONObject();
            JSONObject citys = new JSONObject();
            // Builds {"citys":{"id":cityId},"provinces":{"id":provinceId}}. On a JSONException the
            // fields not yet put are missing, but the page still opens.
            try {
                String cityId = CityUtil.getCId(context);
                city.put("id", cityId);

                citys.put("citys", city);

                String provinceId = CityUtil.getPId(context);
                provinces.put("id", provinceId);

                citys.put("provinces", provinces);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // 地址进行UTF8编码
            String strEn = strEncoder(citys.toString());

            // The JSON is encoded as the selectCity value, and the whole rn url is encoded again
            // for the url parameter. So "{" becomes "%7B" and then "%257B", and after the outer
            // layer is decoded, selectCity is still encoded once.
            String rnUrl = "rn://UsedCar_HomeFuc/UsedCar_Balloon?selectCity=" + strEn;

            // 再次对上层地址参数
            String strEn2 = strEncoder(rnUrl);

            // 经过两次url地址拼接设置

            String newScheme2 = SCHEME_RN_INSIDEBROWSER + strEn2;

            // 拼接设置 url 参数
            openSchemeActivity(context, newScheme2);
        }
	}
	
	/**
	 * url encode
	 */
	public static String strEncoder(String str) {
		// Null or empty input gives "", and so does an UnsupportedEncodingException; URLEncoder
		// uses form encoding, so a space becomes "+".
		String strEn = "";
		if (!TextUtils.isEmpty(str)) {
			try {
				strEn = URLEncoder.encode(str,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				strEn = "";
			}
		}
		return strEn;
	}

	/**
	 * url decode
	 */
	public static String strDecode(String str) {
		// The reverse of strEncoder: "+" becomes a space, and null or empty input gives "".
		String strDe = "";
		if (!TextUtils.isEmpty(str)) {
			try {
				strDe = URLDecoder.decode(str,"UTF-8");
			} catch (UnsupportedEncodingException e) {
				strDe = "";
			}
		}
		return strDe;
	}


    /**
     * Null uri gives an empty map. Empty keys and empty values are skipped, and a repeated key
     * keeps the first value that getQueryParameter returns.
     */
    public static Map<String, String> get(Uri uri) {
        Map<String, String> map = new HashMap<String, String>();
        if (uri != null && uri.getQueryParameterNames() != null) {
            Set<String> parameterKeys = uri.getQueryParameterNames();
            for (String key : parameterKeys) {
                if (!TextUtils.isEmpty(key)) {
                    String parameter = uri.getQueryParameter(key);
                    if (!TextUtils.isEmpty(parameter)) {
                        map.put(key, parameter);
                    }
                }
            }
        }
        return map;
    }
    

}
