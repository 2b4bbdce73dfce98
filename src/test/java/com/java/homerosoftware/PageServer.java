/*
 * Test rule that runs a local HTTP server for the tests. Pages registered through serve are
 * answered at their exact path, and any other path gets a 404. A body is gzip-compressed when the
 * request's Accept-Encoding header mentions gzip. The server starts before each test and shuts
 * down after it, so every URL that serve returns carries the port chosen at that start.
 */
package com.java.homerosoftware;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import okio.Buffer;
import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

import org.junit.rules.ExternalResource;

/**
 * Local stand-in for the video hosts: serves each page under its path, 404 for any other, gzipped
 * for a client that accepts gzip, as real hosts do.
 */
public class PageServer extends ExternalResource {
    /**
     * Kept in a concurrent map because the dispatcher reads it on the server's threads while the
     * test thread writes it through serve.
     */
    public final Map<String, String> pages = new ConcurrentHashMap<>();
    public final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String body = pages.get(request.getPath());
                String accepted = request.getHeader("Accept-Encoding");
                // The missing path is checked first, so a 404 is never compressed.
                if (body == null) {
                    return new MockResponse().setResponseCode(404);
                } else if (accepted == null || !accepted.contains("gzip")) {
                    return new MockResponse().setBody(body);
                }
                // Closing the sink in try-with-resources flushes it and writes the gzip trailer
                // before the buffer is handed to the response. The Content-Encoding header then
                // tells the client to inflate the body.
                Buffer gzipped = new Buffer();
                try (BufferedSink sink = Okio.buffer(new GzipSink(gzipped))) {
                    sink.writeUtf8(body);
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
                return new MockResponse().setBody(gzipped).setHeader("Content-Encoding", "gzip");
            }
        });
        server.start();
    }

    @Override
    protected void after() {
        // Errors during shutdown are swallowed so they cannot hide the test's own result.
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    public String serve(String path, String body) {
        pages.put(path, body);
        return "http://localhost:" + server.getPort() + path;
    }

    /**
     * Puts the script, unescaped, inside one script tag of a minimal HTML page.
     */
    public static String html(String script) {
        return "<html><body><script type=\"text/javascript\">" + script + "</script></body></html>";
    }
}
