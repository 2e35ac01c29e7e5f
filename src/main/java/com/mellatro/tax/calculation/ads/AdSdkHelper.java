/*
 * Initializes the ad SDK once per process with the app id from AdConfig and hands out its
 * TTAdManager. getAdManager throws until initialize has run, so AdManager must be created
 * afterwards.
 */
package com.mellatro.tax.calculation.ads;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.mellatro.tax.calculation.App;

/**
 * 穿山甲 SDK 初始化与 TTAdManager 获取。
 */
public class AdSdkHelper {

    private static boolean sInited = false;

    private static TTAdConfig buildAdConfig() {
        return new TTAdConfig.Builder()
                .appId(AdConfig.getAppId())
                .directDownloadNetworkType(4, 1)
                .useTextureView(true)
                .allowShowNotify(true)
                .debug(false)
                .supportMultiProcess(false)
                .needClearTaskReset()
                .build();
    }

    private static void initAdSdk(TTAdSdk.InitCallback callback) {
        if (!sInited) {
            TTAdSdk.init(App.getContext(), buildAdConfig(), callback);
            // The flag is set as soon as init is called, before the callback reports success or
            // failure, so a repeated initialize never calls init again.
            sInited = true;
        }
    }

    public static TTAdManager getAdManager() {
        if (!sInited) {
            throw new RuntimeException("TTAdSdk is not init, please check.");
        }
        return TTAdSdk.getAdManager();
    }

    public static void initialize(TTAdSdk.InitCallback callback) {
        initAdSdk(callback);
    }
}
