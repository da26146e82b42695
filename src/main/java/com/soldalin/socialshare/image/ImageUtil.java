package com.soldalin.socialshare.image;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.List;

public class ImageUtil {
    /**
     * Null becomes a single space, not an empty string.
     */
    public static String nullToSpace(String input) {
        return input == null ? " " : input;
    }

    /**
     * Compressing bitmap to byte array.
     *
     * @param bitmap    Bitmap want to compress to byte array.
     * @param autoClose If auto close the bitmap after compression to save memory.
     * @return Byte array of the compressed bitmap.
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean autoClose) {
        // The target size is in kilobytes.
        int compressSize = 32; // compress bitmap default max size.
        return compressToSize(bitmap, compressSize, autoClose);
    }

    /**
     * The bitmap is JPEG-encoded at quality 90, then 80, 70 and so on down to 10, until the output
     * is under compressSize KB. Sizes are whole kilobytes, so 32 stops only below 32768 bytes. If
     * quality 10 is still too big, those bytes are returned and the bitmap is not recycled, even
     * with autoClose.
     */
    private static byte[] compressToSize(Bitmap bitmap, int compressSize, boolean autoClose) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
        int quality = 80;
        while (baos.toByteArray().length / 1024 >= compressSize) {
            if (quality <= 0) {
                return baos.toByteArray();
            }
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos); // 這里壓縮quality%，把壓縮後的數據存放到baos中
            quality -= 10;// 每次都减少10
        }
        if (autoClose) {
            bitmap.recycle();
        }
        return baos.toByteArray();
    }

    /**
     * Loads and compresses an image for Weibo sharing.
     *
     * @param path       Image path wants to share.
     * @param bmpMaxSize Final bitmap max size.
     * @param sampleSize Raw bitmap sample size to load with {@link BitmapFactory.Options#inSampleSize}.
     * @return {@link android.graphics.Bitmap Bitmap} for image sharing.
     */
    public static Bitmap loadWeiboBitmap(String path, int bmpMaxSize, int sampleSize) {
        Bitmap finalBmp = null;

        try {
            Log.d("SocialUtil", "final bitmap weiboBitmap start bs: " + sampleSize + ", size: " + bmpMaxSize +
                    ", path: " + path);
            // A sample size of 1 decodes the full image without sampling.
            Bitmap rawBmp = sampleSize == 1 ? BitmapFactory.decodeFile(path) : decodeSampled(path, sampleSize);
            finalBmp = compressForShare(rawBmp, bmpMaxSize);

            // If the image is still over the limit, this retries with twice the sample size,
            // decoding the file again each time.
            if (finalBmp == null) {
                // try again with raw bitmap size half.
                finalBmp = loadWeiboBitmap(path, bmpMaxSize, sampleSize * 2);
            }
        } catch (Exception e) {
            // On an exception the method returns whatever finalBmp held, which is null if nothing
            // was produced yet.
            e.printStackTrace();
        }

        return finalBmp;
    }

    /**
     * This returns the decoded compressed image, or null when it is still over bmpMaxSize KB so
     * the caller can resample. rawBmp is recycled only when the target was met.
     */
    private static Bitmap compressForShare(Bitmap rawBmp, int bmpMaxSize) {
        Bitmap finalBmp;
        byte[] result = compressToSize(rawBmp, bmpMaxSize, true);

        finalBmp = BitmapFactory.decodeByteArray(result, 0, result.length);
        if (result.length / 1024 > bmpMaxSize) {
            finalBmp = null;
            Log.d("SocialUtil", "final bitmap size=>: " + result.length);
        } else {
            Log.d("SocialUtil", "final bitmap size: " + result.length);
        }
        return finalBmp;
    }

    /**
     * Here size is a sample factor, not pixels. The requested dimensions are the image size
     * divided by it: 4000x3000 with size 4 asks for 1000x750 and yields inSampleSize 4.
     */
    public static Bitmap decodeSampled(String path, int size) {
        int reqWidth = size;
        int reqHeight = size;

        Bitmap bmp;
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Just calculate the size of the bitmap.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, options.outWidth / reqWidth,
                options.outHeight / reqHeight);
        // The second pass decodes the pixels at the computed sample size.
        options.inJustDecodeBounds = false;
        bmp = BitmapFactory.decodeFile(path, options);

        return bmp;
    }

    private static int calculateInSampleSize(BitmapFactory.Options options, float reqWidth, float
            reqHeight) {
        int inSampleSize = 1;
        // Raw height and width of image.
        final int height = options.outHeight;
        final int width = options.outWidth;

        // Images already within the requested size keep inSampleSize 1.
        if (height > reqHeight || width > reqWidth) {
            final int heightRatio = Math.round(height / reqHeight);
            final int widthRatio = Math.round(width / reqWidth);

            // Choose the smallest ratio as inSampleSize value, this will guarantee
            // a final image with both dimensions larger than or equal to the
            // requested height and width.
            inSampleSize = heightRatio <= widthRatio ? heightRatio : widthRatio;
        }
        return inSampleSize;
    }

    /**
     * 判断是否安装了APP
     *
     * @param context     上下文
     * @param packageName 包名
     * @return true 安装 false 未安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        boolean isInstall = false;
        // A null context counts as not installed.
        if (context == null) {
            return isInstall;
        }

        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        if (packages == null || packages.isEmpty()) {
            return false;
        }

        for (int i = 0; i < packages.size(); i++) {
            // Package names match ignoring case.
            if (packageName.equalsIgnoreCase(packages.get(i).packageName)) {
                isInstall = true;
                break;
            }

        }
        return isInstall;
    }
}
