package milkserver;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

/** For tests: the stand-in hands out a token that it refuses, as a backend does whose tokens stay expired. */
public final class TokenRefusal {

    /** Every token fetch from now on gets "expired"; returns the count of those fetches. */
    public static AtomicInteger start() throws IOException {
        MilkServer server = MilkServer.start(MilkServer.PORT);
        AtomicInteger fetches = new AtomicInteger();
        server.route("api/AUTHURL", false, r -> {
            fetches.incrementAndGet();
            return new MilkServer.Reply(200, AccountApi.token(server.store, r).body.replaceAll("\"Token\":\"\\w+\"", "\"Token\":\"expired\""));
        });
        return fetches;
    }

    /** Token fetches get the real token again. */
    public static void stop() throws IOException {
        MilkServer server = MilkServer.start(MilkServer.PORT);
        server.route("api/AUTHURL", false, r -> AccountApi.token(server.store, r));
    }
}
