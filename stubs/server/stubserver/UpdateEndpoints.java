/*
 * Part of the replacement API server (see StubServer): the app update check. checkVersion answers
 * from a release record read on every request: stubs/server/data/update.json (the current release,
 * so nothing to offer), or the file named by the system property stubs.update, absolute or under
 * the data folder; update-v2.json offers version 2 and a hot fix for version 1. The APK and patch
 * files a record names are served from data/files/update by StubServer's /files/ route.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

final class UpdateEndpoints {

    private UpdateEndpoints() {
    }

    static void register(StubServer server) {
        server.endpoint("checkVersion", form -> {
            String appver = form.get("appver");
            if (appver == null || !appver.matches("\\d+(\\.\\d+)*")) {
                throw new StubServer.Failure(400, "appver missing");
            }
            JsonObject record;
            try {
                record = readRecord(server);
            } catch (IOException | RuntimeException e) {
                throw new StubServer.Failure(500, e.toString());
            }
            JsonObject data = new JsonObject();
            // A release newer than the caller's version is offered as the update.
            JsonObject release = record.getAsJsonObject("release");
            if (release != null && compareVersions(release.get("appver").getAsString(), appver) > 0) {
                data.add("version", withoutAppver(release));
            }
            // A hot fix is offered only for the exact version it was built for.
            if (record.has("hotFix")) {
                for (JsonElement entry : record.getAsJsonArray("hotFix")) {
                    JsonObject fix = entry.getAsJsonObject();
                    if (compareVersions(fix.get("appver").getAsString(), appver) == 0) {
                        data.add("hotFix", withoutAppver(fix));
                    }
                }
            }
            return data;
        });
    }

    private static JsonObject readRecord(StubServer server) throws IOException {
        String name = System.getProperty("stubs.update", "update.json");
        File file = new File(name);
        if (file.isAbsolute()) {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            return JsonParser.parseString(text.replace("{server}", server.url(""))).getAsJsonObject();
        }
        return server.readData(name).getAsJsonObject();
    }

    private static JsonObject withoutAppver(JsonObject entry) {
        JsonObject copy = entry.deepCopy();
        copy.remove("appver");
        return copy;
    }

    /** Compares dotted version numbers part by part ("1.10" is newer than "1.9"). */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long u = i < x.length ? Long.parseLong(x[i]) : 0;
            long v = i < y.length ? Long.parseLong(y[i]) : 0;
            if (u != v) {
                return Long.compare(u, v);
            }
        }
        return 0;
    }
}
