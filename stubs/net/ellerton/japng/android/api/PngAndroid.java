package net.ellerton.japng.android.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;

import java.io.InputStream;

/**
 * Stand-in for the japng APNG reader (no served package decodes APNG): it decodes the PNG's
 * image and returns it as a one-frame AnimationDrawable.
 */
public class PngAndroid {
    private static final int FRAME_MS = 100;

    public static AnimationDrawable readDrawable(Context context, InputStream is) {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (bitmap == null) return null;
        AnimationDrawable animation = new AnimationDrawable();
        animation.addFrame(new BitmapDrawable(context.getResources(), bitmap), FRAME_MS);
        return animation;
    }
}
