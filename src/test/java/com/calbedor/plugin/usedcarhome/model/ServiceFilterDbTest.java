package com.calbedor.plugin.usedcarhome.model;

import android.app.Activity;

import com.calbedor.plugin.usedcarhome.PluginTestBase;
import com.calbedor.plugin.usedcarhome.carlist.PluginCarListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import hoststart.StartScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server's service filters go into the filter DB, where the list finds the chips for its uri. */
public class ServiceFilterDbTest extends PluginTestBase {

    @Test
    public void serverFilterBecomesAChipOnceTheServiceListIsStored() {
        List<String> first = listTexts("usedcar://usedcar/buycarlist?highlight=1");
        assertFalse(first.toString(), first.contains("准新车"));
        assertEquals(1, requests("getservicelist").size());

        List<String> second = listTexts("usedcar://usedcar/buycarlist?highlight=1");
        assertTrue(second.toString(), second.contains("准新车"));
        assertEquals(1, requests("getservicelist").size());
    }

    private static List<String> listTexts(String uri) {
        Activity list = Robolectric.buildActivity(PluginCarListActivity.class, StartScreen.intent("carlist", uri))
                .setup().visible().get();
        settle();
        return StartScreen.visibleTexts(list.getWindow().getDecorView());
    }
}
