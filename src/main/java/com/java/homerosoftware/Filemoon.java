/*
 * Resolves a Filemoon-style embed page to an HLS .m3u8 address. extract checks the host by
 * substring and calls extractFromEmbed. That method loads the embed page with Jsoup, follows its
 * player iframe through fetchBody on the shared OkHttp client, unpacks the first packed eval
 * script there and searches the result with extractM3u8. When no iframe or no packed script
 * exists, findM3u8Plain or findM3u8Fallback scan the HTML instead. Every candidate must pass
 * isM3u8Url, and every failure comes back as null.
 */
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

public class Filemoon {

    /**
     * Shared by every fetchBody call, with 20 second connect, read and write timeouts; it follows
     * redirects, including those between http and https.
     */
    public final OkHttpClient httpClient;

    public final List<String> hosts = Arrays.asList(
            "filemoon.sx", "filemoon.to", "filemoon.in", "filemoon.nl", "filemoon.wf",
            "filemoon.link", "bysedikamoum.com", "bf0skv.org", "filemoonapi.xyz", "ico3c.com", "filemoon.com"
    );

    public Filemoon() {
        this.httpClient = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .build();
    }

    public final String extract(String url) {
        String host = url.toLowerCase();
        boolean matched = false;
        for (String h : hosts) {
            if (host.contains(h)) {
                matched = true;
                break;
            }
        }
        if (!matched) return null;

        try {
            return extractFromEmbed(url);
        } catch (Exception e) {
            return null;
        }
    }

    public final String extractFromEmbed(String embedUrl) {
        String baseOrigin;
        try {
            URL u = new URL(embedUrl);
            // The origin is scheme plus host, with no port or path; an unparseable URL falls back
            // to a fixed Filemoon origin.
            baseOrigin = u.getProtocol() + "://" + u.getHost();
        } catch (Exception e) {
            baseOrigin = "https://filemoon.sx";
        }

        try {
            HashMap<String,String> headers = new HashMap<>();
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36");
            headers.put("Referer", baseOrigin);
            headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            headers.put("Accept-Language", "es-ES,es;q=0.9,en;q=0.8");
            headers.put("X-Requested-With", "XMLHttpRequest");
            headers.put("Sec-Fetch-User", "?1");

            Document doc = Jsoup.connect(embedUrl)
                    .headers(headers)
                    .timeout(20000)
                    .get();

            // The player iframe is looked for first inside #iframe-holder, then as any iframe with
            // a src; with neither, the embed page itself is searched for a plain m3u8.
            Element iframe = doc.selectFirst("#iframe-holder iframe");
            if (iframe == null) {
                iframe = doc.selectFirst("iframe[src]");
                if (iframe == null) {
                    return findM3u8Plain(doc.toString());
                }
            }

            String src = iframe.attr("src");
            String popUrl = null;
            // attr returns "" for a missing attribute, which leaves popUrl null. A "//" src gets
            // "https:", a path like "/e/1" is appended to the origin, and one like "e/1" is resolved
            // against the embed URL.
            if (src != null && !src.isEmpty()) {
                if (src.startsWith("http")) popUrl = src;
                else if (src.startsWith("//")) popUrl = "https:" + src;
                else popUrl = src.startsWith("/") ? baseOrigin + src : new URL(new URL(embedUrl), src).toString();
            }
            if (popUrl == null) return null;

            // Copying keeps the embed request's headers intact; the iframe is requested with the
            // full embed URL as Referer rather than just its origin.
            HashMap<String,String> iframeHeaders = new HashMap<>(headers);
            iframeHeaders.put("Referer", embedUrl);
            String indexText = fetchBody(popUrl, iframeHeaders);
            if (indexText == null) return null;

            // The match is lazy, up to the first </script>, and group 1 leaves that tag out. The
            // p,a,c,k,e,d header is tried first and p,a,c,k,e,r second; with neither, the iframe
            // HTML goes to findM3u8Fallback.
            Pattern evalPattern = Pattern.compile("(eval\\(function\\(p,a,c,k,e,d\\)[\\s\\S]*?)</script>");
            Matcher m = evalPattern.matcher(indexText);
            if (!m.find()) {
                evalPattern = Pattern.compile("(eval\\(function\\(p,a,c,k,e,r\\)[\\s\\S]*?)</script>");
                m = evalPattern.matcher(indexText);
                if (!m.find()) {
                    return findM3u8Fallback(indexText);
                }
            }
            String packedCode = m.group(1);
            String unpacked = null;
            try {
                // Desempacar con JsUnpacker
                unpacked = new JsUnpacker(packedCode).unpack();
                if (unpacked == null || unpacked.length() <= 0) {
                    unpacked = null;
                }
            } catch (Exception e) {
                unpacked = null;
            }
            // The fallback runs only when unpacking worked but gave no m3u8. If unpacking threw or
            // produced nothing, the method returns null without scanning the iframe HTML.
            if (unpacked != null) {

                String m3u8 = extractM3u8(unpacked);
                if (m3u8 != null) {
                    return m3u8;
                }
                return findM3u8Fallback(indexText);
            }

            return null;

        } catch (Exception e) {
            return null;
        }
    }

