/*
 * Replaces the root of toplevel interface 548 in a client's widget definitions with a merge of
 * that fixed layout and interface 601. All access goes through reflection on the fields models,
 * loaded, id, parentId, index and the raw geometry fields. loadMobileRootForFixed loads 548
 * through the definitions' own loader with a thread-local guard set and strips the world-map
 * component from each root. mergeMobileChromeOverFixedRoot then keeps only viewport-bearing fixed
 * widgets visible and writes mobile widgets, renumbered into interface 548, over them in a new
 * array. The removal helpers collect a subtree's widgets and ids, grow that set to a fixed point
 * by id and parent links, then null top-level entries and prune child arrays. The static applied
 * flag short-circuits later calls, and status and error messages are each throttled to one per
 * five seconds.
 */
package com.lanvitix.mobile;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Set;

import jvva.awt.AndroidAwtBridge;

/**
 * Static utility whose private constructor blocks instances; all state lives in static fields
 * shared by every thread.
 */
public final class MobileCacheBridge
{
	/**
	 * Passed as the byte argument of tryLoadModel in loadInterface, unchanged.
	 */
	private static final byte WIDGET_LOADER_MAGIC = 62;
	/**
	 * Interface ids double as indexes into the models array; widget ids pack the interface in the
	 * upper 16 bits, so component 8 of 548 is 548<<16|8 = 35913736.
	 */
	private static final int DESKTOP_FIXED_TOPLEVEL_INTERFACE = 548;
	private static final int MOBILE_TOPLEVEL_INTERFACE = 601;
	/**
	 * Canvas size used as the viewport size in prepareViewport and as the reference for every
	 * placement threshold below.
	 */
	private static final int DESKTOP_CANVAS_WIDTH = 765;
	private static final int DESKTOP_CANVAS_HEIGHT = 503;
	/**
	 * Component slots whose subtrees the removal helpers strip from 601 and 548.
	 */
	private static final int MOBILE_NATIVE_WORLDMAP_SLOT = 31;
	private static final int MOBILE_TOP_RIGHT_CLUSTER_SLOT = 58;
	private static final int MOBILE_NATIVE_PLUGIN_PANEL_SLOT = 111;
	private static final int DESKTOP_FIXED_WORLDMAP_SLOT = 8;
	/**
	 * Widgets with this contentType are the only ones prepareFixedWidgetTree keeps visible and
	 * stretches over the canvas.
	 */
	private static final int VIEWPORT_CONTENT_TYPE = 1337;
	/**
	 * Each decode/encode pair serves one stored field: reads multiply the raw int by the decode
	 * value, writes multiply the new value by the encode value, both with int wrap-around.
	 */
	private static final int ID_DECODE_MULTIPLIER = 171818037;
	private static final int ID_ENCODE_MULTIPLIER = -2065385955;
	private static final int INDEX_DECODE_MULTIPLIER = -744024149;
	private static final int INDEX_ENCODE_MULTIPLIER = 926100227;
	private static final int PARENT_DECODE_MULTIPLIER = -795816131;
	private static final int PARENT_ENCODE_MULTIPLIER = -1232404459;
	/**
	 * Values of the type field; layers are exempt from the cover test, and only rectangles and
	 * graphics can match it.
	 */
	private static final int TYPE_LAYER = 0;
	private static final int TYPE_RECTANGLE = 3;
	private static final int TYPE_GRAPHIC = 5;
	private static final long LOG_INTERVAL_MS = 5000L;
	/**
	 * Set only while loadInterfaceBypassingFixedHook runs, so a nested call to the entry method on
	 * the same thread returns false before touching anything.
	 */
	private static final ThreadLocal<Boolean> bypassFixedHook = new ThreadLocal<>();

	/**
	 * Set true after the first merge and never cleared here; from then on a populated 548 root
	 * makes the entry return true at once.
	 */
	private static volatile boolean applied;
	/**
	 * Volatile so each thread reads the latest throttle timestamp.
	 */
	private static volatile long lastStatusAt;
	private static volatile long lastErrorAt;

	private MobileCacheBridge()
	{
	}

