/*
 * Receives ExoPlayer events for one PlayerActivity and reads and writes that activity's fields. It
 * swaps the play/pause icon as playback starts and stops, and it records from the first timeline
 * window whether the stream is live. On a playback error it shows a dialog whose Salir button
 * closes the activity through PlayerDialogClickListener.
 */
package com.java.homerosoftware;

import android.app.AlertDialog;
import android.widget.ImageView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

/**
 * Only onIsPlayingChanged, onTimelineChanged and onPlayerError react. Every other callback is intentionally empty.
 */
class PlayerEventListener implements Player.Listener {
    /**
     * PlayerDialogClickListener reaches the activity through this field to finish it.
     */
    public final PlayerActivity activity;

    public PlayerEventListener(PlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
    }

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    /**
     * Subtitle cues are ignored in both forms, this list overload and the CueGroup one below.
     */
    @Override
    public final void onCues(List<Cue> cues) {
    }

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
    }

    @Override
    public final void onCues(CueGroup cueGroup) {
    }

    /**
     * Called with null when an error clears; only onPlayerError shows the dialog, so a cleared
     * error needs nothing here.
     */
    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {
    }

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public final void onSurfaceSizeChanged(int width, int height) {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        // Looks the button up inside playerView on every call. A layout without it is skipped
        // silently.
        ImageView playPauseButton = this.activity.playerView.findViewById(R.id.play_pause_button);
        if (playPauseButton != null) {
            // Playing shows the pause icon and stopped shows the play icon, so the button always
            // shows what a tap would do.
            int iconRes = isPlaying ? R.drawable.ic_pause_button : R.drawable.ic_play_button;
            playPauseButton.setImageResource(iconRes);
        }
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged(final int playbackSuppressionReason) {
    }

    @Override
    public final void onIsLoadingChanged(final boolean isLoading) {
    }

    @Override
    public final void onMediaItemTransition(MediaItem mediaItem, final int reason) {
    }

    @Override
    public final void onTracksChanged(Tracks tracks) {
    }

    @Override
    public final void onDeviceVolumeChanged(final int volume, final boolean muted) {
    }

    @Override
    public final void onPlaybackStateChanged(final int playbackState) {
        if (playbackState == Player.STATE_ENDED && this.activity.isLiveStream) {
        }
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, final int reason) {
        // An empty or null timeline leaves isLiveStream unchanged. Otherwise only the first
        // window, index 0, decides its value.
        if (timeline != null && timeline.getWindowCount() > 0) {
            Timeline.Window window = new Timeline.Window();
            timeline.getWindow(0, window);
            // For example, a live first window sets true, and a later timeline whose first window
            // is not live sets it back to false.
            this.activity.isLiveStream = window.isLive();
        }
    }

    @Override
    public final void onAvailableCommandsChanged(Player.Commands availableCommands) {
    }

    @Override
    public final void onShuffleModeEnabledChanged(final boolean shuffleModeEnabled) {
    }

    @Override
    public final void onMetadata(Metadata metadata) {
    }

    @Override
    public final void onVideoSizeChanged(VideoSize videoSize) {
    }

    @Override
    public final void onRepeatModeChanged(final int repeatMode) {
    }

    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {
    }

    @Override
    public final void onPlayerError(PlaybackException error) {
        // Each call builds and shows a new dialog on the activity. Its only button hands this
        // listener and code 0 to PlayerDialogClickListener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // AlertDialog stays cancelable by default, so back can close this dialog without finishing
        // the activity.
        builder.setTitle("Error")
                .setMessage("\u26a0 Servidor no Disponible")
                .setPositiveButton("Salir", new PlayerDialogClickListener(this, 0))
                .show();
    }

    @Override
    public final void onRenderedFirstFrame() {
    }
}
