/*
 * Derives a per-device identifier. initialize stores the application context, and hwid MD5-hashes
 * the Android ID with the build manufacturer, model and device into lowercase hex, cached after
 * the first call. If no context was stored or the lookup fails or returns nothing, a fixed token
 * replaces the Android ID.
 */
package pl.lanlemex.runelite.injector.inject.hwid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

public final class HWID
{
	private static volatile Context appContext;
	private static volatile String cachedHwid;

	private HWID()
	{
	}

	public static void initialize(Context context)
	{
		// Holding the application context rather than the caller's keeps a shorter-lived context,
		// such as an activity, from being retained.
		appContext = context == null ? null : context.getApplicationContext();
	}

	public static String hwid()
	{
		String currentHwid = cachedHwid;
		if (currentHwid != null)
		{
			return currentHwid;
		}
		// There is no lock, so concurrent first calls may each compute the hash; the volatile
		// field publishes whichever value is written last.
		return cachedHwid = md5(seed());
	}

	private static String seed()
	{
		String token = "";
		Context context = appContext;
		if (context != null)
		{
			try
			{
				token = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			catch (Throwable ignored)
			{
			}
		}
		if (token == null || token.isEmpty())
		{
			token = "unknown-android-id";
		}
		return token + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.DEVICE;
	}

	private static String md5(String value)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes(StandardCharsets.UTF_8));
			StringBuilder result = new StringBuilder(digest.length * 2);
			for (byte item : digest)
			{
				// item & 0xff maps the signed byte to 0..255 so %02x prints two digits, e.g. byte
				// -1 prints ff.
				result.append(String.format(Locale.ROOT, "%02x", item & 0xff));
			}
			return result.toString();
		}
		catch (Throwable ignored)
		{
			return "00000000000000000000000000000000";
		}
	}
}