	/**
	 * Returns false to leave loading alone in these cases: wrong interface, null definitions, a
	 * nested call, missing slots, a failed 548 load, an empty 548, or any Throwable. Returns true
	 * when a populated 548 root stays in place, merged with 601 or, if 601 can't be loaded or is
	 * empty, as the fixed layout minus its world map.
	 */
	public static boolean loadMobileRootForFixed(Object widgetDefinitions, int toplevelInterface)
	{
		if (toplevelInterface != DESKTOP_FIXED_TOPLEVEL_INTERFACE
			|| widgetDefinitions == null
			|| Boolean.TRUE.equals(bypassFixedHook.get()))
		{
			return false;
		}

		try
		{
			Class<?> widgetDefinitionClass = widgetDefinitions.getClass();
			Object roots = getWidgetRoots(widgetDefinitionClass, widgetDefinitions);
			// Both indexes must exist before anything loads, because later steps read and write
			// them directly with Array.get and Array.set.
			if (!hasSlot(roots, DESKTOP_FIXED_TOPLEVEL_INTERFACE) || !hasSlot(roots, MOBILE_TOPLEVEL_INTERFACE))
			{
				return false;
			}

			Object currentFixedRoot = Array.get(roots, DESKTOP_FIXED_TOPLEVEL_INTERFACE);
			if (applied && isPopulatedRoot(currentFixedRoot))
			{
				return true;
			}

			// Reloads 548 with the guard set so the loader builds the plain fixed root without
			// re-entering this method.
			if (!loadInterfaceBypassingFixedHook(widgetDefinitionClass, widgetDefinitions, DESKTOP_FIXED_TOPLEVEL_INTERFACE))
			{
				return false;
			}

			// The roots array is fetched again after each load rather than reusing the earlier
			// reference.
			roots = getWidgetRoots(widgetDefinitionClass, widgetDefinitions);
			Object fixedRoot = Array.get(roots, DESKTOP_FIXED_TOPLEVEL_INTERFACE);
			if (!isPopulatedRoot(fixedRoot))
			{
				return false;
			}
			// The world map is removed before the 601 step, so both early true returns below still
			// leave 548 without it.
			removeDesktopFixedWorldMap(fixedRoot);

			if (!loadInterface(widgetDefinitionClass, widgetDefinitions, MOBILE_TOPLEVEL_INTERFACE))
			{
				reportStatus("Android cache override: mobile 601 not loadable; keeping fixed 548");
				return true;
			}

			roots = getWidgetRoots(widgetDefinitionClass, widgetDefinitions);
			Object mobileRoot = hasSlot(roots, MOBILE_TOPLEVEL_INTERFACE)
				? Array.get(roots, MOBILE_TOPLEVEL_INTERFACE)
				: null;
			if (!isPopulatedRoot(mobileRoot))
			{
				reportStatus("Android cache override: mobile 601 empty; keeping fixed 548");
				return true;
			}
			removeNativeMobileWorldMap(mobileRoot);

			// The merged array takes 548's entry and loaded[548] is set, so the definitions hold
			// the merge as interface 548.
			MergeResult merge = mergeMobileChromeOverFixedRoot(fixedRoot, mobileRoot);
			Array.set(roots, DESKTOP_FIXED_TOPLEVEL_INTERFACE, merge.root);
			setLoadedFlag(widgetDefinitionClass, widgetDefinitions, DESKTOP_FIXED_TOPLEVEL_INTERFACE);
			applied = true;
			reportStatus("Android cache override: fixed548 base + mobile601 chrome"
				+ " fixedLen=" + merge.fixedLength
				+ " mobileLen=" + merge.mobileLength
				+ " mergedLen=" + merge.mergedLength
				+ " viewport=" + merge.fixedViewports
				+ " hiddenFixed=" + merge.hiddenFixedWidgets
				+ " mobile=" + merge.mobileWidgets
				+ " skipped=" + merge.skippedMobileWidgets);
			return true;
		}
		catch (Throwable ex)
		{
			// Any reflective failure, such as a missing field or method, lands here and is
			// reported at most once per interval.
			reportError("Android cache override failed: " + ex.getClass().getSimpleName(), ex);
			return false;
		}
	}

	/**
	 * The finally block clears the guard even when the loader throws, so later calls on this
	 * thread are not blocked.
	 */
	private static boolean loadInterfaceBypassingFixedHook(Class<?> widgetDefinitionClass, Object widgetDefinitions, int interfaceId) throws Exception
	{
		bypassFixedHook.set(Boolean.TRUE);
		try
		{
			return loadInterface(widgetDefinitionClass, widgetDefinitions, interfaceId);
		}
		finally
		{
			bypassFixedHook.remove();
		}
	}

	/**
	 * Widget objects are shared between the inputs and the new array, and their id, index,
	 * parentId and hidden state change in place. Example: fixed length 60, mobile length 120 and a
	 * mobile widget with slot 130 give mergedLength 131.
	 */
	private static MergeResult mergeMobileChromeOverFixedRoot(Object fixedRoot, Object mobileRoot)
	{
		removeNativeMobileWorldMap(mobileRoot);

		int fixedLength = Array.getLength(fixedRoot);
		int mobileLength = Array.getLength(mobileRoot);
		int mergedLength = Math.max(Math.max(fixedLength, mobileLength), maxDirectSlot(fixedRoot, mobileRoot) + 1);
		Object merged = Array.newInstance(fixedRoot.getClass().getComponentType(), mergedLength);

		int fixedViewports = 0;
		int hiddenFixedWidgets = 0;
		// Fixed top-level widgets keep their index; each is hidden unless its subtree holds a
		// viewport, and the two counts only feed the status line.
		for (int i = 0; i < fixedLength; i++)
		{
			Object widget = Array.get(fixedRoot, i);
			if (widget == null)
			{
				continue;
			}
			Array.set(merged, i, widget);
			if (prepareFixedWidgetTree(widget, identitySet()))
			{
				fixedViewports++;
			}
			else
			{
				hiddenFixedWidgets++;
			}
		}

		int mobileWidgets = 0;
		int skippedMobileWidgets = 0;
		// If slot 31 still holds a widget, anything in its subtree is skipped as well.
		Object nativeWorldMap = widgetAt(mobileRoot, MOBILE_NATIVE_WORLDMAP_SLOT);
		for (int i = 0; i < mobileLength; i++)
		{
			Object widget = Array.get(mobileRoot, i);
			if (widget == null)
			{
				continue;
			}
			if (isNativeMobileWorldMapWidget(nativeWorldMap, widget, i))
			{
				skippedMobileWidgets++;
				continue;
			}
			// Mobile viewports and full-screen covers are dropped so the fixed viewport underneath
			// stays visible and uncovered.
			if (isMobileViewportOrCover(widget))
			{
				skippedMobileWidgets++;
				continue;
			}
			// Normalization rewrites the whole subtree into 548 and returns the top widget's slot,
			// which picks its merged index; a mobile widget overwrites any fixed widget already at
			// that index.
			int slot = normalizeMobileWidgetTree(widget, i, identitySet());
			// Widgets whose slot falls outside the new array are counted as skipped rather than
			// stored.
			if (slot < 0 || slot >= mergedLength)
			{
				skippedMobileWidgets++;
				continue;
			}
			Array.set(merged, slot, widget);
			mobileWidgets++;
		}

		return new MergeResult(merged, fixedLength, mobileLength, mergedLength,
			fixedViewports, hiddenFixedWidgets, mobileWidgets, skippedMobileWidgets);
	}

