/*
 * Drives the more-filter screen through MoreFilterScreen and checks the count request each tap
 * sends, along with the see-cars button text and toasts. The counts are checked against the stub
 * server's answer to the same request. Failures are switched on /api/v4/search so that a refused
 * answer and a failed request can be told apart. The last test seeds a FilterBuilder, then checks
 * that 重置 clears both the request parameters and the screen state.
 */
package com.calbedor.plugin.usedcarhome.morefilter;

import android.widget.GridView;

import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterBean;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** M8 the count button, M9 reset. */
public class MoreFilterCountTest extends PluginTestBase {

    /** M8: no car here but some nearby (peripherytabs) → "暂无车源 查看周边". */
    @Test
    public void noCarHereButNearby() throws Exception {
        // A null builder opens the screen with no filters passed in by the caller.
        MoreFilterScreen screen = MoreFilterScreen.open(null);

        screen.tap("变速箱", "手动");
        screen.tap("车辆来源", "商家车源");
        settle();

        // The server counts zero cars for the final filter combination.
        assertEquals(0, MoreFilterScreen.serverCount(MoreFilterScreen.lastCount()));
        assertEquals("暂无车源 查看周边", screen.seeCars().getText().toString());
        // The nearby-tabs request carries the same filters: 手动 as gearbox 1 and 商家车源 as sourceid
        // 2.
        String tabs = requests("/api/v1/getperipherytabs").get(0);
        assertEquals("1", MoreFilterScreen.param(tabs, "gearbox"));
        assertEquals("2", MoreFilterScreen.param(tabs, "sourceid"));
    }

    /** M8: no car anywhere → a toast and "未找到符合条件的车源". */
    @Test
    public void noCarAnywhere() throws Exception {
        MoreFilterScreen screen = MoreFilterScreen.open(null);

        screen.tap("结构", "硬顶敞篷车");
        settle();

        // 硬顶敞篷车 goes out as structure 5.
        assertEquals("5", MoreFilterScreen.param(MoreFilterScreen.lastCount(), "structure"));
        // The nearby-tabs request is made once here too; the button and the toast then show the
        // not-found text.
        assertEquals(1, requests("/api/v1/getperipherytabs").size());
        assertEquals("未找到符合条件的车源", screen.seeCars().getText().toString());
        assertEquals("未找到符合条件的车源", ShadowToast.getTextOfLatestToast());
    }

    /** M8 errors: a refused answer changes nothing; a failed request toasts and shows 确定; the next answer counts again. */
    @Test
    public void failedCountShowsConfirm() throws Exception {
        MoreFilterScreen screen = MoreFilterScreen.open(null);

        // An "error" answer for the count leaves the button at its previous text and shows no
        // toast.
        StubServer.failPath("/api/v4/search", "error");
        screen.tap("变速箱", "手动");
        settle();
        assertEquals("1", MoreFilterScreen.param(MoreFilterScreen.lastCount(), "gearbox"));
        assertEquals("查看62辆车源", screen.seeCars().getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        // An "empty" answer is treated as a failed request: the button falls back to 确定 and a
        // network toast appears.
        StubServer.failPath("/api/v4/search", "empty");
        screen.tap("变速箱", "自动");
        settle();
        assertEquals("确定", screen.seeCars().getText().toString());
        assertEquals("网络连接失败，请检查网络", ShadowToast.getTextOfLatestToast());

        // Null clears the failure, so the next tap counts normally again.
        StubServer.failPath("/api/v4/search", null);
        screen.tap("变速箱", "手动");
        settle();
        assertEquals("查看" + MoreFilterScreen.serverCount(MoreFilterScreen.lastCount()) + "辆车源", screen.seeCars().getText().toString());
    }

    /** M9: 重置 drops the brand, the options, the sliders and the level sub-classes, and counts every car. */
    @Test
    public void resetClearsEverything() throws Exception {
        // The builder arrives with a brand, a gearbox radio value and a price, so reset has
        // something to clear in each kind of filter.
        FilterBuilder builder = new FilterBuilder();
        builder.setBrand(new BrandBean(33, "奥迪"));
        builder.upateSearchRadio(new FilterBean("自动", "gearbox", "2"));
        builder.upateSearchRadio(new FilterBean("10-30万", "price", "10-30"));
        MoreFilterScreen screen = MoreFilterScreen.open(builder);
        screen.tap("级别", "轿车");
        MoreFilterScreen.tapCell(screen.popupGrid(), "紧凑型车");
        // 确定 in the popup writes the chosen sub-class, which shows as classid 3 in the next count.
        screen.popup().getDialog().findViewById(R.id.filter_item_child_tv_ok).performClick();
        settle();
        assertEquals("3", MoreFilterScreen.param(MoreFilterScreen.lastCount(), "classid"));

        screen.activity.findViewById(R.id.tv_reset).performClick();
        settle();

        String count = MoreFilterScreen.lastCount();
        // None of the four keys appears in the count request sent after reset.
        for (String key : new String[]{"brandid", "gearbox", "price", "classid"}) {
            assertNull(key, MoreFilterScreen.param(count, key));
        }
        // 62 is the unfiltered count the stub server returns.
        assertEquals("查看62辆车源", screen.seeCars().getText().toString());
        assertEquals(Arrays.asList("品牌", "不限"), MoreFilterScreen.texts(screen.header("品牌")));
        assertEquals(Arrays.asList("价格", "(万元)", "不限"), MoreFilterScreen.texts(screen.header("价格")));
        assertFalse(screen.dot("变速箱"));
        assertTrue(screen.isBlue(screen.option("变速箱", "不限")));
        // The sub-class popup starts from the cleared filters too, and 确定 there writes nothing.
        screen.tap("级别", "轿车");
        GridView grid = screen.popupGrid();
        assertFalse(screen.isBlue(MoreFilterScreen.cell(grid, "紧凑型车")));
        screen.popup().getDialog().findViewById(R.id.filter_item_child_tv_ok).performClick();
        settle();
        // Confirming the untouched popup sends no classid.
        assertNull(MoreFilterScreen.param(MoreFilterScreen.lastCount(), "classid"));
    }
}
