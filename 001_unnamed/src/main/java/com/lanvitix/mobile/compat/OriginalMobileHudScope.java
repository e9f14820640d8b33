/*
 * Tracks a stack of script frames pushed by begin and popped by end. Each frame is authorized only
 * when it is a root accepted by the RootAuthorizer, or a nested call from an authorized frame of
 * the current generation along a pinned caller-to-callee edge. The constructor packs the call
 * pairs into a sorted long array for binary search and checks that every enhanced path walks only
 * those edges. clientType compares the scripts since the latest root against those paths. revoke
 * clears the stack and bumps the generation so older frames stop counting, and failCurrentRoot
 * marks the RootState a root shares with its nested frames.
 */
package com.lanvitix.mobile.compat;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.function.BooleanSupplier;

/** Script call scope validated only against an exact bounded call graph. */
public final class OriginalMobileHudScope
{
	public interface RootAuthorizer
	{
		/** Decides whether a root script started by the given event may open an authorized scope. */
		boolean allowed(int script, Object event);
	}

	private final BooleanSupplier clientThread;
	private final BooleanSupplier available;
	private final RootAuthorizer roots;
	/**
	 * Sorted packed caller/callee pairs from edge(); the sort lets the constructor and begin look
	 * edges up with Arrays.binarySearch.
	 */
	private final long[] callEdges;
	private final int[][] enhancedPaths;
	private final Deque<Frame> frames = new ArrayDeque<>();
	/**
	 * Counter stamped into each frame; revoke increments it, so every frame stamped earlier fails
	 * the generation == checks.
	 */
	private long generation;
	private String failure = "none";

	public OriginalMobileHudScope(BooleanSupplier clientThread, BooleanSupplier available,
		RootAuthorizer roots, int[][] calls, int[][] paths)
	{
		if (clientThread == null || available == null || roots == null || calls == null
			|| paths == null)
		{
			throw new NullPointerException("Authenticated actual HUD scope required");
		}
		this.clientThread = clientThread;
		this.available = available;
		this.roots = roots;
		callEdges = new long[calls.length];
		for (int i = 0; i < calls.length; i++)
		{
			int[] edge = calls[i];
			if (edge == null || edge.length != 2 || edge[0] < 0 || edge[1] < 0)
			{
				throw new IllegalArgumentException("Exact nonnegative CALL edge required");
			}
			callEdges[i] = edge(edge[0], edge[1]);
		}
		// Sorting puts equal pairs side by side, so the next loop finds duplicates with one
		// neighbour comparison; calls {{3,4},{1,2},{3,4}} sort with both 3-to-4 edges adjacent and
		// throw.
		Arrays.sort(callEdges);
		for (int i = 1; i < callEdges.length; i++)
		{
			if (callEdges[i] == callEdges[i - 1])
			{
				throw new IllegalArgumentException("Duplicate HUD CALL edge");
			}
		}
		enhancedPaths = new int[paths.length][];
		for (int p = 0; p < paths.length; p++)
		{
			int[] path = paths[p];
			if (path == null || path.length < 2)
			{
				throw new IllegalArgumentException("Exact root-to-leaf enhanced-read path required");
			}
			// Each consecutive pair must be a pinned edge, so path {1,2,5} needs edges 1->2 and
			// 2->5; the first element is only checked for being nonnegative.
			for (int i = 0; i < path.length; i++)
			{
				if (path[i] < 0
					|| i > 0 && Arrays.binarySearch(callEdges, edge(path[i - 1], path[i])) < 0)
				{
					throw new IllegalArgumentException("Enhanced-read path is outside pinned CALL graph");
				}
			}
			// Cloned so later changes to the caller's array cannot alter the accepted paths.
			enhancedPaths[p] = path.clone();
		}
	}

	/** Pushes a frame; a root needs an event, a nested call needs an authorized caller and a pinned edge. */
	public void begin(int script, Object event)
	{
		// The frame is pushed even when authorization fails, so the matching end still finds it;
		// the denial is only recorded in its allowed flag.
		boolean authorized = script >= 0 && clientThread.getAsBoolean() && available.getAsBoolean();
		if (authorized)
		{
			if (event != null)
			{
				authorized = roots.allowed(script, event);
			}
			else
			{
				Frame caller = frames.peekLast();
				authorized = caller != null && caller.allowed && caller.generation == generation
					&& Arrays.binarySearch(callEdges, edge(caller.script, script)) >= 0;
			}
		}
		Frame caller = frames.peekLast();
		// A nested call shares its caller's RootState, so a failure marked on any frame covers the
		// whole chain under that root; a root, or a call on an empty stack, gets a fresh state.
		RootState rootState = event == null && caller != null ? caller.root : new RootState();
		frames.addLast(new Frame(script, authorized, generation, event, rootState));
	}

