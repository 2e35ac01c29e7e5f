/*
 * Drives ad display for screens and reports the outcome only as EventBus events: AdCloseEvent for
 * the interstitial and VIP-dialog paths, and AdDialogCloseEvent for the frequency-gated alternate
 * video. A lazily created singleton holds one TTAdNative, the Activity last passed to setActivity,
 * and at most one preloaded full-screen video. Callers chain getInstance().setActivity(a) before a
 * show call, because showing uses that Activity. Frequency checks read and advance the static
 * counters in AdConfig, and after a shown full-screen video closes another is preloaded for the
 * next request.
 */
package com.mellatro.tax.calculation.ads;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.mellatro.tax.calculation.App;
import com.mellatro.tax.calculation.loginAndVip.ui.RegisterActivity;
import com.mellatro.tax.calculation.loginAndVip.ui.VipActivity;
import com.mellatro.tax.calculation.loginAndVip.ui.VipDialog;
import com.mellatro.tax.calculation.loginAndVip.ui.VipDialogListener;
import com.mellatro.tax.calculation.user.UserManager;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 全屏视频 / 横幅广告管理器
 * <p>单例 + setActivity 链式调用（setActivity 返回 this）</p>
 *
 * <b>广告结束后不直接调用业务回调，而是通过 EventBus 投递事件。</b><br>
 * 事件由 {@link BaseAdActivity} / {@link BaseAdFragment} 订阅处理。
 */
public class AdManager {

    private Activity activity;
    /**
     * The singleton keeps a reference to an Activity, which lint flags as a static leak;
     * setActivity overwrites that reference on each use.
     */
    @SuppressLint("StaticFieldLeak")
    private static AdManager instance;
    private TTAdNative adNative;
    /**
     * Filled only by loadFullScreenVideo(false) and cleared when the ad closes; null means the
     * next showFullScreenVideo has to load first.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;

    private AdManager() {
        // AdSdkHelper.getAdManager throws if the SDK was never initialized, so the first
        // getInstance must come after AdSdkHelper.initialize.
        adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
    }

    // ==================== 事件通知 ====================

    /** 广告关闭 → 通过 EventBus 通知订阅者 */
    private void notifyAdClosed() {
        // Posted to every registered subscriber; BaseAdActivity and BaseAdFragment act on it only
        // when their class name equals pendingAdTarget.
        EventBus.getDefault().post(new AdCloseEvent());
    }

