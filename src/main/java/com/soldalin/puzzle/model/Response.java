package com.soldalin.puzzle.model;

import com.google.gson.annotations.SerializedName;

import java.util.Collection;

/**
 * The API server's envelope around every answer. code 0 means success; any other code comes with
 * the server's message in msg.
 */
public class Response<T> {

    public static final int CODE_SUCCESS = 0;

    @SerializedName("code")
    public int code;

    @SerializedName("msg")
    public String msg;

    @SerializedName("data")
    public T data;

    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    /**
     * True when there is no data, or its list (a ListData page or a plain collection) is empty.
     */
    public boolean isListEmpty() {
        if (data instanceof ListData) {
            return ((ListData<?>) data).isListEmpty();
        }
        return data == null || (data instanceof Collection && ((Collection<?>) data).isEmpty());
    }
}
