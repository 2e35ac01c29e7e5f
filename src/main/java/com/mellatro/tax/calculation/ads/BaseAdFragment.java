/*
 * Fragment counterpart of BaseAdActivity that routes ad outcomes to onAdClosed. Each entry point
 * stores its class name in BaseAdActivity.pendingAdTarget, asks AdManager for an interstitial or
 * the VIP dialog, and reacts when the matching AdCloseEvent arrives. Paths that need no ad call
 * onAdClosed directly, so subclasses put the continuation there in every case.
 */
package com.mellatro.tax.calculation.ads;

import android.os.Bundle;

import com.mellatro.tax.calculation.base.BaseFragment;
import com.mellatro.tax.calculation.loginAndVip.ui.RegisterActivity;
import com.mellatro.tax.calculation.loginAndVip.ui.VipActivity;
import com.mellatro.tax.calculation.user.UserManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Fragment 基类，桥接 AdManager 与 pendingAdTarget 机制。
 */
public abstract class BaseAdFragment extends BaseFragment {

    /** 为 true 时在广告对话框关闭后回调 onAdFinished() */
    private boolean adShowPending = false;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(AdCloseEvent event){
        // 只有发起广告的 Fragment 才处理关闭事件
        if(getClass().getName().equals(BaseAdActivity.pendingAdTarget)) {
            // Cleared so the same event is not handled twice and a later unrelated close cannot
            // trigger this fragment.
            BaseAdActivity.pendingAdTarget = null;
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

    /** 广告对话框关闭回调（默认空实现） */
    protected void onAdFinished() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerEventBus();
    }

    /** 按频次展示全屏视频广告，关闭后回调 onAdClosed() */
    protected void loadAndShowAd() {
        if (AdConfig.adsDisabled) {
            onAdClosed();
            return;
        }
        // Must be set before showInterstitial, since a skipped or disabled turn posts AdCloseEvent
        // during that call.
        BaseAdActivity.pendingAdTarget = getClass().getName();
        AdManager manager = AdManager.getInstance();
        manager.setActivity(activity);
        manager.showInterstitial();
    }

    /** VIP 门控：关闭广告时要求登录且为 VIP，否则弹出 VIP 对话框 */
    protected void showVipGate() {
        // With ads disabled the gate is enforced here rather than in AdManager; only a logged-in
        // VIP continues to onAdClosed.
        if (AdConfig.adsDisabled) {
            // - 未登录：跳转 RegisterActivity
            // - 已登录 VIP：onAdClosed
            // - 已登录非 VIP：跳转 VipActivity
            if (!UserManager.getInstance().isLoggedIn()) {
                RegisterActivity.launch(getActivity(), true);
                return;
            }
            if (UserManager.getInstance().isVip()) {
                onAdClosed();
                return;
            }
            activity.startActivity(new android.content.Intent(activity, VipActivity.class));
            return;
        }
        BaseAdActivity.pendingAdTarget = getClass().getName();
        AdManager manager = AdManager.getInstance();
        manager.setActivity(activity);
        // Both flags true: AdManager posts AdCloseEvent for an existing VIP or after the watched
        // video.
        manager.showVipOrRegister(true, true);
    }

    /**
     * 间隔控制：距上次广告超过间隔时间才展示对话框，否则直接触发 onAdClosed()
     */
    protected void showAdIfIntervalPassed() {
        if (AdConfig.adsDisabled) {
            onAdClosed();
            return;
        }
        long now = System.currentTimeMillis();
        // Example: with lastAdTime at 0 the elapsed time is the full epoch in milliseconds, far
        // above 120000, so the first call passes; a gap under two minutes goes straight to
        // onAdClosed.
        if (now - BaseAdActivity.lastAdTime < BaseAdActivity.adIntervalMillis) {
            // 未到间隔，不展示
            onAdClosed();
            return;
        }
        BaseAdActivity.pendingAdTarget = getClass().getName();
        AdManager manager = AdManager.getInstance();
        manager.setActivity(activity);
        // No forced VIP navigation: if AdManager finds ads off it posts AdCloseEvent, which
        // reaches this fragment through pendingAdTarget.
        manager.showVipOrRegister(false, false);
    }
}
