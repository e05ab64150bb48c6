/*
 * Keeps session cookies for the hosts in COOKIE_HOST_ARRAY inside the WebView CookieManager and
 * caches a cookie header string in mCookie. getCookie fills that cache on first use through
 * handleCookie. handleCookie reads the second host's cookies and either reuses an existing
 * sessionid through updateCookie, or creates a new guid session, writes it to every host and sends
 * it to the session endpoint through buildCookie. addCookieWithHost merges extra pairs into a
 * host's stored cookies and clears the cache. Cookie strings become maps in getCookieMap and go
 * back to strings in getCookieStrFromMap.
 */
package com.calbedor.plugin.usedcarhome.utils;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.calbedor.net.dns.util.IpUtil;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.model.HttpRequest;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

public class CookieUtils {
	
	public static String HTTP = "http://";
	private static String mCookie;
	
	public static String[] COOKIE_HOST_ARRAY = new String[] { ".carportal.example", ".usedcars.example" };
	private static String mSessionID;
	/**
	 * Must stay declared above mSessionVisit, because static fields initialise in order and
	 * guid() reads RANDOM.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();
	/**
	 * Generated once when the class loads and only assigned here, so every cookie written by this
	 * class carries the same sessionVisit, while mSessionID changes on each buildCookie.
	 */
	private static String mSessionVisit = guid();

	/**
	 * When handleCookie ends in updateCookie, the cached value is the raw store string read before
	 * the isFromApp, isFromRN and sessionVisit pairs were written.
	 */
	public static String getCookie() {
		
		if (TextUtils.isEmpty(mCookie)) {
			handleCookie();
		}
		return mCookie;
	}

	public static String getCookieWithUrl(String url) {
		CookieManager cookieManager = CookieManager.getInstance();
		return cookieManager.getCookie(HTTP + url);
	}

	public static void setCookieWithHost(String host_url, Map<String, String> map_data) {
		// A null map or empty host writes nothing.
		if (map_data == null || TextUtils.isEmpty(host_url)) {
			return;
		}
		CookieManager cookieManager = CookieManager.getInstance();

		Set<Entry<String, String>> entrySet = map_data.entrySet();
		for (Entry<String, String> entry : entrySet) {
			// Each pair goes in its own setCookie call, with no attributes beyond name and value.
			cookieManager.setCookie(host_url, entry.getKey() + "=" + entry.getValue());
		}

	}

	/**
	 * 对每个host添加Cookie
	 * 
	 * @param hosts
	 * @param map_data
	 */
	public static void addCookieWithHost(String[] hosts, Map<String, String> map_data) {
		if (hosts == null || hosts.length == 0) {
			return;
		}
		for (int i = 0; i < hosts.length; i++) {
			// Hosts are merged one at a time because each host keeps its own stored cookies.
			addCookieWithHost(hosts[i], map_data);
		}
	}

	/**
	 * 在已有Cookie的基础上添加Cookie
	 * 
	 * @param host
	 * @param map_data
	 */
	public static void addCookieWithHost(String host, Map<String, String> map_data) {

		String currentCookie = getCookieWithUrl(host);
		if (TextUtils.isEmpty(currentCookie)) {
			// Example: stored "a=1" plus {a=9, b=2} gives "a=1; a=9;b=2"; getCookieMap reads it
			// left to right, so the new a=9 overwrites the stored value.
			currentCookie = getCookieStrFromMap(map_data);
		} else {
			currentCookie = currentCookie + "; " + getCookieStrFromMap(map_data);
		}

		setCookieWithHost(host, getCookieMap(currentCookie));
		// Cleared so that the next getCookie reads the store again, with the pairs just written.
		mCookie = null;
	}

	/**
	 * map_data must not be null; an empty map yields "". Pairs are joined with ";" and no space,
	 * in the map's iteration order, e.g. {a=1, b=2} gives "a=1;b=2".
	 */
	public static String getCookieStrFromMap(Map<String, String> map_data) {
		StringBuilder builder = new StringBuilder();

		Set<Entry<String, String>> set = map_data.entrySet();
		for (Iterator<Entry<String, String>> iterator = set.iterator(); iterator.hasNext();) {

			Entry<String, String> entry = iterator.next();
			builder.append(entry.getKey() + "=" + entry.getValue());
			builder.append(";");
		}
		if (builder.toString().endsWith(";")) {
			builder.deleteCharAt(builder.length() - 1);
		}
		return builder.toString();

	}

	public static void handleCookie() {
		// Only the second host decides whether a session already exists; the chosen values are
		// then written to all hosts.
		String currentCookie = getCookieWithUrl(COOKIE_HOST_ARRAY[1]);
		String sessionid = getCookieValue(currentCookie, "sessionid");
		if (TextUtils.isEmpty(sessionid)) {
			buildCookie(currentCookie);
		} else {
			updateCookie(currentCookie);
		}

	}

