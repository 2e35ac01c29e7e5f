package com.mellatro.tax.calculation.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.b.a;

import com.mellatro.tax.calculation.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binds the annotated fields of WebActivity to views in the given root.
 */
public class WebActivity_ViewBinding implements Unbinder {
	/**
	 * Each field is matched by view id. The quoted field name is only used to label a lookup that
	 * fails.
	 */
	public WebActivity_ViewBinding(WebActivity target,View source){
		target.webView = a.c(source,R.id.webView,"field 'webView'",WebView.class);
		target.topBar=a.c(source, R.id.topbar,"field 'topBar'",QMUITopBarLayout.class);
		target.bannerView=a.c(source, R.id.bannerView,"field 'bannerView'",FrameLayout.class);
	}
}
