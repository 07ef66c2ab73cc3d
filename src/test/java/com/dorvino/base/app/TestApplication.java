package com.dorvino.base.app;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;

/**
 * Robolectric runs this in place of the manifest's Application: SoLoader cannot load native code
 * here, and Fresco is initialised anew for each test's application.
 */
public class TestApplication extends Application
{
	@Override
	public void onCreate()
	{
		SoLoader.setInTestMode();
		if(Fresco.hasBeenInitialized())
			Fresco.shutDown();
		super.onCreate();
	}
}
