/*
 * Carries one saved tax result between screens as a Parcelable and persists it through
 * LitePalSupport. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them: seven doubles, the int type, then four strings. Otherwise values land in the wrong
 * fields. Setting the month also recomputes the quarter string, so jd is never set on its own.
 */
package com.mellatro.tax.calculation.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.mellatro.tax.calculation.util.DateUtil;

import org.litepal.crud.LitePalSupport;

/**
 * 保存的个税计算结果，以 "model" 在界面间传递
 */
public class Gsmodel extends LitePalSupport implements Parcelable {
    private double jsmoney;// 税额
    private double shmoney;// 税后
    private double sqmoney;// 税前
    private double sl;// 税率
    private double sskc;// 速算扣除数
    private double wxyj;// 五险一金
    private double zxkc;// 专项扣除
    private int type;// 收入类型 1-6
    private String year;
    private String mouth;
    private String day;
    private String jd;// 季度，随月份设置

    public Gsmodel() {
    }

    /**
     * Mirror of writeToParcel; any field added or moved must change in both places together.
     */
    protected Gsmodel(Parcel in) {
        jsmoney = in.readDouble();
        shmoney = in.readDouble();
        sqmoney = in.readDouble();
        sl = in.readDouble();
        sskc = in.readDouble();
        wxyj = in.readDouble();
        zxkc = in.readDouble();
        type = in.readInt();
        year = in.readString();
        mouth = in.readString();
        day = in.readString();
        jd = in.readString();
    }

    /**
     * Android looks up this static CREATOR field to rebuild an instance from a Parcel.
     */
    public static final Creator<Gsmodel> CREATOR = new Creator<Gsmodel>() {
        @Override
        public Gsmodel createFromParcel(Parcel in) {
            return new Gsmodel(in);
        }

        @Override
        public Gsmodel[] newArray(int size) {
            return new Gsmodel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(jsmoney);
        dest.writeDouble(shmoney);
        dest.writeDouble(sqmoney);
        dest.writeDouble(sl);
        dest.writeDouble(sskc);
        dest.writeDouble(wxyj);
        dest.writeDouble(zxkc);
        dest.writeInt(type);
        dest.writeString(year);
        dest.writeString(mouth);
        dest.writeString(day);
        dest.writeString(jd);
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are written, so the flags are 0.
        return 0;
    }

    public double getJsmoney() {
        return jsmoney;
    }

    public void setJsmoney(double jsmoney) {
        this.jsmoney = jsmoney;
    }

    public double getShmoney() {
        return shmoney;
    }

    public void setShmoney(double shmoney) {
        this.shmoney = shmoney;
    }

    public double getSqmoney() {
        return sqmoney;
    }

    public void setSqmoney(double sqmoney) {
        this.sqmoney = sqmoney;
    }

    public double getSl() {
        return sl;
    }

    public void setSl(double sl) {
        this.sl = sl;
    }

    public double getSskc() {
        return sskc;
    }

    public void setSskc(double sskc) {
        this.sskc = sskc;
    }

    public void setWxyj(double wxyj) {
        this.wxyj = wxyj;
    }

    public void setZxkc(double zxkc) {
        this.zxkc = zxkc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getMouth() {
        return mouth;
    }

    // 月份同时决定季度 jd，供按季度查询
    public void setMouth(String mouth) {
        this.mouth = mouth;
        // mouth must be a decimal month number: "3" and "03" both parse to 3. A non-number throws
        // NumberFormatException after mouth is already stored, leaving jd unchanged.
        this.jd = String.valueOf(DateUtil.getQuarterOf(Integer.parseInt(mouth)));
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }
}
