/*
 * Screen that shows a local HTML page in a WebView under a top bar, with a banner ad below. The
 * three views are @BindView fields that WebActivity_ViewBinding fills in. initViews relies on them
 * already being bound. The back button on the top bar simply finishes the activity, and start() is
 * the entry point other screens call to open it.
 */
package com.mellatro.tax.calculation.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ads.BaseAdActivity;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class WebActivity extends BaseAdActivity {

    @BindView(R.id.webView)
    WebView webView;

    @BindView(R.id.topbar)
    QMUITopBarLayout topBar;

    @BindView(R.id.bannerView)
    FrameLayout bannerView;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews() {
        topBar.setTitle("快报");
        topBar.addLeftBackImageButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();

            }
        });
        webView.loadUrl("file:///android_asset/gs.html");
        // The banner container comes from the bound FrameLayout, so this needs the binding to have
        // run first.
        showBanner(bannerView);
    }

    /**
     * The intent carries no extras because the page to load is fixed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WebActivity.class);
        context.startActivity(intent);
    }
}
