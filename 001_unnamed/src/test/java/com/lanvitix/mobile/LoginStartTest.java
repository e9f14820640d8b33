package com.lanvitix.mobile;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import com.lanvitix.mobile.AndroidGameClientBootstrap.BootOutcome.Status;
import com.lanvitix.stubs.GameServerStandIn;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * MainActivity boots the client against the game server stand-in, in a sandbox of its own (one
 * client boots per sandbox; ClientBootTest holds the default one): the client's cache lands in
 * the app's files folder.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginStartTest
{
	@Test
	public void clientCacheGoesUnderTheFilesFolder() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		GameServerStandIn server = GameServerStandIn.start("127.0.0.4", 43594, 120_000L);
		app.getSharedPreferences("lanvitix_mobile", Context.MODE_PRIVATE).edit()
			.putString("worldHost", "127.0.0.4").putInt("worldPort", server.port()).commit();
		Files.copy(Paths.get("target/lanvitix-client.jar"), new File(app.getFilesDir(), "lanvitix-client.jar").toPath(),
			StandardCopyOption.REPLACE_EXISTING);
		Robolectric.buildActivity(MainActivity.class).setup();
		await(() -> AndroidGameClientBootstrap.clientStateSnapshot().status == Status.RUNNING);

		// The disk cache goes under the files folder the bootstrap hands the client.
		File files = app.getFilesDir();
		await(() -> new File(files, "jagexcache/oldschool/live/main_file_cache.dat2").isFile());
		assertTrue(new File(files, "jagexcache/oldschool/live/main_file_cache.dat2").isFile());
		assertTrue(new File(files, "jagex_cl_oldschool_live.dat").isFile());
		assertTrue(new File(files, "random.dat").isFile());

		server.stop();
	}

	private static void await(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 300 && !condition.getAsBoolean(); i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