    /** 广告对话框关闭 → 通过 EventBus 通知订阅者 */
    private void notifyDialogClosed() {
        // Not routed by class name: a subscriber acts on it only if its own adShowPending flag is
        // set.
        EventBus.getDefault().post(new AdDialogCloseEvent());
    }

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        // adNative 为空时重新创建
        if (instance.adNative == null) {
            // Covers a singleton whose adNative is null by retrying creation on each call until
            // one is obtained.
            instance.adNative = AdSdkHelper.getAdManager().createAdNative(App.getContext());
        }
        return instance;
    }

    // ==================== 全屏视频 ====================

    /** 有预加载的广告则直接展示，否则加载后展示 */
    private void showFullScreenVideo() {
        // No cached ad, so load with isShowAd true, which shows on load and posts AdCloseEvent on
        // close or on a load error.
        if (fullScreenVideoAd == null) {
            loadFullScreenVideo(true);
        } else {
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    Log.d("广告TAG", "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d("广告TAG", "Callback --> FullVideoAd close");
                    // Cleared first so a later request cannot reshow this spent ad; the
                    // loadFullScreenVideo(false) call below refills the cache.
                    fullScreenVideoAd = null;
                    notifyAdClosed();
                    loadFullScreenVideo(false);
                }

                @Override
                public void onVideoComplete() {
                    Log.d("广告TAG", "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                }
            });
            // Shown in the Activity from the last setActivity call.
            fullScreenVideoAd.showFullScreenVideoAd(activity);
        }
    }

    public void showVideoWithFrequency() {
        // Without a native loader, or with ads switched off, the caller is released at once with
        // AdDialogCloseEvent.
        if (adNative == null || !AdConfig.AdsEnabled || AdConfig.adsDisabled) {
            notifyDialogClosed();
            return;
        }
        // Counter at 0 means this call shows an ad; every other call only advances the cycle.
        if (AdConfig.VIDEO_COUNTER == 0) {
            AdConfig.VIDEO_COUNTER++;
            // Uses the alternate code id; downloadType 2 maps to slot download type 0 and any
            // other value maps to 1.
            AdSlot adSlot = new AdSlot.Builder()
                    .setCodeId(AdConfig.getFullScreenAltCodeId())
                    .setDownloadType(AdConfig.downloadType == 2 ? 0 : 1)
                    .setExpressViewAcceptedSize(500, 500)
                    .setSupportDeepLink(true)
                    .setOrientation(1)
                    .build();

            adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    Log.i("广告TAG", "插屏广告，" + code + " : " + message);
                    // A failed load releases the caller the same way as a skipped turn.
                    notifyDialogClosed();
                }

                @Override
                public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                    // Shown as soon as it loads; this success path posts no event itself.
                    ad.showFullScreenVideoAd(activity);
                }

                @Override
                public void onFullScreenVideoCached() {

                }

                @Override
                public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {

                }
            });
        } else {
            AdConfig.VIDEO_COUNTER++;
            // Example with MAX_VIDEO_COUNT 8: after the showing call sets 1, later calls raise it
            // to 2 through 8, the ninth reaches 9 and resets to 0, and the tenth shows again.
            if (AdConfig.VIDEO_COUNTER == AdConfig.MAX_VIDEO_COUNT + 1) {
                AdConfig.VIDEO_COUNTER = 0;
            }
            notifyDialogClosed();
        }
    }

    /** 加载全屏视频：isShowAd 为 true 时加载后立即展示，否则只缓存 */
    public void loadFullScreenVideo(boolean isShowAd) {
        // Slot with the main full-screen code id; unlike the frequency-gated slot, it sets no size
        // or orientation.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFullScreenCodeId())
                .setDownloadType(AdConfig.downloadType == 2 ? 0 : 1)
                .build();

        adNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i("广告TAG", "全屏视频广告，" + code + " : " + message);
                // Only a load meant to show must release the waiting screen; a failed background
                // preload stays silent.
                if (isShowAd) {
                    notifyAdClosed();
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                if (!isShowAd) {
                    // Background preload: the ad is kept for the next showFullScreenVideo and
                    // replaces any ad already cached.
                    fullScreenVideoAd = ad;
                } else {
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                        @Override
                        public void onAdShow() {
                            Log.d("广告TAG", "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d("广告TAG", "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d("广告TAG", "Callback --> FullVideoAd close");
                            notifyAdClosed();
                            // Preloads the next video so the following request can show without
                            // waiting.
                            loadFullScreenVideo(false);
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d("广告TAG", "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d("广告TAG", "Callback --> FullVideoAd skipped");
                        }
                    });
                    ad.showFullScreenVideoAd(activity);
                }
            }

            @Override
            public void onFullScreenVideoCached() {

            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd fullScreenVideoAd) {

            }
        });
    }

    // ==================== 通用构建器 ====================

    public AdManager setActivity(Activity context) {
        this.activity = context;
        // Returns this so a show call can be chained on getInstance().
        return this;
    }

    // ==================== 横幅广告 ====================

    public void showBannerBottom(ViewGroup container) {
        // Banners are skipped silently; no event is posted because no screen waits on a banner.
        if (!AdConfig.AdsEnabled || AdConfig.adsDisabled) return;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setDownloadType(AdConfig.downloadType == 2 ? 0 : 1)
                .setAdCount(3)
                .setExpressViewAcceptedSize(600, 90)
                .build();

        // Requests up to three express banners at 600x90 and uses only the first.
        adNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d("广告TAG", "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads.get(0) == null) return;

                TTNativeExpressAd ad = ads.get(0);
                // Sets the ad's slide interval to 15000 ms.
                ad.setSlideIntervalTime(15000);

                ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int i) {

                    }

                    @Override
                    public void onAdShow(View view, int i) {

                    }

                    @Override
                    public void onRenderFail(View view, String s, int i) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // With a null container the rendered view is dropped; otherwise it
                        // replaces whatever the container held.
                        if (container == null) return;
                        container.removeAllViews();
                        container.addView(view);
                    }
                });

                DislikeInfo dislikeInfo = ad.getDislikeInfo();
                // The custom dislike dialog is attached only when the ad offers filter words;
                // picking one clears the banner container.
                if (dislikeInfo != null) {
                    List<FilterWord> filterWords = dislikeInfo.getFilterWords();
                    if (filterWords != null && !filterWords.isEmpty()) {
                        DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                        dislikeDialog.setFilterWordListener(word -> container.removeAllViews());
                        ad.setDislikeDialog(dislikeDialog);
                    }
                }
                // Render is called last, so the interaction listener and dislike dialog are
                // already set when render results come back.
                ad.render();
            }
        });
    }

    // ==================== VIP对话框 ====================

    /**
     * 广告开启时展示 VIP 对话框；否则按参数跳转登录 / VIP 页，或直接投递关闭事件。
     *
     * @param forceVip 广告关闭时是否要求登录并跳转 VIP 页
     * @param showVideoWatchBtn 传给 VIP 对话框的参数
     */
    public void showVipOrRegister(boolean forceVip, boolean showVideoWatchBtn) {
        // Ads off: if AdsEnabled is true, adsDisabled is set and forceVip is requested, the user
        // is sent to register or to the VIP page and no event is posted. Every other off case
        // posts AdCloseEvent so the caller proceeds.
        if (!AdConfig.AdsEnabled || AdConfig.adsDisabled) {
            if (forceVip && AdConfig.AdsEnabled) {
                // 未登录跳转注册页，已登录跳转 VIP 页
                if (!UserManager.getInstance().isLoggedIn()) {
                    RegisterActivity.launch(activity, true);
                } else {
                    activity.startActivity(new Intent(activity, VipActivity.class));
                }
            } else {
                // 直接进行后续流程
                notifyAdClosed();
            }
            return;
        }

        // Ads on: an existing VIP continues at once, while choosing to watch plays a full-screen
        // video whose close posts AdCloseEvent.
        VipDialog.showVipDialog(activity, new VipDialogListener() {
            @Override
            public void onAlreadyVip() {
                notifyAdClosed();
            }

            @Override
            public void onAdShown() {
                showFullScreenVideo();
            }
        }, showVideoWatchBtn);
    }

    public void showInterstitial() {
        if (adNative == null || !AdConfig.AdsEnabled || AdConfig.adsDisabled) {
            notifyAdClosed();
            return;
        }
        // Same one-in-(MAX + 1) cycle as showVideoWithFrequency, but it shows the cached or
        // freshly loaded full-screen video and releases skipped turns with AdCloseEvent.
        if (AdConfig.INTERSTITIAL_COUNTER == 0) {
            AdConfig.INTERSTITIAL_COUNTER++;
            showFullScreenVideo();
        } else {
            AdConfig.INTERSTITIAL_COUNTER++;
            if (AdConfig.INTERSTITIAL_COUNTER == AdConfig.MAX_INTERSTITIAL_COUNT + 1) {
                AdConfig.INTERSTITIAL_COUNTER = 0;
            }
            notifyAdClosed();
        }
    }
}
