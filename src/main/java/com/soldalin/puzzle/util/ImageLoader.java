/*
 * Wraps Glide to show images in ImageViews with placeholder and error drawables, and to fetch an
 * image as a file through RxJava. Each display method starts an asynchronous load tied to the
 * given context. The two Observable methods block on Glide's future on the io scheduler and
 * deliver on the main thread.
 */
package com.soldalin.puzzle.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.network.glide.RoundedCornersTransform;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ImageLoader{

    /**
     * CenterCrop runs before RoundedCornersTransform, so the corners are rounded on the cropped
     * image that fills the view.
     */
    public static void displayRounded(Context cxt, ImageView imageView, String url){
        Glide.with(cxt).load(url)
                .placeholder(R.drawable.ic_default_vertical).error(R.drawable.ic_default_vertical)
                .transform(new CenterCrop(), new RoundedCornersTransform(10, 0)).into(imageView);
    }

    /**
     * dontAnimate turns off Glide's transition when the image replaces the placeholder.
     */
    public static void displayWithFade(Context cxt, ImageView imageView, String url){
        Glide.with(cxt).load(url).placeholder(R.drawable.ic_default_vertical)
                .error(R.drawable.ic_default_vertical)
                .dontAnimate().into(imageView);
    }

    public static void displayDefault(Context cxt, ImageView imageView, String url){
        Glide.with(cxt).load(url).placeholder(R.drawable.ic_default_vertical)
                .error(R.drawable.ic_default_vertical).into(imageView);
    }

    public static void displayBanner(Context cxt, ImageView imageView, String url){
        Glide.with(cxt).load(url).placeholder(R.drawable.ic_default_banner).error(R.drawable.ic_default_banner).into(imageView);
    }

    public static void displaySimple(Context cxt, ImageView imageView, String url){
        Glide.with(cxt).load(url).into(imageView);
    }

    /**
     * Observable.just("") is only a trigger, so the blocking submit().get() inside flatMap runs on
     * the io thread at subscription, not on the caller's thread. The downloaded cache file is
     * copied to targetFile, and its absolute path is emitted on the main thread. A failure in
     * get() or in the copy arrives as onError.
     */
    public static Observable<String> downloadImageTo(Context ctx, String url, File targetFile){
        return Observable.just("")
                .flatMap(s -> {
                    FileUtils.copyFile(Glide.with(ctx).downloadOnly().load(url).submit().get(), targetFile);
                    return Observable.just(targetFile.getAbsolutePath());
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses the same deferral as downloadImageTo but emits Glide's own file without copying it.
     */
    public static Observable<File> fetchImageFile(Context ctx, String url){
        return Observable.just("")
                .flatMap(s ->
                        Observable.just(Glide.with(ctx).asFile().load(url).submit().get())
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
