// Stands in for the filter server (server prefix + /filter/list) and its package CDN, which can't be
// had: a small HTTP server on this machine (127.0.0.1) that offers two paid filter packs, 6002 and
// 6009, and a free one, 6003, each with one filter, in the list format the app reads
// (FilterOnlineDataWrapper); the packs are marked for download on wifi, and each pack's file (a zip
// made at start: one folder per filter with its filterConfig.plist) is served by a
// LocalDownloadServer. Other paths go on to the server given as next, as the app's services share
// one url_prefix setting.
package core.framework.data.source;

import com.elrovio.camera.server.ArMaterialServer;
import com.elrovio.download.server.LocalDownloadServer;
import com.elrovio.download.server.ServerPorts;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FilterServer {

    /** The packs listed: number, title and whether it is sold in the store. */
    private static final Object[][] PACKS = {{6002, "Wood", true}, {6009, "Gentleman", true}, {6003, "Fresh", false}};

    /** The app version the packs are made for (the manifest's versionCode). */
    private static final String MIN_VERSION = "101050102";

    private final String next;
    private HttpServer server;
    private LocalDownloadServer files;

    public FilterServer() {
        this(null);
    }

    /** next: the prefix of the server that answers the other paths, or null for none. */
    public FilterServer(String next) {
        this.next = next;
    }

    private String list() {
        StringBuilder json = new StringBuilder("{\"code\":\"0\",\"data\":{\"update\":\"v1\",\"list\":{");
        for (int i = 0; i < PACKS.length; i++) {
            int number = (Integer) PACKS[i][0];
            String title = (String) PACKS[i][1];
            boolean paid = (Boolean) PACKS[i][2];
            json.append(i == 0 ? "" : ",").append("\"").append(number).append("\":{\"number\":").append(number)
                    .append(",\"is_paid\":").append(paid ? 1 : 0).append(",")
                    .append(paid ? "\"paid_info\":{\"goods_id\":\"filter.pack." + number + "\"}," : "")
                    .append("\"auto_download\":1,\"min_version\":\"").append(MIN_VERSION).append("\",")
                    .append("\"sample_picture\":[{\"number\":\"").append(number).append("1\",\"title\":\"").append(title).append("\"}],")
                    .append("\"title\":\"").append(title).append("\",\"file\":\"").append(files.url(number + ".zip")).append("\"}");
        }
        return json.append("},\"recommend_sort\":[\"6002\",\"6009\",\"6003\"],\"sort_list\":[\"6002\",\"6009\",\"6003\"]}}").toString();
    }

    /** A pack's file: a folder for each of its filters (named by the filter's number) with the filter's configuration. */
    private static void writePack(File file, int number, String title) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry(number + "1/filterConfig.plist"));
            zip.write(("<plist><dict><key>Name</key><string>" + title + "</string></dict></plist>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
    }

    /** Starts on 127.0.0.1 (a free port, or the one kept, see ServerPorts) and returns the URL prefix to point the app at. */
    public String start() throws IOException {
        File folder = Files.createTempDirectory("filter_server").toFile();
        for (Object[] pack : PACKS) {
            writePack(new File(folder, pack[0] + ".zip"), (Integer) pack[0], (String) pack[1]);
        }
        files = new LocalDownloadServer(folder, "filter.files");
        server = HttpServer.create(ServerPorts.address("filter"), 0);
        ServerPorts.bound("filter", server.getAddress().getPort());
        server.createContext("/filter/list", exchange -> {
            byte[] body = list().getBytes(StandardCharsets.UTF_8);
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
            try {
                files.stop();
            } catch (IOException ignored) {
            }
        }
    }
}
