/*
 * Reads the device's images from MediaStore on an io thread and groups them into folders for
 * GalleryPickActivity. queryFolders builds one folder per parent directory plus an all-photos
 * folder placed first, and addPhotoToTime sorts the photos inside each folder into date groups.
 * loadFolders subscribes on io, observes on the main thread and passes the list, or an
 * ApiException, to the activity's onFoldersLoaded or onLoadError. Rows arrive newest-taken first,
 * so folders and date groups are listed in the order their first photo is met.
 */
package com.soldalin.puzzle.ui.module.album.gallery;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.di.AppComponent;
import com.soldalin.puzzle.model.FolderInfo;
import com.soldalin.puzzle.model.GalleryConfig;
import com.soldalin.puzzle.model.PhotoInfo;
import com.soldalin.puzzle.model.PhotoTime;
import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.repository.ApiRepository;
import com.soldalin.puzzle.ui.base.BasePresent;
import com.soldalin.puzzle.util.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryPickPresent extends BasePresent<GalleryPickActivity> {

    /**
     * GalleryPickPresentInjector.injectApi assigns this field.
     */
    ApiRepository api;

    @Override
    public void inject(AppComponent appComponent) {
        appComponent.inject(this);
    }

    public void loadFolders(GalleryConfig config) {
        // The query runs on an io thread and the result is observed on the main thread;
        // deliverFirst sends the outcome to the attached activity, where onFoldersLoaded or
        // onLoadError receives it.
        Disposable subscription = queryFolders(config)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.deliverFirst())
                .subscribe(applyWithErrorHandling(GalleryPickActivity::onFoldersLoaded, GalleryPickActivity::onLoadError));
        add(subscription);
    }


    private Observable<List<FolderInfo>> queryFolders(GalleryConfig config) {
        return Observable
                .<List<FolderInfo>>create(subscriber -> {
                    Cursor cursor = null;
                    try {
                        List<FolderInfo> folderList = new ArrayList<>();
                        ContentResolver contentResolver = AppHolder.getInstance().getAppContext().getContentResolver();
                        if (contentResolver != null) {
                            // 指定查询jpeg,png,jpg类型的照片
                            String selection = "mime_type=? or mime_type=? or mime_type=? " + (config.isShowGif() ? "or mime_type=?" : "");
                            // With gif enabled, the clause gets a fourth placeholder and the
                            // arguments a fourth value, so the counts always match: 3 and 3, or 4
                            // and 4.
                            String[] selectionArgs = config.isShowGif() ? new String[]{"image/jpeg",
                                    "image/png", "image/jpg", "image/gif"} : new String[]{"image/jpeg",
                                    "image/png", "image/jpg"};

                            // Only these six columns are fetched, and rows come back sorted by
                            // datetaken, newest first.
                            cursor = contentResolver.query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[]{
                                            MediaStore.Images.Media._ID,
                                            MediaStore.Images.Media.DATA,
                                            MediaStore.Images.Media.DISPLAY_NAME,
                                            MediaStore.Images.Media.DATE_ADDED,
                                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                                            MediaStore.Images.Media.SIZE},
                                    selection,
                                    selectionArgs,
                                    "datetaken DESC"
                            );
                            // A null cursor leaves folderList empty, and the activity shows its
                            // empty state for that.
                            if (cursor != null) {
                                // allFolder is created before the loop but added at index 0 only
                                // after it, so it heads the list that the activity indexes from 0.
                                FolderInfo allFolder = new FolderInfo();
                                allFolder.name = AppHolder.getString(R.string.gallery_all_folder);
                                allFolder.path = "ALL";
                                allFolder.isAll = true;
                                String today = DateUtils.formatDate(System.currentTimeMillis());

                                while (cursor != null && cursor.moveToNext()) {

                                    //查询数据
                                    String dataPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));

                                    long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));

                                    // 过滤文件大小和文件路径
                                    int size = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                                    //根据路径判断文件是否存在
                                    if (size < 1 || TextUtils.isEmpty(dataPath) || ".tcms.jpg".equals(name) || !new File(dataPath).exists()) {
                                        // A row is skipped when its size is under 1 byte, its path
                                        // is empty, its display name is exactly .tcms.jpg, or its
                                        // file is no longer on disk; a 0-byte entry, for example,
                                        // never reaches any folder.
                                        continue;
                                    }

                                    PhotoInfo photoInfo = new PhotoInfo(dataPath, name, dateAdded);
                                    // Every kept row overwrites allFolder's cover, so the cover
                                    // ends up as the last kept photo.
                                    allFolder.photoPath = photoInfo.path;
                                    // 获取所有文件夹
                                    File parentFile = new File(dataPath).getParentFile();
                                    FolderInfo newFolder = new FolderInfo();
                                    // A photo's folder is its parent directory, so
                                    // DCIM/Camera/a.jpg gives the name Camera and that directory's
                                    // absolute path.
                                    newFolder.name = parentFile.getName();
                                    newFolder.path = parentFile.getAbsolutePath();
                                    newFolder.photoPath = photoInfo.path;

                                    // When folderList already holds an equal FolderInfo, that
                                    // existing entry takes the photo, so a folder keeps the cover
                                    // from its first photo, which is its newest-taken.
                                    if (!folderList.contains(newFolder)) {
                                        folderList.add(newFolder);
                                    } else {
                                        newFolder = folderList.get(folderList.indexOf(newFolder));
                                    }
                                    // Each photo goes into its own folder and into the all-photos
                                    // folder, and each of the two has its own date groups.
                                    addPhotoToTime(today, dateAdded, photoInfo, newFolder);
                                    addPhotoToTime(today, dateAdded, photoInfo, allFolder);

                                }
                                if (config.isShowCamera()) {
                                    // The camera tile is a photo with an empty path at the head of
                                    // the all-photos folder; getSize leaves it out of the count.
                                    allFolder.isShowCamera = true;
                                    // With no kept photos, the tile gets a new group dated now;
                                    // otherwise it is inserted at the front of the first group,
                                    // which holds the newest date.
                                    if (allFolder.mPhotoTimes.isEmpty()) {
                                        addPhotoToTime(today, System.currentTimeMillis(), new PhotoInfo("", "", 0), allFolder);
                                    } else {
                                        allFolder.mPhotoTimes.get(0).photoInfoList.add(0, new PhotoInfo("", "", 0));
                                    }
                                }
                                folderList.add(0, allFolder);
                            }
                        }

                        // A disposed subscriber receives nothing, even though the query has
                        // already run.
                        if (subscriber != null && !subscriber.isDisposed()) {
                            subscriber.onNext(folderList);
                            subscriber.onComplete();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any failure, including a missing column reported by
                        // getColumnIndexOrThrow, becomes an ApiException with code -1, which the
                        // activity shows in its error view with a retry.
                        if (subscriber != null && !subscriber.isDisposed())
                            subscriber.onError(new ApiException(-1, null));

                    } finally {
                        // Runs on every path, errors included, so the cursor is closed once the
                        // query ends.
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                });
    }

    /**
     * Files a photo under the formatted date of dateAdded, with today's date replaced by the 今天
     * label. If an equal PhotoTime is already in the folder it receives the photo; otherwise a new
     * group holding the photo is appended. Two photos that format to the same day therefore land
     * in one group, in the order they were added.
     */
    private void addPhotoToTime(String today, long dateAdded, PhotoInfo photoInfo, FolderInfo folder) {
        String formatDate = DateUtils.formatDate(dateAdded);
        //是否是今天
        if (today.equals(formatDate)) {
            formatDate = "今天";
        }
        PhotoTime photoTime = new PhotoTime();
        photoTime.time = formatDate;
        //仅日期存入一个时间内
        if (!folder.mPhotoTimes.contains(photoTime)) {
            photoTime.photoInfoList.add(photoInfo);
            folder.mPhotoTimes.add(photoTime);
        } else {
            int index = folder.mPhotoTimes.indexOf(photoTime);
            folder.mPhotoTimes.get(index).photoInfoList.add(photoInfo);
        }
    }
}
