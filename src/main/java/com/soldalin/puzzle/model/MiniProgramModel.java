/*
 * Holds a mini program's id, path and type. It is filled from JSON by Gson and travels between
 * Android components as a Parcelable. getMiniProgram() turns it into the socialshare MiniProgram
 * type.
 */
package com.soldalin.puzzle.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.soldalin.socialshare.model.MiniProgram;

/**
 * 小程序数据
 */

public class MiniProgramModel implements Parcelable {

    @SerializedName("programId")
    public String programId;

    @SerializedName("path")
    public String path;

    @SerializedName("miniprogramType")
    public int miniprogramType;


    public MiniProgramModel(String programId, String path, int miniprogramType) {
        this.programId = programId;
        this.path = path;
        this.miniprogramType = miniprogramType;
    }

    public MiniProgram getMiniProgram() {
        return new MiniProgram(programId, path, miniprogramType);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order: two strings, then the
        // int. Changing one side alone shifts every later field.
        dest.writeString(this.programId);
        dest.writeString(this.path);
        dest.writeInt(this.miniprogramType);
    }

    protected MiniProgramModel(Parcel in) {
        this.programId = in.readString();
        this.path = in.readString();
        this.miniprogramType = in.readInt();
    }

    /**
     * Android's Parcel machinery uses this Creator to rebuild single instances through the
     * protected constructor and to make typed arrays.
     */
    public static final Creator<MiniProgramModel> CREATOR = new Creator<MiniProgramModel>() {
        @Override
        public MiniProgramModel createFromParcel(Parcel source) {
            return new MiniProgramModel(source);
        }

        @Override
        public MiniProgramModel[] newArray(int size) {
            return new MiniProgramModel[size];
        }
    };
}
