/*
 * Bundles many unrelated deferred actions into one Runnable type. The constructor stores an
 * integer selector and two untyped operands, and run() switches on the selector, casts the
 * operands to the types that branch expects, and does the work. Callers must pair each selector
 * with operands of matching types, or the cast throws ClassCastException only when the task runs.
 * Branches cover player event delivery, surface and audio-track release, media source preparation,
 * session acquisition, URL host detection with extraction, and forwarding to other static helpers.
 */
package app.dispatch;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.Typeface;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.Looper;
import android.view.Surface;
import android.view.View;

import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.strictmode.FragmentStrictMode;
import androidx.fragment.app.strictmode.Violation;
import androidx.lifecycle.DispatchQueue;
import androidx.profileinstaller.ProfileInstallerInitializer;

import analytics.EventCollector;
import analytics.EventTime;

import audio.Scheduler;

import callback.ResultCallback;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.b;
import com.google.android.exoplayer2.extractor.SeekMap;
import com.google.android.exoplayer2.metadata.icy.IcyHeaders;
import com.google.android.exoplayer2.video.VideoSize;
import com.java.homerosoftware.BackgroundExtractorService;
import com.java.homerosoftware.DroploadExtractor;
import com.java.homerosoftware.Filemoon;
import com.java.homerosoftware.GoodStreamOne;
import com.java.homerosoftware.LuluVdo;
import com.java.homerosoftware.Rmp;
import com.java.homerosoftware.StreamWish;
import com.java.homerosoftware.UqloadExtractor;
import com.java.homerosoftware.VidHide;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.ads.UnityAdsImplementation;
import com.unity3d.services.ads.gmascar.managers.BiddingBaseManager;
import com.unity3d.services.ads.gmascar.models.BiddingSignals;
import com.unity3d.services.ads.operation.show.ShowOperationState;
import com.unity3d.services.store.core.api.Store;

import java.util.Arrays;
import java.util.List;

import loader.UriLoader;

import player.ActionCallback;
import player.EventConsumer;
import player.MessageEnvelope;
import player.PeriodInfo;
import player.PlaybackState;
import player.PlayerImpl;
import player.PlayerListener;
import player.PlayerUpdate;
import player.PlaylistTimeline;
import player.Timeline;

import session.SessionReference;

import source.MediaSourceImpl;

import surface.SurfaceHolder;

import util.IntSupplier;
import util.Log;
import util.ReleaseTask;

import video.PlayerHolder;

/**
 * Runnable that performs one of several deferred actions, selected by {@link #kind},
 * on the two objects it was created with.
 */
public final class DispatchRunnable implements Runnable {
	/**
	 * Selects the branch run() takes; values 0 to 22 each have their own case, and any other value
	 * runs the URI loading branch.
	 */
	public final int kind;
	/**
	 * Operands whose meaning and type depend on kind; run() casts them without checks, so a
	 * mismatch surfaces only as a ClassCastException when the task executes.
	 */
	public final Object first;
	public final Object second;

	public DispatchRunnable(Object first, Object second, int kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
	}

	/**
	 * Fixes kind at 13 and stores the violation as first and the name as second, which is the
	 * order case 13 reads them back in.
	 */
	public DispatchRunnable(String name, Violation violation) {
		this.kind = 13;
		this.second = name;
		this.first = violation;
	}

	/**
	 * Hands a queued message to its target; the finally block marks it processed whether or not
	 * handleMessage throws, and a playback exception is logged and rethrown unchecked because
	 * run() cannot declare it.
	 */
	private void deliverMessage() {
		MessageEnvelope message = (MessageEnvelope) this.second;
		try {
			synchronized (message) {
			}
			try {
				message.target.handleMessage(message.type, message.payload);
			}
			finally {
				message.markProcessed(true);
			}
		}
		catch (ExoPlaybackException exception) {
			Log.error("Unexpected error delivering message on external thread.", exception);
			throw new RuntimeException(exception);
		}
	}

