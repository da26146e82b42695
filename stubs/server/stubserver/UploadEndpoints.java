/*
 * Part of the replacement API server (see StubServer): the photo store that the app uploads to,
 * which cannot be reached from here. getQiniuToken issues an upload token for it; the store takes
 * a multipart form POST (fields "token", "key" and "file") at /qiniu/upload, refusing a token it
 * did not issue or one that has expired with 401 {"error": ...}, keeps the file in memory under its
 * key and answers {"key", "hash"}; it serves the file back at the token's domain,
 * /qiniu/<bucket>/<key>. A token lives for an hour, or for the seconds named by the system
 * property stubs.upload.lifetime (read at each issue).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class UploadEndpoints {

    private static final String UPLOAD_PATH = "/qiniu/upload";
    private static final String FILES_PATH = "/qiniu/";

    private UploadEndpoints() {
    }

    /** An issued token: the bucket it uploads into and when it expires (ms since the epoch). */
    private static final class Grant {
        final String bucket;
        final long expiresAt;

        Grant(String bucket, long expiresAt) {
            this.bucket = bucket;
            this.expiresAt = expiresAt;
        }
    }

    /** A stored file and the content type it came with. */
    private static final class Stored {
        final byte[] bytes;
        final String contentType;

        Stored(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    static void register(StubServer server) {
        Map<String, Grant> grants = new ConcurrentHashMap<>();
        Map<String, Stored> files = new ConcurrentHashMap<>();
        SecureRandom random = new SecureRandom();

        server.endpoint("getQiniuToken", form -> {
            boolean isPrivate = "1".equals(form.get("private"));
            String imageType = form.get("imageType");
            String bucket = isPrivate ? "private" : "public";
            long lifetime = Long.getLong("stubs.upload.lifetime", 3600L);
            // Whole seconds, as the token's "expired" field counts them.
            long expired = System.currentTimeMillis() / 1000 + lifetime;
            byte[] secret = new byte[18];
            random.nextBytes(secret);
            String token = bucket + ":" + hex(secret);
            grants.put(token, new Grant(bucket, expired * 1000));

            JsonObject data = new JsonObject();
            data.addProperty("token", token);
            data.addProperty("bucket", bucket);
            data.addProperty("domain", server.url(FILES_PATH + bucket));
            data.addProperty("endpoint", server.url(UPLOAD_PATH));
            data.addProperty("expired", expired);
            data.addProperty("prefix", imageType == null || imageType.isEmpty() ? "puzzle/" : imageType + "/");
            return data;
        });

        server.route(UPLOAD_PATH, exchange -> {
            if (!"POST".equals(exchange.getRequestMethod())) {
                error(exchange, 405, "POST only");
                return;
            }
            Map<String, Part> parts = multipart(exchange);
            if (parts == null) {
                error(exchange, 400, "multipart form expected");
                return;
            }
            Part token = parts.get("token");
            Part key = parts.get("key");
            Part file = parts.get("file");
            Grant grant = token == null ? null : grants.get(token.text());
            if (grant == null) {
                error(exchange, 401, "bad token");
                return;
            }
            if (System.currentTimeMillis() >= grant.expiresAt) {
                error(exchange, 401, "expired token");
                return;
            }
            if (key == null || key.text().isEmpty() || key.text().startsWith("/") || file == null) {
                error(exchange, 400, "key and file are required");
                return;
            }
            files.put(grant.bucket + "/" + key.text(), new Stored(file.body,
                    file.contentType != null ? file.contentType : "application/octet-stream"));
            JsonObject answer = new JsonObject();
            answer.addProperty("key", key.text());
            answer.addProperty("hash", md5(file.body));
            json(exchange, 200, answer);
        });

        server.route(FILES_PATH, exchange -> {
            Stored stored = files.get(exchange.getRequestURI().getPath().substring(FILES_PATH.length()));
            if (stored == null || !"GET".equals(exchange.getRequestMethod())) {
                StubServer.send(exchange, 404, new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Type", stored.contentType);
            StubServer.send(exchange, 200, stored.bytes);
        });
    }

    /** One part of a multipart form: its body and, for a file, its content type. */
    private static final class Part {
        final byte[] body;
        final String contentType;

        Part(byte[] body, String contentType) {
            this.body = body;
            this.contentType = contentType;
        }

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** The parts of a multipart/form-data body by field name, or null when it is not one. */
    private static Map<String, Part> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (type == null || !type.startsWith("multipart/form-data") || at < 0) {
            return null;
        }
        String boundary = type.substring(at + "boundary=".length()).split(";")[0].replace("\"", "").trim();
        byte[] body = StubServer.readAll(exchange.getRequestBody());
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);

        Map<String, Part> parts = new HashMap<>();
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            // "--" after the delimiter closes the body.
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                break;
            }
            partStart += 2; // the CRLF after the delimiter
            int next = indexOf(body, delimiter, partStart);
            int split = indexOf(body, headerEnd, partStart);
            if (next < 0 || split < 0 || split > next) {
                return null;
            }
            String headers = new String(body, partStart, split - partStart, StandardCharsets.UTF_8);
            int contentEnd = next - 2; // the CRLF before the next delimiter
            byte[] content = new byte[Math.max(0, contentEnd - (split + headerEnd.length))];
            System.arraycopy(body, split + headerEnd.length, content, 0, content.length);
            String name = null;
            String contentType = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    int n = lower.indexOf(" name=\"");
                    if (n < 0) {
                        n = lower.indexOf(";name=\"");
                    }
                    if (n >= 0) {
                        int from = n + " name=\"".length();
                        name = line.substring(from, line.indexOf('"', from));
                    }
                } else if (lower.startsWith("content-type:")) {
                    contentType = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                parts.put(name, new Part(content, contentType));
            }
            start = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static void error(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", message);
        json(exchange, status, answer);
    }

    private static void json(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        StubServer.send(exchange, status, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            text.append(String.format("%02x", b));
        }
        return text.toString();
    }
}
