/*
 * Checks the history row on the home recommend tab. Each test seeds the history store with
 * writeHistory and opens home through openHome. It then reads row 2 of the recommend list and that
 * row's chips. A chip with brand and series ids must start the car list with a brand query built
 * from those ids, and the list screen must then send both ids to the search API. A chip without
 * ids must open a browser page built from its pinyin fields. The last test rewrites the store
 * between lifecycle passes of the shared controller: the row is read again on return and hides
 * once the list is empty.
 */
package com.calbedor.plugin.usedcarhome.home;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.calbedor.mainlib.business.datamanage.DataManageUtils;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.carlist.PluginCarListActivity;
import com.calbedor.plugin.usedcarhome.home.tab.HomeRecommendListFragment;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import hoststart.StartScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H12 the browsing-history row, read from the RN detail module's preference file. */
public class HomeHistoryTest extends HomeTabTestBase {

    /**
     * A one-entry history used by two tests. Its keys are camelCase, but the expected route JSON
     * uses brandid, bname, seriesid and sname, so the first test also pins that key mapping.
     */
    private static final String A4L = "[{\"brandId\":33,\"seriesId\":692,\"brandName\":\"奥迪\",\"seriesName\":\"奥迪A4L\"}]";

    /** Writes the history as the RN detail module does: key CACHE_SERIES_HISTORY of table preference in its sandbox. */
    private static void writeHistory(String json) {
        // The sandbox path comes from DataManageUtils with the module name, which puts the file
        // where home reads it. mkdirs is needed because a fresh test sandbox may not have that
        // folder yet.
        File dir = new File(DataManageUtils.getSandboxPath(RuntimeEnvironment.getApplication(), "UsedCar_Detail"));
        dir.mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(dir, "UsedCar_Detail-preference"), null);
        // IF NOT EXISTS plus CONFLICT_REPLACE on the primary key lets one test write more than
        // once. The third test rewrites the same key from A4L to an empty array, and the second
        // write replaces the row instead of failing.
        db.execSQL("CREATE TABLE IF NOT EXISTS preference (`key` TEXT PRIMARY KEY, value TEXT)");
        ContentValues row = new ContentValues();
        row.put("key", "CACHE_SERIES_HISTORY");
        row.put("value", json);
        db.insertWithOnConflict("preference", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        db.close();
    }

    private View historyRow() {
        // Position 2 of the recommend list is the history row. row scrolls to it and fails if no
        // holder gets laid out.
        return row((RecyclerView) tab(HomeRecommendListFragment.class).getScrollableView(), 2);
    }

    private static View firstChip(View row) {
        // R.id.ll holds only the chips, so child 0 is the first history entry. The row's title
        // sits outside it, which is why the third test's texts of ll give just the series name.
        return ((ViewGroup) row.findViewById(R.id.ll)).getChildAt(0);
    }

    @Test
    public void historyChipOpensTheListFilteredToThatSeries() {
        writeHistory(A4L);
        openHome();
        View row = historyRow();
        // A height above 1 means the row is shown; with no history the third test sees height 1
        // and GONE.
        assertTrue(row.getHeight() > 1);
        assertEquals(Arrays.asList("浏览历史", "奥迪A4L"), texts(row));

        firstChip(row).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The brand JSON is compared as an encoded string, not as parsed JSON, so its key order
        // brandid, bname, seriesid, sname must match exactly.
        assertEquals("autohome://usedcar/buycarlist?brand=" + RouterUtil.strEncoder(
                "{\"brandid\":33,\"bname\":\"奥迪\",\"seriesid\":692,\"sname\":\"奥迪A4L\"}") + "&pvareaid=104763",
                intent.getDataString());

        // The host routes that scheme to the list screen.
        View list = Robolectric.buildActivity(PluginCarListActivity.class,
                StartScreen.intent("carlist", intent.getDataString())).setup().visible().get().getWindow().getDecorView();
        // settle lets the list screen's requests finish before its texts and the recorded search
        // request are read.
        settle();
        assertTrue(StartScreen.visibleTexts(list).containsAll(Arrays.asList("奥迪", "奥迪A4L")));
        String search = requests("/api/v4/search").get(0);
        // Each id is bounded by & on both sides, so 33 and 692 must match whole parameter values,
        // not prefixes such as 330.
        assertTrue(search, search.contains("&brandid=33&") && search.contains("&seriesid=692&"));
    }

    @Test
    public void entryWithoutIdsOpensTheSeriesWebPage() {
        // With no brandId or brandName, the chip takes the web-page path, whose URL is built from
        // brandpinyin and seriespinyin.
        writeHistory("[{\"seriesId\":692,\"seriesName\":\"奥迪A4L\",\"brandpinyin\":\"aodi\",\"seriespinyin\":\"aodia4l\"}]");
        openHome();
        firstChip(historyRow()).performClick();
        assertEquals("autohome://insidebrowser?url=" + RouterUtil.strEncoder(
                "https://m.usedcars.example/app/beijing/aodi/aodia4l/?sourcename=mainapp&safe=1&pvareaid=104763"),
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void historyWrittenWhileAwayShowsOnReturn() {
        openHome();
        // With no stored history the row still exists at position 2, but it is GONE and 1 pixel
        // high.
        assertEquals(View.GONE, historyRow().getVisibility());
        assertEquals(1, historyRow().getHeight());

        writeHistory(A4L);
        // A full stop-and-restart cycle on the same controller, followed by settle, makes home
        // read the store again.
        controller.pause().stop().restart().start().resume();
        settle();
        assertTrue(historyRow().getHeight() > 1);
        assertEquals(Collections.singletonList("奥迪A4L"), texts(historyRow().findViewById(R.id.ll)));

        writeHistory("[]");
        // A pause and resume alone is enough to pick up the emptied list and hide the row.
        controller.pause().resume();
        settle();
        assertEquals(View.GONE, historyRow().getVisibility());
    }
}
