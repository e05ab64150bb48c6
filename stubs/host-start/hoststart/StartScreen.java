// Stand-in for the host app's part of a start: under Robolectric it starts the replacement server,
// hands in a host router, opens one plug-in screen with the intent the host would send, prints the
// screen's texts and writes a PNG of it under target/.
package hoststart;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.common.net.BaseServant;
import com.calbedor.plugin.usedcarhome.UsedCarNormalActivity;
import com.calbedor.plugin.usedcarhome.api.IRouterInterface;
import com.calbedor.plugin.usedcarhome.api.PluginUsedCarUtils;
import com.calbedor.plugin.usedcarhome.brandselect.PluginBrandSelectActivity;
import com.calbedor.plugin.usedcarhome.carlist.PluginCarListActivity;
import com.calbedor.plugin.usedcarhome.leaderBoard.LeaderBoardActivity;
import com.calbedor.plugin.usedcarhome.morefilter.MoreFilterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen {

    /** What the host router was asked to open, one line a call. */
    public static final List<String> ROUTED = Collections.synchronizedList(new ArrayList<String>());

    /** The host's router: it prints and records each call. */
    public static final IRouterInterface ROUTER = new IRouterInterface() {
        public void openBrowser(Context context, String url) { route("openBrowser " + url); }
        public void openCarDetail(Context context, long seriesId, int salerId, String salerIdList) {
            route("openCarDetail " + seriesId + " " + salerId + " " + salerIdList);
        }
        public void openSmallVideoRecord(Activity activity) { route("openSmallVideoRecord"); }
        public void openSearchPage(Context context, String text) { route("openSearchPage " + text); }
    };

    private static void route(String line) {
        ROUTED.add(line);
        System.out.println("host router: " + line);
    }

    /** Starts the server and hands the router in, as the host does before it opens a plug-in screen. */
    public static void host() {
        StubServer.start();
        PluginUsedCarUtils.mIRouterInterface = ROUTER;
    }

    /** The intent the host sends for a screen: home, carlist, brand, morefilter or leaderboard. */
    public static Intent intent(String screen, String uri) {
        Class<?> cls;
        switch (screen) {
            case "carlist": cls = PluginCarListActivity.class; break;
            case "brand": cls = PluginBrandSelectActivity.class; break;
            case "morefilter": cls = MoreFilterActivity.class; break;
            case "leaderboard": cls = LeaderBoardActivity.class; break;
            default: cls = UsedCarNormalActivity.class;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName("com.calbedor.plugin.usedcarhome", cls.getName());
        if (uri != null && !uri.isEmpty()) {
            intent.setData(Uri.parse(uri));
        }
        return intent;
    }

    /**
     * Lets the main looper run, with its clock moving 100 ms a step, until no request has been in
     * flight for a second of that clock, or 20 s have passed.
     */
    public static void settle() {
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        while (quiet < 10 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet = BaseServant.inFlight() == 0 ? quiet + 1 : 0;
            try {
                BaseServant.awaitNoneInFlight(200);
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    /** The visible texts of a view tree, in screen order (top to bottom, then left to right). */
    public static List<String> visibleTexts(View root) {
        List<Object[]> found = new ArrayList<>();
        collect(root, found);
        found.sort((a, b) -> ((int) a[0]) != ((int) b[0]) ? Integer.compare((int) a[0], (int) b[0])
                : Integer.compare((int) a[1], (int) b[1]));
        List<String> texts = new ArrayList<>();
        for (Object[] f : found) {
            texts.add((String) f[2]);
        }
        return texts;
    }

    private static void collect(View view, List<Object[]> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        View root = view.getRootView();
        if (view.getWidth() == 0 || view.getHeight() == 0 || at[1] >= root.getHeight() || at[0] >= root.getWidth()
                || at[1] + view.getHeight() <= 0) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                found.add(new Object[]{at[1], at[0], text.toString().trim()});
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }

    @Test
    public void start() throws Exception {
        String screen = System.getProperty("screen", "home");
        host();
        Activity activity = (Activity) Robolectric.buildActivity(
                (Class) Class.forName(intent(screen, null).getComponent().getClassName()),
                intent(screen, System.getProperty("uri"))).setup().visible().get();
        settle();
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + screen + ": " + activity.getClass().getSimpleName());
        for (String text : visibleTexts(decor)) {
            System.out.println(text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("build.dir", "target"), "screen-" + screen + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }
}
