/*
 * Checks the chat timestamp mode: a stamp needs a bound platform, is empty by default, and shows a
 * message's seconds as server or local time by mode, with the mode kept in the app's preferences.
 */
package com.lanvitix.mobile.chat;

import static com.lanvitix.mobile.Fakes.fake;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.view.View;
import com.lanvitix.mobile.AppTestRunner;
import com.lanvitix.mobile.platform.AndroidMobilePlatform;
import java.util.TimeZone;
import net.runelite.api.MessageNode;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class OriginalChatTimestampsTest
{
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone()
	{
		TimeZone.setDefault(zone);
	}

	@Test
	public void theModeIsKeptInTheAppsPreferencesAndPicksServerOrLocalTime()
	{
		// At GMT+02:00 the same instant reads 22:13 in UTC and 00:13 locally, which tells the two
		// modes apart.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		NativeChatTimestampMode mode = NativeChatTimestampMode.fromParent();
		OriginalChatTimestamps stamps = new OriginalChatTimestamps(mode);
		MessageNode node = fake(MessageNode.class, "getTimestamp", 1_700_000_000); // 2023-11-14 22:13:20 UTC
		// Before any platform is bound, the stamp throws instead of returning a string.
		assertThrows(UnsupportedOperationException.class, () -> stamps.timestamp(node));

		Context app = RuntimeEnvironment.getApplication();
		AndroidMobilePlatform.bind(fake(AndroidMobilePlatform.Host.class, "mobilePlatformView", new View(app)));
		assertEquals("", stamps.timestamp(node));
		mode.set(1);
		assertEquals("[22:13]", stamps.timestamp(node));
		mode.set(7);
		assertEquals("[00:13]", stamps.timestamp(node));
		// Mode 7 is stored as 2 under ChatTimestampMode.
		assertEquals(2, app.getSharedPreferences("osrs.original.mobile-platform", Context.MODE_PRIVATE).getInt("ChatTimestampMode", -1));
	}
}
