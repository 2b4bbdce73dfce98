/*
 * Android started service that takes a page link from the "link" intent extra and queues a
 * DispatchRunnable for it, built from this service, the link and 5, on one background thread.
 * Links are handled one at a time in the order their intents arrive. When the service is
 * destroyed, the running task is interrupted and waiting ones are dropped. deliverResult publishes
 * a given URL as an in-process broadcast with action "STREAMWISH_VIDEO_DETECTED", carrying the
 * URL, its source, a one-element list and a DRM flag.
 */
package com.java.homerosoftware;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.dispatch.DispatchRunnable;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackgroundExtractorService extends Service {

    public static final int DEFAULT_MODE = 0;

    /**
     * Created in onCreate, which the system runs before any onStartCommand, so execute never meets
     * a null executor; the single thread keeps queued links from running concurrently.
     */
    public ExecutorService executor;
    public final List<String> streamWishHosts = Arrays.asList(
        "hgplaycdn.com", "hglink.to", "dumbalag.com"
    );

    public final List<String> rpmVidHosts = Arrays.asList(
        "rpmvid.com",
        "aacinema.rpmhub.site",
        "acme.uns.bio",
        "streamer.example",
        "pelisplusto.4meplayer.pro",
        "pelisplus.upns.pro",
        "pelisplus.rpmstream.live",
        "pelisplus.strp2p.com"
    );

    public final List<String> vidHideHosts = Arrays.asList(
        "dhtpre.com", "peytonepre.com", "vidhideplus.com", "callistanise.com", "dinisglows", "/v/", "dingtezuni.com"
    );

    public final List<String> filemoonHosts = Arrays.asList(
        "filemoon.sx", "filemoon.to", "filemoon.in", "ico3c.com", "filemoon.wf", "filemoon.link", "bysedikamoum.com", "bf0skv.org", "filemoonapi.xyz"
    );

    public final List<String> luluVdoHosts = Arrays.asList(
        "luluvdo.com", "luluvdoo.com", "luluvid.com"
    );

    public final List<String> uqloadHosts = Arrays.asList(
        "uqload.cx", "uqload.com", "uqload.to", "uqload.io", "uqload.bz"
    );

    public final List<String> goodStreamHosts = Arrays.asList(
        "goodstream.one", "goodstream.to", "goodstream.ws", "goodstream.pw", "video"
    );

    public final List<String> droploadHosts = Arrays.asList(
            "dropload.io", "dropload.tv", "dropload.to", "dropload.org", "dropload.cloud", "dlpanda.com"
        );

    @Override
    public final void onCreate() {
        super.onCreate();
        executor = Executors.newSingleThreadExecutor();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without "link", stops the service at once instead of queuing work;
        // START_NOT_STICKY means the system does not recreate the service with a null intent after
        // killing it.
        if (intent != null) {
            String url = intent.getStringExtra("link");
            if (url != null) {
                executor.execute(new DispatchRunnable(this, url, 5));
            } else {
                stopSelf();
            }
        } else {
            stopSelf();
        }
        return START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // shutdownNow interrupts the task in progress and discards links still waiting in the
        // queue.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
        }
    }

    public final void deliverResult(String videoUrl, String source) {
        Intent intent = new Intent("STREAMWISH_VIDEO_DETECTED");
        intent.putExtra("videoUrl", videoUrl);
        intent.putExtra("source", source);
        intent.putExtra("allVideos", new String[]{videoUrl});
        intent.putExtra("isDrm", videoUrl.toLowerCase().contains(".mpd"));
        intent.putExtra("licenseUrl", "https://cwip-shaka-proxy.appspot.com/no_auth");
        // LocalBroadcastManager delivers only to receivers registered inside this app's own
        // process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Returning null refuses binding, so the service can only be started.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }
}
