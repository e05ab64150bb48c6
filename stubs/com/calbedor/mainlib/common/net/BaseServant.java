// Stand-in for the host app's mainlib class BaseServant: real HTTP over HttpURLConnection on a worker thread, results posted to the main looper.
package com.calbedor.mainlib.common.net;

import android.os.Handler;
import android.os.Looper;

import com.calbedor.net.core.EDataFrom;
import com.calbedor.net.core.ResponseListener;
import com.calbedor.net.error.AHError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * GET (method 0) or POST (method 1, getPostParams() as a url-encoded form body) with getHeaders().
 * When the system property usedcar.server is set (e.g. "127.0.0.1:34567"), scheme, host and port of
 * every url are replaced by http://&lt;that value&gt;; path and query are kept.
 * The body goes through parseData on the worker; the listener is called on the main looper:
 * onReceiveData(result, NETWORK, null) for any 2xx answer, else onFailure(AHError(status or -1/-2, message), null).
 */
public abstract class BaseServant<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "BaseServant");
        t.setDaemon(true);
        return t;
    });
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    private int mMethod;
    private volatile boolean mCancelled;
    private volatile HttpURLConnection mConnection;

    public void setMethod(int method) {
        mMethod = method;
    }

    public int getMethod() {
        return mMethod;
    }

    /** Request headers; a new mutable map each call. */
    public Map<String, String> getHeaders() {
        return new HashMap<String, String>();
    }

    /** Form fields sent as the body of a POST. */
    public Map<String, String> getPostParams() {
        return null;
    }

    public abstract T parseData(String body) throws Exception;

    /** Stops the request; its listener is not called any more. */
    public void cancel() {
        mCancelled = true;
        HttpURLConnection c = mConnection;
        if (c != null) {
            c.disconnect();
        }
    }

    public void getData(String url, final ResponseListener<T> listener) {
        mCancelled = false;
        final String target = mapUrl(url);
        final boolean post = mMethod == 1;
        final Map<String, String> headers = getHeaders();
        final Map<String, String> form = post ? getPostParams() : null;
        final Handler main = new Handler(Looper.getMainLooper());
        IN_FLIGHT.incrementAndGet();
        EXECUTOR.execute(() -> {
            Runnable delivery;
            try {
                String body = fetch(target, post, headers, form);
                final T result = parseData(body);
                delivery = () -> {
                    if (!mCancelled && listener != null) {
                        listener.onReceiveData(result, EDataFrom.NETWORK, null);
                    }
                };
            } catch (HttpStatusException e) {
                delivery = failure(listener, new AHError(e.status, e.getMessage()));
            } catch (IOException e) {
                delivery = failure(listener, new AHError(-1, String.valueOf(e)));
            } catch (Exception e) {
                delivery = failure(listener, new AHError(-2, String.valueOf(e)));
            }
            try {
                main.post(delivery);
            } finally {
                IN_FLIGHT.decrementAndGet();
            }
        });
    }

    /** Number of requests whose answer has not yet been posted to the main looper. */
    public static int inFlight() {
        return IN_FLIGHT.get();
    }

    /** Waits until no request is in flight (answers are then queued on the main looper); false on timeout. */
    public static boolean awaitNoneInFlight(long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (IN_FLIGHT.get() > 0) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Thread.sleep(5);
        }
        return true;
    }

    private Runnable failure(final ResponseListener<T> listener, final AHError error) {
        return () -> {
            if (!mCancelled && listener != null) {
                listener.onFailure(error, null);
            }
        };
    }

    private String fetch(String target, boolean post, Map<String, String> headers, Map<String, String> form)
            throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(target).openConnection();
        mConnection = c;
        try {
            c.setConnectTimeout(15000);
            c.setReadTimeout(30000);
            c.setUseCaches(false);
            c.setRequestMethod(post ? "POST" : "GET");
            if (headers != null) {
                for (Map.Entry<String, String> h : headers.entrySet()) {
                    if (h.getKey() != null && h.getValue() != null) {
                        c.setRequestProperty(h.getKey(), h.getValue());
                    }
                }
            }
            if (post) {
                byte[] bytes = formBody(form).getBytes(StandardCharsets.UTF_8);
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                c.setFixedLengthStreamingMode(bytes.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(bytes);
                }
            }
            int status = c.getResponseCode();
            if (status < 200 || status >= 300) {
                throw new HttpStatusException(status, "HTTP " + status + " " + c.getResponseMessage());
            }
            try (InputStream in = c.getInputStream()) {
                return new String(readAll(in), charsetOf(c.getContentType()));
            }
        } finally {
            c.disconnect();
            mConnection = null;
        }
    }

    static String mapUrl(String url) {
        String server = System.getProperty("usedcar.server");
        if (url == null || server == null || server.isEmpty()) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0) {
            return url;
        }
        int end = url.length();
        for (int i = scheme + 3; i < url.length(); i++) {
            char ch = url.charAt(i);
            if (ch == '/' || ch == '?' || ch == '#') {
                end = i;
                break;
            }
        }
        String tail = url.substring(end);
        if (!tail.startsWith("/")) {
            tail = "/" + tail;
        }
        return "http://" + server + tail;
    }

    private static String formBody(Map<String, String> form) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (form != null) {
            for (Map.Entry<String, String> e : form.entrySet()) {
                if (e.getKey() == null) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static Charset charsetOf(String contentType) {
        if (contentType != null) {
            for (String part : contentType.split(";")) {
                part = part.trim();
                if (part.regionMatches(true, 0, "charset=", 0, 8)) {
                    try {
                        return Charset.forName(part.substring(8).replace("\"", "").trim());
                    } catch (RuntimeException ignored) {
                        break;
                    }
                }
            }
        }
        return StandardCharsets.UTF_8;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static final class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status, String message) {
            super(message);
            this.status = status;
        }
    }
}
