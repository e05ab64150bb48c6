package com.calbedor.plugin.usedcarhome.carlist;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calbedor.plugin.usedcarhome.R;
import com.calbedor.plugin.usedcarhome.bean.CarInfoBean;
import com.calbedor.plugin.usedcarhome.bean.CarInfoQxkBean;
import com.calbedor.plugin.usedcarhome.bean.FXSJInfoBean;
import com.calbedor.plugin.usedcarhome.carlist.adapter.FXSJPagerAdapter;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.CarCXLMViewHolder;
import com.calbedor.plugin.usedcarhome.carlist.viewholder.CarQXKViewHolder;
import com.calbedor.plugin.usedcarhome.utils.UCJsonParse;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The blocks the list inserts among its cars (jobs L13-L17). */
public class CarListBlocksTest extends CarListPage {

    /**
     * Reads the url field of the i-th element of a car array in a server answer.
     */
    private static String url(JsonArray cars, int i) {
        return cars.get(i).getAsJsonObject().get("url").getAsString();
    }

    @Test
    public void qggBlockOpensItsCarsAndItsAllLinkSelectsTheQggService() {
        open("usedcar://usedcar/buycarlist");
        JsonArray qgg = answer(lastRequest("/api/v4/search")).getAsJsonObject("quanguogou").getAsJsonArray("list");
        View block = firstRow(4);
        RecyclerView cars = block.findViewById(R.id.recycler);
        // The horizontal list holds exactly as many cars as the "quanguogou" list in the search
        // answer.
        assertEquals(qgg.size(), cars.getAdapter().getItemCount());

        cars.getChildAt(1).performClick();
        assertEquals(url(qgg, 1), nextOpened());
        assertEquals("全国购", lastEvent("usc_2sc_list_carlist_click").get("kindname"));

        // The log is cleared so that lastRequest below is the search started by the block's "all"
        // link.
        StubServer.clearRequests();
        block.findViewById(R.id.tv_right).performClick();
        settle();
        // The "all" link searches again with service=23, and the list then heads with the title
        // "全国购 · 更多外地车源".
        assertEquals("23", param(lastRequest("/api/v4/search"), "service"));
        assertEquals(Collections.singletonList("全国购 · 更多外地车源"), texts(firstRow(205)));
    }

    @Test
    public void rentalCardsOpenTheirCars() {
        open("usedcar://usedcar/buycarlist");
        JsonArray rentals = answer(lastRequest("/api/v1/getrentals")).getAsJsonArray("list");
        ViewGroup cards = firstRow(1).findViewById(R.id.rl_center_context);
        assertEquals(3, rentals.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(rentals.get(i).getAsJsonObject().get("carname").getAsString(), texts(cards.getChildAt(i)).get(0));
        }
        cards.getChildAt(2).performClick();
        assertEquals(url(rentals, 2), nextOpened());
        assertEquals("抢先开", lastEvent("usc_2sc_list_carlist_click").get("kindname"));

        // A filter with fewer rentals hides the slots beyond them, with no click left on them.
        CarListTestBase.tap(CarListTestBase.find(firstRow(201), "奥迪"));
        settle();
        assertEquals(1, answer(lastRequest("/api/v1/getrentals")).getAsJsonArray("list").size());
        cards = firstRow(1).findViewById(R.id.rl_center_context);
        assertFalse(cards.getChildAt(1).isShown());
        assertFalse(cards.getChildAt(1).performClick());

        // The card rebound to a rental without payment or price texts hides both blocks.
        CarInfoQxkBean rental = UCJsonParse.fromJson(answer(lastRequest("/api/v1/getrentals")).toString(), CarInfoQxkBean.class);
        rental.list.get(0).firstpayment = "";
        rental.list.get(0).dynamicprice = "";
        ((CarQXKViewHolder) list().findContainingViewHolder(cards)).setData(rental.list, null);
        assertFalse(cards.getChildAt(0).findViewById(R.id.ll_first_pay).isShown());
        assertFalse(cards.getChildAt(0).findViewById(R.id.ll_guide_price).isShown());
    }

