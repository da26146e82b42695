/*
 * Part of the replacement API server (see StubServer): the home screen's data, read from
 * stubs/server/data/home.json on every request, so an edited file is served at once.
 */
package stubserver;

import java.io.IOException;

final class HomeEndpoints {

    private HomeEndpoints() {
    }

    static void register(StubServer server) {
        server.endpoint("getAppHomeData", form -> {
            try {
                return server.readData("home.json");
            } catch (IOException e) {
                throw new StubServer.Failure(500, e.toString());
            }
        });
    }
}
