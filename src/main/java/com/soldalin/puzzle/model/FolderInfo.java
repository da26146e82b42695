/*
 * Groups the photos of one folder into PhotoTime buckets and reports how many photos they hold in
 * total. Two folders are equal when their paths match, ignoring case.
 */
package com.soldalin.puzzle.model;

import java.util.ArrayList;
import java.util.List;

public class FolderInfo {
    public String name;
    public String path;
    public String photoPath;
    public List<PhotoTime> mPhotoTimes = new ArrayList<>();
    public boolean isAll = false;
    public boolean isShowCamera = false;
    public boolean isSelect;

    public int getSize() {
        int size = 0;
        for (PhotoTime photoTime : mPhotoTimes) {
            size += photoTime.photoInfoList.size();
        }
        // When isAll and isShowCamera are both set, one is subtracted. For example, buckets of 3
        // and 2 photos give 4. Math.max keeps an empty folder at 0 instead of -1.
        size = isAll && isShowCamera ? size - 1 : size;
        return Math.max(size, 0);
    }

    @Override
    public boolean equals(Object o) {
        try {
            FolderInfo other = (FolderInfo) o;
            return this.path.equalsIgnoreCase(other.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return super.equals(o);
        }
    }

    @Override
    public String toString() {
        return "FolderInfo{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", photoPath='" + photoPath + '\'' +
                ", mPhotoTimes=" + mPhotoTimes +
                '}';
    }
}
