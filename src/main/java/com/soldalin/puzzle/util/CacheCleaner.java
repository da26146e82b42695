/*
 * Measures and deletes the app's cached files. clearAll wipes the cache directory and the external
 * cache directory. It also wipes the FileUtils root directory while external storage is mounted,
 * and deletes two WebView databases. getTotalCacheSize sums the same directories through
 * getDirSize, and formatSize turns that byte count into text.
 */
package com.soldalin.puzzle.util;

import android.os.Environment;

import com.soldalin.puzzle.app.AppHolder;

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class CacheCleaner {

    public static void clearAllCaches() {
        //缓存目录
        CacheCleaner.deleteRecursively(StorageDirs.getCacheDirectory(null));

        //额外的外部缓存
        CacheCleaner.deleteRecursively(StorageDirs.getExternalCacheDirOrDefault(AppHolder.getInstance().getAppContext()));
    }

    public static void clearExternalCache() {
        String extStorageState = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(extStorageState)) {
            // The root directory is deleted only while external storage reports MEDIA_MOUNTED;
            // otherwise nothing happens.
            deleteRecursively(FileUtils.getRootDir());
        }
    }

    public static void clearWebViewDatabases(){
        try {
            // If the first deleteDatabase call throws, the second is skipped.
            AppHolder.getInstance().getAppContext().deleteDatabase("webview.db");
            AppHolder.getInstance().getAppContext().deleteDatabase("webviewCache.db");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void clearAll(){
        clearAllCaches();
        clearExternalCache();
        clearWebViewDatabases();
    }

    /**
     * 递归删除文件及空文件夹
     *
     * @param file 要删除的文件或目录
     */
    public static void deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        try {
            // Children are deleted first, so a directory is removed only once every entry in it
            // has gone. A single file that cannot be deleted keeps its whole chain of parent
            // directories. If listFiles returns null, the loop throws and the catch leaves the
            // tree as it is.
            if (file.isDirectory()) {
                //如果是文件夹，则递归删除下面的文件删除
                File[] childFile = file.listFiles();
                for (int i = 0; i < childFile.length; i++) {
                    deleteRecursively(childFile[i]);
                }
            }
            if (!file.isDirectory()) file.delete();
            else{
                if(file.listFiles().length == 0) file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCacheSizeText(){
        return formatSize(getTotalCacheSize());
    }

    /**
     * This is the size of the same three locations that clearAll targets. The root directory is
     * one of the two cache directories, so each distinct directory is counted once.
     */
    public static long getTotalCacheSize(){
        //缓存目录
        Set<File> dirs = new LinkedHashSet<>(Arrays.asList(FileUtils.getRootDir(), StorageDirs.getCacheDirectory(null),
                StorageDirs.getExternalCacheDirOrDefault(AppHolder.getInstance().getAppContext())));
        long size = 0;
        for (File dir : dirs) size += getDirSize(dir);
        return size;
    }

    /**
     * Adds up file lengths recursively; directories themselves add nothing. A directory whose
     * listFiles returns null counts as 0.
     */
    public static long getDirSize(File dir) {
        if (dir == null || !dir.exists()) return 0;
        long size = 0;

        File[] subFiles = dir.listFiles();
        if(subFiles != null) {
            for (int i = 0; i < subFiles.length; i++) {
                if (subFiles[i].isDirectory()) {
                    size += getDirSize(subFiles[i]);
                } else {
                    size += subFiles[i].length();
                }
            }
        }
        return size;
    }

    /**
     * 格式化单位  MB/GB/TB
     */
    public static String formatSize(double size) {
        // Example: 1,572,864 bytes is 1.5 MB, which is below 1024 MB, so the result is "1.50MB". 3
        // GiB gives 3072 MB, then 3 GB, so the result is "3.00GB". Going through Double.toString
        // makes HALF_UP round the printed decimal.
        size /= 1024d * 1024d;//B转换成M
        double gigaBytes = size / 1024d;//M转换成G
        if (gigaBytes < 1) {
            return new BigDecimal(Double.toString(size)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        double teraBytes = gigaBytes / 1024d;
        if (teraBytes < 1) {
            return new BigDecimal(Double.toString(gigaBytes)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "GB";
        }
        double petaBytes = teraBytes / 1024d;
        return new BigDecimal(petaBytes).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
