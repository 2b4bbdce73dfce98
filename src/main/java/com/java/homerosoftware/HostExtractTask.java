/*
 * Either resolves an embed page into a playable stream or plays an already resolved one, depending
 * on its type code. Codes 4 to 6, and any other value above 3, run a host-specific extractor that
 * fetches pages. On success these codes post a new task with code 0 to 3 to the main handler, and
 * that task calls playVideo with a source label. Empty or null results and exceptions both go to
 * onExtractionFailed with the original URL. The finally blocks remove that URL from
 * activeExtractions in every outcome, so the same link can be requested again.
 */
package com.java.homerosoftware;

public final class HostExtractTask implements Runnable {
    /**
     * Codes 0 to 3 play url directly. Codes 4, 5 and 6 extract and then post play codes 0, 3 and
     * 1. Any other value extracts and then posts play code 2.
     */
    public final int type;
    public final MainActivity activity;
    public final String url;

    public HostExtractTask(MainActivity activity, String url, int type) {
        this.type = type;
        this.activity = activity;
        this.url = url;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0:
                // Reproducir con GoodStream
                activity.playVideo(url, "GoodStream");
                break;
            case 1:
                // Reproducir con Filemoon
                activity.playVideo(url, "Filemoon");
                break;
            case 2:
                // Reproducir con LuluVdo
                activity.playVideo(url, "LuluVdo");
                break;
            case 3:
                // Reproducir con RPMvid
                activity.playVideo(url, "RPMvid");
                break;
            case 4:
                // GoodStreamOne
                try {
                    String videoUrl = new GoodStreamOne().extract(url);
                    if (videoUrl != null && !videoUrl.isEmpty()) {
                        // The extracted URL replaces the embed URL in the new task. The failure
                        // and cleanup paths still use the embed URL, which is the key held in
                        // activeExtractions.
                        activity.mainHandler.post(new HostExtractTask(activity, videoUrl, 0));
                    } else {
                        activity.onExtractionFailed(url);
                    }
                } catch (Exception e) {
                    // Exceptions are reported the same way as an empty result, so the activity
                    // sees a single failure path.
                    activity.onExtractionFailed(url);
                } finally {
                    activity.activeExtractions.remove(url);
                }
                break;
            case 5:
                // Rmp
                try {
                    String videoUrl = new Rmp().resolveVideo(url);
                    if (videoUrl != null && !videoUrl.isEmpty()) {
                        activity.mainHandler.post(new HostExtractTask(activity, videoUrl, 3));
                    } else {
                        activity.onExtractionFailed(url);
                    }
                } catch (Exception e) {
                    activity.onExtractionFailed(url);
                } finally {
                    activity.activeExtractions.remove(url);
                }
                break;
            case 6:
                // Filemoon
                try {
                    String m3u8Url = new Filemoon().extract(url);
                    if (m3u8Url != null && !m3u8Url.isEmpty()) {
                        activity.mainHandler.post(new HostExtractTask(activity, m3u8Url, 1));
                    } else {
                        activity.onExtractionFailed(url);
                    }
                } catch (Exception e) {
                    activity.onExtractionFailed(url);
                } finally {
                    activity.activeExtractions.remove(url);
                }
                break;
            // Catch-all: any type not in 0 to 6, including negative values, takes this extractor.
            default:
                // LuluVdo
                try {
                    String m3u8Url = new LuluVdo().resolveVideoUrl(url);
                    if (m3u8Url != null && !m3u8Url.isEmpty()) {
                        activity.mainHandler.post(new HostExtractTask(activity, m3u8Url, 2));
                    } else {
                        activity.onExtractionFailed(url);
                    }
                } catch (Exception e) {
                    activity.onExtractionFailed(url);
                } finally {
                    activity.activeExtractions.remove(url);
                }
                break;
        }
    }
}
