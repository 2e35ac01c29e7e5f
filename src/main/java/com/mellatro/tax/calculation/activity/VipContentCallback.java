/*
 * Drops whatever a WebView script evaluation returns; the static INSTANCE lets callers share one
 * empty callback.
 */
package com.mellatro.tax.calculation.activity;

import android.webkit.ValueCallback;

final class VipContentCallback<T> implements ValueCallback<String> {
    public static final VipContentCallback INSTANCE = new VipContentCallback<>();

    @Override
    public final void onReceiveValue(String value) {
    }
}
