/*
 * Drives the more-filter screen's range sliders through MoreFilterScreen and checks what each drag
 * produces: the count request recorded after settle(), its query parameter, the see-cars button
 * text built from that request's server count, and the texts in the slider's header. Each test
 * opens the screen, drags, lets pending work run, then reads the newest count request, so a check
 * always refers to the last settled filter state.
 */
package com.calbedor.plugin.usedcarhome.morefilter;

import com.calbedor.mainlib.business.reactnative.view.rangeseekbar.v2.RangeSeekBarV2;
import com.calbedor.plugin.usedcarhome.PluginTestBase;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** M5: the price / age / mileage sliders. */
public class MoreFilterSliderTest extends PluginTestBase {

    /** Dragging the price thumbs to 10 and 30 sends price=10-30 after the 200 ms pause; the header shows 10-30万. */
    @Test
    public void priceSliderSetsItsRange() throws Exception {
        MoreFilterScreen screen = MoreFilterScreen.open(null);
        // Kept so that the check below can show that no new count request has been recorded since
        // the drags began.
        String before = MoreFilterScreen.lastCount();
        RangeSeekBarV2 price = screen.slider("价格");

        MoreFilterScreen.drag(price, 0, 10);
        // The second drag comes 100 ms after the first and the check comes 150 ms after the
        // second, so less than 200 ms has passed since the last move.
        MoreFilterScreen.idle(100);
        MoreFilterScreen.drag(price, 60, 30);
        MoreFilterScreen.idle(150);
        // Still within 200 ms of the last move: nothing is counted yet.
        assertEquals(before, MoreFilterScreen.lastCount());
        settle();

        String count = MoreFilterScreen.lastCount();
        assertEquals("10-30", MoreFilterScreen.param(count, "price"));
        // The button text is built from the count the server returned for that same request. If
        // the count request comes from another filter state, this text and the parameter above
        // disagree.
        assertEquals("查看" + MoreFilterScreen.serverCount(count) + "辆车源", screen.seeCars().getText().toString());
        // Header texts in order: the title, the unit, then the selected range.
        assertEquals(Arrays.asList("价格", "(万元)", "10-30万"), MoreFilterScreen.texts(screen.header("价格")));
    }

    /** The top stop sends 9999 (header "2年以上"); back to the full range clears the key (header 不限). */
    @Test
    public void topIsOpenEndedAndFullRangeClears() throws Exception {
        MoreFilterScreen screen = MoreFilterScreen.open(null);
        RangeSeekBarV2 age = screen.slider("车龄");

        // Moving the lower thumb from 0 to 2 leaves the upper thumb at the top, so the range is
        // sent with 9999 as its upper bound.
        MoreFilterScreen.drag(age, 0, 2);
        settle();
        assertEquals("2-9999", MoreFilterScreen.param(MoreFilterScreen.lastCount(), "agerange"));
        assertEquals(Arrays.asList("车龄", "(年)", "2年以上"), MoreFilterScreen.texts(screen.header("车龄")));
        // A top past the last label (10) is open-ended too, as the header says.
        MoreFilterScreen.drag(screen.slider("车龄"), 12, 11);
        settle();
        assertEquals("2-9999", MoreFilterScreen.param(MoreFilterScreen.lastCount(), "agerange"));

        age = screen.slider("车龄");
        MoreFilterScreen.drag(age, 2, 0);
        settle();
        String count = MoreFilterScreen.lastCount();
        assertNull(MoreFilterScreen.param(count, "agerange"));
        // With the age key dropped, the count is expected to return to 62.
        assertEquals(62, MoreFilterScreen.serverCount(count));
        assertEquals(Arrays.asList("车龄", "(年)", "不限"), MoreFilterScreen.texts(screen.header("车龄")));
    }
}