	/**
	 * Reports that audio was disabled, timing the event against the collector's reading period, so
	 * it refers to the period currently being read.
	 */
	private void sendDecoderEvent() {
		PlayerHolder holder = (PlayerHolder) this.first;
		DecoderCounters counters = (DecoderCounters) this.second;
		synchronized (counters) {
		}
		EventCollector collector = holder.listener.player.eventCollector;
		collector.sendEvent(collector.generateEventTime(collector.periodTracker.readingPeriod), AnalyticsListener.EVENT_AUDIO_DISABLED, new EventConsumer(25));
	}

	/**
	 * Flushes and releases the track, then always completes the release task and decrements the
	 * shared pending count under the lock; when the count reaches zero the executor is shut down
	 * and set to null, so a later release needs a new one.
	 */
	private void releaseAudioTrack() {
		AudioTrack audioTrack = (AudioTrack) this.first;
		ReleaseTask releaseTask = (ReleaseTask) this.second;
		try {
			audioTrack.flush();
			audioTrack.release();
		}
		finally {
			releaseTask.complete();
			synchronized (Scheduler.releaseLock) {
				Scheduler.pendingReleaseCount--;
				if (Scheduler.pendingReleaseCount == 0) {
					Scheduler.releaseExecutor.shutdown();
					Scheduler.releaseExecutor = null;
				}
			}
		}
	}

