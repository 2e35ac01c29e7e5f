/*
 * Computes personal income tax in two ways. Each static method takes one amount. When taxIncluded
 * is true, it treats the amount as pre-tax and works out the tax; when false, it treats it as
 * after-tax and solves back to the pre-tax amount. Each fills a new Gsmodel with the pre-tax
 * amount, after-tax amount, tax, rate, quick deduction, a type code and today's date from
 * DateUtil. The instance side holds income, social insurance, special deduction and a month given
 * through the setters; calculateMonthly runs cumulative withholding against taxTable for months 1
 * to 12 and returns the selected month. calculateMonthly overwrites instance fields, so concurrent
 * calls on one instance interfere.
 */
package com.mellatro.tax.calculation.util;

import com.mellatro.tax.calculation.entity.Gsmodel;

import java.util.ArrayList;
import java.util.List;

public class TaxCalculator {
    // 查询月份  范围为1-12
    int month = 1;
    // 税率表 {起征额,税率,速算扣除数}
    static double[][] taxTable = {
            {0,                 0.00,       0},
            {36000,             0.03,       0},
            {144000,            0.10,       2520},
            {300000,           0.20,       16920},
            {420000,            0.25,       31920},
            {660000,            0.30,       52920},
            {960000,            0.35,       85920},
            {999999999,         0.45,       181920}
    };

    /**
     * Rewritten for each month in calculateMonthly, so after a call it holds December's tax, not
     * the returned month's.
     */
    private double monthlyTax = 0; // 当月个税
    /**
     * Sum of the tax for the months handled so far. Each month subtracts it so that only the new
     * tax is due.
     */
    private double cumulativeTax = 0; // 累计个税
    /**
     * The taxTable row chosen for the latest month handled.
     */
    private double[] currentBracket; // 当前税率信息
    private double income=0;//收入
    private double socialInsurance=0;//社保
    private double specialDeduction=0;//专项扣除

    //获取纳税累计对应的数据
    public static double[] getTaxBracket(double taxableIncome) {
        // Each taxTable row is {upper bound, rate, deduction}, and row i covers amounts above row
        // i-1's bound up to its own. Example: 50000 lies in (36000, 144000] and gets {144000,
        // 0.10, 2520}. 30000 gets the 3% row, and 0 or below gets the zero-rate first row.
        double[] taxBracket = {36000,0.03,0};
        for (int i = 1; i < taxTable.length; i++) {
            if(taxableIncome<=taxTable[0][0]){
                // There is no break here, but no later row can match a value at or below 0, so row
                // 0 is kept.
                taxBracket = taxTable[0];
            } else if (taxableIncome > taxTable[i - 1][0] && taxableIncome <= taxTable[i][0]) {
                taxBracket = taxTable[i];
                break;
            } else {
                continue;
            }
        }
        return taxBracket;
    }

    // 分档计算，含税时按八折计税，类型3
    public static Gsmodel calcBracketTax(Double taxableIncome, boolean taxIncluded){
        Gsmodel model = new Gsmodel();
        double taxBase = 0;// 应纳税所得额
        double taxrate = 0.45;// 税率
        double quickDeduction = 15160;// 速算扣除数
        if(taxIncluded){// 含税计算
            // Every band taxes 80% of the amount, and the band is chosen on the full amount.
            // Example: 10000 gives a base of 8000, taxed at 10% less 210, which is 590 and leaves
            // 9410.
            double money = taxableIncome;
            //分类税率
            if (taxableIncome <= 3000) {
                taxBase = taxableIncome*0.8;
                quickDeduction = 0;
                taxrate = 0.03;
            } else if (taxableIncome <= 12000) {
                taxBase = taxableIncome*0.8;
                quickDeduction = 210;
                taxrate = 0.1;
            } else if (taxableIncome <= 25000) {
                taxBase = taxableIncome*0.8;
                quickDeduction = 1410;
                taxrate = 0.2;
            } else if (taxableIncome <= 35000) {
                taxBase = taxableIncome*0.8;
                quickDeduction = 2660;
                taxrate = 0.25;
            } else if (taxableIncome <= 55000) {
                taxBase = taxableIncome*0.8;
                quickDeduction = 4410;
                taxrate = 0.3;
            } else if (taxableIncome <= 80000) {
                taxBase = taxableIncome*0.8;
                quickDeduction = 7160;
                taxrate = 0.35;
            } else {
                // Above 80000 the starting 45% rate and 15160 deduction apply.
                taxBase = taxableIncome*0.8;
            }
            model.setShmoney(money-(taxBase * taxrate - quickDeduction));
            model.setSqmoney(money);
            model.setJsmoney((taxBase * taxrate - quickDeduction));
            model.setSl(taxrate);
        }else{
            //分类税率
            if (taxableIncome <= 2928) {
                quickDeduction = 0;
                taxrate = 0.03;
            } else if (taxableIncome <= 11250) {
                quickDeduction = 210;
                taxrate = 0.1;
            } else if (taxableIncome <= 22410) {
                quickDeduction = 1410;
                taxrate = 0.2;
            } else if (taxableIncome <= 30660) {
                quickDeduction = 2660;
                taxrate = 0.25;
            } else if (taxableIncome <= 46210) {
                quickDeduction = 4410;
                taxrate = 0.3;
            } else if (taxableIncome <= 64760) {
                quickDeduction = 7160;
                taxrate = 0.35;
            }
            // Inverts the included case: after = pre - (pre*0.8*rate - deduction).
            double money = (taxableIncome-quickDeduction)/(1-0.8*taxrate);
            model.setShmoney(taxableIncome);
            model.setSqmoney(money);
            model.setJsmoney(money-taxableIncome);
            model.setSl(taxrate);
        }
        model.setSskc(quickDeduction);
        model.setType(3);
        model.setYear (DateUtil.getYear());
        model.setMouth (DateUtil.getMonth());
        model.setDay (DateUtil.getDay());
        return model;
    }

