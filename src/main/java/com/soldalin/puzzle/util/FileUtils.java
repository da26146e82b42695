/*
 * Static file helpers for the app's storage locations and for copying and deleting files. Location
 * methods pass CacheDir constants to StorageDirs to build Files and paths. getRootDir supplies the
 * HTTP client's cache directory through NetworkModule. The copy helpers move data in 2048-byte
 * chunks and close their streams through Closer. Most failures are printed rather than thrown.
 */
package com.soldalin.puzzle.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Deletes depth-first, contents before the directory itself, because File.delete cannot remove
     * a non-empty directory. A null or missing file is a no-op, and delete results are not
     * checked.
     */
    public static void deleteRecursive(File file) {
        if (file == null || !file.exists()) return;
        if (file.isDirectory()) {
            File files[] = file.listFiles();
            // listFiles returns null when the directory cannot be listed. Both that case and an
            // empty directory go straight to deleting the directory.
            if (files == null || files.length == 0) {
                file.delete();
                return;
            }
            for (File f : files) {
                if (!f.exists()) { f.delete(); continue; }
                if (f.isFile())
                    f.delete();
                else
                    deleteRecursive(f);
            }
            file.delete();
        } else {
            file.delete();
        }
    }

    /**
     * NetworkModule.provideCacheDir returns this File, and ApiClient receives it as its cacheDir.
     * A null here fails in NetworkModule_ProvideCacheDirFactory.
     */
    public static File getRootDir() {
        return StorageDirs.getStorageFile(null, null);
    }

    /**
     * The directory name is built as DCIM + separator + the PUZZLE label, with CacheDir.PHOTO
     * passed alongside. The method returns an absolute path string rather than a File.
     */
    public static String getPhotoPath() {
        return StorageDirs.getPublicStorageDirectory(Environment.DIRECTORY_DCIM + File.separator + CacheDir.PUZZLE.getLabel(), CacheDir.PHOTO).getAbsolutePath();
    }

    public static File getApkFile() {
        return StorageDirs.getStorageFile(CacheDir.DOWNLOAD, "tushuo.apk");
    }

    /**
     * The file name joins version and hash with an underscore. For example, version "3" and hash
     * "ab12" give "3_ab12" inside the HOTFIX files directory.
     */
    public static File getHotfixFile(String version, String hashCode) {
        return new File(StorageDirs.getFilesDirectory(CacheDir.HOTFIX), version + "_" + hashCode);
    }

    public static File getHotfixPath() {
        return new File(StorageDirs.getFilesDirectory(CacheDir.HOTFIX).getAbsolutePath());
    }

    public static String getCropCachePath(String fileName) {
        File file = StorageDirs.getStorageFile(CacheDir.CROP_CACHE, fileName);
        return file.getAbsolutePath();
    }

    /**
     * Creates missing parent directories, replaces any existing file, and copies the stream until
     * read returns -1. Any exception is printed and turns the return value into null, so callers
     * must test the result for null. Both streams are closed afterwards, including the caller's
     * InputStream.
     */
    public static File writeStreamToFile(InputStream is, File f) throws IOException {
        FileOutputStream os = null;
        try {
            if (!f.getParentFile().exists()) {
                f.getParentFile().mkdirs();
            }
            if (f != null && f.exists()) {
                f.delete();
            }
            os = new FileOutputStream(f);
            byte[] buffer = new byte[2048];
            int length;
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // This null is what callers see as the failure signal, because the exception itself
            // does not leave the method.
            f = null;
        } finally {
            Closer.closeAll(is, os);
        }
        return f;
    }

    /**
     * Returns without copying if the source is null or missing. Any existing target is deleted and
     * recreated before writing. Copy errors are only printed, so an interrupted copy can leave the
     * target empty or partial with no sign to the caller.
     */
    public static void copyFile(File sourceFile, File targetFile) {
        if (sourceFile == null || !sourceFile.exists()) return;
        if (targetFile != null && targetFile.exists()) {
            targetFile.delete();
        }
        if (!targetFile.exists()) {
            try {
                targetFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileInputStream input = null;
        FileOutputStream os = null;
        try {
            input = new FileInputStream(sourceFile);
            os = new FileOutputStream(targetFile);
            byte[] buffer = new byte[2048];
            int length;
            while ((length = input.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Closer.closeAll(input, os);
        }
    }

    /**
     * Each constant carries a label. getPhotoPath uses PUZZLE's label directly as a path segment,
     * and the other constants are handed to StorageDirs to choose a location.
     */
    public enum CacheDir {
        DOWNLOAD("DownLoad"),
        HOTFIX("HotFix"),
        PUZZLE("puzzle"),
        PHOTO("puzzle_image"),
        CROP_CACHE("CropCache"),
        IMAGE_CACHE("ImageCache");

        private String label;

        CacheDir(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }
}
