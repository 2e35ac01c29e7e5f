package com.mellatro.tax.calculation.loginAndVip.ui;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.activity.PrivacyActivity;
import com.mellatro.tax.calculation.base.BaseActivity;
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

    public static final Companion companion = new Companion();

    private boolean isBuy;

    public static final boolean isBuy(RegisterActivity activity) {
        return activity.isBuy;
    }

    public static final void showError(RegisterActivity activity, View view, String text) {
        activity.showErrorTip(view, text);
    }

    public static final void handleWechatCode(RegisterActivity activity, String str) {
        activity.requestWechatToken(str);
    }

    public static final void onWechatAccountExists(RegisterActivity activity, String str, String str2) {
        activity.loginWithPassword(str, str2);
    }

    public static final void onWechatTokenReceived(RegisterActivity activity, String str, String str2) {
        activity.fetchWechatUserInfo(str, str2);
    }

    public static final void registerWechatUser(RegisterActivity activity, WechatUserInfo wechatUserInfo) {
        activity.registerWithWechat(wechatUserInfo);
    }

    public static final void hideLoading(RegisterActivity activity) {
        activity.dismissDialog();
    }

    private final void attemptRegister() {
        EditText editText = (EditText) findViewCached(ViewIds.etAccount);
        String valueOf = editText.getText().toString();
        String str = "请输入账号";
        if (valueOf.length() == 0) {
            LinearLayout linearLayout = (LinearLayout) findViewCached(ViewIds.tipLayout);
            showErrorTip(linearLayout, str);
        } else if (valueOf.length() < 6) {
            LinearLayout linearLayout2 = (LinearLayout) findViewCached(ViewIds.tipLayout);
            showErrorTip(linearLayout2, "账号的长度不能少于6个字符");
        } else {
            EditText editText2 = (EditText) findViewCached(ViewIds.etPassword);
            String valueOf2 = editText2.getText().toString();
            String str2 = "请输入密码";
            if (valueOf2.length() == 0) {
                LinearLayout linearLayout3 = (LinearLayout) findViewCached(ViewIds.tipLayout);
                showErrorTip(linearLayout3, str2);
            } else if (valueOf2.length() < 6) {
                LinearLayout linearLayout4 = (LinearLayout) findViewCached(ViewIds.tipLayout);
                showErrorTip(linearLayout4, "密码的长度不能少于6个字符");
            } else {
                EditText editText3 = (EditText) findViewCached(ViewIds.etPassword1);
                if (!valueOf2.equals(editText3.getText().toString())) {
                    LinearLayout linearLayout5 = (LinearLayout) findViewCached(ViewIds.tipLayout);
                    showErrorTip(linearLayout5, "密码不一致");
                } else {
                    ImageView imageView = (ImageView) findViewCached(ViewIds.agree);
                    if (imageView.isSelected()) {
                        registerWithPassword(valueOf, valueOf2);
                        return;
                    }
                    LinearLayout linearLayout6 = (LinearLayout) findViewCached(ViewIds.tipLayout);
                    showErrorTip(linearLayout6, "请阅读并勾选用户协议");
                }
            }
        }
    }

    private final void requestWechatToken(String str) {
        showLoading("正在登录...");
        String format = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code", Arrays.copyOf(new Object[]{"YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET", str}, 3));
        ObservableLife observable = (ObservableLife) RxHttp.get(format).asClass(WechatLoginModel.class).to(RxLife.toMain(this));
        observable.subscribe(new Consumer<WechatLoginModel>() {
            @Override
            public final void accept(WechatLoginModel model) {
                RegisterActivity.onWechatTokenReceived(RegisterActivity.this, model.openid, model.access_token);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.hideLoading(RegisterActivity.this);
                Toast.makeText(RegisterActivity.this, "登录失败，请重试", 0).show();
            }
        });
    }

    private final void fetchWechatUserInfo(String str, String str2) {
        String format = String.format("https://api.weixin.qq.com/sns/userinfo?access_token=%s&openid=%s&lang=zh_CN", Arrays.copyOf(new Object[]{str2, str}, 2));
        ObservableLife observable = (ObservableLife) RxHttp.get(format).asClass(WechatUserInfo.class).to(RxLife.toMain(this));
        observable.subscribe(new Consumer<WechatUserInfo>() {
            @Override
            public final void accept(WechatUserInfo info) {
                CharSequence errcode = info.errcode;
                if (errcode != null && errcode.length() != 0) {
                    Toast.makeText(RegisterActivity.this, "登录失败，请重试", 0).show();
                    RegisterActivity.hideLoading(RegisterActivity.this);
                    return;
                }
                RegisterActivity.registerWechatUser(RegisterActivity.this, info);
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.hideLoading(RegisterActivity.this);
                Toast.makeText(RegisterActivity.this, "登录失败，请重试", 0).show();
            }
        });
    }

    private final void registerWithWechat(WechatUserInfo wechatUserInfo) {
        String md5 = Md5Util.md5(wechatUserInfo.openid);
        RxHttpFormParam param = RxHttp.postForm("api/doRegister");
        param.add("appid", "YOUR_APP_ID");
        param.add("username", wechatUserInfo.openid);
        param.add("pwd", md5);
        param.add("loginType", "2");
        param.add("nickName", wechatUserInfo.nickname);
        ObservableLife observable = (ObservableLife) param.asClass(ApiModel.class).to(RxLife.toMain(this));
        observable.subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel model) {
                if (model.getCode() == 200) {
                    RegisterActivity.hideLoading(RegisterActivity.this);
                    Toast.makeText(RegisterActivity.this, "登录成功", 1).show();
                    User user = model.getObj();
                    user.setPassword(md5);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.isBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (model.getCode() == 1) {
                    // Account already registered: log in with it instead
                    RegisterActivity.onWechatAccountExists(RegisterActivity.this, wechatUserInfo.openid, wechatUserInfo.openid);
                } else {
                    RegisterActivity.hideLoading(RegisterActivity.this);
                    if (TextUtils.isEmpty(model.getMsg())) {
                        RegisterActivity.showError(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findViewCached(ViewIds.tipLayout), "网络异常，请重试！");
                    } else {
                        RegisterActivity.showError(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findViewCached(ViewIds.tipLayout), model.getMsg());
                    }
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.hideLoading(RegisterActivity.this);
                RegisterActivity.showError(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findViewCached(ViewIds.tipLayout), "网络异常，请重试！");
            }
        });
    }

    private final void loginWithPassword(String str, String str2) {
        String md5 = Md5Util.md5(str2);
        RxHttpFormParam param = RxHttp.postForm("api/dologin");
        param.add("appid", "YOUR_APP_ID");
        param.add("username", str);
        param.add("pwd", md5);
        ObservableLife observable = (ObservableLife) param.asClass(ApiModel.class).to(RxLife.toMain(this));
        observable.subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel model) {
                RegisterActivity.hideLoading(RegisterActivity.this);
                if (model.getCode() == 200) {
                    Toast.makeText(RegisterActivity.this, "登录成功", 1).show();
                    User user = model.getObj();
                    user.setPassword(md5);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.isBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (TextUtils.isEmpty(model.getMsg())) {
                    RegisterActivity.showError(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findViewCached(ViewIds.tipLayout), "网络异常，请重试！");
                } else {
                    RegisterActivity.showError(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findViewCached(ViewIds.tipLayout), model.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.hideLoading(RegisterActivity.this);
                RegisterActivity.showError(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findViewCached(ViewIds.tipLayout), "登录失败");
            }
        });
    }

    private final void registerWithPassword(String str, String str2) {
        showLoading("请稍后...");
        String md5 = Md5Util.md5(str2);
        RxHttpFormParam param = RxHttp.postForm("api/doRegister");
        param.add("appid", "YOUR_APP_ID");
        param.add("username", str);
        param.add("pwd", md5);
        param.add("loginType", "1");
        ObservableLife observable = (ObservableLife) param.asClass(ApiModel.class).to(RxLife.toMain(this));
        observable.subscribe(new Consumer<ApiModel>() {
            @Override
            public final void accept(ApiModel model) {
                RegisterActivity.hideLoading(RegisterActivity.this);
                if (model.getCode() == 200) {
                    Toast.makeText(RegisterActivity.this, "注册成功", 1).show();
                    User user = model.getObj();
                    user.setPassword(md5);
                    UserManager.getInstance().saveUser(user);
                    EventBus.getDefault().post(new UserEvent());
                    if (RegisterActivity.isBuy(RegisterActivity.this) && user.getIsVip() == 0) {
                        AnkoInternals.internalStartActivity(RegisterActivity.this, VipActivity.class, new Pair[0]);
                    }
                    RegisterActivity.this.finish();
                } else if (model.getCode() == 1) {
                    RegisterActivity.showError(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findViewCached(ViewIds.tipLayout), "账号已存在");
                } else if (!TextUtils.isEmpty(model.getMsg())) {
                    RegisterActivity.showError(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findViewCached(ViewIds.tipLayout), model.getMsg());
                } else {
                    RegisterActivity.showError(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findViewCached(ViewIds.tipLayout), "网络异常，请重试！");
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                RegisterActivity.hideLoading(RegisterActivity.this);
                RegisterActivity.showError(RegisterActivity.this, (LinearLayout) RegisterActivity.this.findViewCached(ViewIds.tipLayout), "网络异常，请重试！");
            }
        });
    }

    private final void startWechatLogin() {
        ImageView imageView = (ImageView) findViewCached(ViewIds.agree);
        if (!imageView.isSelected()) {
            LinearLayout linearLayout = (LinearLayout) findViewCached(ViewIds.tipLayout);
            showErrorTip(linearLayout, "请阅读并勾选用户协议");
            return;
        }
        WechatLogin.init(this, "YOUR_WECHAT_APP_ID");
        WechatLogin.getInstance().login(new WechatLogin.WechatCallback() {

            @Override
            public void onFailure() {
                Toast.makeText(RegisterActivity.this, "登录失败", 1).show();
            }

            @Override
            public void onCancel() {
                Toast.makeText(RegisterActivity.this, "用户取消", 1).show();
            }

            @Override
            public void onSuccess(String str) {
                RegisterActivity.handleWechatCode(RegisterActivity.this, str);
            }
        });
    }

    public static final void launch(Context context, boolean z) {
        companion.start(context, z);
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
        ActivityResultLauncher<Intent> registerForActivityResult = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public final void onActivityResult(ActivityResult result) {
                if (result.getResultCode() == -1) {
                    RegisterActivity.this.finish();
                }
            }
        });
        Button rightButton = ((QMUITopBarLayout) findViewCached(ViewIds.topBar)).addRightTextButton("密码登录", R.id.top_bar_right_text);
        rightButton.setTextColor(Color.parseColor("#212832"));
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
                intent.putExtra("isBuy", RegisterActivity.isBuy(RegisterActivity.this));
                registerForActivityResult.launch(intent);
            }
        });
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).registerApp("YOUR_WECHAT_APP_ID");
        this.isBuy = getIntent().getBooleanExtra("isBuy", false);
    }

    @Override
    protected boolean useImmersiveStatusBar() {
        return true;
    }

    private HashMap viewCache;

    // Looks up a view by id once and caches it
    public View findViewCached(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap<Integer, View>();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }
    public final void registerBtnClick(View view) {
        if (view == (QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp)) {
            QMUIAlphaImageButton qMUIAlphaImageButton = (QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp);
            QMUIAlphaImageButton qMUIAlphaImageButton2 = (QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp);
            qMUIAlphaImageButton.setSelected(!qMUIAlphaImageButton2.isSelected());
            QMUIAlphaImageButton qMUIAlphaImageButton3 = (QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp);
            if (qMUIAlphaImageButton3.isSelected()) {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_show);
                EditText editText = (EditText) findViewCached(ViewIds.etPassword);
                editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.passwordOp)).setImageResource(R.mipmap.login_password_hide);
                EditText editText2 = (EditText) findViewCached(ViewIds.etPassword);
                editText2.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findViewCached(ViewIds.etPassword)).setSelection(((EditText) findViewCached(ViewIds.etPassword)).length());
        } else if (view == (QMUIAlphaImageButton) findViewCached(ViewIds.password1Op)) {
            QMUIAlphaImageButton qMUIAlphaImageButton4 = (QMUIAlphaImageButton) findViewCached(ViewIds.password1Op);
            QMUIAlphaImageButton qMUIAlphaImageButton5 = (QMUIAlphaImageButton) findViewCached(ViewIds.password1Op);
            qMUIAlphaImageButton4.setSelected(!qMUIAlphaImageButton5.isSelected());
            QMUIAlphaImageButton qMUIAlphaImageButton6 = (QMUIAlphaImageButton) findViewCached(ViewIds.password1Op);
            if (qMUIAlphaImageButton6.isSelected()) {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_show);
                EditText editText3 = (EditText) findViewCached(ViewIds.etPassword1);
                editText3.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ((QMUIAlphaImageButton) findViewCached(ViewIds.password1Op)).setImageResource(R.mipmap.login_password_hide);
                EditText editText4 = (EditText) findViewCached(ViewIds.etPassword1);
                editText4.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            ((EditText) findViewCached(ViewIds.etPassword1)).setSelection(((EditText) findViewCached(ViewIds.etPassword1)).length());
        } else if (view == (QMUIAlphaImageButton) findViewCached(ViewIds.registerButton)) {
            attemptRegister();
        } else if (view == (QMUIAlphaImageButton) findViewCached(ViewIds.wechatLoginButton)) {
            startWechatLogin();
        } else if (view == (LinearLayout) findViewCached(ViewIds.tipLayout)) {
            ImageView imageView = (ImageView) findViewCached(ViewIds.agree);
            ImageView imageView2 = (ImageView) findViewCached(ViewIds.agree);
            imageView.setSelected(!imageView2.isSelected());
            ImageView imageView3 = (ImageView) findViewCached(ViewIds.agree);
            imageView3.setImageResource(imageView3.isSelected() ? R.mipmap.login_checkbox_sel : R.mipmap.login_checkbox_nor);
        } else if (view == (TextView) findViewCached(ViewIds.userAgreement)) {
            PrivacyActivity.LAUNCHER.start(this, 1);
        } else if (view == (TextView) findViewCached(ViewIds.privacyPolicy)) {
            PrivacyActivity.LAUNCHER.start(this, 0);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public static final void start(Context context, boolean z) {
            if (context != null) {
                AnkoInternals.internalStartActivity(context, RegisterActivity.class, new Pair[]{TuplesKt.to("isBuy", Boolean.valueOf(z))});
            }
        }
    }
}
