/*
 * Sets LauncherActivity's mSplashContainer from the given root view, requiring a FrameLayout with
 * id splash_container, and sets the field back to null on unbind.
 */
package com.mellatro.tax.calculation.activity;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mellatro.tax.calculation.R;

public class LauncherActivity_ViewBinding implements Unbinder {
  private LauncherActivity target;

  public LauncherActivity_ViewBinding(LauncherActivity target, View source) {
    this.target = target;
    target.mSplashContainer = Utils.findRequiredViewAsType(source, R.id.splash_container, "field 'mSplashContainer'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    target.mSplashContainer = null;
  }
}
