/*
 * Base activity that turns the two ad events into onAdClosed and onAdFinished hooks, with helpers
 * that start frequency-gated videos and bottom banners. AdCloseEvent is routed by the static
 * pendingAdTarget class name shared with BaseAdFragment. AdDialogCloseEvent is handled by each
 * instance that set its own adShowPending flag. Registration with EventBus happens in onCreate.
 */
package com.mellatro.tax.calculation.ads;

import android.os.Bundle;
import android.view.ViewGroup;

import com.mellatro.tax.calculation.base.BaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity 基类，封装广告加载、频次控制、横幅展示和事件订阅。
 *
 * <p>pendingAdTarget 记录发起广告的页面类名，广告关闭时只通知该页面。</p>
 */
public abstract class BaseAdActivity extends BaseActivity {

    /**
     * Class name of the screen waiting for AdCloseEvent. It is static, so one pending request
     * exists across all activities and fragments, and a newer request overwrites an older one.
     */
    public static String pendingAdTarget;
    /**
     * Compared with lastAdTime by BaseAdFragment.showAdIfIntervalPassed.
     */
    public static long adIntervalMillis = 120000; // 广告间隔 2 分钟
    public static long lastAdTime = 0;
    protected boolean adShowPending = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event){
        // 当前 Activity 为广告发起方 → 触发关闭回调
        if(getClass().getName().equals(pendingAdTarget)) {
            // Cleared before the callback, so another subscriber of the same class that receives
            // the same event does not also react.
            pendingAdTarget = null;
            onAdClosed();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(AdDialogCloseEvent event){
        if(adShowPending) {
            adShowPending = false;
            onAdFinished();
        }
    }

    /** 广告关闭回调（默认空实现，子类按需覆写以跳转下一页面） */
    protected void onAdClosed() {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    /** 广告流程结束回调（默认空实现） */
    protected void onAdFinished() {}

    /** 按频次加载并展示插屏视频广告 */
    protected void loadAndShowAd() {
        if (AdConfig.adsDisabled) {
            onAdFinished();
            return;
        }
        // Set before the request because on a skipped turn the AdDialogCloseEvent may be posted
        // within the call itself.
        adShowPending = true;
        AdManager manager = AdManager.getInstance();
        manager.setActivity(activity);
        manager.showVideoWithFrequency();
    }

    /** 根据广告配置决定是展示广告还是直接进入下一页 */
    protected void showAdOrFinish() {
        // downloadType 0 skips the video entirely, unlike loadAndShowAd, which checks only
        // adsDisabled.
        if (AdConfig.adsDisabled || AdConfig.downloadType == 0) {
            onAdFinished();
            return;
        }
        adShowPending = true;
        AdManager manager = AdManager.getInstance();
        manager.setActivity(activity);
        manager.showVideoWithFrequency();
    }

    /** 展示 Banner 广告 */
    protected void showBanner(ViewGroup container) {
        if (AdConfig.adsDisabled) return;
        AdManager manager = AdManager.getInstance();
        manager.setActivity(this);
        manager.showBannerBottom(container);
    }

    /** 展示 Banner，downloadType 不为 0 时再展示插屏视频广告 */
    protected void showBannerThenAd(ViewGroup container) {
        if (AdConfig.adsDisabled) return;
        AdManager manager = AdManager.getInstance();
        manager.setActivity(this);
        manager.showBannerBottom(container);
        // The banner is always requested first; downloadType 0 stops before the video.
        if (AdConfig.downloadType == 0) return;
        loadAndShowAd();
    }
}
