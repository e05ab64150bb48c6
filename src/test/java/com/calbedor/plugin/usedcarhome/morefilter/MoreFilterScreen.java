/*
 * Shared steps for the more-filter tests. It opens MoreFilterActivity as the host would, then
 * finds and taps views inside the pinned-header list, the option grids, the left menu and the
 * level popup. Lookups run in a fixed order: scroll the section into view, let the main looper run
 * for 50 ms so it lays out, then search only the child views that exist. Helpers at the end read
 * the stub server's request log and ask the server again for the count a logged request would get.
 */
package com.calbedor.plugin.usedcarhome.morefilter;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.mainlib.business.reactnative.view.rangeseekbar.v2.RangeSeekBarV2;
import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.UCAppUtil;
import com.calbedor.plugin.usedcarhome.morefilter.adapter.MoreFilterListAdapter;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import hoststart.StartScreen;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the more-filter tests: open the screen as the host does and tap its views. */
final class MoreFilterScreen {
    final MoreFilterActivity activity;

    private MoreFilterScreen(MoreFilterActivity activity) {
        this.activity = activity;
    }

    /**
     * Opens MoreFilterActivity with the host's intent, with the builder as extra "FilterBuilder" when given,
     * after a fresh plug-in start and the host's bootstrap (UCAppUtil.init on a host activity, which also
     * loads the server's filters).
     */
    static MoreFilterScreen open(FilterBuilder builder) {
        // A new host activity is built for each open, and init runs and settles before the screen
        // starts. That way the server's filters are loaded when the list is built.
        UCAppUtil.init(Robolectric.buildActivity(Activity.class).setup().get());
        StartScreen.settle();
        Intent intent = StartScreen.intent("morefilter", null);
        if (builder != null) {
            intent.putExtra("FilterBuilder", builder);
        }
        // visible() attaches the window so views get laid out and can be found and clicked.
        MoreFilterActivity activity = Robolectric.buildActivity(MoreFilterActivity.class, intent).setup().visible().get();
        StartScreen.settle();
        return new MoreFilterScreen(activity);
    }

