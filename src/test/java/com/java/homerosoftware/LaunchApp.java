/*
 * Runs the app under Robolectric like a launcher and prints each step. It builds SplashActivity,
 * advances the main looper three seconds, then builds MainActivity from the intent the splash
 * started. Given a link property, it taps that link through the WebView client, builds any service
 * the app starts and polls for the first outcome: player screen, outside activity, toast, a
 * service that stopped itself, or a timeout. Robolectric starts no activity or service on its own,
 * so each started intent is taken from its shadow and built here.
 */
package com.java.homerosoftware;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as the launcher would (README: mvn -q test -Dtest=LaunchApp [-Dlink=URL]) and
 * plays the host's part: it starts the screens and the service that the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        System.out.println("Screen: SplashActivity");
        // Advances the looper clock so that work the splash scheduled within three seconds runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivityForResult().intent;
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // substring(1) drops the leading dot of the short class name.
        System.out.println("Screen: " + next.getComponent().getShortClassName().substring(1)
                + ", WebView loads " + shadowOf(main.webView).getLastLoadedUrl());

        String link = System.getProperty("link");
        if (link == null || link.isEmpty()) {
            return;
        }
        System.out.println("Tap: " + link);
        shadowOf(main.webView).getWebViewClient().shouldOverrideUrlLoading(main.webView, link);
        ShadowActivity shadow = shadowOf(main);
        BackgroundExtractorService running = null;
        // 1500 rounds of about 20 ms give the 30 s limit printed at the end.
        for (int i = 0; i < 1500; i++) {
            Intent service = shadow.getNextStartedService();
            if (service != null) {
                System.out.println("Service: " + service.getComponent().getShortClassName().substring(1));
                // Flags 0 and start id 1.
                running = Robolectric.buildService(BackgroundExtractorService.class, service).create().startCommand(0, 1).get();
            }
            // Read before idling, so a service that stopped in this round gets one more looper
            // pass to deliver its result before no stream is reported.
            boolean serviceStopped = running != null && shadowOf(running).isStoppedBySelf();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            // 1001 marks the player screen; any other started activity is a link opened outside.
            if (started != null && started.requestCode == 1001) {
                System.out.println("Screen: PlayerActivity, videoUrl " + started.intent.getStringExtra("videoUrl")
                        + ", source " + started.intent.getStringExtra("source"));
                play(started.intent);
                return;
            } else if (started != null) {
                System.out.println("Opened outside: " + started.intent.getAction() + " " + started.intent.getDataString());
                return;
            }
            // Any toast ends the run; MainActivity shows one when an extraction fails.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
                return;
            }
            if (serviceStopped) {
                System.out.println("Service stopped: no stream found");
                return;
            }
            // The sleep gives worker threads real time, and idleFor then runs what they posted to
            // the main looper.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        System.out.println("No outcome within 30 s");
    }

    // Builds the player screen from the intent the app started, as the host would, and runs it
    // until it plays or shows its error dialog.
    static void play(Intent intent) throws InterruptedException {
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        // Stops early once ExoPlayer plays or an error dialog exists.
        for (int i = 0; i < 1500 && !player.player.isPlaying() && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (player.player.isPlaying()) {
            System.out.println("Player: playing" + (player.isLiveStream ? ", live" : ""));
        } else if (dialog != null) {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        } else {
            System.out.println("Player: did not play within 30 s");
        }
    }
}
