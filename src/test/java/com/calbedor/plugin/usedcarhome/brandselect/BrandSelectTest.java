/*
 * Drives the brand page against the stub server through the steps in BrandPickerSteps. Picking a
 * brand and then a series reports both and closes the page. "不限品牌" reports all nulls. The tests
 * also check the hot-brand grid, the letter index and the blue preselected brand. A preset brand
 * and series jump straight to the series page. The error states are checked with their retries.
 * Finally, the three list adapters must drop old groups when given new data.
 */
package com.calbedor.plugin.usedcarhome.brandselect;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.headerlistview.SectionBaseAdapter;
import com.calbedor.commonlib.view.navigationbar.AHCommonNavigationBar;
import com.calbedor.mainlib.common.view.AHErrorLayout;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.brandselect.adapter.PluginBrandSelectAdapter;
import com.calbedor.plugin.usedcarhome.brandselect.adapter.PluginSeriesSelectAdapter;
import com.calbedor.plugin.usedcarhome.brandselect.adapter.PluginSpecSelectAdapter;
import com.calbedor.plugin.usedcarhome.brandselect.bean.BrandBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SeriesBean;
import com.calbedor.plugin.usedcarhome.brandselect.bean.SpecBean;
import com.calbedor.plugin.usedcarhome.view.MyLetterListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrandSelectTest extends BrandPickerSteps {

    private static ListView list(PluginBrandSelectActivity page) {
        return page.findViewById(R.id.quick_list_view);
    }

    private static AHErrorLayout error(PluginBrandSelectActivity page) {
        return page.findViewById(R.id.error_layout);
    }

    @Test
    public void aBrandThenASeriesReachTheCallersListener() {
        PluginBrandSelectActivity brands = openBrandPage(null, null, null);
        assertEquals(1, requests("getbrands").size());
        // The brand request is logged with a query ending in the city and province ids.
        assertTrue(requests("getbrands").get(0).endsWith("&cid=110100&pid=110000"));

        // Tapping a brand row starts the series page for a result. That page's request carries
        // brandid=33, the id of 奥迪.
        tap(list(brands), R.id.ll_parent, R.id.tv_brand_name, "奥迪");
        PluginSeriesSelectActivity series = next(brands, PluginSeriesSelectActivity.class);
        assertTrue(requests("getseriesbybrandid").get(0).endsWith("&brandid=33&cid=110100&pid=110000"));
        tap(series.findViewById(R.id.quick_list_view), R.id.rl_parent, R.id.tv_series_name, "奥迪A4L");
        // Once the series page returns its choice, the brand page reports it and finishes itself.
        // Specs stay null because no spec page was opened.
        returnTo(brands, series);

        assertEquals(Collections.singletonList("33 奥迪 / 692 奥迪A4L / null"), picked);
        assertTrue(brands.isFinishing());
    }

    @Test
    public void noBrandLimitClearsTheChoice() {
        PluginBrandSelectActivity brands = openBrandPage(new BrandBean(33, "奥迪"), null, null);
        ((MyLetterListView) brands.findViewById(R.id.letter_list_view)).getChildAt(1).performClick();
        settle();

        tap(list(brands), R.id.ll_parent, R.id.tv_brand_name, "不限品牌");

        // The preselected brand 33 is dropped: all three parts are null, and the page finishes
        // without opening the series page.
        assertEquals(Collections.singletonList("null / null / null"), picked);
        assertTrue(brands.isFinishing());
        assertNull(shadowOf(brands).getNextStartedActivityForResult());
    }

    @Test
    public void hotGridLetterIndexAndThePreselectedBrand() {
        PluginBrandSelectActivity brands = openBrandPage(new BrandBean(3, "丰田"), null, null);
        ListView list = list(brands);
        SectionBaseAdapter sections = (SectionBaseAdapter) list.getAdapter();
        // A preset brand without a series opens nothing further, unlike the preset series test
        // below.
        assertNull(shadowOf(brands).getNextStartedActivityForResult());

        // Scrolled down to the preselected brand, shown in blue; the others are not.
        int blue = ContextCompat.getColor(brands, R.color.aColorBlue);
        TextView toyota = row(list, R.id.tv_brand_name, "丰田").findViewById(R.id.tv_brand_name);
        TextView ford = row(list, R.id.tv_brand_name, "福特").findViewById(R.id.tv_brand_name);
        assertEquals(blue, toyota.getCurrentTextColor());
        assertFalse(blue == ford.getCurrentTextColor());

        // Letter index: 热 * then the server's letters; a letter jumps to its section.
        MyLetterListView letters = brands.findViewById(R.id.letter_list_view);
        assertEquals(Arrays.asList("热", "*", "A", "B", "C", "D", "F", "W"), shown(letters, 0));
        // Child 3 is "B". The sections in order are 热门品牌 0, * 1, A 2 and B 3, so the first visible
        // position must be section 3's start.
        letters.getChildAt(3).performClick();
        settle();
        assertEquals(sections.getPositionForSection(3), list.getFirstVisiblePosition());
        assertEquals(Arrays.asList("B", "宝马", "奔驰"), shown(list, R.id.tv_brand_name).subList(0, 3));
        // "热" jumps back to position 0, the hot-brand header.
        letters.getChildAt(0).performClick();
        settle();
        assertEquals(0, list.getFirstVisiblePosition());

        // The hot brands' 5-column grid heads the list; a cell opens that brand's series.
        assertEquals(Arrays.asList("热门品牌", "[奥迪, 宝马, 奔驰, 本田, 大众, 丰田]", "*", "不限品牌", "A", "奥迪"),
                shown(list, R.id.tv_brand_name).subList(0, 6));
        RecyclerView grid = list.findViewById(R.id.rv_hot_brand);
        // With 5 columns, cells 0 and 4 share a row, while cell 5 (丰田, the sixth) starts the next
        // row.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(4).getTop());
        assertTrue(grid.getChildAt(5).getTop() > grid.getChildAt(0).getTop());
        tap(grid, R.id.ll_parent, R.id.tv_brand_name, "宝马");
        PluginSeriesSelectActivity series = next(brands, PluginSeriesSelectActivity.class);
        assertEquals("宝马", ((AHCommonNavigationBar) series.findViewById(R.id.nav_title)).getTitleTextView().getText());
        // "&brandid=15&" is matched with a trailing "&", so further parameters follow the brand id
        // in this request.
        assertTrue(requests("getseriesbybrandid").get(0).contains("&brandid=15&"));
    }

    @Test
    public void presetBrandAndSeriesOpenTheSeriesPageAndAnotherBrandStartsAfresh() {
        // With both a brand and a series preset, the brand page opens the series page by itself,
        // and the preset series is shown in blue.
        PluginBrandSelectActivity brands = openBrandPage(new BrandBean(33, "奥迪"), new SeriesBean(692, "奥迪A4L"),
                specs(69201));
        PluginSeriesSelectActivity audi = next(brands, PluginSeriesSelectActivity.class);
        TextView a4l = row(audi.findViewById(R.id.quick_list_view), R.id.tv_series_name, "奥迪A4L")
                .findViewById(R.id.tv_series_name);
        assertEquals(ContextCompat.getColor(audi, R.color.aColorBlue), a4l.getCurrentTextColor());

        // Back from the series page: no result, the brand page stays.
        ((AHCommonNavigationBar) audi.findViewById(R.id.nav_title)).getLeftImageView().performClick();
        returnTo(brands, audi);
        assertTrue(picked.isEmpty());
        assertFalse(brands.isFinishing());

        // A newly tapped brand reports only the new brand and series; the preset spec 69201 does
        // not carry over.
        tap(list(brands), R.id.ll_parent, R.id.tv_brand_name, "宝马");
        PluginSeriesSelectActivity bmw = next(brands, PluginSeriesSelectActivity.class);
        tap(bmw.findViewById(R.id.quick_list_view), R.id.rl_parent, R.id.tv_series_name, "宝马3系");
        returnTo(brands, bmw);
        assertEquals(Collections.singletonList("15 宝马 / 65 宝马3系 / null"), picked);
    }

    @Test
    public void brandListErrorsShowTheirStateAndRetry() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved so it can be restored for the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        PluginBrandSelectActivity offline = openBrandPage(null, null, null);
        // With no active network the page shows error state 2 and sends no request. A tap on the
        // error layout after the network returns loads the list and hides the layout.
        assertEquals(2, error(offline).getErrorState());
        assertTrue(requests("getbrands").isEmpty());
        shadowOf(cm).setActiveNetworkInfo(online);
        error(offline).performClick();
        settle();
        assertEquals(View.GONE, error(offline).getVisibility());

        // failPath "empty" leads to state 1, "error" leads to state 6 with a "点击刷新" action, and
        // null ends the failures.
        StubServer.failPath("getbrands", "empty");
        PluginBrandSelectActivity failed = openBrandPage(null, null, null);
        assertEquals(View.VISIBLE, error(failed).getVisibility());
        assertEquals(1, error(failed).getErrorState());

        StubServer.failPath("getbrands", "error");
        PluginBrandSelectActivity unanswered = openBrandPage(null, null, null);
        assertEquals(6, error(unanswered).getErrorState());
        assertEquals("点击刷新", error(unanswered).getActionTv().getText().toString());

        StubServer.failPath("getbrands", null);
        error(failed).performClick();
        error(unanswered).performClick();
        settle();
        assertEquals(View.GONE, error(failed).getVisibility());
        assertEquals(View.GONE, error(unanswered).getVisibility());
        // The five brand requests are counted as follows: none while offline, 1 on its retry, 1
        // each for the failed and unanswered pages, and 2 for their retries.
        assertEquals(5, requests("getbrands").size());
        assertTrue(shown(list(unanswered), R.id.tv_brand_name).contains("不限品牌"));
    }

    /** Each letter of `letters` is a group holding `bean`. */
    private static <T> Map<String, List<T>> groups(String letters, T bean) {
        // A LinkedHashMap keeps the letters' order as the section order.
        Map<String, List<T>> groups = new LinkedHashMap<>();
        for (char letter : letters.toCharArray()) {
            groups.put(String.valueOf(letter), Collections.singletonList(bean));
        }
        return groups;
    }

    /** The brand, series and spec lists given new data with fewer groups (or none) keep none of the old ones. */
    @Test
    public void listsGivenNewDataKeepOnlyItsGroups() {
        Context context = RuntimeEnvironment.getApplication();
        PluginBrandSelectAdapter brands = new PluginBrandSelectAdapter(context);
        brands.setData(groups("AB", new BrandBean(33, "奥迪")));
        brands.setData(groups("C", new BrandBean(33, "奥迪")));
        assertEquals(2, brands.getCount());
        // A count of 2 and section 0 named "C" show that groups A and B from the first setData are
        // gone.
        assertEquals("C", brands.getSectionName(0));

        PluginSeriesSelectAdapter series = new PluginSeriesSelectAdapter(context);
        series.setData(groups("AB", new SeriesBean(692, "奥迪A4L")));
        series.setData(groups("C", new SeriesBean(692, "奥迪A4L")));
        assertEquals(2, series.getCount());
        assertEquals("C", series.getSectionName(0));

        PluginSpecSelectAdapter specs = new PluginSpecSelectAdapter(context);
        specs.setData(groups("AB", new SpecBean()));
        // null data leaves the spec list with no items at all.
        specs.setData(null);
        assertEquals(0, specs.getCount());
    }
}
