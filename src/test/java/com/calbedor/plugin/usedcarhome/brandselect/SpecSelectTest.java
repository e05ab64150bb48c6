/*
 * Tests the spec page, reached as a user would through the brand page and the series page. The
 * brands and series fields keep those pages so that confirm can hand each result down the stack in
 * order. The tests cover confirming two specs, the per-year "全部" and all-spec toggles,
 * preselection of passed specs, back without a result, and a series id of 0.
 */
package com.calbedor.plugin.usedcarhome.brandselect;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SeriesBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecSelectedResultBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class SpecSelectTest extends BrandPickerSteps {

    /**
     * Both fields are set by openA4lSpecs and read by openSpecsAgain and confirm, so openA4lSpecs
     * must be called first.
     */
    private PluginBrandSelectActivity brands;
    private PluginSeriesSelectActivity series;

    /** The caller opens the brand page; the user goes 奥迪 → 奥迪A4L's "选车型". */
    private PluginSpecSelectActivity openA4lSpecs(BrandBean brand, SeriesBean preset, SpecSelectedResultBean specs) {
        brands = openBrandPage(brand, preset, specs);
        // With a preset series the brand page opens the series page by itself, so there is no
        // brand to tap.
        if (preset == null) {
            tap(brands.findViewById(R.id.quick_list_view), R.id.ll_parent, R.id.tv_brand_name, "奥迪");
        }
        series = next(brands, PluginSeriesSelectActivity.class);
        return openSpecsAgain();
    }

    private PluginSpecSelectActivity openSpecsAgain() {
        // The "选车型" control (tv_spec) in the 奥迪A4L row starts the spec page for a result from the
        // series page.
        tap(series.findViewById(R.id.quick_list_view), R.id.tv_spec, R.id.tv_series_name, "奥迪A4L");
        return next(series, PluginSpecSelectActivity.class);
    }

    /** 确定, then each page hands its result up to the one below. */
    private void confirm(PluginSpecSelectActivity specs) {
        specs.findViewById(R.id.tv_confirm).performClick();
        // Results travel one page at a time: first from the spec page to the series page, then
        // from the series page to the brand page, which reports them.
        returnTo(series, specs);
        returnTo(brands, series);
    }

    private static ListView list(PluginSpecSelectActivity specs) {
        return specs.findViewById(R.id.quick_list_view);
    }

    private static void tapSpec(PluginSpecSelectActivity specs, String name) {
        tap(list(specs), R.id.ll_parent, R.id.tv_spec_name, name);
    }

    /** The laid-out rows shown as selected (blue). */
    private static List<String> selected(PluginSpecSelectActivity specs) {
        // A row counts as selected when its name is blue, and only laid-out rows are checked.
        int blue = ContextCompat.getColor(specs, R.color.aColorBlue);
        List<String> names = new ArrayList<>();
        ListView list = list(specs);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_spec_name);
            if (name != null && name.getCurrentTextColor() == blue) {
                names.add(name.getText().toString());
            }
        }
        return names;
    }

    private static boolean allSpecsOn(PluginSpecSelectActivity specs) {
        return ((TextView) specs.findViewById(R.id.tv_all_spec)).getCurrentTextColor()
                == ContextCompat.getColor(specs, R.color.aColorBlue);
    }

    @Test
    public void twoSpecsConfirmedReachTheCaller() {
        PluginSpecSelectActivity specs = openA4lSpecs(null, null, null);
        assertEquals("奥迪A4L", ((AHCommonNavigationBar) specs.findViewById(R.id.nav_title)).getTitleTextView().getText());
        String asked = requests("getspecbyseriesid").get(0);
        // The spec request ends with seriesid=692 and carries no cid, unlike the brand and series
        // requests.
        assertTrue(asked, asked.endsWith("&seriesid=692") && !asked.contains("cid="));
        // Each year header such as "2022款" is followed by its "全部" row and then its specs.
        assertEquals(Arrays.asList("2022款", "2022款 全部", "2022款 2.0T 进取型", "2022款 2.0T 时尚型",
                "2020款", "2020款 全部", "2020款 2.0T 进取型", "2020款 2.0T 时尚型"),
                shown(list(specs), R.id.tv_spec_name).subList(0, 8));
        assertEquals(View.VISIBLE, specs.findViewById(R.id.tv_confirm).getVisibility());

        tapSpec(specs, "2022款 2.0T 进取型");
        tapSpec(specs, "2020款 2.0T 进取型");
        assertEquals(Arrays.asList("2022款 2.0T 进取型", "2020款 2.0T 进取型"), selected(specs));
        confirm(specs);

        // The two tapped specs arrive as ids 69207 (2022 进取型) and 69205 (2020 进取型).
        assertEquals(Collections.singletonList("33 奥迪 / 692 奥迪A4L / [69207, 69205]"), picked);
        assertTrue(brands.isFinishing());
    }

    @Test
    public void yearAndAllSpecsTogglesSelectTheirRows() {
        PluginSpecSelectActivity specs = openA4lSpecs(null, null, null);

        // A year's "全部" selects every spec of that year. Deselecting one of them also clears "全部",
        // which leaves only the other spec.
        tapSpec(specs, "2022款 全部");
        assertEquals(Arrays.asList("2022款 全部", "2022款 2.0T 进取型", "2022款 2.0T 时尚型"), selected(specs));
        tapSpec(specs, "2022款 2.0T 时尚型");
        assertEquals(Collections.singletonList("2022款 2.0T 进取型"), selected(specs));

        specs.findViewById(R.id.ll_all_spec).performClick();
        settle();
        assertTrue(allSpecsOn(specs));
        List<String> rows = shown(list(specs), R.id.tv_spec_name);
        // Year headers end in "款" and are never selected, so they are removed before comparing.
        // Every spec row and every "全部" row must be blue.
        rows.removeIf(text -> text.endsWith("款"));
        assertEquals(rows, selected(specs));
        // Deselecting one spec turns off both the all-spec toggle and its year's "全部", and
        // reselecting it turns all-spec back on.
        tapSpec(specs, "2020款 2.0T 时尚型");
        assertFalse(allSpecsOn(specs));
        assertFalse(selected(specs).contains("2020款 全部"));
        tapSpec(specs, "2020款 2.0T 时尚型");
        assertTrue(allSpecsOn(specs));
        confirm(specs);

        // All eight A4L spec ids are reported, with the all flag set.
        assertEquals(Collections.singletonList(
                "33 奥迪 / 692 奥迪A4L / [69207, 69208, 69205, 69206, 69203, 69204, 69201, 69202] all"), picked);
    }

    @Test
    public void thePassedSpecsArePreselectedAndBackGivesNoResult() {
        PluginSpecSelectActivity specs = openA4lSpecs(new BrandBean(33, "奥迪"), new SeriesBean(692, "奥迪A4L"),
                specs(69201, 69202));
        // Scrolled down to the 2018 specs; the year's 全部 follows from both being chosen.
        assertEquals(Arrays.asList("2018款 全部", "2018款 2.0T 进取型", "2018款 2.0T 时尚型"), selected(specs));
        assertFalse(allSpecsOn(specs));

        ((AHCommonNavigationBar) specs.findViewById(R.id.nav_title)).getLeftImageView().performClick();
        returnTo(series, specs);
        assertFalse(series.isFinishing());
        assertTrue(picked.isEmpty());

        // The reopened page preselects the passed specs again. Deselecting 时尚型 (69202) then leaves
        // only [69201].
        specs = openSpecsAgain();
        tapSpec(specs, "2018款 2.0T 时尚型");
        confirm(specs);
        assertEquals(Collections.singletonList("33 奥迪 / 692 奥迪A4L / [69201]"), picked);
    }

    @Test
    public void aSeriesWithoutIdAsksNothing() {
        // A SeriesBean with id 0 makes the page send no spec request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginSpecSelectActivity.class)
                .putExtra(PluginBrandSelectActivity.KEY_SELECT_SERIES, new SeriesBean(0, "未知车系"));
        Robolectric.buildActivity(PluginSpecSelectActivity.class, intent).setup().visible();
        settle();
        assertTrue(requests("getspecbyseriesid").isEmpty());
    }
}
