/*
 * Progress record for an upload. The constructor sets only totalSize and extraData, so the other
 * fields keep their defaults until assigned directly.
 */
package com.soldalin.puzzle.model.event;

/**
 * 上传进度
 */

public class UploadProgressEvent {

    public int currentSize;
    public boolean isAllUpload;

    public boolean needShowProgress;

    public String uploadUrl;

    public double percent;

    public int totalSize;

    public String extraData;

    public UploadProgressEvent(int count, String extraData) {
        totalSize = count;
        this.extraData = extraData;
    }

    public boolean isExtraData(String data){
        // Exact tag match; two nulls also match.
        return extraData == data || (data != null && extraData != null && data.equals(extraData));
    }

}
