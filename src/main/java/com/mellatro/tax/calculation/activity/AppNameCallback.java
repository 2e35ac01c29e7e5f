/*
 * Discards the value a WebView script returns, so the shared INSTANCE suits calls whose result is
 * unused.
 */
package com.mellatro.tax.calculation.activity;

import android.webkit.ValueCallback;

final class AppNameCallback<T> implements ValueCallback<String> {
    public static final AppNameCallback INSTANCE = new AppNameCallback<>();

    @Override
    public final void onReceiveValue(String value) {
    }
}
