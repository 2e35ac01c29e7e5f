package com.mellatro.tax.calculation.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {
    public static String getDay(){
        Date now = new Date();
        //获取当前天
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd");

        return simpleDateFormat.format(now);
    }
    //获取月份
    public static String getMonth(){
        Date now = new Date();
        //获取当前月份
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM");
        // Parsing drops the leading zero, so March yields "3" rather than the "03" that getDay
        // keeps for its own two-digit value.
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
        int num = Integer.parseInt(month);
        int i = num > 6 ? 3 : 2;
        if(num <= 3){
            i = 1;
        }else if(num > 6 && num > 9){
            i = 4;
        }
        return i;
    }
    /**
     * Applies the same mapping as getQuarter to a given month number instead of the current one.
     */
    public static int getQuarterOf(int start){
        int num = (int)start;
        int i = num > 6 ? 3 : 2;
        if(num <= 3){
            i = 1;
        }else if(num > 6 && num > 9){
            i = 4;
        }
        return i;
    }
}
