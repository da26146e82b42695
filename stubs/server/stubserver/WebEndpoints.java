/*
 * Part of the replacement API server (see StubServer): the puzzle editor. saveCardData records a
 * card for the template id it gets as "mid" (one of home.json's templates), or a blank card when
 * there is none, and answers the editUrl of the editor page for that card. The page itself is
 * data/web/editor.html, served under /web/ by this server; it talks to the app through the app's
 * bridge script (window.PuzzleBridge). GET /web/cards lists the recorded cards as JSON.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class WebEndpoints {

    private WebEndpoints() {
    }

    /** One card being edited: its id and the template it starts from ("" for a blank card). */
    static final class Card {
        final String cardId;
        final String mid;
        final long created;

        Card(String cardId, String mid) {
            this.cardId = cardId;
            this.mid = mid;
            this.created = System.currentTimeMillis();
        }
    }

    static void register(StubServer server) {
        List<Card> cards = new ArrayList<>();
        AtomicInteger nextId = new AtomicInteger(1);

        server.endpoint("saveCardData", form -> {
            String mid = form.get("mid");
            if (mid == null) {
                mid = "";
            }
            if (!mid.isEmpty() && !isTemplate(server, mid)) {
                throw new StubServer.Failure(404, "template " + mid + " not found");
            }
            Card card = new Card(String.valueOf(nextId.getAndIncrement()), mid);
            synchronized (cards) {
                cards.add(card);
            }
            JsonObject data = new JsonObject();
            try {
                data.addProperty("editUrl", server.url("/web/editor.html?card=" + card.cardId
                        + "&mid=" + URLEncoder.encode(mid, "UTF-8")));
            } catch (IOException e) {
                throw new StubServer.Failure(500, e.toString());
            }
            return data;
        });

        server.route("/web/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/web/cards")) {
                String json;
                synchronized (cards) {
                    json = new Gson().toJson(cards);
                }
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                StubServer.send(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
                return;
            }
            File file = new File(server.dataDir, path.substring(1));
            if (!path.contains("..") && file.isFile()) {
                exchange.getResponseHeaders().set("Content-Type", path.endsWith(".html")
                        ? "text/html; charset=utf-8" : "application/octet-stream");
                StubServer.send(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                StubServer.send(exchange, 404, new byte[0]);
            }
        });
    }

    /** Whether home.json offers a template with this id. */
    private static boolean isTemplate(StubServer server, String mid) throws StubServer.Failure {
        try {
            JsonElement templates = server.readData("home.json").getAsJsonObject().get("templates");
            if (templates != null) {
                for (JsonElement template : templates.getAsJsonArray()) {
                    if (mid.equals(template.getAsJsonObject().get("mid").getAsString())) {
                        return true;
                    }
                }
            }
            return false;
        } catch (IOException | RuntimeException e) {
            throw new StubServer.Failure(500, e.toString());
        }
    }
}
