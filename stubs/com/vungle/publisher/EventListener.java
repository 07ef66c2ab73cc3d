package com.vungle.publisher;

/** Stand-in for the Vungle SDK's event listener; see VunglePub. */
public interface EventListener {
    void onAdEnd(boolean completed);
    void onAdUnavailable(String reason);
    void onAdPlayableChanged(boolean playable);
    void onAdStart();
    void onVideoView(boolean completed_view, int watched_millis, int video_duration_millis);
}
