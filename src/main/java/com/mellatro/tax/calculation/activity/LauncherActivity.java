/*
 * Runs the launch screen. It fetches a remote configuration and stores the results in static
 * AdConfig and BaseAdActivity fields that other screens read. After a one-second delay it either
 * opens MainActivity directly or starts the ad SDK and shows a splash ad in mSplashContainer.
 * initViews picks one of two requests, fetchAppConfig or fetchAdConfig, and both end in
 * proceedToNext, which leads to initAdSdk. Disabled ads, an SDK init failure, a load error, a
 * timeout, a skip or the ad running out each lead to startMainActivity.
 */
package com.mellatro.tax.calculation.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ads.AdConfig;
import com.mellatro.tax.calculation.ads.AdSdkHelper;
import com.mellatro.tax.calculation.ads.BaseAdActivity;
import com.mellatro.tax.calculation.ads.SplashSizeHelper;
import com.mellatro.tax.calculation.base.BaseActivity;
import com.mellatro.tax.calculation.user.KefuConfig;
import com.mellatro.tax.calculation.user.UserManager;
import com.mellatro.tax.calculation.loginAndVip.model.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

import io.reactivex.rxjava3.observers.DisposableObserver;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 启动页
 */
public class LauncherActivity extends BaseActivity {
    /**
     * Set by LauncherActivity_ViewBinding and cleared to null on unbind, which is why it is
     * checked for null before use.
     */
    @BindView(R.id.splash_container)
    @SuppressLint("NonConstantResourceId")
    FrameLayout mSplashContainer;
    /**
     * Counts request attempts and is shared by both config requests. It starts at 1, and a failure
     * retries while it is at most 2: attempt one fails and it becomes 2, attempt two fails and it
     * becomes 3, attempt three fails and the launch proceeds without a result.
     */
    private int retryCount = 1;
    // 标记是否使用小尺寸的开屏容器
    private boolean useSmallSplashSize = false;

    /**
     * 启动主页
     */
    private void startMainActivity() {
        // Finishing after starting MainActivity takes the launcher off the back stack, so back
        // does not return to the splash.
        startActivity(new Intent(context, MainActivity.class));
        finish();
    }

