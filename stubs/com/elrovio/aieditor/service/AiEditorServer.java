// Stands in for the remote AI editing service (server prefix + /ai_editor/...), which can't be had:
// a small HTTP server on this machine (127.0.0.1) that edits the picture it receives, plainly, by
// mode: imgRestore sharpens and stretches contrast, nightPhoto brightens the shadows,
// rmvBackground makes the pixels near the border colour transparent (PNG), rmvPeople smooths,
// colorPlus tints a grey picture warm. A body that is no picture, or one smaller than 16 px, gets
// 422 (the photo is not usable). GET /ai_editor/sample/<mode>_before.jpg|_after.jpg gives a mode's
// sample pair.
package com.elrovio.aieditor.service;

import com.elrovio.download.server.ServerPorts;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

public class AiEditorServer {

    private HttpServer server;
    private volatile int processed;

    /** Starts on 127.0.0.1 (a free port, or the one kept, see ServerPorts) and returns the URL prefix to point the app at. */
    public String start() throws IOException {
        server = HttpServer.create(ServerPorts.address("ai-editor"), 0);
        ServerPorts.bound("ai-editor", server.getAddress().getPort());
        server.createContext("/ai_editor/process", this::process);
        server.createContext("/ai_editor/sample/", this::sample);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** How many pictures were edited. */
    public int getProcessed() {
        return processed;
    }

    private void process(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String mode = query != null && query.startsWith("mode=") ? query.substring(5) : "";
        BufferedImage image;
        try (InputStream in = exchange.getRequestBody()) {
            image = ImageIO.read(new ByteArrayInputStream(readAll(in)));
        }
        if (image == null || image.getWidth() < 16 || image.getHeight() < 16) {
            send(exchange, 422, "{\"error\":\"photo not usable\"}");
            return;
        }
        BufferedImage edited = edit(image, mode);
        if (edited == null) {
            send(exchange, 400, "{\"error\":\"unknown mode\"}");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(edited, edited.getColorModel().hasAlpha() ? "png" : "jpg", out);
        processed++;
        send(exchange, 200, "{\"media_info_list\":[{\"media_data\":\""
                + Base64.getEncoder().encodeToString(out.toByteArray()) + "\"}]}");
    }

    private void sample(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/ai_editor/sample/".length());
        int cut = name.lastIndexOf('_');
        if (cut <= 0) {
            send(exchange, 404, "");
            return;
        }
        BufferedImage before = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++) {
            for (int x = 0; x < 320; x++) {
                int v = 40 + (x * 120 / 320) + (y * 60 / 240);
                before.setRGB(x, y, (v << 16) | ((v * 3 / 4) << 8) | (v / 2));
            }
        }
        BufferedImage picture = name.endsWith("_after.jpg") ? edit(before, name.substring(0, cut)) : before;
        if (picture == null) {
            send(exchange, 404, "");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(toRgb(picture), "jpg", out);
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(200, out.size());
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(out.toByteArray());
        }
    }

    static BufferedImage edit(BufferedImage image, String mode) {
        int w = image.getWidth();
        int h = image.getHeight();
        switch (mode) {
            case "imgRestore": {
                BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int c = image.getRGB(x, y);
                        int[] sum = new int[3];
                        for (int k = 0; k < 3; k++) {
                            int shift = 16 - 8 * k;
                            int centre = (c >> shift) & 0xFF;
                            int around = ((image.getRGB(Math.max(x - 1, 0), y) >> shift) & 0xFF)
                                    + ((image.getRGB(Math.min(x + 1, w - 1), y) >> shift) & 0xFF)
                                    + ((image.getRGB(x, Math.max(y - 1, 0)) >> shift) & 0xFF)
                                    + ((image.getRGB(x, Math.min(y + 1, h - 1)) >> shift) & 0xFF);
                            int sharp = 5 * centre - around;
                            sum[k] = clamp((sharp - 128) * 115 / 100 + 128);
                        }
                        out.setRGB(x, y, (sum[0] << 16) | (sum[1] << 8) | sum[2]);
                    }
                }
                return out;
            }
            case "nightPhoto":
                return map(image, v -> clamp((int) (255 * Math.pow(v / 255.0, 0.6))));
            case "rmvBackground": {
                long r = 0, g = 0, b = 0;
                int n = 0;
                for (int x = 0; x < w; x++) {
                    for (int y : new int[]{0, h - 1}) {
                        int c = image.getRGB(x, y);
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                        n++;
                    }
                }
                BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int c = image.getRGB(x, y) & 0xFFFFFF;
                        int d = Math.abs(((c >> 16) & 0xFF) - (int) (r / n)) + Math.abs(((c >> 8) & 0xFF) - (int) (g / n))
                                + Math.abs((c & 0xFF) - (int) (b / n));
                        out.setRGB(x, y, d < 48 ? 0 : (0xFF000000 | c));
                    }
                }
                return out;
            }
            case "rmvPeople": {
                BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int[] sum = new int[3];
                        int count = 0;
                        for (int dy = -2; dy <= 2; dy++) {
                            for (int dx = -2; dx <= 2; dx++) {
                                int c = image.getRGB(Math.min(Math.max(x + dx, 0), w - 1), Math.min(Math.max(y + dy, 0), h - 1));
                                sum[0] += (c >> 16) & 0xFF;
                                sum[1] += (c >> 8) & 0xFF;
                                sum[2] += c & 0xFF;
                                count++;
                            }
                        }
                        out.setRGB(x, y, ((sum[0] / count) << 16) | ((sum[1] / count) << 8) | (sum[2] / count));
                    }
                }
                return out;
            }
            case "colorPlus": {
                BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < h; y++) {
                    for (int x = 0; x < w; x++) {
                        int c = image.getRGB(x, y);
                        int grey = (((c >> 16) & 0xFF) * 30 + ((c >> 8) & 0xFF) * 59 + (c & 0xFF) * 11) / 100;
                        out.setRGB(x, y, (clamp(grey + 40) << 16) | (clamp(grey + 10) << 8) | clamp(grey - 30));
                    }
                }
                return out;
            }
            default:
                return null;
        }
    }

    private interface Channel {
        int apply(int value);
    }

    private static BufferedImage map(BufferedImage image, Channel channel) {
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int c = image.getRGB(x, y);
                out.setRGB(x, y, (channel.apply((c >> 16) & 0xFF) << 16) | (channel.apply((c >> 8) & 0xFF) << 8)
                        | channel.apply(c & 0xFF));
            }
        }
        return out;
    }

    private static BufferedImage toRgb(BufferedImage image) {
        if (!image.getColorModel().hasAlpha()) {
            return image;
        }
        BufferedImage out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        out.getGraphics().drawImage(image, 0, 0, null);
        return out;
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : (v > 255 ? 255 : v);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }
}
