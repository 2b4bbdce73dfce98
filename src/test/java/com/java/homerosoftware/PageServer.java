package com.java.homerosoftware;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;

/** Local stand-in for the video hosts: serves each page under its path, 404 for any other. */
public class PageServer extends ExternalResource {
    public final Map<String, String> pages = new ConcurrentHashMap<>();
    public final MockWebServer server = new MockWebServer();

    @Override
    protected void before() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String body = pages.get(request.getPath());
                return body == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(body);
            }
        });
        server.start();
    }

    @Override
    protected void after() {
        try {
            server.shutdown();
        } catch (Exception ignored) {
        }
    }

    public String serve(String path, String body) {
        pages.put(path, body);
        return "http://localhost:" + server.getPort() + path;
    }

    public static String html(String script) {
        return "<html><body><script type=\"text/javascript\">" + script + "</script></body></html>";
    }
}
