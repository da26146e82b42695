/*
 * Crop screen driven by intent extras that use uCrop key names. It loads an input image into a
 * UCropView, lets the user rotate by -90 degrees, reset, and confirm, and returns the outcome
 * through setResult. Setup order matters: bindCropViews finds the crop and overlay views,
 * loadInputImage applies the options to them and starts loading, and only then is gesture mode 0
 * applied. The loading dialog stays up until the transform listener reports load completion or
 * failure. On success the result is RESULT_OK with the output URI, aspect ratio, size and halved
 * geometry values. On any failure it is ImageCropper.RESULT_ERROR with the throwable. The activity
 * finishes after either.
 */
package com.soldalin.puzzle.ui.module.album.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.ui.titlebar.TitleBarBuilder;
import com.soldalin.puzzle.ui.titlebar.ImageTextTextTitleBar;
import com.soldalin.puzzle.ui.base.BaseActivity;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.model.AspectRatio;
import com.yalantis.ucrop.view.TransformImageView;

import java.util.ArrayList;
import java.util.List;

public class CropActivity extends BaseActivity {


    /**
     * Read from the intent in bindCropViews, with a resource colour as the fallback.
     */
    private  @ColorInt int activeWidgetColor;
    /**
     * Tint applied to the logo image in bindCropViews.
     */
    private  @ColorInt int logoColor;

    /**
     * Assigned in bindCropViews, so these are null until initViews has run.
     */
    private UCropView ucropView;
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;
    private List<ViewGroup> controlViews = new ArrayList<>();

    /**
     * Replaced in applyCropOptions by the named format, or reset to JPEG when no name is given.
     */
    private Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    /**
     * 90 is used only when the intent has no CompressionQuality extra, because applyCropOptions
     * passes this value as the default.
     */
    private int compressQuality = 90;
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    /**
     * Holds one gesture code per tab, and only index 0 is applied, at startup. The default first
     * entry is SCALE, so pinch zoom is on and free rotation is off, although the rotate button
     * still works.
     */
    private int[] allowedGestures = new int[]{SCALE,ROTATE,ALL};

    @Override
    protected void setupToolbarStyle(TitleBarBuilder titleBuilder) {

        // The circle flag only picks the title, avatar versus poster.
        boolean isCircle = getIntent().getBooleanExtra("com.yalantis.ucrop.IsCircle",false);

        titleBuilder.setStyle(ImageTextTextTitleBar.create())
                .setTitleRes(isCircle ? R.string.title_edit_avatar : R.string.title_edit_poster);

    }

