package unnamed;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * State of the client script interpreter (original class ids bz and gz): the int and object
 * stacks with their sizes, the script arrays, the component search stack, the running script and
 * its pc, and the depth of nested script events. Sizes and depth are stored multiplied by their
 * keys like the client's other counters (intStackSize * -1023999147, stringStackSize *
 * -486479365, depth * 260629727).
 */
public class ScriptStack {
	static int[] intStack = new int[1000];
	static int intStackSize;
	static Object[] stringStack = new Object[1000];
	static int stringStackSize;
	static int[][] arrays = new int[5][5000];
	static int[] arrayLengths = new int[5];
	static IntStack componentStack = new IntStack();
	static ScriptDefinition activeScript;
	static int pc;
	static int depth;
	static ArrayList results = new ArrayList();
	static boolean busy;
	static boolean resumeRequested;
	static Calendar calendar = Calendar.getInstance();
	static final String[] monthNames = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
	// Scene statics that the client keeps in this class (* 1600536679 and * 1781614849).
	static int absHalfDepth;
	static int cameraX;

	/** The varbit with this id, decoded from its archive file on first use and cached by id. */
	static VarbitDefinition lookupBit(int id, int guard) {
		VarbitDefinition varbit = (VarbitDefinition) LruCache.get(VarbitDefinition.cache, (long) id);
		if (varbit == null) {
			varbit = new VarbitDefinition();
			byte[] data = Archive.getFile(VarbitDefinition.archive, VarbitDefinition.GROUP, id, -138984167);
			if (data != null) {
				varbit.decode(new PacketBuffer2(data));
			}
			VarbitDefinition.cache.put(varbit, (long) id);
		}
		return varbit;
	}

	/** Music is waiting to play: songs are selected in the MIDI manager. */
	static boolean isAudioEnabled(short guard) {
		return MidiManager.hasSelection();
	}

	/** Day names for cookie expiry dates, Sunday first (Calendar.DAY_OF_WEEK - 1). */
	static final String[] dayNames = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
}
