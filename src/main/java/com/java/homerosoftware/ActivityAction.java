/*
 * Runs one UI-side step for the activity, chosen by an integer code fixed at construction. Codes 0
 * and 1 only re-post codes 3 and 2 to the activity's main handler, so work that starts on another
 * thread reaches the main thread. Codes 2 and 3 consume the activity's pending action type and
 * data fields and clear both afterwards. Code 4 replaces the whole screen with a static warning
 * page and schedules code 7, which falls to the default branch and ends the process. Code 5
 * delegates to the activity's scheduled task, and code 6 reloads the main web view.
 */
package com.java.homerosoftware;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

public final class ActivityAction implements Runnable {
    /**
     * Selects the branch in run; any value outside 0 to 6 closes the application.
     */
    public final int action;
    public final MainActivity activity;

    public ActivityAction(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // Abrir el reproductor interno desde el hilo principal
                activity.mainHandler.post(new ActivityAction(activity, 3));
                break;
            case 1:
                // Abrir el enlace externo desde el hilo principal
                activity.mainHandler.post(new ActivityAction(activity, 2));
                break;
            case 2:
                // Abrir el enlace pendiente en una app externa
                if (activity.pendingActionType == 2 && activity.pendingActionData != null) {
                    try {
                        Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.pendingActionData));
                        activity.startActivity(viewIntent);
                    } catch (Exception e) {
                        Toast.makeText(activity, "No se pudo abrir Web Video Cast", Toast.LENGTH_SHORT).show();
                    }
                    activity.pendingActionType = 0;
                    activity.pendingActionData = null;
                }
                break;
            case 3:
                // Abrir el reproductor interno con los datos pendientes ("url|fuente")
                if (activity.pendingActionType == 1 && activity.pendingActionData != null) {
                    // Limit 2 splits at the first pipe only, so a source containing pipes stays
                    // whole: "a.m3u8|X" gives "a.m3u8" and "X". Data with no pipe gives one part,
                    // so nothing is opened, yet the pending fields are still cleared below.
                    String[] parts = activity.pendingActionData.split("\\|", 2);
                    if (parts.length == 2) {
                        String videoUrl = parts[0];
                        String source = parts[1];
                        if (videoUrl != null && !videoUrl.isEmpty()) {
                            // Set before launching so the activity knows the player is up; the
                            // catch resets it because no result will come back if the start fails.
                            activity.playerOpen = true;
                            try {
                                Intent i = new Intent(activity, PlayerActivity.class);
                                i.putExtra("videoUrl", videoUrl);
                                i.putExtra("source", source);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                // Started for a result, so the activity gets a callback under this
                                // request code when the player returns.
                                activity.startActivityForResult(i, 1001);
                            } catch (Exception e) {
                                Toast.makeText(activity, "Error al abrir reproductor", Toast.LENGTH_SHORT).show();
                                activity.playerOpen = false;
                            }
                        }
                    }
                    activity.pendingActionType = 0;
                    activity.pendingActionData = null;
                }
                break;
            case 4:
                // Mostrar pantalla bloqueada
                WebView blockedView = new WebView(activity);
                WebSettings settings = blockedView.getSettings();
                // The page is fixed static markup, so JavaScript is not needed.
                settings.setJavaScriptEnabled(false);
                String lockedHtml = "<!doctype html><html lang='es'><head>" +
                        "<meta charset='utf-8'/>" +
                        "<meta name='viewport' content='width=device-width, initial-scale=1' />" +
                        "<style>body {margin:0; padding:0; height:100vh; display:flex; justify-content:center; align-items:center; background:#000; " +
                        "font-family:Arial; color:#fff; text-align:center;}" +
                        "</style></head><body>" +
                        "<h1>⚠ APLICACIÓN MODIFICADA ⚠</h1>" +
                        "</body></html>";
                blockedView.loadDataWithBaseURL(null, lockedHtml, "text/html", "utf-8", null);
                activity.setContentView(blockedView);
                // After three seconds, code 7 reaches the default branch and closes the app, so
                // the warning is shown only briefly.
                activity.mainHandler.postDelayed(new ActivityAction(activity, 7), 3000);
                break;
            case 5:
                activity.runScheduledTask();
                break;
            case 6:
                // Recargar el WebView principal en la URL por defecto
                if (activity.webView != null) {
                    activity.webView.loadUrl("https://content.example/index.html?v=1");
                }
                break;
            default:
                // Cerrar la aplicación
                activity.finishAffinity();
                System.exit(0);
                break;
        }
    }
}
