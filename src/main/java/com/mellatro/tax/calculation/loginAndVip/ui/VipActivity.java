/*
 * Membership purchase screen. initViews wires the bar and buttons and starts loadGoods, whose
 * reply builds one text row per product and preselects the first. Tapping a row moves the
 * highlight and selectedGoods. Buying pays for that product, and only when payment reports success
 * does openVip ask the server to grant membership with the order number. A successful grant saves
 * the returned user, posts UserEvent, sets RESULT_OK and closes the screen; every failure shows an
 * error tip or a toast and leaves the screen open.
 */
package com.mellatro.tax.calculation.loginAndVip.ui;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.activity.PrivacyActivity;
import com.mellatro.tax.calculation.base.BaseActivity;
import com.mellatro.tax.calculation.loginAndVip.model.ApiModel;
import com.mellatro.tax.calculation.loginAndVip.model.User;
import com.mellatro.tax.calculation.loginAndVip.model.UserEvent;
import com.mellatro.tax.calculation.loginAndVip.model.VipGoodsModel;
import com.mellatro.tax.calculation.loginAndVip.wechatpay.WechatPay;
import com.mellatro.tax.calculation.user.UserManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import rxhttp.wrapper.param.RxHttp;

/**
 * 开通会员：选择商品，微信支付成功后由服务端开通会员
 */
public final class VipActivity extends BaseActivity {
    private static final String NET_ERROR = "网络异常，请重试！";

    /**
     * Null until a product list loads; buy does nothing while it is null.
     */
    private VipGoodsModel selectedGoods;

    // queryVipGoods 的返回
    static class GoodsResult {
        /**
         * Code 200 together with a non-null obj counts as success.
         */
        int code;
        List<VipGoodsModel> obj;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip;
    }

    @Override
    protected void initViews() {
        QMUITopBarLayout topBar = findViewById(R.id.topBar);
        topBar.setTitle("开通会员");
        topBar.addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
                .setOnClickListener(v -> finish());
        findViewById(R.id.vipNotes).setOnClickListener(v -> PrivacyActivity.start(this, 2));
        findViewById(R.id.vipBuy).setOnClickListener(v -> buy());
        loadGoods();
    }

    private void showNetError() {
        showErrorTip(findViewById(R.id.topBar), NET_ERROR);
    }

    private void loadGoods() {
        showLoading("加载中");
        // RxLife.toMain delivers the reply on the main thread, bound to this activity's lifecycle.
        RxHttp.postForm("api/queryVipGoods")
                .add("appid", "YOUR_APP_ID")
                .asClass(GoodsResult.class)
                .to(RxLife.toMain(this))
                .subscribe(result -> {
                    dismissDialog();
                    // A 200 code without obj is treated like a network failure.
                    if (result.code == 200 && result.obj != null) {
                        showGoods(result.obj);
                    } else {
                        showNetError();
                    }
                }, error -> {
                    dismissDialog();
                    showNetError();
                });
    }

    private void showGoods(List<VipGoodsModel> goodsList) {
        // Rows are appended rather than replaced, and showGoods runs once per loadGoods.
        LinearLayout list = (LinearLayout) findViewById(R.id.vipGoods);
        for (VipGoodsModel goods : goodsList) {
            TextView row = new TextView(this);
            row.setText(goods.getProductName() + "  ￥" + goods.getProductPrice() + "  原价￥" + goods.getProductOriginalPrice());
            row.setPadding(30, 40, 30, 40);
            // Each row's listener captures its own goods, so the row passes the right product
            // however the list is ordered.
            row.setOnClickListener(v -> select(v, goods));
            list.addView(row);
        }
        if (!goodsList.isEmpty()) {
            // Preselecting the first product lets buy work without a tap.
            select(list.getChildAt(0), goodsList.get(0));
        }
    }

    private void select(View row, VipGoodsModel goods) {
        LinearLayout list = (LinearLayout) findViewById(R.id.vipGoods);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // Exactly one row ends up selected and tinted; every other row is cleared.
            child.setSelected(child == row);
            child.setBackgroundColor(child == row ? Color.parseColor("#FFE7BA") : Color.TRANSPARENT);
        }
        selectedGoods = goods;
    }

    private void buy() {
        VipGoodsModel goods = selectedGoods;
        if (goods == null) {
            return;
        }
        // The callback reports whether payment finished, plus the order number that openVip sends
        // to the server.
        WechatPay.getInstance().pay(this, goods, (paid, orderNo) -> {
            if (paid) {
                openVip(goods, orderNo);
            } else {
                Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 支付成功后通知服务端为当前用户开通会员
    private void openVip(VipGoodsModel goods, String orderNo) {
        showLoading("请稍后...");
        // The current user's username names the account to upgrade.
        User curUser = UserManager.getInstance().getCurUser();
        RxHttp.postForm("api/openVip")
                .add("appid", "YOUR_APP_ID")
                .add("username", curUser.getUsername())
                .add("productKey", goods.getProductKey())
                .add("orderNo", orderNo)
                .asClass(ApiModel.class)
                .to(RxLife.toMain(this))
                .subscribe(model -> {
                    dismissDialog();
                    if (model.getCode() == 200) {
                        User user = model.getObj();
                        // The stored user keeps the current password rather than whatever the
                        // reply holds in that field.
                        user.setPassword(curUser.getPassword());
                        UserManager.getInstance().saveUser(user);
                        // Listeners on EventBus learn the user changed, and setResult tells the
                        // caller the purchase went through.
                        EventBus.getDefault().post(new UserEvent());
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // Shows the server's message when it has one, and the generic network text
                        // otherwise.
                        showErrorTip(findViewById(R.id.topBar), TextUtils.isEmpty(model.getMsg()) ? NET_ERROR : model.getMsg());
                    }
                }, error -> {
                    dismissDialog();
                    showNetError();
                });
    }
}
