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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Single-use resolver: every public method except release calls checkNotReleased, and
 * resolveVideoUrl releases on every path it returns from, so resolving each URL needs a new
 * instance.
 */
public class LuluVdo {
    public OkHttpClient client;
    public boolean released = false;

    public final List<String> supportedDomains = Arrays.asList(
            "luluvdo.com",
            "luluvdoo.com",
            "luluvid.com"
    );

    /**
     * Page fetches below go through Jsoup, not this client. The client is only used by release,
     * which shuts it down.
     */
    public LuluVdo() {
        client = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public final void checkNotReleased() {
        if (released) {
            throw new IllegalStateException("Esta instancia de LuluVdo ya fue utilizada y destruida. Crea una nueva instancia.");
        }
    }

    public final String getOrigin(String url) {
        checkNotReleased();
        try {
            URL urlObj = new URL(url);
            return urlObj.getProtocol() + "://" + urlObj.getHost();
        } catch (Exception e) {
            return "https://luluvdo.com";
        }
    }

    /**
     * Returns the first candidate in the order iframes, scripts, then video sources, or null when
     * nothing matches or any fetch or parse step throws.
     */
    public final String findStreamUrl(String url) {
        checkNotReleased();

        try {
            String origin = getOrigin(url);

            // Headers
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36");
            headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            headers.put("Accept-Language", "es-ES,es;q=0.9,en;q=0.8");
            headers.put("Accept-Encoding", "identity");
            headers.put("Connection", "keep-alive");
            headers.put("Origin", "https://lulustream.com");
            headers.put("Referer", origin);
            headers.put("Sec-Fetch-Dest", "document");
            headers.put("Sec-Fetch-Mode", "navigate");
            headers.put("Sec-Fetch-Site", "same-origin");
            headers.put("Upgrade-Insecure-Requests", "1");
            headers.put("Cache-Control", "no-cache");
            headers.put("Pragma", "no-cache");
            headers.put("DNT", "1");
            headers.put("Sec-GPC", "1");

            // 15000 ms, matching the 15-second timeouts set on the client.
            org.jsoup.nodes.Document doc = Jsoup.connect(url)
                    .headers(headers)
                    .timeout(15000)
                    .get();

            // 1. Buscar en iframes
            Elements iframes = doc.select("iframe[src]");
            for (Element iframe : iframes) {
                String src = iframe.attr("src");
                // Substring test, so ".mp4" anywhere in the URL, including the query, counts. The
                // src is returned as written and may be relative.
                if (src.contains(".m3u8") || src.contains(".mp4")) {
                    return src;
                }
            }

            // 2. Buscar en scripts
            Elements scripts = doc.select("script");
            // All three patterns run on one script before the next, so the first script with any
            // match wins, even over a pattern-1 match in a later script.
            for (Element script : scripts) {
                String scriptContent = script.html();

                // Patrón principal: sources: [{ file: "..." }]
                Pattern pattern1 = Pattern.compile("sources:\\s*\\[\\s*\\{\\s*file:\\s*\"(.*?)\"\\s*\\}\\s*\\]");
                Matcher matcher1 = pattern1.matcher(scriptContent);
                if (matcher1.find()) {
                    return matcher1.group(1).replace("\\/", "/");
                }

                // Patrón alternativo: file:"..."
                Pattern pattern2 = Pattern.compile("file\\s*:\\s*[\"'](https?[^\"']+\\.(m3u8|mp4)[^\"']*)[\"']");
                Matcher matcher2 = pattern2.matcher(scriptContent);
                if (matcher2.find()) {
                    return matcher2.group(1).replace("\\/", "/");
                }

                // Patrón para m3u8/mp4
                Pattern pattern3 = Pattern.compile("(https?:[^\"'\\s]+\\.(m3u8|mp4)[^\"'\\s]*)");
                Matcher matcher3 = pattern3.matcher(scriptContent);
                if (matcher3.find()) {
                    return matcher3.group(1).replace("\\/", "/");
                }
            }

            // 3. Buscar en tags video
            Elements videoTags = doc.select("video source[src]");
            for (Element video : videoTags) {
                String src = video.attr("src");
                if (src.contains(".m3u8") || src.contains(".mp4")) {
                    return src;
                }
            }

            return null;

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Never throws for non-null data. It returns an empty map when nothing matches, and a later
     * match overwrites an earlier one under the same key.
     */
    public final HashMap<String, String> parseSourceMap(String data) {
        checkNotReleased();
        HashMap<String, String> sources = new HashMap<>();

        try {
            // Intentar extraer los sources directamente
            Pattern[] patterns = {
                    Pattern.compile("[\"']file[\"']\\s*:\\s*[\"'](.*?)[\"']"),
                    Pattern.compile("file\\s*:\\s*[\"'](https?[^\"']+\\.(m3u8|mp4)[^\"']*)[\"']"),
                    Pattern.compile("source[\"']?\\s*:\\s*[\"'](https?[^\"']+\\.(m3u8|mp4)[^\"']*)[\"']"),
                    Pattern.compile("sources:\\s*\\[\\s*\\{\\s*file:\\s*\"(.*?)\"\\s*\\}\\s*\\]")
            };

            for (Pattern pattern : patterns) {
                Matcher matcher = pattern.matcher(data);
                while (matcher.find()) {
                    String key = "file";
                    if (matcher.groupCount() > 1) {
                        key = matcher.group(1);
                    }
                    String value = matcher.group(matcher.groupCount());
                    sources.put(key, value);
                }
            }

        } catch (Exception e) {
        }

        return sources;
    }

    public final String resolveVideoUrl(String videoUrl) {
        checkNotReleased();

        // Plain substring test, so a listed domain anywhere in the string, path or query included,
        // is accepted. A null URL throws before the try and leaves the instance unreleased.
        boolean isSupported = false;
        for (String domain : supportedDomains) {
            if (videoUrl.contains(domain)) {
                isSupported = true;
                break;
            }
        }

        if (!isSupported) {
            release();
            return null;
        }

        try {
            // 1. Intentar método HTML directo
            String streamUrl = findStreamUrl(videoUrl);
            if (streamUrl != null) {
                release();
                return streamUrl;
            }

            // 2. Método alternativo: buscar en el código JavaScript ofuscado
            String fallbackUrl = extractFallbackUrl(videoUrl);
            release();
            return fallbackUrl;

        } catch (Exception e) {
            release();
            return null;
        }
    }

    /**
     * Fetches the page up to twice. A checkNotReleased failure at the top propagates, while the
     * one inside the first try is swallowed.
     */
    public final String extractFallbackUrl(String videoUrl) {
        checkNotReleased();

        // Método alternativo usando el código JavaScript ofuscado

        try {
            String origin = getOrigin(videoUrl);

            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36");
            headers.put("Referer", origin);
            headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");

            org.jsoup.nodes.Document doc = Jsoup.connect(videoUrl)
                    .headers(headers)
                    .timeout(15000)
                    .get();

            // The patterns see Jsoup's re-serialized HTML, not the raw response body.
            String html = doc.toString();

            checkNotReleased();

            // Buscar patrones ofuscados
            String jsCode = null;

            // Intentar diferentes patrones de ofuscación
            try {
                // The first pattern to match wins. The lazy bodies stop at the first closing
                // script tag.
                Pattern[] obfuscationPatterns = {
                        Pattern.compile("(eval\\(function\\(p,a,c,k,e,d\\)[\\s\\S]*?)</script>"),
                        Pattern.compile("(eval\\(function\\(p,a,c,k,e,r\\)[\\s\\S]*?)</script>"),
                        Pattern.compile("<script[^>]*>(eval\\([^<]*)</script>", Pattern.DOTALL),
                        Pattern.compile("javascript\"[^>]*>(eval\\([^<]*)</script>", Pattern.DOTALL)
                };

                for (Pattern pattern : obfuscationPatterns) {
                    Matcher matcher = pattern.matcher(html);
                    if (matcher.find()) {
                        jsCode = matcher.group(1);
                        break;
                    }
                }
            } catch (Exception e) {
                jsCode = null;
            }

            if (jsCode != null) {
                checkNotReleased();

                HashMap<String, String> sources = parseSourceMap(jsCode);
                String streamUrl = sources.get("file");

                if (streamUrl == null) {
                    streamUrl = sources.get("source");
                }

                // Falls back to an arbitrary entry, because HashMap iteration order is
                // unspecified.
                if (streamUrl == null && !sources.isEmpty()) {
                    for (String value : sources.values()) {
                        streamUrl = value;
                        break;
                    }
                }

                if (streamUrl != null) {
                    if (streamUrl.startsWith("/")) {
                        streamUrl = origin + streamUrl;
                    }
                    return streamUrl;
                }
            }

        } catch (Exception e) {
        }

        checkNotReleased();

        // Último recurso: buscar cualquier URL m3u8 o mp4
        try {
            // Order matters: the first pattern matching anywhere wins, so any https m3u8 beats any
            // mp4.
            String[] finalPatterns = {
                    "https://[^\"'\\s]+\\.m3u8[^\"'\\s]*",
                    "https://[^\"'\\s]+\\.mp4[^\"'\\s]*",
                    "https://[^\"'\\s]*luluvdo[^\"'\\s]*\\.m3u8[^\"'\\s]*",
                    "file[\"']?\\s*:\\s*[\"'](https?[^\"']+\\.(m3u8|mp4)[^\"']*)[\"']",
                    "sources:\\s*\\[\\s*\\{\\s*file:\\s*\"(https?[^\"]+)\"\\s*\\}\\s*\\]"
            };

            org.jsoup.nodes.Document finalDoc = Jsoup.connect(videoUrl)
                    .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36")
                    .timeout(15000)
                    .get();

            String finalHtml = finalDoc.toString();

            for (String pattern : finalPatterns) {
                Pattern p = Pattern.compile(pattern);
                Matcher m = p.matcher(finalHtml);
                if (m.find()) {
                    String url = m.group(0);
                    // Patterns whose text contains "file" or "sources" return capture group 1. The
                    // others return the whole match.
                    if (pattern.contains("file") || pattern.contains("sources")) {
                        url = m.group(1);
                    }

                    // Limpiar barras invertidas
                    url = url.replace("\\/", "/");
                    return url;
                }
            }

        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Idempotent. Cleanup errors are ignored, and afterwards client is null and every other public
     * method throws IllegalStateException.
     */
    public final void release() {
        if (released) return;

        released = true;

        if (client != null) {
            try {
                client.dispatcher().executorService().shutdown();
                client.connectionPool().evictAll();
                if (client.cache() != null) {
                    client.cache().close();
                }
            } catch (Exception e) {
                // Ignorar errores de limpieza
            }
            client = null;
        }

        // Forzar liberación de memoria
        System.gc();
    }

    /**
     * Declares no members.
     */
    public static class JsUnpacker {
    }
}
