/*
 * Callbacks for the membership dialog's already-member and ad choices.
 */
package com.mellatro.tax.calculation.loginAndVip.ui;

/**
 * 开通会员dialog的监听
 */
public interface VipDialogListener {
    void onAlreadyVip();

    void onAdShown();
}
