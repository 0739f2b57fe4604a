// Stands in for the material download server (the CDN the download pool fetches from), which
// can't be had here: a small HTTP/1.1 server on this machine (127.0.0.1) that serves the files of
// one folder, answering HEAD with Content-Type and Content-Length and GET with the file or, for a
// Range request, the bytes from the asked offset (206).
package com.elrovio.download.server;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class LocalDownloadServer {

    /** The host the app is pointed at: this machine. */
    public static final String HOST = "127.0.0.1";

    private final File root;
    private final ServerSocket serverSocket;
    private volatile boolean running = true;

    public LocalDownloadServer(File root) throws IOException {
        this(root, null);
    }

    /** A server whose port is kept under the name (see {@link ServerPorts}). */
    public LocalDownloadServer(File root, String name) throws IOException {
        this.root = root;
        serverSocket = new ServerSocket(ServerPorts.address(name).getPort(), 50, InetAddress.getByName(HOST));
        ServerPorts.bound(name, serverSocket.getLocalPort());
        Thread acceptThread = new Thread(this::acceptLoop, "LocalDownloadServer");
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    /** The url of a file of the served folder. */
    public String url(String name) {
        return "http://" + HOST + ":" + serverSocket.getLocalPort() + "/" + name;
    }

    public void stop() throws IOException {
        running = false;
        serverSocket.close();
    }

    private void acceptLoop() {
        while (running) {
            try {
                Socket socket = serverSocket.accept();
                Thread worker = new Thread(() -> serve(socket), "LocalDownloadServer-conn");
                worker.setDaemon(true);
                worker.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.ISO_8859_1));
            OutputStream out = s.getOutputStream();
            String requestLine = in.readLine();
            if (requestLine == null) {
                return;
            }
            String[] parts = requestLine.split(" ");
            long offset = 0;
            String line;
            while ((line = in.readLine()) != null && !line.isEmpty()) {
                if (line.toLowerCase().startsWith("range: bytes=")) {
                    String from = line.substring("range: bytes=".length()).split("-")[0].trim();
                    offset = Long.parseLong(from);
                }
            }
            File file = new File(root, parts[1].split("\\?")[0].substring(1));
            if (!file.isFile() || !file.getCanonicalPath().startsWith(root.getCanonicalPath())) {
                byte[] body = "not found".getBytes(StandardCharsets.UTF_8);
                out.write(("HTTP/1.1 404 Not Found\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                if (!"HEAD".equals(parts[0])) {
                    out.write(body);
                }
                return;
            }
            long length = file.length();
            boolean partial = offset > 0 && offset < length;
            StringBuilder head = new StringBuilder(partial ? "HTTP/1.1 206 Partial Content\r\n" : "HTTP/1.1 200 OK\r\n");
            head.append("Content-Type: application/octet-stream\r\n");
            head.append("Content-Length: ").append(partial ? length - offset : length).append("\r\n");
            if (partial) {
                head.append("Content-Range: bytes ").append(offset).append('-').append(length - 1).append('/').append(length).append("\r\n");
            }
            head.append("Connection: close\r\n\r\n");
            out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
            if (!"HEAD".equals(parts[0])) {
                try (InputStream fileIn = new FileInputStream(file)) {
                    if (partial) {
                        fileIn.skip(offset);
                    }
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = fileIn.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            out.flush();
        } catch (IOException ignored) {
        }
    }
}