    // 固定20%税率计算，类型2
    public static Gsmodel calcFixedRateTax(Double taxableIncome,boolean taxIncluded) {
        Gsmodel model = new Gsmodel();
        // 定额税率 20%
        double money = taxableIncome;
        double taxAmount=0;//税额金额
        // With the tax included, the tax is 20% of the amount. Otherwise the amount is divided by
        // 0.8, so the tax is still 20% of the pre-tax figure. Example: 8000 after tax gives 10000
        // pre-tax and 2000 tax.
        if(taxIncluded){// 含税计算
            money = taxableIncome;
            taxAmount = money * 0.2;
        }else{
            money= taxableIncome/0.8;
            taxAmount = money - taxableIncome;
        }
        model.setShmoney(money-taxAmount);
        model.setSqmoney(money);
        model.setJsmoney(taxAmount);
        model.setSl(0.2);
        model.setType(2);
        model.setYear (DateUtil.getYear());
        model.setMouth (DateUtil.getMonth());
        model.setDay (DateUtil.getDay());
        return model;
    }

    // 分档计算，含税时按减除后金额计税，类型3
    public static Gsmodel calcDeductionTax(Double taxableIncome,boolean taxIncluded) {
        Gsmodel model = new Gsmodel();
        double taxAmount = 0;// 税额
        double taxBase = 0;// 应纳税所得额
        double taxRate = 0.2;//税率
        double quickDeduction = 2000;// 速算扣除数
        double preTaxIncome = taxableIncome;
        if(taxIncluded){// 含税计算

            // Up to 4000, a flat 800 is taken off before taxing; above that, 80% is taxed.
            // Example: 3000 gives a base of 2200 and tax of 440, and 30000 gives 24000 × 30% −
            // 2000 = 5200.
            if (preTaxIncome <= 4000) {
                taxBase = (preTaxIncome - 800);
                quickDeduction = 0;
            } else if (preTaxIncome <= 20000) {
                taxBase = (preTaxIncome*0.8);
                quickDeduction = 0;
            } else if (preTaxIncome <= 50000) {
                taxBase = (preTaxIncome*0.8);
                // Keeps the starting deduction of 2000.
                taxRate = 0.3;
            } else {
                taxBase = (preTaxIncome*0.8);
                taxRate = 0.4;
                quickDeduction = 7000;
            }

            taxAmount = taxBase * taxRate - quickDeduction;
            model.setShmoney((preTaxIncome - taxAmount));
            model.setSqmoney(preTaxIncome);
            model.setJsmoney(taxAmount);
            model.setSl(taxRate);
            model.setSskc(quickDeduction);
        }else{
            // preTaxIncome still equals taxableIncome here, so this picks the 20% band for
            // after-tax amounts up to 16800, the amount 20000 leaves after 20000 × 0.8 × 20% tax.
            // 40000 is likewise what 50000 leaves.
            if (preTaxIncome <= 3360 || taxableIncome <= 16800) {
                quickDeduction = 0;
            } else if (taxableIncome <= 40000) {
                taxRate = 0.3;
                quickDeduction = 2000;
            } else {
                taxRate = 0.4;
                quickDeduction = 7000;
            }
            // Inverts the included case: after = pre - (pre*0.8*rate - deduction).
            preTaxIncome = (taxableIncome-quickDeduction)/(1-0.8*taxRate);
            // Example: 24800 after tax uses 30% and 2000, so the line above gives 22800 / 0.76 =
            // 30000 and the tax here is 5200.
            taxAmount = preTaxIncome-taxableIncome;
            model.setShmoney(taxableIncome);
            model.setSqmoney(preTaxIncome);
            model.setJsmoney(taxAmount);
            model.setSl(taxRate);
            model.setSskc(quickDeduction);
        }
        model.setType(3);
        model.setYear (DateUtil.getYear());
        model.setMouth (DateUtil.getMonth());
        model.setDay (DateUtil.getDay());
        return model;
    }

