// Part of the stand-in servers (this folder's LocalDownloadServer and the other servers under stubs/):
// the ports they answer at. With a file to keep them in (the start driver keeps it with the app's data),
// a server started again answers at the port it had, as a real server keeps its address, so the
// addresses the app stored in an earlier run (a pack's file, a picture) still answer; without one, or
// when the kept port is taken, a server takes a free port.
package com.elrovio.download.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Properties;

public final class ServerPorts {

    private static final Properties PORTS = new Properties();
    private static File book;

    private ServerPorts() {
    }

    /** Keeps the servers' ports in the file from now on, reading those it already holds. */
    public static synchronized void keepIn(File file) throws IOException {
        book = file;
        PORTS.clear();
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                PORTS.load(in);
            }
        }
    }

    /** The address of this machine for the named server: its kept port while that is free, else a free one. */
    public static synchronized InetSocketAddress address(String name) throws IOException {
        InetAddress host = InetAddress.getByName(LocalDownloadServer.HOST);
        int port = name == null ? 0 : Integer.parseInt(PORTS.getProperty(name, "0"));
        if (port != 0) {
            try (ServerSocket probe = new ServerSocket(port, 1, host)) {
                // free: the server binds it next
            } catch (IOException taken) {
                port = 0;
            }
        }
        return new InetSocketAddress(host, port);
    }

    /** Keeps the port the named server got, when ports are kept. */
    public static synchronized void bound(String name, int port) throws IOException {
        if (book == null || name == null) {
            return;
        }
        PORTS.setProperty(name, String.valueOf(port));
        try (OutputStream out = new FileOutputStream(book)) {
            PORTS.store(out, "ports of the stand-in servers");
        }
    }
}