	// True when the text contains any of the given patterns.
	public static boolean containsAny(String text, Iterable<?> patterns) {
		// Matching is a plain substring test, so a pattern like x.com also matches inside
		// sub.x.com; an empty pattern list gives false, and each element is cast to String.
		for (Object pattern : patterns) {
			if (text.contains((String) pattern)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void run() {
		switch (this.kind) {
			case 0:
				Store.a((Integer) this.first, (String) this.second);
				return;
			case 1:
				ViewTransition.a((ViewTransition) this.first, (View[]) this.second);
				return;
			case 2:
				((ResourcesCompat.FontCallback) this.first).onFontRetrieved((Typeface) this.second);
				return;
			case 3:
				DispatchQueue.a((DispatchQueue) this.first, (Runnable) this.second);
				return;
			case 4:
				ProfileInstallerInitializer.a((ProfileInstallerInitializer) this.first, (Context) this.second);
				return;
			case 5: {
				BackgroundExtractorService service = (BackgroundExtractorService) this.first;
				String url = (String) this.second;
				String lowerUrl = url.toLowerCase();
				// Detect the hosting service from the URL, then run the matching extractor.
				String host;
				// Host lists are checked in this fixed order and the first match wins, so a URL
				// matching two lists goes to the earlier extractor; the URL is lowercased first,
				// so list entries only match when written in lowercase.
				if (containsAny(lowerUrl, service.streamWishHosts)) {
					host = "streamwish";
				} else if (containsAny(lowerUrl, service.rpmVidHosts)) {
					host = "rpmvid";
				} else if (containsAny(lowerUrl, service.vidHideHosts)) {
					host = "vidhide";
				} else if (containsAny(lowerUrl, service.filemoonHosts)) {
					host = "filemoon";
				} else if (containsAny(lowerUrl, service.luluVdoHosts)) {
					host = "luluvdo";
				} else if (containsAny(lowerUrl, service.uqloadHosts)) {
					host = "uqload";
				} else if (containsAny(lowerUrl, service.goodStreamHosts)) {
					host = "goodstream";
				} else if (containsAny(lowerUrl, service.droploadHosts)) {
					host = "dropload";
				} else {
					host = "unknown";
				}
				// Any exception escaping an extractor is swallowed so that stopSelf below still
				// runs; a null or empty result is never delivered.
				try {
					switch (host) {
						case "streamwish": {
							// Extraction runs only when the instance is not closed and the URL
							// matches its own host list; release is called on success, failure and
							// mismatch, but not when the instance starts closed.
							String videoUrl = null;
							StreamWish streamWish = new StreamWish();
							if (!streamWish.closed) {
								if (containsAny(url.toLowerCase(), streamWish.hosts)) {
									try {
										String extracted = streamWish.extractFromPage(url);
										streamWish.release();
										videoUrl = extracted;
									}
									catch (Exception ignored) {
										streamWish.release();
									}
								} else {
									streamWish.release();
								}
							}
							if (videoUrl != null && !videoUrl.isEmpty()) {
								service.deliverResult(videoUrl, "StreamWish");
							}
							break;
						}
						case "rpmvid": {
							String videoUrl = new Rmp().resolveVideo(url);
							if (videoUrl != null && !videoUrl.isEmpty()) {
								service.deliverResult(videoUrl, "RpmVid");
							}
							break;
						}
						case "uqload": {
							String videoUrl = null;
							// Only the first domain found in the URL triggers extraction, and the
							// loop stops after it even if extraction fails; the second resolver is
							// tried only when the first returns null.
							for (String domain : new UqloadExtractor().uqloadDomains) {
								if (!url.contains(domain)) {
									continue;
								}
								try {
									String found = UqloadExtractor.extractVideoUrl(url);
									if (found == null) {
										found = UqloadExtractor.resolveVideoUrl(url);
									}
									videoUrl = found;
								}
								catch (Exception ignored) {
								}
								break;
							}
							if (videoUrl != null && !videoUrl.isEmpty()) {
								service.deliverResult(videoUrl, "Uqload");
							}
							break;
						}
						case "filemoon": {
							String videoUrl = new Filemoon().extract(url);
							if (videoUrl != null && !videoUrl.isEmpty()) {
								service.deliverResult(videoUrl, "Filemoon");
							}
							break;
						}
						case "dropload": {
							String videoUrl = new DroploadExtractor().extract(url);
							if (videoUrl != null && !videoUrl.isEmpty()) {
								service.deliverResult(videoUrl, "Dropload");
							}
							break;
						}
						case "goodstream": {
							String videoUrl = new GoodStreamOne().extract(url);
							if (videoUrl != null && !videoUrl.isEmpty()) {
								service.deliverResult(videoUrl, "GoodStream");
							}
							break;
						}
						case "vidhide": {
							String videoUrl = null;
							// Same guarded pattern as the first extractor: skip when closed, check
							// the instance's own host list, and release on every path taken.
							VidHide vidHide = new VidHide();
							if (!vidHide.isClosed) {
								if (containsAny(url.toLowerCase(), vidHide.embedHosts)) {
									try {
										String extracted = vidHide.extractStreamUrl(url);
										vidHide.release();
										videoUrl = extracted;
									}
									catch (Exception ignored) {
										vidHide.release();
									}
								} else {
									vidHide.release();
								}
							}
							if (videoUrl != null && !videoUrl.isEmpty()) {
								service.deliverResult(videoUrl, "VidHide");
							}
							break;
						}
						case "luluvdo": {
							String videoUrl = new LuluVdo().resolveVideoUrl(url);
							if (videoUrl != null && !videoUrl.isEmpty()) {
								service.deliverResult(videoUrl, "LuluVdo");
							}
							break;
						}
						default:
							break;
					}
				}
				catch (Exception ignored) {
				}
				// Stops the service after handling this one URL, whether or not a result was
				// delivered.
				service.stopSelf();
				return;
			}
			case 6:
				UnityAdsImplementation.a((IUnityAdsLoadListener) this.first, (String) this.second);
				return;
			case 7:
				BiddingBaseManager.a((BiddingBaseManager) this.first, (BiddingSignals) this.second);
				return;
			case 8:
				BiddingBaseManager.b((BiddingBaseManager) this.first, (String) this.second);
				return;
			case 9:
				ShowOperationState.b((ShowOperationState) this.first, (String) this.second);
				return;
			case 10:
				ShowOperationState.d((ShowOperationState) this.first, (UnityAds.UnityAdsShowCompletionState) this.second);
				return;
			case 11: {
				// Reads the supplied integer and passes it to the callback on whichever thread
				// runs this task.
				int value = ((IntSupplier) this.first).getAsInt();
				((ResultCallback) this.second).onResult(value);
				return;
			}
			case 12:
				FragmentStrictMode.a((FragmentStrictMode.Policy) this.first, (Violation) this.second);
				return;
			case 13:
				FragmentStrictMode.b((String) this.second, (Violation) this.first);
				return;
			case 14: {
				PlayerHolder holder = (PlayerHolder) this.first;
				PlayerImpl player = holder.listener.player;
				// Stores the new size on the player before notifying listeners, so a listener
				// reading the player during the event sees the new value.
				VideoSize videoSize = player.videoSize = (VideoSize) this.second;
				ActionCallback callback = new ActionCallback(videoSize);
				player.listeners.sendEvent(Player.EVENT_VIDEO_SIZE_CHANGED, callback);
				return;
			}
			case 15: {
				PlayerHolder holder = (PlayerHolder) this.first;
				DecoderCounters counters = (DecoderCounters) this.second;
				synchronized (counters) {
				}
				EventCollector collector = holder.listener.player.eventCollector;
				EventTime eventTime = collector.generateEventTime(collector.periodTracker.readingPeriod);
				collector.sendEvent(eventTime, AnalyticsListener.EVENT_VIDEO_DISABLED, new androidx.constraintlayout.core.state.a_2(eventTime, counters, 18));
				return;
			}
			case 16: {
				PlayerImpl player = (PlayerImpl) this.first;
				PlayerUpdate update = (PlayerUpdate) this.second;
				// Subtracts this update's acknowledged operations from the player's pending count;
				// the playback state is applied only when the count reaches zero. For example,
				// with 3 pending and an update acknowledging 2, the count becomes 1 and nothing is
				// applied yet.
				int pendingAcks = player.pendingOperationAcks -= update.operationAcks;
				// Discontinuity and play-when-ready reasons are recorded even while
				// acknowledgements remain, so the later update that brings the count to zero
				// applies them.
				if (update.hasDiscontinuity) {
					player.pendingDiscontinuityReason = update.discontinuityReason;
					player.pendingDiscontinuity = true;
				}
				if (update.hasPlayWhenReadyChangeReason) {
					player.pendingPlayWhenReadyChangeReason = update.playWhenReadyChangeReason;
				}
				if (pendingAcks == 0) {
					Timeline timeline = update.playbackState.timeline;
					// When the timeline changes from non-empty to empty, the masking window index
					// and position are reset.
					if (!player.playbackState.timeline.isEmpty() && timeline.isEmpty()) {
						player.maskingWindowIndex = C.INDEX_UNSET;
						player.maskingWindowPositionMs = 0L;
					}
					if (!timeline.isEmpty()) {
						List<Timeline> timelines = Arrays.asList(((PlaylistTimeline) timeline).timelines);
						// The playlist's child timelines must line up one to one with the source
						// holders; each holder receives the timeline at its own index.
						Log.checkState(timelines.size() == player.sourceHolders.size());
						for (int i = 0; i < timelines.size(); i++) {
							player.sourceHolders.get(i).timeline = timelines.get(i);
						}
					}
					boolean positionChanged = true;
					long positionUs = C.TIME_UNSET;
					if (player.pendingDiscontinuity) {
						// A pending discontinuity counts as a position change unless the period is
						// the same and the requested position equals the current one.
						if (update.playbackState.periodId.equals(player.playbackState.periodId) && update.playbackState.requestedPositionUs == player.playbackState.positionUs) {
							positionChanged = false;
						}
						if (positionChanged) {
							// For a content period the reported position adds the period's offset
							// within its window, e.g. requested 2,000,000 us in a period starting
							// 500,000 us into the window gives 2,500,000 us; ads and empty
							// timelines use the requested position as it is.
							if (!timeline.isEmpty() && !update.playbackState.periodId.isAd()) {
								PlaybackState state = update.playbackState;
								long requestedPositionUs = state.requestedPositionUs;
								PeriodInfo period = player.period;
								timeline.getPeriodByUid(state.periodId.periodUid, period);
								positionUs = requestedPositionUs + period.positionInWindowUs;
							} else {
								positionUs = update.playbackState.requestedPositionUs;
							}
						}
					} else {
						positionUs = C.TIME_UNSET;
						positionChanged = false;
					}
					// Clears the flag before applying, so the next batch of updates starts without
					// a pending discontinuity.
					player.pendingDiscontinuity = false;
					player.updatePlaybackInfo(update.playbackState, Player.TIMELINE_CHANGE_REASON_SOURCE_UPDATE, player.pendingPlayWhenReadyChangeReason, positionChanged, player.pendingDiscontinuityReason, positionUs, C.INDEX_UNSET, false);
				}
				return;
			}
			case 17:
				this.deliverMessage();
				return;
			case 18: {
				SurfaceHolder surfaceHolder = (SurfaceHolder) this.first;
				SurfaceTexture oldTexture = surfaceHolder.surfaceTexture;
				Surface oldSurface = surfaceHolder.surface;
				SurfaceTexture surfaceTexture = (SurfaceTexture) this.second;
				// Wraps the new texture in a surface, installs it in the holder and points each
				// listener's player at it, and only afterwards releases the previous texture and
				// surface.
				Surface surface = new Surface(surfaceTexture);
				surfaceHolder.surfaceTexture = surfaceTexture;
				surfaceHolder.surface = surface;
				for (PlayerListener listener : surfaceHolder.listeners) {
					listener.player.setVideoOutput(surface);
				}
				if (oldTexture != null) {
					oldTexture.release();
				}
				if (oldSurface != null) {
					oldSurface.release();
				}
				return;
			}
			case 19:
				this.sendDecoderEvent();
				return;
			case 20:
				this.releaseAudioTrack();
				return;
			case 21: {
				MediaSourceImpl mediaPeriod = (MediaSourceImpl) this.first;
				IcyHeaders icyHeaders = mediaPeriod.icyHeaders;
				SeekMap seekMap = (SeekMap) this.second;
				mediaPeriod.seekMap = icyHeaders == null ? seekMap : new SeekMap.Unseekable(C.TIME_UNSET);
				mediaPeriod.durationUs = seekMap.getDurationUs();
				// The source counts as live only when its length is unknown and the seek map
				// reports no duration; that result also chooses the data type reported.
				boolean isLive = !mediaPeriod.lengthKnown && seekMap.getDurationUs() == C.TIME_UNSET;
				mediaPeriod.isLive = isLive;
				mediaPeriod.dataType = isLive ? C.DATA_TYPE_MEDIA_PROGRESSIVE_LIVE : C.DATA_TYPE_MEDIA;
				long durationUs = mediaPeriod.durationUs;
				boolean seekable = seekMap.isSeekable();
				boolean live = mediaPeriod.isLive;
				// The listener receives the duration taken from the seek map passed in, together
				// with its seekability and the live flag.
				mediaPeriod.listener.onSourceInfoRefreshed(durationUs, seekable, live);
				// Preparation is finished here only if it has not already completed.
				if (!mediaPeriod.prepared) {
					mediaPeriod.maybeFinishPrepare();
				}
				return;
			}
			case 22: {
				SessionReference reference = (SessionReference) this.first;
				b sessionManager = reference.sessionManager;
				// A session is acquired only when the manager's s field is non-zero and the
				// reference has not been released; the reference is then added to the manager's q
				// collection.
				if (sessionManager.s != 0 && !reference.released) {
					Looper looper = sessionManager.w;
					// getClass() serves as a null check, throwing NullPointerException if the
					// looper is null before it is used.
					looper.getClass();
					Format format = (Format) this.second;
					reference.session = sessionManager.b(looper, reference.eventDispatcher, format, false);
					sessionManager.q.add(reference);
				}
				return;
			}
			default: {
				// Reached for any kind outside 0 to 22; the loader's pending flag is cleared
				// before it loads the given URI.
				UriLoader loader = (UriLoader) this.first;
				loader.pending = false;
				loader.load((Uri) this.second);
				return;
			}
		}
	}
}
