/*
 * Shows the signed-in user's profile and membership state and handles the profile screen's
 * actions. initViews sets up the top bar, registers a launcher for the membership screen and fills
 * both info sections from UserManager's current user. userBtnClick sends taps to changing the
 * password, opening the membership screen, logging out or the account-deletion flow. Logout and a
 * successful deletion both clear the session through UserManager, post a UserEvent on the default
 * EventBus and close the screen. When the membership screen returns with an OK result, only the
 * membership section is redrawn.
 */
package com.mellatro.tax.calculation.loginAndVip.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.ViewIds;
import com.mellatro.tax.calculation.base.BaseActivity;
import com.mellatro.tax.calculation.loginAndVip.model.AdConfigModel;
import com.mellatro.tax.calculation.loginAndVip.model.User;
import com.mellatro.tax.calculation.loginAndVip.model.UserEvent;
import com.mellatro.tax.calculation.user.MembershipType;
import com.mellatro.tax.calculation.user.UserManager;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogBuilder;
import com.rxjava.rxlife.RxLife;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import io.reactivex.rxjava3.functions.Consumer;
import rxhttp.wrapper.param.RxHttp;
import rxhttp.wrapper.param.RxHttpFormParam;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

/**
 * 个人中心界面
 */
public final class UserActivity extends BaseActivity {

    /**
     * Maps a view id to the view found for it, so repeated lookups skip findViewById;
     * findCachedView creates it on first use.
     */
    private HashMap viewCache;

