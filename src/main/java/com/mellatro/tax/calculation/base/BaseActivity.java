/*
 * Base for activities. onCreate runs, in this order: status bar setup, the entry animation, the
 * subclass's preInit hook, the layout from getLayoutId, ButterKnife binding and finally initViews.
 * It keeps two QMUI tip dialogs: a loading dialog that stays until dismissDialog, and a short tip
 * that closes itself after a second. onDestroy tears both down along with any EventBus
 * registration. finish plays a matching exit animation.
 */
package com.mellatro.tax.calculation.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.common.ui.util.StatusBarUtils;

import butterknife.ButterKnife;

import com.mellatro.tax.calculation.R;
import com.qmuiteam.qmui.arch.QMUIActivity;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends QMUIActivity {

    protected BaseActivity activity;
    protected Context context;
    private QMUITipDialog delayDialog;
    private QMUITipDialog dialog;

    private void dismissDelayDialog() {
        if (delayDialog != null && delayDialog.isShowing()) {
            delayDialog.dismiss();
        }
    }

    /**
     * Layout resource set as the content view in onCreate, before ButterKnife binds fields to it.
     */
    protected abstract int getLayoutId();

    protected void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    protected abstract void initViews();

    protected boolean useImmersiveStatusBar() {
        return true;
    }

    /**
     * Subclasses call this to receive EventBus events. The check prevents registering twice, and
     * onDestroy unregisters.
     */
    protected void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Runs after the status bar and animation setup but before setContentView, so no views exist
     * yet here.
     */
    protected void preInit() {

    }

    protected void showSuccessTip(View view, String tip) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_FAIL);
        builder.setTipWord(tip);
        // Only the newest delayDialog is kept, so a tip still showing is dismissed first.
        dismissDelayDialog();
        delayDialog = builder.create();
        delayDialog.show();
        // dismissDelayDialog reads the field when it runs one second later, so it closes whichever
        // tip is current at that moment.
        view.postDelayed(this::dismissDelayDialog, 1000);
    }

    protected void showLoading(String tip) {
        // Only the latest loading dialog is tracked, so an earlier one still showing is dismissed
        // first.
        dismissDialog();
        dialog = null;
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING);
        builder.setTipWord(tip);
        dialog = builder.create();
        dialog.show();
    }

    /**
     * Same flow as showSuccessTip but with an info icon: it replaces any tip still showing and
     * closes it after one second through the given view's handler.
     */
    protected void showErrorTip(View view, String tip) {
        QMUITipDialog.Builder builder = new QMUITipDialog.Builder(this);
        builder.setIconType(QMUITipDialog.Builder.ICON_TYPE_INFO);
        builder.setTipWord(tip);
        dismissDelayDialog();
        delayDialog = builder.create();
        delayDialog.show();
        view.postDelayed(this::dismissDelayDialog, 1000);
    }

    // 系统权限回调
    protected void onSystemPermissionBack() {
        System.out.println("BaseActivity-turnSystemPermissionBack");
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the back animation replaces the default exit transition.
        overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1025 is passed on to onSystemPermissionBack. Other results go no
        // further than super.
        if (requestCode == 1025) {
            onSystemPermissionBack();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useImmersiveStatusBar()) {
            StatusBarUtils.setImmersive(this);
        } else {
            StatusBarUtils.setDefault(this);
        }
        context = this;
        activity = this;
        // 设置activity进入的动画
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
        // 相关初始化操作
        preInit();

        setContentView(getLayoutId());
        // Binding must follow setContentView, because ButterKnife finds the annotated views in the
        // layout just set. initViews then runs with those fields filled.
        ButterKnife.bind(this);
        initViews();
    }

    @Override
    protected void onDestroy() {

        // Unregistered before super.onDestroy, so no more events are delivered to this activity
        // once teardown begins.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        super.onDestroy();
        // Cancelling and clearing both dialogs means the destroyed activity no longer holds them.
        if (delayDialog != null) {
            delayDialog.cancel();
            delayDialog = null;
        }
        if (dialog != null) {
            dialog.cancel();
            dialog = null;
        }
    }

}
