/*
 * Runs a registration screen with two paths: an account-and-password form, and WeChat sign-in.
 * Both paths end in a doRegister form post. On success, the returned user is stored with the MD5
 * password, a UserEvent is posted and the screen closes. The WeChat path chains asynchronous
 * steps: the SDK callback yields a code, the code is exchanged for an openid and access token,
 * these fetch the profile, and the profile is registered with the openid as username; an
 * existing-user reply falls back to a password login. The isBuy flag, read from the starting
 * intent, decides whether a non-VIP user is sent on to VipActivity.
 */
package com.mellatro.tax.calculation.loginAndVip.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.activity.PrivacyActivity;
import com.mellatro.tax.calculation.base.BaseActivity;
import com.mellatro.tax.calculation.loginAndVip.model.AdConfigModel;
import com.mellatro.tax.calculation.loginAndVip.model.ApiModel;
import com.mellatro.tax.calculation.loginAndVip.model.User;
import com.mellatro.tax.calculation.loginAndVip.model.UserEvent;
import com.mellatro.tax.calculation.loginAndVip.wechatpay.WechatLoginModel;
import com.mellatro.tax.calculation.loginAndVip.wechatpay.WechatUserInfo;
import com.mellatro.tax.calculation.user.Md5Util;
import com.mellatro.tax.calculation.user.UserManager;
import com.mellatro.tax.calculation.user.WechatLogin;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.rxjava.rxlife.ObservableLife;
import com.rxjava.rxlife.RxLife;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.rxjava3.functions.Consumer;
import kotlin.Pair;
import kotlin.TuplesKt;

import java.util.Arrays;
import java.util.HashMap;

import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

public final class RegisterActivity extends BaseActivity {

    /**
     * Holder for the static start helper; launch delegates here so callers need not build the
     * intent extras themselves.
     */
    public static final Companion companion = new Companion();

    /**
     * Read from the "isBuy" extra at the end of initViews, defaulting to false; only the success
     * handlers read it, after network replies, so it is set by then.
     */
    private boolean isBuy;

    /**
     * Static forwarders like this one let the anonymous callbacks below reach private members
     * through an explicit activity argument.
     */
    public static final boolean isBuy(RegisterActivity activity) {
        return activity.isBuy;
    }

    public static final void showError(RegisterActivity activity, View view, String text) {
        activity.showErrorTip(view, text);
    }

    /**
     * Entry from the WeChat SDK success callback; starts the code-for-token exchange that begins
     * the WeChat chain.
     */
    public static final void handleWechatCode(RegisterActivity activity, String code) {
        activity.requestWechatToken(code);
    }

    /**
     * Used when the server says the WeChat account exists; the openid is passed as both username
     * and password, and loginWithPassword hashes it again, matching the MD5 of the openid sent at
     * registration.
     */
    public static final void onWechatAccountExists(RegisterActivity activity, String username, String password) {
        activity.loginWithPassword(username, password);
    }

    public static final void onWechatTokenReceived(RegisterActivity activity, String openid, String accessToken) {
        activity.fetchWechatUserInfo(openid, accessToken);
    }

    public static final void registerWechatUser(RegisterActivity activity, WechatUserInfo wechatUserInfo) {
        activity.registerWithWechat(wechatUserInfo);
    }

    public static final void hideLoading(RegisterActivity activity) {
        activity.dismissDialog();
    }

