/*
 * Checks how taps on the more-filter screen turn into parameters of the count request. Covered are
 * radio and multiple options, the server's own filters, the level sub-class popup, the 维保可查 switch
 * and the brand header. Each test opens the screen through MoreFilterScreen, taps views, settles,
 * and then checks the last count request with assertCount. The popup tests also check which cells
 * are blue, the menu dot, and the FilterBuilder the screen hands back as its result.
 */
package com.calbedor.plugin.usedcarhome.morefilter;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.Switch;

import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.brandselect.PluginBrandSelectActivity;
import com.calbedor.plugin.usedcarhome.brandselect.PluginSeriesSelectActivity;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterBean;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M3 options, M4 the level sub-class popup, M6 the 维保可查 switch, M7 the brand header. */
public class MoreFilterPickTest extends PluginTestBase {

    /**
     * A null value means the key must be absent. The button must show the server's totalcount for
     * that exact logged request, so the text and the request are checked together.
     */
    private static void assertCount(MoreFilterScreen screen, String key, String value) throws Exception {
        String count = MoreFilterScreen.lastCount();
        assertEquals(value, MoreFilterScreen.param(count, key));
        assertEquals("查看" + MoreFilterScreen.serverCount(count) + "辆车源", screen.seeCars().getText().toString());
    }

    /** M3: radio by 变速箱's type (手动 then 自动 → 2), multiple in 排量, 不限 clears; each tap recounts. */
    @Test
    public void pickOptionsByTheFiltersType() throws Exception {
        MoreFilterScreen screen = MoreFilterScreen.open(null);

        screen.tap("变速箱", "手动");
        screen.tap("变速箱", "自动");
        settle();
        // Radio behaviour: the second tap replaces the first, leaving only 自动, sent as gearbox 2.
        assertCount(screen, "gearbox", "2");
        assertTrue(screen.isBlue(screen.option("变速箱", "自动")));
        assertFalse(screen.isBlue(screen.option("变速箱", "手动")));

        screen.tap("排量", "1.1L-1.6L");
        screen.tap("排量", "1.7L-2.0L");
        settle();
        // Multiple behaviour: both values go out in one parameter, comma-separated in tap order.
        assertCount(screen, "displacement", "1.1-1.6,1.7-2");
        assertTrue(screen.isBlue(screen.option("排量", "1.1L-1.6L")));
        assertTrue(screen.isBlue(screen.option("排量", "1.7L-2.0L")));

        // A second tap on a chosen option of a multiple filter takes it out again.
        screen.tap("排量", "1.1L-1.6L");
        settle();
        // Only 1.7-2 is left after 1.1L-1.6L is tapped again.
        assertCount(screen, "displacement", "1.7-2");

        screen.tap("排量", "不限");
        settle();
        assertCount(screen, "displacement", null);
        assertTrue(screen.isBlue(screen.option("排量", "不限")));
        // 不限 cleared only its own section; gearbox is still 2.
        assertEquals("2", MoreFilterScreen.param(MoreFilterScreen.lastCount(), "gearbox"));
    }

    /** M3 on the server's filters (getservicelist): a two-column multiple row sends its key. */
    @Test
    public void pickTheServersFilters() throws Exception {
        MoreFilterScreen screen = MoreFilterScreen.open(null);

        screen.tap("车源亮点", "准新车");
        screen.tap("车源亮点", "超值");
        settle();

        // 准新车 and 超值 from the server's filter list go out under the highlight key as 1 and 3.
        assertCount(screen, "highlight", "1,3");
        assertTrue(screen.isBlue(screen.option("车源亮点", "超值")));
    }

    /** M4: 轿车 opens its sub-classes; 全部轿车 is exclusive; 确定 writes them and recounts. */
    @Test
    public void levelPopupConfirmWrites() throws Exception {
        MoreFilterScreen screen = MoreFilterScreen.open(null);
        screen.tap("级别", "轿车");
        GridView grid = screen.popupGrid();
        // The popup grid lists the seven sub-classes, with the exclusive 全部轿车 first.
        assertEquals(Arrays.asList("全部轿车", "微型车", "小型车", "紧凑型车", "中型车", "中大型车", "大型车"), MoreFilterScreen.texts(grid));

        MoreFilterScreen.tapCell(grid, "紧凑型车");
        MoreFilterScreen.tapCell(grid, "中型车");
        assertTrue(screen.isBlue(MoreFilterScreen.cell(grid, "中型车")));
        MoreFilterScreen.tapCell(grid, "全部轿车");
        assertTrue(screen.isBlue(MoreFilterScreen.cell(grid, "全部轿车")));
        // Choosing 全部轿车 unselects the sub-classes already chosen.
        assertFalse(screen.isBlue(MoreFilterScreen.cell(grid, "紧凑型车")));
        assertFalse(screen.isBlue(MoreFilterScreen.cell(grid, "中型车")));
        MoreFilterScreen.tapCell(grid, "中型车");
        // Choosing a sub-class after 全部轿车 unselects 全部轿车 in turn.
        assertFalse(screen.isBlue(MoreFilterScreen.cell(grid, "全部轿车")));
        // No classid yet: toggles in the popup are not written until 确定.
        assertNull(MoreFilterScreen.param(MoreFilterScreen.lastCount(), "classid"));

        screen.popup().getDialog().findViewById(R.id.filter_item_child_tv_ok).performClick();
        settle();

        assertNull(screen.popup());
        // Trace: 紧凑型车 and 中型车 are chosen, 全部轿车 clears both, then 中型车 alone is chosen again. That
        // leaves 中型车, sent as classid 4.
        assertCount(screen, "classid", "4");
        assertTrue(screen.isBlue(screen.option("级别", "轿车")));
        assertTrue(screen.dot("级别"));
    }