	/**
	 * A widget belongs to 601's world map if its own slot is 31, its parent id is 601<<16|31, or
	 * it is reachable from the widget now at slot 31.
	 */
	private static boolean isNativeMobileWorldMapWidget(Object nativeWorldMap, Object widget, int fallbackIndex)
	{
		if (widgetSlot(widget, fallbackIndex) == MOBILE_NATIVE_WORLDMAP_SLOT)
		{
			return true;
		}
		int parent = getDecodedIntField(widget, "parentId", PARENT_DECODE_MULTIPLIER, -1);
		if (parent != -1 && interfaceOf(parent) == MOBILE_TOPLEVEL_INTERFACE && (parent & 0xffff) == MOBILE_NATIVE_WORLDMAP_SLOT)
		{
			return true;
		}
		return isInWidgetTree(nativeWorldMap, widget, identitySet());
	}

	/**
	 * Strips the world map, the cluster at 58 and the panel at 111, then every top-level widget
	 * that shouldRemoveNativeChromeWidget flags by position.
	 */
	private static void removeNativeMobileChrome(Object mobileRoot)
	{
		removeNativeMobileWorldMap(mobileRoot);
		removeWidgetSubtree(mobileRoot, widgetAt(mobileRoot, MOBILE_TOP_RIGHT_CLUSTER_SLOT));
		removeWidgetSubtree(mobileRoot, widgetAt(mobileRoot, MOBILE_NATIVE_PLUGIN_PANEL_SLOT));
		if (mobileRoot == null || !mobileRoot.getClass().isArray())
		{
			return;
		}

		int length = Array.getLength(mobileRoot);
		for (int i = 0; i < length; i++)
		{
			Object widget = Array.get(mobileRoot, i);
			if (shouldRemoveNativeChromeWidget(widget, i))
			{
				removeWidgetSubtree(mobileRoot, widget);
			}
		}
	}

	private static boolean shouldRemoveNativeChromeWidget(Object widget, int slot)
	{
		// Null widgets and slot 0 are kept, as are widgets whose id names another interface and
		// viewport widgets.
		if (widget == null || slot == 0)
		{
			return false;
		}

		int id = getDecodedIntField(widget, "id", ID_DECODE_MULTIPLIER, -1);
		if (id >= 0 && interfaceOf(id) != MOBILE_TOPLEVEL_INTERFACE)
		{
			return false;
		}
		if (getContentType(widget) == VIEWPORT_CONTENT_TYPE)
		{
			return false;
		}

		int type = getType(widget);
		int x = getOriginalX(widget);
		int y = getOriginalY(widget);
		int width = getOriginalWidth(widget);
		int height = getOriginalHeight(widget);
		// A layer starting at or before the origin and at least 757x495 is the full-screen
		// container and is kept.
		if (type == TYPE_LAYER && x <= 0 && y <= 0
			&& width >= DESKTOP_CANVAS_WIDTH - 8
			&& height >= DESKTOP_CANVAS_HEIGHT - 8)
		{
			return false;
		}

		// Negative sizes count as zero. Example: x=500, y=10, 200x100 gives right 700, and x >=
		// 465 sets rightPanel, so it is removed; x=100, y=300, width 200 gives right 300, fails
		// all three tests and stays.
		int right = x + Math.max(0, width);
		int bottom = y + Math.max(0, height);
		boolean rightPanel = x >= Math.max(0, DESKTOP_CANVAS_WIDTH - 300) || right >= DESKTOP_CANVAS_WIDTH - 44;
		boolean topRightMap = y <= 230 && right >= Math.max(0, DESKTOP_CANVAS_WIDTH - 230);
		boolean lowerRightPanel = y >= 120 && x >= Math.max(0, DESKTOP_CANVAS_WIDTH - 380);
		boolean visibleSized = width > 0 && height > 0 && bottom >= 0 && right >= 0;
		return visibleSized && (rightPanel || topRightMap || lowerRightPanel);
	}

	private static void removeNativeMobileWorldMap(Object mobileRoot)
	{
		removeInterfaceComponent(mobileRoot, MOBILE_TOPLEVEL_INTERFACE, MOBILE_NATIVE_WORLDMAP_SLOT);
	}

	private static void removeDesktopFixedWorldMap(Object fixedRoot)
	{
		removeInterfaceComponent(fixedRoot, DESKTOP_FIXED_TOPLEVEL_INTERFACE, DESKTOP_FIXED_WORLDMAP_SLOT);
	}

