/*
 * Loads, shrinks, rotates, compresses and encodes images on disk. decodeSampledBitmap first reads
 * only the image bounds, then picks a sample factor through calculateInSampleSize, decodes, and
 * rotates by the angle from readExifRotation. loadCompressedFile chains that decode with
 * compressToFile to make a smaller JPEG in a cache directory, and falls back to the original file.
 * encodeToBase64 samples through calculateSampleInfo instead, shrinking towards 100 pixels per
 * side, and returns a PNG data URI.
 */
package com.soldalin.puzzle.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Base64;

import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.util.log.LogDispatcher;
import com.zhy.autolayout.utils.ScreenUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtils{

    public static Bitmap decodeSampledBitmap(String imagePath, float reqWidth, float reqHeight){
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only fills outWidth and outHeight, so the sample factor can be chosen without
        // allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);

        // Rotation happens after decoding. Only the 90, 180 and 270 results from readExifRotation
        // build a new bitmap.
        int rotateDegree = readExifRotation(imagePath);
        if (rotateDegree != 0) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotateDegree);
            Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
            // The unrotated bitmap is recycled once the rotated copy exists. The finally block
            // swaps in the rotated copy even if recycle throws.
            if(rotateBitmap != null){
                try {
                    bitmap.recycle();
                }catch (Exception e){
                    e.printStackTrace();
                }finally {
                    bitmap = rotateBitmap;
                }
            }
        }

        return bitmap;
    }

    /**
     * Takes the smaller of the two rounded ratios, so the decoded image stays near the target size
     * along at least one axis. Example: 4000x3000 against 1080x1920 gives round(3.70)=4 and
     * round(1.56)=2, so inSampleSize is 2. An image already within both bounds keeps 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, float targetW, float targetH) {
        // Raw height and width of image
        final int originalW = options.outWidth;
        final int originalH = options.outHeight;
        int inSampleSize = 1;
        if (originalH > targetH || originalW > targetW) {
            int sizeW = Math.round(originalW / targetW);
            int sizeH = Math.round(originalH / targetH);
            inSampleSize = Math.min(sizeH, sizeW);
        }
        return inSampleSize;
    }

    /**
     * Uses the same ratios as calculateInSampleSize but takes the larger one, so both sides are
     * reduced; the array also carries the original width and height. Example: 4000x3000 against
     * 100x100 gives 40 and 30, so the factor is 40.
     */
    private static int[] calculateSampleInfo(BitmapFactory.Options options, float targetW, float targetH) {
        // Raw height and width of image
        final int originalW = options.outWidth;
        final int originalH = options.outHeight;
        int inSampleSize = 1;
        if (originalH > targetH || originalW > targetW) {
            int sizeW = Math.round(originalW / targetW);
            int sizeH = Math.round(originalH / targetH);
            inSampleSize = Math.max(sizeH, sizeW);
        }
        return new int[]{inSampleSize, originalW, originalH};
    }

    /**
     * Returns src unchanged in two cases: when the quality-100 JPEG is at most 100 KiB, or when
     * anything throws. The size check uses integer division, so up to 103,423 bytes counts as at
     * most 100 KiB. Otherwise the recompressed bytes go to desiredFile, which is returned. The
     * pixels always come from bitmap, not from src.
     */
    public static File compressToFile(File src, File desiredFile, Bitmap bitmap){
        File file = src;
        FileOutputStream fos = null;
        try {
            ByteArrayOutputStream byteos = new ByteArrayOutputStream();
            int quality = 100;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteos);
            if (byteos.toByteArray().length / 1024 > 100) {
                fos = new FileOutputStream(desiredFile);
                // Qualities tried are 100, 70 and 40; the loop ends when quality reaches 10, so
                // the written bytes may still exceed 100 KiB.
                while (byteos.toByteArray().length / 1024 > 100 && quality != 10) {
                    byteos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteos);
                    quality -= 30;
                }
                fos.write(byteos.toByteArray());
                fos.flush();
                fos.close();
                byteos.close();
                file = desiredFile;
            }
            else byteos.close();

        } catch (Exception e) {
        } finally {
            Closer.closeAll(fos);
        }
        return file;
    }

    /**
     * Decodes bounds only and returns {width, height} without loading pixels.
     */
    public static int[] getImageSize(String imagePath) {
        int[] size = new int[2];
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, options);
        int width = options.outWidth;
        int height = options.outHeight;
        size[0] = width;
        size[1] = height;
        return size;
    }

    /**
     * Writes a quality-100 JPEG and creates missing parent directories first. Any failure becomes
     * a RuntimeException whose message asks for file read/write permission. On success it returns
     * the absolute path.
     */
    public static String saveBitmap(Bitmap b, File destFile){
        FileOutputStream fos = null;
        try {
            ByteArrayOutputStream byteos = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 100, byteos);

            if(!destFile.getParentFile().exists()){
                destFile.getParentFile().mkdirs();
            }
            fos = new FileOutputStream(destFile);
            fos.write(byteos.toByteArray());
            fos.flush();
            fos.close();
            byteos.close();
        }catch (Exception e){
            throw new RuntimeException("请确认文件读写权限是否开启");
        }finally {
            Closer.closeAll(fos);
        }

        return destFile.getAbsolutePath();
    }

    /**
     * base64编码
     */
    public static String encodeToBase64(String imagePath) {
        // The RGB_565 setting and the sample factor from calculateSampleInfo keep the decoded
        // bitmap small before it is turned into PNG. The two debug logs report the milliseconds
        // spent on decoding and on the whole encode.
        long sTime = System.currentTimeMillis();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(imagePath, options);

        int[] outInfo = calculateSampleInfo(options, 100, 100);
        int sampleSize = outInfo[0];
        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        String mime = "image/png"; // the bytes below are PNG, whatever the source was

        LogDispatcher.debug("cost time(bitmap): " + (System.currentTimeMillis() - sTime));

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] pngBytes  = baos.toByteArray();

        String encodedImage = Base64.encodeToString(pngBytes, Base64.DEFAULT);
        // The result is a data URI. Base64.DEFAULT inserts line breaks into long output.
        encodedImage = "data:" + mime + ";base64," + encodedImage;

        LogDispatcher.debug("cost time:" + (System.currentTimeMillis() - sTime));

        return encodedImage;
    }

    /**
     * Maps the EXIF orientation tag to degrees. Any other orientation value, including the
     * mirrored ones, gives 0, and so does a file that cannot be read.
     */
    public static int readExifRotation(String filePath){
        ExifInterface exifInterface;
        int degree = 0;
        // 读取图片中相机方向信息
        try {
            exifInterface = new ExifInterface(filePath);
            int ori = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (ori) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * Returns null when src does not exist. Returns the original file when isCopySdCard is false
     * or when any step throws. Otherwise it returns the result of compressToFile for a
     * screen-sized decode, targeted at "small_" plus the original name in cacheDir.
     */
    public static File loadCompressedFile(String src, FileUtils.CacheDir cacheDir, boolean isCopySdCard) {
        File ioFile = new File(src);
        File saveFile = null;
        if (ioFile == null || !ioFile.exists()) {
            saveFile = null;
        } else {
            saveFile = ioFile;
            if(isCopySdCard){
                try {
                    int[] screenSize = ScreenUtils.getScreenSize(AppHolder.getInstance().getAppContext(), false);
                    Bitmap bitmap = BitmapUtils.decodeSampledBitmap(src, screenSize[0], screenSize[1]);
                    File smallFile = StorageDirs.getStorageFile(cacheDir, "small_" + ioFile.getName());
                    saveFile = BitmapUtils.compressToFile(ioFile, smallFile, bitmap);
                }catch (Exception e){
                }
            }
        }

        return saveFile;
    }
}
