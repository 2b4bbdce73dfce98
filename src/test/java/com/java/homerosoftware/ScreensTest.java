/*
 * Robolectric tests of the app's screens. The first test checks that the splash screen hands off
 * to MainActivity after a delay. The second checks the catalogue URL that MainActivity loads into
 * its WebView. The third checks that ActivityAction kind 4 swaps the main content for a blocking
 * page.
 */
package com.java.homerosoftware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void splashShowsLogoThenOpensMainScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ImageView logo = splash.findViewById(R.id.logo);
        assertNotNull(logo.getDrawable());
        // Nothing has started yet, because the start of MainActivity is delayed on the main
        // looper.
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Moving the paused main looper's clock forward three seconds runs the delayed start, so
        // the hand-off must be scheduled within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void mainScreenLoadsCatalogue() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Only the last URL loaded is compared, so any later load in setup would change what this
        // sees.
        assertEquals("https://content.example/index.html?v=1", shadowOf(main.webView).getLastLoadedUrl());
    }

    @Test
    public void blockedScreenReplacesMainContent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        new ActivityAction(main, 4).run();
        // The first child of the content frame is the view now on screen. A different WebView
        // there means the main one was replaced.
        WebView shown = (WebView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertNotSame(main.webView, shown);
        // The blocking page is loaded as data with a base URL, so its HTML is searched for the
        // notice text.
        assertTrue(shadowOf(shown).getLastLoadDataWithBaseURL().data.contains("APLICACIÓN MODIFICADA"));
    }
}
