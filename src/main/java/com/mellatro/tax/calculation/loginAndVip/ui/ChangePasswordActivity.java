/*
 * Screen that changes the signed-in user's password: a tap on the update button runs local checks,
 * then posts the old and new passwords, each passed through Md5Util.md5, to api/updatePsw. On a
 * success code the returned user is given the new digest and saved through UserManager before the
 * screen closes; other codes and failures are shown as tips anchored to the top bar. Views are
 * looked up through a lazily built id-to-view cache that every step shares.
 */
package com.mellatro.tax.calculation.loginAndVip.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.base.BaseActivity;
import com.mellatro.tax.calculation.loginAndVip.model.AdConfigModel;
import com.mellatro.tax.calculation.loginAndVip.model.ApiModel;
import com.mellatro.tax.calculation.loginAndVip.model.User;
import com.mellatro.tax.calculation.user.Md5Util;
import com.mellatro.tax.calculation.user.UserManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.RxLife;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

/**
 * 修改密码页
 */
public final class ChangePasswordActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_change_password;
    }

    /**
     * Sets up the top bar with a back button that only finishes, and routes the update button to
     * validation; nothing is sent before that tap.
     */
    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("修改密码");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        finish();
                    }
                });
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setBottomDividerAlpha(0);
        findCachedView(ViewIds.updateButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                validateAndUpdate();
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: old password empty, new password empty,
     * new password shorter than 6, confirmation different. For example old "a" and new "abc12"
     * stop at the length check, because 5 < 6.
     */
    private final void validateAndUpdate() {
        QMUITopBarLayout errorView = null;
        String oldPassword = ((EditText) findCachedView(ViewIds.et_password)).getText().toString();
        String message = null;

        if (oldPassword.length() == 0) {
            errorView = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
            message = "请输入旧密码";
            showErrorTip(errorView, message);
            return;
        }

        String newPassword = ((EditText) findCachedView(ViewIds.et_password1)).getText().toString();
        if (newPassword.length() == 0) {
            errorView = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
            message = "请输入新密码";
            showErrorTip(errorView, message);
            return;

        }
        if (newPassword.length() < 6) {
            errorView = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
            message = "新密码的长度不能少于6个字符";
            showErrorTip(errorView, message);
            return;
        }
        String confirmPassword = ((EditText) findCachedView(ViewIds.et_password2)).getText().toString();
        // Null-safe equality of the confirmation against the new password; the old password is
        // never checked locally, only by the server.
        if (!Intrinsics.areEqual(confirmPassword, newPassword)) {
            errorView = (QMUITopBarLayout) findCachedView(ViewIds.topBar);
            message = "密码不一致";
            showErrorTip(errorView, message);
            return;
        }


        update(oldPassword, newPassword);

    }

    /**
     * Hashes both values before sending; the new digest is kept final so the success callback can
     * store it on the returned user.
     */
    private final void update(final String old, final String newPwd) {
        showLoading("请稍后...");
        final String encryptedNewPassword = Md5Util.md5(newPwd);
        RxHttpFormParam request = RxHttp.postForm("api/updatePsw");
        request.add("appid", "YOUR_APP_ID");
        // Expects a saved current user, whose username names the account to change.
        User user = UserManager.getInstance().getCurUser();
        request.add("username", user.getUsername());
        request.add("oldPsw", Md5Util.md5(old));
        request.add("newPsw", encryptedNewPassword);
        // RxLife.toMain delivers the reply on the main thread and ties the subscription to this
        // activity's lifecycle, so the callbacks can touch views.
        request.asClass(ApiModel.class).to(RxLife.toMain(this)).subscribe(
                new Consumer<ApiModel>() {
                    @Override
                    public final void accept(ApiModel apiModel) {
                        dismissDialog();
                        if (apiModel.getCode() == AdConfigModel.SUCCESSCODE) {
                            Toast.makeText(ChangePasswordActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                            // The reply's user replaces the saved one, but its password is first
                            // overwritten with the new digest so the stored value matches the
                            // change.
                            User user = apiModel.getObj();
                            user.setPassword(encryptedNewPassword);
                            UserManager.getInstance().saveUser(user);
                            finish();
                        } else {
                            // An empty server message falls back to a generic network-error tip;
                            // the screen stays open.
                            if (TextUtils.isEmpty(apiModel.getMsg())) {
                                showErrorTip(findCachedView(ViewIds.topBar), "网络异常，请重试！");
                            } else {
                                showErrorTip(findCachedView(ViewIds.topBar), apiModel.getMsg());
                            }
                        }

                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        // Request or parse errors only dismiss the dialog and show a fixed failure
                        // tip, leaving the screen open for a retry.
                        dismissDialog();
                        showErrorTip(findCachedView(ViewIds.topBar), "密码修改失败");
                    }
                });

    }

    private HashMap viewCache;

    /**
     * Returns the cached view for id and calls findViewById only on a miss; a null result is
     * cached too, but because null counts as a miss it is looked up again on the next call.
     */
    public View findCachedView(int id) {

        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
