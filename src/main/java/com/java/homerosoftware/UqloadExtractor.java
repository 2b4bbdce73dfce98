/*
 * Fetches an embed page and searches it for a direct video URL (mp4 or m3u8, sometimes webm or
 * mkv). extractVideoUrl makes one fetch and scans script text, then iframes, then video sources,
 * then links. findVideoUrl applies key-based and then direct regexes to a block of JavaScript.
 * resolveVideoUrl tries up to three fetches in order: unpacking an eval-packed script and passing
 * the result to findVideoUrl, then regexes over the full page HTML, then a script scan with AJAX
 * headers. Each stage swallows its own exceptions, and a later stage runs only when the earlier
 * ones produced no link. The static methods return null rather than throwing.
 */
package com.java.homerosoftware;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class UqloadExtractor {

    public final List<String> uqloadDomains = Arrays.asList(
            "uqload.cx",
            "uqload.com",
            "uqload.to",
            "uqload.io",
            "uqload.bz"
    );

    public UqloadExtractor() {
        // El cliente se construye pero no se conserva
        new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Every failure, whether network, parsing or no match, ends in null because the catch is
     * empty.
     */
    public static String extractVideoUrl(String embedUrl) {
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36");
            headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            headers.put("Accept-Language", "en-US,en;q=0.5");
            headers.put("Referer", "https://uqload.cx/");

            Document doc = Jsoup.connect(embedUrl)
                    .headers(headers)
                    .timeout(15000)
                    .get();

            // Only scripts that declare type text/javascript are scanned here; script tags without
            // a type are skipped.
            Elements scripts = doc.select("script[type=\"text/javascript\"]");
            for (Element script : scripts) {
                String scriptContent = script.html();

                Pattern sourcePattern = Pattern.compile("sources:\\s*\\[\"([^\"]+)\"]");
                Matcher matcher = sourcePattern.matcher(scriptContent);
                if (matcher.find()) {
                    String videoUrl = matcher.group(1);
                    return videoUrl.replace("\\/", "/");
                }

                // The first script with any hit decides the result, so a later pattern matching in
                // an earlier script wins over an earlier pattern matching in a later script.
                Pattern directVideoPattern = Pattern.compile("(https?:[^\"'\\s]+\\.(mp4|m3u8|webm|mkv)[^\"'\\s]*)");
                matcher = directVideoPattern.matcher(scriptContent);
                if (matcher.find()) {
                    String videoUrl = matcher.group(1);
                    return videoUrl.replace("\\/", "/");
                }

                Pattern jsVarPattern = Pattern.compile("(?:file|source|src|url)\\s*[:=]\\s*[\"'](https?[^\"']+)[\"']");
                matcher = jsVarPattern.matcher(scriptContent);
                if (matcher.find()) {
                    String videoUrl = matcher.group(1);
                    // A variable match is accepted only when it names mp4 or m3u8. Otherwise the
                    // loop moves to the next script without trying further matches in this one.
                    if (videoUrl.contains(".mp4") || videoUrl.contains(".m3u8")) {
                        return videoUrl.replace("\\/", "/");
                    }
                }
            }

            Elements iframes = doc.select("iframe[src]");
            for (Element iframe : iframes) {
                String src = iframe.attr("src");
                // A loose test: any iframe src containing "video" or the host name is returned as
                // is, without slash unescaping or resolving relative paths.
                if (src.contains(".mp4") || src.contains(".m3u8") || src.contains("video") || src.contains("uqload")) {
                    return src;
                }
            }

            Elements videoSources = doc.select("video source[src]");
            for (Element source : videoSources) {
                String src = source.attr("src");
                if (src.contains(".mp4") || src.contains(".m3u8")) {
                    return src;
                }
            }

            // Attribute-contains selectors; the href of the first matching link is returned raw.
            Elements videoLinks = doc.select("a[href*=.mp4], a[href*=.m3u8]");
            if (!videoLinks.isEmpty()) {
                return videoLinks.first().attr("href");
            }

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Patterns are tried in order, and only the first match of each is examined. If that capture
     * lacks mp4 or m3u8, the next pattern is tried rather than a later match of the same pattern.
     * Null input makes the matcher throw, which the catch turns into null.
     */
    public static String findVideoUrl(String jsCode) {
        try {
            Pattern[] patterns = new Pattern[] {
                Pattern.compile("sources:\\s*\\[\"([^\"]+)\"]"),
                Pattern.compile("file\\s*:\\s*[\"']([^\"']+)[\"']"),
                Pattern.compile("source\\s*:\\s*[\"']([^\"']+)[\"']"),
                Pattern.compile("src\\s*:\\s*[\"']([^\"']+)[\"']"),
                Pattern.compile("url\\s*:\\s*[\"']([^\"']+)[\"']"),
                Pattern.compile("[\"']file[\"']\\s*:\\s*[\"']([^\"']+)[\"']"),
                Pattern.compile("[\"']source[\"']\\s*:\\s*[\"']([^\"']+)[\"']")
            };
            for (Pattern pattern : patterns) {
                Matcher matcher = pattern.matcher(jsCode);
                if (matcher.find()) {
                    String url = matcher.group(1);
                    if (url.contains(".mp4") || url.contains(".m3u8")) {
                        return url.replace("\\/", "/");
                    }
                }
            }
            Pattern directPattern = Pattern.compile("(https?:[^\"'\\s]+\\.(mp4|m3u8|webm|mkv)[^\"'\\s]*)");
            Matcher directMatcher = directPattern.matcher(jsCode);
            if (directMatcher.find()) {
                return directMatcher.group(1).replace("\\/", "/");
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static String resolveVideoUrl(String embedUrl) {
        String link = null;
        // Método 1: Unpacker JS
        try {
            String htmlCode = Jsoup.connect(embedUrl)
                    .headers(Map.of(
                        "User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36",
                        "Referer", "https://uqload.cx/",
                        "Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8"))
                    .timeout(15000)
                    .get()
                    .toString();
            // The lazy match stops at the first closing script tag after the eval, capturing the
            // packed call with its arguments. Fallbacks are tried in order: the r parameter
            // variant, then any script whose body starts with eval and contains no '<', then the
            // same after a javascript type attribute.
            Pattern m = Pattern.compile("(eval\\(function\\(p,a,c,k,e,d\\)[\\s\\S]*?)</script>");
            Matcher matcher = m.matcher(htmlCode);
            String jsCode = null;
            if (matcher.find()) {
                jsCode = matcher.group(1);
            } else {
                Pattern m2 = Pattern.compile("(eval\\(function\\(p,a,c,k,e,r\\)[\\s\\S]*?)</script>");
                matcher = m2.matcher(htmlCode);
                if (matcher.find()) {
                    jsCode = matcher.group(1);
                } else {
                    Pattern m3 = Pattern.compile("<script[^>]*>(eval\\([^<]*)</script>", Pattern.DOTALL);
                    matcher = m3.matcher(htmlCode);
                    if (matcher.find()) {
                        jsCode = matcher.group(1);
                    } else {
                        Pattern m4 = Pattern.compile("javascript\"[^>]*>(eval\\([^<]*)</script>", Pattern.DOTALL);
                        matcher = m4.matcher(htmlCode);
                        if (matcher.find()) {
                            jsCode = matcher.group(1);
                        }
                    }
                }
            }
            if (jsCode != null) {
                // Si el desempaquetado falla se analiza el código original
                String unpacked = jsCode;
                try {
                    unpacked = new JsUnpacker(jsCode).unpack();
                } catch (Exception ignore) {}
                if (unpacked != null) {
                    link = findVideoUrl(unpacked);
                }
            }
        } catch (Exception ignore) {}
        if (link != null) return link;
        // Método 2: Buscar URLs directas con regex
        try {
            Pattern[] directPatterns = new Pattern[] {
                Pattern.compile("sources:\\s*\\[\"([^\"]+)\"]"),
                Pattern.compile("file\\s*:\\s*[\"'](https?[^\"']+\\.(mp4|m3u8)[^\"']*)[\"']"),
                Pattern.compile("source\\s*:\\s*[\"'](https?[^\"']+\\.(mp4|m3u8)[^\"']*)[\"']"),
                Pattern.compile("src\\s*:\\s*[\"'](https?[^\"']+\\.(mp4|m3u8)[^\"']*)[\"']"),
                Pattern.compile("https://[^\"'\\s]+\\.uqload\\.(cx|com|to|io|net)/[^\"'\\s]+\\.(mp4|m3u8)"),
                Pattern.compile("https://[^\"'\\s]+\\.(mp4|m3u8)[^\"'\\s]*")
            };
            // A second request for the same page, sending only a user agent and no referer.
            String htmlCode = Jsoup.connect(embedUrl)
                    .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36")
                    .timeout(15000)
                    .get()
                    .toString();
            for (Pattern p : directPatterns) {
                Matcher m = p.matcher(htmlCode);
                if (m.find()) {
                    link = m.group(0);
                    if (p.pattern().contains("sources:") || p.pattern().contains("file") || p.pattern().contains("source") || p.pattern().contains("src")) {
                        link = m.group(1);
                    }
                    link = link.replace("\\/", "/");
                    break;
                }
            }
        } catch (Exception ignore) {}
        if (link != null) return link;
        // Método 3: Buscar llamadas a API en scripts
        try {
            // The third attempt sends AJAX-style headers and names the embed page itself as
            // referer.
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36");
            headers.put("Referer", embedUrl);
            headers.put("X-Requested-With", "XMLHttpRequest");
            headers.put("Accept", "application/json, text/javascript, */*; q=0.01");
            Document doc = Jsoup.connect(embedUrl)
                    .headers(headers)
                    .timeout(15000)
                    .get();
            Elements scripts = doc.select("script");
            for (Element script : scripts) {
                String scriptContent = script.html();
                // Buscar llamadas a API (el resultado no se usa)
                Pattern apiPattern = Pattern.compile("(https?:[^\"'\\s]+/api/[^\"'\\s]+)");
                Matcher m = apiPattern.matcher(scriptContent);
                if (m.find()) {
                    m.group(1).replace("\\/", "/");
                }
            }
        } catch (Exception ignore) {}
        return null;
    }
}
