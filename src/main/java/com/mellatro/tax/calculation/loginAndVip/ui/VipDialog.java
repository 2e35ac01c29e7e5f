/*
 * Dialog that offers a non-member three choices: watch an ad, buy membership or close.
 * showVipDialog is the entry point; when UserManager reports a member it skips the dialog and
 * calls onAlreadyVip instead. onCreate sets the layout and wires the buttons, and show binds the
 * views again and makes the dialog non-cancelable. Every button dismisses the dialog after its
 * action.
 */
package com.mellatro.tax.calculation.loginAndVip.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ads.BaseAdActivity;
import com.mellatro.tax.calculation.user.UserManager;

/**
 * 开通会员的dialog
 */

public class VipDialog extends Dialog {


    /**
     * When true the ad button is hidden; bindViews applies it.
     */
    private final boolean hideAd;

    /**
     * May be null; onShowAdClick checks it before calling onAdShown.
     */
    public VipDialogListener listener;
    private ImageView showAdButton;
    private ImageView buyButton;
    private ImageView closeButton;

    public VipDialog(Context context, VipDialogListener listener, boolean hideAd) {
        super(context, R.style.CustomDialog);
        this.listener = listener;
        this.hideAd = hideAd;
    }

    private void setClickListeners() {
        // 展示广告按钮
        showAdButton.setOnClickListener(v -> onShowAdClick(v));
        // 购买会员按钮
        buyButton.setOnClickListener(v -> onBuyClick(v));
        // 关闭按钮
        closeButton.setOnClickListener(v -> onCloseClick(v));
    }

    private void bindViews() {
        buyButton = findViewById(R.id.buy);
        showAdButton = findViewById(R.id.showAd);
        closeButton = findViewById(R.id.close);
        // Applied every time bindViews runs, so the ad button follows hideAd after each show.
        int showAdVisible = hideAd ? View.GONE : View.VISIBLE;
        showAdButton.setVisibility(showAdVisible);
    }

    private void onShowAdClick(View view) {
        if (listener != null) {
            listener.onAdShown();
        }
        // Stores when the ad option was chosen in BaseAdActivity's shared static field, as epoch
        // milliseconds.
        BaseAdActivity.lastAdTime = System.currentTimeMillis();

        dismiss();
    }

    private void onBuyClick(View view) {
        // Logged-in users go straight to the membership screen; others go to registration with the
        // flag set to true.
        if (UserManager.getInstance().isLoggedIn()) {
            getContext().startActivity(new Intent(getContext(), VipActivity.class));
        } else {
            RegisterActivity.launch(getContext(), true);
        }
        dismiss();
    }

    private void onCloseClick(View view) {
        dismiss();
    }


    /**
     * 非会员时展示开通会员弹窗
     * 已经是会员则不展示且直接触发listener的onAlreadyVip
     *
     * @param context  上下文
     * @param listener 弹窗监听
     * @param hideAd   是否隐藏广告展示按钮
     */
    public static void showVipDialog(Context context, VipDialogListener listener, boolean hideAd) {
//        已经是会员则直接调用listener的接口
        if (UserManager.getInstance().isVip()) {
            // listener must be non-null here, since it is called without a check.
            listener.onAlreadyVip();
        } else {
            VipDialog dialog = new VipDialog(context, listener, hideAd);
            dialog.show();
        }
    }

    /**
     * 设置布局并绑定控件
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_dialog_vip);
        //点击空白处不消失
        setCanceledOnTouchOutside(false);
        bindViews();
        setClickListeners();
    }

    @Override
    public void show() {
        // super.show runs onCreate on the first show, so the views already exist when bindViews
        // runs again below.
        super.show();
        //点击空白处不消失
        setCanceledOnTouchOutside(false);
        // Back presses no longer close the dialog, so only its buttons dismiss it.
        setCancelable(false);
        bindViews();
    }


}
