/*
 * Holds the chosen monthly deduction amounts. The lookup methods turn a picker option index into
 * an amount, which the caller stores through the matching setter. The table lookups expect a valid
 * index; a value past the table throws ArrayIndexOutOfBoundsException.
 */
package com.mellatro.tax.calculation.entity;

/**
 * 专项附加扣除的选择，金额均为每月
 */
public class FjdkModel {
    // 按选项下标：子女 无/1-5个，继续教育 无/学历/职业资格(3600元每年)，首套房贷 无/50%/100%，租房 无/省会/大于100万/小于100万
    private static final int[] JXJY = {0, 400, 3600 / 12};
    /**
     * Index 1 gives 500 and index 2 gives 1000 per month.
     */
    private static final int[] FD = {0, 500, 1000};
    /**
     * Indexes 1 to 3 give 1500, 1100 and 800 per month.
     */
    private static final int[] FZ = {0, 1500, 1100, 800};

    /**
     * The four option strings are only written, through setters.
     */
    private String znnum;// 子女
    private String jxjy;// 继续教育
    private String fd;// 首套房贷
    private String fz;// 住房租金
    /**
     * Each amount is 0 until its setter runs.
     */
    private int znnummoney;
    private int jxjymoney;
    private int fdmoney;
    private int fzmoney;
    /**
     * Has no lookup table; the caller sets the amount directly.
     */
    private int lrmoney;// 赡养老人

    public int getzn(int index) {
        // Scales linearly with the number of children: index 2 gives 4000 per month. It has no
        // upper bound.
        return index * 2000;
    }

    public int getjxjy(int index) {
        // Index 2 gives 3600 / 12 = 300 per month.
        return JXJY[index];
    }

    public int getfd(int index) {
        return FD[index];
    }

    public int getfz(int index) {
        return FZ[index];
    }

    public void setZnnum(String znnum) {
        this.znnum = znnum;
    }

    public void setJxjy(String jxjy) {
        this.jxjy = jxjy;
    }

    public void setFd(String fd) {
        this.fd = fd;
    }

    public void setFz(String fz) {
        this.fz = fz;
    }

    public int getZnnummoney() {
        return znnummoney;
    }

    public void setZnnummoney(int znnummoney) {
        this.znnummoney = znnummoney;
    }

    public int getJxjymoney() {
        return jxjymoney;
    }

    public void setJxjymoney(int jxjymoney) {
        this.jxjymoney = jxjymoney;
    }

    public int getFdmoney() {
        return fdmoney;
    }

    public void setFdmoney(int fdmoney) {
        this.fdmoney = fdmoney;
    }

    public int getFzmoney() {
        return fzmoney;
    }

    public void setFzmoney(int fzmoney) {
        this.fzmoney = fzmoney;
    }

    public int getLrmoney() {
        return lrmoney;
    }

    public void setLrmoney(int lrmoney) {
        this.lrmoney = lrmoney;
    }
}
