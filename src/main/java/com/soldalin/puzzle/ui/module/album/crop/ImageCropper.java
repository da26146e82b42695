package com.soldalin.puzzle.ui.module.album.crop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.yalantis.ucrop.UCrop;

/**
 * Builds the request for {@link CropActivity}: the photo to crop, where the result goes and how
 * the crop screen looks. The answer comes back to the activity's onActivityResult under
 * {@link #REQUEST_CROP}: RESULT_OK with the output uri, or {@link #RESULT_ERROR}.
 */
public class ImageCropper {

    public static final int REQUEST_CROP = UCrop.REQUEST_CROP;
    public static final int RESULT_ERROR = UCrop.RESULT_ERROR;

    private static final String EXTRA_PREFIX = "com.yalantis.ucrop";

    private final Bundle extras = new Bundle();
    private boolean circle;

    private ImageCropper(Uri source, Uri destination) {
        extras.putParcelable(EXTRA_PREFIX + ".InputUri", source);
        extras.putParcelable(EXTRA_PREFIX + ".OutputUri", destination);
    }

    /**
     * @param source      the photo to crop
     * @param destination where the cropped photo is written
     */
    public static ImageCropper of(Uri source, Uri destination) {
        return new ImageCropper(source, destination);
    }

    /**
     * A circular crop, as for an avatar: the crop screen takes the avatar title and draws a circle
     * inside the crop area.
     */
    public ImageCropper withCircle(boolean circle) {
        this.circle = circle;
        extras.putBoolean(EXTRA_PREFIX + ".IsCircle", circle);
        extras.putBoolean(EXTRA_PREFIX + ".ShowCropCirCle", circle);
        return this;
    }

    /**
     * The crop area keeps x:y, e.g. 600 and 400 give 1.5.
     */
    public ImageCropper withAspectRatio(float x, float y) {
        extras.putFloat(EXTRA_PREFIX + ".AspectRatioX", x);
        extras.putFloat(EXTRA_PREFIX + ".AspectRatioY", y);
        return this;
    }

    /**
     * The result is scaled down to fit width x height when it is larger.
     */
    public ImageCropper withMaxResultSize(int width, int height) {
        extras.putInt(EXTRA_PREFIX + ".MaxSizeX", width);
        extras.putInt(EXTRA_PREFIX + ".MaxSizeY", height);
        return this;
    }

    /**
     * For a circular crop the frame's colour and width also draw the circle.
     */
    public ImageCropper withOptions(UCrop.Options options) {
        extras.putAll(options.getOptionBundle());
        if (circle) {
            Bundle optionBundle = options.getOptionBundle();
            if (optionBundle.containsKey(UCrop.Options.EXTRA_CROP_FRAME_COLOR)) {
                extras.putInt(EXTRA_PREFIX + ".CropCirCleColor", optionBundle.getInt(UCrop.Options.EXTRA_CROP_FRAME_COLOR));
            }
            if (optionBundle.containsKey(UCrop.Options.EXTRA_CROP_FRAME_STROKE_WIDTH)) {
                extras.putInt(EXTRA_PREFIX + ".CropCirCleStrokeWidth", optionBundle.getInt(UCrop.Options.EXTRA_CROP_FRAME_STROKE_WIDTH));
            }
        }
        return this;
    }

    public Intent getIntent(Context context) {
        Intent intent = new Intent(context, CropActivity.class);
        intent.putExtras(extras);
        return intent;
    }

    public void start(Activity activity) {
        activity.startActivityForResult(getIntent(activity), REQUEST_CROP);
    }
}
