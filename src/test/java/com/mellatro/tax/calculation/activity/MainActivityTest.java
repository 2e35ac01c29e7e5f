/*
 * Robolectric tests that drive MainActivity through TestSupport, starting each one on a fresh
 * process with ads ready and moving the scheduler clock before checking views. They cover three
 * things: the tab segment and its pager fragments, fragments that lose and regain their views
 * through detach and attach, and the news entry that leads to WebActivity loading a bundled asset
 * page.
 */
package com.mellatro.tax.calculation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.TestSupport;
import com.mellatro.tax.calculation.adapter.TabPagerAdapter;
import com.mellatro.tax.calculation.fragment.MineFragment;
import com.mellatro.tax.calculation.fragment.StatsFragment;
import com.mellatro.tax.calculation.fragment.WebTabFragment;
import com.mellatro.tax.calculation.entity.RefshEvent;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        // Runs before each test so state from an earlier test does not carry over; the banner
        // check below relies on adsReady.
        TestSupport.freshProcess();
        TestSupport.adsReady();
    }

    // Three tabs select their pages; the bottom banner shows when ads are on.
    @Test
    public void tabsPagesAndBanner() {
        MainActivity main = TestSupport.start(MainActivity.class);
        // The 100 ms advance lets posted layout and ad work run before views are looked up.
        TestSupport.advance(100);
        QMUITabSegment tabs = main.findViewById(R.id.tabSegment);
        QMUIViewPager pager = main.findViewById(R.id.pager);
        TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
        String[] titles = {"个税计算", "快报", "我的"};
        Class<?>[] types = {StatsFragment.class, WebTabFragment.class, MineFragment.class};
        assertEquals(3, tabs.getTabCount());
        // Walks the tabs from last to first, so each selection moves the pager away from where the
        // previous step left it.
        for (int i = 2; i >= 0; i--) {
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
            tabs.selectTab(i);
            TestSupport.advance(500);
            assertEquals(i, pager.getCurrentItem());
            // A non-null view shows the adapter's fragment was actually created and laid out, not
            // only instantiated.
            assertEquals(types[i], pages.getItem(i).getClass());
            assertNotNull(pages.getItem(i).getView());
        }
        ViewGroup banner = main.findViewById(R.id.bannerContainer);
        // With ads on, the banner container's first child carries the text 广告.
        assertEquals("广告", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    // A page whose view is destroyed and made again (as on return from the back stack) is set up again;
    // a statistics refresh that comes while it has no view is skipped.
    @Test
    public void pagesSetUpAgainWhenTheirViewIsRecreated() {
        MainActivity main = TestSupport.start(MainActivity.class);
        // Waits for the startup dialog to be dismissed before touching fragments.
        TestSupport.settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        TabPagerAdapter pages = (TabPagerAdapter) ((QMUIViewPager) main.findViewById(R.id.pager)).getAdapter();
        Fragment stats = pages.getItem(0);
        Fragment mine = pages.getItem(2);
        FragmentManager fragments = main.getSupportFragmentManager();
        // Detaching destroys both views but keeps the instances the adapter returns; commitNow
        // applies this before the event is posted.
        fragments.beginTransaction().detach(stats).detach(mine).commitNow();
        // Posted while stats has no view, so the test passes only if the refresh handler skips
        // that case.
        EventBus.getDefault().post(new RefshEvent());
        TestSupport.settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        // Attaching rebuilds the views, and they must be set up again for the count text and
        // recycler adapter to be filled.
        fragments.beginTransaction().attach(stats).attach(mine).commitNow();
        TestSupport.settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        // A fresh process has no records, so the count reads 有0笔记录.
        assertEquals("有0笔记录", TestSupport.text(stats.getView().findViewById(R.id.totalCountText)));
        assertNotNull(((RecyclerView) mine.getView().findViewById(R.id.recycler_mine)).getAdapter());
    }

    // The news tab's entry runs the interstitial flow, then WebActivity shows assets/gs.html.
    @Test
    public void newsPageAfterInterstitial() {
        MainActivity main = TestSupport.start(MainActivity.class);
        TestSupport.advance(100);
        // The click starts the interstitial flow; the advance lets it end and start WebActivity.
        main.findViewById(R.id.webEntryImage).performClick();
        TestSupport.advance(100);
        WebActivity web = TestSupport.follow(main, WebActivity.class);
        WebView view = web.findViewById(R.id.webView);
        // The shadow records the last URL loaded, here the bundled gs.html asset path.
        assertEquals("file:///android_asset/gs.html", shadowOf(view).getLastLoadedUrl());
    }
}
