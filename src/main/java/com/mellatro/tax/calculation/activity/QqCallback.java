/*
 * A no-op receiver for a WebView script's return value, kept as one reusable INSTANCE.
 */
package com.mellatro.tax.calculation.activity;

import android.webkit.ValueCallback;

final class QqCallback<T> implements ValueCallback<String> {
    public static final QqCallback INSTANCE = new QqCallback<>();

    @Override
    public final void onReceiveValue(String value) {
    }
}