    /**
     * 请求广告状态
     */
    private void fetchAdConfig() {
        // Queries the configuration stored under the current app id. The reply is an AdConfigModel
        // whose obj map holds string values.
        RxHttpFormParam params = RxHttp.postForm("api/queryConfigByKey");
        params.add("key", AdConfig.getAppId());
        // RxLife.toMain delivers the result on the main thread and disposes of the request with
        // this activity's lifecycle, so the callbacks can touch the activity.
        params.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel model) {
                        if (model.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> config = model.getObj();
                            if (config != null) {
                                String status = config.get("status");
                                // When status is "0", ads are turned off if the config value
                                // stored under this build's channel name equals "1.2", ignoring
                                // case.
                                if ("0".equals(status) && "1.2".equalsIgnoreCase(config.get(getString(R.string.channel)))) {
                                    AdConfig.adsDisabled = true;
                                } else {
                                    String channelName = getString(R.string.channel);
                                    // The test reads as (closeAd is -1) or (channel is neither
                                    // huawei nor vivo). In that case the channel's config value
                                    // decides, and "1.2" disables ads. Otherwise ads are off only
                                    // when closeAd is 1. Example: channel vivo with closeAd 0
                                    // enables ads, while channel oppo with the value "1.2" under
                                    // key oppo disables them whatever closeAd is.
                                    AdConfig.adsDisabled = model.getCloseAd() == -1 || !"huawei".equals(channelName) && !"vivo".equals(channelName)
                                            ? "1.2".equalsIgnoreCase(config.get(getString(R.string.channel)))
                                            : model.getCloseAd() == 1;

                                }
                                String meizu = config.get("meizu");
                                if (!TextUtils.isEmpty(meizu)) {
                                    try {
                                        // A non-numeric value is logged, and the previous limit
                                        // stays.
                                        AdConfig.MAX_INTERSTITIAL_COUNT = Integer.parseInt(meizu);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                String baidu = config.get("baidu");
                                if (!TextUtils.isEmpty(baidu)) {
                                    try {
                                        AdConfig.MAX_VIDEO_COUNT = Integer.parseInt(baidu);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The vacation field becomes the download type, which also sets
                                // the ad interval. Status "0" forces type 0 and two minutes.
                                // Otherwise type 0 gives two minutes, 1 gives one minute and 2
                                // gives thirty seconds, and any other value leaves the interval as
                                // it was.
                                AdConfig.downloadType = model.getVacation();
                                if ("0".equals(status)) {
                                    BaseAdActivity.adIntervalMillis = 2 * 60 * 1000L;
                                    AdConfig.downloadType = 0;
                                } else if (AdConfig.downloadType == 0) {
                                    BaseAdActivity.adIntervalMillis = 2 * 60 * 1000L;
                                } else if (AdConfig.downloadType == 1) {
                                    BaseAdActivity.adIntervalMillis = 1 * 60 * 1000L;
                                } else if (AdConfig.downloadType == 2) {
                                    BaseAdActivity.adIntervalMillis = 30 * 1000L;
                                }
                            } else {
                                // Without a config map, or with a non-success code, only closeAd
                                // decides: 1 disables ads and any other value enables them.
                                AdConfig.adsDisabled = model.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adsDisabled = model.getCloseAd() == 1;
                        }
                        // Called only after every field is set, because the delayed SDK start
                        // reads them.
                        proceedToNext();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A retry calls this method again and makes a new request; see retryCount
                        // for the limit.
                        if (retryCount > 2) {
                            proceedToNext();
                        } else {
                            retryCount++;
                            fetchAdConfig();
                        }

                    }
                });
    }

    private void initUmeng() {
        // Analytics starts only when ads are enabled and uses the channel string from resources.
        UMConfigure.init(this, "YOUR_UMENG_APP_KEY", getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        //设置AUTO页面收集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    private void initAdSdk() {
        // Disabled ads skip both SDKs and go straight to the main screen.
        if (!AdConfig.adsDisabled) {
            initUmeng();
            Log.i("广告TAG", "开始初始化");
            // 穿山甲SDK初始化
            if (TTAdSdk.isInitSuccess()) {
                Log.i("广告TAG", "初始化成功1");
                loadSplashAd();//直接加载开屏广告
            } else {
                AdSdkHelper.initialize(new TTAdSdk.InitCallback() {
                    @Override
                    public void fail(int code, String message) {
                        Log.i("广告TAG", "初始化失败");
                        AdConfig.adsDisabled = true;
                        startMainActivity();
                    }

                    @Override
                    public void success() {
                        Log.i("广告TAG", "初始化成功");
                        loadSplashAd();
                    }
                });
            }
        } else {
            startMainActivity();
        }
    }

    private void loadSplashAd() {
        // 获取设备物理屏幕独立像素密度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        // Sizes come from SplashSizeHelper. The express height depends on the image height, so it
        // is computed after it.
        float expressWidth = SplashSizeHelper.getExpressWidth(this);
        int imageWidth = SplashSizeHelper.getImageWidth(this);
        int imageHeight = SplashSizeHelper.getImageHeight(this);
        float expressHeight = SplashSizeHelper.getExpressHeight(this, imageHeight);
        // The small size scales both heights to four fifths; for example, an image height of 1000
        // becomes 800.
        if (useSmallSplashSize) {
            expressHeight = expressHeight * 4.0F / 5.0F;
            imageHeight = (int) (imageHeight * 4 / 5.0F);
        }


        TTAdNative adNative = AdSdkHelper.getAdManager().createAdNative(this);

        // The last argument, 3000, is the load timeout in milliseconds; when it runs out,
        // onTimeout opens the main screen.
        adNative.loadSplashAd(
                new AdSlot.Builder()
                        .setCodeId(AdConfig.getInterstitialCodeId())
                        .setExpressViewAcceptedSize(expressWidth, expressHeight)
                        .setImageAcceptedSize(imageWidth, imageHeight)
                        .setDownloadType(AdConfig.downloadType == 2 ? 0 : 1)
                        .build(),

                new TTAdNative.SplashAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        // Any load error is logged and moves straight to the main screen.
                        Log.d("广告TAG", message + "");
                        startMainActivity();
                    }

                    @Override
                    public void onSplashAdLoad(TTSplashAd ad) {
                        Log.d("广告TAG", "开屏广告请求成功");
                        if (ad == null) {
                            return;
                        }
                        //获取SplashView
                        View content = ad.getSplashView();
                        // The ad is attached only when it has a view, the container is bound and
                        // the activity is not finishing. Otherwise the app moves on without
                        // showing it.
                        if (content != null && mSplashContainer != null && !isFinishing()) {

                            mSplashContainer.removeAllViews();
                            //把SplashView 添加到ViewGroup中
                            mSplashContainer.addView(content);

                            mSplashContainer.setVisibility(View.VISIBLE);

                            // When ads are flagged disabled, the ad view still shows, but clicks
                            // on it and on its container are turned off.
                            if (AdConfig.adsDisabled) {
                                mSplashContainer.setClickable(false);
                                mSplashContainer.setEnabled(false);
                                content.setClickable(false);
                                content.setEnabled(false);
                            }
                        } else {
                            startMainActivity();
                        }

                        // Skipping the ad or letting it run out opens the main screen; clicks and
                        // shows are only logged.
                        ad.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
                            @Override
                            public void onAdClicked(View view, int type) {
                                Log.d("广告TAG", "onAdClicked");
                            }

                            @Override
                            public void onAdShow(View view, int type) {
                                Log.d("广告TAG", "onAdShow");
                            }

                            @Override
                            public void onAdSkip() {
                                Log.d("广告TAG", "onAdSkip");
                                startMainActivity();
                            }

                            @Override
                            public void onAdTimeOver() {
                                Log.d("广告TAG", "onAdTimeOver");
                                startMainActivity();
                            }
                        });
                        // For interaction type 4 a download listener is attached. Its callbacks do
                        // nothing beyond setting hasShow on the first progress report.
                        if (ad.getInteractionType() == 4) {
                            ad.setDownloadListener(new TTAppDownloadListener() {
                                boolean hasShow = false;

                                @Override
                                public void onIdle() {
                                }

                                @Override
                                public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                                    if (!hasShow) {
                                        hasShow = true;
                                    }

                                }

                                @Override
                                public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onDownloadFinished(long totalBytes, String fileName, String appName) {

                                }

                                @Override
                                public void onInstalled(String fileName, String appName) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onTimeout() {
                        startMainActivity();
                    }
                }, 3000);
    }

    /**
     * Fetches the base configuration under this package's key and copies ad ids into AdConfig. The
     * app id comes from appName, the interstitial id from huawei, the full-screen id from vivo,
     * the alternate full-screen id from xiaomi and the banner id from oppo. The remaining rules
     * match fetchAdConfig, except that status "0" does not by itself turn ads off.
     */
    private void fetchAppConfig() {
        RxHttpFormParam params = RxHttp.postForm("api/queryConfigByKey");
        params.add("key", "com.mellatro.tax.calculation");
        params.asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new DisposableObserver<AdConfigModel>() {
                    @Override
                    public void onNext(AdConfigModel model) {
                        if (model.getCode() == AdConfigModel.SUCCESSCODE) {
                            Map<String, String> config = model.getObj();
                            if (config != null) {
                                AdConfig.setAppId(config.get("appName"));
                                AdConfig.setInterstitialCodeId(config.get("huawei"));
                                AdConfig.setFullScreenCodeId(config.get("vivo"));
                                AdConfig.setFullScreenAltCodeId(config.get("xiaomi"));
                                AdConfig.setBannerCodeId(config.get("oppo"));
                                String channelName = getString(R.string.channel);
                                // Same channel and closeAd rule as in fetchAdConfig.
                                AdConfig.adsDisabled = model.getCloseAd() == -1 || !"huawei".equals(channelName) && !"vivo".equals(channelName)
                                        ? "1.2".equalsIgnoreCase(config.get(getString(R.string.channel)))
                                        : model.getCloseAd() == 1;
                                AdConfig.downloadType = model.getVacation();
                                if ("0".equals(config.get("status"))) {
                                    BaseAdActivity.adIntervalMillis = 2 * 60 * 1000L;
                                    AdConfig.downloadType = 0;
                                } else if (AdConfig.downloadType == 0) {
                                    BaseAdActivity.adIntervalMillis = 2 * 60 * 1000L;
                                } else if (AdConfig.downloadType == 1) {
                                    BaseAdActivity.adIntervalMillis = 1 * 60 * 1000L;
                                } else if (AdConfig.downloadType == 2) {
                                    BaseAdActivity.adIntervalMillis = 30 * 1000L;
                                }

                                String meizu = config.get("meizu");
                                if (!TextUtils.isEmpty(meizu)) {
                                    try {
                                        AdConfig.MAX_INTERSTITIAL_COUNT = Integer.parseInt(meizu);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                                String baidu = config.get("baidu");
                                if (!TextUtils.isEmpty(baidu)) {
                                    try {
                                        AdConfig.MAX_VIDEO_COUNT = Integer.parseInt(baidu);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                AdConfig.adsDisabled = model.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adsDisabled = model.getCloseAd() == 1;
                        }
                        proceedToNext();
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        if (retryCount > 2) {
                            proceedToNext();
                        } else {
                            retryCount++;
                            fetchAppConfig();
                        }

                    }
                });
    }

    /**
     * Without an interstitial code id, ads are turned off, since the splash is loaded with that
     * id. The one-second delay then hands over to initAdSdk on the main thread.
     */
    private void proceedToNext() {
        if (TextUtils.isEmpty(AdConfig.getInterstitialCodeId())) {
            AdConfig.adsDisabled = true;
        }
        new Handler(getMainLooper()).postDelayed(() -> {
            initAdSdk();
        }, 1000L); // 延迟1秒
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected void initViews() {
        // A launch that only brings an existing task forward closes this screen, so the splash and
        // the config requests do not run again over the running app.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Interstitial and video counters restart at zero on each launch.
        AdConfig.INTERSTITIAL_COUNTER = 0;
        AdConfig.VIDEO_COUNTER = 0;
        KefuConfig.fetchKefuQq();
        UserManager.getInstance().loadUser();
        // An app id of "1" or a missing interstitial id is treated as ad ids not loaded, so the
        // base configuration is fetched. Otherwise only the ad settings are refreshed.
        if ("1".equals(AdConfig.getAppId()) || TextUtils.isEmpty(AdConfig.getInterstitialCodeId())) {
            fetchAppConfig();
        } else {
            fetchAdConfig();
        }

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0); // Disable transition animation
    }

    @Override
    protected void onDestroy() {
        //移除SplashView
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        super.onDestroy();
    }
}
