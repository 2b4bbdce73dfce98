package com.java.homerosoftware;

import java.util.Set;

public final class HostExtractTask implements Runnable {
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
        MainActivity act = activity;
        String link = url;
        switch (type) {
            case 0:
                // Reproducir con GoodStream
                act.playVideo(link, "GoodStream");
                break;
            case 1:
                // Reproducir con Filemoon
                act.playVideo(link, "Filemoon");
                break;
            case 2:
                // Reproducir con LuluVdo
                act.playVideo(link, "LuluVdo");
                break;
            case 3:
                // Reproducir con RPMvid
                act.playVideo(link, "RPMvid");
                break;
            case 4:
                // GoodStreamOne
                Set<String> q = act.activeExtractions;
                try {
                    String videoUrl = new GoodStreamOne().extract(link);
                    if (videoUrl != null && !videoUrl.isEmpty()) {
                        act.mainHandler.post(new HostExtractTask(act, videoUrl, 0));
                    } else {
                        act.onExtractionFailed(link);
                    }
                } catch (Exception e) {
                    act.onExtractionFailed(link);
                } finally {
                    q.remove(link);
                }
                break;
            case 5:
                // Rmp
                q = act.activeExtractions;
                try {
                    String videoUrl = new Rmp().resolveVideo(link);
                    if (videoUrl != null && !videoUrl.isEmpty()) {
                        act.mainHandler.post(new HostExtractTask(act, videoUrl, 3));
                    } else {
                        act.onExtractionFailed(link);
                    }
                } catch (Exception e) {
                    act.onExtractionFailed(link);
                } finally {
                    q.remove(link);
                }
                break;
            case 6:
                // Filemoon
                q = act.activeExtractions;
                try {
                    String m3u8Url = new Filemoon().extract(link);
                    if (m3u8Url != null && !m3u8Url.isEmpty()) {
                        act.mainHandler.post(new HostExtractTask(act, m3u8Url, 1));
                    } else {
                        act.onExtractionFailed(link);
                    }
                } catch (Exception e) {
                    act.onExtractionFailed(link);
                } finally {
                    q.remove(link);
                }
                break;
            default:
                // LuluVdo
                q = act.activeExtractions;
                try {
                    String m3u8Url = new LuluVdo().resolveVideoUrl(link);
                    if (m3u8Url != null && !m3u8Url.isEmpty()) {
                        act.mainHandler.post(new HostExtractTask(act, m3u8Url, 2));
                    } else {
                        act.onExtractionFailed(link);
                    }
                } catch (Exception e) {
                    act.onExtractionFailed(link);
                } finally {
                    q.remove(link);
                }
                break;
        }
    }
}
