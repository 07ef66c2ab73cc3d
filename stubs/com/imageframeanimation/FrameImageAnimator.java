package com.imageframeanimation;

import android.content.Context;
import android.widget.ImageView;

/** Stand-in for the frame animation library's view (not served): the ImageView that AnimatorControl drives. */
public class FrameImageAnimator extends ImageView {
    public FrameImageAnimator(Context context) {
        super(context);
    }
}
