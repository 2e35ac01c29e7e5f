/*
 * Binder that finds the WebView, top bar and banner frame inside source by id, checks each view's
 * type and assigns it to the matching WebActivity field. unbind() sets those fields back to null
 * so the activity stops referencing its views.
 */
package com.mellatro.tax.calculation.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellatro.tax.calculation.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class WebActivity_ViewBinding implements Unbinder {
	private WebActivity target;

	public WebActivity_ViewBinding(WebActivity target,View source){
		this.target = target;
		// findRequiredViewAsType throws, naming the field in its message, if the id is absent or
		// the view has a different type.
		target.webView = Utils.findRequiredViewAsType(source,R.id.webView,"field 'webView'",WebView.class);
		target.topBar=Utils.findRequiredViewAsType(source, R.id.topbar,"field 'topBar'",QMUITopBarLayout.class);
		target.bannerView=Utils.findRequiredViewAsType(source, R.id.bannerView,"field 'bannerView'",FrameLayout.class);
	}

	@Override
	public void unbind() {
		// Only the fields are cleared; target itself is kept.
		target.webView = null;
		target.topBar = null;
		target.bannerView = null;
	}
}
