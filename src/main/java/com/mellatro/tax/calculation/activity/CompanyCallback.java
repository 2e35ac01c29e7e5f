/*
 * Ignores the string a WebView script returns; its single shared INSTANCE is handed to
 * evaluateJavascript as a no-op.
 */
package com.mellatro.tax.calculation.activity;

import android.webkit.ValueCallback;

final class CompanyCallback<T> implements ValueCallback<String> {
    public static final CompanyCallback INSTANCE = new CompanyCallback<>();

    @Override
    public final void onReceiveValue(String value) {
    }
}
