/*
 * Drives the list's brand filter from start to finish under Robolectric. The bar's brand button
 * starts the brand picker, and the test builds that picker from the intent it captured. Picking a
 * brand in the picker starts the series page for a result. That result is handed back to the brand
 * page through receiveResult. The list's next search is then checked for the chosen ids, the chips
 * and the order of the shown rows.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calbedor.commonlib.view.headerlistview.AHPinnedHeaderListView;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.brandselect.PluginBrandSelectActivity;
import com.calbedor.plugin.usedcarhome.brandselect.PluginSeriesSelectActivity;
import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.utils.RouterUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** L7 brand from the filter bar through the brand picker. */
public class CarListBrandTest extends CarListTestBase {

    /** Taps 品牌 on the bar and opens the brand page it asks for. */
    private PluginBrandSelectActivity openBrandPage() {
        // The started intent is read straight after the tap, so the class-name check tests the
        // brand button's own start.
        tapId(R.id.tv_brand);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PluginBrandSelectActivity.class.getName(), started.getComponent().getClassName());
        // The picker is built from the captured intent, so it gets the same extras the list sent.
        PluginBrandSelectActivity brand = Robolectric.buildActivity(PluginBrandSelectActivity.class, started).setup().visible().get();
        settle();
        return brand;
    }

    @Test
    public void brandAndSeriesFromThePickerFilterTheList() {
        open("");
        PluginBrandSelectActivity brand = openBrandPage();
        tapIn(brand, "奥迪");
        // Choosing a brand does not finish the picker; it starts the series page for a result,
        // which is captured here.
        ShadowActivity.IntentForResult forSeries = shadowOf(brand).getNextStartedActivityForResult();
        Activity series = Robolectric.buildActivity(PluginSeriesSelectActivity.class, forSeries.intent).setup().visible().get();
        settle();
        tapIn(series, "奥迪A4L");
        assertTrue(series.isFinishing());
        // Without this hand-off the brand page never gets the series choice, never finishes, and
        // the list never searches again.
        shadowOf(brand).receiveResult(forSeries.intent, shadowOf(series).getResultCode(), shadowOf(series).getResultIntent());
        settle();

        assertTrue(brand.isFinishing());
        Map<String, String> search = last("/api/v4/search");
        assertEquals("33", search.get("brandid"));
        assertEquals("692", search.get("seriesid"));
        assertTrue(texts().containsAll(Arrays.asList("奥迪", "奥迪A4L")));
        // The bar label stays 品牌 even with a brand chosen; the choice shows only as the chips
        // checked above.
        assertEquals("品牌", ((TextView) activity.findViewById(R.id.tv_brand)).getText().toString());
        // Index 1 is the second search, the one made after the pick; index 0 came from opening the
        // list.
        assertShownInOrder(ids(answer(requests("/api/v4/search").get(1)), "carlist"));
    }

    @Test
    public void unlimitedBrandClearsTheBrand() {
        // The brand parameter is JSON encoded by RouterUtil.strEncoder, so the list opens with
        // brand 33 (奥迪) already chosen.
        open("?brand=" + RouterUtil.strEncoder("{\"brandid\":33,\"bname\":\"奥迪\"}"));
        assertTrue(texts().contains("奥迪"));
        PluginBrandSelectActivity brand = openBrandPage();
        // The picker receives the current brand as a BrandBean in the key_select_brand extra.
        assertEquals(33, ((BrandBean) brand.getIntent().getSerializableExtra("key_select_brand")).bid);

        // The page opens scrolled to the chosen brand; 不限品牌 is at the top.
        findView(brand.getWindow().getDecorView(), AHPinnedHeaderListView.class).setSelection(0);
        settle();
        tapIn(brand, "不限品牌");

        assertTrue(brand.isFinishing());
        // Two searches are expected: one from opening and one after the brand is cleared.
        assertEquals(2, requests("/api/v4/search").size());
        assertFalse(last("/api/v4/search").containsKey("brandid"));
        // With 清空 gone, no selected-filter chips remain.
        assertFalse(texts().contains("清空"));
    }
}
