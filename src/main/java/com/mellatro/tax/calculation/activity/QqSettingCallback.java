/*
 * Accepts the result string of an evaluated WebView script and does nothing with it; INSTANCE is
 * reused.
 */
package com.mellatro.tax.calculation.activity;

import android.webkit.ValueCallback;

final class QqSettingCallback<T> implements ValueCallback<String> {
    public static final QqSettingCallback INSTANCE = new QqSettingCallback<>();

    @Override
    public final void onReceiveValue(String value) {
    }
}
