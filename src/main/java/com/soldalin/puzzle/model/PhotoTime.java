/*
 * Bucket of PhotoInfo entries that share one time label. Equality compares only the time strings,
 * ignoring case, and not the photos held.
 */
package com.soldalin.puzzle.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 按时间分组的图片
 */
public class PhotoTime {
    /**
     * Starts as an empty list, so FolderInfo.getSize can take its size without a null check.
     */
    public List<PhotoInfo> photoInfoList = new ArrayList<>();
    public String time;

    @Override
    public boolean equals(Object o) {
        try {
            PhotoTime other = (PhotoTime) o;
            return this.time.equalsIgnoreCase(other.time);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return super.equals(o);
        }
    }

    @Override
    public String toString() {
        return "PhotoTime{" +
                "time='" + time + '\'' +
                ", photoInfoList=" + photoInfoList +
                '}';
    }
}
