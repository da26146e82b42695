package com.soldalin.puzzle.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.soldalin.puzzle.model.AnyApp;
import com.soldalin.puzzle.model.GalleryConfig;
import com.soldalin.puzzle.model.Puzzle;
import com.soldalin.puzzle.model.web.NativePage;
import com.soldalin.puzzle.model.web.OpenAlbum;
import com.soldalin.puzzle.model.web.UploadImage;
import com.soldalin.puzzle.ui.module.UploadImagesActivity;
import com.soldalin.puzzle.wxapi.WXEntryActivity;
import com.soldalin.socialshare.model.ShareEntityBuilder;

import java.io.File;

/**
 * Every screen change of the app goes through here: plain activities, the share screen, the
 * upload screen, the gallery, native-page links and the system screens (browser, settings,
 * market, installer).
 */
public class ActivityNavigator {

    /**
     * Request code of the gallery opened by a web page; its result comes back as an event.
     */
    private static final int REQUEST_GALLERY = 0x3A1;

    private ActivityNavigator() {
    }

    public static void startActivity(Context context, Class<?> target) {
        startActivity(context, target, null);
    }

    /**
     * Opens target with args as its intent extras. A context that is not an activity starts it in
     * a new task.
     */
    public static void startActivity(Context context, Class<?> target, Bundle args) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, target);
        if (args != null) {
            intent.putExtras(args);
        }
        start(context, intent);
    }

    /**
     * Like startActivity, then runs the given enter/exit animations (0 for none).
     */
    public static void startActivityWithAnim(Activity activity, Class<?> target, Bundle args, int enterAnim, int exitAnim) {
        if (activity == null) {
            return;
        }
        startActivity(activity, target, args);
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    /**
     * Starts target for a result when context is an activity and returns true; any other context
     * starts it in a new task, where no result can come back, and returns false.
     */
    public static boolean startForResult(Context context, Class<?> target, Bundle args, int requestCode) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(context, target);
        if (args != null) {
            intent.putExtras(args);
        }
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return true;
        }
        start(context, intent);
        return false;
    }

    /**
     * Opens the share screen (WXEntryActivity) for the entity the builder describes.
     */
    public static void share(Context context, ShareEntityBuilder builder) {
        if (builder == null) {
            return;
        }
        startActivity(context, WXEntryActivity.class, WXEntryActivity.buildArgs(builder));
    }

    /**
     * Opens the upload screen; its GalleryEvent comes back to activity under requestCode.
     */
    public static void startUploadImages(Activity activity, UploadImage uploadImage, int requestCode) {
        startForResult(activity, UploadImagesActivity.class, UploadImagesActivity.createArguments(uploadImage), requestCode);
    }

    /**
     * Opens the upload screen; its result comes back to the fragment's onActivityResult.
     */
    public static void startUploadImages(Fragment fragment, UploadImage uploadImage, int requestCode) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Intent intent = new Intent(fragment.getContext(), UploadImagesActivity.class);
        intent.putExtras(UploadImagesActivity.createArguments(uploadImage));
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the page a NativePage names: Intent.ACTION_VIEW opens its first param's data in the
     * browser; any other className is the intent action getActionClassName() ("PUZZLE_" +
     * className) inside this app, with the params as extras. When the page asks for it the
     * calling activity closes. A page no activity takes is ignored.
     */
    public static void openNativePage(Context context, NativePage page) {
        if (context == null || page == null || TextUtils.isEmpty(page.className)) {
            return;
        }
        boolean opened;
        if (page.isSystemWeb()) {
            opened = openScheme(context, page.params.get(0).data);
        } else {
            Intent intent = new Intent(page.getActionClassName());
            intent.setPackage(context.getPackageName());
            if (page.params != null) {
                intent.putExtras(BundleBuilder.fromPageParams(page.params));
            }
            opened = start(context, intent);
        }
        if (opened && page.needClosePage() && context instanceof Activity) {
            ((Activity) context).finish();
        }
    }

    /**
     * Opens url with Intent.ACTION_VIEW (a browser for http links, the owning app for other
     * schemes). False when url is empty or nothing handles it.
     */
    public static boolean openScheme(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        return start(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Launches the app with the given package; if it is not installed its message is shown.
     */
    public static void openApp(Context context, AnyApp app) {
        if (context == null || app == null) {
            return;
        }
        Intent intent = TextUtils.isEmpty(app.packageName) ? null
                : context.getPackageManager().getLaunchIntentForPackage(app.packageName);
        if (intent == null || !start(context, intent)) {
            if (!TextUtils.isEmpty(app.showMsg)) {
                ToastUtils.showToastInContext(context, app.showMsg);
            }
        }
    }

    /**
     * Opens the gallery for a page's openAlbum call. The chosen images come back as a
     * GalleryEvent whose extraData is this request as JSON (with its albumExtraTemp).
     */
    public static void openAlbum(Context context, OpenAlbum album) {
        if (album == null) {
            return;
        }
        GalleryConfig.create()
                .setUiType(album.num > 1 ? GalleryConfig.UI_MULTI : GalleryConfig.UI_SINGLE)
                .setMaxNum(Math.max(album.num, 1))
                .setNeedUpload(album.needUpload())
                .setAlbumFolder(album.albumFolder)
                .setUploadImage(album)
                .setExtraData(new Gson().toJson(album))
                .start(context, REQUEST_GALLERY);
    }

    /**
     * Opens the gallery to choose puzzle.num images; they come back as a PuzzleEvent whose
     * extraData is the puzzle as JSON.
     */
    public static void choosePuzzleImages(Context context, Puzzle puzzle) {
        if (puzzle == null) {
            return;
        }
        GalleryConfig.create()
                .setUiType(puzzle.num > 1 ? GalleryConfig.UI_MULTI : GalleryConfig.UI_SINGLE)
                .setMaxNum(Math.max(puzzle.num, 1))
                .setPuzzle(puzzle)
                .setExtraData(new Gson().toJson(puzzle))
                .start(context, REQUEST_GALLERY);
    }

    /**
     * Lets the user pick a file for a web page's file input; the pick comes back under
     * requestCode.
     */
    public static void openFileChooser(Activity activity, boolean multiple, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        if (multiple) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), requestCode);
        } catch (ActivityNotFoundException e) {
            // nothing can pick a file
        }
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void openAppSettings(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        start(context, intent);
    }

    /**
     * Opens this app's market page in the given market app.
     */
    public static void openMarket(Context context, String marketPackage) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
        intent.setPackage(marketPackage);
        start(context, intent);
    }

    /**
     * Hands the APK to the system installer through this app's FileProvider
     * ("&lt;package&gt;.fileprovider").
     */
    public static void installApk(Context context, File apk) {
        if (context == null || apk == null || !apk.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(context, intent);
    }

    /**
     * Starts intent, in a new task when context is not an activity. False when nothing takes it.
     */
    private static boolean start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }
}
