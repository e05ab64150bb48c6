// Stand-in for the host app's image library class AHPictureView: an ImageView that downloads its URL in the background (HttpURLConnection + BitmapFactory), grey placeholder until then.
package com.calbedor.commonlib.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AHPictureView extends ImageView {

    /** Colour shown while loading, for an empty URL and after a failure. */
    public static final int PLACEHOLDER_COLOR = 0xFFE0E0E0;

    private static final ExecutorService LOADER = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "AHPictureView-loader");
        t.setDaemon(true);
        return t;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(48);

    private AHDisplayOptions mOptions;
    private String mUrl;
    private boolean mLoaded;
    private final Path mClipPath = new Path();
    private final RectF mClipRect = new RectF();

    public AHPictureView(Context context) {
        super(context);
    }

    public AHPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AHPictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDisplayOptions(AHDisplayOptions options) {
        mOptions = options;
        if (options != null && options.getScaleType() != null) {
            setScaleType(options.getScaleType());
        }
        invalidate();
    }

    public AHDisplayOptions getDisplayOptions() {
        return mOptions;
    }

    /** Last URL given to setPictureUrl (may be null). */
    public String getPictureUrl() {
        return mUrl;
    }

    /** True once the current URL's bitmap is shown. */
    public boolean isPictureLoaded() {
        return mLoaded;
    }

    public void setPictureUrl(String url) {
        if (mLoaded && url != null && url.equals(mUrl)) {
            return; // already showing it
        }
        mUrl = url;
        mLoaded = false;
        if (TextUtils.isEmpty(url)) {
            showPlaceholder();
            return;
        }
        Bitmap cached = CACHE.get(url);
        if (cached != null) {
            showBitmap(cached);
            return;
        }
        showPlaceholder();
        final String requested = url;
        LOADER.execute(() -> {
            final Bitmap bmp = download(requested);
            MAIN.post(() -> {
                if (!requested.equals(mUrl)) {
                    return; // the view was rebound to another URL meanwhile
                }
                if (bmp != null) {
                    CACHE.put(requested, bmp);
                    showBitmap(bmp);
                } else {
                    showPlaceholder();
                }
            });
        });
    }

    private void showPlaceholder() {
        setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
    }

    private void showBitmap(Bitmap bmp) {
        mLoaded = true;
        setImageBitmap(bmp);
    }

    /** Maps the URL to the loopback server named by -Dusedcar.server, like the net stand-in. */
    static String mapUrl(String url) {
        String u = url.trim();
        if (u.startsWith("//")) {
            u = "http:" + u;
        }
        String server = System.getProperty("usedcar.server");
        if (server == null || server.isEmpty()) {
            return u;
        }
        try {
            URL parsed = new URL(u);
            String path = parsed.getPath();
            if (path == null || path.isEmpty()) {
                path = "/";
            }
            String query = parsed.getQuery();
            return "http://" + server + path + (query != null ? "?" + query : "");
        } catch (Exception e) {
            return u;
        }
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(mapUrl(url)).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            if (conn.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                byte[] data = out.toByteArray();
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        AHRoundingParams rounding = mOptions != null ? mOptions.getRoundingParams() : null;
        if (rounding == null || !rounding.hasRounding() || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        mClipPath.reset();
        mClipRect.set(0, 0, getWidth(), getHeight());
        mClipPath.addRoundRect(mClipRect, rounding.getCornersRadii(), Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
