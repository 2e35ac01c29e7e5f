/*
 * Robolectric tests that drive each calculator screen through its views and check the figures on
 * the result screen, along with the saved statistics and record lists on MainActivity. Each test
 * starts an input screen, types amounts, taps calculate, then uses follow to start the activity
 * the screen asked for. tap and pick run the main looper after each click so that posted work and
 * bottom sheets settle before the next step. Ads are switched off in setUp, and seed writes four
 * rows spread over this month, this quarter, this year and last year.
 */
package com.mellatro.tax.calculation;

import static com.mellatro.tax.calculation.TestSupport.follow;
import static com.mellatro.tax.calculation.TestSupport.settle;
import static com.mellatro.tax.calculation.TestSupport.start;
import static com.mellatro.tax.calculation.TestSupport.text;
import static com.mellatro.tax.calculation.TestSupport.type;
import static com.mellatro.tax.calculation.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.mellatro.tax.calculation.activity.ClsdActivity;
import com.mellatro.tax.calculation.activity.GsjsActivity;
import com.mellatro.tax.calculation.activity.JsjgActivity;
import com.mellatro.tax.calculation.activity.JsjlActivity;
import com.mellatro.tax.calculation.activity.JysdActivity;
import com.mellatro.tax.calculation.activity.LxfhActivity;
import com.mellatro.tax.calculation.activity.LzjActivity;
import com.mellatro.tax.calculation.activity.MainActivity;
import com.mellatro.tax.calculation.activity.OrsdActivity;
import com.mellatro.tax.calculation.activity.ZxfjkcActivity;
import com.mellatro.tax.calculation.entity.Gsmodel;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorJobsTest {
    @Before
    public void setUp() {
        // Puts the static state left by earlier tests back to its defaults, so each test starts
        // from the same ads and user state.
        TestSupport.freshProcess();
        TestSupport.adsOff();
    }

    static void tap(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling runs whatever the click posted, such as opening a sheet or starting the next
        // screen, before the test looks at the views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the item with the given text in the bottom sheet that is showing. */
    static void pick(String item) {
        // Idles first so the sheet opened by the previous tap is attached and is the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idle();
        View v = withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The result screen's tax, after-tax, pre-tax, rate and quick deduction. */
    static String result(Activity jsjg) {
        // The fields are joined with spaces, so one case reads as a single string such as "200 800
        // 1000 0.2 0".
        return text(jsjg, R.id.tvJsmoney) + " " + text(jsjg, R.id.tvShmoney) + " " + text(jsjg, R.id.tvSqmoney)
                + " " + text(jsjg, R.id.tvSl) + " " + text(jsjg, R.id.tvSskc);
    }

    private static void row(int year, int month, double tax) {
        Gsmodel m = new Gsmodel();
        m.setYear(String.valueOf(year));
        m.setMouth(String.valueOf(month));
        m.setDay("1");
        m.setJsmoney(tax);
        // All seeded rows share type 2, so the statistics below differ only by date.
        m.setType(2);
        m.save();
    }

    /** Saved results: this month 100, same quarter 20, other quarter this year 3, last year 4000. */
    private static void seed() {
        LocalDate now = LocalDate.now();
        // other is three months away in the same year, so it falls in a different quarter: months
        // 1 to 6 move forward and 7 to 12 move back.
        int y = now.getYear(), m = now.getMonthValue(), other = m <= 6 ? m + 3 : m - 3;
        row(y, m, 100);
        // This picks another month of the current quarter: the quarter's first month plus m % 3.
        // For m = 5 that is 4 + 2 = 6, and for m = 3 it is 1 + 0 = 1, so it never equals m.
        row(y, (m - 1) / 3 * 3 + 1 + m % 3, 20);
        row(y, other, 3);
        row(y - 1, other, 4000);
    }

    // The statistics count and sum this month, quarter, year and all saved results.
    @Test
    public void statisticsSumSavedResults() {
        seed();
        MainActivity main = start(MainActivity.class);
        // The statistics load off the main thread, so the test waits until the total no longer
        // shows the empty count.
        settle(() -> !text(main, R.id.totalCountText).equals("有0笔记录"));
        assertEquals("有1笔记录 100 100", text(main, R.id.monthCountText) + " " + text(main, R.id.monthSumText)
                + " " + text(main, R.id.monthSumSummaryText));
        // The quarter adds the 20 row, giving 100 + 20 = 120. The year adds 3, giving 123. All
        // records add last year's 4000, giving 4123.
        assertEquals("有2笔记录 120", text(main, R.id.quarterCountText) + " " + text(main, R.id.quarterSumText));
        assertEquals("有3笔记录 123", text(main, R.id.yearCountText) + " " + text(main, R.id.yearSumText));
        assertEquals("有4笔记录 4123 4123", text(main, R.id.totalCountText) + " " + text(main, R.id.totalSumText)
                + " " + text(main, R.id.totalSumSummaryText));
    }

    // Salary tax of the chosen month, cumulative from January.
    @Test
    public void salaryTaxOfChosenMonth() {
        GsjsActivity gsjs = start(GsjsActivity.class);
        tap(gsjs, R.id.tvdqyf);
        // Choosing April makes the calculation cumulative over four months.
        pick("4月");
        type(gsjs, R.id.edbysr, "20000");
        type(gsjs, R.id.edwxyj, "3000");
        type(gsjs, R.id.fjnum, "2000");
        tap(gsjs, R.id.btnCalculate);
        JsjgActivity jsjg = follow(gsjs, JsjgActivity.class);
        // Over four months, 80000 - 12000 insurance - 8000 deductions - 20000 basic allowance =
        // 40000, taxed at 10% less 2520 = 1480. The first three months give 30000 at 3% = 900, and
        // 1480 - 900 = 580.
        assertEquals("580", text(jsjg, R.id.tvJsmoney));
        assertEquals("20000 0.1 2520", text(jsjg, R.id.tvSqmoney) + " " + text(jsjg, R.id.tvSl) + " " + text(jsjg, R.id.tvSskc));
    }

    // The chosen special additional deductions go back to the salary screen as one sum.
    @Test
    public void deductionsSumGoesBackToSalary() {
        GsjsActivity gsjs = start(GsjsActivity.class);
        tap(gsjs, R.id.tvZxfjkc);
        // The salary screen asks for the deduction screen for a result, so the test starts it with
        // that same intent and the result can be routed back.
        IntentForResult asked = shadowOf(gsjs).getNextStartedActivityForResult();
        ZxfjkcActivity zx = start(ZxfjkcActivity.class, asked.intent);
        tap(zx, R.id.tvznnum);
        pick("2个");
        // On this screen the tap on edbysr opens the sheet that lists the qualification option.
        tap(zx, R.id.edbysr);
        pick("职业资格、专业资格");
        tap(zx, R.id.tvstfd);
        pick("50%");
        tap(zx, R.id.tvfz);
        pick("人口小于100万城市");
        type(zx, R.id.lrnum, "1000");
        // The four chosen items give 4000, 300, 500 and 800; adding the 1000 typed into lrnum
        // makes 6600.
        assertEquals("4000 300 500 800", text(zx, R.id.znnum) + " " + text(zx, R.id.jxjynum) + " "
                + text(zx, R.id.stfd) + " " + text(zx, R.id.fwzjdnum));
        // ibRefresh finishes the deduction screen with its result, which the test then hands to
        // the salary screen itself.
        tap(zx, R.id.ibRefresh);
        assertTrue(zx.isFinishing());
        shadowOf(gsjs).receiveResult(asked.intent, shadowOf(zx).getResultCode(), shadowOf(zx).getResultIntent());
        assertEquals("6600", text(gsjs, R.id.fjnum));
    }

    // Interest/dividend tax is 20% of the amount.
    @Test
    public void interestDividendTax() {
        LxfhActivity lxfh = start(LxfhActivity.class);
        type(lxfh, R.id.tvsylr, "1000");
        tap(lxfh, R.id.btnCalculate);
        JsjgActivity jsjg = follow(lxfh, JsjgActivity.class);
        // 1000 at 20% gives 200 tax and 800 after tax, with no quick deduction.
        assertEquals("200 800 1000 0.2 0", result(jsjg));
        assertEquals("应纳税额=（税前收入*20%）", text(jsjg, R.id.tvTip));
    }

    // Labour remuneration by method two with tax included, then method one with tax excluded.
    @Test
    public void labourRemunerationMethodsAndModes() {
        ClsdActivity clsd = start(ClsdActivity.class);
        tap(clsd, R.id.optionSecond);
        type(clsd, R.id.tvsylr, "10000");
        tap(clsd, R.id.btnClsdCalculate);
        JsjgActivity jsjg = follow(clsd, JsjgActivity.class);
        // 10000 less 20% is 8000, taxed at 10% less 210 = 590, and 10000 - 590 = 9410.
        assertEquals("590 9410 10000 0.1 210", result(jsjg));
        assertEquals("应纳税额=税前收入*（1-20%）*税率-速算扣除数", text(jsjg, R.id.tvTip));
        // Switching to method one on the second tab, the typed 4200 comes back as the after-tax
        // figure, at 20% with no deduction.
        tap(clsd, R.id.optionFirst);
        tap(clsd, R.id.tabSecond);
        type(clsd, R.id.tvsylr, "4200");
        tap(clsd, R.id.btnClsdCalculate);
        jsjg = follow(clsd, JsjgActivity.class);
        assertEquals("4200 0.2 0", text(jsjg, R.id.tvShmoney) + " " + text(jsjg, R.id.tvSl) + " " + text(jsjg, R.id.tvSskc));
    }

    // Year-end bonus tax.
    @Test
    public void yearEndBonusTax() {
        LzjActivity lzj = start(LzjActivity.class);
        type(lzj, R.id.tvsylr, "20000");
        tap(lzj, R.id.btnCalculate);
        JsjgActivity jsjg = follow(lzj, JsjgActivity.class);
        // 20000 at 3% with no deduction gives 600 tax and leaves 19400.
        assertEquals("600 19400 20000 0.03 0", result(jsjg));
        assertEquals("应纳税额=税前收入*税率-速算扣除数", text(jsjg, R.id.tvTip));
    }

    // Business income less cost, tax excluded.
    @Test
    public void businessIncomeLessCost() {
        JysdActivity jysd = start(JysdActivity.class);
        // The second tab treats income less cost as the after-tax amount.
        tap(jysd, R.id.tvTabTwo);
        type(jysd, R.id.etIncome, "21000");
        type(jysd, R.id.etCost, "2000");
        tap(jysd, R.id.btnSave);
        JsjgActivity jsjg = follow(jysd, JsjgActivity.class);
        // 21000 - 2000 = 19000 after tax; the gross of 20000 at 5% is 1000 tax, and 20000 - 1000 =
        // 19000.
        assertEquals("1000 19000 20000 0.05 0", result(jsjg));
        assertEquals("应纳税额=（税前收入-成本）*税率-速算扣除数", text(jsjg, R.id.tvTip));
    }

    // Incidental income, back on the tax-included tab, is taxed 20%.
    @Test
    public void incidentalIncomeTax() {
        OrsdActivity orsd = start(OrsdActivity.class);
        // Going to the right tab and back checks that the left tab still computes with tax
        // included.
        tap(orsd, R.id.tvRight);
        tap(orsd, R.id.tvLeft);
        type(orsd, R.id.tvsylr, "500");
        tap(orsd, R.id.btnCalculate);
        // 500 at 20% is 100 tax, leaving 400.
        assertEquals("100 400 500 0.2 0", result(follow(orsd, JsjgActivity.class)));
    }

    // Text that is no number, such as a lone ".", shows a message on every calculator and opens nothing.
    @Test
    public void unparseableAmountShowsMessage() {
        // The three arrays line up by index: the screen, its amount field and its calculate
        // button.
        Class<?>[] screens = {GsjsActivity.class, LxfhActivity.class, ClsdActivity.class, LzjActivity.class, JysdActivity.class,
                OrsdActivity.class};
        int[] fields = {R.id.edbysr, R.id.tvsylr, R.id.tvsylr, R.id.tvsylr, R.id.etIncome, R.id.tvsylr};
        int[] buttons = {R.id.btnCalculate, R.id.btnCalculate, R.id.btnClsdCalculate, R.id.btnCalculate, R.id.btnSave,
                R.id.btnCalculate};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = start(screens[i].asSubclass(Activity.class));
            type(screen, fields[i], ".");
            // Resetting here means a toast left by an earlier screen in the loop cannot pass the
            // check.
            ShadowToast.reset();
            tap(screen, buttons[i]);
            assertEquals(screens[i].getSimpleName(), "请输入正确的金额", ShadowToast.getTextOfLatestToast());
            // With no started activity, the result screen was never opened.
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
    }

    // The result screen saves the row, toasts, refreshes the statistics and closes the input screen.
    @Test
    public void resultSavedRefreshesStatisticsAndClosesInput() {
        MainActivity main = start(MainActivity.class);
        // Waits until the dialog MainActivity shows at start is no longer showing before using the
        // entry buttons.
        settle(() -> !ShadowDialog.getLatestDialog().isShowing());
        tap(main, R.id.gsjsEntry);
        GsjsActivity gsjs = follow(main, GsjsActivity.class);
        type(gsjs, R.id.edbysr, "10000");
        tap(gsjs, R.id.btnCalculate);
        JsjgActivity jsjg = follow(gsjs, JsjgActivity.class);
        // 10000 less the 5000 basic allowance leaves 5000, taxed at 3% = 150.
        assertEquals("150 9850 10000 0.03 0", result(jsjg));
        assertEquals("应纳税额=（累计收入-累计五险一金-累计专项扣除-累计减除费用）*预扣税率-速算扣除数-累计已缴纳税额",
                text(jsjg, R.id.tvTip));
        // Saving stores one Gsmodel with the 150 tax and finishes both the result screen and the
        // input screen.
        tap(jsjg, R.id.btnSave);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        List<Gsmodel> saved = LitePal.findAll(Gsmodel.class);
        assertEquals(1, saved.size());
        assertEquals(150, saved.get(0).getJsmoney(), 0.001);
        assertTrue(jsjg.isFinishing() && gsjs.isFinishing());
        // The statistics reload in the background after the save, so the test waits for the new
        // count.
        settle(() -> text(main, R.id.totalCountText).equals("有1笔记录"));
        assertEquals("150", text(main, R.id.totalSumText));
    }

    // The records lists of month, quarter, year and all; a row opens its result without save.
    @Test
    public void recordsListsAndRowOpensResult() {
        seed();
        MainActivity main = start(MainActivity.class);
        // Buttons and expected lists pair by index as month, quarter, year and all. Each list
        // holds the previous one's rows plus the next seeded row, in seed order.
        int[] buttons = {R.id.jsjlType1Button, R.id.jsjlType2Button, R.id.jsjlType3Button, R.id.jsjlType4Button};
        String[] expected = {"[100.0]", "[100.0, 20.0]", "[100.0, 20.0, 3.0]", "[100.0, 20.0, 3.0, 4000.0]"};
        JsjlActivity jsjl = null;
        for (int i = 0; i < 4; i++) {
            tap(main, buttons[i]);
            // jsjl keeps the last list opened, the all-records one, for the row click below; list
            // is the effectively final copy that the lambda needs.
            JsjlActivity list = jsjl = follow(main, JsjlActivity.class);
            // The adapter is filled in the background, so the test waits until it has rows.
            settle(() -> !list.getAdapter().getData().isEmpty());
            List<Double> taxes = new ArrayList<>();
            for (Gsmodel g : list.getAdapter().getData()) taxes.add(g.getJsmoney());
            assertEquals(expected[i], taxes.toString());
        }
        RecyclerView rv = jsjl.findViewById(R.id.rv);
        // Position 3 of the all-records list is last year's 4000 row.
        rv.findViewHolderForAdapterPosition(3).itemView.performClick();
        JsjgActivity jsjg = follow(jsjl, JsjgActivity.class);
        assertEquals("4000", text(jsjg, R.id.tvJsmoney));
        // When opened from a record, the result screen hides save so the row is not stored a
        // second time.
        assertEquals(View.GONE, jsjg.findViewById(R.id.btnSave).getVisibility());
    }
}