	/**
	 * Removes one component and everything attached to it from a root, matching widgets by
	 * identity, id, parent id or index.
	 */
	private static void removeInterfaceComponent(Object root, int interfaceId, int componentSlot)
	{
		if (root == null || !root.getClass().isArray())
		{
			return;
		}

		// The seed id is added even when no widget sits at the slot, so children that point at it
		// by parentId are still caught.
		int componentId = widgetId(interfaceId, componentSlot);
		Set<Object> removedWidgets = identitySet();
		Set<Integer> removedIds = new HashSet<>();
		removedIds.add(componentId);
		collectWidgetTree(widgetAt(root, componentSlot), removedWidgets, removedIds);

		// Grow the removed set until no further widget hangs off an already removed one
		boolean changed;
		// Each pass can only grow the two sets, so the loop ends after the first pass that adds
		// nothing.
		do
		{
			changed = false;
			int length = Array.getLength(root);
			for (int i = 0; i < length; i++)
			{
				Object widget = Array.get(root, i);
				if (!isRemovedInterfaceComponentWidget(widget, i, true, interfaceId, componentSlot, removedWidgets, removedIds))
				{
					continue;
				}
				int previousWidgetCount = removedWidgets.size();
				int previousIdCount = removedIds.size();
				collectWidgetTree(widget, removedWidgets, removedIds);
				changed = changed || previousWidgetCount != removedWidgets.size() || previousIdCount != removedIds.size();
			}
		}
		while (changed);

		// Matches are hidden through their whole subtree before their top-level entry is nulled;
		// survivors have matching children cut from their child arrays.
		int length = Array.getLength(root);
		for (int i = 0; i < length; i++)
		{
			Object widget = Array.get(root, i);
			if (isRemovedInterfaceComponentWidget(widget, i, true, interfaceId, componentSlot, removedWidgets, removedIds))
			{
				hideWidgetTree(widget, identitySet());
				Array.set(root, i, null);
			}
			else
			{
				pruneRemovedWidgetChildren(widget, interfaceId, componentSlot, removedWidgets, removedIds, identitySet());
			}
		}
	}

	/**
	 * Same fixed-point removal as removeInterfaceComponent, but seeded only by the target's
	 * subtree and matched only by identity, id and parent id.
	 */
	private static void removeWidgetSubtree(Object root, Object target)
	{
		if (root == null || !root.getClass().isArray() || target == null)
		{
			return;
		}

		Set<Object> removedWidgets = identitySet();
		Set<Integer> removedIds = new HashSet<>();
		collectWidgetTree(target, removedWidgets, removedIds);

		boolean changed;
		do
		{
			changed = false;
			int length = Array.getLength(root);
			for (int i = 0; i < length; i++)
			{
				Object widget = Array.get(root, i);
				if (!isRemovedWidget(widget, removedWidgets, removedIds))
				{
					continue;
				}
				int previousWidgetCount = removedWidgets.size();
				int previousIdCount = removedIds.size();
				collectWidgetTree(widget, removedWidgets, removedIds);
				changed = changed || previousWidgetCount != removedWidgets.size() || previousIdCount != removedIds.size();
			}
		}
		while (changed);

		int length = Array.getLength(root);
		for (int i = 0; i < length; i++)
		{
			Object widget = Array.get(root, i);
			if (isRemovedWidget(widget, removedWidgets, removedIds))
			{
				hideWidgetTree(widget, identitySet());
				Array.set(root, i, null);
			}
			else
			{
				// Child pruning goes through the four-argument overload, which also applies the
				// 601 slot 31 rules, so children matching those are cut too.
				pruneRemovedWidgetChildren(widget, removedWidgets, removedIds, identitySet());
			}
		}
	}

	/**
	 * Adds the widget and its descendants; the identity set stops cycles and repeats, and a widget
	 * without a readable id adds no id.
	 */
	private static void collectWidgetTree(Object widget, Set<Object> widgets, Set<Integer> widgetIds)
	{
		if (widget == null || !widgets.add(widget))
		{
			return;
		}

		int id = getDecodedIntField(widget, "id", ID_DECODE_MULTIPLIER, -1);
		if (id != -1)
		{
			widgetIds.add(id);
		}

		Object children = getRawChildren(widget);
		if (children == null || !children.getClass().isArray())
		{
			return;
		}

		int length = Array.getLength(children);
		for (int i = 0; i < length; i++)
		{
			collectWidgetTree(Array.get(children, i), widgets, widgetIds);
		}
	}

	/**
	 * useFallbackSlot lets a top-level entry with no readable id match by its array position;
	 * child pruning passes false, so a child's position in its parent array never counts.
	 */
	private static boolean isRemovedInterfaceComponentWidget(Object widget,
		int fallbackSlot,
		boolean useFallbackSlot,
		int interfaceId,
		int componentSlot,
		Set<Object> removedWidgets,
		Set<Integer> removedIds)
	{
		if (widget == null)
		{
			return false;
		}
		if (removedWidgets.contains(widget))
		{
			return true;
		}

		int id = getDecodedIntField(widget, "id", ID_DECODE_MULTIPLIER, -1);
		if (id != -1 && removedIds.contains(id))
		{
			return true;
		}
		if (id != -1 && interfaceOf(id) == interfaceId && (id & 0xffff) == componentSlot)
		{
			return true;
		}
		if (id == -1 && useFallbackSlot && fallbackSlot == componentSlot)
		{
			return true;
		}

		int parent = getDecodedIntField(widget, "parentId", PARENT_DECODE_MULTIPLIER, -1);
		if (parent != -1 && removedIds.contains(parent))
		{
			return true;
		}

		// A stored index equal to the slot counts when the widget has no id, belongs to the
		// interface, has no parent, or has a parent in that interface or already removed.
		int index = getDecodedIntField(widget, "index", INDEX_DECODE_MULTIPLIER, -1);
		return index == componentSlot && (id == -1 || interfaceOf(id) == interfaceId || parent == -1 || interfaceOf(parent) == interfaceId || removedIds.contains(parent));
	}