    /**
     * Stays null until initViews registers it, which is why userBtnClick checks it before
     * launching.
     */
    private ActivityResultLauncher<Intent> vipLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.login_activity_userinfo;
    }

    @Override
    protected void initViews() {

        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).setTitle("个人中心");
        ((QMUITopBarLayout) findCachedView(ViewIds.topBar)).addLeftImageButton(R.mipmap.login_back, R.id.top_bar_left_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                UserActivity.this.finish();
            }
        });

        // 从会员页返回且结果为成功时刷新会员信息
        vipLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public final void onActivityResult(ActivityResult it) {
                        // -1 equals Activity.RESULT_OK, so returning without a result
                        // (RESULT_CANCELED, 0) skips the refresh.
                        if (it.getResultCode() == -1) {
                            refreshVipState(UserActivity.this);
                        }
                    }
                });

        // Both refreshes read UserManager's current user, which must be non-null here or the
        // getter calls throw.
        refreshUserInfo();
        refreshVipInfo();
    }

    /**
     * Returns the cached view for an id, or calls findViewById and stores the result. If the id is
     * not in the layout, null is stored and returned, and because get then yields null the search
     * repeats on every later call.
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

    public final void userBtnClick(final View view) {
        // Each branch compares the tapped view with one cached view, so a view that is none of
        // these four does nothing.
        if (Intrinsics.areEqual(view, findCachedView(ViewIds.changePassword))) {
            AnkoInternals.internalStartActivity(this, ChangePasswordActivity.class, new Pair[0]);
        } else if (Intrinsics.areEqual(view, findCachedView(ViewIds.continueVip))) {
            if (vipLauncher != null) {
                vipLauncher.launch(new Intent(this, VipActivity.class));
            }
        } else if (Intrinsics.areEqual(view, findCachedView(ViewIds.logout))) {
            // The session is cleared before UserEvent is posted, so the event goes out only once
            // UserManager holds the logged-out state.
            UserManager.getInstance().logout();
            EventBus.getDefault().post(new UserEvent());
            Toast.makeText(this, "退出登录成功", Toast.LENGTH_SHORT).show();
            finish();
        } else if (Intrinsics.areEqual(view, findCachedView(ViewIds.deleteAccount))) {
            showDeleteAccountDialog();
        }
    }

    /**
     * 展示账号注销的dialog
     */
    private void showDeleteAccountDialog() {
        // Builds a two-button message dialog with the warning text in the title slot; only the
        // second action starts deletion.
        final QMUIDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(context);
        builder.setTitle("1.注销账号不是退出登录，注销后不可恢复。\n" +
                "2.当您选择注销账号时，您的所有私有数据包括会员权益、将被不可恢复\n" +
                "3.因您注销账号造成的会员权益损失，由用户个人承担。");

        builder.addAction("取消", DismissListener.INSTANCE);


        builder.addAction("注销", new QMUIDialogAction.ActionListener() {
            @Override
            public final void onClick(final QMUIDialog dialog, final int index) {
                dialog.dismiss();
                // The dialog is closed first, and deleteAccount then shows its own loading
                // indicator.
                deleteAccount();
            }
        });

        builder.show();

    }

    /**
     * 删除账号
     */
    private void deleteAccount() {
        // Both the success and error consumers close this indicator before reporting the outcome.
        showLoading("");
        RxHttpFormParam request = RxHttp.postForm("api/delAccount");
        // The form carries the current user's username and stored password together with the app
        // id.
        request.add("username", UserManager.getInstance().getCurUser().getUsername());
        String APP_ID = "YOUR_APP_ID";
        request.add("appid", APP_ID);
        request.add("password", UserManager.getInstance().getCurUser().getPassword());
        // The reply is parsed as AdConfigModel, and RxLife.toMain delivers it on the main thread
        // bound to this activity's lifecycle, so the Toast and finish calls below run on the UI
        // thread.
        request.asClass(AdConfigModel.class).to(RxLife.toMain(this)).subscribe(new Consumer<AdConfigModel>() {
            @Override
            public final void accept(final AdConfigModel model) {
                dismissWaitDialog(UserActivity.this);
                int code = model.getCode();
                // Any code other than SUCCESSCODE counts as a failure and leaves the user logged
                // in.
                if (code == AdConfigModel.SUCCESSCODE) {
//                    注销成功需要退出登录和清除会员数据
                    UserManager.getInstance().logout();
                    EventBus.getDefault().post(new UserEvent());
                    Toast.makeText(UserActivity.this, "注销成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(final Throwable error) {
                // Network or parsing errors land here; the indicator is closed and the same retry
                // message as for a rejected request is shown.
                dismissWaitDialog(UserActivity.this);
                Toast.makeText(UserActivity.this, "注销失败，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * dismiss 等待dialog
     */
    private static void dismissWaitDialog(UserActivity userActivity) {
        // Closes the loading indicator that deleteAccount opened with showLoading.
        userActivity.dismissDialog();
    }

    /**
     * 刷新vip状态
     */
    private static void refreshVipState(UserActivity userActivity) {
        // Called from the launcher callback; it redraws only the membership section, not the user
        // info.
        userActivity.refreshVipInfo();
    }

    /**
     * 刷新用户信息
     */
    private final void refreshUserInfo() {
        User user = UserManager.getInstance().getCurUser();
        // Login type "1" shows the username in both fields and the password-change row; any other
        // value, including null, shows the nickname and hides that row.
        if (Intrinsics.areEqual("1", user.getLoginType())) {
            TextView usernameView = (TextView) findCachedView(ViewIds.username);
            usernameView.setText(user.getUsername());
            TextView nickView = (TextView) findCachedView(ViewIds.nick);
            nickView.setText(user.getUsername());
            RelativeLayout changePasswordLayout = (RelativeLayout) findCachedView(ViewIds.changePassword);
            changePasswordLayout.setVisibility(View.VISIBLE);
        } else {
            TextView usernameView = (TextView) findCachedView(ViewIds.username);
            usernameView.setText(user.getNickName());
            TextView nickView = (TextView) findCachedView(ViewIds.nick);
            nickView.setText(user.getNickName());
            RelativeLayout changePasswordLayout = (RelativeLayout) findCachedView(ViewIds.changePassword);
            changePasswordLayout.setVisibility(View.GONE);
        }
    }


    /**
     * 刷新会员信息
     */
    private final void refreshVipInfo() {
        final User user = UserManager.getInstance().getCurUser();
        // Member state comes from UserManager.isVip, while type and days come from the current
        // user's fields.
        if (UserManager.getInstance().isVip()) {
            TextView continueVipView = (TextView) findCachedView(ViewIds.continueVip);
            continueVipView.setVisibility(View.GONE);
            TextView vipStateView = (TextView) findCachedView(ViewIds.vipState);
            vipStateView.setText("已开通会员");
            TextView vipTypeView = (TextView) findCachedView(ViewIds.vipType);
            vipTypeView.setText(MembershipType.getMembershipName(user.getVipType()));
            // Type "0" is shown as 长期 instead of a day count.
            if (Intrinsics.areEqual("0", user.getVipType())) {
                TextView availableDaysView = (TextView) findCachedView(ViewIds.vipAvailableDays);
                availableDaysView.setText("长期");
            } else if (TextUtils.isEmpty(user.getVipDay())) {
                RelativeLayout limitDayLayout = (RelativeLayout) findCachedView(ViewIds.limitDayLayout);
                limitDayLayout.setVisibility(View.GONE);
            } else {
                RelativeLayout limitDayLayout = (RelativeLayout) findCachedView(ViewIds.limitDayLayout);
                limitDayLayout.setVisibility(View.VISIBLE);
                TextView availableDaysView = (TextView) findCachedView(ViewIds.vipAvailableDays);
                availableDaysView.setText(user.getVipDay());
            }
        } else {
            // Non-members see the renew button, a plain-user label and 0 days.
            TextView continueVipView = (TextView) findCachedView(ViewIds.continueVip);
            continueVipView.setVisibility(View.VISIBLE);
            TextView vipStateView = (TextView) findCachedView(ViewIds.vipState);
            vipStateView.setText("未开通会员");
            TextView vipTypeView = (TextView) findCachedView(ViewIds.vipType);
            vipTypeView.setText("普通用户");
            TextView availableDaysView = (TextView) findCachedView(ViewIds.vipAvailableDays);
            availableDaysView.setText("0");
        }
    }
}
