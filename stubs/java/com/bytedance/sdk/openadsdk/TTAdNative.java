// Stand-in for Pangle's TTAdNative (ad SDK not rebuilt): each load hands back one plain ad on the
// main thread; a full-screen slot without a code id (none in the config) has no ad and reports an error.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class TTAdNative {
    private final Context context;

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    TTAdNative(Context context) {
        this.context = context;
    }

    public void loadSplashAd(AdSlot slot, SplashAdListener listener, int timeout) {
        // Slot and timeout are ignored, so onTimeout never comes; Pangle calls it when no ad loads
        // in time.
        main().post(() -> listener.onSplashAdLoad(new TTSplashAd(label(context))));
    }

    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        if (slot.codeId == null || slot.codeId.isEmpty()) {
            main().post(() -> listener.onError(-1, "no ad for an empty code id"));
            return;
        }
        main().post(() -> listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd()));
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        main().post(() -> listener.onNativeExpressAdLoad(
                Collections.singletonList(new TTNativeExpressAd(label(context), slot))));
    }

    static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    /** The plain view every ad shows. */
    static TextView label(Context context) {
        TextView view = new TextView(context);
        view.setText("广告");
        view.setGravity(Gravity.CENTER);
        return view;
    }
}