    // 分档计算，类型5
    public static Gsmodel calcLargeBracketTax(Double taxableIncome,boolean taxIncluded) {
        Gsmodel model = new Gsmodel();
        double money = 0;// 税额
        double taxAmount = 0;// 税额
        double taxRate = 0.3;//税率
        double quickDeduction = 1500;// 速算扣除数
        double preTaxIncome = taxableIncome;
        // There is no 80% base here: the rate applies to the full amount. Example: 100000 is taxed
        // at 20% less 10500, giving 9500 tax and 90500 left.
        if(taxIncluded){// 含税计算
            // 分类税率
            if (preTaxIncome <= 30000) {
                quickDeduction = 0;
                taxRate = 0.05;
            } else if (preTaxIncome <= 90000) {
                quickDeduction = 1500;
                taxRate = 0.10;
            } else if (preTaxIncome <= 300000) {
                quickDeduction = 10500;
                taxRate = 0.20;
            } else if (preTaxIncome <= 500000) {
                // Keeps the starting 30% rate.
                quickDeduction = 40500;
            } else {
                quickDeduction = 65500;
                taxRate = 0.35;
            }
            taxAmount = preTaxIncome * taxRate - quickDeduction;
            model.setShmoney((preTaxIncome-taxAmount));
            model.setSqmoney(preTaxIncome);
            model.setJsmoney(taxAmount);
            model.setSl(taxRate);
            model.setSskc(quickDeduction);
        }else{
            // These bounds are the after-tax values of the pre-tax bounds; for example, 28500 is
            // 30000 less 5%, and 82500 is 90000 less (9000 − 1500).
            if (taxableIncome <= 28500) {
                quickDeduction = 0;
                taxRate = 0.05;
            } else if (taxableIncome <= 82500) {
                quickDeduction = 1500;
                taxRate = 0.10;
            } else if (taxableIncome <= 250500) {
                quickDeduction = 10500;
                taxRate = 0.20;
            } else if (taxableIncome <= 390500) {
                quickDeduction = 40500;
            } else {
                quickDeduction = 65500;
                taxRate = 0.35;
            }

            // Example: 90500 after tax falls in the 20% band, so (90500 − 10500) / 0.8 = 100000.
            preTaxIncome = (taxableIncome-quickDeduction)/(1-taxRate);
            money = preTaxIncome-taxableIncome;
            // preTaxIncome minus money equals taxableIncome again.
            model.setShmoney(preTaxIncome-money);
            model.setSqmoney(preTaxIncome);
            model.setJsmoney(money);
            model.setSl(taxRate);
            model.setSskc(quickDeduction);
        }
        model.setType(5);
        model.setYear (DateUtil.getYear());
        model.setMouth (DateUtil.getMonth());
        model.setDay (DateUtil.getDay());
        return model;
    }
    // 分档计算，类型4
    public static Gsmodel calcSimpleBracketTax(Double taxableIncome,boolean taxIncluded) {
        Gsmodel model = new Gsmodel();
        double money = 0;// 税额
        double taxAmount = 0;// 税额
        double taxRate = 0.45;//税率
        double quickDeduction = 15160;// 速算扣除数
        double preTaxIncome = taxableIncome;
        if(taxIncluded){// 含税计算
            // 分类税率
            if (preTaxIncome <= 30000) {
                quickDeduction = 0;
                taxRate = 0.03;
            } else if (preTaxIncome <= 120000) {
                quickDeduction = 210;
                taxRate = 0.1;
            } else if (preTaxIncome <= 250000) {
                quickDeduction = 1410;
                taxRate = 0.2;
            } else if (preTaxIncome <= 350000) {
                quickDeduction = 2660;
                taxRate = 0.25;
            } else if (preTaxIncome <= 550000) {
                quickDeduction = 4410;
                taxRate = 0.3;
            } else if (preTaxIncome <= 800000) {
                quickDeduction = 7160;
                taxRate = 0.35;
            }
            taxAmount = preTaxIncome * taxRate - quickDeduction;
            model.setShmoney(preTaxIncome-taxAmount);
            model.setSqmoney(preTaxIncome);
            model.setJsmoney(taxAmount);
            model.setSl(taxRate);
        }else{
            if (taxableIncome <= 29100) {
                quickDeduction = 0;
                taxRate = 0.03;
            } else if (taxableIncome <= 120000) {
                quickDeduction = 210;
                taxRate = 0.1;
            } else if (taxableIncome <= 146400) {
                quickDeduction = 1410;
                taxRate = 0.2;
            } else if (taxableIncome <= 339500) {
                quickDeduction = 2660;
                taxRate = 0.25;
            } else if (taxableIncome <= 520200) {
                quickDeduction = 4410;
                taxRate = 0.3;
            } else if (taxableIncome <= 745200) {
                quickDeduction = 7160;
                taxRate = 0.35;
            }
            // Example: 45210 after tax is in the 10% band, so (45210 − 210) / 0.9 = 50000. Above
            // 745200 the starting 45% and 15160 apply.
            preTaxIncome = (taxableIncome-quickDeduction)/(1-taxRate);
            money = preTaxIncome-taxableIncome;
            model.setShmoney(preTaxIncome-money);
            model.setSqmoney(preTaxIncome);
            model.setJsmoney(money);
            model.setSl(taxRate);
        }
        model.setSskc(quickDeduction);
        model.setType(4);
        model.setYear (DateUtil.getYear());
        model.setMouth (DateUtil.getMonth());
        model.setDay (DateUtil.getDay());
        return model;
    }

