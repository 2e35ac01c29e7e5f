package com.mellatro.tax.calculation.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.TestSupport;
import com.mellatro.tax.calculation.adapter.TabPagerAdapter;
import com.mellatro.tax.calculation.fragment.MineFragment;
import com.mellatro.tax.calculation.fragment.StatsFragment;
import com.mellatro.tax.calculation.fragment.WebTabFragment;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        TestSupport.freshProcess();
        TestSupport.adsReady();
    }

    // Job 3: three tabs select their pages; the bottom banner shows when ads are on.
    @Test
    public void tabsPagesAndBanner() {
        MainActivity main = TestSupport.start(MainActivity.class);
        TestSupport.advance(100);
        QMUITabSegment tabs = main.findViewById(R.id.tabSegment);
        QMUIViewPager pager = main.findViewById(R.id.pager);
        TabPagerAdapter pages = (TabPagerAdapter) pager.getAdapter();
        String[] titles = {"个税计算", "快报", "我的"};
        Class<?>[] types = {StatsFragment.class, WebTabFragment.class, MineFragment.class};
        assertEquals(3, tabs.getTabCount());
        for (int i = 2; i >= 0; i--) {
            assertEquals(titles[i], tabs.getTab(i).getText().toString());
            tabs.selectTab(i);
            TestSupport.advance(500);
            assertEquals(i, pager.getCurrentItem());
            assertEquals(types[i], pages.getItem(i).getClass());
            assertNotNull(pages.getItem(i).getView());
        }
        ViewGroup banner = main.findViewById(R.id.bannerContainer);
        assertEquals("广告", ((TextView) banner.getChildAt(0)).getText().toString());
    }

    // Job 14: the news tab's entry runs the interstitial flow, then WebActivity shows assets/gs.html.
    @Test
    public void newsPageAfterInterstitial() {
        MainActivity main = TestSupport.start(MainActivity.class);
        TestSupport.advance(100);
        main.findViewById(R.id.webEntryImage).performClick();
        TestSupport.advance(100);
        WebActivity web = TestSupport.follow(main, WebActivity.class);
        WebView view = web.findViewById(R.id.webView);
        assertEquals("file:///android_asset/gs.html", shadowOf(view).getLastLoadedUrl());
    }
}
