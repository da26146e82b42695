/*
 * Uploads the images described by an UploadImage one at a time and returns their urls to the
 * calling screen as an activity result. The UploadImage comes from the intent bundle in
 * restoreIntentData. startUpload then runs the pipeline in uploadImages, which fetches an upload
 * token, uploads each image id in order and collects the urls. progressEvent is shared with
 * UploadImagesActivity: it is set when an upload starts, passed to the uploader to report
 * progress, and cleared when the upload ends.
 */
package com.soldalin.puzzle.ui.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.soldalin.puzzle.di.AppComponent;
import com.soldalin.puzzle.model.QinNiuToken;
import com.soldalin.puzzle.model.event.GalleryEvent;
import com.soldalin.puzzle.model.event.UploadProgressEvent;
import com.soldalin.puzzle.model.web.UploadImage;
import com.soldalin.puzzle.network.transformer.SuccessTransformer;
import com.soldalin.puzzle.repository.ApiRepository;
import com.soldalin.puzzle.repository.QiniuUploader;
import com.soldalin.puzzle.ui.base.BasePresent;
import com.soldalin.puzzle.util.BundleBuilder;
import com.soldalin.puzzle.util.CacheCleaner;
import com.soldalin.puzzle.util.FileUtils;
import com.soldalin.puzzle.util.KeyValueCache;
import com.soldalin.puzzle.util.StorageDirs;
import com.soldalin.puzzle.util.ToastUtils;
import com.soldalin.puzzle.util.log.LogDispatcher;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;

public class UploadImagesPresent extends BasePresent<UploadImagesActivity> {

    /**
     * Key of the GalleryEvent placed in the result intent on success.
     */
    public static String dataKey = "KEY_DATA";
    protected static String imageKey = "KEY_IMAGE";
    private UploadImage uploadImage;

    public ApiRepository api;

    @Override
    public void inject(AppComponent component){
        component.inject(this);
    }

    @Override
    public void restoreIntentData(Bundle intentData) {
        if(intentData != null){
            Serializable data =  intentData.getSerializable(imageKey);
            if(data != null)
                uploadImage = (UploadImage) data;
        }
    }

    public UploadProgressEvent progressEvent;

    /**
     *
     * @return true 代是有任务，允许开始上传 ，
     *         false 代表进行中 ，或无上传任务
     */
    public boolean startUpload(){
        //是否正在上传
        if(uploadImage == null || progressEvent != null){
            return false;
        }

        // The whole UploadImage is serialised to JSON here and handed back inside the GalleryEvent
        // result.
        String json = new Gson().toJson(uploadImage);
        String tag = UploadImagesActivity.class.getSimpleName();

        uploadImages(json,tag,uploadImage.isPrivate(),uploadImage.imageType,uploadImage.dir,uploadImage.needCompress(),
                uploadImage.imgsIds);

        return true;
    }

    /**
     * Filled from the token response and read by every upload in the sequence.
     */
    private QinNiuToken token;

    private boolean stayOpen;


    private void uploadImages(String json,  String tag, boolean isPrivate, String imageType,
            final String dir,final boolean needCompress, ArrayList<String> imgs){
        ArrayList<String> imgUrlSuccess = new ArrayList<>();

        // Created before the request starts, so the activity can show it right after startUpload
        // returns. Its total is the number of image ids.
        progressEvent = progressEvent == null ? new UploadProgressEvent(imgs.size(),tag) : progressEvent;
        add(api
                .getQiniuToken(isPrivate ? 1 : 0,imageType)
                .compose(upstream -> upstream.observeOn(Schedulers.io())
                        .doOnNext(tokenResponse ->{
                            // 图片缓存超过 10MB 时清空
                            if(10485760L < CacheCleaner
                                    .getDirSize(StorageDirs.getStorageFile(FileUtils.CacheDir.IMAGE_CACHE,null))){
                                FileUtils.deleteRecursive(StorageDirs
                                        .getStorageFile(FileUtils.CacheDir.IMAGE_CACHE,null));
                            }
                        }))
                .doOnNext(tokenResponse -> token = tokenResponse.data)
                .flatMap(response -> Observable.fromIterable(imgs))
                .concatMap(imageId -> {
                    // Each id maps to a local path in KeyValueCache. After a successful upload,
                    // the same id is overwritten with the remote url.
                    String path = KeyValueCache.getInstance().get(imageId);
                    return QiniuUploader.uploadFile(token,needCompress,path,imageId,dir,progressEvent)
                            .subscribeOn(Schedulers.io())
                            .compose(SuccessTransformer.of(url -> {
                                KeyValueCache.getInstance().put(imageId,url);
                                LogDispatcher.debug("qiniu upload image success add 2 list:"+url);
                                imgUrlSuccess.add(url);
                            }));
                })
                .toList()
                .toObservable()
                .compose(deliverFirst())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(applyWithErrorHandling((view, imgUrls) -> {

                    // Cleared first, so the back key no longer asks for confirmation.
                    progressEvent = null;
                    Intent intent = new Intent();
                    LogDispatcher.debug("qiniu upload image success show list:"+
                            (imgUrlSuccess.isEmpty() ? "" : imgUrlSuccess.get(0)));
                    LogDispatcher.debug("qiniu upload image success add 2 list: size= "+ imgUrlSuccess.size());
                    GalleryEvent galleryEvent = new GalleryEvent(json,imgUrlSuccess);
                    intent.putExtras(BundleBuilder.newBundleWithSerializable(UploadImagesPresent.dataKey, galleryEvent).getBundle());
                    view.setResult(Activity.RESULT_OK, intent);

                    // stayOpen keeps the screen up with a loading indicator instead of finishing
                    // it.
                    if (stayOpen) {
                        view.showLoading();
                    } else {
                        view.finish();
                    }
                }, (view, error) -> {
                    ToastUtils.showToast(error.message);
                    // On an upload failure, the event is marked isAllUpload and passed to the view
                    // before being cleared. Any error ends the screen with RESULT_CANCELED.
                    if(error.code == QiniuUploader.CODE_UPLOAD_FAILED && progressEvent != null){
                        progressEvent.isAllUpload = true;
                        view.onUploadProgressEvent(progressEvent);
                    }
                    progressEvent = null;
                    view.setResult(Activity.RESULT_CANCELED);
                    view.finish();
                })));
    }

}
