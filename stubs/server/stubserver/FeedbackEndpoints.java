/*
 * Part of the replacement API server (see StubServer): the feedback the app sends
 * (getAppFeedback), kept in memory so that tests can read it.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class FeedbackEndpoints {

    private static final Map<StubServer, List<Map<String, String>>> RECEIVED =
            Collections.synchronizedMap(new WeakHashMap<>());

    private FeedbackEndpoints() {
    }

    static void register(StubServer server) {
        List<Map<String, String>> received = Collections.synchronizedList(new ArrayList<>());
        RECEIVED.put(server, received);
        server.endpoint("getAppFeedback", form -> {
            String message = form.get("message");
            if (message == null || message.trim().isEmpty()) {
                throw new StubServer.Failure(1, "Please enter your feedback.");
            }
            received.add(form);
            return null;
        });
    }

    /** The form fields of each feedback this server took, oldest first. */
    public static List<Map<String, String>> received(StubServer server) {
        List<Map<String, String>> received = RECEIVED.get(server);
        return received == null ? Collections.emptyList() : new ArrayList<>(received);
    }
}
