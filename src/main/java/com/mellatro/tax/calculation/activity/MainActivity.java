/*
 * Builds the home screen: a QMUITabSegment with three tabs bound to a non-swipeable QMUIViewPager
 * holding three fragments, plus ads when they are enabled. initViews runs the fade transition,
 * then the tabs, then the pager, then the ads. The tabs must exist before setupWithViewPager,
 * which is called with false as its second argument so it keeps the tabs already added instead of
 * taking titles from the adapter.
 */
package com.mellatro.tax.calculation.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.adapter.TabPagerAdapter;
import com.mellatro.tax.calculation.ads.AdConfig;
import com.mellatro.tax.calculation.ads.AdManager;
import com.mellatro.tax.calculation.ads.BaseAdActivity;
import com.mellatro.tax.calculation.base.BaseFragment;
import com.mellatro.tax.calculation.fragment.MineFragment;
import com.mellatro.tax.calculation.fragment.StatsFragment;
import com.mellatro.tax.calculation.fragment.WebTabFragment;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends BaseAdActivity {
    private HashMap viewCache;

    /**
     * Fills the shared builder with both icons and the title, then builds one tab; the builder is
     * reused, so settings made in initTabSegment carry over to every tab.
     */
    private final QMUITab createTab(QMUITabBuilder builder, int normalIcon, int selectedIcon, String title) {
        builder.setNormalDrawable(ContextCompat.getDrawable(this, normalIcon));
        builder.setSelectedDrawable(ContextCompat.getDrawable(this, selectedIcon));
        builder.setText(title);
        QMUITab tab = builder.build(this);
        Intrinsics.checkNotNullExpressionValue(tab, "builder.setNormalDrawabl\u2026etText(title).build(this)");
        return tab;
    }

    private final void initViewPager() {
        ArrayList<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new StatsFragment());

        fragments.add(new WebTabFragment());


        fragments.add(new MineFragment());
        QMUIViewPager pager = (QMUIViewPager) findCachedView(ViewIds.pager);
        Intrinsics.checkNotNullExpressionValue(pager, "pager");
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments));
        // The limit equals the page count, 3, so all fragments stay alive while tabs are switched.
        pager.setOffscreenPageLimit(fragments.size());
        ((QMUITabSegment) findCachedView(ViewIds.tabSegment)).setupWithViewPager((QMUIViewPager) findCachedView(ViewIds.pager), false);
    }

    private final void initTabSegment() {
        ((QMUIViewPager) findCachedView(ViewIds.pager)).setSwipeable(false);
        QMUITabSegment tabSegment = (QMUITabSegment) findCachedView(ViewIds.tabSegment);
        QMUITabBuilder builder = tabSegment.tabBuilder();
        builder.setSelectedIconScale(1.0f);
        // Icon scale 1.0 and equal 12sp normal and selected text sizes mean selection changes only
        // colors and icons.
        builder.setTextSize(QMUIDisplayHelper.sp2px(this, 12), QMUIDisplayHelper.sp2px(this, 12));
        builder.setColor(Color.parseColor("#828282"), Color.parseColor("#000000"));
        builder.setDynamicChangeIconColor(false);
        builder.skinChangeWithTintColor(false);
        Intrinsics.checkNotNullExpressionValue(builder, "builder");
        // Tab order must match the fragment order in initViewPager: StatsFragment, WebTabFragment,
        // MineFragment.
        tabSegment.addTab(createTab(builder, R.mipmap.tab1_nor, R.mipmap.tab1_sel, "个税计算"));
        ((QMUITabSegment) findCachedView(ViewIds.tabSegment)).addTab(createTab(builder, R.mipmap.tab2_nor, R.mipmap.tab2_sel, "快报"));
        ((QMUITabSegment) findCachedView(ViewIds.tabSegment)).addTab(createTab(builder, R.mipmap.tab3_nor, R.mipmap.tab3_sel, "我的"));
        ((QMUITabSegment) findCachedView(ViewIds.tabSegment)).notifyDataChanged();
    }

    private final void initAds() {
        // With ads disabled nothing here runs, including showAdOrFinish.
        if (!AdConfig.adsDisabled) {
            AdManager videoAdManager = AdManager.getInstance();
            // setActivity is called before each load or show on the AdManager.
            videoAdManager.setActivity(this);
            videoAdManager.loadFullScreenVideo(false);
            AdManager bannerAdManager = AdManager.getInstance();
            bannerAdManager.setActivity(this);
            bannerAdManager.showBannerBottom((FrameLayout) findCachedView(ViewIds.bannerContainer));
            showAdOrFinish();
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // Fade animation applied as this screen appears.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        initTabSegment();
        initViewPager();
        initAds();
    }

    /**
     * Lazy id-to-view cache; null results are stored but not treated as hits, so they are looked
     * up again.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
