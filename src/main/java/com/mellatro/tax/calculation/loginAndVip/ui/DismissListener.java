/*
 * Shared stateless dialog action that only closes the dialog it belongs to; UserActivity's
 * deletion prompt uses the single INSTANCE for its cancel button.
 */
package com.mellatro.tax.calculation.loginAndVip.ui;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

/**
 * 取消按钮的监听，只关闭弹窗
 */
final class DismissListener implements QMUIDialogAction.ActionListener {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void onClick(final QMUIDialog dialog, final int index) {
        dialog.dismiss();
    }
}
