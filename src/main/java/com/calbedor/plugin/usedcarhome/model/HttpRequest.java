/*
 * Wraps one HTTP GET or POST on BaseServant, adding a signed set of common parameters and
 * reporting the outcome through HttpRequestListener. The constructor does all the preparation:
 * parameters are copied into a sorted map and given an app id and an MD5 signature. They are then
 * either appended to the URL as a query (GET) or kept for the body (POST), and the host is taken
 * from the final URL. start runs getData, whose callbacks turn an empty body, a failure or a
 * cancel into a UCError, and a non-empty body into onSuccess with its byte size recorded. Set the
 * listener before start, since callbacks with no listener are dropped.
 */
package com.calbedor.plugin.usedcarhome.model;

import android.text.TextUtils;

import com.calbedor.mainlib.common.constant.AHClientConfig;
import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.FilePart;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;
import com.calbedor.plugin.usedcarhome.bean.UCError;
import com.calbedor.plugin.usedcarhome.utils.CookieUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * 网络请求处理类
 */

public class HttpRequest extends BaseServant<String> {

    public static final String POST = "POST";
    public static final String GET = "GET";
    private HttpRequestListener mHttpRequestListener;
    private long mResultLength;
    private String mHost;
    private Map<String, String> mPostParams;
    /**
     * HTTP DNS and the reverse proxy are on only for non-debug builds; anti-hijack stays off.
     */
    private boolean mIsHttpDNSEnable = !AHClientConfig.getInstance().isDebug();
    private boolean mIsReverseProxyEnable = !AHClientConfig.getInstance().isDebug();
    private boolean mIsAntiHijackEnable = false;
    private  String mUrl;

    /**
     * 请求结果的回调
     */
    public interface HttpRequestListener {
        void onSuccess(HttpRequest request, String result);

        void onError(HttpRequest request, UCError error);
    }

    public void setHttpRequestListener(HttpRequestListener httpRequestListener) {
        this.mHttpRequestListener = httpRequestListener;
    }

