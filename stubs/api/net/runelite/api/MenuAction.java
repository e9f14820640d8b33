// Stand-in for the API, written from this project's callers.
package net.runelite.api;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// One shared instance per menu opcode, so entries compare by reference as the callers do.
public final class MenuAction
{
	private static final Map<Integer, MenuAction> BY_ID = new ConcurrentHashMap<>();
	public static final MenuAction CC_OP = of(57);
	public static final MenuAction CC_OP_LOW_PRIORITY = of(1007);

	private final int id;

	private MenuAction(int id) { this.id = id; }
	public static MenuAction of(int id) { return BY_ID.computeIfAbsent(id, MenuAction::new); }
	public int getId() { return id; }
	@Override public String toString() { return "MenuAction(" + id + ")"; }
}