	private static boolean isRemovedWidget(Object widget, Set<Object> removedWidgets, Set<Integer> removedIds)
	{
		if (widget == null)
		{
			return false;
		}
		if (removedWidgets.contains(widget))
		{
			return true;
		}

		int id = getDecodedIntField(widget, "id", ID_DECODE_MULTIPLIER, -1);
		if (id != -1 && removedIds.contains(id))
		{
			return true;
		}

		int parent = getDecodedIntField(widget, "parentId", PARENT_DECODE_MULTIPLIER, -1);
		return parent != -1 && removedIds.contains(parent);
	}

	private static void pruneRemovedWidgetChildren(Object widget, Set<Object> removedWidgets, Set<Integer> removedIds, Set<Object> visited)
	{
		pruneRemovedWidgetChildren(widget, MOBILE_TOPLEVEL_INTERFACE, MOBILE_NATIVE_WORLDMAP_SLOT, removedWidgets, removedIds, visited);
	}

	/**
	 * Rebuilds a child array only when something is removed, keeping survivors in order. The first
	 * pass counts survivors to size the new array; removed children are hidden, and recursion
	 * continues into the kept ones.
	 */
	private static void pruneRemovedWidgetChildren(Object widget,
		int interfaceId,
		int componentSlot,
		Set<Object> removedWidgets,
		Set<Integer> removedIds,
		Set<Object> visited)
	{
		if (widget == null || !visited.add(widget))
		{
			return;
		}

		Object children = getRawChildren(widget);
		if (children == null || !children.getClass().isArray())
		{
			return;
		}

		int length = Array.getLength(children);
		int keep = 0;
		for (int i = 0; i < length; i++)
		{
			Object child = Array.get(children, i);
			if (!isRemovedInterfaceComponentWidget(child, i, false, interfaceId, componentSlot, removedWidgets, removedIds))
			{
				keep++;
			}
		}

		Object prunedChildren = children;
		if (keep != length)
		{
			prunedChildren = Array.newInstance(children.getClass().getComponentType(), keep);
			int target = 0;
			for (int i = 0; i < length; i++)
			{
				Object child = Array.get(children, i);
				if (isRemovedInterfaceComponentWidget(child, i, false, interfaceId, componentSlot, removedWidgets, removedIds))
				{
					hideWidgetTree(child, identitySet());
				}
				else
				{
					Array.set(prunedChildren, target++, child);
				}
			}
			setRawChildren(widget, prunedChildren);
		}

		int prunedLength = Array.getLength(prunedChildren);
		for (int i = 0; i < prunedLength; i++)
		{
			pruneRemovedWidgetChildren(Array.get(prunedChildren, i), interfaceId, componentSlot, removedWidgets, removedIds, visited);
		}
	}

	/**
	 * Depth-first identity search; the visited set stops loops and repeated subtrees.
	 */
	private static boolean isInWidgetTree(Object root, Object target, Set<Object> visited)
	{
		if (root == null || target == null || !visited.add(root))
		{
			return false;
		}
		if (root == target)
		{
			return true;
		}

		Object children = getRawChildren(root);
		if (children == null || !children.getClass().isArray())
		{
			return false;
		}

		int length = Array.getLength(children);
		for (int i = 0; i < length; i++)
		{
			if (isInWidgetTree(Array.get(children, i), target, visited))
			{
				return true;
			}
		}
		return false;
	}

	private static int maxDirectSlot(Object fixedRoot, Object mobileRoot)
	{
		int max = -1;
		max = Math.max(max, maxDirectSlot(fixedRoot));
		max = Math.max(max, maxDirectSlot(mobileRoot));
		return max;
	}

	/**
	 * Starts at length-1 so the result is never below the last index, then raises it for any
	 * widget whose slot from id or index is larger.
	 */
	private static int maxDirectSlot(Object root)
	{
		if (root == null || !root.getClass().isArray())
		{
			return -1;
		}
		int max = Array.getLength(root) - 1;
		for (int i = 0; i < Array.getLength(root); i++)
		{
			Object widget = Array.get(root, i);
			if (widget != null)
			{
				max = Math.max(max, widgetSlot(widget, i));
			}
		}
		return max;
	}

