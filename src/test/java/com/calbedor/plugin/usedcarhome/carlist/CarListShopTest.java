/*
 * Checks the list opened with service_list=306: the search carries service=306, the filter bar is
 * hidden, and no getrentals or getintegritydealers request is sent. Each dealer in the answer's
 * dealersinfo is matched in order to a row of type 300 and checked for name, address, tag and
 * three car slots. Taps on the first shop are then read back through nextOpened() and lastEvent(),
 * before its holder is rebound with edited data. An empty dealersinfo gives a single row of type
 * 203.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.view.View;
import android.view.ViewGroup;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.CarListShopBean;
import com.calbedor.plugin.usedcarhome.carlist.filter.FilterBarView;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.CarShopViewHolder;
import com.calbedor.plugin.usedcarhome.utils.UCJsonParse;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Shop mode, service_list=306 (job L19). */
public class CarListShopTest extends CarListPage {

    /**
     * Looks only at the direct children of ll_top, and fails with an AssertionError rather than
     * returning null when none of them is a FilterBarView.
     */
    private View filterBar() {
        ViewGroup top = activity.findViewById(R.id.ll_top);
        for (int i = 0; i < top.getChildCount(); i++) {
            if (top.getChildAt(i) instanceof FilterBarView) {
                return top.getChildAt(i);
            }
        }
        throw new AssertionError("no filter bar");
    }

    @Test
    public void shopModeListsDealersWithTheirCars() {
        open("usedcar://usedcar/buycarlist?service_list=306");
        String search = lastRequest("/api/v4/search");
        assertEquals("306", param(search, "service"));
        assertEquals(View.GONE, filterBar().getVisibility());
        assertTrue(requests("/api/v1/getrentals").isEmpty());
        assertTrue(requests("/api/v2/getintegritydealers").isEmpty());

        JsonArray dealers = answer(search).getAsJsonArray("dealersinfo");
        List<Integer> shops = rows(300);
        // There is one row of type 300 per dealer, in the answer's order.
        assertEquals(dealers.size(), shops.size());
        for (int i = 0; i < dealers.size(); i++) {
            JsonObject dealer = dealers.get(i).getAsJsonObject();
            View shop = row(shops.get(i));
            List<String> texts = texts(shop);
            assertEquals(dealer.get("dealername").getAsString(), texts.get(0));
            assertTrue(texts.toString(), texts.contains(dealer.get("address").getAsString()));
            // The tag shows only when islianmeng is 1; any other value hides it.
            assertEquals(dealer.get("islianmeng").getAsInt() == 1 ? View.VISIBLE : View.GONE, shop.findViewById(R.id.iv_tag).getVisibility());
            if (dealer.get("islianmeng").getAsInt() != 1) {
                // Without the tag the name starts where its address does.
                assertEquals(shop.findViewById(R.id.tv_address).getLeft(), shop.findViewById(R.id.tv_name).getLeft());
            }
            JsonArray cars = dealer.getAsJsonArray("cars");
            ViewGroup slots = shop.findViewById(R.id.rl_center_context);
            // There are always three slots, and slot c shows only when the dealer has more than c
            // cars; e.g. two cars leave slot 2 gone.
            for (int c = 0; c < 3; c++) {
                assertEquals(c < cars.size() ? View.VISIBLE : View.GONE, slots.getChildAt(c).getVisibility());
            }
        }

        JsonObject first = dealers.get(0).getAsJsonObject();
        View shop = row(shops.get(0));
        // nextOpened() consumes each started intent, so each click is checked before the next one.
        shop.findViewById(R.id.tv_enter_schop).performClick();
        assertEquals(first.get("url").getAsString(), nextOpened());
        ((ViewGroup) shop.findViewById(R.id.rl_center_context)).getChildAt(1).performClick();
        assertEquals(first.getAsJsonArray("cars").get(1).getAsJsonObject().get("url").getAsString(), nextOpened());
        assertEquals(first.get("dealerid").getAsString(), lastEvent("usc_2sc_list_shoplist_click").get("dealerid"));

        // The slot rebound to a car without a price hides its price.
        CarListShopBean rebound = UCJsonParse.fromJson(first.toString(), CarListShopBean.class);
        // Parsing the answer's own JSON gives a bean matching the shown shop, so only the emptied
        // price differs when setData rebinds the holder.
        rebound.cars.get(0).price = "";
        ((CarShopViewHolder) list().getChildViewHolder(shop)).setData(rebound, null, 0);
        // isShown() is false when the view or any of its ancestors is not visible.
        assertFalse(((ViewGroup) shop.findViewById(R.id.rl_center_context)).getChildAt(0).findViewById(R.id.ll_price).isShown());
    }

    @Test
    public void shopModeWithoutDealersSaysSo() {
        open("usedcar://usedcar/buycarlist?service_list=306&keywords=zzz");
        assertEquals(0, answer(lastRequest("/api/v4/search")).getAsJsonArray("dealersinfo").size());
        // keywords=zzz yields an empty dealersinfo, and the list then holds a row of type 203
        // showing only this text.
        assertEquals(Collections.singletonList("当前条件暂无店铺"), texts(firstRow(203)));
    }
}
