/*
 * Shows one of three bundled HTML pages in a WebView, chosen by the int extra "type": 0 or absent
 * loads privacy_policy.html, 2 loads vip.html, any other value loads user_agreement.html. When a
 * page finishes loading, the WebViewClient calls functions in the page to insert the company name,
 * the app name and KefuConfig.kefuQq, plus VIP text for type 2. Launcher.start and the static
 * start put type into the intent that opens this screen.
 */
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

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import org.jetbrains.anko.internals.AnkoInternals;

public final class PrivacyActivity extends BaseActivity {
    /**
     * Shared launcher object that Java callers reach through the static start.
     */
    public static final Launcher LAUNCHER = new Launcher((DefaultConstructorMarker) null);
    private HashMap viewCache;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    @SuppressLint({"SetJavaScriptEnabled"})
    @Override
    protected void initViews() {

        ((QMUITopBarLayout) findCachedView(ViewIds.topBar))
                .addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                finish();
            }
        });

        // A missing extra defaults to 0, which selects the privacy policy.
        int type = getIntent().getIntExtra("type", 0);
        WebView webView = (WebView) findCachedView(ViewIds.webView);
        Intrinsics.checkNotNullExpressionValue(webView, "webView");
        WebSettings settings = webView.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "webView.settings");
        // Needed so evaluateJavascript can run the page's functions.
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Intrinsics.checkNotNullParameter(view, "view");
                Intrinsics.checkNotNullParameter(url, "url");
                // After the base call, each script passes a string resource or KefuConfig.kefuQq
                // to a function defined by the loaded page; the callbacks discard the results.
                super.onPageFinished(view, url);
                ((WebView) findCachedView(ViewIds.webView)).evaluateJavascript("setCompany('" + getString(R.string.companyname) + "')", CompanyCallback.INSTANCE);
                ((WebView) findCachedView(ViewIds.webView)).evaluateJavascript("textModify('" + getString(R.string.app_name) + "')", AppNameCallback.INSTANCE);
                ((WebView) findCachedView(ViewIds.webView)).evaluateJavascript("setQQ('" + KefuConfig.kefuQq + "')", QqCallback.INSTANCE);
                // Only vip.html, type 2, gets the VIP text and the lowercase setqq call.
                if (type == 2) {
                    ((WebView) findCachedView(ViewIds.webView)).evaluateJavascript("setVipContent('个税统计，精确计算，缴纳明细，无广告打扰')", VipContentCallback.INSTANCE);
                    ((WebView) findCachedView(ViewIds.webView)).evaluateJavascript("setqq('" + KefuConfig.kefuQq + "')", QqSettingCallback.INSTANCE);
                }
            }
        });
        // Example: type 1 takes the inner non-2 branch and loads user_agreement.html; type 2 loads
        // vip.html.
        if (type != 0) {
            String url;

            if (type != 2) {
                ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("用户协议");
                url = "file:///android_asset/user_agreement.html";
            } else {
                ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("购买须知");
                url = "file:///android_asset/vip.html";
            }
            webView.loadUrl(url);
        } else {
            ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("隐私政策");
            ((WebView) findCachedView(ViewIds.webView)).loadUrl("file:///android_asset/privacy_policy.html");
        }
    }

    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    public static final class Launcher {
        private Launcher() {
        }

        /**
         * A null context is ignored instead of starting the activity; otherwise type goes into the
         * intent as an int extra.
         */
        public final void start(Context context, int type) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, PrivacyActivity.class, new Pair[]{TuplesKt.to("type", type)});
            }
        }

        /**
         * Takes a marker that is never read and only delegates to the private constructor.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static entry point that forwards to LAUNCHER.
     */
    public static final void start(Context context, int type) {
        LAUNCHER.start(context, type);
    }
}
