/*
 * Robolectric tests that pin the tax rules. Each TaxCalculator method is fed fixed amounts, and
 * its Gsmodel result is checked for tax (getJsmoney), rate (getSl) and quick deduction (getSskc).
 * roundTrip checks both directions of a method: true treats the amount as pre-tax and false as
 * after-tax. Feeding the after-tax output back must recover the pre-tax input and the same band.
 * The last tests cover the fixed amounts of FjdkModel, the elderly-support cap in ZxfjkcActivity,
 * and quarter numbers, including the jd column LitePal stores for saved Gsmodel rows.
 */
package com.mellatro.tax.calculation.util;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.mellatro.tax.calculation.R;
import com.mellatro.tax.calculation.TestSupport;
import com.mellatro.tax.calculation.activity.ZxfjkcActivity;
import com.mellatro.tax.calculation.entity.FjdkModel;
import com.mellatro.tax.calculation.entity.Gsmodel;

import java.time.LocalDate;
import java.util.function.BiFunction;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaxRulesTest {
    @Before
    public void setUp() {
        TestSupport.freshProcess();
        TestSupport.adsOff();
    }

    /**
     * Rates and quick deductions are exact table entries, so they are compared to 1e-9, while tax
     * amounts in tax() allow 0.005, half a cent of rounding.
     */
    private static void band(Gsmodel g, double rate, double quick) {
        assertEquals("rate", rate, g.getSl(), 1e-9);
        assertEquals("quick deduction", quick, g.getSskc(), 1e-9);
    }

    private static void tax(Gsmodel g, double tax, double rate, double quick) {
        assertEquals("tax", tax, g.getJsmoney(), 0.005);
        band(g, rate, quick);
    }

    // 含税 pre gives the tax and an after-tax amount; 不含税 on that amount gives back pre, the tax and the band.
    private static void roundTrip(BiFunction<Double, Boolean, Gsmodel> method, double pre, double tax) {
        Gsmodel included = method.apply(pre, true);
        assertEquals("tax", tax, included.getJsmoney(), 0.005);
        // Feeding the after-tax amount back with false makes the method pick its band from that
        // amount; it must land in the band the forward call chose, or the recovered pre-tax amount
        // drifts.
        Gsmodel excluded = method.apply(included.getShmoney(), false);
        assertEquals("pre-tax", pre, excluded.getSqmoney(), 0.005);
        tax(excluded, tax, included.getSl(), included.getSskc());
    }

    private static Gsmodel month(double income, int month) {
        TaxCalculator calc = new TaxCalculator();
        calc.setIncome(income);
        calc.setMonth(month + "月");
        return calc.calculateMonthly();
    }

    // Salary: each month's tax is the cumulative tax by the annual table less the months before; a calculator
    // run twice, beside another with its own month, gives the same month's tax again.
    @Test
    public void cumulativeMonthlyTaxAcrossMonths() {
        // The expected values fit a 5000 monthly deduction. In month 4, 45000 gives a cumulative
        // taxable 160000, taxed 0.2*160000-16920=15080; less the 9480 due on 120000 over months
        // 1-3, that leaves 5600.
        tax(month(5000, 6), 0, 0, 0);
        tax(month(8000, 2), 90, 0.03, 0);
        tax(month(45000, 1), 1480, 0.1, 2520);
        tax(month(45000, 4), 5600, 0.2, 16920);
        tax(month(45000, 8), 9000, 0.25, 31920);
        tax(month(45000, 11), 11000, 0.3, 52920);
        tax(month(105000, 9), 35000, 0.35, 85920);
        tax(month(105000, 10), 39000, 0.45, 181920);
        TaxCalculator calc = new TaxCalculator();
        calc.setIncome(45000);
        calc.setMonth("1月");
        new TaxCalculator().setMonth("8月");
        tax(calc.calculateMonthly(), 1480, 0.1, 2520);
        tax(calc.calculateMonthly(), 1480, 0.1, 2520);
    }

    // Labour remuneration: method one (800 or 20% off, 20/30/40%) and method two (80% by the 3-45% table).
    @Test
    public void labourRemunerationBands() {
        // At 3000 the flat 800 comes off: (3000-800)*0.2=440. At 30000 a fifth comes off:
        // 24000*0.3-2000=5200.
        tax(TaxCalculator.calcDeductionTax(3000d, true), 440, 0.2, 0);
        tax(TaxCalculator.calcDeductionTax(5000d, true), 800, 0.2, 0);
        tax(TaxCalculator.calcDeductionTax(30000d, true), 5200, 0.3, 2000);
        tax(TaxCalculator.calcDeductionTax(100000d, true), 25000, 0.4, 7000);
        roundTrip(TaxCalculator::calcDeductionTax, 5000, 800);
        roundTrip(TaxCalculator::calcDeductionTax, 30000, 5200);
        roundTrip(TaxCalculator::calcDeductionTax, 100000, 25000);
        // Method two taxes 80% of the income: 20000 gives 16000*0.2-1410=1790, and 2000 gives
        // 1600*0.03=48.
        tax(TaxCalculator.calcBracketTax(2000d, true), 48, 0.03, 0);
        tax(TaxCalculator.calcBracketTax(20000d, true), 1790, 0.2, 1410);
        tax(TaxCalculator.calcBracketTax(35000d, true), 4340, 0.25, 2660);
        tax(TaxCalculator.calcBracketTax(50000d, true), 7590, 0.3, 4410);
        tax(TaxCalculator.calcBracketTax(80000d, true), 15240, 0.35, 7160);
        tax(TaxCalculator.calcBracketTax(200000d, true), 56840, 0.45, 15160);
        roundTrip(TaxCalculator::calcBracketTax, 2000, 48);
        roundTrip(TaxCalculator::calcBracketTax, 10000, 590);
        roundTrip(TaxCalculator::calcBracketTax, 20000, 1790);
    }

    // Year-end bonus: the monthly table's rate and quick deduction for bonus / 12.
    @Test
    public void yearEndBonusBands() {
        // 50000/12=4166.67 falls in the 10% band, so the tax is 50000*0.1-210=4790; the quick
        // deduction is taken once on the whole bonus, not twelve times.
        roundTrip(TaxCalculator::calcSimpleBracketTax, 30000, 900);
        roundTrip(TaxCalculator::calcSimpleBracketTax, 50000, 4790);
        band(TaxCalculator.calcSimpleBracketTax(100000d, true), 0.1, 210);
        band(TaxCalculator.calcSimpleBracketTax(200000d, true), 0.2, 1410);
        band(TaxCalculator.calcSimpleBracketTax(500000d, true), 0.3, 4410);
        band(TaxCalculator.calcSimpleBracketTax(1000000d, true), 0.45, 15160);
    }

    // Interest, dividends and incidental income: 20% of the income, or of the income grossed up from the after-tax amount.
    @Test
    public void fixedRateBothWays() {
        // The false call grosses 800 up by dividing by 0.8, which gives 1000 and a tax of 200.
        tax(TaxCalculator.calcFixedRateTax(1000d, true), 200, 0.2, 0);
        Gsmodel excluded = TaxCalculator.calcFixedRateTax(800d, false);
        tax(excluded, 200, 0.2, 0);
        assertEquals(1000, excluded.getSqmoney(), 0.005);
    }

    // Business income: the 5-35% annual table.
    @Test
    public void businessIncomeBands() {
        // Each amount is taxed directly on the annual table: 80000*0.1-1500=6500 and
        // 200000*0.2-10500=29500.
        roundTrip(TaxCalculator::calcLargeBracketTax, 20000, 1000);
        roundTrip(TaxCalculator::calcLargeBracketTax, 80000, 6500);
        roundTrip(TaxCalculator::calcLargeBracketTax, 200000, 29500);
        band(TaxCalculator.calcLargeBracketTax(50000d, true), 0.1, 1500);
        band(TaxCalculator.calcLargeBracketTax(200000d, true), 0.2, 10500);
        band(TaxCalculator.calcLargeBracketTax(400000d, true), 0.3, 40500);
        band(TaxCalculator.calcLargeBracketTax(600000d, true), 0.35, 65500);
    }

    // Special additional deductions: the amount of each choice, and elderly support capped at 2000 (0 once emptied).
    @Test
    public void deductionAmountsAndElderlyCap() {
        FjdkModel m = new FjdkModel();
        assertEquals("0 2000 10000", m.getzn(0) + " " + m.getzn(1) + " " + m.getzn(5));
        assertEquals("0 400 300", m.getjxjy(0) + " " + m.getjxjy(1) + " " + m.getjxjy(2));
        assertEquals("0 500 1000", m.getfd(0) + " " + m.getfd(1) + " " + m.getfd(2));
        assertEquals("0 1500 1100 800", m.getfz(0) + " " + m.getfz(1) + " " + m.getfz(2) + " " + m.getfz(3));
        ZxfjkcActivity zx = TestSupport.start(ZxfjkcActivity.class);
        // The field text itself is rewritten to 2000, so the model and what the user sees hold the
        // same capped amount.
        TestSupport.type(zx, R.id.lrnum, "2500");
        assertEquals("2000", ((EditText) zx.findViewById(R.id.lrnum)).getText().toString());
        assertEquals(2000, zx.getModel().getLrmoney());
        TestSupport.type(zx, R.id.lrnum, "1500");
        assertEquals(1500, zx.getModel().getLrmoney());
        TestSupport.type(zx, R.id.lrnum, "");
        assertEquals(0, zx.getModel().getLrmoney());
    }

    // Quarters: months 1-3, 4-6, 7-9, 10-12; today's quarter; a saved result's quarter follows its month.
    @Test
    public void quartersFollowTheMonth() {
        StringBuilder quarters = new StringBuilder();
        for (int m = 1; m <= 12; m++) quarters.append(DateUtil.getQuarterOf(m));
        assertEquals("111222333444", quarters.toString());
        // Integer division maps months to quarters: month 3 gives 5/3=1, month 4 gives 6/3=2, and
        // month 12 gives 14/3=4.
        assertEquals((LocalDate.now().getMonthValue() + 2) / 3, DateUtil.getQuarter());
        for (String mouth : new String[] {"2", "8", "11"}) {
            Gsmodel g = new Gsmodel();
            g.setMouth(mouth);
            // Saving must fill the jd column from mouth: months 2, 8 and 11 give quarters 1, 3 and
            // 4, so quarter 2 counts 0.
            g.save();
        }
        assertEquals("1 0 1 1", LitePal.where("jd = ?", "1").count(Gsmodel.class) + " " + LitePal.where("jd = ?", "2").count(Gsmodel.class)
                + " " + LitePal.where("jd = ?", "3").count(Gsmodel.class) + " " + LitePal.where("jd = ?", "4").count(Gsmodel.class));
    }
}