	/**
	 * Returns true when the widget or a descendant has the viewport content type. Descendants
	 * without one are hidden, ancestors of one are unhidden, and each viewport widget is reset to
	 * fill the canvas.
	 */
	private static boolean prepareFixedWidgetTree(Object widget, Set<Object> visited)
	{
		if (widget == null || !visited.add(widget))
		{
			return false;
		}

		boolean hasViewport = getContentType(widget) == VIEWPORT_CONTENT_TYPE;
		Object children = getRawChildren(widget);
		if (children != null && children.getClass().isArray())
		{
			int length = Array.getLength(children);
			for (int i = 0; i < length; i++)
			{
				Object child = Array.get(children, i);
				if (prepareFixedWidgetTree(child, visited))
				{
					hasViewport = true;
				}
				else
				{
					hideWidgetTree(child, identitySet());
				}
			}
		}

		if (hasViewport)
		{
			invokeOneArg(widget, "setHidden", boolean.class, false);
			if (getContentType(widget) == VIEWPORT_CONTENT_TYPE)
			{
				prepareViewport(widget);
			}
		}
		else
		{
			hideWidgetTree(widget, identitySet());
		}
		return hasViewport;
	}

	private static void hideWidgetTree(Object widget, Set<Object> visited)
	{
		if (widget == null || !visited.add(widget))
		{
			return;
		}
		invokeOneArg(widget, "setHidden", boolean.class, true);
		Object children = getRawChildren(widget);
		if (children == null || !children.getClass().isArray())
		{
			return;
		}
		int length = Array.getLength(children);
		for (int i = 0; i < length; i++)
		{
			hideWidgetTree(Array.get(children, i), visited);
		}
	}

	/**
	 * Example: a rectangle at 0,0 sized 765x503 is a cover and is skipped; a layer of the same
	 * size is kept, so its children still merge.
	 */
	private static boolean isMobileViewportOrCover(Object widget)
	{
		if (getContentType(widget) == VIEWPORT_CONTENT_TYPE)
		{
			return true;
		}

		int type = getType(widget);
		if (type == TYPE_LAYER)
		{
			return false;
		}

		int x = getOriginalX(widget);
		int y = getOriginalY(widget);
		int width = getOriginalWidth(widget);
		int height = getOriginalHeight(widget);
		boolean coversGame = x <= 0 && y <= 0 && width >= DESKTOP_CANVAS_WIDTH - 20 && height >= DESKTOP_CANVAS_HEIGHT - 20;
		return coversGame && (type == TYPE_RECTANGLE || type == TYPE_GRAPHIC);
	}

	/**
	 * Returns -1 for null or an already visited widget, which the merge counts as skipped;
	 * otherwise it returns the slot read before rewriting. Each child gets its array position as
	 * its fallback slot.
	 */
	private static int normalizeMobileWidgetTree(Object widget, int fallbackIndex, Set<Object> visited)
	{
		if (widget == null || !visited.add(widget))
		{
			return -1;
		}

		int slot = widgetSlot(widget, fallbackIndex);
		normalizeMobileWidget(widget, slot);

		Object children = getRawChildren(widget);
		if (children != null && children.getClass().isArray())
		{
			int length = Array.getLength(children);
			for (int i = 0; i < length; i++)
			{
				normalizeMobileWidgetTree(Array.get(children, i), i, visited);
			}
		}
		return slot;
	}

	// Re-homes a mobile widget (and its parent link) into the fixed toplevel interface
	private static void normalizeMobileWidget(Object widget, int fallbackSlot)
	{
		int id = getDecodedIntField(widget, "id", ID_DECODE_MULTIPLIER, -1);
		// Example: id 601<<16|20 gives slot 20 and becomes 548<<16|20 with index 20; an id from
		// another interface keeps its id but still has its index rewritten.
		int slot = id == -1 ? fallbackSlot : id & 0xffff;
		if (slot < 0)
		{
			slot = 0;
		}

		if (id == -1 || interfaceOf(id) == MOBILE_TOPLEVEL_INTERFACE)
		{
			setEncodedIntField(widget, "id", (DESKTOP_FIXED_TOPLEVEL_INTERFACE << 16) | (slot & 0xffff), ID_ENCODE_MULTIPLIER);
		}
		setEncodedIntField(widget, "index", slot, INDEX_ENCODE_MULTIPLIER);

		// Only parents in 601 are re-pointed at the same slot in 548; other parents and -1 are
		// left unchanged.
		int parent = getDecodedIntField(widget, "parentId", PARENT_DECODE_MULTIPLIER, -1);
		if (parent != -1 && interfaceOf(parent) == MOBILE_TOPLEVEL_INTERFACE)
		{
			int parentSlot = parent & 0xffff;
			setEncodedIntField(widget, "parentId", (DESKTOP_FIXED_TOPLEVEL_INTERFACE << 16) | parentSlot, PARENT_ENCODE_MULTIPLIER);
		}
	}

	/**
	 * Sets absolute mode 0, origin 0,0 and size 765x503 through each setter the widget class has;
	 * missing setters are skipped silently.
	 */
	private static void prepareViewport(Object widget)
	{
		invokeOneArg(widget, "setHidden", boolean.class, false);
		invokeOneArg(widget, "setXPositionMode", int.class, 0);
		invokeOneArg(widget, "setYPositionMode", int.class, 0);
		invokeOneArg(widget, "setWidthMode", int.class, 0);
		invokeOneArg(widget, "setHeightMode", int.class, 0);
		invokeOneArg(widget, "setOriginalX", int.class, 0);
		invokeOneArg(widget, "setOriginalY", int.class, 0);
		invokeOneArg(widget, "setOriginalWidth", int.class, DESKTOP_CANVAS_WIDTH);
		invokeOneArg(widget, "setOriginalHeight", int.class, DESKTOP_CANVAS_HEIGHT);
		invokeOneArg(widget, "setRelativeX", int.class, 0);
		invokeOneArg(widget, "setRelativeY", int.class, 0);
		invokeOneArg(widget, "setWidth", int.class, DESKTOP_CANVAS_WIDTH);
		invokeOneArg(widget, "setHeight", int.class, DESKTOP_CANVAS_HEIGHT);
		invokeTwoInts(widget, "setPos", 0, 0);
		invokeTwoInts(widget, "setSize", DESKTOP_CANVAS_WIDTH, DESKTOP_CANVAS_HEIGHT);
	}

