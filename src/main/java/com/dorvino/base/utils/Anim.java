/*
 * Fades views in and out with alpha animations. The showView overloads all funnel into the
 * four-argument form, which makes the view visible and then fades it from transparent to opaque.
 * hideView fades the view out and sets it GONE once that animation ends. showHide chains the two:
 * a 200 ms fade-in, then a 200 ms fade-out that starts after a 2000 ms offset.
 */
package com.dorvino.base.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class Anim
{
	/**
	 * Default fade-in length in milliseconds, used by the single-argument showView.
	 */
	private static final int DURATION_SHOW = 500;

	public static void showView(View view, int duration, int start_offset)
	{
		showView(view, duration, null, start_offset);
	}

	public static void showView(View view)
	{
		showView(view, DURATION_SHOW);
	}

	public static void showView(View view, int duration)
	{
		showView(view, duration, null, 0);
	}

	public static void showView(final View view, int duration, Animation.AnimationListener listener, int start_offset)
	{
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(duration);
		anim.setStartOffset(start_offset);
		if(listener != null)
			anim.setAnimationListener(listener);
		// Visibility is set before the animation starts, so a view that was GONE or INVISIBLE is
		// drawn during the fade.
		view.setVisibility(View.VISIBLE);
	    view.startAnimation(anim);
	}

    public static void showHide(final View view)
    {
        showView(view, 200, new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation animation){}
            public void onAnimationEnd(Animation animation)
            {
                // Runs from the fade-in's end callback, so the view stays fully shown for the 2000
                // ms offset before fading out; the whole cycle takes about 2.4 s.
                hideView(view, 200, 2000);
            }
            public void onAnimationRepeat(Animation animation){}
        }, 0);
    }

	public static void hideView(final View view, int duration, int start_offset)
	{
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(duration);
		anim.setStartOffset(start_offset);
		anim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation){}
			@Override
			public void onAnimationEnd(Animation animation)
			{
				// The view leaves the layout only after the fade finishes; setting GONE before
				// starting would hide the fade itself.
				view.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation){}
		});
		view.startAnimation(anim);
	}
}
