/*
 * Runs a scoped set of CS2 opcodes against optional backend interfaces, popping arguments from and
 * pushing results onto a shared pair of int and object stacks. execute first decides whether an
 * opcode is handled here at all, using isScoped plus a few argument- or backend-dependent cases
 * that return 0. It then checks that the backend implements the interface that opcode's family
 * needs, and throws Unsupported when it does not. Next it reads a Contract of input and output
 * counts, checks stack bounds, calls the backend, writes results over the consumed argument slots,
 * commits the new stack sizes and returns 1. Opcode 1433 skips the Contract path; setOnMapPost
 * parses its operands from a signature string on the object stack.
 */
package com.lanvitix.mobile.compat;

import com.lanvitix.mobile.chat.NativeChatTimestampMode;
import com.lanvitix.mobile.drawdistance.NativeDrawDistance;
import com.lanvitix.mobile.entitygroups.NpcGroupHighlights;
import com.lanvitix.mobile.entitytypes.TypeWideEntityHighlights;
import com.lanvitix.mobile.framerate.NativeFrameRateOptions;
import com.lanvitix.mobile.grounditems.OriginalObjStacks;
import com.lanvitix.mobile.minimap.NativeMinimapZoom;
import com.lanvitix.mobile.sfx.NativeSfxFormat;
import com.lanvitix.mobile.startupnative.ObjTypeHighlights;
import com.lanvitix.mobile.startupnative.OriginalMinimapWheelPolicy;
import com.lanvitix.mobile.vectors.OriginalStringVectors;
import com.lanvitix.mobile.widgets.OriginalMobileWidgetOps;

/**
 * Instruction-level compatibility for the CS2 calls used by the mobile
 * surface. An opcode outside the scoped table returns {@code 0} without
 * changing either stack. Once an opcode is in this scoped dispatch table, every
 * operation must have a backing implementation or an explicit inert result;
 * a missing backend throws instead of returning fabricated success.
 */
public final class OsrsMobileVmCompat
{
	/**
	 * Thrown when an opcode is in scope but no backend interface able to carry it out is present.
	 * It is a runtime exception, so callers of execute are not forced to catch it. The opcode
	 * stays readable so a caller can tell which instruction failed.
	 */
	public static final class Unsupported extends UnsupportedOperationException
	{
		/**
		 * The opcode that was refused, as passed to execute or setOnMapPost.
		 */
		public final int opcode;
		Unsupported(int opcode, String reason)
		{
			super("OSRS mobile VM opcode " + opcode + " unsupported: " + reason);
			this.opcode = opcode;
		}
	}

	/** CS2 int and object stacks together with their current sizes. */
	public static final class Stack
	{
		/**
		 * Holds the caller's array directly, not a copy, so every pop and push done by execute
		 * lands in the array the interpreter owns.
		 */
		public final int[] ints;
		/**
		 * Values read as strings are checked with instanceof before use, so a non-string in a
		 * string slot raises IllegalArgumentException rather than a ClassCastException.
		 */
		public final Object[] objects;
		/**
		 * Number of live ints; the top of the stack is ints[intSize - 1]. execute and setOnMapPost
		 * reassign it only after all reads and backend calls have succeeded.
		 */
		public int intSize;
		/**
		 * Number of live objects, with the same top-of-stack and commit rules as intSize.
		 */
		public int objectSize;

		/**
		 * Rejects null arrays and sizes outside 0..length, so later index arithmetic such as
		 * intSize - n only has to check for underflow, never for an already broken size.
		 */
		public Stack(int[] ints, int intSize, Object[] objects, int objectSize)
		{
			// Sizes equal to the array length are accepted, meaning a full stack; execute checks
			// output capacity separately before writing.
			if (ints == null || objects == null || intSize < 0 || intSize > ints.length
				|| objectSize < 0 || objectSize > objects.length)
			{
				throw new IllegalArgumentException("Invalid CS2 stack boundary");
			}
			this.ints = ints;
			this.intSize = intSize;
			this.objects = objects;
			this.objectSize = objectSize;
		}
	}

	/**
	 * Base interface every backend implements. Its four methods are called for opcodes 7035, 6708,
	 * 6709 and 7462 without any cast, so those opcodes need nothing more than a non-null backend.
	 * The narrower interfaces below extend it, and one object may implement several of them.
	 */
	public interface Backend
	{
		void configureTileHighlight(int channel, int rgb, int width, int alpha, int flags);
		void deleteTileOperation(int slot);
		void registerTileOperation(int slot, String text, int scriptId);
		void setMenuBlockMode(int type, int mode);
	}

	/**
	 * Required only by opcode 6519. When it is missing, execute returns 0 so generic dispatch
	 * handles the opcode, rather than throwing.
	 */
	public interface EnhancedPlatformBackend extends PlatformBackend
	{
		/**
		 * execute accepts only 1 or 7 from this method and throws IllegalStateException for any
		 * other value, before anything is written to the stack.
		 */
		int originalMobileClientType();
	}

	/**
	 * Required only by opcode 3127; a backend without it makes execute return 0 instead of
	 * throwing.
	 */
	public interface InputBackend extends Backend
	{
		/**
		 * A false return makes execute return 0 with the stack untouched, so the opcode goes on to
		 * generic dispatch.
		 */
		boolean updateOriginalSimulatedShift(boolean shiftHeld);
	}

	/**
	 * Needed for every opcode from 7600 through 7630; execute checks the whole range, including
	 * numbers that isScoped excludes.
	 */
	public interface LootBackend extends Backend
	{
		void addSource(String source, int category, int level, int ownerBits);
		void deleteByDrop(int drop);
		void deleteByName(String name);
		int getDropLimit();
		void ignoreLootAdd(String name);
		int ignoreLootCount();
		void ignoreLootDelete(String name);
		String ignoreLootGet(int index);
		void ignoreSourceAdd(String name);
		int ignoreSourceCount();
		void ignoreSourceDelete(String name);
		String ignoreSourceGet(int index);
		/**
		 * The returned array must have exactly two elements; execute pushes them as the two int
		 * outputs and throws if the length differs or the array is null.
		 */
		int[] itemByDrop(int drop, int index);
		int[] itemByName(String name, int index);
		int itemCountByDrop(int drop);
		int itemCountByName(String name);
		/**
		 * Its int return value is pushed as the single int output of opcode 7605.
		 */
		int newSourceQuery(int reserved, int serverId, int sortMode);
		void recordLoot(String source, int itemId, int quantity, int ownerBits);
		void setDropLimit(int limit);
		int sourceCount(String name);
		String sourceDropName(int drop);
		int sourceId(String name);
		String sourceName(int index);
		int sourceNameCount();
		int sourceQueryGet(int index);
	}

	/**
	 * Needed by opcodes 103, 104, 202, 222, 1433, 1506 and 2506; all the work goes through the
	 * OriginalMobileWidgetOps it returns.
	 */
	public interface WidgetBackend extends Backend
	{
		OriginalMobileWidgetOps widgets();
	}

	/**
	 * Needed by opcodes 203, 3102, 6859 to 6861, 6863 and 7120 to 7122, which isScoped accepts
	 * ahead of all other checks.
	 */
	public interface GroundSceneBackend extends Backend
	{
		OriginalObjStacks objStacks();
		boolean findEntityChild(int overlayId, int childIndex, boolean anchor);
		void typedMessage(int type, String text);
	}

	/**
	 * Needed by 6950 and 7036 to 7038. Opcode 7035 also configures tile highlights but goes
	 * through the base Backend method, so it works without this interface.
	 */
	public interface TileBackend extends Backend
	{
		boolean hasTileMark(int coordinate, int channel, int instance);
		void setTileMark(int coordinate, int channel, int instance, boolean enabled);
		int tileCoordinate();
	}

	public interface StringVectorBackend extends Backend
	{
		OriginalStringVectors stringVectors();
	}

	public interface HiscoresBackend extends Backend
	{
		OriginalHiscores hiscores();
	}

	/**
	 * Needed by opcodes 3931 and 3932.
	 */
	public interface MarketBackend extends Backend
	{
		boolean itemTradeable(int itemId);
		/** @return the two integers pushed as the price result. */
		int[] marketPrice(int itemId);
	}

	/**
	 * Needed by every opcode isEntityOpcode accepts. These are the client-op registrations, the
	 * NPC, loc, obj and player context getters, and the per-entity highlight calls that go through
	 * entityHighlights().
	 */
	public interface EntityBackend extends Backend
	{
		int npcUid();
		int npcType();
		int npcCreationCycle();
		int locCoordinate();
		int locType();
		int objCoordinate();
		int objType();
		String playerName();
		void registerEntityOperation(int source, int operation, String text, int scriptId);
		void deleteEntityOperation(int source, int operation);
		/**
		 * The return type is written with its full name because its simple name collides with this
		 * nested interface.
		 */
		com.lanvitix.mobile.entities.EntityBackend entityHighlights();
	}

	/**
	 * Needed by 7100, 7101 and 7110, which all read the RuneLiteMinimenu returned here.
	 */
	public interface MenuBackend extends Backend
	{
		RuneLiteMinimenu minimenu();
	}

