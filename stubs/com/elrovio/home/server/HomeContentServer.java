// Stands in for the home content service (server prefix + /home/content.json, /home/data.json and
// /look/list), which can't be had: a small HTTP server on this machine (127.0.0.1) that serves the
// home's modules (a slideshow, an AR and a filter material module, a banner, an article module), one
// in-app push message (a link to the selfie camera), two looks (one to download at once, its package served by the material
// download server's stand-in), the IP store's page (/ipstore) and their pictures
// (/home/img/<colour>.png, one solid colour each). The app's
// other services share the one server prefix, so every other request is passed on to the server
// given as next (the AR materials', in the start driver).
// It also serves the photo editor's help config (/beauty/help.json: a plain picture per help entry).
package com.elrovio.home.server;

import com.elrovio.download.server.ServerPorts;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class HomeContentServer {

    private static final String STORE_PAGE = "<html><body onload=\"location.href='mtcommand://statistics?event=ipstore_show'\">"
            + "<h3>Star (AR 10)</h3><a href=\"mtcommand://useMaterial?materialId=10\">Use</a> "
            + "<a href=\"mtcommand://playRewardVideo?materialIds=[%2210%22]\">Watch a video to unlock</a> "
            + "<a href=\"mtcommand://purchase?materialId=10&ipProductId=ip_star\">Buy</a>"
            + "<h3>Bunny (AR 7)</h3><a href=\"mtcommand://useMaterial?materialId=7\">Use</a>"
            + "<p><a href=\"mtcommand://customerService\">Customer service</a></p></body></html>";

    private final String next;
    private HttpServer server;
    private com.elrovio.download.server.LocalDownloadServer looks;
    private String prefix;

    /** next: the prefix of the server that answers the other paths, or null for none. */
    public HomeContentServer(String next) {
        this.next = next;
    }

    /** Starts on 127.0.0.1 (a free port, or the one kept, see ServerPorts) and returns the URL prefix to point the app at. */
    public String start() throws IOException {
        server = HttpServer.create(ServerPorts.address("home"), 0);
        ServerPorts.bound("home", server.getAddress().getPort());
        prefix = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/home/content.json", exchange -> send(exchange, 200, content()));
        server.createContext("/home/data.json", exchange -> send(exchange, 200, "{\"push_message\":{\"id\":1,"
                + "\"title\":\"New filters\",\"content\":\"Try the new filters in the selfie camera.\","
                + "\"url\":\"beautyplusme://zipai\"}}"));
        server.createContext("/home/img/", this::image);
        server.createContext("/beauty/help.json", exchange -> send(exchange, 200, helpConfig()));
        String glow = lookPackage(20102);
        server.createContext("/look/list", exchange -> send(exchange, 200, "{\"updateKey\":\"home-2\",\"data\":["
                + "{\"onlineId\":20101,\"sort\":3,\"title\":\"Film\",\"uiColor\":\"#B69D71\",\"isAvailable\":1,"
                + "\"downloadMode\":1},"
                + "{\"onlineId\":20102,\"sort\":4,\"title\":\"Glow\",\"url\":\"" + glow + "\",\"uiColor\":\"#C8A2C8\","
                + "\"isAvailable\":1,\"downloadMode\":2}]}"));
        server.createContext("/ipstore", exchange -> {
            // the IP store's page (front page and /ipstore/<store id>): its buttons send the store's commands to the app
            byte[] page = STORE_PAGE.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(page);
            }
        });
        server.createContext("/", this::passOn);
        server.start();
        return prefix;
    }

    /** A look's package (a zip with its config) on the material download server's stand-in. */
    private String lookPackage(int onlineId) throws IOException {
        java.io.File folder = java.nio.file.Files.createTempDirectory("looks").toFile();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(
                new java.io.FileOutputStream(new java.io.File(folder, onlineId + ".zip")))) {
            zip.putNextEntry(new java.util.zip.ZipEntry("config.plist"));
            zip.write("<plist/>".getBytes(StandardCharsets.UTF_8));
        }
        looks = new com.elrovio.download.server.LocalDownloadServer(folder, "home.looks");
        return looks.url(onlineId + ".zip");
    }

    public void stop() throws IOException {
        if (server != null) {
            server.stop(0);
        }
        if (looks != null) {
            looks.stop();
        }
    }

    private String img(String colour) {
        return prefix + "/home/img/" + colour + ".png";
    }

    private String content() {
        return "{\"bg_color\":\"#FFFFFF\",\"setting_color\":\"#333333\",\"modules\":["
                + "{\"id\":11,\"type\":1,\"slideshow\":["
                + "{\"id\":1,\"type\":2,\"url\":\"beautyplusme://zipai?mode=ar&item=7\",\"image_url\":\"" + img("f5a3c7") + "\"},"
                + "{\"id\":2,\"type\":2,\"url\":\"beautyplusme://meiyan\",\"image_url\":\"" + img("8fc1e8") + "\"}]},"
                + "{\"id\":12,\"type\":2,\"material_type\":1,\"style\":1,\"title\":\"Effects\",\"materials\":["
                + "{\"id\":\"7\",\"name\":\"Bunny\",\"color\":\"#FF8800\",\"item\":\"7\",\"image_url\":\"" + img("ffd9a8") + "\"},"
                + "{\"id\":\"8\",\"name\":\"Cat\",\"color\":\"#3388FF\",\"item\":\"8\",\"image_url\":\"" + img("b8d4ff") + "\"}]},"
                + "{\"id\":13,\"type\":2,\"material_type\":2,\"style\":1,\"title\":\"Filters\",\"materials\":["
                + "{\"id\":\"1002\",\"name\":\"Natural\",\"color\":\"#66AA66\",\"theme\":\"1\",\"item\":\"1002\","
                + "\"image_url\":\"" + img("c8e6c8") + "\"}]},"
                + "{\"id\":14,\"type\":3,\"banner\":{\"id\":5,\"type\":2,\"url\":\"beautyplusme://meiyan\","
                + "\"thumbnail_size\":\"1080x540\",\"image_url\":\"" + img("e0c8f0") + "\"}},"
                + "{\"id\":15,\"type\":4,\"title\":\"Stories\",\"articles\":["
                + "{\"id\":31,\"type\":1,\"url\":\"http://127.0.0.1/story/31\",\"title\":\"Soft light\","
                + "\"summary\":\"Three steps to a brighter selfie\",\"image_url\":\"" + img("fbe3d0") + "\"}]}]}";
    }

    /** The editor's help config: an entry per help feature (1 to 14), each with a plain picture of its own colour. */
    private String helpConfig() {
        StringBuilder json = new StringBuilder("{");
        for (int feature = 1; feature <= 14; feature++) {
            json.append(feature == 1 ? "\"" : ",\"").append(feature).append("\":{\"id\":").append(feature)
                    .append(",\"feature\":").append(feature).append(",\"version_control\":0,\"picture\":\"")
                    .append(img(String.format("%06x", 0x404080 + feature * 0x0b0905))).append("\"}");
        }
        return json.append("}").toString();
    }

    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/home/img/".length());
        if (!name.matches("[0-9a-f]{6}\\.png")) {
            send(exchange, 404, "");
            return;
        }
        BufferedImage picture = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = picture.createGraphics();
        g.setColor(new Color(Integer.parseInt(name.substring(0, 6), 16)));
        g.fillRect(0, 0, 64, 64);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", out);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, out.size());
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out.toByteArray());
        }
    }

    /** Hands the request to the next server as it came and its answer back as it goes. */
    private void passOn(HttpExchange exchange) throws IOException {
        if (next == null) {
            send(exchange, 404, "");
            return;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(next + exchange.getRequestURI()).openConnection();
        connection.setRequestMethod(exchange.getRequestMethod());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null) {
            connection.setRequestProperty("Content-Type", type);
        }
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
        }
        int code = connection.getResponseCode();
        InputStream answer = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        byte[] reply = answer == null ? new byte[0] : readAll(answer);
        if (connection.getContentType() != null) {
            exchange.getResponseHeaders().set("Content-Type", connection.getContentType());
        }
        exchange.sendResponseHeaders(code, reply.length == 0 ? -1 : reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = stream.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
