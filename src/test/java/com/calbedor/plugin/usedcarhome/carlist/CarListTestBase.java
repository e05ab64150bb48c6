/*
 * Shared steps for car-list tests that read the list's adapter data rather than its views. open()
 * starts PluginCarListActivity from the host start intent with LIST plus a query and keeps it in
 * activity, which every instance helper reads, so it runs first. Rows come from the fragment's
 * adapter through reflection, so positions and types hold for rows not yet laid out; rowView()
 * scrolls before fetching a holder. Text helpers search visible views depth first and tap the
 * match or its nearest clickable ancestor. Static helpers read the inherited request log, split
 * requests into parameters and replay them for their result.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoZbBean;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerItemType;
import com.calbedor.plugin.usedcarhome.view.listview.RefreshRecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import hoststart.StartScreen;

import static org.junit.Assert.assertEquals;

/** Shared steps of the car-list tests: open the list from a uri, read its rows, tap views, ask the server. */
abstract class CarListTestBase extends PluginTestBase {

    /**
     * open() appends its query directly, so a query must start with "?"; e.g. "?brandid=33" gives
     * LIST?brandid=33.
     */
    static final String LIST = "usedcar://usedcar/buycarlist";

    PluginCarListActivity activity;

    /** Opens the list as the host does, with the given query ("" for none), and lets it load. */
    PluginCarListActivity open(String query) {
        activity = Robolectric.buildActivity(PluginCarListActivity.class,
                StartScreen.intent("carlist", LIST + query)).setup().visible().get();
        settle();
        return activity;
    }

