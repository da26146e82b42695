package com.soldalin.socialshare.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A WeChat mini program to launch: its original id, the page path and its type (release, test or
 * preview).
 */
public class MiniProgram implements Parcelable {

    public String userName;   //小程序原始id
    public String path;   //小程序页面路径
    public int miniprogramType;   //小程序类型

    public MiniProgram(String userName, String path, int miniprogramType) {
        this.userName = userName;
        this.path = path;
        this.miniprogramType = miniprogramType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the reads in MiniProgram(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.userName);
        dest.writeString(this.path);
        dest.writeInt(this.miniprogramType);
    }

    protected MiniProgram(Parcel in) {
        this.userName = in.readString();
        this.path = in.readString();
        this.miniprogramType = in.readInt();
    }

    public static final Creator<MiniProgram> CREATOR = new Creator<MiniProgram>() {
        @Override
        public MiniProgram createFromParcel(Parcel source) {
            return new MiniProgram(source);
        }

        @Override
        public MiniProgram[] newArray(int size) {
            return new MiniProgram[size];
        }
    };
}