    @Test
    public void dealerPagerOpensTheDealerAndItsCars() {
        open("usedcar://usedcar/buycarlist");
        JsonObject dealer = answer(lastRequest("/api/v2/getintegritydealers")).getAsJsonArray("list").get(0).getAsJsonObject();
        View page = firstRow(3).findViewById(R.id.vp_fxsj);
        // The dealer card shows the answer's onsellnum followed by "辆在售".
        assertEquals(dealer.get("onsellnum").getAsString() + "辆在售", ((TextView) page.findViewById(R.id.tv_onsell_num)).getText().toString());

        page.findViewById(R.id.rl_dealer_info).performClick();
        assertEquals(dealer.get("url").getAsString(), nextOpened());
        ((ViewGroup) page.findViewById(R.id.rl_cars)).getChildAt(1).performClick();
        assertEquals(url(dealer.getAsJsonArray("cars"), 1), nextOpened());
        assertEquals("诚信联盟直营店车源", lastEvent("usc_2sc_list_carlist_click").get("kindname"));

        // A page view shown again for a fourth dealer with one car shows only that car.
        FXSJInfoBean fxsj = UCJsonParse.fromJson(answer(lastRequest("/api/v2/getintegritydealers")).toString(), FXSJInfoBean.class);
        FXSJInfoBean.DealerBean full = fxsj.list.get(0), few = fxsj.list.get(1);
        few.cars = few.cars.subList(0, 1);
        List<View> pages = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pages.add(LayoutInflater.from(activity).inflate(R.layout.carlist_item_fxsj_item, null));
        }
        FXSJPagerAdapter pager = new FXSJPagerAdapter(activity, pages, Arrays.asList(full, full, full, few), 0, 0);
        FrameLayout container = new FrameLayout(activity);
        pager.instantiateItem(container, 0);
        pager.instantiateItem(container, 3);
        ViewGroup cars = pages.get(0).findViewById(R.id.rl_cars);
        // After that rebinding only the first car slot stays visible; the second is GONE.
        assertEquals(View.VISIBLE, cars.getChildAt(0).getVisibility());
        assertEquals(View.GONE, cars.getChildAt(1).getVisibility());
    }

    @Test
    public void dealerPagerIsLeftOutOnceAFilterIsSet() {
        // With a brand filter in the link the dealer request is never sent and its block is
        // absent, while car rows are still shown.
        open("usedcar://usedcar/buycarlist?brandid=33");
        assertTrue(requests("/api/v2/getintegritydealers").isEmpty());
        assertTrue(rows(3).isEmpty());
        assertEquals(false, rows(0).isEmpty());
    }

    @Test
    public void failedInsertRequestsLeaveOnlyTheirBlocksOut() {
        // An "error" reply for rentals and an "empty" one for dealers leave out only those two
        // blocks. The other two blocks still appear once each.
        StubServer.failPath("/api/v1/getrentals", "error");
        StubServer.failPath("/api/v2/getintegritydealers", "empty");
        open("usedcar://usedcar/buycarlist");
        assertTrue(rows(1).isEmpty());
        assertTrue(rows(3).isEmpty());
        assertEquals(1, rows(4).size());
        assertEquals(1, rows(5).size());
    }

    @Test
    public void allianceCarsOpenAndTheTopCarsLeadTheList() {
        open("usedcar://usedcar/buycarlist");
        JsonObject result = answer(lastRequest("/api/v4/search"));
        JsonArray three = result.getAsJsonObject("lianmengcars").getAsJsonArray("list");
        ((ViewGroup) firstRow(5).findViewById(R.id.rl_center_context)).getChildAt(0).performClick();
        assertEquals(url(three, 0), nextOpened());
        assertEquals("诚信联盟三车", lastEvent("usc_2sc_list_carlist_click").get("kindname"));

        // The first car rows carry the cars of "lianmengcars_top" in order, and the first of them
        // opens that car's url.
        JsonArray top = result.getAsJsonArray("lianmengcars_top");
        int first = rows(0).get(0);
        for (int i = 0; i < top.size(); i++) {
            assertEquals(top.get(i).getAsJsonObject().get("carname").getAsString(), texts(row(first + i)).get(0));
        }
        row(first).performClick();
        assertEquals(url(top, 0), nextOpened());
        assertEquals("诚信联盟4车置顶", lastEvent("usc_2sc_list_carlist_click").get("kindname"));

        // With one alliance car the other two slots are hidden, with no click on them.
        open("usedcar://usedcar/buycarlist?sourceid=2");
        assertEquals(1, answer(lastRequest("/api/v4/search")).getAsJsonObject("lianmengcars").getAsJsonArray("list").size());
        ViewGroup slots = firstRow(5).findViewById(R.id.rl_center_context);
        assertFalse(slots.getChildAt(1).isShown());
        assertFalse(slots.getChildAt(1).performClick());

        // The card rebound to a car without a price hides its price.
        List<CarInfoBean> one = UCJsonParse.fromJson(answer(lastRequest("/api/v4/search")).getAsJsonObject("lianmengcars")
                .getAsJsonArray("list").toString(), new TypeToken<List<CarInfoBean>>() {}.getType());
        one.get(0).price = "";
        ((CarCXLMViewHolder) list().findContainingViewHolder(slots)).setData(one, null);
        assertFalse(slots.getChildAt(0).findViewById(R.id.ll_price).isShown());
    }

    @Test
    public void finderBannerOpensTheConfiguredPageWithItsWholeUrl() {
        open("usedcar://usedcar/buycarlist?service=11");
        String configured = null;
        // The banner's target is the value under key "cxlminfourl" in the online-config answer,
        // asked again with the same city and province ids.
        for (JsonElement e : answer("GET /public/v3/getonlineconfig?cid=110100&pid=110000").getAsJsonArray("onlines")) {
            if ("cxlminfourl".equals(e.getAsJsonObject().get("key").getAsString())) {
                configured = e.getAsJsonObject().get("value").getAsString();
            }
        }
        firstRow(206).findViewById(R.id.rl_parent).performClick();
        Uri opened = Uri.parse(nextOpened());
        assertEquals("insidebrowser", opened.getHost());
        // The link opens in the insidebrowser host, and its url parameter is the configured value
        // with UCAppCityId replaced by 110100 and UCAppProvinceId by 110000.
        assertEquals(configured.replace("UCAppCityId", "110100").replace("UCAppProvinceId", "110000"), opened.getQueryParameter("url"));
    }
}
