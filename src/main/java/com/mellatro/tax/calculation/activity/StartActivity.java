/*
 * Entry screen that decides between a privacy prompt and going straight on.
 * PrivacyDialog.showPrivacy reports whether it put up its prompt. If it did, accepting opens
 * LauncherActivity and declining only closes this screen. If it did not, LauncherActivity opens at
 * once. Every path ends in finish(), so Back from the launcher never returns here.
 */
package com.mellatro.tax.calculation.activity;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.base.BaseActivity;
import com.mellatro.tax.calculation.view.PrivacyDialog;

import kotlin.Pair;

import org.jetbrains.anko.internals.AnkoInternals;

public final class StartActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    protected void initViews() {
        // When the privacy dialog is not shown, go straight to the launcher screen
        boolean isShowPrivacy = PrivacyDialog.showPrivacy(this, new PrivacyDialog
                .OnClickBottomListener() {
            @Override
            public void onNegtiveClick() {
                // Declining closes this screen without starting LauncherActivity.
                finish();
            }

            @Override
            public void onPositiveClick() {
                // The Anko helper with an empty Pair array starts the activity with no extras.
                AnkoInternals.internalStartActivity(StartActivity.this, LauncherActivity.class, new Pair[0]);
                finish();
            }
        });
        if (!isShowPrivacy) {
            AnkoInternals.internalStartActivity(this, LauncherActivity.class, new Pair[0]);
            finish();
        }

    }

}
