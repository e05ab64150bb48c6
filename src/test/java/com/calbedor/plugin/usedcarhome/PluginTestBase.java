package com.calbedor.plugin.usedcarhome;

import com.calbedor.abtest.AHABTesting;
import com.calbedor.advertsdk.common.service.AdvertReporter;
import com.calbedor.aheventbus.EventBus;
import com.calbedor.location.util.AHLocationCache;
import com.calbedor.mainlib.common.location.LocationHelper;
import com.calbedor.mainlib.common.user.UserHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import hoststart.StartScreen;
import stubserver.StubServer;

/** Starts the host's part (server, router) for each test and reads what the server was asked. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class PluginTestBase {

    @Before
    public void startHost() throws Exception {
        // Static state outlives a test's application under Robolectric: start each test afresh.
        PluginRestart.restart(true);
        AdvertReporter.SENT.clear();
        Field subscribers = EventBus.class.getDeclaredField("mSubscribers");
        subscribers.setAccessible(true);
        ((List<?>) subscribers.get(EventBus.getDefault())).clear();
        LocationHelper.reset();
        AHLocationCache.reset();
        UserHelper.sUser = null;
        AHABTesting.VALUES.clear();
        StartScreen.host();
        StubServer.reset();
        StubServer.clearRequests();
        StartScreen.ROUTED.clear();
    }

    @After
    public void settleLast() {
        StartScreen.settle();
    }

    protected static void settle() {
        StartScreen.settle();
    }

    /** The logged requests whose path contains the given part. */
    protected static List<String> requests(String pathPart) {
        List<String> found = new ArrayList<>();
        for (String request : StubServer.requests()) {
            if (request.split("\\?")[0].contains(pathPart)) {
                found.add(request);
            }
        }
        return found;
    }
}
