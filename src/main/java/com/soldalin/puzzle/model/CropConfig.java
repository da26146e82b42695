/*
 * Serializable crop settings. By default cropping and circle mode are off and both size limits are
 * 500.
 */
package com.soldalin.puzzle.model;

import java.io.Serializable;

/**
 * 裁剪配置类
 */
public class CropConfig implements Serializable {

    public boolean isCrop = false;
    public int maxWidth = 500;
    public int maxHeight = 500;
    public boolean isCircle = false;

}
