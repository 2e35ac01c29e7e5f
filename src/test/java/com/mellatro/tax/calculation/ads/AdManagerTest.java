/*
 * Tests AdManager's splash, banner, dislike dialog and its interstitial and video frequency
 * counters. The Events subscriber counts AdCloseEvent and AdDialogCloseEvent posts on the default
 * EventBus. frequencyCounters registers it only after MainActivity is up, and tearDown unregisters
 * it so it does not stay on the shared bus.
 */
package com.mellatro.tax.calculation.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.TestSupport;
import com.mellatro.tax.calculation.activity.LauncherActivity;
import com.mellatro.tax.calculation.activity.MainActivity;

import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    public static class Events {
        int closed;
        int dialogClosed;

        @Subscribe
        public void on(AdCloseEvent e) {
            closed++;
        }

        @Subscribe
        public void on(AdDialogCloseEvent e) {
            dialogClosed++;
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        TestSupport.freshProcess();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    // Splash in the launcher container, then main with the banner; a dislike word removes the banner.
    @Test
    public void splashBannerAndDislike() {
        LauncherActivity launcher = TestSupport.start(LauncherActivity.class);
        ViewGroup splash = launcher.findViewById(R.id.splash_container);
        // Each round advances the clock 200 ms before checking, giving the splash ad time to be
        // added.
        TestSupport.settle(() -> {
            TestSupport.advance(200);
            return splash.getChildCount() > 0;
        });
        assertEquals("广告", ((TextView) splash.getChildAt(0)).getText().toString());
        // Three seconds on, the splash has ended and the launcher has started MainActivity.
        TestSupport.advance(3000);
        MainActivity main = TestSupport.follow(launcher, MainActivity.class);
        TestSupport.advance(100);
        ViewGroup banner = main.findViewById(R.id.bannerContainer);
        // Clicking the banner opens the DislikeDialog; choosing a word closes it and empties the
        // banner container.
        banner.getChildAt(0).performClick();
        DislikeDialog dislike = (DislikeDialog) ShadowDialog.getLatestDialog();
        assertTrue(dislike.isShowing());
        ListView words = dislike.findViewById(R.id.lv_dislike_custom);
        shadowOf(words).clickFirstItemContainingText("内容重复");
        assertFalse(dislike.isShowing());
        assertEquals(0, banner.getChildCount());
    }

    // Interstitial and video counters; the first call shows the ad, the next MAX calls skip it, then it wraps.
    // A video with no code id in the config fails to load and ends the flow as a skipped one does.
    @Test
    public void frequencyCounters() {
        TestSupport.adsReady();
        // With a max of 2, calls 1 and 4 show and calls 2 and 3 skip: the first call shows, the
        // next MAX skip, then the count wraps.
        AdConfig.MAX_INTERSTITIAL_COUNT = 2;
        AdConfig.MAX_VIDEO_COUNT = 2;
        MainActivity main = TestSupport.start(MainActivity.class);
        TestSupport.advance(100);
        // Registered after start so events posted during startup are not counted.
        EventBus.getDefault().register(events);
        AdManager ads = AdManager.getInstance().setActivity(main);
        Boolean[] shown = new Boolean[4];
        Boolean[] videoShown = new Boolean[4];
        for (int i = 0; i < 4; i++) {
            ads.showInterstitial();
            // Checked before the clock moves: a shown interstitial has not closed yet, so closed
            // still equals i, while a skipped one has already posted its close.
            shown[i] = events.closed == i;
            TestSupport.advance(100);
            // Either way, exactly one close event per call has arrived after 100 ms.
            assertEquals(i + 1, events.closed);
            int before = events.dialogClosed;
            ads.showVideoWithFrequency();
            TestSupport.advance(100);
            // A shown video posts no dialog-close event within 100 ms and a skipped one does, so
            // an unchanged count means it was shown.
            videoShown[i] = events.dialogClosed == before;
        }
        assertEquals(Arrays.asList(true, false, false, true), Arrays.asList(shown));
        assertEquals(Arrays.asList(true, false, false, true), Arrays.asList(videoShown));
        // Resetting the counter makes the next call one that would show; clearing the code id
        // makes its load fail.
        AdConfig.VIDEO_COUNTER = 0;
        AdConfig.setFullScreenAltCodeId(null);
        int before = events.dialogClosed;
        ads.showVideoWithFrequency();
        TestSupport.advance(100);
        // The failed load posts one dialog-close event, just as a skip does.
        assertEquals(before + 1, events.dialogClosed);
    }
}
