// Stands in for the WeChat Pay service, which is not rebuilt: every payment answers unpaid, unless a
// test's own call to setPaidForTest(true) makes it answer paid with a generated order number.
package com.mellatro.tax.calculation.loginAndVip.wechatpay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.mellatro.tax.calculation.loginAndVip.model.VipGoodsModel;

public class WechatPay {
    private static final WechatPay INSTANCE = new WechatPay();
    private static boolean paidForTest;

    public static WechatPay getInstance() {
        return INSTANCE;
    }

    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public void pay(Activity activity, VipGoodsModel goods, PayCallback callback) {
        boolean paid = paidForTest;
        String orderNo = paid ? "TEST" + System.currentTimeMillis() : null;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(paid, orderNo));
    }

    public interface PayCallback {
        void onResult(boolean paid, String orderNo);
    }
}
