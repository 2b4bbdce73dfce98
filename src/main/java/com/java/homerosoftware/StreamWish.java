package com.java.homerosoftware;

import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class StreamWish {
    public OkHttpClient client;
    public final List<String> hosts = Arrays.asList(
            "hgplaycdn.com",
            "hglink.to",
            "dumbalag.com"
    );
    public boolean closed = false;
    public StreamWish() {
        this.client = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
    }

    public final synchronized void release() {
        if (closed) return;
        closed = true;

        try {
            if (client != null) {
                client.dispatcher().executorService().shutdown();
                client.connectionPool().evictAll();
                if (client.cache() != null) {
                    client.cache().close();
                }
            }
        } catch (Exception ignored) {
        }
        client = null;
    }

    public final String findStreamUrl(String html) {
        if (closed) return null;
        try {
            String[] patterns = {
                    "sources:\\s*\\[\\s*\\{\\s*file:\\s*\"(https?://[^\"]*\\.m3u8[^\"]*)\"",
                    "\"hls\\d+\"\\s*:\\s*\"(https?://[^\"]*\\.m3u8[^\"]*)\"",
                    "\"(https?://[^\"]*\\.m3u8[^\"]*)\"",
                    "file\\s*=\\s*\"(https?://[^\"]*\\.m3u8[^\"]*)\"",
                    "source\\s*=\\s*\"(https?://[^\"]*\\.m3u8[^\"]*)\""
            };

            for (String p : patterns) {
                Pattern pattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(html);
                while (matcher.find()) {
                    String url = matcher.group(1).replace("\\/", "/");
                    if (isValidStreamUrl(url)) {
                        return url;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    public final String fetchBody(String url, HashMap<String, String> headers) {
        if (closed) return null;

        try {
            Request.Builder requestBuilder = new Request.Builder().url(url);

            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }

            Request request = requestBuilder.build();
            Response response = client.newCall(request).execute();

            if (response.isSuccessful() && response.body() != null) {
                return response.body().string();
            }
            response.close();
        } catch (Exception ignored) {
        }

        return null;
    }

    public final String extractFromPage(String url) {
        if (closed) return null;

        try {
            HashMap<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/142.0.0.0 Safari/537.36");
            headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/avif,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.7");
            headers.put("Accept-Language", "en-US,en;q=0.5");
            headers.put("Referer", "https://streamhg.com/");
            headers.put("Sec-Fetch-Dest", "iframe");
            headers.put("Sec-Fetch-Mode", "navigate");
            headers.put("Sec-Fetch-Site", "cross-site");

            Document doc = Jsoup.connect(url)
                    .headers(headers)
                    .timeout(10000)
                    .get();

            String html = doc.toString();
            String directStream = extractQuotedUrl(html);
            if (directStream != null) {
                return directStream;
            }

            for (Element script : doc.select("script")) {
                String stream = extractFromScript(script.html());
                if (stream != null) {
                    return stream;
                }
            }

            for (Element iframe : doc.select("iframe[src]")) {
                String src = iframe.attr("src");
                if (src.contains(".m3u8")) {
                    return src;
                }
            }

            Element iframe = doc.selectFirst("iframe[src]");
            if (iframe == null) {
                iframe = doc.selectFirst("#player iframe");
            }

            if (iframe != null) {
                String iframeSrc = iframe.attr("src");
                if (iframeSrc != null && !iframeSrc.isEmpty()) {
                    if (!iframeSrc.startsWith("http")) {
                        if (iframeSrc.startsWith("//")) {
                            iframeSrc = "https:" + iframeSrc;
                        } else {
                            String base = "https://streamhg.com";
                            if (!closed) {
                                try {
                                    URL urlObj = new URL(url);
                                    base = urlObj.getProtocol() + "://" + urlObj.getHost();
                                } catch (Exception ignored) {
                                }
                            }
                            iframeSrc = iframeSrc.startsWith("/") ? base + iframeSrc : new URL(new URL(url), iframeSrc).toString();
                        }
                    }

                    HashMap<String, String> iframeHeaders = new HashMap<>(headers);
                    iframeHeaders.put("Referer", url);

                    String iframeContent = fetchBody(iframeSrc, iframeHeaders);

                    if (iframeContent != null) {
                        String stream = extractQuotedUrl(iframeContent);
                        if (stream != null) {
                            return stream;
                        }

                        Pattern evalPattern = Pattern.compile("(eval\\(function\\(p,a,c,k,e,d\\)[\\s\\S]*?)</script>");
                        Matcher evalMatcher = evalPattern.matcher(iframeContent);

                        if (evalMatcher.find()) {
                            String evalCode = evalMatcher.group(1);
                            String unpacked = null;

                            if (!closed) {
                                try {
                                    JsUnpacker unpacker = new JsUnpacker(evalCode);
                                    unpacked = unpacker.unpack();
                                } catch (Exception ignored) {
                                }
                            }

                            if (unpacked != null) {
                                String extractedStream = findStreamUrl(unpacked);
                                if (extractedStream != null) {
                                    return extractedStream;
                                }
                            }
                        }
                    }
                }
            }

            Pattern evalPattern = Pattern.compile("(eval\\(function\\(p,a,c,k,e,d\\)[\\s\\S]*?)</script>");
            Matcher evalMatcher = evalPattern.matcher(html);

            if (evalMatcher.find()) {
                String evalCode = evalMatcher.group(1);
                String unpacked = null;

                if (!closed) {
                    try {
                        JsUnpacker unpacker = new JsUnpacker(evalCode);
                        unpacked = unpacker.unpack();
                    } catch (Exception ignored) {
                    }
                }

                if (unpacked != null) {
                    String extractedStream = findStreamUrl(unpacked);
                    if (extractedStream != null) {
                        return extractedStream;
                    }
                }
            }

            for (Element element : doc.select("*")) {
                String outerHtml = element.toString();
                String stream = extractQuotedUrl(outerHtml);
                if (stream != null) {
                    return stream;
                }
            }

        } catch (Exception ignored) {
        }

        return null;
    }

    public final String extractFromScript(String script) {
        if (closed) return null;

        String[] patterns = {
                "file\\s*:\\s*\"(https?://[^\"]*\\.m3u8[^\"]*)\"",
                "\"hls\\d+\"\\s*:\\s*\"(https?://[^\"]*\\.m3u8[^\"]*)\"",
                "source\\s*:\\s*\"(https?://[^\"]*\\.m3u8[^\"]*)\"",
                "url\\s*:\\s*\"(https?://[^\"]*\\.m3u8[^\"]*)\"",
                "src\\s*:\\s*\"(https?://[^\"]*\\.m3u8[^\"]*)\""
        };

        try {
            for (String p : patterns) {
                Pattern pattern = Pattern.compile(p, Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(script);
                if (matcher.find()) {
                    String url = matcher.group(1).replace("\\/", "/");
                    if (isValidStreamUrl(url)) {
                        return url;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    public final String extractQuotedUrl(String text) {
        if (closed) return null;

        try {
            Pattern pattern = Pattern.compile("\"(https?://[^\"]*\\.m3u8[^\"]*)\"", Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(text);
            if (matcher.find()) {
                String url = matcher.group(1).replace("\\/", "/");
                if (isValidStreamUrl(url)) {
                    return url;
                }
            }

            pattern = Pattern.compile("'(https?://[^']*\\.m3u8[^']*)'", Pattern.CASE_INSENSITIVE);
            matcher = pattern.matcher(text);
            if (matcher.find()) {
                String url = matcher.group(1).replace("\\/", "/");
                if (isValidStreamUrl(url)) {
                    return url;
                }
            }
        } catch (Exception ignored) {
        }

        return null;
    }

    public final boolean isValidStreamUrl(String url) {
        if (closed) return false;

        if (url == null || url.isEmpty()) {
            return false;
        }

        String lowerUrl = url.toLowerCase();
        return (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) &&
                lowerUrl.contains(".m3u8");
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }
}
