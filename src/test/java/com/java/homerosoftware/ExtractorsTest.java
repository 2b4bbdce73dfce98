/*
 * Tests each extractor against pages from PageServer, whose serve call puts a body at a path and
 * returns its URL. Putting the host name in the path lets the URL pass each extractor's host
 * check. PACKED covers the unpacking path of extractors that read packed player scripts, and
 * iframe pages check that an extractor follows an embed to its player. The TLS test serves the Rmp
 * API over HTTPS, trusted through a temporary trust store. The last tests check that a foreign
 * host causes no request and how JsUnpacker maps words.
 */
package com.java.homerosoftware;

import static com.java.homerosoftware.PageServer.html;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.junit.Rule;
import org.junit.Test;

/** Each extractor against pages of its host, served locally with the host's name in the path. */
public class ExtractorsTest {
    /**
     * Every unpacked PACKED yields this URL. In radix 36 the payload word a is index 10, the
     * eleventh of PACKED's 11 list words, m3u8.
     */
    static final String STREAM = "https://acek-cdn.com/hls/master.m3u8";
    // jwplayer("vplayer").setup({sources:[{file:"https://acek-cdn.com/hls/master.m3u8"}]}), packed and
    // padded to the tens of kilobytes of a real player script
    static final String PACKED = "eval(function(p,a,c,k,e,d){while(c--)if(k[c])p=p.replace(new RegExp('\\\\b'+c.toString(a)+'\\\\b','g'),k[c]);return p}"
            + "('0(\"1\").2({3:[{4:\"5://6.7/8/9.a\"}]})" + ";".repeat(20000) + "',36,11,'jwplayer|vplayer|setup|sources|file|https|acek-cdn|com|hls|master|m3u8'.split('|'),0,{}))";

    /**
     * JUnit applies the rule per test method, so each test gets its own server and request count.
     */
    @Rule
    public final PageServer pages = new PageServer();

    @Test
    public void streamWishUnpacksItsPlayerScript() {
        String player = pages.serve("/hglink.to/e/abc", html(PACKED));
        assertEquals(STREAM, new StreamWish().extractFromPage(player));
        // The same player page behind an iframe checks that StreamWish follows the embed.
        assertEquals(STREAM, new StreamWish().extractFromPage(pages.serve("/hglink.to/v/abc", "<iframe src=\"" + player + "\"></iframe>")));
    }

    @Test
    public void vidHideTakesTheCdnMasterPlaylist() {
        String url = pages.serve("/vidhideplus.com/v/abc", html("var o = {file:\"https://acek-cdn.com/hls/abc/master.m3u8?t=1\"};"));
        // The query string is kept in the result as it stands.
        assertEquals("https://acek-cdn.com/hls/abc/master.m3u8?t=1", new VidHide().extractStreamUrl(url));
        String player = pages.serve("/vidhideplus.com/e/abc", html(PACKED));
        assertEquals(STREAM, new VidHide().extractStreamUrl(pages.serve("/vidhideplus.com/v/def", "<iframe src=\"" + player + "\"></iframe>")));
    }

    @Test
    public void filemoonFollowsItsIframeToThePackedPlayer() {
        String player = pages.serve("/filemoon.sx/player/abc", html(PACKED));
        String url = pages.serve("/filemoon.sx/e/abc", "<div id=\"iframe-holder\"><iframe src=\"" + player + "\"></iframe></div>");
        assertEquals(STREAM, new Filemoon().extract(url));
    }

    @Test
    public void luluVdoReadsItsPlayerSources() {
        String url = pages.serve("/luluvdo.com/e/abc", html("jwplayer(\"x\").setup({sources: [{file:\"https://cdn.example/lulu/index.m3u8\"}]});"));
        assertEquals("https://cdn.example/lulu/index.m3u8", new LuluVdo().resolveVideoUrl(url));
        // past a packed script that it can't read, the last resort finds the stream in the page
        url = pages.serve("/luluvdo.com/e/def", html(PACKED) + "<a href=\"https://cdn.example/lulu/index.m3u8\">HD</a>");
        assertEquals("https://cdn.example/lulu/index.m3u8", new LuluVdo().resolveVideoUrl(url));
    }

