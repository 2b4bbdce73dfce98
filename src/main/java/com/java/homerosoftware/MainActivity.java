/*
 * Shows the catalogue in a JavaScript-enabled WebView and takes over every link that leaves the
 * host of the loaded page. Links on the host lists of GoodStreamOne, Rmp, Filemoon or LuluVdo are
 * extracted on a new HostExtractTask thread. Any other http(s) link is sent to
 * BackgroundExtractorService, whose result comes back as a local broadcast to videoReceiver.
 * playVideo and non-web schemes record their request in pendingActionType and pendingActionData
 * and post an ActivityAction to the main handler; runScheduledTask then picks the action from the
 * type.
 */
package com.java.homerosoftware;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import static app.dispatch.DispatchRunnable.containsAny;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MainActivity extends AppCompatActivity {
    /**
     * Each ActivityAction of kind 5 is queued through this handler, so it runs on the main thread
     * after the current callback returns.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Enlaces cuya extracción sigue en curso; HostExtractTask los quita al terminar
    public final Set<String> activeExtractions = ConcurrentHashMap.newKeySet();
    public WebView webView;
    /**
     * 1 asks to play, with pendingActionData holding url|source; 2 asks to open outside, with the
     * raw URL as data.
     */
    public int pendingActionType;
    public String pendingActionData;
    /**
     * While true, playVideo drops new streams; only onActivityResult with request code 1001 clears
     * it.
     */
    public boolean playerOpen;

    public final BroadcastReceiver videoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            playVideo(intent.getStringExtra("videoUrl"), intent.getStringExtra("source"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        webView = findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Decide quién abre un enlace del catálogo; false deja que el WebView lo cargue
                Uri uri = Uri.parse(url);
                String scheme = uri.getScheme();
                // equalsIgnoreCase is false for a null scheme, so a link without one is also
                // handed off here.
                if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
                    // Esquema de otra app: abrirlo fuera
                    pendingActionType = 2;
                    pendingActionData = url;
                    mainHandler.post(new ActivityAction(MainActivity.this, 5));
                    return true;
                }
                String current = view.getUrl();
                // A link on the loaded page's host stays in the WebView; a null current URL or
                // host skips this test and routes the link.
                if (current != null && uri.getHost() != null && uri.getHost().equalsIgnoreCase(Uri.parse(current).getHost())) {
                    return false;
                }
                String lowerUrl = url.toLowerCase();
                // The lists are checked in this order, so a URL that matches several takes the
                // first: one containing a GoodStreamOne host gets 4 even if it also matches Rmp.
                int type = containsAny(lowerUrl, new GoodStreamOne().hosts) ? 4
                        : containsAny(lowerUrl, new Rmp().hosts) ? 5
                        : containsAny(lowerUrl, new Filemoon().hosts) ? 6
                        : containsAny(lowerUrl, new LuluVdo().supportedDomains) ? 7 : -1;
                if (type == -1) {
                    // Unknown hosts go to the service on every tap, without the activeExtractions
                    // guard.
                    startService(new Intent(MainActivity.this, BackgroundExtractorService.class).putExtra("link", url));
                } else if (activeExtractions.add(url)) {
                    new Thread(new HostExtractTask(MainActivity.this, url, type)).start();
                }
                // Routed links return true, so the WebView never loads them itself.
                return true;
            }
        });
        // Registered here and unregistered in onDestroy, so broadcasts are handled only while this
        // activity exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(videoReceiver, new IntentFilter("STREAMWISH_VIDEO_DETECTED"));
        new ActivityAction(this, 6).run();
    }

    public void playVideo(String url, String source) {
        // A stream that arrives while the player is open is dropped, not queued.
        if (playerOpen) {
            return;
        }
        pendingActionType = 1;
        pendingActionData = url + "|" + source;
        mainHandler.post(new ActivityAction(this, 5));
    }

    /**
     * Any other type, including the initial 0, does nothing.
     */
    public void runScheduledTask() {
        if (pendingActionType == 1) {
            new ActivityAction(this, 0).run();
        } else if (pendingActionType == 2) {
            new ActivityAction(this, 1).run();
        }
    }

    public void onExtractionFailed(String link) {
        // Posted to the main handler, so callers on worker threads can report a failure.
        mainHandler.post(() -> Toast.makeText(this, "No se pudo extraer el video", Toast.LENGTH_SHORT).show());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the request code the player screen is started with, as the routing tests check.
        if (requestCode == 1001) {
            playerOpen = false;
        }
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(videoReceiver);
        super.onDestroy();
    }
}
