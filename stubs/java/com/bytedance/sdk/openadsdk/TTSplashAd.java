// Stand-in for Pangle's TTSplashAd (ad SDK not rebuilt): a plain labelled view that reports
// onAdShow and, 3 s later, onAdTimeOver.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTSplashAd {
    private final View view;

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    TTSplashAd(View view) {
        this.view = view;
    }

    public View getSplashView() {
        return view;
    }

    /** 4: a download ad. */
    public int getInteractionType() {
        // Fixed here; Pangle gives each ad's own type.
        return 4;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        TTAdNative.main().post(() -> listener.onAdShow(view, getInteractionType()));
        TTAdNative.main().postDelayed(listener::onAdTimeOver, 3000);
    }
}
