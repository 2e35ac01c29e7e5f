/*
 * Describes one local media file and travels between screens as a Parcelable. Size is kept both as
 * a byte count and as display text, and duration both as milliseconds and as display text. Reading
 * and writing the Parcel follow the same field order. Identity rests on path alone, so sets and
 * list lookups treat two records of the same file as one item.
 */
package com.mellatro.tax.calculation.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地媒体文件（图片 flag 0、音频 1、视频 2），路径相同即为同一项
 */
public class MediaModel implements Parcelable {
    private String path;
    private String name;
    private long sizeV;// 字节数
    private String size;// 格式化后的大小
    private String mimeType;
    private int width;
    private int height;
    private int flag;
    private long duration;// 毫秒
    private String durationText;

    public MediaModel() {
    }

    /**
     * Must read in the same order writeToParcel writes.
     */
    protected MediaModel(Parcel in) {
        path = in.readString();
        name = in.readString();
        sizeV = in.readLong();
        size = in.readString();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        flag = in.readInt();
        duration = in.readLong();
        durationText = in.readString();
    }

    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(name);
        dest.writeLong(sizeV);
        dest.writeString(size);
        dest.writeString(mimeType);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(flag);
        dest.writeLong(duration);
        dest.writeString(durationText);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Only path is compared; an object whose path is null matches nothing.
        return o instanceof MediaModel && path != null && path.equals(((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal paths give equal hashes, and a null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSizeV(long sizeV) {
        this.sizeV = sizeV;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    // 时长文本，如 03:25
    public String getDuration() {
        // The millisecond value stored alongside has no getter here; callers get only the text.
        return durationText;
    }

    public void setDuration(long duration, String durationText) {
        // Both forms are set in one call so the text and the number stay paired.
        this.duration = duration;
        this.durationText = durationText;
    }
}
