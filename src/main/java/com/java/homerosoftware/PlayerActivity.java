/*
 * Plays the videoUrl extra with ExoPlayer on a SurfaceView and releases the player when the
 * activity is destroyed. PlayerEventListener uses this activity to swap the play/pause icon,
 * record isLiveStream and show the error dialog.
 */
package com.java.homerosoftware;

import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;

public class PlayerActivity extends AppCompatActivity {
    public View playerView;
    public boolean isLiveStream;
    public ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        playerView = findViewById(R.id.playerView);
        // The surface is added at index 0, below playerView's other children such as the
        // play/pause button.
        SurfaceView surfaceView = new SurfaceView(this);
        ((FrameLayout) playerView).addView(surfaceView, 0);

        player = new ExoPlayer.Builder(this).build();
        player.setVideoSurfaceView(surfaceView);
        // Attached before prepare, so the first timeline change and any early error reach the
        // listener.
        player.addListener(new PlayerEventListener(this));
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra("videoUrl")));
        player.prepare();
        // Playback starts at once. The button below only flips playWhenReady, and its icon changes
        // through onIsPlayingChanged.
        player.play();
        // Botón de reproducir/pausar
        findViewById(R.id.play_pause_button).setOnClickListener(view -> player.setPlayWhenReady(!player.getPlayWhenReady()));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }
}
