/*
 * Tests the series page. Reached from the brand page, it lists series under maker headers, and
 * "全部车系" reports the brand alone. Built straight from intents, the page is also checked on three
 * edge cases: with no brand it closes without a request, for a brand that has no series it offers
 * a refresh, and after a failed load it recovers on retry.
 */
package com.calbedor.plugin.usedcarhome.brandselect;

import android.content.Intent;
import android.view.View;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SeriesSelectTest extends BrandPickerSteps {

    /**
     * Builds the series page directly from an intent, without a brand page below it, and waits for
     * its first load.
     */
    private static PluginSeriesSelectActivity open(Intent intent) {
        PluginSeriesSelectActivity page = Robolectric.buildActivity(PluginSeriesSelectActivity.class, intent)
                .setup().visible().get();
        settle();
        return page;
    }

    /**
     * The brand goes under KEY_SELECT_BRAND, the key the brand page's own intent uses.
     */
    private static Intent withBrand(BrandBean brand) {
        return new Intent(RuntimeEnvironment.getApplication(), PluginSeriesSelectActivity.class)
                .putExtra(PluginBrandSelectActivity.KEY_SELECT_BRAND, brand);
    }

    @Test
    public void seriesGroupedByMakerAndAllSeriesKeepsTheBrandOnly() {
        PluginBrandSelectActivity brands = openBrandPage(null, null, null);
        tap(brands.findViewById(R.id.quick_list_view), R.id.ll_parent, R.id.tv_brand_name, "奥迪");
        PluginSeriesSelectActivity series = next(brands, PluginSeriesSelectActivity.class);

        assertEquals("奥迪", ((AHCommonNavigationBar) series.findViewById(R.id.nav_title)).getTitleTextView().getText());
        // Maker headers such as "一汽-大众奥迪" and "奥迪(进口)" appear among the series because shown reads
        // TextView children as they are.
        assertEquals(Arrays.asList("一汽-大众奥迪", "奥迪A4L", "奥迪A3", "奥迪Q5L", "奥迪(进口)", "奥迪A6"),
                shown(series.findViewById(R.id.quick_list_view), R.id.tv_series_name));

        // "全部车系" finishes the page with the brand only. The series is null, and the brand page
        // closes.
        series.findViewById(R.id.tv_all_series).performClick();
        returnTo(brands, series);
        assertEquals(Collections.singletonList("33 奥迪 / null / null"), picked);
        assertTrue(brands.isFinishing());
    }

    @Test
    public void withoutABrandThePageClosesAndABrandWithoutSeriesOffersRefresh() {
        // An intent without a brand extra makes the page finish at once, and no series request is
        // sent.
        PluginSeriesSelectActivity none = open(new Intent(RuntimeEnvironment.getApplication(), PluginSeriesSelectActivity.class));
        assertTrue(none.isFinishing());
        assertTrue(requests("getseriesbybrandid").isEmpty());

        // Brand 999 has no series on the stub server, which gives state 6. A retry sends a second
        // request, and the error stays visible.
        PluginSeriesSelectActivity empty = open(withBrand(new BrandBean(999, "无车品牌")));
        AHErrorLayout error = empty.findViewById(R.id.error_layout);
        assertEquals(6, error.getErrorState());
        assertEquals("点击刷新", error.getActionTv().getText().toString());
        error.performClick();
        settle();
        assertEquals(2, requests("getseriesbybrandid").size());
        assertEquals(View.VISIBLE, error.getVisibility());

        // A failed load shows state 1. After the failure is cleared, a retry hides the error and
        // shows the full series list.
        StubServer.failPath("getseriesbybrandid", "empty");
        PluginSeriesSelectActivity failed = open(withBrand(new BrandBean(33, "奥迪")));
        error = failed.findViewById(R.id.error_layout);
        assertEquals(1, error.getErrorState());
        StubServer.failPath("getseriesbybrandid", null);
        error.performClick();
        settle();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(Arrays.asList("一汽-大众奥迪", "奥迪A4L", "奥迪A3", "奥迪Q5L", "奥迪(进口)", "奥迪A6"),
                shown(failed.findViewById(R.id.quick_list_view), R.id.tv_series_name));
    }
}
