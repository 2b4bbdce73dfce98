/*
 * Fetches the embed page of a listed host with a desktop browser user agent, a 15 s timeout and
 * the page itself as referrer. It returns the first stream link its regexes find in the HTML. The
 * three patterns go from the player's sources setup to any quoted http(s) link ending in .m3u8 or
 * .mp4.
 */
package com.java.homerosoftware;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;

import static app.dispatch.DispatchRunnable.containsAny;

/**
 * Resolves a GoodStream embed page to the stream URL of its player setup. Every failure returns null.
 */
public class GoodStreamOne {

    /**
     * MainActivity reads this list to route a tapped link to this extractor.
     */
    public final List<String> hosts = Arrays.asList(
            "goodstream.one", "goodstream.to", "goodstream.ws", "goodstream.pw"
    );

    public final String extract(String url) {
        // A substring test on the lowercased URL, so a link of another host returns null before
        // any request is made.
        if (!containsAny(url.toLowerCase(), hosts)) return null;

        try {
            String html = Jsoup.connect(url)
                    .userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/121.0.0.0 Safari/537.36")
                    .referrer(url)
                    .timeout(15000)
                    .get()
                    .html();
            String[] patterns = {
                    "sources\\s*:\\s*\\[\\s*\\{\\s*file\\s*:\\s*[\"']([^\"']+)[\"']",
                    "file\\s*:\\s*[\"'](https?[^\"']+\\.(m3u8|mp4)[^\"']*)[\"']",
                    "[\"'](https?://[^\"']+\\.(m3u8|mp4)[^\"']*)[\"']"
            };
            // The first pattern that matches anywhere in the page wins, even if a later pattern
            // would find a different link.
            for (String pat : patterns) {
                Matcher m = Pattern.compile(pat).matcher(html);
                if (m.find()) {
                    // JSON-escaped slashes such as https:\/\/ are turned back into plain ones.
                    return m.group(1).replace("\\/", "/");
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
