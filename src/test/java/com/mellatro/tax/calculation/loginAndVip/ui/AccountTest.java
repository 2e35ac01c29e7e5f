/*
 * Robolectric tests of the account flows: the 我的 tab, registration, login, the user centre,
 * password change, validation messages, keeping the current user and the register screen's links.
 * Helpers share the static main controller, which main() builds and closeMain() tears down after
 * each test. registered() creates an account under a unique name through RegisterActivity and
 * waits for the screen to finish, leaving that user logged in. Results are read through
 * UserManager, started intents, toasts and the text of the newest dialog.
 */
package com.mellatro.tax.calculation.loginAndVip.ui;

import static com.mellatro.tax.calculation.TestSupport.settle;
import static com.mellatro.tax.calculation.TestSupport.start;
import static com.mellatro.tax.calculation.TestSupport.text;
import static com.mellatro.tax.calculation.TestSupport.type;
import static com.mellatro.tax.calculation.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.TestSupport;
import com.mellatro.tax.calculation.activity.AboutUsActivity;
import com.mellatro.tax.calculation.activity.FeedbackActivity;
import com.mellatro.tax.calculation.activity.MainActivity;
import com.mellatro.tax.calculation.activity.PrivacyActivity;
import com.mellatro.tax.calculation.fragment.MineFragment;
import com.mellatro.tax.calculation.loginAndVip.model.User;
import com.mellatro.tax.calculation.user.Md5Util;
import com.mellatro.tax.calculation.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    static final String PWD = "abc123";
    /**
     * Field ids in the order fill types values: account, password, repeated password.
     */
    static final int[] REGISTER = {R.id.etAccount, R.id.etPassword, R.id.etPassword1};
    /**
     * Account, then password.
     */
    static final int[] LOGIN = {R.id.et_account, R.id.et_password};
    /**
     * Old password, new password, repeated new password.
     */
    static final int[] CHANGE = {R.id.et_password, R.id.et_password1, R.id.et_password2};
    /**
     * Static so the static helpers can reach it; closeMain nulls it so no MainActivity carries
     * into the next test.
     */
    static ActivityController<MainActivity> main;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        TestSupport.adsOff();
    }

    @After
    public void tearDown() {
        closeMain();
    }

    static void closeMain() {
        if (main != null) {
            // Takes the activity down through pause, stop and destroy rather than leaving it
            // resumed.
            main.pause().stop().destroy();
            main = null;
        }
    }

    static MainActivity main() {
        // setup creates, starts and resumes the activity; the controller is kept for closeMain.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        return main.get();
    }

    static View tab(Class<? extends Fragment> type) {
        // Returns the first fragment of the given type, or throws AssertionError naming the type
        // so a missing tab fails the test.
        for (Fragment f : main.get().getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type);
    }

    static Intent next(Class<?> type) {
        // Reads the application-wide queue of started activities, so it sees starts from any
        // screen, and takes one entry per call.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static String tip() {
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /**
     * values needs at least ids.length entries and extras are ignored, so the validation cases can
     * carry their expected message last.
     */
    static void fill(Activity screen, int[] ids, String... values) {
        for (int i = 0; i < ids.length; i++) {
            type(screen, ids[i], values[i]);
        }
    }

    static String registered() {
        // A unique name keeps each call from clashing with an account that already exists.
        String name = TestSupport.uniqueName("u");
        RegisterActivity screen = start(RegisterActivity.class);
        fill(screen, REGISTER, name, PWD, PWD);
        // Ticks the agreement; without it register is refused with 请阅读并勾选用户协议.
        screen.findViewById(R.id.tipLayout).performClick();
        screen.findViewById(R.id.registerButton).performClick();
        settle(screen::isFinishing);
        return name;
    }

    // 我的 shows the login state; its name, menu rows and VIP icon open their screens
    @Test
    public void mineTab() {
        main();
        View mine = tab(MineFragment.class);
        assertEquals("登录/注册", text(mine.findViewById(R.id.tv_personal)));
        mine.findViewById(R.id.tv_personal).performClick();
        // Logged out, both the name and the VIP icon open RegisterActivity, told apart by isBuy;
        // each default is the opposite of the expected value, so a missing extra fails.
        assertFalse(next(RegisterActivity.class).getBooleanExtra("isBuy", true));
        mine.findViewById(R.id.iv_vip).performClick();
        assertTrue(next(RegisterActivity.class).getBooleanExtra("isBuy", false));
        String name = registered();
        // The tab shows the new name without being reopened.
        assertEquals(name, text(mine.findViewById(R.id.tv_personal)));
        Class<?>[] screens = {UserActivity.class, FeedbackActivity.class, AboutUsActivity.class, PrivacyActivity.class, PrivacyActivity.class};
        RecyclerView menu = mine.findViewById(R.id.recycler_mine);
        // Rows 0 to 4 open the user centre, feedback, about, then PrivacyActivity twice; the two
        // privacy rows pass type i - 3, that is 0 and 1.
        for (int i = 0; i < screens.length; i++) {
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent intent = next(screens[i]);
            if (i > 2) {
                assertEquals(i - 3, intent.getIntExtra("type", -1));
            }
        }
        // Logged in, the VIP icon opens VipActivity instead of registration.
        mine.findViewById(R.id.iv_vip).performClick();
        next(VipActivity.class);
    }

    // Register with account and password keeps the user; WeChat sign-in without WeChat reports failure
    @Test
    public void register() {
        String name = registered();
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        User user = UserManager.getInstance().getCurUser();
        assertEquals(name, user.getUsername());
        // The kept password is the MD5 of the plain one.
        assertEquals(Md5Util.md5(PWD), user.getPassword());
        assertEquals(0, user.getIsVip());
        // Logged out first so the WeChat attempt starts with no user.
        UserManager.getInstance().logout();
        RegisterActivity screen = start(RegisterActivity.class);
        screen.findViewById(R.id.tipLayout).performClick();
        screen.findViewById(R.id.wechatLoginButton).performClick();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // Failure keeps the screen open and logs no one in.
        assertFalse(screen.isFinishing() || UserManager.getInstance().isLoggedIn());
    }

    // Log in with password keeps the user and answers RESULT_OK
    @Test
    public void login() {
        String name = registered();
        UserManager.getInstance().logout();
        LoginActivity screen = start(LoginActivity.class);
        fill(screen, LOGIN, name, PWD);
        screen.findViewById(R.id.agreeLayout).performClick();
        screen.findViewById(R.id.loginButton).performClick();
        settle(screen::isFinishing);
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(name, UserManager.getInstance().getCurUser().getUsername());
    }

    // User centre shows user and VIP state, opens change password and continue VIP, logs out (kept user cleared), deletes the account
    @Test
    public void userCentre() {
        String name = registered();
        UserActivity screen = start(UserActivity.class);
        // Expected: username, nickname (equal to the username for a new account), 未开通会员, 普通用户 and
        // 0 available days, joined together.
        assertEquals(name + name + "未开通会员普通用户0", text(screen, R.id.username) + text(screen, R.id.nick)
                + text(screen, R.id.vipState) + text(screen, R.id.vipType) + text(screen, R.id.vipAvailableDays));
        screen.findViewById(R.id.changePassword).performClick();
        next(ChangePasswordActivity.class);
        screen.findViewById(R.id.continueVip).performClick();
        next(VipActivity.class);
        screen.findViewById(R.id.logout).performClick();
        assertEquals("退出登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing() && !UserManager.getInstance().isLoggedIn());
        // A new UserManager loading stored state plays the part of a restart; after logout it must
        // find no user.
        UserManager restarted = new UserManager();
        restarted.loadUser();
        assertFalse(restarted.isLoggedIn());
        registered();
        screen = start(UserActivity.class);
        screen.findViewById(R.id.deleteAccount).performClick();
        // withText finds the dialog's 注销 button, which confirms the deletion.
        View delete = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "注销");
        delete.performClick();
        settle(screen::isFinishing);
        assertEquals("注销成功", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    // Change password on the server and keep the new one
    @Test
    public void changePassword() {
        registered();
        ChangePasswordActivity screen = start(ChangePasswordActivity.class);
        fill(screen, CHANGE, PWD, "xyz789", "xyz789");
        screen.findViewById(R.id.updateButton).performClick();
        settle(screen::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        // The kept user takes the new password, compared as its MD5.
        assertEquals(Md5Util.md5("xyz789"), UserManager.getInstance().getCurUser().getPassword());
    }

    // Register, login and change password name the empty, short or mismatched field, the unticked agreement and the server's refusal
    @Test
    public void validationMessages() {
        String name = registered();
        RegisterActivity register = start(RegisterActivity.class);
        // Each row is account, password, repeat, then the expected message; the account is checked
        // for empty, then for length, so "abcde" (5 characters) fails and "abcdef" (6) passes.
        String[][] registerCases = {{"", "", "", "请输入账号"}, {"abcde", "", "", "账号的长度不能少于6个字符"},
                {"abcdef", "", "", "请输入密码"}, {"abcdef", "abc12", "", "密码的长度不能少于6个字符"},
                {"abcdef", PWD, "abc124", "密码不一致"}, {"abcdef", PWD, PWD, "请阅读并勾选用户协议"}};
        // One screen is reused; fill overwrites all three fields each time, and the agreement
        // stays unticked through every case.
        for (String[] c : registerCases) {
            fill(register, REGISTER, c);
            register.findViewById(R.id.registerButton).performClick();
            assertEquals(c[3], tip());
        }
        // WeChat sign-in also needs the agreement.
        register.findViewById(R.id.wechatLoginButton).performClick();
        assertEquals("请阅读并勾选用户协议", tip());
        fill(register, REGISTER, name, PWD, PWD);
        // Ticking the agreement lets the taken name reach the server, which answers 账号已存在.
        register.findViewById(R.id.tipLayout).performClick();
        register.findViewById(R.id.registerButton).performClick();
        // Waits for the server's answer, which arrives after the click.
        settle(() -> "账号已存在".equals(tip()));

        LoginActivity login = start(LoginActivity.class);
        String[][] loginCases = {{"", "", "请输入账号"}, {name, "", "请输入密码"}, {name, PWD, "请阅读并勾选用户协议"}};
        for (String[] c : loginCases) {
            fill(login, LOGIN, c);
            login.findViewById(R.id.loginButton).performClick();
            assertEquals(c[2], tip());
        }
        // The right name with a wrong password gets 账号或密码错误 once the agreement is ticked.
        fill(login, LOGIN, name, "wrong1");
        login.findViewById(R.id.agreeLayout).performClick();
        login.findViewById(R.id.loginButton).performClick();
        settle(() -> "账号或密码错误".equals(tip()));

        ChangePasswordActivity change = start(ChangePasswordActivity.class);
        // The old password is only checked for being non-empty here, so "x" passes; the length and
        // match checks apply to the new one.
        String[][] changeCases = {{"", "", "", "请输入旧密码"}, {"x", "", "", "请输入新密码"},
                {"x", "abc12", "", "新密码的长度不能少于6个字符"}, {"x", PWD, "abc124", "密码不一致"}};
        for (String[] c : changeCases) {
            fill(change, CHANGE, c);
            change.findViewById(R.id.updateButton).performClick();
            assertEquals(c[3], tip());
        }
        // A wrong old password is refused by the server with 原密码错误.
        fill(change, CHANGE, "wrong1", "xyz789", "xyz789");
        change.findViewById(R.id.updateButton).performClick();
        settle(() -> "原密码错误".equals(tip()));
        // No refused attempt finishes a screen, and the kept password is still the MD5 of PWD.
        assertFalse(register.isFinishing() || login.isFinishing() || change.isFinishing());
        assertEquals(Md5Util.md5(PWD), UserManager.getInstance().getCurUser().getPassword());
    }

    // The saved user is read back by a new UserManager, as after a restart (userCentre checks logout clears it)
    @Test
    public void userKeptAcrossRestart() {
        String name = registered();
        UserManager restarted = new UserManager();
        restarted.loadUser();
        // A new manager reads back the user registered by the earlier screen.
        assertEquals(name, restarted.getCurUser().getUsername());
        assertEquals(Md5Util.md5(PWD), restarted.getCurUser().getPassword());
    }

    // On the register screen 用户协议 opens the user agreement and 隐私政策 the privacy policy
    @Test
    public void registerLinks() {
        RegisterActivity screen = start(RegisterActivity.class);
        screen.findViewById(R.id.userAgreement).performClick();
        // Both links open PrivacyActivity and differ only in the page they load.
        PrivacyActivity page = TestSupport.follow(screen, PrivacyActivity.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("user_agreement.html"));
        screen.findViewById(R.id.privacyPolicy).performClick();
        page = TestSupport.follow(screen, PrivacyActivity.class);
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl().endsWith("privacy_policy.html"));
    }
}
