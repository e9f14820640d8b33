/*
 * Tracks which NPC, loc, ground item and player a script run has selected, and resolves new
 * selections from the client's live scene. Callers bracket each script run with begin and end,
 * using the same execution id for both. A root run pushes a fresh SceneState seeded from the
 * triggering click, while nested non-root runs share the state of the enclosing root. Every query
 * and selection goes through state(), which requires the client thread and an active root. Packed
 * coordinates are mapped to a worldview through view(), which prefers a world entity's view over
 * the top-level one.
 */
package com.lanvitix.mobile.compat;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import net.runelite.api.Client;
import net.runelite.api.GameObject;
import net.runelite.api.IndexedObjectSet;
import net.runelite.api.NPC;
import net.runelite.api.Tile;
import net.runelite.api.TileItem;
import net.runelite.api.TileObject;
import net.runelite.api.WorldEntity;
import net.runelite.api.WorldView;

/**
 * ScriptEvent-scoped click/scene state.  The stack supports nested script
 * executions; frame identity enforces matching begin/end ordering.
 */
public final class SceneScriptContext
{
    /**
     * Source of worldviews, NPC tables and the client-thread check; the constructor rejects null,
     * so later calls never test it.
     */
    private final Client client;
    /**
     * One frame per begin that has not yet ended, newest last; each frame remembers the state to
     * restore when a root frame ends.
     */
    private final Deque<Frame> frames = new ArrayDeque<>();
    /**
     * State of the innermost active root run, or null when none is active, which makes state()
     * throw and active() return false.
     */
    private SceneState current;

    public SceneScriptContext(Client client)
    {
        if (client == null) throw new IllegalArgumentException("Actual client required");
        this.client = client;
    }

    /**
     * Drops every frame and the active state at once; end also calls this on mismatched nesting,
     * so one bad pair leaves no frame behind.
     */
    public void reset()
    {
        frames.clear();
        current = null;
    }

    /**
     * A non-root run can only nest inside a root, so it throws when no state is active. The frame
     * captures current before a root replaces it, so an inner root started inside an outer one
     * later restores the outer selections.
     */
    public void begin(int executionId, boolean root, EntityClickContext cause)
    {
        if (!root && current == null) throw new IllegalStateException("Procedure has no actual root ScriptEvent context");
        frames.addLast(new Frame(executionId, current, root));
        if (root) current = new SceneState(cause);
    }

    /**
     * Only the newest frame may end; for example begin(5), begin(6), end(5) resets everything and
     * throws. Ending a non-root frame leaves current unchanged, while ending a root puts back the
     * state saved at its begin.
     */
    public void end(int executionId)
    {
        final Frame frame = frames.peekLast();
        if (frame == null || frame.id != executionId)
        {
            reset();
            throw new IllegalStateException("Native ScriptPreFired/ScriptPostFired nesting differs");
        }
        frames.removeLast();
        if (frame.root) current = frame.previous;
    }

    /**
     * Gate for all selections and lookups: it throws IllegalStateException off the client thread
     * and UnsupportedOperationException when no root is active.
     */
    private SceneState state()
    {
        if (!client.isClientThread()) throw new IllegalStateException("Native scene selection requires client thread");
        if (current == null) throw new UnsupportedOperationException("No actual root ScriptEvent context is active");
        return current;
    }

    public EntityClickContext selectedNpc() { return state().npc; }
    public EntityClickContext selectedLoc() { return state().loc; }
    public EntityClickContext selectedObj() { return state().obj; }

    /**
     * Overwrites the ground-item selection; currentObj later rechecks it against the live scene.
     */
    public void selectObj(TileItem item, Tile tile, WorldView view, int rawCoordinate)
    {
        state().obj = EntityClickContext.objAt(item, tile, view, rawCoordinate);
    }

    /**
     * Returns the selected ground item only while it still sits, as the same object, on the same
     * tile of a live worldview; any broken link yields null rather than an exception.
     */
    public TileItem currentObj()
    {
        final EntityClickContext obj = state().obj;
        if (obj == null || obj.obj == null || obj.worldView == null) return null;
        final WorldView top = client.getTopLevelWorldView();
        // The selected worldview must still be the top level one or belong to a live world entity
        boolean valid = top == obj.worldView;
        if (!valid && top != null && top.worldEntities() != null)
        {
            for (WorldEntity entity : top.worldEntities())
            {
                if (entity != null && entity.getWorldView() == obj.worldView)
                {
                    valid = true;
                    break;
                }
            }
        }
        if (!valid || obj.worldView.getScene() == null) return null;
        final Tile[][][] grid = obj.worldView.getScene().getTiles();
        // Packed coordinate: plane in bits 28-29, x in bits 14-27, y in bits 0-13
        final int plane = (obj.rawCoordinate >>> 28) & 3;
        final int world = (obj.rawCoordinate >>> 14) & 16383;
        final int coordY = obj.rawCoordinate & 16383;
        // Converts world to scene-local indices, e.g. x 3200 with base 3150 gives local 50; the
        // tile in that slot must be the very Tile recorded at selection time.
        final int x = world - obj.worldView.getBaseX();
        final int y = coordY - obj.worldView.getBaseY();
        if (grid == null || plane >= grid.length || grid[plane] == null || x < 0 || x >= grid[plane].length ||
            grid[plane][x] == null || y < 0 || y >= grid[plane][x].length || grid[plane][x][y] != obj.tile) return null;
        final List<TileItem> items = obj.tile.getGroundItems();
        if (items == null) return null;
        // Identity match, so an equal-looking replacement item on the tile does not count.
        for (TileItem item : items)
        {
            if (item == obj.obj)
            {
                return item;
            }
        }
        return null;
    }
    public EntityClickContext selectedPlayer() { return state().player; }
    public boolean active() { return current != null; }