	/**
	 * Uses the id's low 16 bits first; without an id, it uses a non-negative stored index, else
	 * the fallback. Example: id 548<<16|8 yields 8.
	 */
	private static int widgetSlot(Object widget, int fallbackIndex)
	{
		int id = getDecodedIntField(widget, "id", ID_DECODE_MULTIPLIER, -1);
		if (id != -1)
		{
			return id & 0xffff;
		}
		int index = getDecodedIntField(widget, "index", INDEX_DECODE_MULTIPLIER, fallbackIndex);
		return index >= 0 ? index : fallbackIndex;
	}

	private static int widgetId(int interfaceId, int slot)
	{
		return (interfaceId << 16) | (slot & 0xffff);
	}

	/**
	 * Returns null for a non-array root or an out-of-range slot, so callers can pass the result on
	 * without checks.
	 */
	private static Object widgetAt(Object root, int slot)
	{
		if (root == null || !root.getClass().isArray() || slot < 0 || Array.getLength(root) <= slot)
		{
			return null;
		}
		return Array.get(root, slot);
	}

	/**
	 * The unsigned shift keeps the result non-negative even when the id has its top bit set.
	 */
	private static int interfaceOf(int widgetId)
	{
		return widgetId >>> 16;
	}

	private static Object getRawChildren(Object widget)
	{
		try
		{
			Field childrenField = rawChildrenField(widget);
			if (childrenField == null)
			{
				return null;
			}
			return childrenField.get(widget);
		}
		catch (Throwable ignored)
		{
			return null;
		}
	}

	private static void setRawChildren(Object widget, Object children)
	{
		try
		{
			Field childrenField = rawChildrenField(widget);
			if (childrenField != null)
			{
				childrenField.set(widget, children);
			}
		}
		catch (Throwable ignored)
		{
		}
	}

	/**
	 * Returns the first widget-array field whose current value holds a widget instance. If none
	 * does, it returns the field named children when that has a widget-array type, else the first
	 * widget-array field, or null if the class declares none.
	 */
	private static Field rawChildrenField(Object widget)
	{
		if (widget == null)
		{
			return null;
		}
		Class<?> widgetClass = widget.getClass();
		Field preferred = null;
		try
		{
			preferred = widgetClass.getDeclaredField("children");
			if (isWidgetArrayField(preferred, widgetClass))
			{
				preferred.setAccessible(true);
			}
			else
			{
				preferred = null;
			}
		}
		catch (Throwable ignored)
		{
		}

		Field fallback = preferred;
		for (Field field : widgetClass.getDeclaredFields())
		{
			if (!isWidgetArrayField(field, widgetClass))
			{
				continue;
			}
			try
			{
				field.setAccessible(true);
				Object value = field.get(widget);
				if (value != null && value.getClass().isArray() && containsWidgetReference(value, widgetClass))
				{
					return field;
				}
				if (fallback == null)
				{
					fallback = field;
				}
			}
			catch (Throwable ignored)
			{
			}
		}
		return fallback;
	}

	/**
	 * Accepts arrays whose element type is a supertype of the widget class, but never Object[].
	 */
	private static boolean isWidgetArrayField(Field field, Class<?> widgetClass)
	{
		Class<?> type = field.getType();
		if (!type.isArray())
		{
			return false;
		}
		Class<?> componentType = type.getComponentType();
		return componentType != Object.class && componentType.isAssignableFrom(widgetClass);
	}