    /**
     * Validates in a fixed order and shows only the first failure in the tip area: empty account,
     * account under 6 chars, empty password, password under 6 chars, mismatched confirmation,
     * agreement unchecked. For example, account "abc12" (5 chars) stops at the length tip before
     * the password is read. Only when every check passes is the request sent.
     */
    private final void attemptRegister() {
        EditText accountText = (EditText) findViewCached(ViewIds.etAccount);
        String account = accountText.getText().toString();
        String emptyAccountTip = "请输入账号";
        if (account.length() == 0) {
            LinearLayout tipLayout = (LinearLayout) findViewCached(ViewIds.tipLayout);
            showErrorTip(tipLayout, emptyAccountTip);
        } else if (account.length() < 6) {
            LinearLayout tipLayout = (LinearLayout) findViewCached(ViewIds.tipLayout);
            showErrorTip(tipLayout, "账号的长度不能少于6个字符");
        } else {
            EditText passwordText = (EditText) findViewCached(ViewIds.etPassword);
            String password = passwordText.getText().toString();
            String emptyPasswordTip = "请输入密码";
            if (password.length() == 0) {
                LinearLayout tipLayout = (LinearLayout) findViewCached(ViewIds.tipLayout);
                showErrorTip(tipLayout, emptyPasswordTip);
            } else if (password.length() < 6) {
                LinearLayout tipLayout = (LinearLayout) findViewCached(ViewIds.tipLayout);
                showErrorTip(tipLayout, "密码的长度不能少于6个字符");
            } else {
                EditText confirmPasswordText = (EditText) findViewCached(ViewIds.etPassword1);
                // The confirmation field is compared exactly, with no trimming, so a trailing
                // space makes the two differ.
                if (!password.equals(confirmPasswordText.getText().toString())) {
                    LinearLayout tipLayout = (LinearLayout) findViewCached(ViewIds.tipLayout);
                    showErrorTip(tipLayout, "密码不一致");
                } else {
                    ImageView agreeView = (ImageView) findViewCached(ViewIds.agree);
                    // The agreement state lives in the ImageView's selected flag, which the
                    // tip-layout click toggles in registerBtnClick.
                    if (agreeView.isSelected()) {
                        registerWithPassword(account, password);
                        return;
                    }
                    LinearLayout tipLayout = (LinearLayout) findViewCached(ViewIds.tipLayout);
                    showErrorTip(tipLayout, "请阅读并勾选用户协议");
                }
            }
        }
    }