    /**
     * 网络请求构造方法
     *
     * @param method 请求方式，post  或者GET
     * @param url    请求url地址
     * @param params 请求参数
     */
    public HttpRequest(String method, String url, Map params) {
        // Only the exact string POST selects method 1; anything else, including null or lower-case
        // post, is treated as GET (0).
        setMethod(POST.equals(method) ? 1 : 0);
        mUrl = url;
        if (getMethod() == 0) {
            Map<String, String> resultParams = addCommonParams(params);
            // For GET the signed parameters become the query string, so mPostParams stays null.
            mUrl = handleUrl(url, getParam(resultParams));
        } else {
            mPostParams = addCommonParams(params);
        }
        try {
            // On a malformed URL the stack trace is printed and mHost stays null.
            mHost = new URL(mUrl).getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始请求
     */
    public void start() {
        run();
    }

    public void run() {
        getData(mUrl, new ResponseListener<String>() {
            @Override
            public void onReceiveData(String s, EDataFrom eDataFrom, Object o) {
                onCallBackResponse(s, eDataFrom, o);
            }

            @Override
            public void onFailure(AHError ahError, Object o) {
                onCallBackFailure(ahError, o);
            }
        });
    }

    /**
     * 网络请求失败的回调
     *
     * @param ahError 错误类
     * @param o
     */
    private void onCallBackFailure(AHError ahError, Object o) {
        // Without a listener the failure is dropped. The default unknown error is replaced by the
        // code and message of ahError when one is given.
        if (null != mHttpRequestListener) {
            UCError error = new UCError(UCError.CODE_RESPONSE_UNKNOWN, "未知错误");
            if (null != ahError) {
                error.code = ahError.errorcode;
                error.message = ahError.errorMsg;
            }
            mHttpRequestListener.onError(this, error);
        }
    }

    /**
     * 网络请求成功的回调
     *
     * @param s
     * @param eDataFrom
     * @param o
     */
    private void onCallBackResponse(String s, EDataFrom eDataFrom, Object o) {
        if (null != mHttpRequestListener) {
            // A null or empty body counts as a no-data error rather than a success.
            if (!TextUtils.isEmpty(s)) {
                // Byte size in the platform default charset, read later through getTotal.
                mResultLength = s.getBytes().length;
                mHttpRequestListener.onSuccess(this, s);
            } else {
                UCError error = new UCError(UCError.CODE_RESPONSE_NODATA, "未获取到数据");
                mHttpRequestListener.onError(this, error);
            }
        }
    }

    /**
     * 取消本次请求
     */
    @Override
    public void cancel() {
        // After the base cancel the listener is told through onError with the cancel code, so
        // callers see a cancel as an error.
        super.cancel();
        if (null != mHttpRequestListener) {
            UCError error = new UCError(UCError.CODE_RESPONSE_NET_CANCEL, "网络请求取消");
            mHttpRequestListener.onError(this, error);
        }
    }

    /**
     * 得到本次请求数据大小
     *
     * @return
     */
    public long getTotal() {
        return mResultLength;
    }

    /**
     * 得到请求的host
     *
     * @return
     */
    public String getHost() {
        return mHost;
    }

    @Override
    public String parseData(String s) throws Exception {
        return s;
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = super.getHeaders();
        // Adds the current cookie to the headers from BaseServant on every request.
        headers.put("Cookie", CookieUtils.getCookie());
        return headers;
    }

    /**
     * 得到post请求参数
     *
     * @return
     */
    public Map<String, String> getPostParams() {
        return mPostParams;
    }

    /**
     * 得到post请求的文件部分，始终为空
     *
     * @return
     */
    public Map<String, FilePart> getPostParts() {
        // A fresh empty map on each call, so POST bodies carry no file parts.
        Map<String, FilePart> params = new HashMap<String, FilePart>();
        return params;
    }

    public boolean isHttpDNSEnable() {
        return mIsHttpDNSEnable;
    }

    public boolean isReverseProxyEnable() {
        return mIsReverseProxyEnable;
    }

    public boolean isAntiHijackEnable() {
        return mIsAntiHijackEnable;
    }

    /**
     * 添加与修改公共参数
     *
     * @param params
     * @return
     */
    private Map<String, String> addCommonParams(Map<String, String> params) {
        // TreeMap orders keys by String.compareTo, which fixes the order the signature is built
        // in. Upper-case letters sort before the underscore and lower-case letters after it, so
        // _appid lands between them.
        Map<String, String> resultParams = new TreeMap<>();
        if (null != params) {
            resultParams.putAll(params);
        }
        resultParams.put("_appid", "YOUR_APP_ID");
        // The sign is computed before it is added, so _sign is not part of its own input. A
        // caller's _appid or _sign value is overwritten.
        resultParams.put("_sign", toSign(resultParams));
        return resultParams;
    }

    /**
     * 参数签名
     *
     * @param paramMap
     * @return
     */
    private String toSign(Map<String, String> paramMap) {

        String result = "";
        if (null == paramMap) {
            return "";
        }
        StringBuilder tempStr = new StringBuilder();
        tempStr.append("YOUR_SIGN_SALT");
        // Each pair is joined as key then value with no separator, in sorted key order. For {a=1,
        // b=2} plus the app id, the text is salt, _appid and its value, a1, b2, salt.
        for (Map.Entry<String, String> me : paramMap.entrySet()) {
            tempStr.append(me.getKey() + me.getValue());
        }
        tempStr.append("YOUR_SIGN_SALT");
        result = tempStr.toString();
        // encodeMD5 yields lower-case hex, which is upper-cased here, so the sent sign is 32
        // upper-case hex digits.
        result = encodeMD5(result).toUpperCase();
        return result;
    }

    /**
     * 根据内容获得加密后的MD5
     *
     * @param message
     * @return
     */
    private String encodeMD5(String message) {
        // The time is used only in the two fallback strings returned on empty input or on a digest
        // exception.
        String t = getCurrentTimeMM();
        if (TextUtils.isEmpty(message)) {
            return "123456abcdefg_" + t;
        }
        char[] HEX_CHAR_TABLE
                = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        try {
            byte[] btInput = message.getBytes();
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(btInput);
            byte[] md = mdInst.digest();
            int j = md.length;
            char[] str = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // Each digest byte splits into a high and a low nibble, each mapped to one hex
                // digit: byte 0xAB gives 'A' then 'B', so the 16-byte MD5 gives 32 characters.
                str[k++] = HEX_CHAR_TABLE[byte0 >>> 4 & 0xf];
                str[k++] = HEX_CHAR_TABLE[byte0 & 0xf];
            }
            return new String(str).toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "654321abcdefg_" + t;
    }

    /**
     * 获取当前系统时间yyyy-MM-dd HH:mm:ss:SSS
     *
     * @return
     */
    private String getCurrentTimeMM() {
        Date d = new Date();
        // Millisecond-precision timestamp, used only in the fallback strings of encodeMD5.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        String time = sdf.format(d);
        return time;
    }

    /**
     * 拼装请求url
     */
    private String handleUrl(String url, String param) {
        // A null or empty param leaves the URL unchanged; otherwise the two are joined with a
        // question mark.
        return url + (!TextUtils.isEmpty(param) ? "?" + param : "");
    }

    /**
     * 得到Get请求参数
     *
     * @return
     */
    private String getParam(Map<String, String> params) {
        if (null == params) {
            return null;
        }
        final StringBuilder builder = new StringBuilder();
        final Set<String> keys = params.keySet();
        // Pairs follow the map's key order, which is sorted when the map comes from
        // addCommonParams.
        for (Iterator<String> iter = keys.iterator(); iter.hasNext(); ) {
            String key = iter.next();
            String value = params.get(key);
            try {
                // Keys and values are encoded as UTF-8 form fields, so a space becomes '+'. A null
                // value is sent empty.
                key = URLEncoder.encode(key, "utf-8");
                value = URLEncoder.encode(value == null ? "" : value, "utf-8");
            } catch (Exception e) {
                key = iter.next();
                value = params.get(key);
            }
            builder.append(key + "=");
            builder.append(value);
            builder.append("&");
        }
        String returnResult = null;
        // Strips the trailing ampersand, so "a=1&" becomes "a=1". A builder of two characters or
        // fewer yields null, so an empty map gives no query.
        if (builder.toString().length() > 2) {
            returnResult = builder.toString().substring(0, builder.toString().length() - 1);
        }
        return returnResult;
    }
}
