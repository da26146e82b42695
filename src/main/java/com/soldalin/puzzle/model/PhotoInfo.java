/*
 * Path, name and time of one image. Two instances are equal when their paths match, ignoring case,
 * whatever name or time they hold.
 */
package com.soldalin.puzzle.model;

/**
 * 外部图片详情
 */
public class PhotoInfo {
    public String path;
    public String name;
    public long time;

    public PhotoInfo(String path, String name, long time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        try {
            PhotoInfo info = (PhotoInfo) o;
            // For example, "/a/B.jpg" and "/A/b.JPG" count as the same photo.
            return this.path.equalsIgnoreCase(info.path);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return super.equals(o);
        }
    }

    @Override
    public String toString() {
        return "PhotoInfo{" +
                "name='" + name + '\'' +
                ", path='" + path + '\'' +
                ", time=" + time +
                '}';
    }
}
