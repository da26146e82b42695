/*
 * Describes a native page to open, read from JSON or passed between components as a Parcelable.
 * The target action name is classNamePre followed by className. The two int flags, needLogin and
 * closeLastPage, mean true only when equal to 1. writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package com.soldalin.puzzle.model.web;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NativePage implements Parcelable {

    /**
     * Default for classNamePre; e.g. className 'Main' gives the action name 'PUZZLE_Main'.
     */
    public static final String CLASS_ACTION = "PUZZLE_";

    @SerializedName("className")
    public String className;

    @SerializedName("classNamePre")
    public String classNamePre = CLASS_ACTION;

    @SerializedName("needLogin")
    public int needLogin;

    @SerializedName("closeLastPage")
    private int closeLastPage;

    @SerializedName("params")
    public List<PageParams> params;

    /**
     * True only when className is the standard view action and params has a non-null first entry.
     */
    public boolean isSystemWeb(){
        //判断打系统系统浏览器
        return Intent.ACTION_VIEW.equals(className) && params != null && !params.isEmpty() && params.get(0) != null;
    }

    public String getActionClassName(){
        return classNamePre + className;
    }

    public boolean isNeedLogin(){
        return needLogin == 1;
    }

    public boolean needClosePage(){
        return closeLastPage == 1;
    }

    public NativePage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This field order must match the reads in the Parcel constructor, or values land in the
        // wrong fields.
        dest.writeString(this.className);
        dest.writeString(this.classNamePre);
        dest.writeInt(this.needLogin);
        dest.writeInt(this.closeLastPage);
        dest.writeTypedList(this.params);
    }

    protected NativePage(Parcel in) {
        this.className = in.readString();
        this.classNamePre = in.readString();
        this.needLogin = in.readInt();
        this.closeLastPage = in.readInt();
        this.params = in.createTypedArrayList(PageParams.CREATOR);
    }

    public static final Parcelable.Creator<NativePage> CREATOR = new Parcelable.Creator<NativePage>() {
        @Override
        public NativePage createFromParcel(Parcel source) {
            return new NativePage(source);
        }

        @Override
        public NativePage[] newArray(int size) {
            return new NativePage[size];
        }
    };
}
