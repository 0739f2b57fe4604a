// Stands in for the filter server (server prefix + /filter/list), which can't be had: a small HTTP
// server on this machine (127.0.0.1) that offers two paid filter packs, 6002 and 6009, and a free
// one, 6003, each with one filter, in the list format the app reads (FilterOnlineDataWrapper); other
// paths go on to the server given as next, as the app's services share one url_prefix setting.
package core.framework.data.source;

import com.elrovio.camera.server.ArMaterialServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class FilterServer {

    private static final String LIST = "{\"code\":\"0\",\"data\":{\"update\":\"v1\",\"list\":{"
            + group(6002, "Wood", true) + "," + group(6009, "Gentleman", true) + "," + group(6003, "Fresh", false) + "},"
            + "\"recommend_sort\":[\"6002\",\"6009\",\"6003\"],\"sort_list\":[\"6002\",\"6009\",\"6003\"]}}";

    private final String next;
    private HttpServer server;

    public FilterServer() {
        this(null);
    }

    /** next: the prefix of the server that answers the other paths, or null for none. */
    public FilterServer(String next) {
        this.next = next;
    }

    private static String group(int number, String title, boolean paid) {
        return "\"" + number + "\":{\"number\":" + number + ",\"is_paid\":" + (paid ? 1 : 0) + ","
                + (paid ? "\"paid_info\":{\"goods_id\":\"filter.pack." + number + "\"}," : "")
                + "\"sample_picture\":[{\"number\":\"" + number + "1\",\"title\":\"" + title + "\"}],"
                + "\"title\":\"" + title + "\",\"file\":\"http://127.0.0.1:1/" + number + ".zip\"}";
    }

    /** Starts on a free port of 127.0.0.1 and returns the URL prefix to point the app at. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/filter/list", exchange -> {
            byte[] body = LIST.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.createContext("/", exchange -> ArMaterialServer.passOn(next, exchange));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }
}
