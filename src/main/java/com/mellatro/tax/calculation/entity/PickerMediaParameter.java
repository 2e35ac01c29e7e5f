/*
 * Picker settings that travel only by Parcel. There are getters but no setters, so an instance
 * either keeps the defaults (type 1, at most 9, at least 1) or is rebuilt from a Parcel.
 * writeToParcel and the Parcel constructor both use the order type, max, min.
 */
package com.mellatro.tax.calculation.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 媒体选择参数：type 1 图片、2 视频、其他音频，可选数量 min..max
 */
public class PickerMediaParameter implements Parcelable {
    private int type = 1;
    private int max = 9;
    private int min = 1;

    public PickerMediaParameter() {
    }

    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        max = in.readInt();
        min = in.readInt();
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(max);
        dest.writeInt(min);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getType() {
        return type;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }
}
