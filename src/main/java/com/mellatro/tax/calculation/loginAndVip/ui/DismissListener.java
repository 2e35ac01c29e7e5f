package com.mellatro.tax.calculation.loginAndVip.ui;

import com.qmuiteam.qmui.widget.dialog.g_2;
import com.qmuiteam.qmui.widget.dialog.h_2;

/**
 * 取消按钮的监听，只关闭弹窗
 */
final class DismissListener implements h_2.b {
    public static final DismissListener INSTANCE = new DismissListener();

    @Override
    public final void a(final g_2 dialog, final int index) {
        dialog.dismiss();
    }
}
