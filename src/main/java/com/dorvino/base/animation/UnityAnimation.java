package com.dorvino.base.animation;

/**
 * The button animation that a Unity player would play. That player is not part of this project
 * (UnityPlayerActivity is a plain activity), so prepare() has nothing to load and only leaves the
 * animation ready.
 */
public class UnityAnimation
{
	private volatile boolean ready = false;

	public boolean isReady()
	{
		return ready;
	}

	/** Runs off the main thread. */
	public void prepare()
	{
		ready = true;
	}
}