    PluginCarListFragment fragment() {
        return (PluginCarListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    RefreshRecyclerView list() {
        return (RefreshRecyclerView) activity.findViewById(R.id.refresh_recycler);
    }

    /** The text of the list's prompt (the "共找到N辆车" toast); it keeps its text after hiding. */
    String prompt() {
        RefreshRecyclerView list = list();
        // Relies on the prompt TextView being the wrapper's last child; another child added after
        // it breaks the cast.
        return ((TextView) list.getChildAt(list.getChildCount() - 1)).getText().toString();
    }

    /** The rows the list adapter holds, in order. */
    List<RefreshRecyclerItemType> rows() {
        // A copy, so a snapshot a test holds does not change when later pages are added to the
        // adapter's list.
        return new ArrayList<>(adapter().getDatas());
    }

    PluginCarListAdapter adapter() {
        try {
            // mCarListAdapter is private, so it is read by reflection; renaming it fails every row
            // helper with an AssertionError wrapping the NoSuchFieldException.
            Field f = PluginCarListFragment.class.getDeclaredField("mCarListAdapter");
            f.setAccessible(true);
            return (PluginCarListAdapter) f.get(fragment());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    List<Integer> rowTypes() {
        List<Integer> types = new ArrayList<>();
        for (RefreshRecyclerItemType row : rows()) {
            types.add(row.rriType());
        }
        return types;
    }

    /** The infoids of the list's own car rows (not the nearby cars at the end), in order. */
    List<Integer> carIds() {
        List<Integer> ids = new ArrayList<>();
        for (RefreshRecyclerItemType row : rows()) {
            // CarInfoZbBean passes the first instanceof as a subtype of CarInfoBean, so it has to
            // be excluded explicitly.
            if (row instanceof CarInfoBean && !(row instanceof CarInfoZbBean)) {
                ids.add(((CarInfoBean) row).infoid);
            }
        }
        return ids;
    }

    /** The list shows these cars in this order (other cars may be inserted between them). */
    void assertShownInOrder(List<Integer> cars) {
        List<Integer> shown = carIds();
        // retainAll keeps the shown order and drops other cars: shown [5, 9, 7, 3] with cars [5,
        // 7, 3] leaves [5, 7, 3], which passes, while a car shown twice stays twice and fails.
        shown.retainAll(cars);
        assertEquals(cars, shown);
    }

    /** The row-view of the given adapter position, scrolled into view first. */
    View rowView(int position) {
        list().mRecyclerView.scrollToPosition(position);
        settle();
        // Unlike CarListPage.row(), there is no assertion here, so a position with no bound holder
        // after settle() ends in a NullPointerException.
        return list().mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the end of the list and lets it come to rest there, as a finger flick does. */
    void flickToEnd() {
        RecyclerView rv = list().mRecyclerView;
        // scrollToPosition only jumps to the last row; the smoothScrollBy that follows moves the
        // list on from there, and stopScroll brings it to rest at once. Callers settle()
        // afterwards, and the paging tests show that a second flick before that sends no new
        // request.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        settle();
        rv.smoothScrollBy(0, 2000);
        rv.stopScroll();
    }

    /** Taps the item showing this text in a list or grid (an AdapterView), as a finger does. */
    void pick(String text) {
        pickIn(activity, text);
    }

    static void pickIn(Activity screen, String text) {
        View child = find(screen.getWindow().getDecorView(), text);
        if (child == null) {
            throw new AssertionError("no view shows " + text);
        }
        // Climbs to the AdapterView's direct child, the item view that getPositionForView and
        // performItemClick expect, so the text must sit inside an AdapterView.
        while (!(child.getParent() instanceof AdapterView)) {
            child = (View) child.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) child.getParent();
        int position = list.getPositionForView(child);
        // performItemClick calls the AdapterView's item click listener with the item's position
        // and id, as a tap on the row would.
        list.performItemClick(child, position, list.getItemIdAtPosition(position));
        settle();
    }

    /** The first view of this class under root, depth first. */
    static <T extends View> T findView(View root, Class<T> cls) {
        // The root itself may match; children are searched in index order and the first match
        // wins.
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = findView(((ViewGroup) root).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view with this id on the list screen. */
    void tapId(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** The intent as another activity receives it: the system hands over a copy (extras and all), not the sender's objects. */
    static Intent delivered(Intent intent) {
        // A null intent passes through, so a caller can pass getNextStartedActivity() directly
        // when nothing was started.
        if (intent == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            intent.writeToParcel(parcel, 0);
            // Rewinding to the start is needed; without it, createFromParcel would read from after
            // the written intent.
            parcel.setDataPosition(0);
            return Intent.CREATOR.createFromParcel(parcel);
        } finally {
            // Recycled in finally, so the pooled parcel is returned even when reading fails.
            parcel.recycle();
        }
    }

    /** The position of the row of the car with this infoid. */
    int rowOfCar(int infoid) {
        List<RefreshRecyclerItemType> rows = rows();
        for (int i = 0; i < rows.size(); i++) {
            // Nearby-car rows are also CarInfoBean subtypes, so unlike in carIds() they can match
            // here; the first matching row is returned.
            if (rows.get(i) instanceof CarInfoBean && ((CarInfoBean) rows.get(i)).infoid == infoid) {
                return i;
            }
        }
        throw new AssertionError("no row for car " + infoid);
    }

    /** The infoids of a car list in a server answer. */
    static List<Integer> ids(JsonObject result, String list) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement car : result.getAsJsonArray(list)) {
            ids.add(car.getAsJsonObject().get("infoid").getAsInt());
        }
        return ids;
    }

    /** The position of the first row of the given type. */
    int rowOf(int type) {
        // indexOf gives -1 when no row has the type.
        return rowTypes().indexOf(type);
    }

    List<String> texts() {
        return StartScreen.visibleTexts(activity.getWindow().getDecorView());
    }

    /** The list's own searches (24 a page; the filter page's count asks for 1). */
    static List<String> listSearches() {
        List<String> found = new ArrayList<>();
        for (String request : requests("/api/v4/search")) {
            // Compared as a string because params are strings; a search without a pagesize is
            // dropped too.
            if ("24".equals(params(request).get("pagesize"))) {
                found.add(request);
            }
        }
        return found;
    }

    /** The params of the list's last search. */
    static Map<String, String> lastSearch() {
        List<String> found = listSearches();
        // Needs at least one list search; with none, get(-1) throws.
        return params(found.get(found.size() - 1));
    }

    /** The params of the last logged request whose path contains pathPart. */
    static Map<String, String> last(String pathPart) {
        List<String> found = requests(pathPart);
        if (found.isEmpty()) {
            throw new AssertionError("no request to " + pathPart);
        }
        return params(found.get(found.size() - 1));
    }

    /** What the server answers (its "result") to the given logged request, asked again. */
    static JsonObject answer(String logLine) {
        return answerTo(logLine).getAsJsonObject("result");
    }

    /** The first visible view (in view-tree order) showing exactly this text. */
    View viewWithText(String text) {
        View found = find(activity.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no view shows " + text + " in " + texts());
        }
        return found;
    }

    static View find(View view, String text) {
        // An INVISIBLE or GONE view hides its whole subtree, so nothing under it is matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Text is trimmed before an exact comparison, so a label padded with spaces matches, but a
        // longer label containing the text does not.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View v = find(group.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the view showing this text, or the nearest ancestor that handles taps. */
    static void tap(View view) {
        View v = view;
        // Walks up to the nearest view with a click listener, stopping at the root, whose parent
        // is not a View.
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing handles a tap on " + view);
        }
        // This static form does not settle; the text-based callers do so after it.
        v.performClick();
    }

    void tap(String text) {
        tap(viewWithText(text));
        settle();
    }

    static void tapIn(Activity screen, String text) {
        View found = find(screen.getWindow().getDecorView(), text);
        if (found == null) {
            throw new AssertionError("no view shows " + text + " in "
                    + StartScreen.visibleTexts(screen.getWindow().getDecorView()));
        }
        tap(found);
        settle();
    }
}
