// Stand-in for the feedback (customer support) server, which can't be had: a small HTTP server on
// this machine that receives feedback messages and pictures, stores them in memory, and answers the
// chat list. Tests start it and point the app at it (FeedbackServer.pointApp).
package com.renvozo.template.server;

import android.content.Context;

import com.elrovio.download.server.ServerPorts;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FeedbackServer {

    /** One message the server received. */
    public static class Received {
        public final int id;
        public final String token;
        public final Map<String, String> fields;
        public final int pictureBytes;

        Received(int id, String token, Map<String, String> fields, int pictureBytes) {
            this.id = id;
            this.token = token;
            this.fields = fields;
            this.pictureBytes = pictureBytes;
        }
    }

    private final List<Received> received = new ArrayList<>();
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(ServerPorts.address("feedback"), 0);
        ServerPorts.bound("feedback", server.getAddress().getPort());
        server.createContext("/feedback/send", this::send);
        server.createContext("/feedback/chats", this::chats);
        server.start();
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Points the app's feedback API at this server (the "feedback_api" setting). */
    public void pointApp(Context context) {
        context.getSharedPreferences("feedback_api", Context.MODE_PRIVATE).edit()
                .putString("base_url", baseUrl()).commit();
    }

    public synchronized List<Received> getReceived() {
        return new ArrayList<>(received);
    }

    private void send(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> fields = new LinkedHashMap<>();
        int pictureBytes = 0;
        if (type != null && type.startsWith("multipart/form-data")) {
            pictureBytes = parseMultipart(new String(body, StandardCharsets.ISO_8859_1),
                    type.substring(type.indexOf("boundary=") + 9), fields);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), fields);
        }
        String content = fields.get("content");
        if (pictureBytes == 0 && (content == null || content.trim().isEmpty()) && !fields.containsKey("secret")) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "content is empty");
            error.addProperty("error_code", 20001);
            reply(exchange, 400, error.toString());
            return;
        }
        Received message;
        synchronized (this) {
            message = new Received(received.size() + 1, exchange.getRequestHeaders().getFirst("Access-Token"),
                    fields, pictureBytes);
            received.add(message);
        }
        JsonObject response = new JsonObject();
        response.add("chat", chatJson(message));
        reply(exchange, 200, response.toString());
    }

    private void chats(HttpExchange exchange) throws IOException {
        Map<String, String> query = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), query);
        float before = Float.parseFloat(query.containsKey("id") ? query.get("id") : "-1");
        int count = Integer.parseInt(query.containsKey("count") ? query.get("count") : "15");
        JsonArray data = new JsonArray();
        List<Received> all = getReceived();
        for (int i = all.size() - 1; i >= 0 && data.size() < count; i--) {
            if (before < 0 || all.get(i).id < before) {
                data.add(chatJson(all.get(i)));
            }
        }
        JsonObject response = new JsonObject();
        response.add("data", data);
        reply(exchange, 200, response.toString());
    }

    private static JsonObject chatJson(Received message) {
        JsonObject chat = new JsonObject();
        chat.addProperty("id", (float) message.id);
        chat.addProperty("content", message.pictureBytes > 0 ? "picture-" + message.id : message.fields.get("content"));
        chat.addProperty("role", 0);
        chat.addProperty("hasimg", message.pictureBytes > 0 ? 1 : 0);
        chat.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        return chat;
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(key, value);
        }
    }

    /** Fields go into into; returns the size of the "image" part. */
    private static int parseMultipart(String body, String boundary, Map<String, String> into) {
        int pictureBytes = 0;
        for (String part : body.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = part.substring(0, headerEnd);
            String value = part.substring(headerEnd + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            int nameAt = headers.indexOf("name=\"");
            if (nameAt < 0) {
                continue;
            }
            String name = headers.substring(nameAt + 6, headers.indexOf('"', nameAt + 6));
            if ("image".equals(name)) {
                pictureBytes = value.length();
            } else {
                into.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return pictureBytes;
    }
}
