/*
 * Plays the caller of the brand → series → spec pickers and the user stepping through them. Before
 * each test a listener is registered on the PluginBrandUtil singleton that writes every callback
 * into picked as text. After each test the listener is removed. openBrandPage starts the flow
 * exactly as a caller would. next builds each following page from the intent the previous page
 * started for a result. returnTo delivers a finished page's result back to the page below it. tap,
 * row and shown find and read laid-out children of a list by their text.
 */
package com.calbedor.plugin.usedcarhome.brandselect;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SeriesBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecSelectedResultBean;
import com.calbedor.plugin.usedcarhome.brandselect.utils.PluginBrandUtil;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The caller's side of the brand → series → spec pickers, and the user's steps through them. */
abstract class BrandPickerSteps extends PluginTestBase {

    /** What the caller's listener was given, one "brand / series / specs" a call. */
    protected final List<String> picked = new ArrayList<>();

    @Before
    public void listen() {
        // Each callback becomes one string, with "null" for a missing part. For example, brand 33,
        // series 692 and no specs give "33 奥迪 / 692 奥迪A4L / null".
        PluginBrandUtil.getInstance().setPluginBrandListener((brand, series, specs) -> picked.add(
                (brand == null ? "null" : brand.bid + " " + brand.name) + " / "
                        + (series == null ? "null" : series.sid + " " + series.sname) + " / " + specs(specs)));
    }

    @After
    public void stopListening() {
        // Removed because the singleton outlives the test instance whose picked list the lambda
        // captures.
        PluginBrandUtil.getInstance().setPluginBrandListener(null);
    }

    /**
     * Spec ids are listed in specBeans order, with " all" appended when isAllSelected is set. For
     * example, specs 69207 and 69205 with all selected give "[69207, 69205] all".
     */
    private static String specs(SpecSelectedResultBean result) {
        if (result == null) {
            return "null";
        }
        List<Integer> ids = new ArrayList<>();
        for (SpecBean spec : result.specBeans) {
            ids.add(spec.sid);
        }
        return ids + (result.isAllSelected ? " all" : "");
    }

    /**
     * Builds a preset selection from ids only; every other SpecBean field and isAllSelected keep
     * their defaults.
     */
    protected static SpecSelectedResultBean specs(int... ids) {
        SpecSelectedResultBean result = new SpecSelectedResultBean();
        result.specBeans = new ArrayList<>();
        for (int id : ids) {
            SpecBean spec = new SpecBean();
            spec.sid = id;
            result.specBeans.add(spec);
        }
        return result;
    }

    /** The caller, a screen of the plug-in, starts the brand page as PluginBrandUtil's users do. */
    protected PluginBrandSelectActivity openBrandPage(BrandBean brand, SeriesBean series, SpecSelectedResultBean specs) {
        // A plain set-up activity serves as the starting screen. Its shadow records the intent
        // that startBrandActivity starts.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // A finger on the screen puts the window in touch mode (a list's scroll-to-selection needs it).
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        PluginBrandUtil.getInstance().startBrandActivity(caller, brand, series, specs);
        // Under Robolectric the start is only recorded, so the page is built here from the
        // recorded intent. The caller's queue is then emptied.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        shadowOf(caller).clearNextStartedActivities();
        // setup().visible() creates, starts and resumes the page and attaches it to a window so
        // its lists lay out. settle lets the first load finish.
        PluginBrandSelectActivity page = Robolectric.buildActivity(PluginBrandSelectActivity.class, intent)
                .setup().visible().get();
        settle();
        return page;
    }

    /** The page that `from` started for a result, built from that intent. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes the next intent the page started for a result. The test fails if there is none or
        // if it names a different class.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertNotNull("nothing started for a result", started);
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        T page = Robolectric.buildActivity(type, started.intent).setup().visible().get();
        settle();
        return page;
    }

    /** The finished `page` hands its result back to `from`. */
    protected static void returnTo(Activity from, Activity page) {
        assertTrue(page.isFinishing());
        // Hands the page's own intent, its result code and its result intent to the receiving
        // activity's result handling. The assertion above allows this only for a page that has
        // finished.
        shadowOf(from).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        settle();
    }

    /** Taps `clickId` in the child of `parent` whose `textId` reads `text`. */
    protected static void tap(ViewGroup parent, int clickId, int textId, String text) {
        row(parent, textId, text).findViewById(clickId).performClick();
        settle();
    }

    /** The laid-out child of `parent` whose `textId` reads `text`. */
    protected static View row(ViewGroup parent, int textId, String text) {
        // Only children currently laid out are searched, so a row scrolled out of view is reported
        // as missing. The return after fail is never reached.
        for (int i = 0; i < parent.getChildCount(); i++) {
            TextView label = parent.getChildAt(i).findViewById(textId);
            if (label != null && text.equals(label.getText().toString())) {
                return parent.getChildAt(i);
            }
        }
        fail("no row " + text);
        return null;
    }

    /** The texts of the laid-out children of `parent` (section headers, the rows' `textId`, a grid row as one "[..]"). */
    protected static List<String> shown(ViewGroup parent, int textId) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // A nested RecyclerView, such as the hot-brand grid, is flattened into one entry like
            // "[a, b]" through recursion.
            if (child instanceof RecyclerView) {
                texts.add(shown((ViewGroup) child, textId).toString());
                continue;
            }
            // A child that is itself a TextView, such as a section header, is taken as it is. Any
            // other child is read through textId, and a child with neither is skipped.
            TextView label = child instanceof TextView ? (TextView) child : (TextView) child.findViewById(textId);
            if (label != null) {
                texts.add(label.getText().toString());
            }
        }
        return texts;
    }
}
