/*
 * Checks how filter data is stored and read. The service filters are fetched once and saved to the
 * filter database, and the car list builds its chips from them on later opens. A second test reads
 * a level group straight from that database through FilterDbUtil.
 */
package com.calbedor.plugin.usedcarhome.model;

import android.app.Activity;

import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.carlist.PluginCarListActivity;
import com.calbedor.plugin.usedcarhome.morefilter.bean.FilterItemBean;
import com.calbedor.plugin.usedcarhome.morefilter.model.FilterDbHelper;
import com.calbedor.plugin.usedcarhome.morefilter.model.FilterDbUtil;
import com.calbedor.plugin.usedcarhome.utils.DataBaseManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import hoststart.StartScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server's service filters go into the filter DB, where the list finds the chips for its uri. */
public class ServiceFilterDbTest extends PluginTestBase {

    @Test
    public void serverFilterBecomesAChipOnceTheServiceListIsStored() {
        // On the first open the service list is not stored yet, so the list has no chip for it.
        List<String> first = listTexts("usedcar://usedcar/buycarlist?highlight=1");
        assertFalse(first.toString(), first.contains("准新车"));
        assertEquals(1, requests("getservicelist").size());

        List<String> second = listTexts("usedcar://usedcar/buycarlist?highlight=1");
        assertTrue(second.toString(), second.contains("准新车"));
        // The chip now shows, and still with one getservicelist request in total: the second open
        // read the stored list.
        assertEquals(1, requests("getservicelist").size());
    }

    /** A level group's rows come back by key and group title, with the level's name and their own title and value. */
    @Test
    public void levelGroupRowsByKeyAndTitle() {
        // Opens the filter database through the same helper singleton the screens use.
        DataBaseManager db = DataBaseManager.getInstance(FilterDbHelper.getInstance(RuntimeEnvironment.getApplication()));
        // Rows are looked up by filter key and group title.
        List<FilterItemBean> sedans = FilterDbUtil.getFilterItemsByKT(db, "classid", "轿车");
        // Seven rows: the "全部" row plus six sub-classes. The same seven make up the level popup's
        // grid.
        assertEquals(7, sedans.size());
        FilterItemBean all = sedans.get(0);
        // The first row carries the level's name as itemName, its own title, and value 30.
        assertEquals(Arrays.asList("级别", "全部轿车", "classid", "30"), Arrays.asList(all.itemName, all.title, all.key, all.value));
    }

    private static List<String> listTexts(String uri) {
        Activity list = Robolectric.buildActivity(PluginCarListActivity.class, StartScreen.intent("carlist", uri))
                .setup().visible().get();
        settle();
        return StartScreen.visibleTexts(list.getWindow().getDecorView());
    }
}
