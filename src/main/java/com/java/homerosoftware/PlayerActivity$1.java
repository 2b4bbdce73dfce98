package com.java.homerosoftware;

import a1.b0;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.google.android.exoplayer2.metadata.Metadata;

import e1.y_2;

import f.b1_2;
import f.d1_2;
import f.o2;
import f.p2_2;
import f.r2_2;
import f.t1_2;
import f.v1_2;
import f.w1_2;
import f.x1_2;
import f.y1_2;
import f.z1_2;

import q0.c_2;

import java.util.List;

/**
 * Only K, n and w react. Every other callback is intentionally empty.
 */
class PlayerActivity$1 implements y1_2 {
    public final PlayerActivity activity;

    // Constructor de la clase anónima
    public PlayerActivity$1(PlayerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void A(boolean playWhenReady) {
    }

    @Override
    public final void B(int reason, z1_2 oldPosition, z1_2 newPosition) {
    }

    @Override
    public final void C(List metadata) {
    }

    @Override
    public final void D(int state, boolean playWhenReady) {
    }

    @Override
    public final void E(c_2 cueGroup) {
    }

    @Override
    public final void F(t1_2 error) {
    }

    @Override
    public final void G(d1_2 mediaItem) {
    }

    @Override
    public final void H(int width, int height) {
    }

    @Override
    public final void J(v1_2 state) {
    }

    @Override
    public final void K(boolean isPlaying) {
        // Looks the button up inside playerView on every call. A layout without it is skipped
        // silently.
        ImageView playPauseButton = this.activity.playerView.findViewById(R.id.play_pause_button);
        if (playPauseButton != null) {
            int iconRes = isPlaying ? R.drawable.ic_pause_button : R.drawable.ic_play_button;
            playPauseButton.setImageResource(iconRes);
        }
    }

    @Override
    public final void a(final int state) {
    }

    @Override
    public final void b(final boolean isLoading) {
    }

    @Override
    public final void c(b1_2 trackGroup, final int trackIndex) {
    }

    @Override
    public final void e(r2_2 trackSelectionParameters) {
    }

    @Override
    public final void h(final int playbackParameters, final boolean isShuffled) {
    }

    @Override
    public final void j(final int isLive) {
        if (isLive == 4 && this.activity.isLiveStream) {
        }
    }

    @Override
    public final void m(x1_2 mediaMetadata) {
    }

    @Override
    public final void n(p2_2 timeline, final int isShuffled) {
        // An empty or null timeline leaves isLiveStream unchanged. Otherwise only the first
        // window, index 0, decides its value.
        if (timeline != null && timeline.o() > 0) {
            o2 window = new o2();
            timeline.n(0, window);
            boolean isLive = window.a();
            this.activity.isLiveStream = isLive;
        }
    }

    @Override
    public final void o(w1_2 player) {
    }

    @Override
    public final void q(final boolean i) {
    }

    @Override
    public final void r(Metadata metadata) {
    }

    @Override
    public final void s(b0 videoSize) {
    }

    @Override
    public final void u(final int n) {
    }

    @Override
    public final void v(y_2 callback) {
    }

    @Override
    public final void w(t1_2 error) {
        // Each call builds and shows a new dialog on the activity. Its only button hands this
        // listener and code 0 to PlayerDialogClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle("Error")
                .setMessage("\u26a0 Servidor no Disponible")
                .setPositiveButton("Salir", new PlayerDialogClickListener(this, 0))
                .show();
    }

    @Override
    public final void x() {
    }
}
