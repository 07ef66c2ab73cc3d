package com.imageframeanimation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the frame animation library's control (not served): shows the frames in turn on
 * its FrameImageAnimator, one every given number of ms, mirrored when flipX, until stopped.
 */
public class AnimatorControl {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean flip_x = false;
    private int[] frames;
    private FrameImageAnimator view;
    private int frame_ms;
    private int frame = 0;

    private final Runnable next_frame = new Runnable() {
        @Override
        public void run() {
            view.setImageResource(frames[frame]);
            frame = (frame + 1) % frames.length;
            handler.postDelayed(this, frame_ms);
        }
    };

    public void setFlipX(boolean flip_x) {
        this.flip_x = flip_x;
    }

    public void mApplyFrames(int[] frames, Context context, FrameImageAnimator view, int frame_ms) {
        this.frames = frames;
        this.view = view;
        this.frame_ms = frame_ms;
        view.setScaleX(flip_x ? -1 : 1);
    }

    public void start() {
        stop();
        frame = 0;
        next_frame.run();
    }

    public void stop() {
        handler.removeCallbacks(next_frame);
    }
}
