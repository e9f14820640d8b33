package com.lanvitix.mobile.compat;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.Menu;
import net.runelite.api.MenuAction;
import net.runelite.api.MenuEntry;
import net.runelite.api.Tile;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.WorldView;

/**
 * Client operations that CS2 registers per entity source (0 NPC, 1 loc, 2 obj, 3 player, in the
 * order of the entity opcodes). After each menu sort they are added below every entity's own
 * entries, ordered by operation, and a click runs the registered script with that entity's click
 * context.
 */
public final class RuneLiteEntityMenuAdapter {
    public interface Executor { void run(int scriptId, EntityClickContext context); }

    private static final class Operation {
        final int source, operation, scriptId; final String text; final Object token;
        Operation(int source, int operation, String text, int scriptId, Object token) {
            this.source = source; this.operation = operation; this.text = text; this.scriptId = scriptId; this.token = token;
        }
    }

    private final Client client; private final Executor executor;
    private final List<TreeMap<Integer, Operation>> operations = new ArrayList<>();
    /** Entries added by the last rebuild, with the option each was given. */
    private final Map<MenuEntry, Operation> owned = new IdentityHashMap<>();
    private Operation executing;

    public RuneLiteEntityMenuAdapter(Client client, Executor executor) {
        if (client == null || executor == null) throw new IllegalArgumentException("Actual client and script executor required");
        this.client = client; this.executor = executor;
        for (int source = 0; source < 4; source++) operations.add(new TreeMap<>());
    }

    public void registerOwned(int source, int operation, String text, int scriptId, Object token) {
        if (source < 0 || source > 3 || text == null) throw new IllegalArgumentException("Invalid native entity operation");
        operations.get(source).put(operation, new Operation(source, operation, text, scriptId, token));
    }

    public void delete(int source, int operation) {
        if (source >= 0 && source <= 3) operations.get(source).remove(operation);
    }

    public void reset() { for (TreeMap<Integer, Operation> source : operations) source.clear(); owned.clear(); }

    /** The registered operation number of an entry this adapter added, else -1. */
    public int nativeType(MenuEntry entry) {
        Operation operation = owned.get(entry);
        return operation != null && operation.text.equals(entry.getOption()) && entry.getType() == MenuAction.RUNELITE
                ? operation.operation : -1;
    }

    /** True only while the click of an owned entry with this script and this non-null token runs. */
    public boolean executingOwned(int scriptId, Object token) {
        return executing != null && executing.scriptId == scriptId && token != null && executing.token == token;
    }

    public void rebuild() {
        owned.clear();
        Menu menu = client.getMenu();
        MenuEntry[] entries = menu == null ? null : menu.getMenuEntries();
        if (entries == null) return;
        // The lowest menu entry of each entity (by identity), in menu order. Insertion runs from
        // the top of the menu down, so the indexes still to be used are not shifted.
        Map<Object, Boolean> seen = new IdentityHashMap<>(); List<Integer> indexes = new ArrayList<>(), sources = new ArrayList<>();
        List<EntityClickContext> contexts = new ArrayList<>();
        for (int index = 0; index < entries.length; index++) {
            int source = entries[index] == null ? -1 : source(entries[index]);
            EntityClickContext context = source < 0 || operations.get(source).isEmpty() ? null : context(entries[index], source);
            if (context == null || seen.put(context.npc != null ? context.npc : context.player != null ? context.player
                    : context.loc != null ? context.loc : context.obj, true) != null) continue;
            indexes.add(index); sources.add(source); contexts.add(context);
        }
        for (int i = indexes.size() - 1; i >= 0; i--) {
            int index = indexes.get(i); EntityClickContext context = contexts.get(i); MenuEntry source = entries[index];
            // Each insert at the same index lands below the previous one, so operations read in
            // ascending order from the top.
            for (Operation operation : operations.get(sources.get(i)).values()) {
                MenuEntry added = menu.createMenuEntry(index);
                added.setOption(operation.text); added.setTarget(source.getTarget()); added.setType(MenuAction.RUNELITE);
                added.setIdentifier(source.getIdentifier()); added.setParam0(source.getParam0()); added.setParam1(source.getParam1());
                added.onClick(clicked -> run(operation, context));
                owned.put(added, operation);
            }
        }
    }

    private void run(Operation operation, EntityClickContext context) {
        // An operation deleted or replaced since the menu was built no longer runs.
        if (operations.get(operation.source).get(operation.operation) != operation) return;
        Operation previous = executing; executing = operation;
        try { executor.run(operation.scriptId, context); } finally { executing = previous; }
    }

    /** 0 NPC, 1 loc, 2 obj, 3 player, or -1 for an entry that acts on no entity. */
    private static int source(MenuEntry entry) {
        if (entry.getNpc() != null) return 0;
        if (entry.getPlayer() != null) return 3;
        MenuAction type = entry.getType();
        if (type == MenuAction.GAME_OBJECT_FIRST_OPTION || type == MenuAction.GAME_OBJECT_SECOND_OPTION
                || type == MenuAction.GAME_OBJECT_THIRD_OPTION || type == MenuAction.GAME_OBJECT_FOURTH_OPTION
                || type == MenuAction.GAME_OBJECT_FIFTH_OPTION || type == MenuAction.EXAMINE_OBJECT) return 1;
        if (type == MenuAction.GROUND_ITEM_FIRST_OPTION || type == MenuAction.GROUND_ITEM_SECOND_OPTION
                || type == MenuAction.GROUND_ITEM_THIRD_OPTION || type == MenuAction.GROUND_ITEM_FOURTH_OPTION
                || type == MenuAction.GROUND_ITEM_FIFTH_OPTION || type == MenuAction.EXAMINE_ITEM_GROUND) return 2;
        return -1;
    }

    /**
     * The click context of the entity, or null when it is no longer in the scene. Loc and obj
     * entries name a scene tile by local x (param0) and y (param1) on the plane of their world
     * view, and the entity by its id.
     */
    private EntityClickContext context(MenuEntry entry, int source) {
        if (source == 0) return EntityClickContext.npc(entry.getNpc());
        if (source == 3) return EntityClickContext.player(entry.getPlayer());
        WorldView view = client.getWorldView(entry.getWorldViewId());
        Tile[][][] tiles = view == null || view.getScene() == null ? null : view.getScene().getTiles();
        int plane = view == null ? -1 : view.getPlane(), x = entry.getParam0(), y = entry.getParam1();
        if (tiles == null || plane < 0 || plane >= tiles.length || tiles[plane] == null || x < 0 || x >= tiles[plane].length
                || tiles[plane][x] == null || y < 0 || y >= tiles[plane][x].length || tiles[plane][x][y] == null) return null;
        Tile tile = tiles[plane][x][y]; int id = entry.getIdentifier();
        if (source == 2) {
            List<TileItem> items = tile.getGroundItems();
            if (items != null) for (TileItem item : items) if (item != null && item.getId() == id) return EntityClickContext.obj(item, tile, view);
            return null;
        }
        for (TileObject object : new TileObject[] {tile.getWallObject(), tile.getDecorativeObject(), tile.getGroundObject()})
            if (object != null && object.getId() == id) return EntityClickContext.loc(object, tile, view);
        GameObject[] objects = tile.getGameObjects();
        if (objects != null) for (GameObject object : objects) if (object != null && object.getId() == id) return EntityClickContext.loc(object, tile, view);
        return null;
    }
}
