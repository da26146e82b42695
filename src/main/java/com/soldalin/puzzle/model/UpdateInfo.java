/*
 * Update response holding an app Version and a hotFix DownloadInfo, both read by Gson. Version
 * extends DownloadInfo, so it shares url, md5 and fixVer and adds prompt texts and force and Wi-Fi
 * flags. Its status and percent fields have no @SerializedName and are changed through setStatus
 * and setPercent.
 */
package com.soldalin.puzzle.model;

import com.google.gson.annotations.SerializedName;

/**
 * 更新信息
 */
public class UpdateInfo extends BaseInfo {
    private static final long serialVersionUID = -6370521482324309148L;

    /**
     * 下载状态
     */
    public enum DownloadStatus {
        INIT, DOING, DONE
    }


    public static class DownloadInfo extends BaseInfo {
        private static final long serialVersionUID = -6720487394101857989L;
        /**
         * 下载的地址
         */
        @SerializedName("url")
        public String downUrl;
        /**
         * 文件的md5值
         */
        @SerializedName("md5")
        public String md5;
        /**
         * hotfix patch version
         */
        @SerializedName("fixVer")
        public String fixVer;
    }


    public static class Version extends DownloadInfo {
        private static final long serialVersionUID = 1607954850019137625L;

        private static final int INIT = 0;
        private static final int DOING = 1;
        private static final int DONE = 2;

        public void setStatus(DownloadStatus status) {
            this.status = status;
        }

        public boolean isStatus(DownloadStatus status) {
            return this.status == status;
        }


        /**
         * 是否强制更新
         */
        @SerializedName("forceUpdate")
        public int forceUpdate;
        @SerializedName("infoCode")
        public String infoCode;

        /**
         * Starts at INIT. isStatus compares by identity, which is exact for enum constants.
         */
        public DownloadStatus status = DownloadStatus.INIT;
        /**
         * 是否需要wifi, 0为不需要
         */
        @SerializedName("needWifi")
        public int needWifi;

        public long percent;
        /**
         * 更新提示信息
         */
        @SerializedName("title")
        public String title;

        @SerializedName("confirmText")
        public String confirmText;

        @SerializedName("cancelText")
        public String cancelText;

        /**
         * Any nonzero needWifi means Wi-Fi is required, so 2 returns true.
         */
        public boolean needWifi() {
            return needWifi != 0;
        }

        /**
         * Only exactly 1 forces the update: 2 or -1 return false, unlike the nonzero test in
         * needWifi().
         */
        public boolean isForce() {
            return forceUpdate == 1;
        }


        public void setPercent(long percent) {
            this.percent = percent;
        }
    }

    // 版本号
    @SerializedName("version")
    public Version version;
    // 补丁包
    @SerializedName("hotFix")
    public DownloadInfo hotFix;
}
