/*
 * Fluent, Serializable settings for opening GalleryPickActivity. create() returns the defaults,
 * and each setter changes one field and returns this, so calls chain. start() packs the object
 * with GalleryPickActivity.createArguments and launches it for a result through ActivityNavigator.
 * uiType picks one of the four UI_ modes, each tested by one is...Select() method, while action
 * separately marks the music or video album flow. If the object goes through Java serialization,
 * CropConfig, UploadImage and Puzzle must be Serializable as well.
 */
package com.soldalin.puzzle.model;

import android.content.Context;

import com.soldalin.puzzle.model.web.UploadImage;
import com.soldalin.puzzle.ui.module.album.gallery.GalleryPickActivity;
import com.soldalin.puzzle.util.ActivityNavigator;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 跳转系统相册配置信息
 */
public class GalleryConfig implements Serializable {
    public static final int UI_SINGLE = 0;
    public static final int UI_MULTI = 1;
    public static final int UI_NUMBER = 2;
    public static final int UI_NUM_BOTTOM = 3;

    public static final int ACTION_DEFAULT = 0;//其他

    /**
     * 创建音乐专辑
     */
    public static final int ACTION_CREATE_MUSIC_ALBUM = 1;
    /**
     * 创建视频专辑
     */
    public static final int ACTION_CREATE_VIDEO_ALBUM = 2;


    /**
     * Defaults to UI_SINGLE, so isSingleSelect() is true until setUiType is called. Values outside
     * 0 to 3 make every is...Select() method return false.
     */
    private int uiType = UI_SINGLE;
    /**
     * Left at 0 unless setMaxNum is called, and nothing in this class bounds it.
     */
    private int maxNum;//最大图片数量
    private boolean showCamera = false;//是否从照相机中选择
    private boolean showGif = false;//是否展示gif
    private CropConfig mCropConfig = new CropConfig();//图片裁剪配置
    private ArrayList<String> resultPath = new ArrayList<>();//结果数组集合
    private String extraData;//额外的数据参数

    private boolean needUpload;//是否需要上传

    /**
     * The default 0 equals ACTION_DEFAULT, so an unset action makes both isCreate...Action()
     * checks return false.
     */
    private int action;//动作标识

    private String albumFolder = "Camera";//默认是摄像头文件夹

    private String albumModelId;

    private UploadImage mUploadImage;

    private Puzzle mPuzzle;

    public boolean isVideoAlbumSelect() {
        return uiType == UI_NUMBER;
    }

    public boolean isMusicAlbumSelect() {
        return uiType == UI_NUM_BOTTOM;
    }

    public boolean isMultiSelect() {
        return uiType == UI_MULTI;
    }

    public boolean isSingleSelect() {
        return uiType == UI_SINGLE;
    }

    public boolean isCreateMusicAlbumAction() {
        return action == ACTION_CREATE_MUSIC_ALBUM;
    }

    public boolean isCreateVideoAlbumAction() {
        return action == ACTION_CREATE_VIDEO_ALBUM;
    }

    public static GalleryConfig create() {
        return new GalleryConfig();
    }

    public GalleryConfig setUiType(int uiType) {
        this.uiType = uiType;
        return this;
    }

    public GalleryConfig setCropConfig(CropConfig cropConfig) {
        this.mCropConfig = cropConfig;
        return this;
    }

    public GalleryConfig setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        return this;
    }

    public GalleryConfig setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public GalleryConfig setShowGif(boolean showGif) {
        this.showGif = showGif;
        return this;
    }

    /**
     * Copies the given list into the existing one, so later changes to the caller's list don't
     * reach this config. Null leaves the current paths as they are, and an empty list clears them.
     */
    public GalleryConfig setResultPath(ArrayList<String> resultPath) {
        if (resultPath != null) {
            this.resultPath.clear();
            this.resultPath.addAll(resultPath);
        }
        return this;
    }

    public GalleryConfig setExtraData(String extraData) {
        this.extraData = extraData;
        return this;
    }

    public GalleryConfig setNeedUpload(boolean needUpload) {
        this.needUpload = needUpload;
        return this;
    }

    public GalleryConfig setAlbumModelId(String albumModelId) {
        this.albumModelId = albumModelId;
        return this;
    }

    public GalleryConfig setAction(int action) {
        this.action = action;
        return this;
    }

    public GalleryConfig setAlbumFolder(String folderName) {
        this.albumFolder = folderName;
        return this;
    }

    public GalleryConfig setUploadImage(UploadImage uploadImage) {
        this.mUploadImage = uploadImage;
        return this;
    }

    public GalleryConfig setPuzzle(Puzzle puzzle) {
        this.mPuzzle = puzzle;
        return this;
    }


    /**
     * Passes this config as the arguments, so every setter must run before start(). Returns
     * whatever ActivityNavigator.startForResult returns.
     */
    public boolean start(Context context, int requestCode) {
        return ActivityNavigator.startForResult(context, GalleryPickActivity.class, GalleryPickActivity.createArguments(this), requestCode);
    }

    public int getMaxNum() {
        return maxNum;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public CropConfig getCropConfig() {
        return mCropConfig;
    }

    /**
     * Returns the live list, not a copy, so a caller that adds to it changes this config.
     */
    public ArrayList<String> getResultPath() {
        return resultPath;
    }

    public String getExtraData() {
        return extraData;
    }

    public boolean isNeedUpload() {
        return needUpload;
    }

    public String getAlbumFolder() {
        return albumFolder;
    }

    public String getAlbumModelId() {
        return albumModelId;
    }

    public int getAction() {
        return action;
    }

    public UploadImage getUploadImage() {
        return mUploadImage;
    }

    public Puzzle getPuzzle() {
        return mPuzzle;
    }
}
