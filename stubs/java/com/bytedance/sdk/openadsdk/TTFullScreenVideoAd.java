// Stand-in for Pangle's TTFullScreenVideoAd (ad SDK not rebuilt): showing it reports onAdShow,
// then onAdClose.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/**
 * No video plays: showing posts onAdShow and then onAdClose at once, and does nothing when no
 * listener was set first.
 */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener l = listener;
        if (l == null) return;
        TTAdNative.main().post(() -> {
            l.onAdShow();
            l.onAdClose();
        });
    }
}
