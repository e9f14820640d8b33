/*
 * Binds the long-press time handler to three things: a proxy client that answers only
 * isClientThread, a backend proxy that returns null for every call, and the app's real shared
 * preferences. It then runs the set opcode 3213 and the get opcode 3215 through executeOrDelegate.
 * Setting must pop both ints and store the value; getting must replace the option id on the stack
 * with the stored value. The snapshot returns the value for the bound client and null for any
 * other object.
 */
package com.lanvitix.mobile.inputoption;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import com.lanvitix.mobile.AppTestRunner;
import com.lanvitix.mobile.compat.OsrsMobileVmCompat;
import java.lang.reflect.Proxy;
import net.runelite.api.Client;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The long-press option (identifier 6): set by script op 3213, persisted, served by 3215 and snapshot. */
@RunWith(AppTestRunner.class)
public class NativeLongPressTimeTest
{
	@Test
	public void setTimeIsPersistedAndServedBackByOpcodeAndSnapshot()
	{
		// isClientThread answers true so the handler runs in place; every other client method
		// returns null.
		Client client = (Client) Proxy.newProxyInstance(Client.class.getClassLoader(), new Class<?>[] {Client.class},
			(proxy, method, args) -> method.getName().equals("isClientThread") ? Boolean.TRUE : null);
		OsrsMobileVmCompat.Backend backend = (OsrsMobileVmCompat.Backend) Proxy.newProxyInstance(
			OsrsMobileVmCompat.Backend.class.getClassLoader(), new Class<?>[] {OsrsMobileVmCompat.Backend.class},
			(proxy, method, args) -> null);
		Context app = RuntimeEnvironment.getApplication();
		// The binding is static, so it must be set before any opcode is run.
		NativeLongPressTime.current = new NativeLongPressTime.Binding(client, backend,
			NativeLongPressTime.preferences(app.getSharedPreferences(NativeLongPressTime.STORE, Context.MODE_PRIVATE)), () -> true);

		// Two ints on the stack: option 6 and the new time 450, with intSize 2.
		OsrsMobileVmCompat.Stack set = new OsrsMobileVmCompat.Stack(new int[] {6, 450}, 2, new Object[0], 0);
		// A result of 1 and an emptied int stack show the opcode was handled here.
		assertEquals(1, NativeLongPressTime.executeOrDelegate(3213, set, backend, false));
		assertEquals(0, set.intSize);
		assertEquals(450, app.getSharedPreferences(NativeLongPressTime.STORE, Context.MODE_PRIVATE)
			.getInt(NativeLongPressTime.KEY, 0));

		// Only the option id goes in; after the call, the stored 450 has taken its place.
		OsrsMobileVmCompat.Stack get = new OsrsMobileVmCompat.Stack(new int[] {6}, 1, new Object[0], 0);
		NativeLongPressTime.executeOrDelegate(3215, get, backend, false);
		assertArrayEquals(new int[] {450}, get.ints);
		assertEquals(Integer.valueOf(450), NativeLongPressTime.snapshot(client));
		assertNull(NativeLongPressTime.snapshot(new Object()));
	}
}
