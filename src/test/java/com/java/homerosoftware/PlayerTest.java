/*
 * Robolectric tests of PlayerActivity against playlists served by PageServer. Each test opens the
 * activity with a videoUrl extra and waits with LinkRoutingTest.await where the player works
 * asynchronously. It then checks the player's state, its button or its dialog, and destroys the
 * activity to release the player. The tests cover live-stream detection, the play/pause toggle and
 * its icons, and the error dialog for a stream that cannot be loaded.
 */
package com.java.homerosoftware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    /**
     * As a rule, the server is started before each test, so serve and getPort have a port to use.
     */
    @Rule
    public final PageServer pages = new PageServer();

    /**
     * setup() takes the activity through create, start and resume, so the player and its views
     * exist when it returns. The source extra is always Filemoon.
     */
    ActivityController<PlayerActivity> open(String videoUrl) {
        Intent intent = new Intent().putExtra("videoUrl", videoUrl).putExtra("source", "Filemoon");
        return Robolectric.buildActivity(PlayerActivity.class, intent).setup();
    }

    @Test
    public void liveHlsPlaylistSetsLiveStream() throws Exception {
        // no #EXT-X-ENDLIST: the playlist is still growing
        String url = pages.serve("/live/index.m3u8", "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n#EXT-X-MEDIA-SEQUENCE:0\n"
                + "#EXTINF:4.0,\nseg0.ts\n#EXTINF:4.0,\nseg1.ts\n");
        ActivityController<PlayerActivity> controller = open(url);
        PlayerActivity player = controller.get();
        // Loading happens off the test thread, so the flag is polled until it turns true instead
        // of being asserted once.
        LinkRoutingTest.await(() -> player.isLiveStream);
        controller.destroy();
    }

    @Test
    public void playPauseButtonTogglesPlaybackAndIcon() {
        // A header-only playlist is enough, because this test checks only the button's wiring and
        // the icon changes, not playback.
        ActivityController<PlayerActivity> controller = open(pages.serve("/vod/index.m3u8", "#EXTM3U\n"));
        PlayerActivity player = controller.get();
        ImageView button = player.findViewById(R.id.play_pause_button);
        // Playback is expected to be requested as soon as the activity is set up.
        assertTrue(player.player.getPlayWhenReady());
        button.performClick();
        assertFalse(player.player.getPlayWhenReady());
        button.performClick();
        assertTrue(player.player.getPlayWhenReady());

        // The listener callbacks are called directly, so the icons are checked without waiting for
        // real playback.
        PlayerEventListener listener = new PlayerEventListener(player);
        listener.onIsPlayingChanged(false);
        // When playback stops, the button shows the play icon; when playback runs, it shows the
        // pause icon.
        assertEquals(R.drawable.ic_play_button, shadowOf(button.getDrawable()).getCreatedFromResId());
        listener.onIsPlayingChanged(true);
        assertEquals(R.drawable.ic_pause_button, shadowOf(button.getDrawable()).getCreatedFromResId());
        controller.destroy();
    }

    @Test
    public void unavailableStreamShowsDialogWhoseExitClosesThePlayer() throws Exception {
        // Nothing is registered at this path, so the server answers 404 and loading the stream
        // fails.
        ActivityController<PlayerActivity> controller = open("http://localhost:" + pages.server.getPort() + "/missing/index.m3u8");
        PlayerActivity player = controller.get();
        LinkRoutingTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("\u26a0 Servidor no Disponible", shadowOf(dialog).getMessage().toString());
        // Clicking the positive button posts its work to the main looper. Idling the looper runs
        // that work before isFinishing is checked.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
        controller.destroy();
    }
}
