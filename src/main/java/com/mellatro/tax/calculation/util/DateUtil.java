/*
 * Reads the device clock in the default time zone to give today's day, month and year as strings,
 * and maps a month number to its calendar quarter. Each getter builds its own Date, so calls made
 * across midnight can disagree.
 */
package com.mellatro.tax.calculation.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String getDay(){
        Date now = new Date();
        //获取当前天
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");

        // Keeps the leading zero, so the 5th gives "05".
        return simpleDateFormat.format(now);
    }
    //获取月份
    public static String getMonth(){
        Date now = new Date();
        //获取当前月份
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
        // Parsing to int drops the leading zero, so March gives "3", not "03".
        int month = Integer.parseInt(simpleDateFormat.format(now));

        return month + "";
    }
    //获取年
    public static String getYear(){
        Date now = new Date();
        //获取当前年
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
        return simpleDateFormat.format(now);
    }

    public static int getQuarter(){
        String month = getMonth();
        int monthNumber = Integer.parseInt(month);
        // Months 4 to 6 keep 2 and months 7 to 9 keep 3. Only months 10 to 12 reach 4, since the
        // second test needs a month above 9. Example: August, 8, gives 3.
        int quarter = monthNumber > 6 ? 3 : 2;
        if(monthNumber <= 3){
            quarter = 1;
        }else if(monthNumber > 6 && monthNumber > 9){
            quarter = 4;
        }
        return quarter;
    }
    public static int getQuarterOf(int month){
        // Same mapping as getQuarter, for a month passed in. Values below 1 give 1 and values
        // above 12 give 4.
        int quarter = month > 6 ? 3 : 2;
        if(month <= 3){
            quarter = 1;
        }else if(month > 6 && month > 9){
            quarter = 4;
        }
        return quarter;
    }
}
