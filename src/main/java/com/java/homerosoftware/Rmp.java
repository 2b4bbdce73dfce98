package com.java.homerosoftware;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class Rmp {
    public final OkHttpClient client;

    public final List<String> hosts = Arrays.asList(
            "rpmvid.com", "aacinema.rpmhub.site", "acme.uns.bio", "streamer.seekplayer.example",
            "pelisplusto.4meplayer.pro", "pelisplus.upns.pro",
            "pelisplus.rpmstream.live", "pelisplus.strp2p.com"
    );

    public static final byte[] AES_KEY = "YOUR_AES_KEY_16B".getBytes(StandardCharsets.UTF_8);
    public static final byte[] AES_IV = "1234567890oiuytr".getBytes(StandardCharsets.UTF_8);

    public Rmp() {
        this.client = new OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .build();
    }

    public static String unescapeJson(String in) {
        if (in == null) return null;
        String out = in.replace("\\/", "/")
                .replace("\\\"", "\"")
                .replace("\\\\", "\\");
        out = out.replaceAll("[\\x00-\\x1F\\x7F]", "").trim();
        return out;
    }

    public static HashMap<String, String> buildHeaders(String origin) {
        HashMap<String, String> headers = new HashMap<>();

        headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36");
        headers.put("Referer", origin);
        headers.put("Accept", "application/json, text/plain, */*");
        headers.put("Accept-Language", "es-ES,es;q=0.9,en;q=0.8");
        headers.put("Accept-Encoding", "identity");
        headers.put("Connection", "keep-alive");
        headers.put("Sec-Fetch-Dest", "empty");
        headers.put("Sec-Fetch-Mode", "cors");
        headers.put("Sec-Fetch-Site", "same-origin");
        headers.put("Cache-Control", "no-cache");
        headers.put("Pragma", "no-cache");
        headers.put("DNT", "1");
        headers.put("Sec-GPC", "1");

        return headers;
    }

    public static String decryptAes(String hexString) {
        try {
            byte[] bytes = hexToBytes(hexString);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            SecretKeySpec keySpec = new SecretKeySpec(AES_KEY, "AES");
            IvParameterSpec ivSpec = new IvParameterSpec(AES_IV);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
            byte[] decrypted = cipher.doFinal(bytes);
            return new String(decrypted, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    public static String normalizeUrl(String url) {
        if (url == null) return null;
        if (url.startsWith("https://")) {
            // already https
        } else if (url.startsWith("http://")) {
            url = "https://" + url.substring(7);
        } else if (!url.startsWith("http")) {
            if (url.startsWith("//")) {
                url = "https:" + url;
            } else {
                url = "https://" + url;
            }
        }
        return url;
    }

    public static String getOrigin(String url) {
        try {
            URL parsedUrl = new URL(url);
            String host = parsedUrl.getHost();
            int port = parsedUrl.getPort();

            if (port != 80 && port != 443 && port != -1) {
                return "https://" + host + ":" + port;
            } else {
                return "https://" + host;
            }
        } catch (Exception e) {
            return "https://rpmvid.com";
        }
    }

    public static byte[] hexToBytes(String hexString) {
        hexString = hexString.toLowerCase().replaceAll("[^0-9a-f]", "");

        if (hexString.length() % 2 != 0) {
            hexString = "0" + hexString;
        }

        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0, j = 0; i < hexString.length(); i += 2, j++) {
            int hi = Character.digit(hexString.charAt(i), 16);
            int lo = Character.digit(hexString.charAt(i + 1), 16);
            bytes[j] = (byte) ((hi << 4) | lo);
        }
        return bytes;
    }

    public static String extractStreamUrl(String decrypted, String origin) {
        try {
            if (decrypted == null || decrypted.isEmpty()) return null;

            decrypted = decrypted.replace("\\/", "/");

            Pattern rgxHls = Pattern.compile("\"hls\"\\s*:\\s*\"([^\"]*)\"");
            Pattern rgxCf = Pattern.compile("\"cf\"\\s*:\\s*\"([^\"]*)\"");
            Pattern rgxTtdata = Pattern.compile("\"ttdata\"\\s*:\\s*\"([^\"]*)\"");
            Pattern rgxFile = Pattern.compile("\"file\"\\s*:\\s*\"([^\"]*)\"");
            Pattern rgxUrl = Pattern.compile("\"url\"\\s*:\\s*\"([^\"]*)\"");
            Pattern rgxCf2 = Pattern.compile("\"cf-master\"\\s*:\\s*\"([^\"]*)\"");

            Matcher mHls = rgxHls.matcher(decrypted);
            Matcher mCf = rgxCf.matcher(decrypted);
            Matcher mTtdata = rgxTtdata.matcher(decrypted);
            Matcher mFile = rgxFile.matcher(decrypted);
            Matcher mUrl = rgxUrl.matcher(decrypted);
            Matcher mCf2 = rgxCf2.matcher(decrypted);

            if (mHls.find() && !mHls.group(1).isEmpty()) {
                String hls = mHls.group(1).replace("\\/", "/");
                if (mTtdata.find() && !mTtdata.group(1).isEmpty()) {
                    String[] parts = mTtdata.group(1).replace("\\/", "/").split("::");
                    if (parts.length > 0) {
                        return normalizeUrl(origin + "/pproxy/" + parts[0] + hls);
                    }
                }
            }

            if (mCf2.find() && !mCf2.group(1).isEmpty()) {
                String cf = mCf2.group(1).replace("\\/", "/");
                if (mTtdata.find() && !mTtdata.group(1).isEmpty()) {
                    String[] parts = mTtdata.group(1).replace("\\/", "/").split("::");
                    if (parts.length > 0) {
                        return normalizeUrl(origin + "/pproxy/" + parts[0] + cf);
                    }
                }
            }

            if (mCf.find() && !mCf.group(1).isEmpty()) {
                String raw = mCf.group(1).replace("\\/", "/");
                return normalizeUrl(unescapeJson(raw));
            }

            if (mFile.find() && !mFile.group(1).isEmpty()) {
                String raw = mFile.group(1).replace("\\/", "/");
                return normalizeUrl(unescapeJson(raw));
            }

            if (mUrl.find() && !mUrl.group(1).isEmpty()) {
                String raw = mUrl.group(1).replace("\\/", "/");
                return normalizeUrl(unescapeJson(raw));
            }

            Pattern rgxAny = Pattern.compile("https?://[^\"\\s]+");
            Matcher mAny = rgxAny.matcher(decrypted);
            if (mAny.find()) {
                String raw = mAny.group();
                return normalizeUrl(unescapeJson(raw));
            }

            return null;
        } catch (Exception e) {
            return null;
        }
    }

    public final String resolveVideo(String inputUrl) {
        boolean isKnown = false;
        for (String h : hosts) {
            if (inputUrl.contains(h)) {
                isKnown = true;
                break;
            }
        }
        if (!isKnown) return null;

        try {
            // the video id is the URL fragment after '#'
            int hashIdx = inputUrl.indexOf('#');
            String id = (hashIdx != -1 && hashIdx != inputUrl.length() - 1) ? inputUrl.substring(hashIdx + 1) : null;
            if (id == null) return null;

            String origin = getOrigin(inputUrl);
            String apiUrl = origin + "/api/v1/video";
            HashMap<String, String> headersList = buildHeaders(origin);

            String queryParams = "?id=" + id + "&w=1920&h=1080&r=";
            String fullUrl = apiUrl + queryParams;

            Request request = new Request.Builder()
                    .url(fullUrl)
                    .headers(Headers.of(headersList))
                    .build();

            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    String hex = response.body().string();
                    String decrypted = decryptAes(hex);
                    return extractStreamUrl(decrypted, origin);
                }
                return fetchWithFallback(origin, id, headersList);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public final String fetchWithFallback(String origin, String id, HashMap<String, String> baseHeaders) {
        try {
            String queryParams = "?id=" + id + "&w=1280&h=720&r=";
            String fullUrl = origin + "/api/v1/video" + queryParams;

            Request request1 = new Request.Builder()
                    .url(fullUrl)
                    .headers(Headers.of(baseHeaders))
                    .build();

            try (Response response = client.newCall(request1).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    String hex = response.body().string();
                    String decrypted = decryptAes(hex);
                    return extractStreamUrl(decrypted, origin);
                }
            }

            HashMap<String, String> headers2 = new HashMap<>(baseHeaders);
            headers2.put("X-Requested-With", "XMLHttpRequest");
            headers2.put("Origin", origin);

            Request request2 = new Request.Builder()
                    .url(fullUrl)
                    .headers(Headers.of(headers2))
                    .build();

            try (Response response = client.newCall(request2).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    String hex = response.body().string();
                    String decrypted = decryptAes(hex);
                    return extractStreamUrl(decrypted, origin);
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }
}
