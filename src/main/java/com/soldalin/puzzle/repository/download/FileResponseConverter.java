package com.soldalin.puzzle.repository.download;

import com.lzy.okgo.convert.Converter;
import com.soldalin.puzzle.util.FileUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Writes a download's body into the given file (its folder is created, an older file replaced)
 * and gives that file as the result.
 */
public class FileResponseConverter implements Converter<File> {

    private final File file;

    public FileResponseConverter(File file) {
        this.file = file;
    }

    @Override
    public File convertResponse(Response response) throws Throwable {
        ResponseBody body = response.body();
        if (body == null) {
            throw new IOException("Empty response for " + file.getName());
        }
        // writeStreamToFile gives null instead of throwing; a half-written file is not kept.
        File written = FileUtils.writeStreamToFile(body.byteStream(), file);
        if (written == null) {
            file.delete();
            throw new IOException("Could not write " + file.getAbsolutePath());
        }
        return written;
    }
}
