/*
 * Pulls a direct .m3u8 or .mp4 address out of a Dropload-style player page. extract first checks
 * the URL against a list of host substrings. It then tries extractDirectVideoUrl, which fetches
 * the page with Jsoup and searches iframes, script bodies, video tags and links. If that finds
 * nothing, it tries extractWithPackedJS, which fetches the page again and unpacks the first packed
 * eval block. Both fetches use buildHeaders for a browser-like request whose Referer and Origin
 * are the page's own origin, and each stage catches its own exceptions and reports failure as
 * null.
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

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class DroploadExtractor {

    public final List<String> hosts = Arrays.asList(
            "dropload.io", "dropload.tv", "dropload.to", "dropload.org", "dropload.cloud", "dlpanda.com",
            "dropload.tv"
    );

    public DroploadExtractor() {
        // Se construye un cliente HTTP que no se conserva
        new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    public final String extract(final String url) {
        System.out.println("🔍 DroploadExtractor: Iniciando para: " + url);

        String u = url.toLowerCase();
        boolean isDropload = false;

        for (String host : hosts) {
            if (u.contains(host)) {
                isDropload = true;
                break;
            }
        }

        if (!isDropload) {
            System.out.println("❌ No es dominio Dropload");
            return null;
        }

        try {
            // Método 1: Usar Jsoup para parsear HTML y buscar iframes, scripts, videos y enlaces
            String videoUrl = extractDirectVideoUrl(url);
            if (videoUrl != null) {
                System.out.println("✅ URL encontrada: " + videoUrl);
                // sendToService only prints, so the URL reaches the caller solely through the
                // return value.
                sendToService(videoUrl, url);
                return videoUrl;
            }

            // Método 2: Buscar JavaScript empaquetado en el HTML
            videoUrl = extractWithPackedJS(url);
            // Reached only after method 1 found nothing, so the same page is downloaded a second
            // time for this search.
            if (videoUrl != null) {
                System.out.println("✅ URL encontrada (PackedJS): " + videoUrl);
                sendToService(videoUrl, url);
                return videoUrl;
            }

            System.out.println("❌ No se pudo extraer URL");
            return null;

        } catch (Exception e) {
            System.out.println("💥 Error: " + e.getMessage());
            return null;
        }
    }

    public static String extractDirectVideoUrl(String videoPageUrl) {
        try {
            Map<String, String> headers = buildHeaders(videoPageUrl);

            System.out.println("📡 Conectando a: " + videoPageUrl);

            // Usar Jsoup
            Document doc = Jsoup.connect(videoPageUrl)
                    .headers(headers)
                    .timeout(30000)
                    .get();

            System.out.println("✅ Página cargada, buscando videos...");

            // Buscar iframes primero
            Elements iframes = doc.select("iframe[src]");
            // Search order is iframes, then scripts, then video tags, then links, and the first
            // hit wins. isVideoUrl also accepts any src containing "dropload", so an embed iframe
            // with no .m3u8 or .mp4 in it is searched for the packed player it holds.
            for (Element iframe : iframes) {
                String src = iframe.attr("src");
                System.out.println("🔍 Iframe encontrado: " + src);
                if (isVideoUrl(src)) {
                    String resolvedUrl = resolveUrl(src, videoPageUrl);
                    if (!resolvedUrl.contains(".m3u8") && !resolvedUrl.contains(".mp4")) {
                        resolvedUrl = extractWithPackedJS(resolvedUrl);
                        if (resolvedUrl == null) continue;
                    }
                    System.out.println("✅ Video en iframe: " + resolvedUrl);
                    return resolvedUrl;
                }
            }

            // Buscar en scripts
            Elements scripts = doc.select("script");
            for (Element script : scripts) {
                // Each script is checked for a packed block and then against the regexes before
                // the next script is looked at, so a regex hit in an early script beats a packed
                // result in a later one.
                String scriptContent = script.html();

                // Buscar JavaScript packed
                if (scriptContent.contains("eval(function(p,a,c,k,e,d)")) {
                    System.out.println("🔍 Script packed encontrado, procesando...");
                    String videoUrl = extractFromPackedScript(scriptContent);
                    if (videoUrl != null) {
                        return videoUrl;
                    }
                }

                // Buscar con regex
                Pattern[] patterns = {
                        Pattern.compile("(https?:[^\"'\\s]+\\.(m3u8|mp4)[^\"'\\s]*)"),
                        Pattern.compile("file\\s*:\\s*[\"'](https?[^\"']+\\.(m3u8|mp4)[^\"']*)[\"']"),
                        Pattern.compile("sources\\s*:\\s*\\[\\s*\\{\\s*file\\s*:\\s*[\"'](.*?)[\"']"),
                        Pattern.compile("download_url\\s*:\\s*[\"'](https?[^\"']+\\.(m3u8|mp4)[^\"']*)[\"']")
                };

                // The first matching pattern in this script wins. The broad absolute-URL pattern
                // comes first, so the file, sources and download_url forms matter only when the
                // script holds no bare http URL with .m3u8 or .mp4. Unlike
                // extractFromPackedScript, "\/" is not unescaped here, so a match keeps any
                // escaped slashes it had.
                for (Pattern pattern : patterns) {
                    Matcher matcher = pattern.matcher(scriptContent);
                    if (matcher.find()) {
                        String videoUrl = matcher.group(1);
                        // The sources pattern captures any quoted value, possibly empty. An empty
                        // capture falls through to the next pattern, and a relative one such as
                        // "/hls/v.m3u8" is joined to the page origin.
                        if (videoUrl != null && !videoUrl.isEmpty()) {
                            String resolvedUrl = resolveUrl(videoUrl, videoPageUrl);
                            System.out.println("✅ Video en script: " + resolvedUrl);
                            return resolvedUrl;
                        }
                    }
                }
            }

            // Buscar en tags video/source
            Elements videos = doc.select("video source[src], video[src]");
            for (Element video : videos) {
                String src = video.attr("src");
                // isVideoUrl also accepts a src that merely names dropload or dlpanda, so such a
                // tag is returned even without a media extension.
                if (isVideoUrl(src)) {
                    String resolvedUrl = resolveUrl(src, videoPageUrl);
                    System.out.println("✅ Video en tag video: " + resolvedUrl);
                    return resolvedUrl;
                }
            }

            // Buscar enlaces directos
            Elements links = doc.select("a[href*=.m3u8], a[href*=.mp4]");
            for (Element link : links) {
                String href = link.attr("href");
                // The selector already requires .m3u8 or .mp4 in the href, so isVideoUrl accepts
                // every link found and the first one in document order is returned.
                if (isVideoUrl(href)) {
                    String resolvedUrl = resolveUrl(href, videoPageUrl);
                    System.out.println("✅ Video en enlace: " + resolvedUrl);
                    return resolvedUrl;
                }
            }

            return null;

        } catch (Exception e) {
            System.out.println("💥 Error en extractDirectVideoUrl: " + e.getMessage());
            return null;
        }
    }

    public static String extractFromPackedScript(String scriptContent) {
        try {
            System.out.println("🔄 Desempacando JavaScript...");

            // Desempacar con JsUnpacker
            JsUnpacker unp = new JsUnpacker(scriptContent);
            // The unpacker's output counts only when it is non-null and non-empty; an exception
            // from it is caught below and also gives null.
            String unpacked = unp.unpack();

            if (unpacked == null || unpacked.isEmpty()) {
                System.out.println("❌ JsUnpacker retornó null o vacío");
                return null;
            }

            System.out.println("✅ JavaScript desempacado, buscando URLs...");

            // Patrones para buscar en JavaScript desempacado
            Pattern[] patterns = {
                    Pattern.compile("file\\s*:\\s*[\"']([^\"']+\\.(m3u8|mp4)[^\"']*)[\"']"),
                    Pattern.compile("sources\\s*:\\s*\\[\\s*\\{\\s*file\\s*:\\s*[\"']([^\"']+)[\"']"),
                    Pattern.compile("download_url\\s*:\\s*[\"']([^\"']+\\.(m3u8|mp4)[^\"']*)[\"']"),
                    Pattern.compile("playerInstance\\.setup\\([^}]*file\\s*:\\s*[\"']([^\"']+)[\"']"),
                    Pattern.compile("(https?:[^\"'\\s]+\\.(m3u8|mp4)[^\"'\\s]*)")
            };

            for (Pattern pattern : patterns) {
                Matcher matcher = pattern.matcher(unpacked);
                if (matcher.find()) {
                    String cleanUrl = matcher.group(1).replace("\\/", "/");
                    System.out.println("✅ URL encontrada con patrón: " + cleanUrl);
                    return cleanUrl;
                }
            }

            System.out.println("❌ No se encontraron URLs en el JS desempacado");
            return null;

        } catch (Exception e) {
            System.out.println("💥 Error en extractFromPackedScript: " + e.getMessage());
            return null;
        }
    }

    public static String extractWithPackedJS(String url) {
        try {
            Map<String, String> headers = buildHeaders(url);
            Document doc = Jsoup.connect(url)
                    .headers(headers)
                    .timeout(30000)
                    .get();

            // doc.toString() is Jsoup's re-serialized document, not the raw response. The regex
            // allows no "<" between the eval header and </script>, so only a packed block free of
            // "<" matches, and the closing tag is included in the text handed to the unpacker.
            // Only the first such block is tried.
            String html = doc.toString();

            // Buscar patrón de eval
            Pattern evalPattern = Pattern.compile("eval\\(function\\(p,a,c,k,e,d\\)[^<]*</script>", Pattern.DOTALL);
            Matcher matcher = evalPattern.matcher(html);

            if (matcher.find()) {
                String packedScript = matcher.group(0);
                System.out.println("🔍 Packed JS encontrado en HTML");
                return extractFromPackedScript(packedScript);
            }

            return null;

        } catch (Exception e) {
            System.out.println("💥 Error en extractWithPackedJS: " + e.getMessage());
            return null;
        }
    }

    // Métodos auxiliares
    public static HashMap<String, String> buildHeaders(String referer) {
        HashMap<String, String> h = new HashMap<>();
        h.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36");
        h.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        h.put("Accept-Language", "en-US,en;q=0.5");
        h.put("Referer", originOf(referer));
        h.put("Origin", originOf(referer));
        h.put("TE", "trailers");
        h.put("DNT", "1");
        h.put("Upgrade-Insecure-Requests", "1");
        return h;
    }

    /**
     * Any string java.net.URL cannot parse, such as one with no scheme, falls back to the fixed
     * Dropload origin; a port is never kept, since only protocol and host are joined.
     */
    public static String originOf(String url) {
        try {
            URL u = new URL(url);
            return u.getProtocol() + "://" + u.getHost();
        } catch (Exception e) {
            return "https://dropload.io";
        }
    }

    /**
     * This is a case-sensitive substring test, unlike extract's lowercased host check, so ".MP4"
     * is not accepted, while any value mentioning dropload or dlpanda is, media extension or not.
     */
    public static boolean isVideoUrl(String url) {
        if (url == null || url.isEmpty()) return false;
        return url.contains(".m3u8") ||
                url.contains(".mp4") ||
                url.contains("dropload") ||
                url.contains("dlpanda");
    }

    public static String resolveUrl(String url, String baseUrl) {
        if (url == null) return null;
        if (url.startsWith("//")) return "https:" + url;
        if (url.startsWith("/")) return originOf(baseUrl) + url;
        if (!url.startsWith("http")) return originOf(baseUrl) + "/" + url;
        return url;
    }

    /**
     * Only prints the extracted and original URLs to standard output; it starts no service and
     * sends no intent.
     */
    public static void sendToService(String extractedUrl, String originalUrl) {
        try {
            System.out.println("📤 ENVIANDO a BackgroundExtractorService:");
            System.out.println("   📹 Video: " + extractedUrl);
            System.out.println("   🔗 Original: " + originalUrl);

        } catch (Exception e) {
            System.out.println("💥 Error enviando: " + e.getMessage());
        }
    }

}