	public interface SceneBackend extends Backend
	{
		boolean findLoc(int coordinate, int locId);
		boolean findNpc(int uid);
		boolean findTile(int coord);
	}

	public interface MinimapBackend extends Backend
	{
		NativeMinimapZoom minimapZoom();
	}

	/**
	 * Needed by the loc and coordinate overlay opcodes 7201, 7204, 7206, 7209, 7211 and 7214. The
	 * loc variants also pass overlayLocContext() to the overlays object.
	 */
	public interface OverlayBackend extends Backend
	{
		EntityClickContext overlayLocContext();
		AnchoredWidgetOverlays overlays();
	}

	/**
	 * Needed only by opcode 7200, which pairs overlays() with the NPC click context rather than
	 * the loc one.
	 */
	public interface NpcOverlayBackend extends Backend
	{
		EntityClickContext overlayNpcContext();
		AnchoredWidgetOverlays overlays();
	}

	public interface TypeHighlightBackend extends Backend
	{
		TypeWideEntityHighlights typeHighlights();
	}

	public interface TimestampBackend extends Backend
	{
		NativeChatTimestampMode timestampMode();
	}

	/**
	 * Needed by opcodes 6220 to 6223, 6518, 6519 and 6521 to 6526. All but 6519 read the
	 * ParentMobilePlatform returned here.
	 */
	public interface PlatformBackend extends Backend
	{
		ParentMobilePlatform mobilePlatform();
	}

	public interface MasterVolumeBackend extends Backend
	{
		ParentMasterVolume masterVolume();
	}

	public interface FrameRateBackend extends Backend
	{
		NativeFrameRateOptions frameRate();
	}

	public interface DrawDistanceBackend extends Backend
	{
		NativeDrawDistance drawDistance();
	}

	public interface SfxFormatBackend extends Backend
	{
		NativeSfxFormat sfxFormat();
	}

	public interface TranslationsBackend extends Backend
	{
		OriginalTranslations translations();
	}

	public interface MinimapIconsBackend extends Backend
	{
		OriginalMinimapIcons minimapIcons();
	}

	public interface DestinationBackend extends Backend
	{
		OriginalDestination destination();
	}

	/**
	 * Needed by opcodes 7025, 7026, 7039 and 7250.
	 */
	public interface StartupNativeBackend extends Backend
	{
		ObjTypeHighlights objTypes();
		void clearTileHighlightChannel(int channel);
		OriginalMinimapWheelPolicy minimapWheelPolicy();
	}

	public interface NpcGroupBackend extends Backend
	{
		NpcGroupHighlights npcGroups();
	}

	/**
	 * Needed by opcodes 3130 and 3131.
	 */
	public interface FeedbackBackend extends Backend
	{
		void configureFeedback(int sprite, int fadeMode);
		void showFeedbackPopup(boolean lossPopup);
	}

	/**
	 * Needed by 6750, 6761 and 6762, which push their string results as the single object output.
	 */
	public interface NpcMetadataBackend extends Backend
	{
		String activeNpcName();
		NpcMetadata npcMetadata();
	}

	/**
	 * Static-only holder; it is never instantiated.
	 */
	private OsrsMobileVmCompat()
	{
	}

	/**
	 * Same as the four-argument form with secondary set to false. Only the widget opcodes forward
	 * that flag to the backend.
	 */
	public static int execute(int opcode, Stack stack, Backend backend)
	{
		return execute(opcode, stack, backend, false);
	}

