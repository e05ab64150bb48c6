/*
 * Tests the heart button on each car row and the header's wish-list count against the stub
 * server's saved cars. openAudi opens one page of 奥迪 cars and records their infoids in display
 * order, so heart can turn a car id into its row. A test signs in by setting UserHelper.sUser
 * before opening the list, or stays signed out. After each click the test checks the
 * Collection.ashx request, the heart's drawable, and that the shown count matches serverCount.
 */
package com.calbedor.plugin.usedcarhome.carlist;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.calbedor.mainlib.common.user.User;
import com.calbedor.mainlib.common.user.UserHelper;
import com.calbedor.plugin.usedcarhome.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Following and unfollowing a car from the list (job L20). */
public class CarListFollowTest extends CarListPage {

    /** 奥迪 in 北京: one page of 14 cars; member 10086 has saved 1001 and 1005 among them (and 5002 elsewhere). */
    private static final String AUDI = "usedcar://usedcar/buycarlist?brandid=33";
    /**
     * Used both for sUser and for the count query, so the page and the check read the same member.
     */
    private static final String MEMBER = "10086";

    /**
     * Filled by openAudi; position i matches the i-th entry of rows(0).
     */
    private List<Integer> infoids;

    private void openAudi() {
        open(AUDI);
        infoids = new ArrayList<>();
        // The ids come from the answer to the last search, so they follow the order the list got.
        for (JsonElement car : answer(lastRequest("/api/v4/search")).getAsJsonArray("carlist")) {
            infoids.add(car.getAsJsonObject().get("infoid").getAsInt());
        }
    }

    private ImageView heart(int infoid) {
        return row(rows(0).get(infoids.indexOf(infoid))).findViewById(R.id.iv_follow);
    }

    private static boolean filled(ImageView heart) {
        // A heart counts as filled only when its drawable was created from carlist_btn_follow_o.
        return shadowOf(heart.getDrawable()).getCreatedFromResId() == R.drawable.carlist_btn_follow_o;
    }

    private String shownCount() {
        return ((TextView) activity.findViewById(R.id.tv_follow_count)).getText().toString();
    }

    private static String serverCount() {
        // Asks the stub server for the member's count directly, as the reference for the page's
        // count.
        return answerValue("GET /api/v1/collection/GetCollectionCount.ashx?memberid=" + MEMBER).getAsString();
    }

    /** The first car on the page that the member has not saved. */
    private int unsavedCar() {
        for (int id : infoids) {
            // 1001 and 1005 are the member's saved cars on this page, so any other id is unsaved.
            if (id != 1001 && id != 1005) {
                return id;
            }
        }
        // Reached only if every car on the page is already saved.
        throw new AssertionError();
    }

    @Test
    public void loggedInFollowAddsAndUnfollowDeletes() {
        UserHelper.sUser = new User(Integer.parseInt(MEMBER));
        openAudi();
        // The count starts at 3: 1001, 1005 and 5002.
        assertEquals(serverCount(), shownCount());
        assertTrue(filled(heart(1001)));
        int car = unsavedCar();
        assertEquals(false, filled(heart(car)));

        heart(car).performClick();
        settle();
        String add = lastRequest("Collection.ashx");
        // The add must be a POST with action add, the car's infoid and the memberid; the request
        // text becomes the failure message.
        assertTrue(add, add.startsWith("POST ") && "add".equals(param(add, "action"))
                && String.valueOf(car).equals(param(add, "infoid")) && MEMBER.equals(param(add, "memberid")));
        assertTrue(filled(heart(car)));
        // 3 saved plus the one just added gives 4.
        assertEquals("4", serverCount());
        assertEquals(serverCount(), shownCount());

        heart(1001).performClick();
        settle();
        String delete = lastRequest("Collection.ashx");
        assertTrue(delete, "delete".equals(param(delete, "action")) && "1001".equals(param(delete, "infoid")));
        assertEquals("该车源已从心愿单移除", ShadowToast.getTextOfLatestToast());
        assertEquals(false, filled(heart(1001)));
        // Removing 1001 takes the count from 4 back to 3.
        assertEquals("3", serverCount());
        assertEquals(serverCount(), shownCount());
    }

    @Test
    public void loggedOutFollowLogsInThenAddsTheCar() {
        openAudi();
        // Signed out, opening the list asks for no follow status and no count.
        assertTrue(requests("getcollectionstatusbyids").isEmpty());
        assertTrue(requests("GetCollectionCount").isEmpty());
        int car = unsavedCar();
        heart(car).performClick();
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("autohomeinside://login/login", login.intent.getDataString());
        // A signed-out tap only starts login; the add has not been sent yet.
        assertTrue(requests("Collection.ashx").isEmpty());

        UserHelper.sUser = new User(Integer.parseInt(MEMBER));
        // With a user set, a RESULT_OK login result makes the list send the add for the car tapped
        // earlier.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
        settle();
        assertEquals("add", param(lastRequest("Collection.ashx"), "action"));
        assertEquals(String.valueOf(car), param(lastRequest("Collection.ashx"), "infoid"));
        assertTrue(filled(heart(car)));
        assertEquals("4", serverCount());
        assertEquals(serverCount(), shownCount());
    }

    @Test
    public void aFullWishListRefusesBeforeAsking() {
        UserHelper.sUser = new User(Integer.parseInt(MEMBER));
        openAudi();
        int car = unsavedCar();
        JsonArray all = answer("GET /api/v4/search?cid=0&pid=0&pagesize=200").getAsJsonArray("carlist");
        // Adds cars from a nationwide list of up to 200, skipping the target, until the count
        // reaches 99. Starting from 3, at least 96 adds are needed; a car already saved does not
        // raise the count, so the loop just moves on.
        for (int i = 0; Integer.parseInt(serverCount()) < 99; i++) {
            int id = all.get(i).getAsJsonObject().get("infoid").getAsInt();
            if (id != car) {
                answerValue("GET /api/v1/collection/Collection.ashx?action=add&memberid=" + MEMBER + "&infoid=" + id);
            }
        }
        // The count is added to behind the page's back, so it is shown as 99 only after the pause
        // and resume followed by settle.
        controller.pause().resume();
        settle();
        assertEquals("99", shownCount());
        // Requests are cleared so the empty check below sees only what the click sends.
        StubServer.clearRequests();

        heart(car).performClick();
        settle();
        assertEquals("心愿单里最多可添加99台车源，请删除一些车源再添加吧", ShadowToast.getTextOfLatestToast());
        // At 99 the add is refused by the page without sending any Collection.ashx request.
        assertTrue(requests("Collection.ashx").isEmpty());
        assertEquals(false, filled(heart(car)));
    }

    @Test
    public void aFailedAddShowsTheErrorAndChangesNothing() {
        UserHelper.sUser = new User(Integer.parseInt(MEMBER));
        openAudi();
        StubServer.failPath("Collection.ashx", "empty");
        int car = unsavedCar();
        heart(car).performClick();
        settle();
        // The empty failure gives exactly one request and the error toast; the heart and the count
        // of 3 stay as they were.
        assertEquals(1, requests("Collection.ashx").size());
        assertEquals("未获取到数据", ShadowToast.getTextOfLatestToast());
        assertEquals(false, filled(heart(car)));
        assertEquals("3", shownCount());
    }
}
