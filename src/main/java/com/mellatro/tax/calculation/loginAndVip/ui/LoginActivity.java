/*
 * Account login screen: loginBtnClick dispatches taps by comparing the view with cached views, to
 * toggle password visibility, toggle the agreement checkbox, open the privacy or agreement page,
 * or start login. Login checks account, password and agreement in that order, then posts the
 * account and an Md5Util.md5 digest of the password to api/dologin. On a success code the returned
 * user gets that digest and is saved through UserManager, a UserEvent is posted on EventBus, and
 * the screen finishes with RESULT_OK. Before that, VipActivity is opened if the launch asked for a
 * purchase and the user is not VIP.
 */
package com.mellatro.tax.calculation.loginAndVip.ui;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.activity.PrivacyActivity;
import com.mellatro.tax.calculation.base.BaseActivity;
import com.mellatro.tax.calculation.loginAndVip.model.AdConfigModel;
import com.mellatro.tax.calculation.loginAndVip.model.ApiModel;
import com.mellatro.tax.calculation.loginAndVip.model.User;
import com.mellatro.tax.calculation.loginAndVip.model.UserEvent;
import com.mellatro.tax.calculation.user.Md5Util;
import com.mellatro.tax.calculation.user.UserManager;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

/**
 * 登录页,用户不为空时才去登录
 */
public final class LoginActivity extends BaseActivity {
    /**
     * Read once from the isBuy extra in initViews, defaulting to false; it only decides whether a
     * non-VIP user is sent to VipActivity after logging in.
     */
    private boolean buyFlag;


    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_login;
    }

    @Override
    protected boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        finish();
                    }
                });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setBottomDividerAlpha(0);
        this.buyFlag = getIntent().getBooleanExtra("isBuy", false);
    }

    /**
     * Single click handler shared by several views; a view that matches none of the branches does
     * nothing.
     */
    public final void loginBtnClick(View v) {
        if (Intrinsics.areEqual(v, findCachedView(ViewIds.passwordOp))) {
            ImageButton passwordOp = (QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp);
            // The selected state is flipped first and then read, so selected means the password is
            // shown as plain text.
            passwordOp.setSelected(!passwordOp.isSelected());
            EditText passwordText;
            if (passwordOp.isSelected()) {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                passwordText = (EditText) findCachedView(ViewIds.et_password);
                passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findCachedView(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                passwordText = (EditText) findCachedView(ViewIds.et_password);
                passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findCachedView(ViewIds.et_password)).setSelection(((EditText) findCachedView(ViewIds.et_password)).length());
        } else if (Intrinsics.areEqual(v, findCachedView(ViewIds.loginButton))) {
            attemptLogin();
        } else {
            if (Intrinsics.areEqual(v, findCachedView(ViewIds.agreeLayout))) {
                ImageView agree = (ImageView) findCachedView(ViewIds.agree);
                agree.setSelected(!agree.isSelected());
                // Read after the toggle so the icon shows the new state; attemptLogin reads this
                // same selected flag as the user's consent.
                boolean selected = agree.isSelected();
                ((ImageView) findCachedView(ViewIds.agree)).setImageResource(selected ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
            } else if (Intrinsics.areEqual(v, findCachedView(ViewIds.privacyText))) {
                // The privacy text opens PrivacyActivity with 0, and the agreement text opens it
                // with 1.
                PrivacyActivity.LAUNCHER.start(this, 0);
            } else if (Intrinsics.areEqual(v, findCachedView(ViewIds.agreementText))) {
                PrivacyActivity.LAUNCHER.start(this, 1);
            }
        }
    }

    /**
     * Validation stops at the first failure and anchors each tip to the agreement row; the
     * agreement check comes last, so an empty account is reported even when the box is unchecked.
     */
    private final void attemptLogin() {

        String account = null;
        LinearLayout errorView = null;
        String message = null;
        account = ((EditText) findCachedView(ViewIds.et_account)).getText().toString();
        if (account.length() == 0) {
            errorView = (LinearLayout) findCachedView(ViewIds.agreeLayout);
            message = "请输入账号";
            showErrorTip(errorView, message);
            return;
        }
        String pwd = ((EditText) findCachedView(ViewIds.et_password)).getText().toString();
        if (pwd.length() == 0) {
            errorView = (LinearLayout) findCachedView(ViewIds.agreeLayout);
            message = "请输入密码";
            showErrorTip(errorView, message);
            return;
        }
        ImageView agree = (ImageView) findCachedView(ViewIds.agree);
        if (agree.isSelected()) {
            login(account, pwd);
        } else {
            errorView = (LinearLayout) findCachedView(ViewIds.agreeLayout);
            message = "请阅读并勾选用户协议";
            showErrorTip(errorView, message);
        }
    }

    private final void login(final String username, final String pwd) {
        showLoading("正在登录...");
        // The digest is computed once and used both as the request field and as the password
        // stored on the returned user.
        final String encryptedPassword = Md5Util.md5(pwd);
        RxHttpFormParam request = RxHttp.postForm("api/dologin");
        request.add("appid", "YOUR_APP_ID");
        request.add("username", username);
        request.add("pwd", encryptedPassword);
        // Callbacks arrive on the main thread and are tied to this activity's lifecycle through
        // RxLife.
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(
                new Consumer<ApiModel>() {
                    @Override
                    public final void accept(ApiModel apiModel) {
                        dismissDialog();
                        if (apiModel.getCode() == AdConfigModel.SUCCESSCODE) {
                            Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                            User user = apiModel.getObj();

                            // The reply's password is replaced before saving, so the saved user
                            // holds the digest that was sent rather than whatever the reply
                            // carried.
                            user.setPassword(encryptedPassword);
                            UserManager.getInstance().saveUser(user);
                            // Posted only after saveUser has been called, so the event always
                            // follows the save.
                            EventBus.getDefault().post(new UserEvent());
                            // VipActivity is started before finish(), so it opens on top; if isBuy
                            // was false or isVip is not 0, the screen just closes.
                            if (buyFlag && user.getIsVip() == 0) {
                                AnkoInternals.internalStartActivity(LoginActivity.this, VipActivity.class, new Pair[0]);
                            }
                            setResult(Activity.RESULT_OK);
                            finish();

                        } else {
                            // An empty server message falls back to a generic network-error tip;
                            // the screen stays open for another try.
                            if (TextUtils.isEmpty(apiModel.getMsg())) {
                                showErrorTip(findCachedView(ViewIds.agreeLayout), "网络异常，请重试！");
                            } else {
                                showErrorTip(findCachedView(ViewIds.agreeLayout), apiModel.getMsg());
                            }

                        }

                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        // Any error from the request or from parsing ends the loading dialog and
                        // shows a fixed failure tip.
                        dismissDialog();
                        showErrorTip(findCachedView(ViewIds.agreeLayout), "登录失败");
                    }
                });

    }

    private HashMap viewCache;

    /**
     * The same lazy id-to-view cache as the password screen: findViewById runs only on a miss, and
     * a cached null is looked up again because null counts as a miss.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

}
