/*
 * Robolectric tests of LauncherActivity's start path. It loads the saved user, fetches the kefu QQ
 * and the ad config, shows a splash ad if ads stay on, then opens MainActivity and finishes.
 * configBranches points the tax.server.url property at a local HttpServer whose status and body
 * each case sets. It then runs the launcher until MainActivity starts and checks the ad fields
 * written into AdConfig and BaseAdActivity.
 */
package com.mellatro.tax.calculation.activity;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.TestSupport;
import com.mellatro.tax.calculation.ads.AdConfig;
import com.mellatro.tax.calculation.ads.BaseAdActivity;
import com.mellatro.tax.calculation.loginAndVip.model.User;
import com.mellatro.tax.calculation.user.KefuConfig;
import com.mellatro.tax.calculation.user.UserManager;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Holds the property as it was before the test; tearDown restores it because serve overwrites
     * it.
     */
    private final String serverUrl = System.getProperty("tax.server.url");
    /**
     * Request bodies are added on the server's thread and read on the test thread, so the list is
     * thread-safe; status and answer are volatile for the same reason.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    private volatile int status;
    private volatile String answer;
    private HttpServer server;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        // A value different from the server's, so launch can wait for the fetch to replace it.
        KefuConfig.kefuQq = "123456789";
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        if (serverUrl == null) {
            System.clearProperty("tax.server.url");
        } else {
            System.setProperty("tax.server.url", serverUrl);
        }
    }

    private static void assertMain(LauncherActivity launcher) {
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    private static boolean run() {
        LauncherActivity launcher = TestSupport.start(LauncherActivity.class);
        ViewGroup splash = launcher.findViewById(R.id.splash_container);
        boolean[] shown = {false};
        TestSupport.settle(() -> {
            // Each poll moves app time forward by 500 ms so the launcher's delayed steps can run.
            TestSupport.advance(500);
            // Combined with |=, a splash seen at any poll counts.
            shown[0] |= splash.getChildCount() > 0;
            return shadowOf(launcher).peekNextStartedActivity() != null;
        });
        assertMain(launcher);
        return shown[0];
    }

    // The launcher fetches ad config and kefu QQ, loads the saved user, shows the splash, then opens MainActivity
    @Test
    public void launch() {
        User saved = TestSupport.loginNonVip(TestSupport.uniqueName("u"));
        LauncherActivity launcher = TestSupport.start(LauncherActivity.class);
        // The launcher reloads the current user: the result is a new object carrying the saved
        // name.
        assertNotSame(saved, UserManager.getInstance().getCurUser());
        assertEquals(saved.getUsername(), UserManager.getInstance().getCurUser().getUsername());
        // Waits for both fetches: the kefu QQ, and the ad config that sets the interstitial cap to
        // 3 and the interval to 60 s.
        TestSupport.settle(() -> "800000000".equals(KefuConfig.kefuQq) && AdConfig.MAX_INTERSTITIAL_COUNT == 3);
        assertEquals(60000, BaseAdActivity.adIntervalMillis);
        // After 1 s the splash holds one view and MainActivity has not started; after 3 s more it
        // has.
        TestSupport.advance(1000);
        ViewGroup splash = launcher.findViewById(R.id.splash_container);
        assertEquals(1, splash.getChildCount());
        assertNull(shadowOf(launcher).peekNextStartedActivity());
        TestSupport.advance(3000);
        assertMain(launcher);
        assertEquals(false, AdConfig.adsDisabled);
    }

    private void serve(int code, String json) throws IOException {
        status = code;
        answer = json;
        if (server == null) {
            // Port 0 lets the system pick a free port. The server and the property are set up
            // once, and later calls only change status and answer.
            server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
            server.createContext("/", exchange -> {
                asked.add(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
                byte[] body = answer.getBytes(UTF_8);
                exchange.sendResponseHeaders(status, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            System.setProperty("tax.server.url", "http://localhost:" + server.getAddress().getPort() + "/");
        }
    }

    // The launcher's config branches (status, channel entry, closeAd, limits, interval, slot ids) and retry on error then go on
    @Test
    public void configBranches() throws IOException {
        // Columns are HTTP status, body, expected adsDisabled, interstitial cap, ad interval in ms
        // and downloadType. Row 2 sets cap 5, interval 30000 and type 2 yet ends with ads
        // disabled. Row 3 keeps ads on with a 60000 interval and type 1. Rows 4 and 5 disable ads
        // with the defaults, and an HTTP 500 keeps ads on with the defaults.
        Object[][] cases = {
                {200, "{code:200,obj:{status:'0',official:'1.2'},closeAd:0,vacation:2}", true, 8, 120000, 0},
                {200, "{code:200,obj:{status:'1',official:'1.2',meizu:'5',baidu:'x'},closeAd:0,vacation:2}", true, 5, 30000, 2},
                {200, "{code:200,obj:{status:'1'},closeAd:1,vacation:1}", false, 8, 60000, 1},
                {200, "{code:500,closeAd:1}", true, 8, 120000, 0},
                {200, "{code:200,closeAd:1}", true, 8, 120000, 0},
                {500, "{}", false, 8, 120000, 0}};
        for (Object[] c : cases) {
            TestSupport.freshProcess();
            asked.clear();
            serve((int) c[0], (String) c[1]);
            // run reports whether the splash appeared, which must be the opposite of adsDisabled.
            assertEquals(c[1].toString(), !(boolean) c[2], run());
            assertEquals(c[1].toString(), c[2], AdConfig.adsDisabled);
            assertEquals(c[3], AdConfig.MAX_INTERSTITIAL_COUNT);
            assertEquals(8, AdConfig.MAX_VIDEO_COUNT);
            assertEquals((long) (int) c[4], BaseAdActivity.adIntervalMillis);
            assertEquals(c[5], AdConfig.downloadType);
        }
        // Over the six cases, three request bodies carried the key parameter holding the app id
        // that freshProcess sets.
        assertEquals(3, asked.stream().filter(b -> b.contains("key=YOUR_APP_ID")).count());
        TestSupport.freshProcess();
        // Clears the interstitial slot id so the next check shows the server's channel value
        // written there.
        AdConfig.setInterstitialCodeId("");
        serve(200, "{code:200,obj:{appName:'A',huawei:'I',vivo:'F',xiaomi:'G',oppo:'B'},closeAd:0,vacation:0}");
        run();
        // appName and the four channel fields fill the app id, interstitial, full screen, full
        // screen alt and banner ids, in that order.
        assertEquals("A I F G B", String.join(" ", AdConfig.getAppId(), AdConfig.getInterstitialCodeId(),
                AdConfig.getFullScreenCodeId(), AdConfig.getFullScreenAltCodeId(), AdConfig.getBannerCodeId()));
        // With no freshProcess here, the ids from the last run stay except the cleared
        // interstitial one. When only appName is sent, the launcher shows no splash and turns ads
        // off.
        AdConfig.setInterstitialCodeId("");
        serve(200, "{code:200,obj:{appName:'A'},closeAd:0,vacation:0}");
        assertEquals(false, run());
        assertEquals(true, AdConfig.adsDisabled);
    }
}
