/*
 * Key and string data for one page parameter, passed as a Parcelable. dataType starts with '1' for
 * a Serializable payload or '2' for a Parcelable one. That prefix is followed by '&' and a further
 * part, which getDataType returns.
 */
package com.soldalin.puzzle.model.web;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * native 跳转与H5跳转
 */

public class PageParams implements Parcelable {


    private static final String SEPARATOR = "&";

    private static final String TYPE_SERIALIZABLE = "1";
    private static final String TYPE_PARCELABLE = "2";

    @SerializedName("key")
    public String key;

    @SerializedName("dataType")
    public String dataType;

    @SerializedName("data")
    public String data;


    public boolean isSerializable() {
        // Requires a non-null dataType and checks only its first characters, so any value
        // beginning with '1' counts.
        return dataType.startsWith(TYPE_SERIALIZABLE);
    }

    public boolean isParcelable() {
        return dataType.startsWith(TYPE_PARCELABLE);
    }

    public String getDataType(){
        // For '2&X' this returns 'X'; without a '&' the split has one element, and index 1 throws
        // ArrayIndexOutOfBoundsException.
        String[] split = dataType.split(SEPARATOR);
        return split[1];
    }



    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order key, dataType, data must match the reads in the Parcel constructor.
        dest.writeString(this.key);
        dest.writeString(this.dataType);
        dest.writeString(this.data);
    }

    public PageParams() {
    }

    protected PageParams(Parcel in) {
        this.key = in.readString();
        this.dataType = in.readString();
        this.data = in.readString();
    }

    public static final Parcelable.Creator<PageParams> CREATOR = new Parcelable.Creator<PageParams>() {
        @Override
        public PageParams createFromParcel(Parcel source) {
            return new PageParams(source);
        }

        @Override
        public PageParams[] newArray(int size) {
            return new PageParams[size];
        }
    };
}
