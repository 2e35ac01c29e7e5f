/*
 * Robolectric tests of the VIP purchase screen and of the gate between the stats tab's calculator
 * entries and the calculators. setUp begins each test with TestSupport.freshProcess and adsReady.
 * tearDown puts WechatPay's static paid flag back to false and closes the main screen, so payment
 * state set in one test cannot reach the next. openStats must run before tap, because tap clicks
 * inside the view that openStats stores. tap's result tells a dialog branch apart from a direct
 * launch.
 */
package com.mellatro.tax.calculation.loginAndVip.ui;

import static com.mellatro.tax.calculation.TestSupport.settle;
import static com.mellatro.tax.calculation.TestSupport.start;
import static com.mellatro.tax.calculation.TestSupport.text;
import static com.mellatro.tax.calculation.loginAndVip.ui.AccountTest.next;
import static com.mellatro.tax.calculation.loginAndVip.ui.AccountTest.registered;
import static com.mellatro.tax.calculation.loginAndVip.ui.AccountTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.TestSupport;
import com.mellatro.tax.calculation.activity.ClsdActivity;
import com.mellatro.tax.calculation.activity.GsjsActivity;
import com.mellatro.tax.calculation.activity.LxfhActivity;
import com.mellatro.tax.calculation.activity.OrsdActivity;
import com.mellatro.tax.calculation.ads.AdConfig;
import com.mellatro.tax.calculation.ads.BaseAdActivity;
import com.mellatro.tax.calculation.fragment.StatsFragment;
import com.mellatro.tax.calculation.loginAndVip.wechatpay.WechatPay;
import com.mellatro.tax.calculation.user.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VipTest {
    /**
     * Root of the stats tab, set by openStats; it stays null until then, so tap would throw if
     * called first.
     */
    private View stats;

    @Before
    public void setUp() {
        TestSupport.freshProcess();
        TestSupport.adsReady();
    }

    @After
    public void tearDown() {
        WechatPay.setPaidForTest(false);
        AccountTest.closeMain();
    }

    private void openStats() {
        AccountTest.main();
        stats = tab(StatsFragment.class);
    }

    /**
     * Returns the dialog the click raised, or null when none did. The latest dialog is compared by
     * identity before and after the click, so an entry that starts an activity, or shows nothing,
     * leaves the same object and gives null. Advancing by 100 lets work posted by the click run
     * before the second look.
     */
    private Dialog tap(int entry) {
        Dialog before = ShadowDialog.getLatestDialog();
        stats.findViewById(entry).performClick();
        TestSupport.advance(100);
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before ? null : latest;
    }

    /**
     * Waits until the goods list holds three children, so callers can read and click rows by index
     * without racing the list being filled.
     */
    private static VipActivity goods() {
        VipActivity screen = start(VipActivity.class);
        LinearLayout list = screen.findViewById(R.id.vipGoods);
        settle(() -> list.getChildCount() == 3);
        return screen;
    }

    // Goods from the server, first selected; unpaid stays, paid makes the user VIP, shown in the user centre, calculators open
    @Test
    public void buyVip() {
        registered();
        VipActivity screen = goods();
        LinearLayout list = screen.findViewById(R.id.vipGoods);
        assertTrue(text(list.getChildAt(0)).startsWith("永久会员  ￥68.00"));
        assertTrue(list.getChildAt(0).isSelected() && !list.getChildAt(1).isSelected());
        // WechatPay's paid flag is false here because tearDown resets it, so this first click
        // takes the unfinished-payment branch and the screen must stay open.
        screen.findViewById(R.id.vipBuy).performClick();
        TestSupport.advance(100);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing() || UserManager.getInstance().isVip());
        // Only the flag changes before the second click, so the same button and the default first
        // selection now take the paid path.
        WechatPay.setPaidForTest(true);
        screen.findViewById(R.id.vipBuy).performClick();
        settle(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(UserManager.getInstance().isVip());
        UserActivity user = start(UserActivity.class);
        assertEquals("已开通会员永久会员", text(user, R.id.vipState) + text(user, R.id.vipType));
        // Being VIP now, the clsd entry raises no dialog and starts its calculator directly.
        openStats();
        assertNull(tap(R.id.clsdEntry));
        next(ClsdActivity.class);
    }

    // With ads on, a VIP calculator shows the VIP dialog whose buy leads to register; salary tax shows it with the ad that leads on
    @Test
    public void vipDialogBeforeCalculators() {
        openStats();
        Dialog dialog = tap(R.id.clsdEntry);
        assertEquals(View.GONE, dialog.findViewById(R.id.showAd).getVisibility());
        // No login call precedes this, so buying from the dialog leads to RegisterActivity with
        // isBuy true rather than to VipActivity.
        dialog.findViewById(R.id.buy).performClick();
        assertTrue(next(RegisterActivity.class).getBooleanExtra("isBuy", false));
        dialog = tap(R.id.gsjsEntry);
        dialog.findViewById(R.id.showAd).performClick();
        TestSupport.advance(100);
        next(GsjsActivity.class);
    }

    // Ads off: not logged in -> register, non-VIP -> VipActivity, VIP -> calculator, 5/7 open; ads on: interval, close, non-VIP buy
    @Test
    public void gateBranches() {
        TestSupport.adsOff();
        openStats();
        assertNull(tap(R.id.lzjEntry));
        assertTrue(next(RegisterActivity.class).getBooleanExtra("isBuy", false));
        assertNull(tap(R.id.gsjsEntry));
        next(GsjsActivity.class);
        TestSupport.loginNonVip(TestSupport.uniqueName("u"));
        assertNull(tap(R.id.jysdEntry));
        next(VipActivity.class);
        // Ads are switched on by writing the static flag directly, and lastAdTime is set to now so
        // the interval between ads counts from this moment; under that, the lxfh entry opens
        // straight away.
        AdConfig.adsDisabled = false;
        BaseAdActivity.lastAdTime = System.currentTimeMillis();
        assertNull(tap(R.id.lxfhEntry));
        next(LxfhActivity.class);
        Dialog dialog = tap(R.id.orsdEntry);
        dialog.findViewById(R.id.close).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // A fresh dialog is needed after close, so orsd is tapped again before choosing buy; for a
        // logged-in non-VIP, buy goes to VipActivity rather than to register.
        tap(R.id.orsdEntry).findViewById(R.id.buy).performClick();
        next(VipActivity.class);
        registered();
        WechatPay.setPaidForTest(true);
        VipActivity screen = goods();
        screen.findViewById(R.id.vipBuy).performClick();
        settle(screen::isFinishing);
        // Ads go off again after the purchase, so the VIP user's orsd tap is checked without any
        // dialog.
        TestSupport.adsOff();
        assertNull(tap(R.id.orsdEntry));
        next(OrsdActivity.class);
    }
}
