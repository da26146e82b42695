package com.soldalin.puzzle.repository;

import android.text.TextUtils;

import com.google.gson.JsonParser;
import com.soldalin.puzzle.R;
import com.soldalin.puzzle.app.AppHolder;
import com.soldalin.puzzle.model.QinNiuToken;
import com.soldalin.puzzle.model.event.UploadProgressEvent;
import com.soldalin.puzzle.network.ApiException;
import com.soldalin.puzzle.util.BitmapUtils;
import com.soldalin.puzzle.util.FileHasher;
import com.soldalin.puzzle.util.FileUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Uploads one image to the storage service that a QinNiuToken names: a multipart form POST of the
 * token, the file's key and the file to the token's upload host (endpoint). The file is then
 * served at the token's domain under its key, and that URL is the result. Progress goes out on
 * the EventBus as the given UploadProgressEvent.
 */
public class QiniuUploader {

    /** Code of every upload failure; the upload screen stops showing progress on it. */
    public static final int CODE_UPLOAD_FAILED = -9999;

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * @param token       the upload token from the API server
     * @param compress    whether a large image is first scaled down into the image cache
     * @param uploadedUrl the URL this image already has from an earlier upload, or empty; a known
     *                    URL is given back at once and nothing is sent
     * @param filePath    the image file on this device
     * @param dir         folder under the token's prefix that the key is put in, or empty
     * @param progress    counts the images: this one is the next, and its percent goes from 0 to 1
     */
    public static Observable<String> uploadFile(QinNiuToken token, boolean compress, String uploadedUrl,
                                                String filePath, String dir, UploadProgressEvent progress) {
        return Observable.<String>create(emitter -> {
            try {
                progress.currentSize++;
                progress.percent = 0;
                progress.uploadUrl = null;
                EventBus.getDefault().post(progress);

                String url = uploadedUrl;
                if (TextUtils.isEmpty(url)) {
                    File file = TextUtils.isEmpty(filePath) ? null
                            : BitmapUtils.loadCompressedFile(filePath, FileUtils.CacheDir.IMAGE_CACHE, compress);
                    if (file == null || !file.isFile()) {
                        throw new ApiException(CODE_UPLOAD_FAILED, AppHolder.getString(R.string.upload_image_missing));
                    }
                    // A compressed copy is always a JPEG.
                    String type = file.getAbsolutePath().equals(new File(filePath).getAbsolutePath())
                            ? extensionOf(filePath) : ".jpg";
                    String key = token.prefix + (TextUtils.isEmpty(dir) ? "" : dir + "/") + FileHasher.md5Hex(file) + type;
                    RequestBody body = RequestBody.create(MediaType.parse(".png".equals(type) ? "image/png"
                            : ".gif".equals(type) ? "image/gif" : "image/jpeg"), file);
                    Call call = client.newCall(new Request.Builder()
                            .url(token.endpoint)
                            .post(new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("token", token.token)
                                    .addFormDataPart("key", key)
                                    .addFormDataPart("file", file.getName(), new ProgressBody(body, progress))
                                    .build())
                            .build());
                    emitter.setCancellable(call::cancel);
                    send(call);
                    url = token.domain + "/" + key;
                }

                progress.percent = 1;
                progress.uploadUrl = url;
                EventBus.getDefault().post(progress);
                emitter.onNext(url);
                emitter.onComplete();
            } catch (Throwable t) {
                // Once the screen has gone (and the call was cancelled) there is no one to tell.
                emitter.tryOnError(t);
            }
        });
    }

    /** Runs the upload; the service names the reason of a refusal in "error" ("expired token", say). */
    private static void send(Call call) throws ApiException {
        try (Response response = call.execute()) {
            if (!response.isSuccessful()) {
                String reason = new JsonParser().parse(response.body().string()).getAsJsonObject().get("error").getAsString();
                throw new ApiException(CODE_UPLOAD_FAILED,
                        AppHolder.getFormattedString(R.string.upload_image_refused, reason));
            }
        } catch (IOException e) {
            throw new ApiException(CODE_UPLOAD_FAILED, AppHolder.getString(R.string.upload_image_fail));
        }
    }

    private static String extensionOf(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot).toLowerCase() : ".jpg";
    }

    /**
     * Sets the progress percent as the file's bytes go out, posting it at each new whole percent.
     */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final UploadProgressEvent progress;

        ProgressBody(RequestBody body, UploadProgressEvent progress) {
            this.body = body;
            this.progress = progress;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                private long written;
                private int lastPercent = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        progress.percent = percent / 100.0;
                        EventBus.getDefault().post(progress);
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
