package com.mellatro.tax.calculation;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mellatro.tax.calculation.ads.AdConfig;
import com.mellatro.tax.calculation.ads.AdSdkHelper;
import com.mellatro.tax.calculation.ads.BaseAdActivity;
import com.mellatro.tax.calculation.loginAndVip.model.User;
import com.mellatro.tax.calculation.user.UserManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Shared steps of the tests: static state back to a fresh start, waiting for background work, following starts. */
public final class TestSupport {
    private TestSupport() {
    }

    /** What a fresh process has: ads on as the code declares them, no user, no ad timing, no screen subscribed to events. */
    public static void freshProcess() {
        try {
            // The default EventBus instance is cleared, so screens subscribed in an earlier test
            // get no events; the next getDefault builds a new bus.
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AdConfig.adsDisabled = false;
        AdConfig.downloadType = 0;
        AdConfig.INTERSTITIAL_COUNTER = 0;
        AdConfig.VIDEO_COUNTER = 0;
        AdConfig.MAX_INTERSTITIAL_COUNT = 8;
        AdConfig.MAX_VIDEO_COUNT = 8;
        // LauncherTest counts request bodies holding key=YOUR_APP_ID, so this app id matters
        // there.
        AdConfig.setAppId("YOUR_APP_ID");
        AdConfig.setInterstitialCodeId("YOUR_INTERSTITIAL_CODE_ID");
        AdConfig.setFullScreenCodeId("YOUR_FULL_SCREEN_CODE_ID");
        AdConfig.setFullScreenAltCodeId("YOUR_FULL_SCREEN_ALT_CODE_ID");
        AdConfig.setBannerCodeId("YOUR_BANNER_CODE_ID");
        // 120000 ms is two minutes; LauncherTest expects the server config to change it or leave
        // it at this value.
        BaseAdActivity.adIntervalMillis = 120000;
        BaseAdActivity.lastAdTime = 0;
        BaseAdActivity.pendingAdTarget = null;
        UserManager.getInstance().logout();
    }

    /** As after the launcher's ad SDK step: the SDK is initialised, so screens may show ads. */
    public static void adsReady() {
        AdSdkHelper.initialize(new TTAdSdk.InitCallback() {
            @Override
            public void success() {
            }

            @Override
            public void fail(int code, String message) {
            }
        });
    }

    /** As after the launcher decided ads are off: screens skip every ad. */
    public static void adsOff() {
        AdConfig.adsDisabled = true;
    }

    /** Runs the main looper and lets background threads (RxJava, OkHttp, LitePal) work until the condition holds. */
    public static void settle(BooleanSupplier done) {
        // A wall-clock deadline, since background threads run in real time rather than on the
        // paused looper clock.
        long end = System.currentTimeMillis() + 10000;
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (System.currentTimeMillis() < end) {
            main.idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                // The pause gives background threads time to post their results between idles.
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not reached in 10 s");
    }

    /** Lets the given amount of app time pass on the main looper. */
    public static void advance(long millis) {
        // Moves the looper clock forward and runs the delayed tasks that fall due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts, as the system would, the activity that the given one asked for last. */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity consumes the intent, so each start can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return start(expected, intent);
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** A TextView's text, or the texts of all the TextViews below root, joined. */
    public static String text(View root) {
        if (root instanceof TextView) {
            return ((TextView) root).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing to the text.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.append(text(((ViewGroup) root).getChildAt(i)));
        }
        return all.toString();
    }

    public static String text(Activity screen, int id) {
        return text(screen.findViewById(id));
    }

    /** The first view at or below root that shows exactly this text, or null. */
    public static View withText(View root, String text) {
        // Depth-first: a parent's own text is checked before its children, and earlier children
        // before later ones.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static String uniqueName(String prefix) {
        // A base-36 nanoTime suffix keeps the name different from one run to the next.
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    /** A logged-in user who is not VIP, saved as the login screens save it (VIP comes only through a paid order). */
    public static User loginNonVip(String username) {
        User user = new User();
        user.setUsername(username);
        // Saved through UserManager, so the launcher can load this user again from storage.
        UserManager.getInstance().saveUser(user);
        return user;
    }
}
