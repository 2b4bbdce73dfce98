/*
 * Resolves an embed page to a master playlist URL (m3u8 or master.txt) through a fixed order of
 * searches, returning the first candidate that passes isValidStreamUrl. extractStreamUrl fetches
 * the page with Jsoup and searches quoted URLs, then keyed script values. It then follows one
 * iframe through the OkHttp client and searches and unpacks that body, then unpacks packed script
 * in the main page, and finally scans every element. release sets isClosed once, shuts down the
 * client's executor and connection pool, and drops the client; after that the search and fetch
 * methods return null and isValidStreamUrl returns false. finalize calls release as a fallback.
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
import org.jsoup.select.Elements;

public class VidHide {

    /**
     * Once true it stays true; each search method checks it at entry, so no further work starts
     * after release.
     */
    public boolean isClosed = false;

    public final List<String> embedHosts = Arrays.asList(
        "dhtpre.com",
        "peytonepre.com", 
        "vidhideplus.com",
        "callistanise.com",
        "dingtezuni.com",
        "/v/",
        "dinisglows",
        "dintezuvio.com"
    );

    /**
     * Matched as substrings, not exact hosts: an m3u8 URL passes if any of these appears anywhere
     * in it.
     */
    public final List<String> cdnHosts = Arrays.asList(
        "acek-cdn.com",
        "ovaltinecdn.com",
        "dramiyos-cdn.com"
    );

    public OkHttpClient client;

    public VidHide() {
        this.client = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Idempotent: the flag check under synchronized makes any second call, including the one from
     * finalize, return at once. Exceptions during shutdown are ignored, so client is always set to
     * null.
     */
    public final synchronized void release() {
        if (isClosed) return;
        isClosed = true;
        
        try {
            if (client != null) {
                client.dispatcher().executorService().shutdown();
                client.connectionPool().evictAll();
                if (client.cache() != null) {
                    client.cache().close();
                }
            }
        } catch (Exception e) {
            // Silenciar excepciones
        }
        client = null;
    }

    public final String extractStreamUrl(String url) {
        if (isClosed) return null;
        String finalUrl = null;
        
        try {
            String domain = "https://callistanise.com";
            
            if (!isClosed) {
                try {
                    URL urlObj = new URL(url);
                    domain = urlObj.getProtocol() + "://" + urlObj.getHost();
                } catch (Exception ignore) {}
            }
            
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:109.0) Gecko/20100101 Firefox/115.0");
            headers.put("Referer", domain);
            headers.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
            headers.put("Accept-Language", "en-US,en;q=0.5");
            headers.put("Sec-Fetch-Dest", "iframe");
            headers.put("Sec-Fetch-Mode", "navigate");
            headers.put("Sec-Fetch-Site", "cross-site");
            
            Document doc = Jsoup.connect(url)
                    .headers(headers)
                    .timeout(15000)
                    .get();
            
            String docHtml = doc.toString();
            // m3u8 is searched before master.txt, so a playlist on a listed CDN wins over a text
            // manifest in the same page.
            finalUrl = findQuotedUrl(docHtml, "master\\.m3u8", true);
            if (finalUrl != null) return finalUrl;
            
            finalUrl = findQuotedUrl(docHtml, "master\\.txt", false);
            if (finalUrl != null) return finalUrl;
            
            Elements scripts = doc.select("script");
            for (Element script : scripts) {
                String scriptContent = script.html();
                // Both targets are tried on each script before moving on, so an earlier script's
                // master.txt beats a later script's m3u8.
                finalUrl = findKeyedUrl(scriptContent, "master\\.m3u8", true);
                if (finalUrl != null) return finalUrl;
                
                finalUrl = findKeyedUrl(scriptContent, "master\\.txt", false);
                if (finalUrl != null) return finalUrl;
            }
            
            Element iframe = doc.selectFirst("iframe[src]");
            if (iframe == null) iframe = doc.selectFirst("#player iframe");
            
            if (iframe != null) {
                String iframeSrc = iframe.attr("src");
                if (iframeSrc != null && !iframeSrc.isEmpty()) {
                    String iframeUrl = iframeSrc;
                    // Relative sources are made absolute: "//h/p" gets "https:" prefixed, "/p" is
                    // appended to the page origin, and anything else is resolved against the page
                    // URL.
                    if (!iframeSrc.startsWith("http")) {
                        if (iframeSrc.startsWith("//")) {
                            iframeUrl = "https:" + iframeSrc;
                        } else {
                            iframeUrl = iframeSrc.startsWith("/") ? domain + iframeSrc : new URL(new URL(url), iframeSrc).toString();
                        }
                    }
                    
                    HashMap<String, String> iframeHeaders = new HashMap<>(headers);
                    // The iframe request copies the page headers but names the embed page itself
                    // as referer.
                    iframeHeaders.put("Referer", url);
                    
                    String iframeBody = fetchPage(iframeUrl, iframeHeaders);
                    
                    if (iframeBody != null) {
                        finalUrl = findQuotedUrl(iframeBody, "master\\.m3u8", true);
                        if (finalUrl != null) return finalUrl;
                        
                        finalUrl = findQuotedUrl(iframeBody, "master\\.txt", false);
                        if (finalUrl != null) return finalUrl;
                        
                        // Packed code is searched only after plain quoted URLs fail. An unpack
                        // failure or a closed instance leaves unpacked null, which skips the
                        // search.
                        Pattern packedPattern = Pattern.compile("(eval\\(function\\(p,a,c,k,e,d\\)[\\s\\S]*?)</script>");
                        Matcher packedMatcher = packedPattern.matcher(iframeBody);
                        if (packedMatcher.find()) {
                            String packedCode = packedMatcher.group(1);
                            String unpacked = null;
                            if (!isClosed) {
                                try {
                                    unpacked = new JsUnpacker(packedCode).unpack();
                                } catch (Exception e) {
                                    unpacked = null;
                                }
                            }
                            if (unpacked != null) {
                                finalUrl = findStreamUrl(unpacked, "master\\.m3u8", true);
                                if (finalUrl == null) finalUrl = findStreamUrl(unpacked, "master\\.txt", false);
                                if (finalUrl != null) return finalUrl;
                            }
                        }
                    }
                }
            }
            
            // The same unpack step on the outer page, reached when there is no iframe or the
            // iframe path found nothing.
            Pattern packedPattern = Pattern.compile("(eval\\(function\\(p,a,c,k,e,d\\)[\\s\\S]*?)</script>");
            Matcher packedMatcher = packedPattern.matcher(docHtml);
            
            if (packedMatcher.find()) {
                String packedCode = packedMatcher.group(1);
                String unpacked = null;
                if (!isClosed) {
                    try {
                        unpacked = new JsUnpacker(packedCode).unpack();
                    } catch (Exception e) {
                        unpacked = null;
                    }
                }
                if (unpacked != null) {
                    finalUrl = findStreamUrl(unpacked, "master\\.m3u8", true);
                    if (finalUrl == null) finalUrl = findStreamUrl(unpacked, "master\\.txt", false);
                    if (finalUrl != null) return finalUrl;
                }
            }
            
            // Last resort: the serialized HTML of each element is searched in document order, and
            // the first valid hit is returned.
            Elements allElements = doc.select("*");
            for (Element element : allElements) {
                String html = element.toString();
                finalUrl = findQuotedUrl(html, "master\\.m3u8", true);
                if (finalUrl != null) return finalUrl;
                finalUrl = findQuotedUrl(html, "master\\.txt", false);
                if (finalUrl != null) return finalUrl;
            }
        } catch (Exception e) {
            // Silenciar excepciones en producción
        }
        
        return null;
    }
    
    /**
     * All double-quoted candidates are tried before any single-quoted ones, and every match is
     * validated, not just the first. pattern is regex text such as master\.m3u8, placed between
     * the quote-bounded URL classes.
     */
    public final String findQuotedUrl(String html, String pattern, boolean isM3u8) {
        if (isClosed) return null;
        try {
            Pattern dquotePattern = Pattern.compile("\"(https?://[^\"]*" + pattern + "[^\"]*)\"", Pattern.CASE_INSENSITIVE);
            Matcher dquoteMatcher = dquotePattern.matcher(html);
            while (dquoteMatcher.find()) {
                String url = dquoteMatcher.group(1).replace("\\/", "/");
                if (isValidStreamUrl(url, pattern, isM3u8)) return url;
            }
            Pattern quotePattern = Pattern.compile("'(https?://[^']*" + pattern + "[^']*)'", Pattern.CASE_INSENSITIVE);
            Matcher quoteMatcher = quotePattern.matcher(html);
            while (quoteMatcher.find()) {
                String url = quoteMatcher.group(1).replace("\\/", "/");
                if (isValidStreamUrl(url, pattern, isM3u8)) return url;
            }
        } catch (Exception e) {
            // Silenciar
        }
        return null;
    }

    /**
     * Unlike findQuotedUrl, only the first match of each key pattern is validated. The keys are
     * file, hlsN (for example "hls2"), source, url and src, all in colon syntax.
     */
    public final String findKeyedUrl(String content, String pattern, boolean isM3u8) {
        if (isClosed) return null;
        try {
            Pattern[] patterns = new Pattern[] {
                Pattern.compile("file\\s*:\\s*\"(https?://[^\"]*" + pattern + "[^\"]*)\"", Pattern.CASE_INSENSITIVE),
                Pattern.compile("\"hls\\d+\"\\s*:\\s*\"(https?://[^\"]*" + pattern + "[^\"]*)\"", Pattern.CASE_INSENSITIVE),
                Pattern.compile("source\\s*:\\s*\"(https?://[^\"]*" + pattern + "[^\"]*)\"", Pattern.CASE_INSENSITIVE),
                Pattern.compile("url\\s*:\\s*\"(https?://[^\"]*" + pattern + "[^\"]*)\"", Pattern.CASE_INSENSITIVE),
                Pattern.compile("src\\s*:\\s*\"(https?://[^\"]*" + pattern + "[^\"]*)\"", Pattern.CASE_INSENSITIVE)
            };
            for (Pattern p : patterns) {
                Matcher m = p.matcher(content);
                if (m.find()) {
                    String url = m.group(1).replace("\\/", "/");
                    if (isValidStreamUrl(url, pattern, isM3u8)) return url;
                }
            }
        } catch (Exception e) {
            // Silenciar
        }
        return null;
    }

    /**
     * Meant for unpacked player setup code. It tries sources:[{file:...}] first, then hlsN keys,
     * then any double-quoted URL, then assignments with '='. All matches of one pattern are
     * validated before the next pattern is tried.
     */
    public final String findStreamUrl(String content, String pattern, boolean isM3u8) {
        if (isClosed) return null;
        try {
            Pattern[] patterns = new Pattern[] {
                Pattern.compile("sources:\\s*\\[\\s*\\{\\s*file:\\s*\"(https?://[^\"]*" + pattern + "[^\"]*)\"", Pattern.CASE_INSENSITIVE),
                Pattern.compile("\"hls\\d+\"\\s*:\\s*\"(https?://[^\"]*" + pattern + "[^\"]*)\"", Pattern.CASE_INSENSITIVE),
                Pattern.compile("\"(https?://[^\"]*" + pattern + "[^\"]*)\"", Pattern.CASE_INSENSITIVE),
                Pattern.compile("file\\s*=\\s*\"(https?://[^\"]*" + pattern + "[^\"]*)\"", Pattern.CASE_INSENSITIVE),
                Pattern.compile("source\\s*=\\s*\"(https?://[^\"]*" + pattern + "[^\"]*)\"", Pattern.CASE_INSENSITIVE)
            };
            for (Pattern p : patterns) {
                Matcher m = p.matcher(content);
                while (m.find()) {
                    String url = m.group(1).replace("\\/", "/");
                    if (isValidStreamUrl(url, pattern, isM3u8)) return url;
                }
            }
        } catch (Exception e) {
            // Silenciar
        }
        return null;
    }
    
    public final boolean isValidStreamUrl(String url, String pattern, boolean isM3u8) {
        if (isClosed || url == null || url.isEmpty()) return false;
        String urlLower = url.toLowerCase();
        if (!urlLower.startsWith("http://") && !urlLower.startsWith("https://")) return false;
        String cleanPattern = pattern.replace("\\", "");
        if (!urlLower.contains(cleanPattern)) return false;
        if (isM3u8) {
            for (String cdnDomain : cdnHosts) {
                if (urlLower.contains(cdnDomain)) return true;
            }
            return false;
        }
        return urlLower.contains("master.txt");
    }

    @Override
    public final void finalize() throws Throwable {
        try {
            release();
        } finally {
            super.finalize();
        }
    }
    
    /**
     * Headers are added, not replaced, so each map entry becomes its own header line. The body
     * text is returned only for a 2xx response with a body; any other response is closed and gives
     * null, as do I/O errors.
     */
    public final String fetchPage(String url, HashMap<String, String> headers) {
        if (isClosed) return null;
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
        } catch (Exception e) {
            // Silenciar
        }
        return null;
    }
}