	/** Pops the matching frame; a mismatched end revokes the whole scope. */
	public void end(int script)
	{
		Frame frame = frames.peekLast();
		// On a mismatch nothing is popped; revoke clears every frame and moves to a new generation
		// instead.
		if (frame == null || frame.script != script)
		{
			revoke("actual-ScriptPre-Post-nesting-mismatch");
		}
		else
		{
			frames.removeLast();
		}
	}

	/** Returns 7 when the stack since the latest root matches an enhanced path exactly, else 1. */
	public int clientType()
	{
		if (!currentAuthenticated())
		{
			return 1;
		}
		// Scanning oldest to newest and clearing at each root keeps only the innermost root and
		// the frames above it; frames root 10, 11, root 20, 21 give [20, 21].
		ArrayList<Integer> actual = new ArrayList<>();
		for (Frame frame : frames)
		{
			if (frame.event != null)
			{
				actual.clear();
			}
			actual.add(frame.script);
		}
		for (int[] path : enhancedPaths)
		{
			if (path.length != actual.size())
			{
				continue;
			}
			boolean equal = true;
			for (int i = 0; i < path.length && equal; i++)
			{
				equal = path[i] == actual.get(i);
			}
			if (equal)
			{
				return 7;
			}
		}
		return 1;
	}

	public boolean currentAuthenticated()
	{
		Frame current = frames.peekLast();
		// The top frame must be allowed, of the current generation and under a root not marked
		// failed, and both suppliers must report true at call time.
		if (current != null && current.allowed && !current.root.failed
			&& current.generation == generation && clientThread.getAsBoolean() && available.getAsBoolean())
		{
			if (current == null || !current.allowed || current.root.failed
				|| current.generation != generation)
			{
				return false;
			}
			return true;
		}
		return false;
	}

	/** Event of the current frame while it is authenticated and is a root. */
	public Object currentRootEvent()
	{
		Frame current = frames.peekLast();
		if (!currentAuthenticated() || current.event == null)
		{
			return null;
		}
		return current.event;
	}

	public int currentScript()
	{
		Frame current = frames.peekLast();
		return currentAuthenticated() ? current.script : -1;
	}

	/** Script of the innermost root frame while the current frame is authenticated. */
	public int rootScript()
	{
		if (!currentAuthenticated())
		{
			return -1;
		}
		// The last root met in oldest-to-newest order is the innermost one; the result stays -1
		// when no frame carries an event.
		int root = -1;
		for (Frame frame : frames)
		{
			if (frame.event != null)
			{
				root = frame.script;
			}
		}
		return root;
	}

	public boolean hasAuthenticatedFrames()
	{
		for (Frame frame : frames)
		{
			// Checks every frame, not only the top, so an authorized outer frame counts even while
			// the current one is denied.
			if (frame.allowed && frame.generation == generation)
			{
				return true;
			}
		}
		return false;
	}

	public void failCurrentRoot()
	{
		Frame current = frames.peekLast();
		if (current != null)
		{
			current.root.failed = true;
		}
		failure = "actual-root-action-failed";
	}

	public boolean active()
	{
		return !frames.isEmpty();
	}

	public boolean current(int script)
	{
		Frame current = frames.peekLast();
		// Needs both the top script to match and a full enhanced-path match from clientType.
		return current != null && current.script == script && clientType() == 7;
	}

	public void revoke(String reason)
	{
		frames.clear();
		// Throws before incrementing so the counter never wraps to a value old frames could match;
		// the frames are already cleared by then.
		if (generation == Long.MAX_VALUE)
		{
			throw new IllegalStateException("HUD scope generation exhausted");
		}
		generation++;
		failure = reason == null ? "revoked" : reason;
	}

	public String diagnostics()
	{
		return "hudScoped=" + (clientType() == 7) + " hudFrames=" + frames.size()
			+ " hudScopeGeneration=" + generation + " hudScopeFailure=" + failure;
	}

	private static long edge(int caller, int callee)
	{
		// Caller goes in the high 32 bits and the callee is masked into the low 32 so its sign
		// cannot spill over; edge(1, 2) is 0x100000002.
		return ((long) caller) << 32 | callee & 0xFFFFFFFFL;
	}

	private static final class Frame
	{
		final int script;
		final boolean allowed;
		final long generation;
		/** Non-null only for root frames. */
		final Object event;
		final RootState root;

		Frame(int script, boolean allowed, long generation, Object event, RootState root)
		{
			this.script = script;
			this.allowed = allowed;
			this.generation = generation;
			this.event = event;
			this.root = root;
		}
	}

	/** Failure flag shared by a root frame and the frames nested under it. */
	private static final class RootState
	{
		boolean failed;
	}
}
