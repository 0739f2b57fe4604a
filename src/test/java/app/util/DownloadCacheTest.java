package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/** A page downloaded for sharing lands in the cache; a broken download is fetched again next time. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCacheTest {

    @Test
    public void downloadCutOffMidwayIsFetchedAgainNextTime() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            // the first answer promises 100 bytes and breaks off after 10, the second sends all 100
            Thread thread = new Thread(() -> {
                for (int sent : new int[] {10, 100}) {
                    try (Socket socket = server.accept()) {
                        byte[] buffer = new byte[4096];
                        socket.getInputStream().read(buffer);
                        OutputStream out = socket.getOutputStream();
                        out.write(("HTTP/1.1 200 OK\r\nContent-Length: 100\r\nConnection: close\r\n\r\n")
                                .getBytes(StandardCharsets.US_ASCII));
                        out.write(new byte[sent]);
                        out.flush();
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            thread.start();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/share/page.html";

            assertNull(DownloadCache.download(url, "html"));
            String path = DownloadCache.download(url, "html");
            assertEquals(100, new File(path).length());
            thread.join(5000);
        }
    }

    @Test
    public void errorReplyIsNotCachedAndTheFileIsFetchedOnceServed() throws Exception {
        try (ServerSocket server = new ServerSocket(0)) {
            // the first answer is a 404 with a page, the second the real 100 bytes
            Thread thread = new Thread(() -> {
                for (String status : new String[] {"404 Not Found", "200 OK"}) {
                    try (Socket socket = server.accept()) {
                        byte[] buffer = new byte[4096];
                        socket.getInputStream().read(buffer);
                        byte[] body = status.startsWith("404") ? "<h1>Not Found</h1>".getBytes(StandardCharsets.US_ASCII) : new byte[100];
                        OutputStream out = socket.getOutputStream();
                        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                                .getBytes(StandardCharsets.US_ASCII));
                        out.write(body);
                        out.flush();
                    } catch (Exception e) {
                        return;
                    }
                }
            });
            thread.start();
            String url = "http://127.0.0.1:" + server.getLocalPort() + "/share/missing.html";

            assertNull(DownloadCache.download(url, "html"));
            // a file left behind would be answered from the cache instead of being fetched
            String path = DownloadCache.download(url, "html");
            assertEquals(100, new File(path).length());
            thread.join(5000);
        }
    }
}