    /**
     * Shows the loading dialog that stays up across the whole WeChat chain; each later step hides
     * it on failure, and the final server reply hides it on every outcome.
     */
    private final void requestWechatToken(String code) {
        showLoading("正在登录...");
        String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", Arrays.copyOf(new Object[]{"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", code}, 3));
        // RxLife.toMain delivers results on the main thread and ties the subscription to this
        // activity's lifecycle, so callbacks can touch views and show toasts.
        ObservableLife<WechatLoginModel> observable = RxHttp.get(url).asClass(WechatLoginModel.class).to(RxLife.toMain(this));
        observable.subscribe(new Consumer<WechatLoginModel>() {
            @Override
            public final void accept(WechatLoginModel model) {
                // The reply is passed on without checking for an error field; only the profile
                // step checks errcode.
                RegisterActivity.onWechatTokenReceived(RegisterActivity.this, model.openid, model.access_token);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.hideLoading(RegisterActivity.this);
                Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Does not show its own loading dialog; it relies on the one opened in requestWechatToken.
     */
    private final void fetchWechatUserInfo(String openid, String accessToken) {
        String url = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", Arrays.copyOf(new Object[]{accessToken, openid}, 2));
        ObservableLife<WechatUserInfo> observable = RxHttp.get(url).asClass(WechatUserInfo.class).to(RxLife.toMain(this));
        observable.subscribe(new Consumer<WechatUserInfo>() {
            @Override
            public final void accept(WechatUserInfo info) {
                CharSequence errcode = info.errcode;
                // A non-empty errcode in the profile body counts as failure even though the HTTP
                // call succeeded; a null or empty errcode means a usable profile.
                if (errcode != null && errcode.length() != 0) {
                    Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
                    RegisterActivity.hideLoading(RegisterActivity.this);
                    return;
                }
                RegisterActivity.registerWechatUser(RegisterActivity.this, info);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.hideLoading(RegisterActivity.this);
                Toast.makeText(RegisterActivity.this, "登录失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Registers the WeChat user with loginType "2", the openid as username and the MD5 of the
     * openid as password. On the existing-user code it keeps the loading dialog open and hands off
     * to loginWithPassword, which hides it. Any other code hides it and shows the server message,
     * or a generic network tip if that message is empty.
     */
    private final void registerWithWechat(WechatUserInfo wechatUserInfo) {
        // Hashed once here and reused both as the posted pwd and as the password stored on the
        // saved user.
        String md5 = Md5Util.md5(wechatUserInfo.openid);
        RxHttpFormParam param = RxHttp.postForm("api/doRegister");
        param.add("appid", "YOUR_APP_ID");
        param.add("username", wechatUserInfo.openid);
        param.add("pwd", md5);
        param.add("loginType", "2");
        param.add("nickName", wechatUserInfo.nickname);
        ObservableLife<ApiModel> observable = param.asClass(ApiModel.class).to(RxLife.toMain(this));
        observable.subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel model) {
                // On success the dialog is hidden before the toast and the user is saved before
                // UserEvent is posted, so subscribers see the stored user.
                if (model.getCode() == AdConfigModel.SUCCESSCODE) {
                    RegisterActivity.hideLoading(RegisterActivity.this);
                    Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    User user = model.getObj();
                    user.setPassword(md5);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    // Only a buying flow with a non-VIP user (isVip == 0) opens VipActivity; this
                    // screen finishes either way.
                    if (RegisterActivity.isBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (model.getCode() == AdConfigModel.USEREXISTCODE) {
                    // Account already registered: log in with it instead
                    RegisterActivity.onWechatAccountExists(RegisterActivity.this, wechatUserInfo.openid, wechatUserInfo.openid);
                } else {
                    // Fallback branch for any code other than success or user-exists.
                    RegisterActivity.hideLoading(RegisterActivity.this);
                    if (TextUtils.isEmpty(model.getMsg())) {
                        RegisterActivity.showError(RegisterActivity.this, RegisterActivity.this.findViewCached(ViewIds.tipLayout), "网络异常，请重试！");
                    } else {
                        RegisterActivity.showError(RegisterActivity.this, RegisterActivity.this.findViewCached(ViewIds.tipLayout), model.getMsg());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.hideLoading(RegisterActivity.this);
                RegisterActivity.showError(RegisterActivity.this, RegisterActivity.this.findViewCached(ViewIds.tipLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * Posts to dologin with the MD5 of the given password. Unlike the register calls it never
     * shows a loading dialog, but it hides the one left open by the WeChat chain on every reply or
     * error.
     */
    private final void loginWithPassword(String username, String password) {
        String md5 = Md5Util.md5(password);
        RxHttpFormParam param = RxHttp.postForm("api/dologin");
        param.add("appid", "YOUR_APP_ID");
        param.add("username", username);
        param.add("pwd", md5);
        ObservableLife<ApiModel> observable = param.asClass(ApiModel.class).to(RxLife.toMain(this));
        observable.subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel model) {
                // Hidden before the branch, so every reply outcome closes the dialog.
                RegisterActivity.hideLoading(RegisterActivity.this);
                if (model.getCode() == AdConfigModel.SUCCESSCODE) {
                    Toast.makeText(RegisterActivity.this, "登录成功", Toast.LENGTH_LONG).show();
                    User user = model.getObj();
                    user.setPassword(md5);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.isBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (TextUtils.isEmpty(model.getMsg())) {
                    RegisterActivity.showError(RegisterActivity.this, RegisterActivity.this.findViewCached(ViewIds.tipLayout), "网络异常，请重试！");
                } else {
                    RegisterActivity.showError(RegisterActivity.this, RegisterActivity.this.findViewCached(ViewIds.tipLayout), model.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.hideLoading(RegisterActivity.this);
                RegisterActivity.showError(RegisterActivity.this, RegisterActivity.this.findViewCached(ViewIds.tipLayout), "登录失败");
            }
        });
    }

    /**
     * Registers with loginType "1" and the MD5 of the typed password. The account value goes
     * through unchanged, and success follows the same save, event, VIP and finish steps as the
     * WeChat path.
     */
    private final void registerWithPassword(String username, String password) {
        // Paired with hideLoading at the top of both the reply and error callbacks, so the dialog
        // closes on every outcome.
        showLoading("请稍后...");
        String md5 = Md5Util.md5(password);
        RxHttpFormParam param = RxHttp.postForm("api/doRegister");
        param.add("appid", "YOUR_APP_ID");
        param.add("username", username);
        param.add("pwd", md5);
        param.add("loginType", "1");
        ObservableLife<ApiModel> observable = param.asClass(ApiModel.class).to(RxLife.toMain(this));
        observable.subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel model) {
                // Dismissed first so every branch below, including the error tips, runs with the
                // dialog already gone.
                RegisterActivity.hideLoading(RegisterActivity.this);
                if (model.getCode() == AdConfigModel.SUCCESSCODE) {
                    Toast.makeText(RegisterActivity.this, "注册成功", Toast.LENGTH_LONG).show();
                    User user = model.getObj();
                    user.setPassword(md5);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.isBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (model.getCode() == AdConfigModel.USEREXISTCODE) {
                    RegisterActivity.showError(RegisterActivity.this, RegisterActivity.this.findViewCached(ViewIds.tipLayout), "账号已存在");
                } else if (!TextUtils.isEmpty(model.getMsg())) {
                    RegisterActivity.showError(RegisterActivity.this, RegisterActivity.this.findViewCached(ViewIds.tipLayout), model.getMsg());
                } else {
                    RegisterActivity.showError(RegisterActivity.this, RegisterActivity.this.findViewCached(ViewIds.tipLayout), "网络异常，请重试！");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.hideLoading(RegisterActivity.this);
                RegisterActivity.showError(RegisterActivity.this, RegisterActivity.this.findViewCached(ViewIds.tipLayout), "网络异常，请重试！");
            }
        });
    }

    /**
     * The agreement check comes first, as in the form path; without it the WeChat SDK is never
     * reached. The failure and cancel callbacks only show a toast and open no loading dialog,
     * since none is shown before a code arrives.
     */
    private final void startWechatLogin() {
        ImageView agreeView = (ImageView) findViewCached(ViewIds.agree);
        if (!agreeView.isSelected()) {
            LinearLayout tipLayout = (LinearLayout) findViewCached(ViewIds.tipLayout);
            showErrorTip(tipLayout, "请阅读并勾选用户协议");
            return;
        }
        // The helper is initialised with the app id each time before getInstance is used for
        // login.
        WechatLogin.init(this, "YOUR_WECHAT_APP_ID");
        WechatLogin.getInstance().login(new WechatLogin.WechatCallback() {

            @Override
            public void onFailure() {
                Toast.makeText(RegisterActivity.this, "登录失败", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(RegisterActivity.this, "用户取消", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String code) {
                RegisterActivity.handleWechatCode(RegisterActivity.this, code);
            }
        });
    }

    /**
     * Public entry point; a null context starts nothing because Companion.start ignores it.
     */
    public static final void launch(Context context, boolean isBuy) {
        companion.start(context, isBuy);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_register;
    }

    @Override
    protected void initViews() {
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                RegisterActivity.this.finish();
            }
        });
        ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).setBottomDividerAlpha(0);
        // Result contracts must be registered before the activity reaches STARTED, so this stays
        // in setup code. A RESULT_OK from the login screen also closes this one, so the user does
        // not land back on registration.
        ActivityResultLauncher<Intent> loginLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    RegisterActivity.this.finish();
                }
            }
        });
        // The top-bar right button switches to password login, forwarding isBuy so LoginActivity
        // applies the same VIP routing.
        Button rightButton = ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addRightTextButton("密码登录", R.id.top_bar_right_text);
        rightButton.setTextColor(Color.parseColor("#212832"));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.putExtra("isBuy", RegisterActivity.isBuy(RegisterActivity.this));
                loginLauncher.launch(intent);
            }
        });
        // Registers the app with the WeChat SDK before any WeChat login is attempted from this
        // screen.
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        this.isBuy = getIntent().getBooleanExtra("isBuy", false);
    }

    @Override
    protected boolean useImmersiveStatusBar() {
        return true;
    }

    /**
     * Maps view id to view, filled lazily by findViewCached; it is a raw HashMap whose keys are
     * autoboxed Integer ids.
     */
    private HashMap viewCache;

    // Looks up a view by id once and caches it
    public View findViewCached(int viewId) {
        // Created on first lookup, not at construction.
        if (viewCache == null) {
            viewCache = new HashMap<Integer, View>();
        }
        View view = (View) viewCache.get(viewId);
        // A missing id stores null, which get reports the same as absent, so such an id is looked
        // up again on each call.
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }
    /**
     * Dispatches a clicked view by reference comparison with cached views; the first match wins
     * and an unmatched view does nothing. Each eye button flips its own selected flag and shows or
     * masks only its own field.
     */
    public final void registerBtnClick(View view) {
        // Selected shows the password as plain text and unselected masks it; afterwards the cursor
        // is put after the last character.
        if (view == findViewCached(ViewIds.passwordOp)) {
            QMUIAlphaImageButton passwordOp = (QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp);
            passwordOp.setSelected(!passwordOp.isSelected());
            // HideReturnsTransformationMethod leaves characters visible, while
            // PasswordTransformationMethod masks them.
            if (passwordOp.isSelected()) {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                EditText passwordText = (EditText) findViewCached(ViewIds.etPassword);
                passwordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                EditText passwordText = (EditText) findViewCached(ViewIds.etPassword);
                passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findViewCached(ViewIds.etPassword)).setSelection(((EditText) findViewCached(ViewIds.etPassword)).length());
        } else if (view == findViewCached(ViewIds.password1Op)) {
            QMUIAlphaImageButton password1Op = (QMUIAlphaImageButton) findViewCached(ViewIds.password1Op);
            password1Op.setSelected(!password1Op.isSelected());
            if (password1Op.isSelected()) {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_show);
                EditText confirmPasswordText = (EditText) findViewCached(ViewIds.etPassword1);
                confirmPasswordText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
                EditText confirmPasswordText = (EditText) findViewCached(ViewIds.etPassword1);
                confirmPasswordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findViewCached(ViewIds.etPassword1)).setSelection(((EditText) findViewCached(ViewIds.etPassword1)).length());
        } else if (view == findViewCached(ViewIds.registerButton)) {
            // The submit button runs the full validation before any network call.
            attemptRegister();
        } else if (view == findViewCached(ViewIds.wechatLoginButton)) {
            startWechatLogin();
        } else if (view == findViewCached(ViewIds.tipLayout)) {
            // Tapping the tip layout toggles the agreement checkbox; the same layout also anchors
            // the error tips shown above.
            ImageView agreeView = (ImageView) findViewCached(ViewIds.agree);
            agreeView.setSelected(!agreeView.isSelected());
            agreeView.setImageResource(agreeView.isSelected() ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (view == findViewCached(ViewIds.userAgreement)) {
            // The user-agreement button passes 1 and the privacy-policy button passes 0 to the
            // same launcher.
            PrivacyActivity.LAUNCHER.start(this, 1);
        } else if (view == findViewCached(ViewIds.privacyPolicy)) {
            PrivacyActivity.LAUNCHER.start(this, 0);
        }
    }

    /**
     * The private constructor leaves the single static companion field as the only instance.
     */
    public static final class Companion {
        private Companion() {
        }

        public static final void start(Context context, boolean isBuy) {
            // Writes the boolean under the "isBuy" key, the same key initViews reads with
            // getBooleanExtra.
            if (context != null) {
                AnkoInternals.internalStartActivity(context, RegisterActivity.class, new Pair[]{TuplesKt.to("isBuy", isBuy)});
            }
        }
    }
}
