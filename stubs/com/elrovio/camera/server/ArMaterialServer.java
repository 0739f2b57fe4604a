// Stands in for the camera's AR material service (server prefix + /ar/list) and its package CDN,
// which can't be had: a small HTTP server on this machine (127.0.0.1) that lists one group of AR
// materials and serves each material's package (a zip made here: a config file and a picture) from a
// LocalDownloadServer; other paths go on to the server given as next, as the app's services
// share one url_prefix setting.
package com.elrovio.camera.server;

import com.elrovio.download.server.LocalDownloadServer;
import com.elrovio.download.server.ServerPorts;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ArMaterialServer {

    /** The materials listed: number, title and the IP store id of one sold in the store (0: free). */
    private static final Object[][] MATERIALS = {{7, "Bunny", 0}, {8, "Cat", 0}, {9, "Crown", 0}, {10, "Star", 1}};

    private final String next;
    private HttpServer server;
    private File folder;
    private LocalDownloadServer files;

    /** next: the prefix of the server that answers the other paths, or null for none. */
    public ArMaterialServer(String next) {
        this.next = next;
    }

    /** Starts on 127.0.0.1 (a free port, or the one kept, see ServerPorts) and returns the URL prefix to point the app at. */
    public String start() throws IOException {
        folder = Files.createTempDirectory("ar_material_server").toFile();
        for (Object[] material : MATERIALS) {
            writePackage(packageFile((Integer) material[0]), (String) material[1]);
        }
        files = new LocalDownloadServer(folder, "ar.files");
        server = HttpServer.create(ServerPorts.address("ar"), 0);
        ServerPorts.bound("ar", server.getAddress().getPort());
        server.createContext("/ar/list", exchange -> send(exchange, list()));
        server.createContext("/", exchange -> passOn(next, exchange));
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() throws IOException {
        if (server != null) {
            server.stop(0);
            files.stop();
        }
    }

    /** The package file served for a material. */
    public File packageFile(int number) {
        return new File(folder, number + ".zip");
    }

    private String list() {
        StringBuilder json = new StringBuilder("{\"code\":0,\"data\":[{\"id\":1,\"number\":1,\"title\":\"Hot\",\"sort\":1,\"materials\":[");
        for (int i = 0; i < MATERIALS.length; i++) {
            int number = (Integer) MATERIALS[i][0];
            json.append(i == 0 ? "" : ",").append("{\"id\":").append(number).append(",\"number\":").append(number)
                    .append(",\"title\":\"").append(MATERIALS[i][1]).append("\",\"group_number\":1,\"sort\":").append(i)
                    .append(",\"file\":\"").append(files.url(number + ".zip")).append("\"")
                    .append((Integer) MATERIALS[i][2] == 0 ? "" : ",\"customer_id\":" + MATERIALS[i][2]
                            + ",\"arMaterialPaidInfoNumber\":" + number + ",\"arMaterialPaidInfo\":{\"number\":" + number + "}")
                    .append("}");
        }
        return json.append("]}]}").toString();
    }

    private static void writePackage(File file, String title) throws IOException {
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("ar/configuration.plist"));
            zip.write(("<plist><dict><key>Name</key><string>" + title + "</string></dict></plist>")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            // its picture (what a photo gets of it): a plain disc of the material's own colour
            java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(128, 128, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            java.awt.Graphics2D g = picture.createGraphics();
            g.setColor(new java.awt.Color(title.hashCode() & 0xFFFFFF));
            g.fillOval(0, 0, 128, 128);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            javax.imageio.ImageIO.write(picture, "png", png);
            zip.putNextEntry(new ZipEntry("ar/picture.png"));
            zip.write(png.toByteArray());
            zip.closeEntry();
        }
    }

    /** Hands the request to the next server as it came and its answer back as it goes (404 with no next). */
    public static void passOn(String next, HttpExchange exchange) throws IOException {
        if (next == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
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

    private static void send(HttpExchange exchange, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