    /**
     * 计算1-12月各月个税并返回当前月信息
     */
    public Gsmodel calculateMonthly() {
        // All twelve months are built because each month's tax depends on what was withheld before
        // it; only the selected month is returned.
        List<Gsmodel> list = new ArrayList<>();
        double taxableIncome = 0; // 累计应纳税所得额
        cumulativeTax = 0; // each call starts again from January

        for (int i = 1; i <= 12; i++) {
            // 个税计算逻辑(扣除基础起征点(5000/月)、五险一金、专项附加扣除)
            // 计算累计应纳税所得额
            taxableIncome =(income-socialInsurance-specialDeduction-5000);
            // The monthly net is taken as the same every month, so the cumulative figure is that
            // net times the month number. Example: income 20000, insurance 3000 and deduction 2000
            // give 10000 a month and 40000 by month 4.
            taxableIncome= (taxableIncome)*i;

            // 获取当前税率信息
            currentBracket = getTaxBracket(taxableIncome);
            // 当月应缴个税=累计应纳税所得额*税率 – 速算扣除数 – 往月累计
            // 月个税缴纳额
            monthlyTax = Math.round(taxableIncome * currentBracket[1] * 100) / 100.0 - currentBracket[2] - cumulativeTax  ;
            // Prints one trace line per month to standard output.
            System.out.println("第" + i + "月:应纳税金额：" + taxableIncome+",税率："+currentBracket[1]
                    + ",速算扣除金额：" + currentBracket[2]
                    + ",往月纳税金额合计：" +cumulativeTax
                    + ",本月应缴税额：" + monthlyTax);
            cumulativeTax += monthlyTax;

            Gsmodel model = new Gsmodel();
            model.setYear (DateUtil.getYear());
            model.setMouth (DateUtil.getMonth());
            model.setDay (DateUtil.getDay());
            // The pre-tax and after-tax values here are for the single month, not cumulative.
            model.setShmoney(income-monthlyTax);
            model.setSqmoney(income);
            model.setJsmoney(monthlyTax);
            model.setSl(currentBracket[1]);
            model.setSskc(currentBracket[2]);
            model.setWxyj(socialInsurance);
            model.setZxkc(specialDeduction);
            model.setType(1);
            // Overwrites the current month set above with the loop month.
            model.setMouth(i+"");
            list.add(model);
        }
        // Index comes from this calculator's month; values outside 1 to 12 throw
        // IndexOutOfBoundsException.
        return list.get(month-1); // 返回1-12月中对应索引月份公式计算结果
    }

    /**
     * 对外给值
     * @param income 当月的收入
     */
    public void setIncome(double income) {
        // Gross monthly income, which calculateMonthly applies to all twelve months.
        this.income = income;
    }
    /**
     * 对外给值
     * @param month 月份，如"3月"
     */
    public void setMonth(String month) {
        // Strips the month character, so "3月" and "3" both give 3. Other text throws
        // NumberFormatException.
        this.month = Integer.parseInt(month.replace("月",""));
    }
    /**
     * 对外给值
     * @param socialInsurance 五险一金
     */
    public void setSocialInsurance(double socialInsurance) {
        // Subtracted from income each month, along with the 5000 threshold.
        this.socialInsurance = socialInsurance;
    }
    /**
     * 对外给值
     * @param specialDeduction 专项扣除
     */
    public void setSpecialDeduction(double specialDeduction) {
        // Subtracted from income each month, along with the 5000 threshold.
        this.specialDeduction = specialDeduction;
    }
}
