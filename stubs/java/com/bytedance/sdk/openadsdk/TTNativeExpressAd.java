// Stand-in for Pangle's TTNativeExpressAd (ad SDK not rebuilt): a banner whose render() reports
// onRenderSuccess with a plain labelled view; clicking that view opens the dislike dialog.
package com.bytedance.sdk.openadsdk;

import android.view.View;

import java.util.Arrays;

/**
 * render() posts onRenderSuccess at the slot's express size. onAdShow and onAdClicked never fire,
 * and a click on the view only shows the dialog given to setDislikeDialog.
 */
public class TTNativeExpressAd {
    private final View view;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTDislikeDialogAbstract dislikeDialog;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(View view, AdSlot slot) {
        this.view = view;
        this.slot = slot;
        view.setOnClickListener(v -> {
            if (dislikeDialog != null) dislikeDialog.show();
        });
    }

    public void setSlideIntervalTime(int intervalTime) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public DislikeInfo getDislikeInfo() {
        return new DislikeInfo(Arrays.asList(new FilterWord("不感兴趣"), new FilterWord("内容重复")));
    }

    public void setDislikeDialog(TTDislikeDialogAbstract dialog) {
        dislikeDialog = dialog;
    }

    public void render() {
        ExpressAdInteractionListener l = listener;
        if (l != null) TTAdNative.main().post(() -> l.onRenderSuccess(view, slot.expressWidth, slot.expressHeight));
    }
}
