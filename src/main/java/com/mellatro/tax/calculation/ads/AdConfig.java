/*
 * Holds process-wide mutable ad settings as static fields. These are the app id and slot code ids
 * read by AdSdkHelper and AdManager, the two switches checked before every show, and the counters
 * AdManager uses to throttle ads. Setters affect the next slot that is built, and the app id
 * matters only before the SDK is initialized. Example with MAX_INTERSTITIAL_COUNT at 8: a shown ad
 * moves the counter from 0 to 1, skipped calls raise it from 2 to 9, and at 9 it resets to 0, so
 * one call in nine shows an ad.
 */
package com.mellatro.tax.calculation.ads;

/**
 * 穿山甲广告配置（集中在此处，方便调整）
 */
public class AdConfig {

    // ==================== 穿山甲（TT） ====================
    /** AppId */
    private static String appId = "YOUR_APP_ID";

    /** 插屏广告 CodeId */
    private static String InterstitialcodeId = "YOUR_INTERSTITIAL_CODE_ID";

    /** 全屏广告 CodeId */
    private static String FullScreenCodeId = "YOUR_FULL_SCREEN_CODE_ID";

    /** 按频次展示的全屏广告 CodeId */
    private static String FullScreenAltCodeId = "YOUR_FULL_SCREEN_ALT_CODE_ID";

    /** 横幅广告 CodeId */
    private static String BannerCodeId = "YOUR_BANNER_CODE_ID";

    // ==================== SDK 开关 ====================
    /** 总开关：true 开启广告，false 关闭广告展示 */
    public static boolean AdsEnabled = true;

    /** 为 true 时跳过所有广告 */
    public static boolean adsDisabled = false;

    /** 广告模式：为 0 时不自动展示插屏视频，为 2 时 AdSlot 下载类型取 0，否则取 1 */
    public static int downloadType;

    // ==================== 循环次数 ====================
    /** 插屏广告循环次数上限 */
    public static int MAX_INTERSTITIAL_COUNT = 8;

    /** 插屏广告计数器 */
    public static int INTERSTITIAL_COUNTER = 0;

    /** 视频广告循环次数上限 */
    public static int MAX_VIDEO_COUNT = 8;

    /** 视频广告计数器 */
    public static int VIDEO_COUNTER = 0;

    // ==================== Getter ====================

    public static String getAppId() { return appId; }
    public static String getInterstitialCodeId() { return InterstitialcodeId; }
    public static String getFullScreenCodeId() { return FullScreenCodeId; }
    public static String getFullScreenAltCodeId() { return FullScreenAltCodeId; }
    public static String getBannerCodeId() { return BannerCodeId; }

    // ==================== Setter ====================

    public static void setAppId(String id) { AdConfig.appId = id; }
    public static void setInterstitialCodeId(String id) { AdConfig.InterstitialcodeId = id; }
    public static void setFullScreenCodeId(String id) { AdConfig.FullScreenCodeId = id; }
    public static void setFullScreenAltCodeId(String id) { AdConfig.FullScreenAltCodeId = id; }
    public static void setBannerCodeId(String id) { AdConfig.BannerCodeId = id; }
}
