/*
 * Tests the sort and price tabs of the car list. Tapping a tab opens custom_popup, and a new
 * search is sent by tapping an item in its AdapterView, or by dragging the price slider and
 * pressing OK. Each test checks the sort or price parameter of that last search, the label shown,
 * and the car order against the answer to the second search.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calbedor.mainlib.business.reactnative.view.rangeseekbar.v2.RangeSeekBarV2;
import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.carlist.filter.FilterBarPopupPriceView;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** L5 sort popup, L6 price popup. */
public class CarListSortPriceTest extends CarListTestBase {

    /**
     * Sends a down, a move and an up 50 ms apart at the bar's vertical middle, at the x of from,
     * then to, then to again, so the finger lifts where it ended.
     */
    private void drag(RangeSeekBarV2 bar, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        float[] xs = {bar.valueToX(from), bar.valueToX(to), bar.valueToX(to)};
        for (int i = 0; i < 3; i++) {
            MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], xs[i], y, 0);
            bar.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    @Test
    public void sortingByLowestPriceReordersTheList() {
        open("?brandid=33");
        tapId(R.id.tv_sort);
        pick("价格最低");

        // The lowest-price option is sent as sort=2.
        assertEquals("2", last("/api/v4/search").get("sort"));
        assertEquals("价格最低", ((android.widget.TextView) activity.findViewById(R.id.tv_sort)).getText().toString());
        // A closed popup is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.custom_popup).getVisibility());
        assertShownInOrder(ids(answer(requests("/api/v4/search").get(1)), "carlist"));
    }

    @Test
    public void tappingTheOpenSortTabClosesIt() {
        open("");
        tapId(R.id.tv_sort);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.custom_popup).getVisibility());

        tapId(R.id.tv_sort);
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.custom_popup).getVisibility());
        // Closing the tab without a choice sends no search beyond the opening one.
        assertEquals(1, requests("/api/v4/search").size());
    }

    @Test
    public void pickingAPresetPriceFiltersTheList() {
        open("?brandid=33");
        tapId(R.id.tv_price);
        pick("10-15万");

        assertEquals("10-15", last("/api/v4/search").get("price"));
        assertTrue(texts().contains("10-15万"));
        assertShownInOrder(ids(answer(requests("/api/v4/search").get(1)), "carlist"));
    }

    @Test
    public void aCustomRangeFromTheSliderFiltersTheList() {
        open("?brandid=33");
        tapId(R.id.tv_price);
        RangeSeekBarV2 bar = findView(activity.findViewById(R.id.custom_popup), RangeSeekBarV2.class);
        drag(bar, 0, 10);
        // The first drag moves a thumb from 0 to 10 and the second moves one from 60 to 20, so the
        // range becomes 10-20.
        drag(bar, 60, 20);
        settle();
        // ok is looked up once here and clicked again after the popup reopens below.
        View ok = findView(activity.findViewById(R.id.custom_popup), FilterBarPopupPriceView.class)
                .findViewById(R.id.filter_fast_btn_ok);
        ok.performClick();
        settle();

        assertEquals("10-20", last("/api/v4/search").get("price"));
        assertTrue(texts().contains("10-20万"));

        // A top past the last label (50) is sent open-ended, as the chip says.
        tapId(R.id.tv_price);
        // The low end stays at 10 from the previous range, so only the top changes.
        drag(bar, 20, 52);
        settle();
        ok.performClick();
        settle();
        assertEquals("10-9999", last("/api/v4/search").get("price"));
        assertTrue(texts().contains("10万以上"));
    }

    @Test
    public void unlimitedPriceClearsThePrice() {
        open("?price=10-15");
        tapId(R.id.tv_price);
        pick("不限");

        Map<String, String> search = last("/api/v4/search");
        assertEquals(2, requests("/api/v4/search").size());
        // No limit drops the price parameter rather than sending it empty.
        assertFalse(search.containsKey("price"));
        assertFalse(texts().contains("10-15万"));
    }
}