	private static boolean containsWidgetReference(Object children, Class<?> widgetClass)
	{
		int length = Array.getLength(children);
		for (int i = 0; i < length; i++)
		{
			Object child = Array.get(children, i);
			if (child != null && widgetClass.isInstance(child))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * An unreadable field yields 0, which never matches the viewport type.
	 */
	private static int getContentType(Object widget)
	{
		return getDecodedIntField(widget, "contentType", 1644965835, 0);
	}

	/**
	 * An unreadable type yields -1, which matches neither layer, rectangle nor graphic.
	 */
	private static int getType(Object widget)
	{
		return getDecodedIntField(widget, "type", -985509085, -1);
	}

	private static int getOriginalX(Object widget)
	{
		return getDecodedIntField(widget, "rawX", 861798047, 0);
	}

	private static int getOriginalY(Object widget)
	{
		return getDecodedIntField(widget, "rawY", -142438823, 0);
	}

	private static int getOriginalWidth(Object widget)
	{
		return getDecodedIntField(widget, "rawWidth", 1276950699, 0);
	}

	private static int getOriginalHeight(Object widget)
	{
		return getDecodedIntField(widget, "rawHeight", 2112218907, 0);
	}

	// Client int fields are stored multiplied by a constant; the inverse multiplier recovers the value
	private static int getDecodedIntField(Object target, String fieldName, int decodeMultiplier, int fallback)
	{
		try
		{
			// Only fields declared on the widget's own class are found, so inherited fields yield
			// the fallback; callers can't tell a missing field from a stored value equal to the
			// fallback.
			Field field = target.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			return field.getInt(target) * decodeMultiplier;
		}
		catch (Throwable ignored)
		{
			return fallback;
		}
	}

	/**
	 * Failures are swallowed, so a missing field leaves the widget unchanged.
	 */
	private static void setEncodedIntField(Object target, String fieldName, int value, int encodeMultiplier)
	{
		try
		{
			Field field = target.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			field.setInt(target, value * encodeMultiplier);
		}
		catch (Throwable ignored)
		{
		}
	}

	/**
	 * getMethod finds only public methods, including inherited ones; a missing method or a failing
	 * call is ignored.
	 */
	private static void invokeOneArg(Object target, String methodName, Class<?> argumentType, Object value)
	{
		try
		{
			Method method = target.getClass().getMethod(methodName, argumentType);
			method.setAccessible(true);
			method.invoke(target, value);
		}
		catch (Throwable ignored)
		{
		}
	}

	private static void invokeTwoInts(Object target, String methodName, int first, int second)
	{
		try
		{
			Method method = target.getClass().getMethod(methodName, int.class, int.class);
			method.setAccessible(true);
			method.invoke(target, first, second);
		}
		catch (Throwable ignored)
		{
		}
	}

	/**
	 * Reads the models field as an array indexed by interface id; exceptions reach the entry's
	 * catch.
	 */
	private static Object getWidgetRoots(Class<?> widgetDefinitionClass, Object widgetDefinitions) throws Exception
	{
		Field rootsField = widgetDefinitionClass.getDeclaredField("models");
		rootsField.setAccessible(true);
		return rootsField.get(widgetDefinitions);
	}

	private static boolean loadInterface(Class<?> widgetDefinitionClass, Object widgetDefinitions, int interfaceId) throws Exception
	{
		// Calls the static tryLoadModel(definitions, id, byte); a non-Boolean result, including
		// null, counts as loaded, and only Boolean false fails.
		Method loader = widgetDefinitionClass.getDeclaredMethod("tryLoadModel", widgetDefinitionClass, int.class, byte.class);
		loader.setAccessible(true);
		Object loaded = loader.invoke(null, widgetDefinitions, interfaceId, Byte.valueOf(WIDGET_LOADER_MAGIC));
		return !(loaded instanceof Boolean) || ((Boolean) loaded).booleanValue();
	}

	private static void setLoadedFlag(Class<?> widgetDefinitionClass, Object widgetDefinitions, int interfaceId)
	{
		try
		{
			Field loadedField = widgetDefinitionClass.getDeclaredField("loaded");
			loadedField.setAccessible(true);
			// Works whether loaded is a static or an instance field; an array too short for the id
			// is left alone.
			Object loadedFlags = loadedField.get(Modifier.isStatic(loadedField.getModifiers()) ? null : widgetDefinitions);
			if (loadedFlags != null && loadedFlags.getClass().isArray() && Array.getLength(loadedFlags) > interfaceId)
			{
				Array.setBoolean(loadedFlags, interfaceId, true);
			}
		}
		catch (Throwable ignored)
		{
		}
	}

	private static boolean hasSlot(Object roots, int interfaceId)
	{
		return roots != null && roots.getClass().isArray() && Array.getLength(roots) > interfaceId;
	}

	private static boolean isPopulatedRoot(Object root)
	{
		return root != null && root.getClass().isArray() && Array.getLength(root) > 0;
	}

	private static Set<Object> identitySet()
	{
		return Collections.newSetFromMap(new IdentityHashMap<Object, Boolean>());
	}

	/**
	 * Messages arriving within five seconds of the last one sent are dropped, not queued; errors
	 * keep their own timestamp, so status lines don't suppress them.
	 */
	private static void reportStatus(String message)
	{
		long now = System.currentTimeMillis();
		if (now - lastStatusAt < LOG_INTERVAL_MS)
		{
			return;
		}
		lastStatusAt = now;
		AndroidAwtBridge.reportClientStatus(message);
	}

	private static void reportError(String message, Throwable ex)
	{
		long now = System.currentTimeMillis();
		if (now - lastErrorAt < LOG_INTERVAL_MS)
		{
			return;
		}
		lastErrorAt = now;
		AndroidAwtBridge.reportClientError(message, ex);
	}

	/**
	 * Carries the merged array plus the counts that the entry method prints in its status line.
	 */
	private static final class MergeResult
	{
		final Object root;
		final int fixedLength;
		final int mobileLength;
		final int mergedLength;
		final int fixedViewports;
		final int hiddenFixedWidgets;
		final int mobileWidgets;
		final int skippedMobileWidgets;

		MergeResult(Object root,
			int fixedLength,
			int mobileLength,
			int mergedLength,
			int fixedViewports,
			int hiddenFixedWidgets,
			int mobileWidgets,
			int skippedMobileWidgets)
		{
			this.root = root;
			this.fixedLength = fixedLength;
			this.mobileLength = mobileLength;
			this.mergedLength = mergedLength;
			this.fixedViewports = fixedViewports;
			this.hiddenFixedWidgets = hiddenFixedWidgets;
			this.mobileWidgets = mobileWidgets;
			this.skippedMobileWidgets = skippedMobileWidgets;
		}
	}
}
