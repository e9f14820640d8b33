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
	public static final MenuAction CANCEL = of(1006);
	public static final MenuAction WALK = of(23);
	// No client opcode: the client dispatches no action for it.
	public static final MenuAction RUNELITE = of(1500);
	public static final MenuAction GAME_OBJECT_FIRST_OPTION = of(3);
	public static final MenuAction GAME_OBJECT_SECOND_OPTION = of(4);
	public static final MenuAction GAME_OBJECT_THIRD_OPTION = of(5);
	public static final MenuAction GAME_OBJECT_FOURTH_OPTION = of(6);
	public static final MenuAction GAME_OBJECT_FIFTH_OPTION = of(1001);
	public static final MenuAction EXAMINE_OBJECT = of(1002);
	public static final MenuAction GROUND_ITEM_FIRST_OPTION = of(18);
	public static final MenuAction GROUND_ITEM_SECOND_OPTION = of(19);
	public static final MenuAction GROUND_ITEM_THIRD_OPTION = of(20);
	public static final MenuAction GROUND_ITEM_FOURTH_OPTION = of(21);
	public static final MenuAction GROUND_ITEM_FIFTH_OPTION = of(22);
	public static final MenuAction EXAMINE_ITEM_GROUND = of(1004);

	private final int id;

	private MenuAction(int id) { this.id = id; }
	public static MenuAction of(int id) { return BY_ID.computeIfAbsent(id, MenuAction::new); }
	public int getId() { return id; }
	@Override public String toString() { return "MenuAction(" + id + ")"; }
}
