/*
 * Drives MainActivity's WebView client directly with links from PageServer and checks where each
 * tap ends. Outcomes are the player started for result with the stream and source name, the
 * service for an unknown host, a failure toast, an outside activity for a non-web scheme, or one
 * request for two quick taps. Worker threads post back to the main looper, which Robolectric runs
 * only when a test idles it, so await alternates real sleeps with looper time. Services don't
 * start on their own either: runService builds the started one and waits until it stops itself.
 */
package com.java.homerosoftware;

import static com.java.homerosoftware.PageServer.html;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Links tapped in the catalogue's WebView, from the tap to the player or the failure. */
@RunWith(RobolectricTestRunner.class)
public class LinkRoutingTest {
    @Rule
    public final PageServer pages = new PageServer();
    MainActivity main;

    @Before
    public void openMainScreen() {
        // A new activity for each test, so playerOpen and the pending action start at their
        // defaults.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    boolean tap(String link) {
        // Calls the client as the WebView would on navigation; true means the app took the link.
        return shadowOf(main.webView).getWebViewClient().shouldOverrideUrlLoading(main.webView, link);
    }

    // Runs the main looper, as the app's main thread would, until the condition holds.
    static void await(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of 20 ms, about 10 s, before the final assertion fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(condition.getAsBoolean());
    }

    void assertPlayerOpened(String videoUrl, String source) throws InterruptedException {
        ShadowActivity shadow = shadowOf(main);
        // peek leaves the started intent in place for the get on the next line.
        await(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(PlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        // 1001 is the code onActivityResult checks before it clears playerOpen.
        assertEquals(1001, started.requestCode);
        assertEquals(videoUrl, started.intent.getStringExtra("videoUrl"));
        assertEquals(source, started.intent.getStringExtra("source"));
        assertTrue(main.playerOpen);
    }

    BackgroundExtractorService runService(Intent started) throws InterruptedException {
        assertEquals(BackgroundExtractorService.class.getName(), started.getComponent().getClassName());
        // Flags 0 and start id 1.
        BackgroundExtractorService service = Robolectric.buildService(BackgroundExtractorService.class, started)
                .create().startCommand(0, 1).get();
        await(() -> shadowOf(service).isStoppedBySelf());
        // One more idle delivers what the service posted just before it stopped.
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    @Test
    public void filemoonLinkOpensThePlayer() throws Exception {
        String player = pages.serve("/filemoon.sx/player/abc", html(ExtractorsTest.PACKED));
        String link = pages.serve("/filemoon.sx/e/abc", "<iframe src=\"" + player + "\"></iframe>");
        assertTrue(tap(link));
        // Filemoon is on MainActivity's host lists, so this link goes through HostExtractTask, not
        // the service.
        assertPlayerOpened(ExtractorsTest.STREAM, "Filemoon");

        // A result for code 1001 lets playVideo accept the next stream again.
        main.onActivityResult(1001, 0, null);
        assertFalse(main.playerOpen);
    }

    @Test
    public void streamWishLinkGoesThroughTheService() throws Exception {
        String link = pages.serve("/hglink.to/e/abc", html(ExtractorsTest.PACKED));
        assertTrue(tap(link));
        // This host is on none of MainActivity's four lists, so the tap starts the service, and
        // its broadcast ends in the player with source StreamWish.
        runService(shadowOf(main).getNextStartedService());
        assertPlayerOpened(ExtractorsTest.STREAM, "StreamWish");
    }

    @Test
    public void linkWithoutStreamShowsTheFailure() throws Exception {
        tap(pages.serve("/filemoon.sx/e/none", "<html><body>Video no encontrado</body></html>"));
        // an RPM link whose API can't be reached fails the same way
        int closedPort;
        // Binding port 0 and then closing the socket leaves a port with nothing listening, so the
        // connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        tap("http://localhost:" + closedPort + "/rpmvid.com/e/#none");
        // One toast for each failed link: the Filemoon page without a stream and the unreachable
        // RPM API.
        await(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No se pudo extraer el video", ShadowToast.getTextOfLatestToast());
        // Neither failure starts an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void secondTapWhileExtractingIsIgnored() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        Dispatcher serve = pages.server.getDispatcher();
        // Each request blocks until the latch is released, so both taps happen while the first
        // extraction is still fetching.
        pages.server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                release.await();
                return serve.dispatch(request);
            }
        });
        String link = pages.serve("/filemoon.sx/e/slow", "<html></html>");
        tap(link);
        // The second add to activeExtractions returns false, so no second thread starts.
        tap(link);
        release.countDown();
        await(() -> main.activeExtractions.isEmpty());
        // The slow page has no iframe, so a single request shows that the second tap fetched
        // nothing.
        assertEquals(1, pages.server.getRequestCount());
    }

    @Test
    public void otherAppSchemeOpensOutside() throws Exception {
        String link = "wvc-x-callback://open?url=https%3A%2F%2Fcdn.example%2Fa.m3u8";
        assertTrue(tap(link));
        shadowOf(Looper.getMainLooper()).idle();
        // The action for a non-web scheme is posted, so the looper must idle before the started
        // activity shows.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getDataString());
        // pendingActionType is back at 0 once the posted action has run, so a later
        // runScheduledTask does nothing.
        assertEquals(0, main.pendingActionType);
    }

    @Test
    public void serviceStopsWithoutBroadcastForUnknownHost() throws Exception {
        AtomicInteger broadcasts = new AtomicInteger();
        LocalBroadcastManager.getInstance(main).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.incrementAndGet();
            }
        }, new IntentFilter("STREAMWISH_VIDEO_DETECTED"));
        String link = pages.serve("/otherhost.example/e/abc", html(ExtractorsTest.PACKED));
        assertTrue(tap(link));
        runService(shadowOf(main).getNextStartedService());
        // The host matches no extractor, so the service stops without a broadcast and without a
        // request.
        assertEquals(0, broadcasts.get());
        assertEquals(0, pages.server.getRequestCount());
    }
}