    /**
     * After a signed shift, the upper bits name the worldview and the low 16 bits the NPC index;
     * e.g. uid 0x00010005 looks up index 5 in worldview 1. The recomputed uid must equal the
     * input, so a different NPC now in that slot is rejected and the old selection is kept.
     */
    public boolean findNpc(int uid)
    {
        final SceneState state = state();
        final WorldView view = client.getWorldView(uid >> 16);
        if (view == null || view.npcs() == null) return false;
        final NPC npc = view.npcs().byIndex(uid & 65535);
        if (npc == null || EntityClickContext.npcUid(npc) != uid) return false;
        state.npc = EntityClickContext.npc(npc);
        return true;
    }

    /**
     * Picks the world entity's worldview that covers the world point, skipping the top-level one.
     * If none covers it, the top-level view is returned even when the point lies outside it, so
     * callers recheck with contains. Two distinct covering views throw.
     */
    private WorldView view(int x, int y)
    {
        final WorldView top = client.getTopLevelWorldView();
        if (top == null) throw new IllegalStateException("Actual top-level worldview unavailable");
        WorldView selected = null;
        final IndexedObjectSet<? extends WorldEntity> entities = top.worldEntities();
        if (entities != null)
        {
            for (WorldEntity entity : top.worldEntities())
            {
                if (entity == null) continue;
                final WorldView view = entity.getWorldView();
                if (view == null || view == top || !contains(view, x, y)) continue;
                if (selected != null && selected != view)
                    throw new UnsupportedOperationException("Overlapping native worldview ordering is not bound");
                selected = view;
            }
        }
        return selected == null ? top : selected;
    }

    /**
     * Half-open bounds test; the long casts keep base plus size from wrapping past the int range.
     */
    private static boolean contains(WorldView view, int x, int y)
    {
        return x >= view.getBaseX() && y >= view.getBaseY() &&
            x < (long) view.getBaseX() + view.getSizeX() && y < (long) view.getBaseY() + view.getSizeY();
    }

    /**
     * Only reports whether the point falls inside the chosen view and changes no selection, but it
     * still requires an active root on the client thread.
     */
    public boolean findTile(int coordinate)
    {
        state();
        OriginalCoordinates.normalize(coordinate, false);
        final int x = (coordinate >>> 14) & 16383;
        final int y = coordinate & 16383;
        return contains(view(x, y), x, y);
    }

    /**
     * Finds the single loc with the given id on the packed tile and stores it as the loc
     * selection; returns false if the point, tile or id is absent.
     */
    public boolean findLoc(int coordinate, int id)
    {
        final SceneState state = state();
        OriginalCoordinates.normalize(coordinate, false);
        final int plane = (coordinate >>> 28) & 3;
        final int x = (coordinate >>> 14) & 16383;
        final int y = coordinate & 16383;
        final WorldView view = view(x, y);
        if (!contains(view, x, y)) return false;
        if (view.getScene() == null || view.getScene().getTiles() == null)
            throw new IllegalStateException("Actual scene tiles unavailable");
        final Tile[][][] grid = view.getScene().getTiles();
        final int localX = x - view.getBaseX(), localY = y - view.getBaseY();
        // Negative local offsets cannot reach here because contains has already passed, so only
        // upper bounds are tested.
        if (plane >= grid.length || localX >= grid[plane].length || localY >= grid[plane][localX].length) return false;
        final Tile tile = grid[plane][localX][localY];
        if (tile == null) return false;
        TileObject found = null;
        // The wall, decoration and ground slots are checked first, then the game object array;
        // every match goes through unique.
        for (TileObject object : new TileObject[]{tile.getWallObject(), tile.getDecorativeObject(), tile.getGroundObject()})
        {
            if (object != null && object.getId() == id) found = unique(found, object);
        }
        final GameObject[] objects = tile.getGameObjects();
        if (objects != null)
        {
            for (GameObject object : objects)
            {
                if (object != null && object.getId() == id) found = unique(found, object);
            }
        }
        if (found == null) return false;
        // Stores the caller's original packed coordinate, plane bits included.
        state.loc = EntityClickContext.locAt(found, tile, view, coordinate);
        return true;
    }

    /**
     * Returns the candidate while every match so far is the same reference, so one object listed
     * twice passes; two distinct objects with the id throw.
     */
    private static TileObject unique(TileObject found, TileObject candidate)
    {
        if (found != null && found != candidate)
            throw new UnsupportedOperationException("Ambiguous native Loc discriminator ordering is not bound");
        return candidate;
    }

    /**
     * Per-root selection slots, one per entity kind; null means nothing is chosen.
     */
    private static final class SceneState
    {
        EntityClickContext npc, loc, obj, player;
        SceneState(EntityClickContext cause)
        {
            // The click that started the root script preselects the matching entity kind
            if (cause == null) return;
            // A cause with more than one kind set fills each such slot with the same context
            // object.
            if (cause.npc != null) npc = cause;
            if (cause.loc != null) loc = cause;
            if (cause.obj != null) obj = cause;
            if (cause.player != null) player = cause;
        }
    }

    /**
     * Begin record: end matches on id, and previous is restored only when root is true.
     */
    private static final class Frame
    {
        final int id;
        final SceneState previous;
        final boolean root;
        Frame(int id, SceneState previous, boolean root)
        {
            this.id = id;
            this.previous = previous;
            this.root = root;
        }
    }
}