    @Override
    protected View createContentView(ViewGroup parent, LayoutInflater inflater) {
        return inflater.inflate(R.layout.activity_crop,null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState, View contentView) {
        // Hidden by mImageListener when loading completes or fails, or when the input is rejected.
        showLoading();
        Intent intent = getIntent();
        // Must come before loadInputImage, because applyCropOptions and setImageUri use the
        // cropImageView and overlayView assigned here.
        bindCropViews(intent);
        loadInputImage(intent);
        // Runs after applyCropOptions so that an allowedGestures array from the intent is already
        // in place.
        applyGestureMode(0);
    }

    @Override
    protected void initEvents() {

        clicks(findViewById(R.id.flSure))
                .subscribe(v-> cropAndSave());

        // Each tap rotates by -90 degrees and refits the image to the crop bounds.
        clicks(findViewById(R.id.vRotate))
                .subscribe(v->rotateImage(-90));

        clicks(findViewById(R.id.vReduction))
                .subscribe(v->{
                    // Scales using the view's own maximum and minimum, then resetImage clears any
                    // rotation and refits the image.
                    cropImageView.zoomOutImage(cropImageView.getMaxScale());
                    cropImageView.zoomInImage(cropImageView.getMinScale());
                    resetImage();
                });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onStop() {
        super.onStop();
        // The guard covers a stop that happens before bindCropViews has assigned the view.
        if(cropImageView != null) {
            cropImageView.cancelAllAnimations();
        }
    }


    private void loadInputImage(Intent intent) {

        // Both URIs are required. If either is missing, an error result is set and the screen
        // closes.
        final Uri inputUri = intent.getParcelableExtra("com.yalantis.ucrop.InputUri");
        final Uri outputUri = intent.getParcelableExtra("com.yalantis.ucrop.OutputUri");
        // Options such as the maximum bitmap size and target ratio are applied before setImageUri
        // requests the image.
        applyCropOptions(intent);

        if (inputUri != null && outputUri != null) {
            try {
                cropImageView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                returnError(e);
                // setResult is called in returnError before finish, so the caller receives the
                // error.
                finish();
            }
        } else {
            returnError(new NullPointerException(getString(R.string.crop_error_no_input_data)));
            finish();
        }

    }



    private void applyCropOptions(@NonNull Intent intent) {

        String compressionName = intent.getStringExtra("com.yalantis.ucrop.CompressionFormatName");
        Bitmap.CompressFormat format = null;
        // A non-empty name must exactly match a Bitmap.CompressFormat constant, such as "PNG", or
        // valueOf throws.
        if(!TextUtils.isEmpty(compressionName)) {
            format = Bitmap.CompressFormat.valueOf(compressionName);
        }
        compressFormat = (format == null) ? DEFAULT_COMPRESS_FORMAT : format;
        compressQuality = intent.getIntExtra("com.yalantis.ucrop.CompressionQuality", compressQuality);
        int[] tempAllowedGestures = intent.getIntArrayExtra("com.yalantis.ucrop.AllowedGestures");
        // An array is accepted only with exactly three entries, which matches the three tab
        // indices that applyGestureMode may read.
        if(tempAllowedGestures != null && tempAllowedGestures.length == 3) {
            allowedGestures = tempAllowedGestures;
        }

        cropImageView.setMaxBitmapSize(intent.getIntExtra("com.yalantis.ucrop.MaxBitmapSize", 0));
        cropImageView.setMaxScaleMultiplier(intent.getFloatExtra("com.yalantis.ucrop.MaxScaleMultiplier", 10.0f));
        cropImageView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("com.yalantis.ucrop.ImageToCropBoundsAnimDuration", 500));
        // Defaults when extras are absent: fixed-ratio crop, a frame shown, no circle, and a grid
        // of 2 rows by 2 columns.
        overlayView.setFreestyleCropEnabled(intent.getBooleanExtra("com.yalantis.ucrop.FreeStyleCrop", false));
        overlayView.setDimmedColor(intent.getIntExtra("com.yalantis.ucrop.DimmedLayerColor", getResources().getColor(R.color.ucrop_color_default_dimmed)));
        overlayView.setCircleDimmedLayer(intent.getBooleanExtra("com.yalantis.ucrop.CircleDimmedLayer", false));
        overlayView.setShowCropFrame(intent.getBooleanExtra("com.yalantis.ucrop.ShowCropFrame", true));
        overlayView.setCropFrameColor(intent.getIntExtra("com.yalantis.ucrop.CropFrameColor", getResources().getColor(R.color.ucrop_color_default_crop_frame)));
        overlayView.setCropFrameStrokeWidth(intent.getIntExtra("com.yalantis.ucrop.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
        overlayView.setShowCropCircle(intent.getBooleanExtra("com.yalantis.ucrop.ShowCropCirCle",false));
        overlayView.setCropCircleColor(intent.getIntExtra("com.yalantis.ucrop.CropCirCleColor",getResources().getColor(R.color.ucrop_color_default_crop_frame)));
        overlayView.setCropCircleStrokeWidth(intent.getIntExtra("com.yalantis.ucrop.CropCirCleStrokeWidth",getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
        overlayView.setShowCropGrid(intent.getBooleanExtra("com.yalantis.ucrop.ShowCropGrid", true));
        overlayView.setCropGridRowCount(intent.getIntExtra("com.yalantis.ucrop.CropGridRowCount", 2));
        overlayView.setCropGridColumnCount(intent.getIntExtra("com.yalantis.ucrop.CropGridColumnCount", 2));
        overlayView.setCropGridColor(intent.getIntExtra("com.yalantis.ucrop.CropGridColor", getResources().getColor(R.color.ucrop_color_default_crop_grid)));
        overlayView.setCropGridStrokeWidth(intent.getIntExtra("com.yalantis.ucrop.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));

        // 裁剪比例
        float aspectRatioX = intent.getFloatExtra("com.yalantis.ucrop.AspectRatioX", 0);
        float aspectRatioY = intent.getFloatExtra("com.yalantis.ucrop.AspectRatioY", 0);
        int aspectRatioSelectedByDefault = intent.getIntExtra("com.yalantis.ucrop.AspectRatioSelectedByDefault", 0);
        ArrayList<AspectRatio> aspectRatioList = intent.getParcelableArrayListExtra("com.yalantis.ucrop.AspectRatioOptions");

        // An explicit X and Y pair wins, so 16 and 9 give about 1.78. Otherwise the list entry at
        // the default index is used, so an entry of 3:4 gives 0.75. If neither is available, 0.0f
        // is passed.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            cropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
        } else if (aspectRatioList != null && aspectRatioSelectedByDefault < aspectRatioList.size()) {
            cropImageView.setTargetAspectRatio(aspectRatioList.get(aspectRatioSelectedByDefault).getAspectRatioX() / aspectRatioList.get(aspectRatioSelectedByDefault).getAspectRatioY());
        } else {
            cropImageView.setTargetAspectRatio(0.0f);
        }

        // 设置最大尺寸结果图像
        int maxSizeX = intent.getIntExtra("com.yalantis.ucrop.MaxSizeX", 0);
        int maxSizeY = intent.getIntExtra("com.yalantis.ucrop.MaxSizeY", 0);
        // Both limits must be positive, otherwise no result size cap is set.
        if (maxSizeX > 0 && maxSizeY > 0) {
            cropImageView.setMaxResultImageSizeX(maxSizeX);
            cropImageView.setMaxResultImageSizeY(maxSizeY);
        }

    }

    /**
     * 配置视图
     *
     * @param intent - 启动此Activity的Intent
     */
    private void bindCropViews(@NonNull Intent intent) {
        // Each colour falls back to a resource colour when its extra is missing.
        activeWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropColorWidgetActive", ContextCompat.getColor(this, R.color.ucrop_color_widget_active));
        logoColor = intent.getIntExtra("com.yalantis.ucrop.UcropLogoColor",ContextCompat.getColor(this,R.color.ucrop_color_default_logo));

        ucropView = (UCropView) findViewById(R.id.partyCrop);
        cropImageView = ucropView.getCropImageView();
        overlayView = ucropView.getOverlayView();
        // This listener receives the load callbacks that hide the loading dialog or report
        // failure.
        cropImageView.setTransformImageListener(mImageListener);

        ImageView view = (ImageView) findViewById(R.id.ivPartyLogo);
        // SRC_ATOP tints only the logo's opaque pixels with logoColor.
        view.setColorFilter(logoColor, PorterDuff.Mode.SRC_ATOP);
    }


    private void resetImage() {
        // Rotating by the negative of the current angle returns it to 0, so after one -90 tap this
        // rotates by +90.
        cropImageView.postRotate(-cropImageView.getCurrentAngle());
        // Refits the image so it covers the crop bounds again after rotation.
        cropImageView.setImageToWrapCropBounds();
    }

    private void rotateImage(int angle) {
        cropImageView.postRotate(angle);
        cropImageView.setImageToWrapCropBounds();
    }


    /**
     * 按手势配置开启缩放和旋转
     *
     * @param tabIndex - 手势配置的下标
     */
    private void applyGestureMode(int tabIndex) {
        // Code 3 (ALL) enables both gestures, 1 enables only scaling, and 2 enables only rotation.
        cropImageView.setScaleEnabled(allowedGestures[tabIndex] == SCALE || allowedGestures[tabIndex] == ALL);
        cropImageView.setRotateEnabled(allowedGestures[tabIndex] == ROTATE || allowedGestures[tabIndex] == ALL);
    }



    protected void cropAndSave() {
        showLoading();
        // Both callbacks hide the dialog, set a result and finish: returnResult on success,
        // returnError on failure.
        cropImageView.cropAndSaveImage(compressFormat, compressQuality,
                new BitmapCropCallback() {
                    @Override
                    public void onBitmapCropped(@NonNull Uri resultUri, int imageWidth, int imageHeight) {
                        hideProgressDialog();
                        returnResult(resultUri, cropImageView.getTargetAspectRatio(), imageWidth, imageHeight);
                        finish();
                    }

                    @Override
                    public void onCropFailure(@NonNull Throwable t) {
                        hideProgressDialog();
                        returnError(t);
                        finish();
                    }
                });
    }

    /**
     * Gesture codes stored in allowedGestures and tested in applyGestureMode.
     */
    private static final int SCALE = 1;
    private static final int ROTATE = 2;
    private static final int ALL = 3;


    /**
     * 返回裁剪结果
     * <p/>
     * {@link android.app.Activity#RESULT_OK} 作为结果处理.
     *
     * @param imageUri     - 结果图片
     * @param resultAspectRatio - 结果图像的纵横比
     */
    protected void returnResult(@NonNull Uri imageUri, float resultAspectRatio, int imageWidth, int imageHeight) {
        // The thumbnail, crop, coordinate and angle values read from cropImageView are each
        // divided by 2 before being returned, so a current angle of -90 goes out as -45.
        setResult(RESULT_OK, new Intent()
                .putExtra("com.yalantis.ucrop.OutputUri", imageUri)
                .putExtra("com.yalantis.ucrop.CropAspectRatio", resultAspectRatio)
                .putExtra("com.yalantis.ucrop.ImageWidth", imageWidth)
                .putExtra("com.yalantis.ucrop.ImageHeight", imageHeight)
                .putExtra("com.yalantis.ucrop.thumbnailX ", cropImageView.getThumbnailX()/2)
                .putExtra("com.yalantis.ucrop.thumbnailY", cropImageView.getThumbnailY()/2)
                .putExtra("com.yalantis.ucrop.cropX ", cropImageView.getCropX()/2)
                .putExtra("com.yalantis.ucrop.cropY ", cropImageView.getCropY()/2)
                .putExtra("com.yalantis.ucrop.coordinateX ", cropImageView.getCoordinateX()/2)
                .putExtra("com.yalantis.ucrop.coordinateY", cropImageView.getCoordinateY()/2)
                .putExtra("com.yalantis.ucrop.angle", cropImageView.getCurrentAngle()/2)
        );
    }

    protected void returnError(Throwable throwable) {
        // The caller tells this apart from success by the ImageCropper.RESULT_ERROR code and reads
        // the throwable under the Error key.
        setResult(ImageCropper.RESULT_ERROR, new Intent().putExtra("com.yalantis.ucrop.Error", throwable));
    }

    /**
     * Only the load callbacks act. Rotate and scale updates are ignored.
     */
    private TransformImageView.TransformImageListener mImageListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onRotate(float currentAngle) {
        }

        @Override
        public void onScale(float currentScale) {
        }

        @Override
        public void onLoadComplete() {
            // Fades the crop view to full opacity over 300 ms, and the animator starts on its own
            // without a start() call.
            ucropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
            hideProgressDialog();
        }

        @Override
        public void onLoadFailure(@NonNull Exception e) {
            hideProgressDialog();
            // A load failure reports the exception to the caller and closes the screen.
            returnError(e);
            finish();
        }

    };




}
