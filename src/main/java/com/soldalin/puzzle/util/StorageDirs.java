/*
 * Resolves and creates app storage directories. It covers a preferred cache root that favors
 * external storage, the internal cache and files directories, and a public directory, each
 * optionally extended by a CacheDir label subdirectory. The cache, files and storage getters also
 * write a .nomedia marker into the target. Those taking a file name return a File inside the
 * directory without creating it. When external storage fails, the code falls back to the internal
 * cache and shows a toast only if that also fails.
 */
package com.soldalin.puzzle.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.util.FileUtils.CacheDir;
import com.soldalin.puzzle.util.log.LogDispatcher;

import java.io.File;
import java.io.IOException;

public class StorageDirs {

  /**
   * 外部存储是否可用
   */
  public static boolean isExternalStorageAvailable() {
    // True when storage is mounted, and also when it is not removable, whatever its state.
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
        !Environment.isExternalStorageRemovable();
  }

  /**
   * 创建 nomedia 文件
   */
  public static File getNoMediaFile(String parent) {
    String path = parent + File.separator + ".nomedia";
    File file = new File(path);
    if (!file.exists()) {
      try {
        // Parent directories are created first; a failure to create the marker is logged and the
        // File is returned anyway.
        if (!file.getParentFile().exists()) {
          file.getParentFile().mkdirs();
        }
        file.createNewFile();
      } catch (IOException e) {
        LogDispatcher.debug(file.getAbsolutePath());
        e.printStackTrace();
      }
    }
    return file;
  }

  /**
   * 获取存储目录
   */
  public static File getStorageFile(FileUtils.CacheDir cacheDir,String fileName) {
    File file = getPreferredCacheDir(
        AppHolder.getInstance().getAppContext());
    if (cacheDir != null) {
      file = new File(file, cacheDir.getLabel());
    }

    if (!file.exists() || !file.isDirectory()) {
      file.mkdirs();
    }
    getNoMediaFile(file.getAbsolutePath());
    // A null or empty fileName returns the directory itself; otherwise a child File is returned
    // uncreated.
    return TextUtils.isEmpty(fileName)? file: new File(file, fileName);
  }

  /**
   * 获取缓存目录（app 被卸载删除）
   */
  public static File getCacheDirectory(CacheDir cacheDir) {

    File file = AppHolder.getInstance().getAppContext()
        .getCacheDir();
    if (!file.exists() || !file.isDirectory()) {
      file.mkdirs();
    }
    if (cacheDir != null) {
      file = new File(file, cacheDir.getLabel());
    }
    getNoMediaFile(file.getAbsolutePath());
    if (!file.exists() || !file.isDirectory()) {
      file.mkdirs();
    }
    return file;
  }

  /**
   * 获取文件存储目录（app 被卸载删除）
   */
  public static File getFilesDirectory(CacheDir cacheDir) {

   return getFilesFile(cacheDir,null);
  }

    /**
     * 获取文件存储目录（app 被卸载删除）
     */
    public static File getFilesFile(CacheDir cacheDir,String fileName) {

        File file = AppHolder.getInstance().getAppContext()
                .getFilesDir();
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        if (cacheDir != null) {
            file = new File(file, cacheDir.getLabel());
        }
        getNoMediaFile(file.getAbsolutePath());
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return TextUtils.isEmpty(fileName)?file: new File(file,fileName);
    }

  /**
   * 缓存目录，返回的都是包名下的目录
   */
  private static File getPreferredCacheDir(Context context) {
    // A null context throws. Any exception while choosing or creating the directory falls back to
    // the internal cache, and if that also fails, a toast is shown and null is returned.
    if (context == null) {
      throw new IllegalArgumentException("Context is required.");
    } else {
      File file = null;
      try {
        if (isExternalStorageAvailable()) {
          file = getExternalCacheDirOrDefault(context);
        } else {
          file = context.getCacheDir();
        }
        if (!file.exists() || !file.isDirectory()) {
          file.mkdirs();
        }
      } catch (Exception e) {
        e.printStackTrace();
        try {
          file = context.getCacheDir();
          if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
          }
        } catch (Exception e1) {
          e1.printStackTrace();
          ToastUtils.showToast("请检查是否存在存储卡或可用空间大小不足");
          file = null;
        }
      }
      return file;
    }
  }

  public static File getExternalCacheDirOrDefault(Context context) {
    File file = context.getExternalCacheDir();
    // When no external cache directory is reported, the Android/data/<package>/cache path under
    // external storage is built by hand and not created here.
    if (file == null) {
      String packageName = context.getPackageName();
      String cachePath = "/Android/data/" + packageName + "/cache/";
      file = new File(Environment.getExternalStorageDirectory().getPath()
          + cachePath);
    }
    return file;
  }

  /**
   * 获取公共目录
   */
  public static File getPublicStorageDirectory(String type, CacheDir cacheDir) {
    File file = null;
    String path;
    try {
      if (isExternalStorageAvailable()) {
        path = Environment.getExternalStoragePublicDirectory(type).getPath();
      } else {
        path = AppHolder.getInstance().getAppContext()
            .getCacheDir().getPath();
      }
      // A null cacheDir throws inside the try, so the result falls back to the plain internal
      // cache directory with no label.
      file = new File(path + File.separator + cacheDir.getLabel());
      file.mkdirs();
    } catch (Exception e) {
      e.printStackTrace();
      try {
        file = AppHolder.getInstance().getAppContext()
            .getCacheDir();
        if (!file.exists() || !file.isDirectory()) {
          file.mkdirs();
        }
      } catch (Exception e1) {
        e1.printStackTrace();
        ToastUtils.showToast("请检查是否存在存储卡或可用空间大小不足");
        file = null;
      }
    }
    return file;
  }
}