	/**
	 * Executes only the opcodes present in the scoped mobile contracts.
	 * Generic engine dispatch continues after every zero return. Contracts
	 * that depend on a missing backend throw instead of returning plausible
	 * success or zero constants.
	 */
	public static int execute(int opcode, Stack stack, Backend backend, boolean secondary)
	{
		// Out-of-scope opcodes leave both stacks untouched and return 0 even when backend is null,
		// so the caller can always fall back to generic dispatch.
		if (!isScoped(opcode))
		{
			return 0;
		}

		// 6519 is in scope only when the backend implements EnhancedPlatformBackend. Checking
		// before the null test means a null backend also falls through with 0 here.
		if (opcode == 6519 && !(backend instanceof EnhancedPlatformBackend))
		{
			return 0;
		}

		// As with 6519, a missing InputBackend, including a null backend, means the opcode falls
		// through instead of throwing.
		if (opcode == 3127
			&& !(backend instanceof InputBackend))
		{
			return 0;
		}

		// Stays -1 for every opcode except 3212 and 3214. Later routing compares it against 14,
		// 19, 22 and 26.
		int deviceOption = -1;
		if (opcode == 3212 || opcode == 3214)
		{
			// 3212 takes two ints, an option and a value, so the option sits one below the top.
			// 3214 takes only the option, which is on top. For example, with intSize 6 the option
			// is read from ints[4] for 3212 and from ints[5] for 3214.
			int deviceSlots = (opcode == 3212) ? 2 : 1;
			if (stack.intSize < deviceSlots)
			{
				throw new IllegalStateException("CS2 deviceoption argument underflow");
			}
			deviceOption = stack.ints[stack.intSize - deviceSlots];
			// Only these four option values are handled here; any other value returns 0 with the
			// stack unchanged so generic dispatch handles it.
			if (deviceOption != 14 && deviceOption != 19 && deviceOption != 22 && deviceOption != 26)
			{
				return 0;
			}
		}

		// Same peek as the device-option case, but only option value 10 is taken. For 3213 it is
		// ints[intSize - 2], and for 3215 the top int.
		if (opcode == 3213 || opcode == 3215)
		{
			int optionSlots = (opcode == 3213) ? 2 : 1;
			if (stack.intSize < optionSlots)
			{
				throw new IllegalStateException("CS2 gameoption argument underflow for opcode " + opcode);
			}
			if (stack.ints[stack.intSize - optionSlots] != 10)
			{
				return 0;
			}
		}

		// Runs after all the fall-through checks, so a null backend throws only for opcodes that
		// are definitely handled here. The three inert opcodes need no backend at all.
		if (backend == null && !isOriginalAndroidInert(opcode))
		{
			throw new Unsupported(opcode, "no verified action backend is installed");
		}

		// Each check below runs before any argument is read, so a missing capability throws
		// Unsupported with both stacks unchanged.
		if (opcode >= 7600 && opcode <= 7630 && !(backend instanceof LootBackend))
		{
			throw new Unsupported(opcode, "no genuine source-indexed loot backend installed");
		}
		if ((opcode == 6950 || (opcode >= 7036 && opcode <= 7038))
			&& !(backend instanceof TileBackend))
		{
			throw new Unsupported(opcode, "no actual tile-script context/state backend installed");
		}
		if (isVectorOpcode(opcode) && !(backend instanceof StringVectorBackend))
		{
			throw new Unsupported(opcode, "no original shared stringvector backend installed");
		}
		if (isHiscoresOpcode(opcode) && !(backend instanceof HiscoresBackend))
		{
			throw new Unsupported(opcode, "no actual public Hiscores backend installed");
		}
		if ((opcode == 3931 || opcode == 3932) && !(backend instanceof MarketBackend))
		{
			throw new Unsupported(opcode, "no actual shared market backend installed");
		}
		if (isEntityOpcode(opcode) && !(backend instanceof EntityBackend))
		{
			throw new Unsupported(opcode, "no genuine entity context/highlight backend installed");
		}
		if ((opcode == 7100 || opcode == 7101 || opcode == 7110)
			&& !(backend instanceof MenuBackend))
		{
			throw new Unsupported(opcode, "no actual native menu provider bound");
		}
		if ((opcode == 6758 || opcode == 6803 || opcode == 6951)
			&& !(backend instanceof SceneBackend))
		{
			throw new Unsupported(opcode, "no actual root script/scene selection provider bound");
		}
		if (isWidgetOpcode(opcode) && !(backend instanceof WidgetBackend))
		{
			throw new Unsupported(opcode, "no actual native widget selection provider bound");
		}
		if (isGroundSceneOpcode(opcode) && !(backend instanceof GroundSceneBackend))
		{
			throw new Unsupported(opcode, "no actual pile/overlay/message backend bound");
		}
		if ((opcode == 7252 || opcode == 7253)
			&& !(backend instanceof MinimapBackend))
		{
			throw new Unsupported(opcode, "no actual minimap renderer provider bound");
		}
		if (isOverlayOpcode(opcode) && !(backend instanceof OverlayBackend))
		{
			throw new Unsupported(opcode, "no actual world-anchored widget provider bound");
		}
		if (isTypeHighlightOpcode(opcode) && !(backend instanceof TypeHighlightBackend))
		{
			throw new Unsupported(opcode, "no actual live type-wide entity provider bound");
		}
		if (isTimestampOpcode(opcode) && !(backend instanceof TimestampBackend))
		{
			throw new Unsupported(opcode, "no actual persisted timestamp provider bound");
		}
		if (isPlatformOpcode(opcode) && !(backend instanceof PlatformBackend))
		{
			throw new Unsupported(opcode, "no actual attached Android platform provider bound");
		}
		// The device-option opcodes pick their backend by option value: 19 needs
		// MasterVolumeBackend, 26 FrameRateBackend, 14 DrawDistanceBackend and 22
		// SfxFormatBackend. The switch further down relies on these checks when it casts.
		if ((opcode == 3212 || opcode == 3214) && deviceOption == 19
			&& !(backend instanceof MasterVolumeBackend))
		{
			throw new Unsupported(opcode, "no actual persisted PCM master output provider bound");
		}
		if ((opcode == 3212 || opcode == 3214) && deviceOption == 26
			&& !(backend instanceof FrameRateBackend))
		{
			throw new Unsupported(opcode, "no actual persisted engine background-FPS provider bound");
		}
		if ((opcode == 3212 || opcode == 3214) && deviceOption == 14
			&& !(backend instanceof DrawDistanceBackend))
		{
			throw new Unsupported(opcode, "no actual persisted CPU/GPU draw-distance provider bound");
		}
		if ((opcode == 3212 || opcode == 3214) && deviceOption == 22
			&& !(backend instanceof SfxFormatBackend))
		{
			throw new Unsupported(opcode, "no actual persistent synthesizer format provider bound");
		}
		if ((opcode == 3228 || opcode == 3229) && !(backend instanceof TranslationsBackend))
		{
			throw new Unsupported(opcode, "no original translation map and real font consumer bound");
		}
		if (opcode == 7254 && !(backend instanceof MinimapIconsBackend))
		{
			throw new Unsupported(opcode, "no actual scoped map-icon loop provider bound");
		}
		if (opcode == 3330 && !(backend instanceof DestinationBackend))
		{
			throw new Unsupported(opcode, "no actual raw destination/worldview provider bound");
		}
		if (isStartupNativeOpcode(opcode) && !(backend instanceof StartupNativeBackend))
		{
			throw new Unsupported(opcode, "no actual startup object/tile/wheel provider bound");
		}
		if ((opcode == 3130 || opcode == 3131)
			&& !(backend instanceof FeedbackBackend))
		{
			throw new Unsupported(opcode, "no actual native feedback renderer/provider bound");
		}
		if ((opcode == 6750 || opcode == 6761 || opcode == 6762)
			&& !(backend instanceof NpcMetadataBackend))
		{
			throw new Unsupported(opcode, "no actual NPC metadata provider bound");
		}
		if (opcode >= 7040 && opcode <= 7043
			&& !(backend instanceof NpcGroupBackend))
		{
			throw new Unsupported(opcode, "no actual NPC group identity/renderer provider bound");
		}
		if (opcode == 7200 && !(backend instanceof NpcOverlayBackend))
		{
			throw new Unsupported(opcode, "no actual NPC anchored widget provider bound");
		}

		// 1433 has variable arity, so it goes to setOnMapPost before the Contract lookup; its
		// Contract holds -1 input counts that would corrupt the base offsets computed below.
		if (opcode == 1433)
		{
			return setOnMapPost(stack, ((WidgetBackend) backend).widgets(), secondary);
		}

		// By this point every remaining opcode has passed isScoped. contract() throws
		// IllegalArgumentException for any opcode it does not list.
		Contract c = contract(opcode);
		int intInputs = c.intInputs;
		int objectInputs = c.objectInputs;
		// Arguments are the topmost intInputs ints and objectInputs objects. For example, 7408
		// needs three ints and one object.
		if (stack.intSize < intInputs || stack.objectSize < objectInputs)
		{
			throw new IllegalStateException("CS2 argument underflow for opcode " + opcode);
		}
		// Base offsets are the index of the first argument. Results are written back from these
		// same indices, overwriting the consumed arguments. For example, 7121 with intSize 5 reads
		// ints[3] and ints[4], writes its result to ints[3], and leaves intSize at 4.
		int ibase = stack.intSize - intInputs;
		int obase = stack.objectSize - objectInputs;
		// Output capacity matters when an opcode pushes more than it pops. For example, 7603
		// consumes no ints, so with intSize equal to ints.length its result would not fit, and the
		// opcode throws before the backend is called.
		if (ibase + c.intOutputs > stack.ints.length
			|| obase + c.objectOutputs > stack.objects.length)
		{
			throw new IllegalStateException("CS2 output stack capacity exceeded for opcode " + opcode);
		}

		// Each case fills at most one of these. result feeds single int outputs, iresult two-int
		// outputs, sresult two-string outputs, and sourceIdentity any single object output,
		// whatever its family.
		int result = 0;
		int[] iresult = null;
		String[] sresult = null;
		String sourceIdentity = null;
		// Every case casts backend to the interface checked above. An opcode whose family check is
		// missing or weaker than its cast would fail with ClassCastException here.
		switch (opcode)
		{
			case 2506:
				result = ((WidgetBackend) backend).widgets().parentLayer(
					stack.ints[ibase]);
				break;
			case 222:
				((WidgetBackend) backend).widgets().assertCurrent(secondary);
				break;
			case 1506:
				result = ((WidgetBackend) backend).widgets().parentLayer(secondary);
				break;
			case 202:
				result = ((WidgetBackend) backend).widgets().findEntityOverlay(
					stack.ints[ibase], secondary) ? 1 : 0;
				break;
			case 203:
				result = ((GroundSceneBackend) backend).findEntityChild(
					stack.ints[ibase], stack.ints[ibase + 1], secondary) ? 1 : 0;
				break;
			case 3102:
				((GroundSceneBackend) backend).typedMessage(stack.ints[ibase],
					stringArgument(stack, obase));
				break;
			// Returning 0 from inside the switch exits before any output write or size commit, so
			// the stack stays exactly as it was.
			case 3127:
				if (!((InputBackend) backend).updateOriginalSimulatedShift(
					stack.ints[ibase] == 1))
				{
					return 0;
				}
				break;
			case 3330:
				result = ((DestinationBackend) backend).destination().coordinate();
				break;
			case 6859:
				result = ((GroundSceneBackend) backend).objStacks().findByIndex(
					stack.ints[ibase], stack.ints[ibase + 1]) ? 1 : 0;
				break;
			case 6860:
				result = ((GroundSceneBackend) backend).objStacks().despawnTime();
				break;
			case 6861:
				result = ((GroundSceneBackend) backend).objStacks().revealTime();
				break;
			case 6863:
				result = ((GroundSceneBackend) backend).objStacks().owner();
				break;
			case 7120:
				result = ((GroundSceneBackend) backend).objStacks().size(
					stack.ints[ibase]);
				break;
			case 7121:
				result = ((GroundSceneBackend) backend).objStacks().objectId(
					stack.ints[ibase], stack.ints[ibase + 1]);
				break;
			case 7122:
				result = ((GroundSceneBackend) backend).objStacks().quantity(
					stack.ints[ibase], stack.ints[ibase + 1]);
				break;
			// Checked here with its own message rather than through stringArgument; the object
			// input is still validated before addSource is called.
			case 7600:
				if (!(stack.objects[obase] instanceof String))
				{
					throw new IllegalArgumentException(
						"CS2 loot source is not a string");
				}
				((LootBackend) backend).addSource(
					(String) stack.objects[obase], stack.ints[ibase],
					stack.ints[ibase + 1], stack.ints[ibase + 2]);
				break;
			case 7601:
				result = ((LootBackend) backend).sourceNameCount();
				break;
			case 7602:
				// Pops one int and pushes one object. The Contract has 1 int in and 0 int out, so
				// intSize drops by one while objectSize grows by one.
				sourceIdentity = ((LootBackend) backend).sourceName(
					stack.ints[ibase]);
				break;
			case 7603:
				result = ((LootBackend) backend).sourceId(
					stringArgument(stack, obase));
				break;
			case 7604:
				if (!(stack.objects[obase] instanceof String))
				{
					throw new IllegalArgumentException(
						"CS2 loot source name is not a string");
				}
				result = ((LootBackend) backend).sourceCount(
					(String) stack.objects[obase]);
				break;
			case 7605:
				result = ((LootBackend) backend).newSourceQuery(
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2]);
				break;
			case 7606:
				result = ((LootBackend) backend).sourceQueryGet(
					stack.ints[ibase]);
				break;
			case 7608:
				result = ((LootBackend) backend).getDropLimit();
				break;
			case 7609:
				result = ((LootBackend) backend).itemCountByName(
					stringArgument(stack, obase));
				break;
			case 7610:
				result = ((LootBackend) backend).itemCountByDrop(
					stack.ints[ibase]);
				break;
			case 7611:
				iresult = ((LootBackend) backend).itemByName(
					stringArgument(stack, obase), stack.ints[ibase]);
				break;
			case 7612:
				iresult = ((LootBackend) backend).itemByDrop(
					stack.ints[ibase], stack.ints[ibase + 1]);
				break;
			case 7614:
				((LootBackend) backend).deleteByName(
					stringArgument(stack, obase));
				break;
			case 7615:
				((LootBackend) backend).deleteByDrop(stack.ints[ibase]);
				break;
			case 7616:
				((LootBackend) backend).ignoreLootAdd(
					stringArgument(stack, obase));
				break;
			case 7617:
				((LootBackend) backend).ignoreLootDelete(
					stringArgument(stack, obase));
				break;
			case 7619:
				result = ((LootBackend) backend).ignoreLootCount();
				break;
			case 7620:
				sourceIdentity = ((LootBackend) backend).ignoreLootGet(
					stack.ints[ibase]);
				break;
			case 7622:
				((LootBackend) backend).ignoreSourceAdd(
					stringArgument(stack, obase));
				break;
			case 7623:
				((LootBackend) backend).ignoreSourceDelete(
					stringArgument(stack, obase));
				break;
			case 7625:
				result = ((LootBackend) backend).ignoreSourceCount();
				break;
			case 7626:
				sourceIdentity = ((LootBackend) backend).ignoreSourceGet(
					stack.ints[ibase]);
				break;
			case 7628:
				if (!(stack.objects[obase] instanceof String))
				{
					throw new IllegalArgumentException(
						"CS2 loot source is not a string");
				}
				((LootBackend) backend).recordLoot(
					(String) stack.objects[obase], stack.ints[ibase],
					stack.ints[ibase + 1], stack.ints[ibase + 2]);
				break;
			case 7629:
				((LootBackend) backend).setDropLimit(stack.ints[ibase]);
				break;
			case 7630:
				sourceIdentity = ((LootBackend) backend).sourceDropName(
					stack.ints[ibase]);
				break;
			// The inert opcodes call nothing. Their effect comes entirely from their Contracts:
			// 7466 pops one int, 7470 changes nothing, and 7471 pushes the 0 still held in result.
			case 7466:
			case 7470:
			case 7471:
				break;
			case 7800:
				((HiscoresBackend) backend).hiscores().lookup(
					stringArgument(stack, obase), stack.ints[ibase]);
				break;
			case 7802:
				result = ((HiscoresBackend) backend).hiscores().value(
					stringArgument(stack, obase));
				break;
			case 7803:
				result = ((HiscoresBackend) backend).hiscores().skillRank(
					stack.ints[ibase]);
				break;
			case 7805:
				result = ((HiscoresBackend) backend).hiscores().skillXp(
					stack.ints[ibase]);
				break;
			case 7807:
				result = ((HiscoresBackend) backend).hiscores().overallRank();
				break;
			case 7809:
				result = ((HiscoresBackend) backend).hiscores().status();
				break;
			case 7810:
				((HiscoresBackend) backend).hiscores().clear();
				break;
			case 7811:
				sourceIdentity = ((HiscoresBackend) backend).hiscores().error();
				break;
			case 7812:
				((HiscoresBackend) backend).hiscores().setApi(stack.ints[ibase]);
				break;
			case 7813:
				result = ((HiscoresBackend) backend).hiscores().bossRank(
					stack.ints[ibase]);
				break;
			case 7814:
				result = ((HiscoresBackend) backend).hiscores().bossKills(
					stack.ints[ibase]);
				break;
			case 7816:
				result = ((HiscoresBackend) backend).hiscores().groupTotalXp();
				break;
			case 7819:
				result = ((HiscoresBackend) backend).hiscores().memberLevel(
					stringArgument(stack, obase));
				break;
			case 7820:
				result = ((HiscoresBackend) backend).hiscores()
					.contributedXp(stringArgument(stack, obase));
				break;
			case 7823:
				sourceIdentity =
					((HiscoresBackend) backend).hiscores().memberName(
						stack.ints[ibase]);
				break;
			case 7824:
				((HiscoresBackend) backend).hiscores().selectMember(
					stack.ints[ibase]);
				break;
			case 7400:
				((StringVectorBackend) backend).stringVectors().add(
					stack.ints[ibase], stringArgument(stack, obase));
				break;
			case 7401:
				((StringVectorBackend) backend).stringVectors().addUnique(
					stack.ints[ibase], stringArgument(stack, obase),
					stack.ints[ibase + 1] != 0);
				break;
			case 7404:
				((StringVectorBackend) backend).stringVectors().remove(
					stack.ints[ibase], stringArgument(stack, obase),
					stack.ints[ibase + 1] != 0);
				break;
			case 7406:
				sourceIdentity = ((StringVectorBackend) backend).stringVectors()
					.get(stack.ints[ibase], stack.ints[ibase + 1]);
				break;
			case 7407:
				result = ((StringVectorBackend) backend).stringVectors().size(
					stack.ints[ibase]);
				break;
			case 7408:
				result = ((StringVectorBackend) backend).stringVectors()
					.contains(stack.ints[ibase], stringArgument(stack, obase),
						stack.ints[ibase + 1] != 0,
						stack.ints[ibase + 2] != 0) ? 1 : 0;
				break;
			case 7409:
				((StringVectorBackend) backend).stringVectors().clear(
					stack.ints[ibase]);
				break;
			case 7462:
				backend.setMenuBlockMode(stack.ints[ibase],
					stack.ints[ibase + 1]);
				break;
			case 5024:
				((TimestampBackend) backend).timestampMode()
					.set(stack.ints[ibase]);
				break;
			case 5025:
				result = ((TimestampBackend) backend).timestampMode().get();
				break;
			case 103:
				((WidgetBackend) backend).widgets().createEntityChild(
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2], secondary);
				break;
			case 104:
				((WidgetBackend) backend).widgets().clearEntityChildren(
					stack.ints[ibase]);
				break;
			case 3931:
				result = ((MarketBackend) backend).itemTradeable(
					stack.ints[ibase]) ? 1 : 0;
				break;
			case 3932:
				iresult = ((MarketBackend) backend).marketPrice(
					stack.ints[ibase]);
				break;
			case 7039:
				((StartupNativeBackend) backend).clearTileHighlightChannel(
					stack.ints[ibase]);
				break;
			// The value is the second int, above the option. Option 19 is the only one left for
			// the final else, because the option filter above allows only 14, 19, 22 and 26.
			case 3212:
				if (deviceOption == 14)
				{
					((DrawDistanceBackend) backend).drawDistance()
						.set(stack.ints[ibase + 1]);
				}
				else if (deviceOption == 22)
				{
					((SfxFormatBackend) backend).sfxFormat()
						.set(stack.ints[ibase + 1]);
				}
				else if (deviceOption == 26)
				{
					((FrameRateBackend) backend).frameRate()
						.setBackground(stack.ints[ibase + 1]);
				}
				else
				{
					((MasterVolumeBackend) backend).masterVolume()
						.set(stack.ints[ibase + 1]);
				}
				break;
			// The filter above already ensured that ints[ibase] is 10, so only the value at ibase
			// + 1 is used.
			case 3213:
				((TimestampBackend) backend).timestampMode()
					.set(stack.ints[ibase + 1]);
				break;
			// The option at ints[ibase] is replaced by the getter's result, since the Contract has
			// one int in and one int out.
			case 3214:
				if (deviceOption == 14)
				{
					result = ((DrawDistanceBackend) backend).drawDistance().get();
				}
				else if (deviceOption == 22)
				{
					result = ((SfxFormatBackend) backend).sfxFormat().get();
				}
				else if (deviceOption == 26)
				{
					result = ((FrameRateBackend) backend).frameRate()
						.getBackground();
				}
				else
				{
					result = ((MasterVolumeBackend) backend).masterVolume()
						.get();
				}
				break;
			case 3215:
				result = ((TimestampBackend) backend).timestampMode().get();
				break;
			case 7025:
				((StartupNativeBackend) backend).objTypes().configure(
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2], stack.ints[ibase + 3],
					stack.ints[ibase + 4]);
				break;
			case 7026:
				((StartupNativeBackend) backend).objTypes().set(
					stack.ints[ibase], stack.ints[ibase + 1], true);
				break;
			case 3130:
				((FeedbackBackend) backend).configureFeedback(
					stack.ints[ibase], stack.ints[ibase + 1]);
				break;
			case 3131:
				((FeedbackBackend) backend).showFeedbackPopup(
					stack.ints[ibase] == 1);
				break;
			case 7252:
				((MinimapBackend) backend).minimapZoom().set(
					stack.ints[ibase]);
				break;
			case 7253:
				result = ((MinimapBackend) backend).minimapZoom().get();
				break;
			case 7250:
				((StartupNativeBackend) backend).minimapWheelPolicy().set(
					stack.ints[ibase]);
				break;
			case 7254:
				((MinimapIconsBackend) backend).minimapIcons().configure(
					stack.ints[ibase]);
				break;
			case 3228:
				((TranslationsBackend) backend).translations().set(
					stringArgument(stack, obase), stringArgument(stack, obase + 1));
				break;
			case 3229:
				((TranslationsBackend) backend).translations().clear();
				break;
			case 6801:
				result = ((EntityBackend) backend).locCoordinate();
				break;
			case 6802:
				result = ((EntityBackend) backend).locType();
				break;
			case 6708:
				if (!(stack.objects[obase] instanceof String))
				{
					throw new IllegalArgumentException(
						"CS2 tile-operation label is not a string");
				}
				backend.registerTileOperation(stack.ints[ibase], (String) stack.objects[obase],
					stack.ints[ibase + 1]);
				break;
			case 6709:
				backend.deleteTileOperation(stack.ints[ibase]);
				break;
			case 6750:
				sourceIdentity = ((NpcMetadataBackend) backend).activeNpcName();
				break;
			case 6751:
				result = ((EntityBackend) backend).npcUid();
				break;
			case 6752:
				result = ((EntityBackend) backend).npcCreationCycle();
				break;
			case 6753:
				result = ((EntityBackend) backend).npcType();
				break;
			case 6758:
				result = ((SceneBackend) backend).findNpc(stack.ints[ibase]) ? 1 : 0;
				break;
			case 6761:
				sourceIdentity = ((NpcMetadataBackend) backend).npcMetadata().opBase(
					stack.ints[ibase],
					stack.ints[ibase + 1] != 0,
					stack.ints[ibase + 2] != 0);
				break;
			case 6762:
				sourceIdentity = ((NpcMetadataBackend) backend).npcMetadata().op(
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2] != 0);
				break;
			case 6803:
				result = ((SceneBackend) backend).findLoc(stack.ints[ibase], stack.ints[ibase + 1])
					? 1
					: 0;
				break;
			case 6851:
				result = ((EntityBackend) backend).objCoordinate();
				break;
			case 6852:
				result = ((EntityBackend) backend).objType();
				break;
			case 6900:
				sourceIdentity = ((EntityBackend) backend).playerName();
				break;
			// The four set opcodes are spaced by two, so (opcode - 6700) / 2 gives 0, 1, 2 and 3
			// for 6700, 6702, 6704 and 6706. The delete opcodes use the same formula offset by
			// 6701.
			case 6700:
			case 6702:
			case 6704:
			case 6706:
				((EntityBackend) backend).registerEntityOperation((opcode - 6700) / 2,
					stack.ints[ibase], stringArgument(stack, obase), stack.ints[ibase + 1]);
				break;
			case 6701:
			case 6703:
			case 6705:
			case 6707:
				((EntityBackend) backend).deleteEntityOperation((opcode - 6701) / 2,
					stack.ints[ibase]);
				break;
			// (opcode - 7000) / 5 maps 7000, 7010, 7020 and 7030 to 0, 2, 4 and 6. The on and off
			// pairs that follow pass opcode == 7001, 7011, 7021 or 7031 as the enabled flag.
			case 7000:
			case 7010:
			case 7020:
			case 7030:
				((EntityBackend) backend).entityHighlights().configure(
					(opcode - 7000) / 5,
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2], stack.ints[ibase + 3],
					stack.ints[ibase + 4]);
				break;
			case 7001:
			case 7002:
				((EntityBackend) backend).entityHighlights().setNpc(
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2], opcode == 7001);
				break;
			case 7011:
			case 7012:
				((EntityBackend) backend).entityHighlights().setLoc(
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2], stack.ints[ibase + 3],
					opcode == 7011);
				break;
			case 7021:
			case 7022:
				((EntityBackend) backend).entityHighlights().setObj(
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2], stack.ints[ibase + 3],
					opcode == 7021);
				break;
			case 7031:
			case 7032:
				((EntityBackend) backend).entityHighlights().setPlayer(
					stringArgument(stack, obase), stack.ints[ibase],
					opcode == 7031);
				break;
			case 7013:
				result = ((EntityBackend) backend).entityHighlights().hasLoc(
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2], stack.ints[ibase + 3]) ? 1 : 0;
				break;
			case 7003:
				result = ((EntityBackend) backend).entityHighlights().hasNpc(
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2]) ? 1 : 0;
				break;
			case 7023:
				result = ((EntityBackend) backend).entityHighlights().hasObj(
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2], stack.ints[ibase + 3]) ? 1 : 0;
				break;
			case 7033:
				result = ((EntityBackend) backend).entityHighlights().hasPlayer(
					stringArgument(stack, obase), stack.ints[ibase]) ? 1 : 0;
				break;
			// The channel number is hard-coded rather than derived: 7005, 7006 and 7009 use 1,
			// while 7015, 7016, 7017 and 7019 use 3.
			case 7005:
			case 7015:
				((TypeHighlightBackend) backend).typeHighlights().configure(
					opcode == 7005 ? 1 : 3,
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2], stack.ints[ibase + 3],
					stack.ints[ibase + 4]);
				break;
			case 7006:
			case 7016:
				((TypeHighlightBackend) backend).typeHighlights().set(
					opcode == 7006 ? 1 : 3,
					stack.ints[ibase], stack.ints[ibase + 1], true);
				break;
			case 7017:
				((TypeHighlightBackend) backend).typeHighlights().set(3,
					stack.ints[ibase], stack.ints[ibase + 1], false);
				break;
			case 7009:
			case 7019:
				((TypeHighlightBackend) backend).typeHighlights().clearChannel(
					opcode == 7009 ? 1 : 3, stack.ints[ibase]);
				break;
			// This opcode clears channel 2 through entityHighlights, the same value that 7010
			// derives for its configure call, not through the type-wide highlights.
			case 7014:
				((EntityBackend) backend).entityHighlights().clearChannel(
					2, stack.ints[ibase]);
				break;
			case 6950:
				result = ((TileBackend) backend).tileCoordinate();
				break;
			case 6951:
				result = ((SceneBackend) backend).findTile(stack.ints[ibase]) ? 1 : 0;
				break;
			case 7035:
				backend.configureTileHighlight(
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2], stack.ints[ibase + 3],
					stack.ints[ibase + 4]);
				break;
			case 7036:
			case 7037:
				((TileBackend) backend).setTileMark(
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2], opcode == 7036);
				break;
			case 7038:
				result = ((TileBackend) backend).hasTileMark(
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2]) ? 1 : 0;
				break;
			case 7040:
				((NpcGroupBackend) backend).npcGroups().configure(
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2], stack.ints[ibase + 3],
					stack.ints[ibase + 4]);
				break;
			case 7041:
			case 7042:
				((NpcGroupBackend) backend).npcGroups().set(
					stringArgument(stack, obase), stack.ints[ibase],
					opcode == 7041);
				break;
			case 7043:
				result = ((NpcGroupBackend) backend).npcGroups().has(
					stringArgument(stack, obase), stack.ints[ibase]) ? 1 : 0;
				break;
			case 7100:
				result = ((MenuBackend) backend).minimenu().type();
				break;
			case 7101:
				// The only producer of sresult. The output step below requires two non-null
				// strings and throws otherwise.
				sresult = ((MenuBackend) backend).minimenu().entry();
				break;
			case 7110:
				result = ((MenuBackend) backend).minimenu().operationCount();
				break;
			// Braced so the local variable stays scoped to this case.
			case 7200:
			{
				AnchoredWidgetOverlays overlays =
					((NpcOverlayBackend) backend).overlays();
				result = overlays.createNpc(
					((NpcOverlayBackend) backend).overlayNpcContext(),
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2], stack.ints[ibase + 3],
					stack.ints[ibase + 4]);
				break;
			}
			case 7201:
			{
				OverlayBackend overlay = (OverlayBackend) backend;
				result = overlay.overlays().createLoc(
					overlay.overlayLocContext(),
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2], stack.ints[ibase + 3],
					stack.ints[ibase + 4]);
				break;
			}
			case 7204:
				result = ((OverlayBackend) backend).overlays().createCoord(
					stack.ints[ibase], stack.ints[ibase + 1],
					stack.ints[ibase + 2], stack.ints[ibase + 3],
					stack.ints[ibase + 4], stack.ints[ibase + 5]);
				break;
			case 7206:
			{
				OverlayBackend overlay = (OverlayBackend) backend;
				result = overlay.overlays().getLoc(
					overlay.overlayLocContext(), stack.ints[ibase]);
				break;
			}
			case 7209:
				result = ((OverlayBackend) backend).overlays().getCoord(
					stack.ints[ibase], stack.ints[ibase + 1]);
				break;
			case 7211:
			{
				OverlayBackend overlay = (OverlayBackend) backend;
				overlay.overlays().deleteLoc(
					overlay.overlayLocContext(), stack.ints[ibase]);
				break;
			}
			case 7214:
				((OverlayBackend) backend).overlays().deleteCoord(
					stack.ints[ibase], stack.ints[ibase + 1]);
				break;
			case 6220:
				result = ((PlatformBackend) backend).mobilePlatform().safeAreaMinX();
				break;
			case 6221:
				result = ((PlatformBackend) backend).mobilePlatform().safeAreaMinY();
				break;
			case 6222:
				result = ((PlatformBackend) backend).mobilePlatform().safeAreaMaxX();
				break;
			case 6223:
				result = ((PlatformBackend) backend).mobilePlatform().safeAreaMaxY();
				break;
			case 6518:
				result = ((PlatformBackend) backend).mobilePlatform().onMobile() ? 1 : 0;
				break;
			// The check runs before any output is written, so an unexpected client type throws
			// with the stack intact.
			case 6519:
				result = ((EnhancedPlatformBackend) backend).originalMobileClientType();
				if (result != 1 && result != 7)
				{
					throw new IllegalStateException(
						"Only retained or admitted actual enhanced Android context is supported");
				}
				break;
			case 6521:
				((PlatformBackend) backend).mobilePlatform().hideKeyboard();
				break;
			// Shares one Contract with 6522 and passes opcode == 6523 as the final flag, so the
			// two opcodes differ only in that boolean.
			case 6522:
			case 6523:
				((PlatformBackend) backend).mobilePlatform().showKeyboard(
					stringArgument(stack, obase), stack.ints[ibase], opcode == 6523);
				break;
			case 6524:
				result = ((PlatformBackend) backend).mobilePlatform().batteryPercent();
				break;
			case 6525:
				result = ((PlatformBackend) backend).mobilePlatform().isCharging() ? 1 : 0;
				break;
			case 6526:
				result = ((PlatformBackend) backend).mobilePlatform().isWifi() ? 1 : 0;
				break;
			// Reached when isScoped accepts an opcode that has a Contract but no case here. The
			// stack is unchanged because nothing has been written yet.
			default:
				throw new AssertionError("Scoped opcode missing its verified contract");
		}

		// Outputs are written only after the backend call returns, so a backend that throws leaves
		// the arguments in place and the sizes uncommitted.
		if (c.intOutputs == 2)
		{
			if (iresult == null || iresult.length != 2)
			{
				throw new IllegalStateException("Native two-integer result ABI differs");
			}
			stack.ints[ibase] = iresult[0];
			stack.ints[ibase + 1] = iresult[1];
		}
		else if (c.intOutputs != 0)
		{
			stack.ints[ibase] = result;
		}
		// Two object outputs come only from sresult. A single object output always comes from
		// sourceIdentity, whichever backend family produced it.
		if (c.objectOutputs == 2)
		{
			if (sresult == null || sresult.length != 2 || sresult[0] == null
				|| sresult[1] == null)
			{
				throw new IllegalStateException("Backend did not return authentic two-string result");
			}
			stack.objects[obase] = sresult[0];
			stack.objects[obase + 1] = sresult[1];
		}
		else if (c.objectOutputs != 0)
		{
			// A null string from any single-object getter, whether loot, hiscores error, vector
			// get, player name or NPC metadata, throws here rather than being pushed.
			if (sourceIdentity == null)
			{
				throw new IllegalStateException(
					"Genuine loot backend returned no source name");
			}
			stack.objects[obase] = sourceIdentity;
		}
		// Commits the new sizes. For example, 7611 with intSize 4 and objectSize 2 has ibase 3 and
		// obase 1, so it ends with intSize 5 and objectSize 1.
		stack.intSize = ibase + c.intOutputs;
		stack.objectSize = obase + c.objectOutputs;
		return 1;
	}

	/**
	 * Validates a string operand at an absolute object index, which callers compute from obase. It
	 * does not pop anything; execute adjusts the size afterwards.
	 */
	private static String stringArgument(Stack stack, int index)
	{
		if (!(stack.objects[index] instanceof String))
		{
			throw new IllegalArgumentException("CS2 argument is not a string");
		}
		return (String) stack.objects[index];
	}

	/**
	 * Opcode 1433: the last object operand is the listener signature. A
	 * trailing 'Y' marks a trigger count and trigger list on the int stack;
	 * the remaining characters name the callback operands ('s', 'W' and 'X'
	 * are objects, everything else an int). Script id -1 clears the listener.
	 */
	private static int setOnMapPost(Stack stack, OriginalMobileWidgetOps widgets, boolean secondary)
	{
		// The widget backend can decline this opcode, and then it throws instead of consuming
		// operands.
		if (!widgets.supports(1433))
		{
			throw new Unsupported(1433, "real map-commit/update/native-queue hooks are not bound");
		}

		// Local cursors that are popped during parsing; the Stack sizes are updated only at the
		// end.
		int ii = stack.intSize;
		int oi = stack.objectSize;
		if (oi < 1 || !(stack.objects[oi - 1] instanceof String))
		{
			throw new IllegalStateException("Map-post listener signature missing");
		}

		// Popping the signature first means the callback arguments lie directly beneath it on the
		// object stack.
		String signature = (String) stack.objects[--oi];
		// The trigger count is the top int, and that many trigger ints sit under it. They are
		// removed from the stack but are not placed in arguments.
		if (signature.endsWith("Y"))
		{
			if (ii < 1)
			{
				throw new IllegalStateException("Map-post listener trigger count underflow");
			}
			int triggers = stack.ints[--ii];
			// The check is against ii after the count has already been popped. A negative count
			// passes this check and then removes nothing.
			if (triggers > ii)
			{
				throw new IllegalStateException("Map-post listener trigger list underflow");
			}
			// For example, with ints from the bottom of 500, 42, 11, 12, 2 and the signature "iY",
			// this pops the count 2, then 12 and 11, leaving ii pointing past 42 and the signature
			// as "i".
			ii -= triggers > 0 ? triggers : 0;
			signature = signature.substring(0, signature.length() - 1);
		}

		// A combined upper bound computed in long arithmetic. The loop below still checks the int
		// and object stacks separately, because the split between them depends on each descriptor.
		if (signature.length() > (long) ii + oi)
		{
			throw new IllegalStateException("Map-post listener argument underflow");
		}

		// Slot 0 is kept for the script id and slot i + 1 holds the operand for signature
		// character i.
		Object[] arguments = new Object[signature.length() + 1];
		// The loop walks the signature right to left because the last operand is on top. This
		// keeps arguments in signature order. For example, "si" first pops an int into slot 2 and
		// then an object into slot 1.
		for (int i = signature.length() - 1; i >= 0; i--)
		{
			char descriptor = signature.charAt(i);
			if (descriptor == 's' || descriptor == 'W' || descriptor == 'X')
			{
				if (oi < 1)
				{
					throw new IllegalStateException("Map-post object argument underflow");
				}
				arguments[i + 1] = stack.objects[--oi];
			}
			else
			{
				if (ii < 1)
				{
					throw new IllegalStateException("Map-post integer argument underflow");
				}
				arguments[i + 1] = stack.ints[--ii];
			}
		}
		if (ii < 1)
		{
			throw new IllegalStateException("Map-post listener script underflow");
		}
		// The script id sits beneath all the operands, so it is the last int taken. In the example
		// above it is 500, giving arguments [500, 42].
		int scriptId = stack.ints[--ii];
		arguments[0] = scriptId;

		// The backend receives null for script id -1; otherwise it receives the full array,
		// including the script id in slot 0.
		widgets.setOnMapPost(secondary, scriptId == -1 ? null : arguments);
		// The whole listener frame is popped and nothing is pushed.
		stack.intSize = ii;
		stack.objectSize = oi;
		return 1;
	}

	/**
	 * Decides whether execute handles an opcode at all. A true result does not guarantee a return
	 * of 1, because 6519, 3127 and the option opcodes can still fall through with 0.
	 */
	public static boolean isScoped(int opcode)
	{
		if (opcode == 3127
			|| isGroundSceneOpcode(opcode))
		{
			return true;
		}

		// Since && binds tighter than ||, the final clause reads as 7625 to 7630 except 7627. Loot
		// numbers such as 7607, 7613, 7618, 7621 and 7624 are not matched by any term, so they
		// return false.
		return isOriginalAndroidInert(opcode)
			|| isStartupNativeOpcode(opcode)
			|| opcode == 7017
			|| opcode == 3330
			|| opcode == 7254
			|| opcode == 6750
			|| opcode == 6761
			|| opcode == 6762
			|| opcode >= 7040 && opcode <= 7043
			|| opcode == 7200
			|| opcode == 3130
			|| opcode == 3131
			|| opcode == 3212
			|| opcode == 3214
			|| opcode == 3228
			|| opcode == 3229
			|| isPlatformOpcode(opcode)
			|| isTimestampOpcode(opcode)
			|| isTypeHighlightOpcode(opcode)
			|| isWidgetOpcode(opcode)
			|| isOverlayOpcode(opcode)
			|| opcode == 7252
			|| opcode == 7253
			|| opcode == 6758
			|| opcode == 6803
			|| opcode == 6951
			|| opcode == 7100
			|| opcode == 7101
			|| opcode == 7110
			|| isEntityOpcode(opcode)
			|| opcode == 3931
			|| opcode == 3932
			|| opcode == 6708
			|| opcode == 6709
			|| opcode == 6950
			|| opcode >= 7035 && opcode <= 7038
			|| opcode == 7462
			|| isVectorOpcode(opcode)
			|| isHiscoresOpcode(opcode)
			|| opcode == 7600
			|| opcode == 7601
			|| opcode == 7602 || opcode == 7603 || opcode == 7604
			|| opcode == 7605 || opcode == 7606
			|| opcode >= 7608 && opcode <= 7612
			|| opcode >= 7614 && opcode <= 7617
			|| opcode == 7619 || opcode == 7620
			|| opcode == 7622 || opcode == 7623
			|| opcode >= 7625 && opcode <= 7630
			&& opcode != 7627;
	}

	/**
	 * Opcodes that complete even when backend is null, doing nothing beyond the pops and pushes in
	 * their Contracts.
	 */
	public static boolean isOriginalAndroidInert(int opcode)
	{
		return opcode == 7466 || opcode == 7470 || opcode == 7471;
	}

	/**
	 * Every opcode accepted here needs an EntityBackend. This includes the paired highlight on,
	 * off and get opcodes and 7014, but not the type-wide 7005 to 7019 group.
	 */
	private static boolean isEntityOpcode(int opcode)
	{
		return opcode >= 6700 && opcode <= 6707
			|| opcode >= 6751 && opcode <= 6753
			|| opcode == 6801 || opcode == 6802
			|| opcode == 6851 || opcode == 6852
			|| opcode == 6900
			|| opcode >= 7000 && opcode <= 7003
			|| opcode >= 7010 && opcode <= 7014
			|| opcode >= 7020 && opcode <= 7023
			|| opcode >= 7030 && opcode <= 7033;
	}

	private static boolean isVectorOpcode(int opcode)
	{
		return opcode == 7400 || opcode == 7401 || opcode == 7404
			|| (opcode >= 7406 && opcode <= 7409);
	}

	private static boolean isHiscoresOpcode(int opcode)
	{
		return opcode == 7800
			|| opcode == 7802
			|| opcode == 7803
			|| opcode == 7805
			|| opcode == 7807
			|| (opcode >= 7809 && opcode <= 7814)
			|| opcode == 7816
			|| opcode == 7819
			|| opcode == 7820
			|| opcode == 7823
			|| opcode == 7824;
	}

	private static boolean isTypeHighlightOpcode(int opcode)
	{
		return opcode == 7005 || opcode == 7006 || opcode == 7009
			|| opcode == 7015 || opcode == 7016 || opcode == 7017
			|| opcode == 7019;
	}

	/**
	 * Includes 1433, so its WidgetBackend check happens in execute before setOnMapPost makes its
	 * own supports check.
	 */
	private static boolean isWidgetOpcode(int opcode)
	{
		return opcode >= 103 && opcode <= 104
			|| opcode == 202
			|| opcode == 222
			|| opcode == 1433
			|| opcode == 1506
			|| opcode == 2506;
	}

	/**
	 * isScoped checks this set first, next to 3127, before the rest of the scope list.
	 */
	private static boolean isGroundSceneOpcode(int opcode)
	{
		return opcode == 203
			|| opcode == 3102
			|| opcode == 6859 || opcode == 6860
			|| opcode == 6861 || opcode == 6863
			|| opcode == 7120 || opcode == 7121
			|| opcode == 7122;
	}

	private static boolean isOverlayOpcode(int opcode)
	{
		return opcode == 7201 || opcode == 7204 || opcode == 7206
			|| opcode == 7209 || opcode == 7211 || opcode == 7214;
	}

	private static boolean isTimestampOpcode(int opcode)
	{
		return opcode == 3213 || opcode == 3215
			|| opcode == 5024 || opcode == 5025;
	}

	private static boolean isStartupNativeOpcode(int opcode)
	{
		return opcode == 7025 || opcode == 7026
			|| opcode == 7039
			|| opcode == 7250;
	}

	/**
	 * 6519 is listed here, but execute has already returned 0 for it unless the backend is an
	 * EnhancedPlatformBackend.
	 */
	private static boolean isPlatformOpcode(int opcode)
	{
		return opcode >= 6220 && opcode <= 6223
			|| opcode == 6518 || opcode == 6519
			|| opcode >= 6521 && opcode <= 6526;
	}

	/**
	 * Maps each handled opcode to its stack arity: int inputs, object inputs, int outputs and
	 * object outputs, in that order. The name string is a label only; execute reads nothing but
	 * the four counts.
	 */
	public static Contract contract(int opcode)
	{
		switch (opcode)
		{
			case 2506: return new Contract("if_getparentlayer", 1, 0, 1, 0);
			case 222: return new Contract("cc_assert", 0, 0, 0, 0);
			// The -1 counts mark this as dynamic. execute never applies these counts, because 1433
			// branches to setOnMapPost first.
			case 1433: return new Contract("cc_setonmappost_dynamic_listener", -1, -1, 0, 0);
			case 1506: return new Contract("cc_getparentlayer", 0, 0, 1, 0);
			case 202: return new Contract("if_find_entityoverlay", 1, 0, 1, 0);
			case 203: return new Contract("cc_find_entityoverlay_child", 2, 0, 1, 0);
			case 3102: return new Contract("mes_typed", 1, 1, 0, 0);
			case 3127:
				return new Contract("actual_original_simulatedshift_and_owned_inventory_consumer", 1, 0, 0, 0);
			case 6859: return new Contract("obj_findbyindex", 2, 0, 1, 0);
			case 6860: return new Contract("obj_despawntime", 0, 0, 1, 0);
			case 6861: return new Contract("obj_revealtime", 0, 0, 1, 0);
			case 6863: return new Contract("obj_owner", 0, 0, 1, 0);
			case 7120: return new Contract("objstack_size", 1, 0, 1, 0);
			case 7121: return new Contract("objstack_obj", 2, 0, 1, 0);
			case 7122: return new Contract("objstack_count", 2, 0, 1, 0);
			case 103: return new Contract("cc_create_entityoverlay", 3, 0, 0, 0);
			case 104: return new Contract("cc_deleteall_entityoverlay", 1, 0, 0, 0);
			case 5024: return new Contract("chat_settimestamps", 1, 0, 0, 0);
			case 5025: return new Contract("chat_gettimestamps", 0, 0, 1, 0);
			case 7039: return new Contract("highlight_tile_clear", 1, 0, 0, 0);
			// One int in and one int out: the option is consumed and replaced by the value read
			// from whichever backend that option selects.
			case 3214: return new Contract("deviceoption_get_master19", 1, 0, 1, 0);
			case 3212: return new Contract("deviceoption_set_master19", 2, 0, 0, 0);
			case 3215: return new Contract("gameoption_get_timestamp10", 1, 0, 1, 0);
			case 3213: return new Contract("gameoption_set_timestamp10", 2, 0, 0, 0);
			case 7025:
				return new Contract("highlight_obj_type_setup", 5, 0, 0, 0);
			case 7026:
				return new Contract("highlight_obj_type_on", 2, 0, 0, 0);
			case 3130:
				return new Contract("setfeedbacksprite", 2, 0, 0, 0);
			case 3131:
				return new Contract("setfeedbackshowpopuptext", 1, 0, 0, 0);
			case 7252:
				return new Contract("minimap_setzoom", 1, 0, 0, 0);
			case 7253:
				return new Contract("minimap_getzoom", 0, 0, 1, 0);
			case 7250:
				return new Contract("minimap_set_zoomable", 1, 0, 0, 0);
			case 7254:
				return new Contract("minimap_set_icon_zoom_limit", 1, 0, 0, 0);
			case 3228:
				return new Contract("translations_set", 0, 2, 0, 0);
			case 3229:
				return new Contract("translations_clear", 0, 0, 0, 0);
			case 6758: return new Contract("npc_finduid", 1, 0, 1, 0);
			case 6751:
			case 6752:
			case 6753:
			case 6851: return new Contract("actual_entity_context", 0, 0, 1, 0);
			case 6801:
			case 6802:
			case 6852: return new Contract("actual_entity_context", 0, 0, 1, 0);
			case 6803: return new Contract("loc_find", 2, 0, 1, 0);
			case 6900: return new Contract("p_name", 0, 0, 0, 1);
			case 6700: case 6702: case 6704: case 6706:
				return new Contract("clientop_entity_set", 2, 1, 0, 0);
			case 6701: case 6703: case 6705: case 6707:
				return new Contract("clientop_entity_del", 1, 0, 0, 0);
			case 7000: case 7010: case 7020: case 7030:
				return new Contract("highlight_entity_setup", 5, 0, 0, 0);
			case 7001:
			case 7002: return new Contract("highlight_npc_onoff", 3, 0, 0, 0);
			case 7011:
			case 7012: return new Contract("highlight_scene_entity_onoff", 4, 0, 0, 0);
			case 7003: return new Contract("highlight_npc_get", 3, 0, 1, 0);
			case 7013: return new Contract("highlight_scene_entity_get", 4, 0, 1, 0);
			case 7021:
			case 7022: return new Contract("highlight_scene_entity_onoff", 4, 0, 0, 0);
			case 7023: return new Contract("highlight_scene_entity_get", 4, 0, 1, 0);
			case 7031:
			case 7032: return new Contract("highlight_player_onoff", 1, 1, 0, 0);
			case 7033: return new Contract("highlight_player_get", 1, 1, 1, 0);
			case 7035: return new Contract("highlight_tile_setup", 5, 0, 0, 0);
			case 7036: return new Contract("highlight_tile_on", 3, 0, 0, 0);
			case 7037: return new Contract("highlight_tile_off", 3, 0, 0, 0);
			case 7038: return new Contract("highlight_tile_get", 3, 0, 1, 0);
			case 7005: case 7015:
				return new Contract("highlight_entity_type_setup", 5, 0, 0, 0);
			case 7006: case 7016:
				return new Contract("highlight_entity_type_on", 2, 0, 0, 0);
			case 7017:
				return new Contract("highlight_loc_type_off", 2, 0, 0, 0);
			case 7009: case 7019:
				return new Contract("highlight_entity_type_clear", 1, 0, 0, 0);
			case 7014:
				return new Contract("highlight_entity_type_clear", 1, 0, 0, 0);
			case 6708: return new Contract("clientop_tile_set", 2, 1, 0, 0);
			case 6709: return new Contract("clientop_tile_del", 1, 0, 0, 0);
			case 6950: return new Contract("tile_coord", 0, 0, 1, 0);
			case 6951: return new Contract("tile_find", 1, 0, 1, 0);
			case 6519:
				return new Contract("admitted_enhanced_android_context", 0, 0, 1, 0);
			case 7466: return new Contract("original_android_orderedit_inert", 1, 0, 0, 0);
			case 7470: return new Contract("original_android_togglescroll_inert", 0, 0, 0, 0);
			case 7471: return new Contract("original_android_getscroll_zero", 0, 0, 1, 0);
			case 7462: return new Contract("minimenu_setblockmode", 2, 0, 0, 0);
			case 3931: return new Contract("stockmarket_isitemtradeable", 1, 0, 1, 0);
			// Two int outputs, so the backend's marketPrice array must have length 2.
			case 3932: return new Contract("stockmarket_value", 1, 0, 2, 0);
			case 7100: return new Contract("minimenu_type", 0, 0, 1, 0);
			// Two object outputs, the only such case, which matches the sresult path in execute.
			case 7101: return new Contract("minimenu_entry", 0, 0, 0, 2);
			case 7110: return new Contract("minimenu_opcount", 0, 0, 1, 0);
			case 7400: return new Contract("stringvector_add", 1, 1, 0, 0);
			case 7401: return new Contract("stringvector_addunique", 2, 1, 0, 0);
			case 7404: return new Contract("stringvector_remove", 2, 1, 0, 0);
			case 7406: return new Contract("stringvector_get", 2, 0, 0, 1);
			case 7407: return new Contract("stringvector_size", 1, 0, 1, 0);
			case 7408: return new Contract("stringvector_contains", 3, 1, 1, 0);
			case 7409: return new Contract("stringvector_clear", 1, 0, 0, 0);
			case 7600: return new Contract("loottracker_sourceadd", 3, 1, 0, 0);
			case 7601: return new Contract("loottracker_sourcenamecount", 0, 0, 1, 0);
			case 7602: return new Contract("loottracker_sourcename", 1, 0, 0, 1);
			case 7603: return new Contract("loottracker_sourceid", 0, 1, 1, 0);
			case 7604: return new Contract("loottracker_sourcecount", 0, 1, 1, 0);
			case 7605: return new Contract("loottracker_sourcequery_new", 3, 0, 1, 0);
			case 7606: return new Contract("loottracker_sourcequery_get", 1, 0, 1, 0);
			case 7608: return new Contract("loottracker_getdroplimit", 0, 0, 1, 0);
			case 7609: return new Contract("loottracker_lootcount_byname", 0, 1, 1, 0);
			case 7610: return new Contract("loottracker_lootcount_byid", 1, 0, 1, 0);
			case 7611: return new Contract("loottracker_lootget_byname", 1, 1, 2, 0);
			case 7612: return new Contract("loottracker_lootget_byid", 2, 0, 2, 0);
			case 7614: return new Contract("loottracker_lootdel_byname", 0, 1, 0, 0);
			case 7615: return new Contract("loottracker_lootdel_byid", 1, 0, 0, 0);
			case 7616: return new Contract("loottracker_ignorelootadd", 0, 1, 0, 0);
			case 7617: return new Contract("loottracker_ignorelootdel", 0, 1, 0, 0);
			case 7619: return new Contract("loottracker_ignorelootcount", 0, 0, 1, 0);
			case 7620: return new Contract("loottracker_ignorelootget", 1, 0, 0, 1);
			case 7622: return new Contract("loottracker_ignoresourceadd", 0, 1, 0, 0);
			case 7623: return new Contract("loottracker_ignoresourcedel", 0, 1, 0, 0);
			case 7625: return new Contract("loottracker_ignoresourcecount", 0, 0, 1, 0);
			case 7626: return new Contract("loottracker_ignoresourceget", 1, 0, 0, 1);
			case 7628: return new Contract("loottracker_lootadd", 3, 1, 0, 0);
			case 7629: return new Contract("loottracker_setdroplimit", 1, 0, 0, 0);
			case 7630: return new Contract("loottracker_sourcedropname", 1, 0, 0, 1);
			case 7800: return new Contract("hiscore_lookup", 1, 1, 0, 0);
			case 7802: return new Contract("hiscore_getvalue", 0, 1, 1, 0);
			case 7803: return new Contract("hiscore_getskillrank", 1, 0, 1, 0);
			case 7805: return new Contract("hiscore_getskillxp", 1, 0, 1, 0);
			case 7807: return new Contract("hiscore_getoverallrank", 0, 0, 1, 0);
			case 7809: return new Contract("hiscore_getstatus", 0, 0, 1, 0);
			case 7810: return new Contract("hiscore_clear", 0, 0, 0, 0);
			case 7811: return new Contract("hiscore_geterror", 0, 0, 0, 1);
			case 7812: return new Contract("hiscore_setapi", 1, 0, 0, 0);
			case 7813: return new Contract("hiscore_getbossrank", 1, 0, 1, 0);
			case 7814: return new Contract("hiscore_getbosskills", 1, 0, 1, 0);
			case 7816: return new Contract("hiscore_getgrouptotalxp", 0, 0, 1, 0);
			case 7819: return new Contract("hiscore_getmemberlevel", 0, 1, 1, 0);
			case 7820: return new Contract("hiscore_getmembercontributedxp_byname", 0, 1, 1, 0);
			case 7823: return new Contract("hiscore_getmembername", 1, 0, 0, 1);
			case 7824: return new Contract("hiscore_getmemberhiscores", 1, 0, 0, 0);
			case 3330: return new Contract("actual_raw_destination_coord", 0, 0, 1, 0);
			case 6521: return new Contract("mobile_keyboardhide", 0, 0, 0, 0);
			case 6522: case 6523:
				return new Contract("mobile_keyboardshow", 1, 1, 0, 0);
			case 6524: case 6525: case 6526:
				return new Contract("actual_android_service_state", 0, 0, 1, 0);
			case 6220: case 6221: case 6222: case 6223:
				return new Contract("mobile_committed_safe_area", 0, 0, 1, 0);
			case 6518:
				return new Contract("actual_attached_android", 0, 0, 1, 0);
			case 6750:
				return new Contract("actual_active_npc_name", 0, 0, 0, 1);
			case 6761:
				return new Contract("nc_getopbase", 3, 0, 0, 1);
			case 6762:
				return new Contract("nc_getop", 3, 0, 0, 1);
			case 7040:
				return new Contract("highlight_group_setup", 5, 0, 0, 0);
			case 7041: case 7042:
				return new Contract("highlight_group_set", 1, 1, 0, 0);
			case 7043:
				return new Contract("highlight_group_get", 1, 1, 1, 0);
			case 7200:
				return new Contract("entityoverlay_create_npc", 5, 0, 1, 0);
			case 7201:
				return new Contract("entityoverlay_create_loc", 5, 0, 1, 0);
			case 7204:
				return new Contract("entityoverlay_create_coord", 6, 0, 1, 0);
			case 7206:
				return new Contract("entityoverlay_get_loc", 1, 0, 1, 0);
			case 7209:
				return new Contract("entityoverlay_get_coord", 2, 0, 1, 0);
			case 7211:
				return new Contract("entityoverlay_del_loc", 1, 0, 0, 0);
			case 7214:
				return new Contract("entityoverlay_del_coord", 2, 0, 0, 0);
			default:
				throw new IllegalArgumentException(
					"Opcode outside authenticated contract scope: " + opcode);
		}
	}

	/**
	 * Immutable arity record. execute pops exactly intInputs ints and objectInputs objects from
	 * the top, then pushes intOutputs ints and objectOutputs objects starting at the popped base.
	 */
	public static final class Contract
	{
		public final String name;
		public final int intInputs;
		public final int objectInputs;
		public final int intOutputs;
		public final int objectOutputs;
		public final boolean dynamic;

		Contract(String name, int intInputs, int objectInputs,
			int intOutputs, int objectOutputs)
		{
			this.name = name;
			this.intInputs = intInputs;
			this.objectInputs = objectInputs;
			this.intOutputs = intOutputs;
			this.objectOutputs = objectOutputs;
			// True only when an input count is negative, which in this table happens only for
			// opcode 1433.
			this.dynamic = intInputs < 0 || objectInputs < 0;
		}
	}
}
