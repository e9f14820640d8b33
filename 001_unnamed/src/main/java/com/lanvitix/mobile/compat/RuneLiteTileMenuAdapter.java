package com.lanvitix.mobile.compat;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeMap;

import net.runelite.api.Client;
import net.runelite.api.Menu;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.Tile;
import net.runelite.api.coords.WorldPoint;

/**
 * Client operations that CS2 registers per slot for the scene tile. After each menu sort they are
 * added below the tile's Walk here entry, ordered by slot, and a click runs the registered script
 * with the world coordinate of the tile the menu was built for.
 */
public final class RuneLiteTileMenuAdapter {
    public interface Executor { void run(int scriptId, WorldPoint coordinate); }

    private static final class Operation {
        final int slot, scriptId; final String text; final Object token;
        Operation(int slot, String text, int scriptId, Object token) { this.slot = slot; this.text = text; this.scriptId = scriptId; this.token = token; }
    }

    private final Client client; private final Executor executor;
    private final TreeMap<Integer, Operation> operations = new TreeMap<>();
    /** Entries added by the last rebuild. */
    private final Map<MenuEntry, Operation> owned = new IdentityHashMap<>();
    private Operation executing;

    public RuneLiteTileMenuAdapter(Client client, Executor executor) {
        if (client == null || executor == null) throw new IllegalArgumentException("Actual client and script executor required");
        this.client = client; this.executor = executor;
    }

    public void registerOwnedTileOperation(int slot, String text, int scriptId, Object token) {
        if (text == null) throw new IllegalArgumentException("Invalid native tile operation");
        operations.put(slot, new Operation(slot, text, scriptId, token));
    }

    public void deleteTileOperation(int slot) { operations.remove(slot); }

    public void reset() { operations.clear(); owned.clear(); }

    public boolean owns(MenuEntry entry) {
        Operation operation = owned.get(entry);
        return operation != null && operation.text.equals(entry.getOption()) && entry.getType() == MenuAction.RUNELITE;
    }

    /** True only while the click of an owned entry with this script and this non-null token runs. */
    public boolean executingOwned(int scriptId, Object token) {
        return executing != null && executing.scriptId == scriptId && token != null && executing.token == token;
    }

    /**
     * Only a menu with a Walk here entry is a scene menu; without one, or without a selected
     * tile, nothing is added.
     */
    public void rebuild(Tile selected) {
        owned.clear();
        Menu menu = client.getMenu();
        MenuEntry[] entries = menu == null || selected == null || operations.isEmpty() ? null : menu.getMenuEntries();
        if (entries == null) return;
        int walk = -1;
        for (int index = 0; index < entries.length && walk < 0; index++)
            if (entries[index] != null && entries[index].getType() == MenuAction.WALK) walk = index;
        if (walk < 0) return;
        MenuEntry source = entries[walk]; WorldPoint coordinate = selected.getWorldLocation();
        // Each insert at the same index lands below the previous one, so slots read in ascending
        // order from the top.
        for (Operation operation : operations.values()) {
            MenuEntry added = menu.createMenuEntry(walk);
            added.setOption(operation.text); added.setTarget(""); added.setType(MenuAction.RUNELITE);
            added.setIdentifier(operation.slot); added.setParam0(source.getParam0()); added.setParam1(source.getParam1());
            added.onClick(clicked -> run(operation, coordinate));
            owned.put(added, operation);
        }
    }

    private void run(Operation operation, WorldPoint coordinate) {
        // An operation deleted or replaced since the menu was built no longer runs.
        if (operations.get(operation.slot) != operation) return;
        Operation previous = executing; executing = operation;
        try { executor.run(operation.scriptId, coordinate); } finally { executing = previous; }
    }
}
