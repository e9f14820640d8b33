/*
 * Builds script bytecode by hand, decodes it through SignComparator.decodeConfig and runs it. The
 * tests then check the values left on the static ScriptStack int and string stacks and the effects
 * reached through opcodes. The script helper writes the instructions, a footer of counts and
 * switch tables, and a trailing switch-block length; run wraps a decoded script in a ScriptCall.
 * PacketSizesTest reuses both helpers. Tests that watch events set client.callbacks to a proxy and
 * clear it afterwards.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.lanvitix.mobile.compat.OsrsMobileVmCompat;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import net.runelite.api.events.ScriptPostFired;
import net.runelite.api.events.ScriptPreFired;
import net.runelite.api.hooks.Callbacks;
import org.junit.Test;

public class ScriptRunnerTest
{
	/** Script bytes as SignComparator.decodeConfig reads them; code is opcode, operand pairs. */
	static byte[] script(int intArgs, int stringArgs, int intLocals, int stringLocals, int[][] switches, Object... code) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.write(new byte[] {0, 't', 0});
		for (int i = 0; i < code.length; i += 2)
		{
			int opcode = (Integer) code[i];
			out.writeShort(opcode);
			// Opcode 3 takes a string operand: its ISO-8859-1 bytes ended by a 0 byte.
			if (opcode == 3)
			{
				out.write(((String) code[i + 1]).getBytes("ISO-8859-1"));
				out.write(0);
			}
			else if (opcode <= 99 && opcode != 21 && opcode != 38 && opcode != 39 && opcode != 63)
			{
				out.writeInt((Integer) code[i + 1]);
			}
			else
			{
				out.write((Integer) code[i + 1]);
			}
		}
		// The footer starts with the instruction count, which is half the code array since each
		// instruction is an opcode, operand pair.
		out.writeInt(code.length / 2);
		out.writeShort(intArgs);
		out.writeShort(stringArgs);
		out.writeShort(intLocals);
		out.writeShort(stringLocals);
		// The start is remembered so the switch block's byte length can be written after it.
		int switchStart = out.size();
		out.write(switches.length);
		for (int[] table : switches)
		{
			// Each table holds (key, target) pairs, so its entry count is half its length; {7, 1}
			// is a single entry.
			out.writeShort(table.length / 2);
			for (int value : table)
			{
				out.writeInt(value);
			}
		}
		// The last short is the switch block's length, from its count byte up to here, not
		// counting itself.
		out.writeShort(out.size() - switchStart);
		return bytes.toByteArray();
	}

	/**
	 * Runs the script with the single argument 1 through WidgetRenderer.renderCallback, leaving
	 * its results on the static ScriptStack.
	 */
	static void run(ScriptDefinition script)
	{
		ScriptCall call = new ScriptCall();
		call.arguments = new Object[] {1};
		WidgetRenderer.renderCallback(call, script, 500000, 0, (short) 0);
	}

	@Test
	public void aDispatchedScriptBeginsAndEndsOnce() throws IOException
	{
		ScriptDefinition.cache.put(SignComparator.decodeConfig(script(0, 0, 0, 0, new int[0][], 21, 0), (byte) 8), 5L);
		List<Object> posted = new ArrayList<>();
		new client();
		client.callbacks = (Callbacks) Proxy.newProxyInstance(Callbacks.class.getClassLoader(), new Class<?>[] {Callbacks.class},
				(proxy, method, args) -> posted.add(method.getName().equals("post") ? args[0].getClass() : method.getName()) ? null : null);
		ScriptCall call = new ScriptCall();
		call.arguments = new Object[] {5};
		// Dispatching script 5 must record exactly one ScriptPreFired and then one
		// ScriptPostFired.
		client.dispatch(call);
		client.callbacks = null;
		assertEquals(List.of(ScriptPreFired.class, ScriptPostFired.class), posted);
	}

	@Test
	public void decodedScriptRunsLocalsBranchesCallsAndSwitchesOntoTheStacks() throws IOException
	{
		// Script 2 joins its string argument with "b" and returns it.
		ScriptDefinition.cache.put(SignComparator.decodeConfig(script(0, 1, 0, 1, new int[0][], 4, 0, 3, "b", 15, 2, 21, 0), (byte) 8), 2L);
		// The main script has one int local and one switch table, {7, 1}, and calls script 2. It
		// must end with only 42 on the int stack and only the "ab" returned by script 2 on the
		// string stack.
		ScriptDefinition main = SignComparator.decodeConfig(script(0, 0, 1, 0, new int[][] {{7, 1}},
				0, 7, 2, 0, 1, 0, 0, 3, 10, 1, 0, 99,
				3, "a", 13, 2,
				1, 0, 14, 0, 0, 100, 0, 42, 21, 0), (byte) 8);
		run(main);
		assertEquals(1, ScriptStack.intStackSize * -1023999147);
		assertEquals(42, ScriptStack.intStack[0]);
		assertEquals(1, ScriptStack.stringStackSize * -486479365);
		assertEquals("ab", ScriptStack.stringStack[0]);
	}

	@Test
	public void bridgeScopedOpcodeReachesTheMobileBackendWithTheStackValues() throws IOException
	{
		final Object[] registered = new Object[3];
		// The backend installed here records the arguments of registerTileOperation; its other
		// methods do nothing.
		Native629VmBridge.installVerifiedBackend(new OsrsMobileVmCompat.Backend()
		{
			public void registerTileOperation(int coordinate, String operation, int flag)
			{
				registered[0] = coordinate;
				registered[1] = operation;
				registered[2] = flag;
			}
			public void configureTileHighlight(int channel, int rgb, int width, int alpha, int flags) { }
			public void deleteTileOperation(int coordinate) { }
			public void setMenuBlockMode(int type, int mode) { }
		});
		// Opcode 0 carries the ints 1234 and 2, and opcode 3 carries "Walk". Opcode 6708 consumes
		// all three, passing them as coordinate, operation and flag, and leaves both stacks empty.
		run(SignComparator.decodeConfig(script(0, 0, 0, 0, new int[0][], 0, 1234, 0, 2, 3, "Walk", 6708, 0, 21, 0), (byte) 8));
		assertArrayEquals(new Object[] {1234, "Walk", 2}, registered);
		assertEquals(0, ScriptStack.intStackSize * -1023999147);
		assertEquals(0, ScriptStack.stringStackSize * -486479365);
	}

	@Test
	public void listenerOpcodeSetsTheActiveComponentsListenerAndTriggers() throws IOException
	{
		ComponentDef component = new ComponentDef();
		// The listener opcode acts on the component in HuffmanCoder.sharedCache, so the test's own
		// component is placed there.
		HuffmanCoder.sharedCache = component;
		// Of the four ints, 55 and 9 become the listener's arguments and 300 its one trigger. The
		// int stack ends empty, so opcode 1407 consumes every value pushed before it.
		run(SignComparator.decodeConfig(script(0, 0, 0, 0, new int[0][], 0, 55, 0, 9, 0, 300, 0, 1, 3, "iY", 1407, 0, 21, 0), (byte) 8));
		assertArrayEquals(new Object[] {55, 9}, component.getOnVarTransmitListener());
		assertArrayEquals(new int[] {300}, component.varTransmitTriggers);
		assertEquals(0, ScriptStack.intStackSize * -1023999147);
	}

	@Test
	public void intArrayWrittenByWriteAllReadsBackWithItsCount()
	{
		PacketBuffer2 out = new PacketBuffer2(new byte[32]);
		TypedArray.wrapIntArray(new int[] {7, -2, 300}).writeAll(out);
		// readFrom takes the count that writeAll wrote, so the array returns with its length and
		// its elements in order, the negative one included.
		TypedArray read = TypedArray.readFrom(new PacketBuffer2(out.data));
		assertEquals(3, read.getCount());
		assertArrayEquals(new int[] {7, -2, 300}, read.intData);
	}

	@Test
	public void componentModelWidthOpcodePushesItsValueAndTheScriptGoesOn() throws IOException
	{
		HuffmanCoder.sharedCache = new ComponentDef();
		// Opcode 1617 runs before the push of 5, and the stack ends with 0 then 5. So it pushed
		// one value, 0 for a fresh component, and execution carried on.
		run(SignComparator.decodeConfig(script(0, 0, 0, 0, new int[0][], 1617, 0, 0, 5, 21, 0), (byte) 8));
		assertEquals(2, ScriptStack.intStackSize * -1023999147);
		assertArrayEquals(new int[] {0, 5}, Arrays.copyOf(ScriptStack.intStack, 2));
	}
}