    /** M4: a tap outside the popup, or back, drops the toggles: the caller's 紧凑型车 stays the only one. */
    @Test
    public void levelPopupOutsideOrBackReverts() throws Exception {
        FilterBuilder builder = new FilterBuilder();
        // The caller's builder already holds 紧凑型车 as classid 3.
        builder.upateSearchMultiple(new FilterBean("紧凑型车", "classid", "3"));
        MoreFilterScreen screen = MoreFilterScreen.open(builder);

        screen.tap("级别", "轿车");
        GridView grid = screen.popupGrid();
        assertTrue(screen.isBlue(MoreFilterScreen.cell(grid, "紧凑型车")));
        MoreFilterScreen.tapCell(grid, "紧凑型车");
        MoreFilterScreen.tapCell(grid, "中型车");
        // A click on the dialog fragment's own view stands for a tap outside the popup.
        screen.popup().getView().performClick();
        settle();
        assertNull(screen.popup());
        // Still classid 3: both toggles were dropped along with the popup.
        assertCount(screen, "classid", "3");

        screen.tap("级别", "轿车");
        grid = screen.popupGrid();
        assertTrue(screen.isBlue(MoreFilterScreen.cell(grid, "紧凑型车")));
        assertFalse(screen.isBlue(MoreFilterScreen.cell(grid, "中型车")));
        MoreFilterScreen.tapCell(grid, "全部轿车");
        screen.popup().getDialog().onBackPressed();
        // Lets the back-press dismissal finish before checking that the popup is gone.
        MoreFilterScreen.idle(50);
        assertNull(screen.popup());

        // See-cars ends the screen and puts the builder into the result intent under
        // "FilterBuilder".
        screen.seeCars().performClick();
        FilterBuilder back = (FilterBuilder) shadowOf(screen.activity).getResultIntent().getSerializableExtra("FilterBuilder");
        // The 全部轿车 tap before back was dropped, so classid 3 comes back unchanged.
        assertEquals("3", back.getSelValue("classid"));
    }

    /** M6: the 只看维保可查车源 switch sends vincodestatus=100 while on, nothing once off. */
    @Test
    public void switchSetsVinCodeStatus() throws Exception {
        MoreFilterScreen screen = MoreFilterScreen.open(null);

        ((Switch) screen.header("只看维保可查车源").findViewById(R.id.switch_btn)).performClick();
        settle();
        assertCount(screen, "vincodestatus", "100");
        assertTrue(screen.dot("只看维保可查车源"));

        // The switch is looked up again through header() instead of reusing the view from the
        // first click.
        Switch button = screen.header("只看维保可查车源").findViewById(R.id.switch_btn);
        assertTrue(button.isChecked());
        button.performClick();
        settle();
        assertCount(screen, "vincodestatus", null);
    }

    /** M7: the brand header opens the brand picker; 奥迪 → 奥迪A4L there comes back as the header and the count. */
    @Test
    public void brandHeaderThroughTheBrandPicker() throws Exception {
        MoreFilterScreen screen = MoreFilterScreen.open(null);

        screen.header("品牌").performClick();
        Intent brandIntent = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(PluginBrandSelectActivity.class.getName(), brandIntent.getComponent().getClassName());
        Activity brand = Robolectric.buildActivity(PluginBrandSelectActivity.class, brandIntent).setup().visible().get();
        settle();
        MoreFilterScreen.tapText(brand.getWindow().getDecorView(), "奥迪");
        // The brand picker starts the series picker for a result, so the series intent is taken
        // from the pending for-result starts.
        Intent seriesIntent = shadowOf(brand).getNextStartedActivityForResult().intent;
        Activity series = Robolectric.buildActivity(PluginSeriesSelectActivity.class, seriesIntent).setup().visible().get();
        settle();
        MoreFilterScreen.tapText(series.getWindow().getDecorView(), "奥迪A4L");
        // The series picker's result is delivered to the brand picker by hand, because each
        // activity here was built on its own.
        shadowOf(brand).receiveResult(seriesIntent, shadowOf(series).getResultCode(), shadowOf(series).getResultIntent());
        settle();

        assertEquals(Arrays.asList("品牌", "奥迪A4L"), MoreFilterScreen.texts(screen.header("品牌")));
        assertCount(screen, "seriesid", "692");
        // The brand id 33 is sent along with series 692.
        assertEquals("33", MoreFilterScreen.param(MoreFilterScreen.lastCount(), "brandid"));
    }
}
