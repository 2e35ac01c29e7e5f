/*
 * Builds the OkHttpClient that RxHttp sends requests through. The client keeps cookies in a file
 * in the app's external cache folder and uses ten-second connect, read and write timeouts. init
 * then turns on RxHttp debug mode and a disk cache that is read only when a network request fails.
 * Call init before issuing requests so they get this client, its cookies and the cache.
 */
package com.mellatro.tax.calculation.util;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.cahce.CacheMode;
import rxhttp.wrapper.cookie.CookieStore;
import rxhttp.wrapper.param.RxHttp;

import okhttp3.OkHttpClient;

public class HttpConfig {
    static {
        new OkHttpClient.Builder().build();
    }

    public static void init(Application application) {//缓存、 Cookie、 HTTPS 等功能的配置
        File file = new File(application.getExternalCacheDir(), "RxHttpCookie");

        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                // 设置Cookie, 本地持久化
                .cookieJar(new CookieStore(file))
                // 设置超时
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();

        // From here on, RxHttp requests go through this client, so its cookie jar and timeouts
        // apply to them.
        RxHttp.init(okHttpClient);

        RxHttp.setDebug(true, true);

        File cacheFile = new File(application.getExternalCacheDir(), "RxHttpCache");

        RxHttpPlugins.setCache(
                // 设置缓存存储的文件夹
                cacheFile,
                // 设置缓存大小
                100_000,
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE);// 设置缓存策略为"请求网络失败读取缓存"
        // A request parameter named "time" is left out of the cache key, so requests that differ
        // only in it share one cached response.
        RxHttpPlugins.setExcludeCacheKeys("time");
    }
}