	private static void updateCookie(String currentCookie) {
		mCookie = currentCookie;
		Map<String, String> map = getCookieMap(currentCookie);
		// Stored pairs are kept and these three are added or overwritten; no network call is made
		// on this path.
		map.put("isFromApp", "1");
		map.put("isFromRN", "1");
		map.put("sessionVisit", mSessionVisit);
		for (int i = 0; i < COOKIE_HOST_ARRAY.length; i++) {
			setCookieWithHost(COOKIE_HOST_ARRAY[i], map);
		}
	}

	@SuppressWarnings("deprecation")
	private static void buildCookie(String currentCookie) {
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(currentCookie)) {
			map.putAll(getCookieMap(currentCookie));
		}
		// sessionid and sessionuid carry the same new guid.
		mSessionID = guid();
		map.put("sessionid", mSessionID);
		map.put("sessionuid", mSessionID);
		map.put("isFromApp", "1");
		map.put("isFromRN", "1");
		map.put("sessionip", IpUtil.getLocalIPAddresses());
		map.put("sessionVisit", mSessionVisit);
		for (int i = 0; i < COOKIE_HOST_ARRAY.length; i++) {
			setCookieWithHost(COOKIE_HOST_ARRAY[i], map);
		}

		// Built from the map just written, so the cache holds the new session pairs.
		mCookie = getCookieStrFromMap(map);

		// Fire-and-forget GET: both listener callbacks are empty, so a failed request leaves the
		// local cookies unchanged.
		requestNewSession(mSessionID);

	}

	private static void requestNewSession(String sessionid) {

		Map<String, String> params = new TreeMap<String, String>();
		params.put("sessionid", sessionid);

		String hoststr = "http://pv.usedcars.example/SetNewSessionid.ashx";

		HttpRequest httpRequest = new HttpRequest("GET", hoststr, params);
		httpRequest.setHttpRequestListener(new HttpRequest.HttpRequestListener() {
			@Override
			public void onSuccess(HttpRequest request, String json) {
			}

			@Override
			public void onError(HttpRequest request, UCError error) {
			}
		});
		httpRequest.start();
	}

	private static String guid() {
		// Eight s4 calls give 32 hex digits, grouped 8-4-4-4-12.
		return s4() + s4() + "-" + s4() + "-" + s4() + "-" + s4() + "-" + s4() + s4() + s4();
	}

	private static String s4() {
		// Adding 0x10000 keeps the value in 0x10000..0x1FFFF, always five hex digits; substring(1)
		// drops the leading 1 and leaves four zero-padded digits, e.g. 0x100ab gives "00ab".
		int dRandom = 0x10000 + RANDOM.nextInt(0x10000);
		return Integer.toHexString(dRandom).substring(1);
	}

	public static void main(String[] args) {
		guid();
	}

	private static Map<String, String> getCookieMap(String currentCookie) {
		Map<String, String> map = new HashMap<String, String>();
		if (TextUtils.isEmpty(currentCookie)) {
			return map;
		}
		String[] strings = currentCookie.split(";");
		if (strings == null || strings.length == 0) {
			return map;
		}
		for (int i = 0; i < strings.length; i++) {
			// Split at the first "=" only, so a value such as "YWJj==" stays whole.
			String[] mapsStr = strings[i].split("=", 2);
			// Parts with no "=" are skipped; "a=" splits to ["a", ""] and is dropped by the next
			// check.
			if (mapsStr == null || mapsStr.length == 0 || mapsStr.length < 2) {
				continue;
			}
			if (TextUtils.isEmpty(mapsStr[0]) || TextUtils.isEmpty(mapsStr[1])) {
				continue;
			}
			// Keys are trimmed, as "a=1; b=2" puts a space before each later key.
			map.put(mapsStr[0].trim(), mapsStr[1]);
		}

		return map;
	}

	/**
	 * Returns the first matching key; it splits on every "=", so for "k=a=b" it returns "a".
	 * Returns null on an empty cookie or when no key matches.
	 */
	private static String getCookieValue(String cookie, String key) {
		if (TextUtils.isEmpty(cookie)) {
			return null;
		}
		String[] strings = cookie.split(";");
		if (strings == null || strings.length == 0) {
			return null;
		}
		for (int i = 0; i < strings.length; i++) {
			String[] mapsStr = strings[i].split("=");
			if (mapsStr == null || mapsStr.length == 0 || mapsStr.length < 2) {
				continue;
			}
			if (TextUtils.isEmpty(mapsStr[0])) {
				continue;
			}
			if (key.equals(mapsStr[0].trim())) {
				return mapsStr[1];
			}
		}
		return null;
	}

}
