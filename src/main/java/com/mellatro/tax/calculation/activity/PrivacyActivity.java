package com.mellatro.tax.calculation.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.base.BaseActivity;
import com.mellatro.tax.calculation.user.KefuConfig;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import h.i_2;
import h.m;
import h.x.d.g_2;
import h.x.d.j_2;

import java.util.HashMap;

public final class PrivacyActivity extends BaseActivity {
    public static final Launcher LAUNCHER = new Launcher((g_2) null);
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    protected void initViews() {

        ((QMUITopBarLayout) findCachedView(ViewIds.topBar))
                .p().setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public final void onClick(android.view.View it) {
                finish();
            }
        });

        // type 0 (also the default) shows the privacy policy, 2 shows the purchase notes, and any
        // other value shows the user agreement.
        int intExtra = getIntent().getIntExtra("type", 0);
        WebView webView = (WebView) findCachedView(ViewIds.webView);
        j_2.d(webView, "webView");
        WebSettings settings = webView.getSettings();
        j_2.d(settings, "webView.settings");
        settings.setJavaScriptEnabled(true);
        WebView webView2 = (WebView) findCachedView(ViewIds.webView);
        j_2.d(webView2, "webView");
        webView2.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView webView, String str) {
                j_2.e(webView, "view");
                j_2.e(str, "url");
                super.onPageFinished(webView, str);
                ((WebView) findCachedView(ViewIds.webView)).evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", CompanyCallback.INSTANCE);
                ((WebView) findCachedView(ViewIds.webView)).evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", AppNameCallback.INSTANCE);
                ((WebView) findCachedView(ViewIds.webView)).evaluateJavascript("setQQ('" + KefuConfig.kefuQq + "')", QqCallback.INSTANCE);
                // These two extra scripts run only for type 2, since only vip.html is loaded with
                // that value.
                if (intExtra == 2) {
                    ((WebView) findCachedView(ViewIds.webView)).evaluateJavascript("setVipContent('个税统计，精确计算，缴纳明细，无广告打扰')", VipContentCallback.INSTANCE);
                    ((WebView) findCachedView(ViewIds.webView)).evaluateJavascript("setqq('" + KefuConfig.kefuQq + "')", QqSettingCallback.INSTANCE);
                }
            }
        });
        // A nonzero value other than 2 falls through to the user agreement.
        if (intExtra != 0) {
            WebView webView3;
            String url;

            if (intExtra != 2) {
                ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).u("用户协议");
                webView3 = (WebView) findCachedView(ViewIds.webView);
                url = "file:///android_asset/user_agreement.html";
            } else {
                ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).u("购买须知");
                webView3 = (WebView) findCachedView(ViewIds.webView);
                url = "file:///android_asset/vip.html";
            }
            webView3.loadUrl(url);
        } else {
            ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).u("隐私政策");
            ((WebView) findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
        }
    }

    /**
     * Caches views by id; null lookups are retried on every call.
     */
    public View findCachedView(int i) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            viewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * A null context is silently ignored and nothing is launched.
         */
        public final void start(Context context, int i) {
            if (context != null) {
                org.jetbrains.anko.c.a.c(context, PrivacyActivity.class, new i_2[]{m.a("type", Integer.valueOf(i))});
            }
        }

        public Launcher(g_2 marker) {
            this();
        }
    }

    /**
     * Static shortcut for LAUNCHER.start with the same null-context behaviour.
     */
    public static final void start(Context context, int i) {
        LAUNCHER.start(context, i);
    }
}