    static void idle(long millis) {
        // Advances the main looper's clock by the given time and runs whatever comes due within
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    AHPinnedHeaderListView list() {
        return activity.findViewById(R.id.quick_list_view);
    }

    MoreFilterListAdapter adapter() {
        return (MoreFilterListAdapter) list().getAdapter();
    }

    /**
     * Looks up the section by its header title, throwing if no section has that title.
     */
    int section(String title) {
        MoreFilterListAdapter a = adapter();
        for (int s = 0; s < a.getSectionCount(); s++) {
            if (title.equals(a.getHeaderItem(s).title)) {
                return s;
            }
        }
        throw new AssertionError("no section " + title);
    }

    /** Scrolls the list so the section's header is at the top, then lays it out. */
    void scrollTo(String title) {
        list().setSelection(section(title), -1);
        // Gives the list 50 ms to lay out the rows at the new position before anyone reads its
        // children.
        idle(50);
    }

    private View child(String title, boolean header) {
        scrollTo(title);
        AHPinnedHeaderListView list = list();
        int s = section(title);
        // Maps each child index to an adapter position through the first visible position. Only
        // shown children exist, which is why the section is scrolled to first.
        for (int i = 0; i < list.getChildCount(); i++) {
            int pos = list.getFirstVisiblePosition() + i;
            if (adapter().getSectionForPosition(pos) == s && adapter().isSectionHeader(pos) == header) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("section " + title + " not shown");
    }

    View header(String title) {
        return child(title, true);
    }

    View row(String title) {
        return child(title, false);
    }

    /** The option cell with the text in the section's grid. */
    TextView option(String section, String option) {
        GridView grid = row(section).findViewById(R.id.filter_item_child_grid);
        return cell(grid, option);
    }

    static TextView cell(GridView grid, String text) {
        // Searches only the grid's current children for a tv_item_name with exactly this text.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView name = grid.getChildAt(i).findViewById(R.id.tv_item_name);
            if (name != null && text.contentEquals(name.getText())) {
                return name;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** A tap on the option's cell (the grid reports the item click). */
    void tap(String section, String option) {
        GridView grid = row(section).findViewById(R.id.filter_item_child_grid);
        tapCell(grid, option);
    }

    static void tapCell(GridView grid, String text) {
        View cell = cell(grid, text);
        // Climbs from the text view to the grid's direct child, the item view that
        // getPositionForView and performItemClick expect.
        while (cell.getParent() != grid) {
            cell = (View) cell.getParent();
        }
        int pos = grid.getPositionForView(cell);
        // Calls the grid's item click listener just as a real tap on that cell would.
        grid.performItemClick(cell, pos, grid.getItemIdAtPosition(pos));
        // A user waits for the count before the next tap: answers to quick taps may cross.
        StartScreen.settle();
    }

    boolean isBlue(TextView text) {
        // A cell counts as chosen when its text colour equals aColorBlue.
        return text.getCurrentTextColor() == activity.getResources().getColor(R.color.aColorBlue);
    }

    /** The left menu's row of the section, scrolled into view. */
    View menuRow(String section) {
        RecyclerView menu = activity.findViewById(R.id.rv_menu);
        int s = section(section);
        // The menu is scrolled and given 50 ms so the row's view holder exists before it is looked
        // up.
        menu.scrollToPosition(s);
        idle(50);
        return menu.findViewHolderForAdapterPosition(s).itemView;
    }

    /** The titles of the shown menu rows drawn as current (white, not the menu's grey). */
    List<String> menuCurrent() {
        RecyclerView menu = activity.findViewById(R.id.rv_menu);
        List<String> current = new ArrayList<>();
        int white = activity.getResources().getColor(R.color.white);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            // The row background is read as a ColorDrawable, so the check depends on the row
            // having a plain colour background.
            if (((ColorDrawable) row.findViewById(R.id.ll_parent).getBackground()).getColor() == white) {
                current.add(((TextView) row.findViewById(R.id.tv_menu_name)).getText().toString());
            }
        }
        return current;
    }

    boolean dot(String section) {
        return menuRow(section).findViewById(R.id.dot).getVisibility() == View.VISIBLE;
    }

    /** The level sub-class popup, once a level with sub-classes was tapped. */
    DialogFragment popup() {
        idle(50);
        // The popup is found by its tag "childView"; this returns null once it is dismissed, which
        // the tests rely on.
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("childView");
    }

    GridView popupGrid() {
        return popup().getDialog().findViewById(R.id.filter_item_child_grid);
    }

    /** The section's slider. */
    RangeSeekBarV2 slider(String section) {
        ViewGroup v = (ViewGroup) row(section).findViewById(R.id.item_filter_fl);
        // The slider is taken to be the first child of the row's item_filter_fl container.
        return (RangeSeekBarV2) v.getChildAt(0);
    }

    /** Drags a thumb from one value's place to another's, as a finger would. */
    static void drag(RangeSeekBarV2 bar, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        // Down at the first value's x, then move and up at the second value's x, 10 ms apart, all
        // at half the bar's height.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, bar.valueToX(from), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, bar.valueToX(to), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, bar.valueToX(to), y, 0));
    }

    TextView seeCars() {
        return activity.findViewById(R.id.tv_see_cars);
    }

    /** The value of a parameter in a logged request, or null. */
    static String param(String request, String key) {
        // Splits the logged request's query into pairs and returns this key's value.
        return PluginTestBase.params(request).get(key);
    }

    /** Taps the (clickable parent of the) view showing the text. */
    static void tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            throw new AssertionError("no text " + text);
        }
        // Climbs from the matched text to the nearest ancestor that has a click listener.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    private static View find(View v, String text) {
        // Depth-first search that returns the first view whose text matches exactly.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Visible texts of a view tree. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Whole subtrees that are invisible or gone are skipped, and so are views with empty text.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The last count request ("GET /api/v4/search?..." with pagesize=1). */
    static String lastCount() {
        String last = null;
        for (String r : StubServer.requests()) {
            // The regex matches pagesize=1 only as a whole parameter, so pagesize=10 does not
            // count. The loop keeps the last match it finds.
            if (r.startsWith("GET /api/v4/search?") && r.matches(".*[?&]pagesize=1(&.*)?")) {
                last = r;
            }
        }
        return last;
    }

    /** Asks the server again with the logged request's parameters and returns its totalcount. */
    static int serverCount(String logged) {
        // Sends the logged request's parameters to the stub server again and returns
        // result.totalcount from its answer.
        return PluginTestBase.answerTo(logged).getAsJsonObject("result").get("totalcount").getAsInt();
    }
}