    @Test
    public void uqloadReadsPlainSourcesAndFallsBackToThePackedScript() {
        String plain = pages.serve("/uqload.io/embed-1.html", html("var player = new Clappr.Player({sources: [\"https://m1.uqload.io/v/video.mp4\"]});"));
        assertEquals("https://m1.uqload.io/v/video.mp4", UqloadExtractor.extractVideoUrl(plain));

        String packed = pages.serve("/uqload.io/embed-2.html", html(PACKED));
        // extractVideoUrl reads plain sources only, so it gives null here; resolveVideoUrl adds
        // the fallback to the packed script.
        assertNull(UqloadExtractor.extractVideoUrl(packed));
        assertEquals(STREAM, UqloadExtractor.resolveVideoUrl(packed));
    }

    @Test
    public void droploadFindsTheVideoInItsScriptOrEmbedPage() {
        String url = pages.serve("/dropload.io/e/abc", html("player.setup({sources: [{file:\"https://cdn.example/dl/video.mp4\"}]});"));
        assertEquals("https://cdn.example/dl/video.mp4", new DroploadExtractor().extract(url));
        String embed = pages.serve("/dropload.io/e/def", html(PACKED));
        assertEquals(STREAM, new DroploadExtractor().extract(pages.serve("/dropload.io/def", "<iframe src=\"" + embed + "\"></iframe>")));
    }

    @Test
    public void goodStreamReadsItsPlayerSetup() {
        String url = pages.serve("/goodstream.one/video/embed/abc", html("jwplayer(\"vplayer\").setup({sources: [{file:\"https://cdn.example/gs/master.m3u8\"}]});"));
        assertEquals("https://cdn.example/gs/master.m3u8", new GoodStreamOne().extract(url));
    }

    @Test
    public void rmpDecryptsItsApiAnswerOverTls() throws Exception {
        HeldCertificate certificate = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        // Switches this test's server to HTTPS with a certificate for localhost, without proxy
        // tunnelling.
        pages.server.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate).build().sslSocketFactory(), false);
        File trustStore = File.createTempFile("trust", ".p12");
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setCertificateEntry("server", certificate.certificate());
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            keyStore.store(out, "secret".toCharArray());
        }
        // The JVM's default trust store is pointed at a file that holds only the test certificate.
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "secret");
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Encrypts with Rmp's own key and IV, so the hex body is what Rmp's decryption
            // expects.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Rmp.AES_KEY, "AES"), new IvParameterSpec(Rmp.AES_IV));
            StringBuilder hex = new StringBuilder();
            // The JSON escapes its slashes, and the expected result shows that Rmp returns the cf
            // value with plain slashes.
            for (byte b : cipher.doFinal("{\"cf\":\"https:\\/\\/cdn.example\\/rpm\\/master.m3u8\"}".getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            // The API path and query the test expects for id abc123, which the link carries after
            // its #.
            pages.serve("/api/v1/video?id=abc123&w=1920&h=1080&r=", hex.toString());
            String url = "https://localhost:" + pages.server.getPort() + "/rpmvid.com/e/#abc123";
            assertEquals("https://cdn.example/rpm/master.m3u8", new Rmp().resolveVideo(url));
        } finally {
            // Cleared in finally, so later tests don't inherit the trust store even when the
            // assertion fails.
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
        }
    }

    @Test
    public void extractorsIgnoreAnotherHost() {
        String other = pages.serve("/otherhost.example/e/abc", html(PACKED));
        assertNull(new Filemoon().extract(other));
        assertNull(new GoodStreamOne().extract(other));
        assertNull(new LuluVdo().resolveVideoUrl(other));
        assertNull(new DroploadExtractor().extract(other));
        assertNull(new Rmp().resolveVideo(other));
        // Zero requests shows that each listed extractor checks the host before fetching anything.
        assertEquals(0, pages.server.getRequestCount());
    }

    @Test
    public void jsUnpackerRules() {
        // words above 9 are letters in radix 36; an empty list entry keeps its word
        assertEquals("x 1 z w c", new JsUnpacker("eval(function(p,a,c,k,e,d){}('0 1 2 b c',36,13,'x||z|||||||||w|'.split('|'),0,{}))").unpack());
        // Without a quoted list followed by .split('|'), the arguments pattern finds nothing and
        // unpack returns null.
        assertNull(new JsUnpacker("var player = {file: \"https://cdn.example/a.m3u8\"};").unpack());
    }
}
