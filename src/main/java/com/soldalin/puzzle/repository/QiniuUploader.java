package com.soldalin.puzzle.repository;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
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
                    if (token == null || TextUtils.isEmpty(token.token) || TextUtils.isEmpty(token.endpoint)) {
                        throw new ApiException(CODE_UPLOAD_FAILED, AppHolder.getString(R.string.upload_image_fail));
                    }
                    File file = TextUtils.isEmpty(filePath) ? null
                            : BitmapUtils.loadCompressedFile(filePath, FileUtils.CacheDir.IMAGE_CACHE, compress);
                    if (file == null || !file.isFile()) {
                        throw new ApiException(CODE_UPLOAD_FAILED, AppHolder.getString(R.string.upload_image_missing));
                    }
                    // A compressed copy is always a JPEG.
                    String type = file.getAbsolutePath().equals(new File(filePath).getAbsolutePath())
                            ? extensionOf(filePath) : ".jpg";
                    String key = buildKey(token.prefix, dir, FileHasher.md5Hex(file) + type);
                    Call call = client.newCall(new Request.Builder()
                            .url(hostUrl(token.endpoint))
                            .post(new MultipartBody.Builder()
                                    .setType(MultipartBody.FORM)
                                    .addFormDataPart("token", token.token)
                                    .addFormDataPart("key", key)
                                    .addFormDataPart("file", file.getName(), new ProgressBody(
                                            RequestBody.create(MediaType.parse(mimeTypeOf(type)), file), progress))
                                    .build())
                            .build());
                    emitter.setCancellable(call::cancel);
                    url = hostUrl(token.domain) + "/" + send(call, key);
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

    /** Runs the upload and gives the key the service stored the file under. */
    private static String send(Call call, String key) throws ApiException {
        try (Response response = call.execute()) {
            String text = response.body() != null ? response.body().string() : "";
            JsonObject answer = parse(text);
            if (!response.isSuccessful()) {
                // The service names its reason in "error" ("expired token", say).
                String reason = answer != null && answer.has("error")
                        ? answer.get("error").getAsString() : "HTTP " + response.code();
                throw new ApiException(CODE_UPLOAD_FAILED,
                        AppHolder.getFormattedString(R.string.upload_image_refused, reason));
            }
            JsonElement stored = answer != null ? answer.get("key") : null;
            return stored != null && !stored.isJsonNull() ? stored.getAsString() : key;
        } catch (IOException e) {
            throw new ApiException(CODE_UPLOAD_FAILED, AppHolder.getString(R.string.upload_image_fail));
        }
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement element = new JsonParser().parse(text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** prefix, dir and name joined with single slashes, e.g. "puzzle/" + "album" + "a.jpg" = "puzzle/album/a.jpg". */
    static String buildKey(String prefix, String dir, String name) {
        StringBuilder key = new StringBuilder();
        for (String part : new String[]{prefix, dir}) {
            String trimmed = part == null ? "" : part.replaceAll("^/+|/+$", "");
            if (!trimmed.isEmpty()) {
                key.append(trimmed).append('/');
            }
        }
        return key.append(name).toString();
    }

    /** A host given without a scheme is taken as http; no trailing slash. */
    private static String hostUrl(String host) {
        String url = host.startsWith("http://") || host.startsWith("https://") ? host : "http://" + host;
        return url.replaceAll("/+$", "");
    }

    private static String extensionOf(String path) {
        int dot = path.lastIndexOf('.');
        return dot > path.lastIndexOf('/') && dot >= 0 ? path.substring(dot).toLowerCase() : ".jpg";
    }

    private static String mimeTypeOf(String extension) {
        if (".png".equals(extension)) {
            return "image/png";
        } else if (".gif".equals(extension)) {
            return "image/gif";
        } else if (".webp".equals(extension)) {
            return "image/webp";
        }
        return "image/jpeg";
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