    public final String fetchBody(String url, HashMap<String,String> headers) {
        try {
            Request.Builder rb = new Request.Builder().url(url);
            // addHeader appends rather than replaces, which adds one header per map entry. A
            // response outside 2xx is closed and gives null, and string() reads the whole body and
            // closes it. Any exception, such as a timeout, is swallowed and also gives null.
            for (Map.Entry<String,String> en : headers.entrySet()) {
                rb.addHeader(en.getKey(), en.getValue());
            }
            Response resp = httpClient.newCall(rb.build()).execute();
            if (resp.isSuccessful() && resp.body() != null) {
                return resp.body().string();
            } else {
                resp.close();
            }
        } catch (Exception e) {
        }
        return null;
    }

    // Heurística principal sobre el JavaScript desempacado
    public static String extractM3u8(String data) {
        try {
            String[] patterns = new String[]{
                    "sources:\\s*\\[\\s*\\{\\s*file:\\s*\"(https?://[^\"]+\\.m3u8[^\"]*)\"",
                    "\"file\"\\s*:\\s*\"(https?://[^\"]+\\.m3u8[^\"]*)\"",
                    "file:\\s*\"(https?://[^\"]+\\.m3u8[^\"]*)\"",
                    "\"(https?://[^\"]+\\.m3u8[^\"]*)\"",
                    "'(https?://[^']+\\.m3u8[^']*)'"
            };
            for (String pat : patterns) {
                Pattern p = Pattern.compile(pat);
                Matcher m = p.matcher(data);
                if (m.find()) {
                    String candidate = m.group(1).replace("\\/", "/");
                    if (isM3u8Url(candidate)) return candidate;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    // Búsqueda alternativa de m3u8 en el HTML del iframe
    public static String findM3u8Fallback(String data) {
        try {
            String[] patterns = new String[]{
                    "\"(https?://[^\"]+\\.m3u8[^\"]*)\"",
                    "'(https?://[^']+\\.m3u8[^']*)'",
                    "file\\s*:\\s*\"(https?://[^\"]+\\.m3u8[^\"]*)\"",
                    "sources\\s*:\\s*\\[\\s*\\{\\s*file\\s*:\\s*\"(https?[^\"]+\\.m3u8[^\"]*)\""
            };
            for (String pat : patterns) {
                Pattern p = Pattern.compile(pat);
                Matcher m = p.matcher(data);
                if (m.find()) {
                    String candidate = m.group(1).replace("\\/", "/");
                    if (isM3u8Url(candidate)) return candidate;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    // Si no hay iframe, buscamos m3u8 en el HTML de la página
    public static String findM3u8Plain(String data) {
        try {
            // Same four patterns in the same order as findM3u8Fallback, applied to the serialized
            // embed page when it has no iframe.
            String[] patterns = new String[]{
                    "\"(https?://[^\"]+\\.m3u8[^\"]*)\"",
                    "'(https?://[^']+\\.m3u8[^']*)'",
                    "file\\s*:\\s*\"(https?://[^\"]+\\.m3u8[^\"]*)\"",
                    "sources\\s*:\\s*\\[\\s*\\{\\s*file\\s*:\\s*\"(https?[^\"]+\\.m3u8[^\"]*)\""
            };
            for (String pat : patterns) {
                Pattern p = Pattern.compile(pat);
                Matcher m = p.matcher(data);
                if (m.find()) {
                    String candidate = m.group(1).replace("\\/", "/");
                    if (isM3u8Url(candidate)) return candidate;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean isM3u8Url(String u) {
        if (u == null || u.isEmpty()) return false;
        String lu = u.toLowerCase();
        return (lu.startsWith("http://") || lu.startsWith("https://")) && lu.contains(".m3u8");
    }
}
