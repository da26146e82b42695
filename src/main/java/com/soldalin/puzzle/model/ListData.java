/*
 * Generic list wrapper. isListEmpty treats a missing (null) list the same as an empty one.
 */
package com.soldalin.puzzle.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 基本列表数据
 */

public class ListData<T> {
    @SerializedName("list")
    public List<T> list;

    public boolean isListEmpty() {
        return list == null || list.isEmpty();
    }
}
