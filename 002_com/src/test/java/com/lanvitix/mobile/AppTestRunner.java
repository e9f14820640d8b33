package com.lanvitix.mobile;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the app's own javax.sound.sampled (on AudioTrack) and javax.imageio (on
 * BitmapFactory, which decodes in the native graphics mode): Robolectric leaves every javax class
 * to the JDK, whose java.desktop module holds those packages, so the sandbox is told to load these
 * two packages from the class path, where the app's classes stand. Robolectric's legacy
 * BitmapFactory reads with the JDK's ImageIO: the tests run in native graphics
 * (robolectric.properties).
 */
public class AppTestRunner extends RobolectricTestRunner
{
	public AppTestRunner(Class<?> testClass) throws InitializationError
	{
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method)
	{
		InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
		return new InstrumentationConfiguration(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages,
			b.instrumentedClasses, b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument,
			b.packagesToNotInstrument, b.classesToNotInstrumentRegex)
		{
			@Override
			public boolean shouldAcquire(String name)
			{
				return name.startsWith("javax.sound.sampled.") || name.startsWith("javax.imageio.") || super.shouldAcquire(name);
			}
		};
	}
}
