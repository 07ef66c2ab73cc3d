/*
 * Sets up Fresco when the app starts, and offers a debug log line with the heap's used, free and
 * maximum size in megabytes.
 */
package com.dorvino.base.app;

import com.dorvino.base.utils.Utils;
import com.facebook.drawee.backends.pipeline.Fresco;

public class Application extends android.app.Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		// SimpleDraweeView needs Fresco before any layout inflates.
		Fresco.initialize(this);
	}

	public static void printMemory()
	{
		Runtime rt = Runtime.getRuntime();
		// Bytes in a megabyte; the division truncates, so 1.5 MB of used heap logs as 1 MB.
		long mb = 1024 * 1024;
		Utils.dlog("memory: used " + (rt.totalMemory() - rt.freeMemory()) / mb + " MB, free " + rt.freeMemory() / mb + " MB, max " + rt.maxMemory() / mb + " MB");
	}
}
