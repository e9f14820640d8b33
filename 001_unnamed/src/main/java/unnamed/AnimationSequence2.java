/*
 * Decodes animation sequence definitions from an archive, caches them, and turns one frame of a
 * sequence into a transformed copy of a model. getSequence and loadSequence first look in
 * sequenceCache. On a miss they read a file from group 12 of animStore and pass it to decodeInto,
 * which hands each opcode to decodeOpcode until a 0 byte; they then fill derived totals, set
 * animId, post a PostAnimation event and cache the result. The build methods split each
 * packedFrameModels entry into a frame-set id (high 16 bits) and a file id (low 16 bits), load
 * that set, copy the model and apply the frame; when hasFrames reports a Maya sequence they apply
 * an AnimMaya instead. initStores must run before any load because the loaders read the static
 * archives it sets, and every instance shares the three static caches, which clearCaches empties
 * together.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.runelite.api.Animation;
import net.runelite.api.Model;
import net.runelite.api.events.PostAnimation;

/**
 * Extends LinkedNode so that instances can be stored in the LruCache sequenceCache, and implements
 * the RuneLite Animation interface through the getters below. Numeric fields are kept in a
 * multiplied form: writers multiply by one constant and readers multiply by another. A field is
 * therefore read through its getter or the same multiplication, never used raw.
 */
public class AnimationSequence2 extends LinkedNode implements Animation {
	/**
	 * Archive that loadModelRaw and its variants list and peek frame files from. initStores sets
	 * it from its second argument; before that call it is null and the loaders would fail.
	 */
	static Archive modelStore;
	static final int FLAG_ONE = 1;
	static Archive animStore;
	public static final int FLAG_TWO = 2;
	static final int FLAG_NONE = 0;
	public static final int DECODE_KEY = 1010;
	static final int DEFAULT_FRAME_CAP = 25;
	static ArchiveCache modelLoaderHandle;
	/**
	 * Decoded sequences keyed by sequence id, created with a size of 64. It is filled by
	 * getSequence and loadSequence and emptied by clearCaches and its twins.
	 */
	static LruCache sequenceCache = new LruCache(64);
	/**
	 * FrameLoader entries keyed by model id. Only successful loads are put here, so a model whose
	 * files were missing is looked up again on the next call.
	 */
	static LruCache modelCache = new LruCache(100);
	/**
	 * AnimMaya entries keyed by animation id, filled by loadAnimFrame and loadAnimFrameAlt under
	 * the same rule: only non-null results are stored.
	 */
	static LruCache frameCache = new LruCache(100);
	/**
	 * When true, and neither this sequence nor the other one is a Maya sequence, buildFrameModel
	 * and buildBlendedTransform skip the masked path and call buildBlendedChecked.
	 */
	static boolean fastPathEnabled = false;
	/**
	 * Sequence ids that get no following frame to tween toward once the frame index passes the
	 * last frame. buildFrameModelWithSteps and buildFrameModelFlip set nextIndex to -1 for these
	 * ids instead of stepping back by frameStep.
	 */
	public static final Set loopFrameIds = java.util.Collections.unmodifiableSet(new java.util.HashSet<>(java.util.Arrays.asList(472, 1729)));
	/**
	 * Per-frame lengths from opcode 1, one per entry of packedFrameModels. computeTotals sums them
	 * into totalLength, and the tween path passes frameLengths[frameIndex] as the span that
	 * subFrame is measured against.
	 */
	public int[] frameLengths;
	/**
	 * Maps a frame key to an ArrayList of PositionState2 read by opcode 14. It stays null until
	 * the first opcode 14, and later opcode 14 blocks append to the same lists.
	 */
	public Map frameEffects;
	/**
	 * Opcode 3 fills this with count bytes plus one extra slot at the end. It is the mask that
	 * applyMaskedFrame and applyBlendedFrames receive, and the blend paths use only this
	 * sequence's frame when it is null.
	 */
	int[] frameIndexes;
	/**
	 * Packed frame references from opcode 12, laid out like packedFrameModels. buildWithNext,
	 * buildNext and buildCombined apply the entry at the same index as a second frame on top of
	 * the main one.
	 */
	int[] frameSubIndexes;
	/**
	 * Sum of the scaled frameLengths, written by computeTotals. It keeps its default of 0 when no
	 * opcode 1 was decoded.
	 */
	public int totalLength;
	/**
	 * Each entry holds a frame-set id in its high 16 bits and a file id inside that set in its low
	 * 16 bits. For example, 196613 is 3 << 16 plus 5, giving set 3 and file 5.
	 */
	public int[] packedFrameModels;
	/**
	 * 256 flags from opcode 17, indexed by an unsigned byte read from the stream. They are passed
	 * as the mask to applyMayaMaskedFrame, and computeTotals also checks whether the array exists.
	 */
	boolean[] frameMask;

	/**
	 * Finds the first node whose hash equals key in one bucket of a chained table. The bucket
	 * index is key & (bucketCount - 1), which only covers every bucket when bucketCount is a power
	 * of two; for example 35 & 15 selects bucket 3. Each bucket is a circular list whose head is
	 * the bucket node itself, so the scan stops when it comes back to the head. On a hit,
	 * table.scanNode is left on the node after the match so that a later scan can continue from
	 * there; on a miss it becomes null.
	 */
	public static LinkableNode findNodeInBucket(ChainedHashTable table, long key) {
		LinkableNode bucket = table.buckets[(int) (table.bucketCount - 1 & key)];
		for (table.scanNode = bucket.next; table.scanNode != bucket; table.scanNode = table.scanNode.next) {
			if (table.scanNode.hash == key) {
				LinkableNode node = table.scanNode;
				table.scanNode = table.scanNode.next;
				return node;
			}
		}
		table.scanNode = null;
		return null;
	}

	/**
	 * Package-private: instances come from getSequence and loadSequence, which fill them by
	 * decoding before any caller sees them.
	 */
	AnimationSequence2() {
	}

	@Override
	public int getId() {
		// Still -1 until getSequence or loadSequence assigns the requested id after decoding.
		return this.animId;
	}

	@Override
	public int[] getFrameLengths() {
		return this.frameLengths;
	}

	@Override
	public int getFrameStep() {
		// Returns the stored frameStep after the read-side multiplication.
		// buildFrameModelWithSteps and buildFrameModelFlip apply the same factor inline.
		return this.frameStep * 1840097905;
	}

	@Override
	public int getRestartMode() {
		return this.restartMode * -56769107;
	}

	/**
	 * A sequence counts as Maya when hasFrames finds a non-negative frameModelId after scaling.
	 * Such a sequence takes its frames from an AnimMaya rather than from packedFrameModels.
	 */
	@Override
	public boolean isMayaAnim() {
		return this.hasFrames((byte) -55);
	}

	@Override
	public void setRestartMode(int i) {
		// Stores the mode in the write-side form, so getRestartMode returns the value passed here.
		this.restartMode = i * -585243099;
	}

	public int animId = -1;

	/**
	 * Takes the top 12 bits of a 64-bit key. The all-ones pattern 4095 means no frame and becomes
	 * -1. For example, 5L << 52 yields 5, and -1L yields 4095, which returns -1.
	 */
	public static int extractFrameId(long l) {
		int frameId = (int) (l >>> 52 & 0xFFFL);
		if (frameId == 4095L) {
			return -1;
		} else {
			return frameId;
		}
	}

	/**
	 * Starts in a form whose scaled value makes hasFrames return false until opcode 13 writes an
	 * id. The Maya paths scale it the same way to get the AnimMaya id.
	 */
	public int frameModelId = -1915156043;



	@Override
	public int getNumFrames() {
		// Maya sequences report the span from getMayaDuration. Other sequences count
		// packedFrameModels entries and report 1 when opcode 1 never ran.
		if (this.isMayaAnim()) {
			return this.getMayaDuration();
		} else {
			return this.packedFrameModels != null ? this.packedFrameModels.length : 1;
		}
	}

	@Override
	public int getDuration() {
		// Same rule as getNumFrames, except that the non-Maya count is the length of frameLengths.
		// Both arrays come from the same opcode 1 count, so the two normally agree.
		if (this.isMayaAnim()) {
			return this.getMayaDuration();
		} else {
			return this.frameLengths != null ? this.frameLengths.length : 1;
		}
	}

	/**
	 * Delegates to getSequenceLength, which subtracts lengthBase from frameCount. Both values come
	 * from opcode 15, so a sequence without that opcode reports 0.
	 */
	public int getMayaDuration() {
		return this.getSequenceLength(-749342072);
	}

	/**
	 * First short of opcode 15, stored in scaled form and subtracted in getSequenceLength.
	 */
	int lengthBase = 0;

	/**
	 * Second short of opcode 15, stored in scaled form; getSequenceLength subtracts lengthBase
	 * from it.
	 */
	int frameCount = 0;

	/**
	 * Opcode 2 value. When a tween passes the last frame, the frame-building code steps back by
	 * this many frames, provided it scales to a positive number.
	 */
	public int frameStep = -2057885329;


	/**
	 * Set by opcode 4, which carries no payload bytes.
	 */
	public boolean flagNoLoop = false;
	/**
	 * The fields from here to mayaCompatible hold the single values of opcodes 5 to 11 and 19,
	 * each stored through a multiplier. hasRenderFlag records that opcode 8 appeared, and
	 * hasExtraData checks extraCount.
	 */
	public int frameDelay = 1258614483;
	public int frameMultiplier = 1796589521;
	public int extraCount = 146157487;
	public int renderFlags = 1751302303;
	public boolean hasRenderFlag = false;
	public int restartValue = -1081856149;
	public int restartValueAlt = 331560775;
	public int restartMode = -1170486198;
	public boolean mayaCompatible = false;
	/**
	 * Animation-interface entry point. It forwards to buildFrameModel, whose last parameter the
	 * method body never reads.
	 */
	public Model buildModel(Model3 container, int frame, AnimationSequence2 otherSequence, int otherframe) {
		return this.buildFrameModel(container, frame, otherSequence, otherframe, -1053294933);
	}

	/**
	 * Must run before any sequence or frame load. The first argument feeds getSequence; the second
	 * is read as the frame store by the loadModel methods. The third becomes animationArchive,
	 * which the AnimMaya loaders read. The fourth is stored in BoundedRegion.skeletonArchive,
	 * which the same loaders use as their second archive.
	 */
	public static void initStores(Archive animStore, Archive modelStore, Archive bonesStore, Archive framesStore) {
		AnimationSequence2.animStore = animStore;
		AnimationSequence2.modelStore = modelStore;
		AnimationSequence2.animationArchive = bonesStore;
		BoundedRegion.skeletonArchive = framesStore;
	}

	/**
	 * Returns the cached sequence when present. Otherwise it decodes file id from group 12 of
	 * animStore. When the file is absent, a sequence with default fields is still built, posted
	 * and cached, so later calls for that id return the empty one without reading the archive
	 * again. The event is posted only on a cache miss, before the entry is stored.
	 */
	public static AnimationSequence2 getSequence(int id) {
		AnimationSequence2 animation_get = (AnimationSequence2) LruCache.get(sequenceCache, (long) id);
		if (animation_get != null) {
			return animation_get;
		} else {
			// Group 12 of the sequence archive holds one file per sequence id; a null result skips
			// decoding and leaves every field at its default.
			byte[] data = Archive.getFile(animStore, 12, id, -138984167);
			animation_get = new AnimationSequence2();
			if (data != null) {
				PacketBuffer2 buffer = new PacketBuffer2(data);
				// The third argument is only a passthrough; decodeInto always calls decodeOpcode
				// with the key that lets every opcode branch run.
				decodeInto(animation_get, buffer, 1496217707);
			}

			// Derived totals must be filled after decoding, since they depend on frameIndexes,
			// frameMask and frameLengths. The key -392669105 is below the threshold -314541625, so
			// none of computeTotals' guards fire.
			animation_get.computeTotals(-392669105);
			// The id is set after decoding because the decoded stream does not carry it, and
			// before the event so that listeners see the right getId.
			animation_get.animId = id;
			ReflectionPacker.client.getCallbacks().post(new PostAnimation(animation_get));
			// Stored after the PostAnimation callbacks have run, so any change a listener makes to
			// the object is what later cache hits return.
			sequenceCache.put(animation_get, (long) id);
			return animation_get;
		}
	}

	/**
	 * Same steps as getSequence, down to the cache, archive group and event. Only the passthrough
	 * keys differ, and both computeTotals keys are below its threshold.
	 */
	public static AnimationSequence2 loadSequence(int id) {
		AnimationSequence2 animation_get = (AnimationSequence2) LruCache.get(sequenceCache, (long) id);
		if (animation_get != null) {
			return animation_get;
		} else {
			byte[] data = Archive.getFile(animStore, 12, id, -138984167);
			animation_get = new AnimationSequence2();
			if (data != null) {
				PacketBuffer2 buffer = new PacketBuffer2(data);
				decodeInto(animation_get, buffer, 1545599452);
			}

			animation_get.computeTotals(-480392645);
			animation_get.animId = id;
			ReflectionPacker.client.getCallbacks().post(new PostAnimation(animation_get));
			sequenceCache.put(animation_get, (long) id);
			return animation_get;
		}
	}

	/**
	 * Returns a FrameLoader for modelId, or null while any of its files are not yet available.
	 * Every file id in the group is peeked. The first two bytes of the first file found give the
	 * bones archive id, and the file with id 0 of that bones group must also be present. Nulls are
	 * not cached, so a later call retries once the data arrives. Exceptions thrown while building
	 * the loader are swallowed and also give null.
	 */
	static FrameLoader loadModelRaw(int modelId) {
		FrameLoader entry = (FrameLoader) LruCache.get(modelCache, (long) modelId);
		if (entry != null) {
			return entry;
		}
		Archive modelStore = AnimationSequence2.modelStore;
		Archive bonesStore = BoundedRegion.skeletonArchive;

		int[] groups = modelStore.getFileIds(modelId, (byte) 54);
		boolean allLoaded = true;
		int bonesArchiveId = -1;
		for (int i = 0; i < groups.length; i++) {
			// A missing file marks the load incomplete, but the loop keeps going so that the bones
			// id can still come from a later file.
			byte[] data = modelStore.peekFile(modelId, groups[i], -1626650413);
			if (data == null) {
				allLoaded = false;
				continue;
			}
			if (bonesArchiveId == -1) {
				// Big-endian unsigned 16-bit read: bytes 0x01 and 0x2C give 256 + 44 = 300.
				bonesArchiveId = (data[0] & 0xFF) << 8 | data[1] & 0xFF;
			}
		}
		// Stays -1 when the group lists no files or none could be peeked; the load then fails.
		if (bonesArchiveId == -1 || bonesStore.peekFile(bonesArchiveId, 0, -1626650413) == null) {
			allLoaded = false;
		}
		entry = null;
		if (allLoaded) {
			try {
				// Built only when every piece was present, so the constructor is not reached with
				// partial data.
				entry = new FrameLoader(modelStore, bonesStore, modelId);
			} catch (Exception exception) {
				// a failed load leaves the entry null
			}
		}
		if (entry != null) {
			// Failures fall through uncached, so the retry described above can happen.
			modelCache.put(entry, (long) modelId);
		}
		return entry;
	}

	/**
	 * Same checks and caching as loadModelRaw; only the byte passed to getFileIds differs.
	 */
	static FrameLoader loadModelShort(int modelId) {
		FrameLoader entry = (FrameLoader) LruCache.get(modelCache, (long) modelId);
		if (entry != null) {
			return entry;
		}
		Archive modelStore = AnimationSequence2.modelStore;
		Archive bonesStore = BoundedRegion.skeletonArchive;

		int[] groups = modelStore.getFileIds(modelId, (byte) 105);
		boolean allLoaded = true;
		int bonesArchiveId = -1;
		for (int i = 0; i < groups.length; i++) {
			byte[] data = modelStore.peekFile(modelId, groups[i], -1626650413);
			if (data == null) {
				allLoaded = false;
				continue;
			}
			if (bonesArchiveId == -1) {
				bonesArchiveId = (data[0] & 0xFF) << 8 | data[1] & 0xFF;
			}
		}
		if (bonesArchiveId == -1 || bonesStore.peekFile(bonesArchiveId, 0, -1626650413) == null) {
			allLoaded = false;
		}
		entry = null;
		if (allLoaded) {
			try {
				entry = new FrameLoader(modelStore, bonesStore, modelId);
			} catch (Exception exception) {
				// a failed load leaves the entry null
			}
		}
		if (entry != null) {
			modelCache.put(entry, (long) modelId);
		}
		return entry;
	}

	/**
	 * Same checks and caching as loadModelRaw; only the byte passed to getFileIds differs.
	 */
	static FrameLoader loadModelShortMasked(int modelId) {
		FrameLoader entry = (FrameLoader) LruCache.get(modelCache, (long) modelId);
		if (entry != null) {
			return entry;
		}
		Archive modelStore = AnimationSequence2.modelStore;
		Archive bonesStore = BoundedRegion.skeletonArchive;

		int[] groups = modelStore.getFileIds(modelId, (byte) 67);
		boolean allLoaded = true;
		int bonesArchiveId = -1;
		for (int i = 0; i < groups.length; i++) {
			byte[] data = modelStore.peekFile(modelId, groups[i], -1626650413);
			if (data == null) {
				allLoaded = false;
				continue;
			}
			if (bonesArchiveId == -1) {
				bonesArchiveId = (data[0] & 0xFF) << 8 | data[1] & 0xFF;
			}
		}
		if (bonesArchiveId == -1 || bonesStore.peekFile(bonesArchiveId, 0, -1626650413) == null) {
			allLoaded = false;
		}
		entry = null;
		if (allLoaded) {
			try {
				entry = new FrameLoader(modelStore, bonesStore, modelId);
			} catch (Exception exception) {
				// a failed load leaves the entry null
			}
		}
		if (entry != null) {
			modelCache.put(entry, (long) modelId);
		}
		return entry;
	}

	/**
	 * Same checks and caching as loadModelRaw; only the byte passed to getFileIds differs.
	 */
	static FrameLoader loadModelHighMask(int modelId) {
		FrameLoader entry = (FrameLoader) LruCache.get(modelCache, (long) modelId);
		if (entry != null) {
			return entry;
		}
		Archive modelStore = AnimationSequence2.modelStore;
		Archive bonesStore = BoundedRegion.skeletonArchive;

		int[] groups = modelStore.getFileIds(modelId, (byte) 117);
		boolean allLoaded = true;
		int bonesArchiveId = -1;
		for (int i = 0; i < groups.length; i++) {
			byte[] data = modelStore.peekFile(modelId, groups[i], -1626650413);
			if (data == null) {
				allLoaded = false;
				continue;
			}
			if (bonesArchiveId == -1) {
				bonesArchiveId = (data[0] & 0xFF) << 8 | data[1] & 0xFF;
			}
		}
		if (bonesArchiveId == -1 || bonesStore.peekFile(bonesArchiveId, 0, -1626650413) == null) {
			allLoaded = false;
		}
		entry = null;
		if (allLoaded) {
			try {
				entry = new FrameLoader(modelStore, bonesStore, modelId);
			} catch (Exception exception) {
				// a failed load leaves the entry null
			}
		}
		if (entry != null) {
			modelCache.put(entry, (long) modelId);
		}
		return entry;
	}

	/**
	 * Three-state result for a Maya animation id: 2 when getOrCreate gives no animation, 1 when it
	 * exists but pollReady is false, 0 when pollReady is true.
	 */
	public static int getVisibility(int mayaAnimId) {
		AnimMaya animation = SpriteSizeComparator.getOrCreate(mayaAnimId, (byte) 1);
		if (animation == null) {
			return 2;
		} else {
			return !animation.pollReady((short) -11773) ? 1 : 0;
		}
	}

	/**
	 * Same three-state result as getVisibility (2 absent, 1 not ready, 0 ready), with a different
	 * argument to pollReady.
	 */
	public static int getVisibilityAlt(int mayaAnimId) {
		AnimMaya animation = SpriteSizeComparator.getOrCreate(mayaAnimId, (byte) 1);
		if (animation == null) {
			return 2;
		} else {
			return !animation.pollReady((short) -790) ? 1 : 0;
		}
	}

	/**
	 * Returns a cached or newly built AnimMaya for animId. FrameAvailability.isAvailable gates the
	 * build; when it fails the method returns null without caching, so the next call checks again.
	 * A constructor exception also yields null.
	 */
	static AnimMaya loadAnimFrame(int animId) {
		AnimMaya entry = (AnimMaya) LruCache.get(frameCache, (long) animId);
		if (entry != null) {
			return entry;
		}
		Archive animStore = AnimationSequence2.animationArchive;
		Archive modelStore = BoundedRegion.skeletonArchive;
		// Reads animationArchive together with BoundedRegion.skeletonArchive, both set by
		// initStores; the build only proceeds when both hold the needed data.
		if (FrameAvailability.isAvailable(animStore, modelStore, animId, 174445115)) {
			// The shared executor is created by the first load that reaches here. With a core size
			// of 0 and a keep-alive of 0 ms, idle threads end at once. Its queue is bounded, and
			// its threads come from AnimLoadThreadFactory.
			if (AnimMaya.executor == null) {
				AnimMaya.threadCount = Runtime.getRuntime().availableProcessors() * 1902432927;
				AnimMaya.executor = new ThreadPoolExecutor(0, AnimMaya.threadCount * 1097451871, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(AnimMaya.threadCount * -1923962596 + 100), new AnimLoadThreadFactory());
			}
			// Cleared again so that a constructor exception leaves null rather than a partly built
			// value.
			entry = null;
			try {
				entry = new AnimMaya(animStore, modelStore, animId);
			} catch (Exception exception) {
				// a failed load leaves the entry null
			}
		}
		if (entry != null) {
			// Only successful builds are kept; failures are retried on the next call.
			frameCache.put(entry, (long) animId);
		}
		return entry;
	}

	/**
	 * Same availability gate, lazy executor setup, exception handling and caching as
	 * loadAnimFrame; only the key passed to isAvailable differs.
	 */
	static AnimMaya loadAnimFrameAlt(int animId) {
		AnimMaya entry = (AnimMaya) LruCache.get(frameCache, (long) animId);
		if (entry != null) {
			return entry;
		}
		Archive animStore = AnimationSequence2.animationArchive;
		Archive modelStore = BoundedRegion.skeletonArchive;
		if (FrameAvailability.isAvailable(animStore, modelStore, animId, -356043791)) {
			if (AnimMaya.executor == null) {
				AnimMaya.threadCount = Runtime.getRuntime().availableProcessors() * 1902432927;
				AnimMaya.executor = new ThreadPoolExecutor(0, AnimMaya.threadCount * 1097451871, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(AnimMaya.threadCount * -1923962596 + 100), new AnimLoadThreadFactory());
			}
			entry = null;
			try {
				entry = new AnimMaya(animStore, modelStore, animId);
			} catch (Exception exception) {
				// a failed load leaves the entry null
			}
		}
		if (entry != null) {
			frameCache.put(entry, (long) animId);
		}
		return entry;
	}

	/**
	 * Reads a 6-byte header: an unsigned short, then four unsigned bytes. All six bytes are
	 * consumed whenever the buffer is non-null, even when the values are rejected. A
	 * PositionState2 is returned only when the short and the second byte are both at least 1, so a
	 * header whose short is 0 gives null. A null buffer also gives null.
	 */
	static PositionState2 readFrameHeader(PacketBuffer2 buffer) {
		if (buffer != null) {
			int shortValue = buffer.readUnsignedShort(-870493227);
			int firstByte = PacketBuffer2.readUnsignedByte(buffer, (byte) -6);
			int secondByte = PacketBuffer2.readUnsignedByte(buffer, (byte) -23);
			int thirdByte = PacketBuffer2.readUnsignedByte(buffer, (byte) 17);
			int fourthByte = PacketBuffer2.readUnsignedByte(buffer, (byte) 50);
			if (shortValue >= 1 && secondByte >= 1 && thirdByte >= 0 && fourthByte >= 0) {
				return new PositionState2(shortValue, firstByte, secondByte, thirdByte, fourthByte);
			}
		}
		return null;
	}

	/**
	 * Empties all three caches. Later lookups rebuild from the archives, and each rebuilt sequence
	 * posts a PostAnimation event again.
	 */
	public static void clearCaches() {
		sequenceCache.clear();
		modelCache.clear();
		frameCache.clear();
	}

	/**
	 * Same three clears as clearCaches.
	 */
	public static void clearAllCaches() {
		sequenceCache.clear();
		modelCache.clear();
		frameCache.clear();
	}

	/**
	 * Same three clears as clearCaches.
	 */
	public static void resetCaches() {
		sequenceCache.clear();
		modelCache.clear();
		frameCache.clear();
	}

	/**
	 * Reads opcodes until the terminating 0. Each opcode, payload included, is consumed by
	 * decodeOpcode with the key that enables every branch. An opcode with no branch there (such as
	 * 16 or anything above 19) consumes no payload, so its following bytes would be read as
	 * further opcodes. Runtime errors are rethrown through ErrorWrapper with a fixed tag.
	 */
	public static void decodeInto(AnimationSequence2 sequence, PacketBuffer2 buffer, int bufferLen) {
		if (sequence == null) {
			sequence.decodeLegacy(buffer, bufferLen);
		}

		try {
			while (true) {
				// Opcode 0 ends the definition; anything after it in the buffer is left unread.
				int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) -3);
				if (opcode == 0) {
					return;
				}

				decodeOpcode(sequence, buffer, opcode, 99520853);
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ip.am(" + ')');
		}
	}

	/**
	 * Same loop as decodeInto, but errors from decodeOpcode are not wrapped a second time here.
	 */
	public static void decodeHeaderInto(AnimationSequence2 sequence, PacketBuffer2 buffer) {
		if (sequence == null) {
			sequence.getFrameModelC();
		}

		while (true) {
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) -52);
			if (opcode == 0) {
				break;
			}

			decodeOpcode(sequence, buffer, opcode, 99520853);
		}
	}

	/**
	 * Instance form of the decode loop; it writes into this object through decodeOpcode.
	 */
	void readOpcodes(PacketBuffer2 buffer) {
		while (true) {
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 14);
			if (opcode == 0) {
				return;
			}

			decodeOpcode(this, buffer, opcode, 99520853);
		}
	}

	/**
	 * Same loop as readOpcodes; only the argument to readUnsignedByte differs.
	 */
	void readOpcodesB(PacketBuffer2 buffer) {
		while (true) {
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 73);
			if (opcode == 0) {
				return;
			}

			decodeOpcode(this, buffer, opcode, 99520853);
		}
	}

	/**
	 * Same loop as readOpcodes; only the argument to readUnsignedByte differs.
	 */
	void readOpcodesC(PacketBuffer2 buffer) {
		while (true) {
			int opcode = PacketBuffer2.readUnsignedByte(buffer, (byte) 24);
			if (opcode == 0) {
				return;
			}

			decodeOpcode(this, buffer, opcode, 99520853);
		}
	}

	/**
	 * Reads the payload of one opcode into the sequence. Every branch is guarded by key, and the
	 * decode loops in this class always pass 99520853, so no guard fires from them. Each branch
	 * must consume exactly its payload, because the next byte is read as the following opcode.
	 * Opcodes outside 1 to 15, 17, 18 and 19 read nothing.
	 */
	public static void decodeOpcode(AnimationSequence2 sequence, PacketBuffer2 buffer, int opcode, int key) {
		if (sequence == null) {
			sequence.decodeOpcodeInstance(buffer, opcode, opcode);
			return;
		}

		try {
			if (opcode == 1) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				// The frame count is an unsigned short, so a sequence can list up to 65535 frames.
				int count = buffer.readUnsignedShort(1039100705);
				sequence.frameLengths = new int[count];

				int index;
				for (index = 0; index < count; ++index) {
					if (key != 99520853) {
						return;
					}

					// The payload is laid out as three separate blocks of count shorts: all
					// lengths, then all low halves, then all high halves. It is not interleaved
					// per frame.
					sequence.frameLengths[index] = buffer.readUnsignedShort(37697676);
				}

				// Allocated with the same count, so packedFrameModels and frameLengths always
				// match in length when set by this opcode.
				sequence.packedFrameModels = new int[count];

				for (index = 0; index < count; ++index) {
					sequence.packedFrameModels[index] = buffer.readUnsignedShort(1682261351);
				}

				for (index = 0; index < count; ++index) {
					// Adds the high half shifted into bits 16-31. With a low half of 5 and a high
					// half of 3, the entry becomes 196613: frame set 3, file 5.
					sequence.packedFrameModels[index] += (buffer.readUnsignedShort(-1768140295) << 16);
				}

				return;
			}

			if (2 == opcode) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				// Stored through the write-side multiplier; getFrameStep and the tween code read
				// it back with the paired factor.
				sequence.frameStep = buffer.readUnsignedShort(559790418) * 2057885329;
				return;
			}

			if (3 == opcode) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -8);
				// Count comes from one unsigned byte; the array has one extra slot beyond the
				// entries read.
				sequence.frameIndexes = new int[count + 1];

				for (int index = 0; index < count; ++index) {
					if (key != 99520853) {
						return;
					}

					sequence.frameIndexes[index] = PacketBuffer2.readUnsignedByte(buffer, (byte) -36);
				}

				// The extra slot holds 9999999 after the count entries.
				sequence.frameIndexes[count] = 9999999;
				return;
			}

			// Opcode 4 carries no payload, so nothing is read from the buffer.
			if (4 == opcode) {
				if (key == 99520853) {
					sequence.flagNoLoop = true;
				}

				return;
			}

			if (opcode == 5) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				sequence.frameDelay = PacketBuffer2.readUnsignedByte(buffer, (byte) 15) * 1969709815;
				return;
			}

			if (opcode == 6) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				sequence.frameMultiplier = buffer.readUnsignedShort(-1120778332) * -1796589521;
				return;
			}

			// The only single-value branch with no key guard: it always reads the short.
			if (opcode == 7) {
				sequence.extraCount = buffer.readUnsignedShort(914971411) * -146157487;
				return;
			}

			if (8 == opcode) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				// Opcode 8 also sets hasRenderFlag, so the presence of the value can be told apart
				// from the field's starting value.
				sequence.renderFlags = PacketBuffer2.readUnsignedByte(buffer, (byte) 73) * -1327198827;
				sequence.hasRenderFlag = true;
				return;
			}

			if (9 == opcode) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				sequence.restartValue = PacketBuffer2.readUnsignedByte(buffer, (byte) -95) * 1081856149;
				return;
			}

			if (10 == opcode) {
				if (key == 99520853) {
					sequence.restartValueAlt = PacketBuffer2.readUnsignedByte(buffer, (byte) -63) * -331560775;
				}

				return;
			}

			if (11 == opcode) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				sequence.restartMode = PacketBuffer2.readUnsignedByte(buffer, (byte) 32) * -585243099;
				return;
			}

			// Same two-block low/high layout as opcode 1, but the count is a single unsigned byte,
			// so it covers at most 255 entries.
			if (opcode == 12) {
				int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 19);
				sequence.frameSubIndexes = new int[count];

				int index;
				for (index = 0; index < count; ++index) {
					if (key != 99520853) {
						throw new IllegalStateException();
					}

					sequence.frameSubIndexes[index] = buffer.readUnsignedShort(-387072846);
				}

				for (index = 0; index < count; ++index) {
					// Adds the high halves after all low halves have been read, matching the order
					// of the blocks in the stream.
					sequence.frameSubIndexes[index] += (buffer.readUnsignedShort(624715842) << 16);
				}

				return;
			}

			if (opcode == 13) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				// A full 4-byte int; once scaled, a non-negative value makes hasFrames, and so
				// isMayaAnim, true.
				sequence.frameModelId = PacketBuffer2.readInt(buffer, 1687107415) * 1915156043;
				return;
			}

			if (opcode == 14) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				// The entry count is a short. Each entry is a short frame key followed by a
				// rectangle decoded by PanelState.decodeRect.
				int count = buffer.readUnsignedShort(458877524);
				// Created once and reused, so a second opcode 14 adds to the effects read by the
				// first instead of replacing them.
				if (sequence.frameEffects == null) {
					sequence.frameEffects = new HashMap<>();
				}

				for (int index = 0; index < count; ++index) {
					if (key != 99520853) {
						throw new IllegalStateException();
					}

					int frameKey = buffer.readUnsignedShort(1513313647);
					PositionState2 effect = PanelState.decodeRect(buffer, 260421896);
					// Entries that decode to null are skipped and add no key to the map.
					if (effect == null) {
						if (key != 99520853) {
							throw new IllegalStateException();
						}

						continue;
					}

					// A repeated frame key collects several effects in one list, in stream order.
					if (!sequence.frameEffects.containsKey(frameKey)) {
						if (key != 99520853) {
							throw new IllegalStateException();
						}

						sequence.frameEffects.put(frameKey, new ArrayList<>());
					}

					((ArrayList) sequence.frameEffects.get(frameKey)).add(effect);
				}

				return;
			}

			if (opcode == 15) {
				if (key == 99520853) {
					// Two shorts are read in order, first lengthBase and then frameCount;
					// getSequenceLength subtracts the first from the second.
					sequence.lengthBase = buffer.readUnsignedShort(1512460254) * 113821693;
					sequence.frameCount = buffer.readUnsignedShort(-534207305) * -1290944809;
				}

				return;
			}

			if (opcode == 17) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				// A fresh 256-entry mask replaces any earlier one. The clearing loop sets every
				// flag false explicitly before the listed indexes are marked.
				sequence.frameMask = new boolean[256];

				for (int index = 0; index < sequence.frameMask.length; ++index) {
					if (key != 99520853) {
						throw new IllegalStateException();
					}

					sequence.frameMask[index] = false;
				}

				int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 92);

				for (int index = 0; index < count; ++index) {
					if (key != 99520853) {
						throw new IllegalStateException();
					}

					// Each index is one unsigned byte and so fits the 256-entry array; a repeated
					// index just sets the same flag again.
					sequence.frameMask[PacketBuffer2.readUnsignedByte(buffer, (byte) -48)] = true;
				}

				return;
			}

			if (18 == opcode) {
				// The string is read and dropped; it is read only to keep the buffer position in
				// step with the stream.
				buffer.readCString((byte) 63);
				return;
			}

			if (19 == opcode) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				// Opcode 19 has no payload; it only sets the flag.
				sequence.mayaCompatible = true;
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ip.ah(" + ')');
		}

	}

	/**
	 * Instance-side reader for one opcode, with the same key guards and error wrapping as
	 * decodeOpcode. For several opcodes it writes different fields and uses different read
	 * methods; for example, opcode 2 sets animId here but frameStep there. A stream decoded
	 * through this method therefore fills a different set of fields.
	 */
	void decodeOpcodeInstance(PacketBuffer2 buffer, int opcode, int key) {
		try {
			if (opcode == 1) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				int count = buffer.readUnsignedShort(1039100705);
				this.frameLengths = new int[count];

				int index;
				for (index = 0; index < count; ++index) {
					if (key != 99520853) {
						return;
					}

					this.frameLengths[index] = buffer.readUnsignedShort(37697676);
				}

				this.packedFrameModels = new int[count];

				for (index = 0; index < count; ++index) {
					this.packedFrameModels[index] = buffer.readVarIntFull(1682261351);
				}

				for (index = 0; index < count; ++index) {
					this.packedFrameModels[index] = (buffer.readUnsignedShort(-1768140295) << 16) + this.frameLengths[index];
				}

				return;
			}

			if (2 == opcode) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				this.animId = buffer.readUnsignedShort(559790418) * 2057885329;
				return;
			}

			if (3 == opcode) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -8);
				this.frameIndexes = new int[count + 1];

				for (int index = 0; index < count; ++index) {
					if (key != 99520853) {
						return;
					}

					this.frameSubIndexes[index] = PacketBuffer2.readUnsignedByte(buffer, (byte) -36);
				}

				this.frameSubIndexes[count] = 9999999;
				return;
			}

			if (4 == opcode) {
				if (key == 99520853) {
					this.flagNoLoop = true;
				}

				return;
			}

			if (opcode == 5) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				this.frameModelId = PacketBuffer2.readUnsignedByte(buffer, (byte) 15) * 1969709815;
				return;
			}

			if (opcode == 6) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				this.frameModelId = buffer.readUnsignedShort(-1120778332) * -1796589521;
				return;
			}

			if (opcode == 7) {
				this.frameMultiplier = buffer.readBigSmart(914971411) * -146157487;
				return;
			}

			if (8 == opcode) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				this.frameStep = PacketBuffer2.readUnsignedByte(buffer, (byte) 73) * -1327198827;
				this.hasRenderFlag = true;
				return;
			}

			if (9 == opcode) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				this.frameDelay = PacketBuffer2.readUnsignedByte(buffer, (byte) -95) * 1081856149;
				return;
			}

			if (10 == opcode) {
				if (key == 99520853) {
					this.frameStep = PacketBuffer2.readUnsignedByte(buffer, (byte) -63) * -331560775;
				}

				return;
			}

			if (11 == opcode) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				this.frameModelId = PacketBuffer2.readUnsignedByte(buffer, (byte) 32) * -585243099;
				return;
			}

			if (opcode == 12) {
				int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 19);
				this.frameSubIndexes = new int[count];

				int index;
				for (index = 0; index < count; ++index) {
					if (key != 99520853) {
						throw new IllegalStateException();
					}

					this.frameSubIndexes[index] = buffer.readSmartUnsignedAlt(-387072846);
				}

				for (index = 0; index < count; ++index) {
					this.frameIndexes[index] = (buffer.readUnsignedShort(624715842) << 16) + this.frameSubIndexes[index];
				}

				return;
			}

			if (opcode == 13) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				this.frameDelay = PacketBuffer2.readInt(buffer, 1687107415) * 1915156043;
				return;
			}

			if (opcode == 14) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				// Same effect-list handling as decodeOpcode: the map is created once, null
				// rectangles are skipped, and entries for the same key append to one list.
				int count = buffer.readUnsignedShort(458877524);
				if (this.frameEffects == null) {
					this.frameEffects = new HashMap<>();
				}

				for (int index = 0; index < count; ++index) {
					if (key != 99520853) {
						throw new IllegalStateException();
					}

					int frameKey = buffer.readUnsignedShort(1513313647);
					PositionState2 effect = PanelState.decodeRect(buffer, 260421896);
					if (effect == null) {
						if (key != 99520853) {
							throw new IllegalStateException();
						}

						continue;
					}

					if (!this.frameEffects.containsKey(frameKey)) {
						if (key != 99520853) {
							throw new IllegalStateException();
						}

						this.frameEffects.put(frameKey, new ArrayList<>());
					}

					((ArrayList) this.frameEffects.get(frameKey)).add(effect);
				}

				return;
			}

			if (opcode == 15) {
				if (key == 99520853) {
					this.lengthBase = buffer.readUnsignedSmart(-2070005221) * 113821693;
					this.lengthBase = buffer.readVarIntFull(-534207305) * -1290944809;
				}

				return;
			}

			if (opcode == 17) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				// Same 256-entry mask rebuild as in decodeOpcode: clear every flag, then set each
				// listed index.
				this.frameMask = new boolean[256];

				for (int index = 0; index < this.frameMask.length; ++index) {
					if (key != 99520853) {
						throw new IllegalStateException();
					}

					this.frameMask[index] = false;
				}

				int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 92);

				for (int index = 0; index < count; ++index) {
					if (key != 99520853) {
						throw new IllegalStateException();
					}

					this.frameMask[PacketBuffer2.readUnsignedByte(buffer, (byte) -48)] = true;
				}

				return;
			}

			if (18 == opcode) {
				// Reads and drops the string so that the next opcode byte lines up.
				buffer.readCString((byte) 63);
				return;
			}

			if (19 == opcode) {
				if (key != 99520853) {
					throw new IllegalStateException();
				}

				this.hasRenderFlag = true;
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ip.ah(" + ')');
		}

	}

	/**
	 * Reads the payload of one opcode that the caller has already read, with no key guard and no
	 * exception wrapping. Several opcodes here read with other methods than decodeOpcode (opcode
	 * 14 reads its count with readSmartUnsignedAlt, opcode 18 uses readJStringAlt) and write into
	 * other fields.
	 */
	void decodeLegacy(PacketBuffer2 buffer, int opcode) {
		if (opcode == 1) {
			int count = buffer.readUnsignedShort(-718678963);
			this.frameLengths = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.packedFrameModels[index] = buffer.readUnsignedShort(705035040);
			}

			this.frameLengths = new int[count];

			for (index = 0; index < count; ++index) {
				this.frameLengths[index] = buffer.readUnsignedShort(1447365630);
			}

			for (index = 0; index < count; ++index) {
				this.frameLengths[index] = (buffer.readBigSmart(2035180727) << 16) + this.packedFrameModels[index];
			}
		} else if (2 == opcode) {
			this.animId = buffer.readUnsignedShort(481386167) * 2057885329;
		} else if (3 == opcode) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -10);
			this.frameSubIndexes = new int[count + 1];

			for (int index = 0; index < count; ++index) {
				this.frameIndexes[index] = PacketBuffer2.readUnsignedByte(buffer, (byte) 48);
			}

			this.frameSubIndexes[count] = 2113576971;
		} else if (4 == opcode) {
			this.mayaCompatible = true;
		} else if (opcode == 5) {
			this.totalLength = PacketBuffer2.readUnsignedByte(buffer, (byte) -20) * 1969709815;
		} else if (opcode == 6) {
			this.renderFlags = buffer.readUnsignedShort(1167955105) * -1796589521;
		} else if (opcode == 7) {
			this.frameMultiplier = buffer.readSmartUnsignedAlt(-547380905) * -146157487;
		} else if (8 == opcode) {
			this.frameMultiplier = PacketBuffer2.readUnsignedByte(buffer, (byte) -48) * 235365178;
			this.mayaCompatible = true;
		} else if (9 == opcode) {
			this.renderFlags = PacketBuffer2.readUnsignedByte(buffer, (byte) -8) * -1171366257;
		} else if (10 == opcode) {
			this.frameModelId = PacketBuffer2.readUnsignedByte(buffer, (byte) -75) * -1056596116;
		} else if (11 == opcode) {
			this.frameMultiplier = PacketBuffer2.readUnsignedByte(buffer, (byte) -41) * -585243099;
		} else if (opcode == 12) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -77);
			this.frameIndexes = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.frameSubIndexes[index] = buffer.readUnsignedShort(-1427009285);
			}

			for (index = 0; index < count; ++index) {
				this.frameSubIndexes[index] += (buffer.readUnsignedShort(437484959) << 16);
			}
		} else if (opcode == 13) {
			this.renderFlags = PacketBuffer2.readInt(buffer, 1687107415) * 417346932;
		} else if (opcode == 14) {
			int count = buffer.readSmartUnsignedAlt(-999130580);
			if (this.frameEffects == null) {
				this.frameEffects = new HashMap<>();
			}

			// Same effect collection as decodeOpcode: null rectangles are skipped and repeated
			// keys share one list.
			for (int index = 0; index < count; ++index) {
				int frameKey = buffer.readUnsignedShort(-985907394);
				PositionState2 effect = PanelState.decodeRect(buffer, 19489007);
				if (effect != null) {
					if (!this.frameEffects.containsKey(frameKey)) {
						this.frameEffects.put(frameKey, new ArrayList<>());
					}

					((ArrayList) this.frameEffects.get(frameKey)).add(effect);
				}
			}
		} else if (opcode == 15) {
			this.lengthBase = buffer.readUnsignedShort(-1302247821) * 113821693;
			this.lengthBase = buffer.readUnsignedShort(-1372364312) * -1290944809;
		} else if (opcode == 17) {
			this.frameMask = new boolean[256];

			int index;
			for (index = 0; index < this.frameMask.length; ++index) {
				this.frameMask[index] = false;
			}

			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -39);

			for (index = 0; index < count; ++index) {
				this.frameMask[PacketBuffer2.readUnsignedByte(buffer, (byte) -99)] = true;
			}
		} else if (18 == opcode) {
			buffer.readJStringAlt((byte) -84);
			return;
		} else if (19 == opcode) {
			this.mayaCompatible = true;
		}

	}

	/**
	 * Single-opcode reader without key guards. It writes the same fields as decodeOpcode for each
	 * opcode, but several values (opcodes 8, 9 and 10) use different multipliers. The opcode 3 end
	 * slot gets 2113576971 instead of 9999999.
	 */
	void decodeLegacyB(PacketBuffer2 buffer, int opcode) {
		if (opcode == 1) {
			int count = buffer.readUnsignedShort(-718678963);
			this.frameLengths = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.frameLengths[index] = buffer.readUnsignedShort(705035040);
			}

			// Same three-block layout as opcode 1 in decodeOpcode: lengths, then low halves, then
			// high halves.
			this.packedFrameModels = new int[count];

			for (index = 0; index < count; ++index) {
				this.packedFrameModels[index] = buffer.readUnsignedShort(1447365630);
			}

			for (index = 0; index < count; ++index) {
				this.packedFrameModels[index] += (buffer.readUnsignedShort(2035180727) << 16);
			}
		} else if (2 == opcode) {
			this.frameStep = buffer.readUnsignedShort(481386167) * 2057885329;
		} else if (3 == opcode) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -10);
			this.frameIndexes = new int[count + 1];

			for (int index = 0; index < count; ++index) {
				this.frameIndexes[index] = PacketBuffer2.readUnsignedByte(buffer, (byte) 48);
			}

			// End slot after the count entries read from the stream.
			this.frameIndexes[count] = 2113576971;
		} else if (4 == opcode) {
			this.flagNoLoop = true;
		} else if (opcode == 5) {
			this.frameDelay = PacketBuffer2.readUnsignedByte(buffer, (byte) -20) * 1969709815;
		} else if (opcode == 6) {
			this.frameMultiplier = buffer.readUnsignedShort(1167955105) * -1796589521;
		} else if (opcode == 7) {
			this.extraCount = buffer.readUnsignedShort(-547380905) * -146157487;
		} else if (8 == opcode) {
			this.renderFlags = PacketBuffer2.readUnsignedByte(buffer, (byte) -48) * 235365178;
			this.hasRenderFlag = true;
		} else if (9 == opcode) {
			this.restartValue = PacketBuffer2.readUnsignedByte(buffer, (byte) -8) * -1171366257;
		} else if (10 == opcode) {
			this.restartValueAlt = PacketBuffer2.readUnsignedByte(buffer, (byte) -75) * -1056596116;
		} else if (11 == opcode) {
			this.restartMode = PacketBuffer2.readUnsignedByte(buffer, (byte) -41) * -585243099;
		} else if (opcode == 12) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -77);
			this.frameSubIndexes = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.frameSubIndexes[index] = buffer.readUnsignedShort(-1427009285);
			}

			for (index = 0; index < count; ++index) {
				this.frameSubIndexes[index] += (buffer.readUnsignedShort(437484959) << 16);
			}
		} else if (opcode == 13) {
			this.frameModelId = PacketBuffer2.readInt(buffer, 1687107415) * 1915156043;
		} else if (opcode == 14) {
			// Effects are added to the shared map exactly as in decodeOpcode.
			int count = buffer.readUnsignedShort(-999130580);
			if (this.frameEffects == null) {
				this.frameEffects = new HashMap<>();
			}

			for (int index = 0; index < count; ++index) {
				int frameKey = buffer.readUnsignedShort(-985907394);
				PositionState2 effect = PanelState.decodeRect(buffer, 19489007);
				if (effect != null) {
					if (!this.frameEffects.containsKey(frameKey)) {
						this.frameEffects.put(frameKey, new ArrayList<>());
					}

					((ArrayList) this.frameEffects.get(frameKey)).add(effect);
				}
			}
		} else if (opcode == 15) {
			this.lengthBase = buffer.readUnsignedShort(-1302247821) * 113821693;
			this.frameCount = buffer.readUnsignedShort(-1372364312) * -1290944809;
		} else if (opcode == 17) {
			this.frameMask = new boolean[256];

			int index;
			for (index = 0; index < this.frameMask.length; ++index) {
				this.frameMask[index] = false;
			}

			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -39);

			for (index = 0; index < count; ++index) {
				this.frameMask[PacketBuffer2.readUnsignedByte(buffer, (byte) -99)] = true;
			}
		} else if (18 == opcode) {
			buffer.readCString((byte) 6);
			return;
		} else if (19 == opcode) {
			this.mayaCompatible = true;
		}

	}

	/**
	 * Another single-opcode reader without key guards, laid out like decodeLegacyB. Several values
	 * use other multipliers again, and the opcode 3 end slot is 19443812.
	 */
	void decodeLegacyC(PacketBuffer2 buffer, int opcode) {
		if (opcode == 1) {
			int count = buffer.readUnsignedShort(-1991797428);
			this.frameLengths = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.frameLengths[index] = buffer.readUnsignedShort(1242162688);
			}

			this.packedFrameModels = new int[count];

			for (index = 0; index < count; ++index) {
				this.packedFrameModels[index] = buffer.readUnsignedShort(1538276363);
			}

			for (index = 0; index < count; ++index) {
				this.packedFrameModels[index] += (buffer.readUnsignedShort(2145071734) << 16);
			}
		} else if (2 == opcode) {
			this.frameStep = buffer.readUnsignedShort(-199584504) * -1960050995;
		} else if (3 == opcode) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 10);
			this.frameIndexes = new int[count + 1];

			for (int index = 0; index < count; ++index) {
				this.frameIndexes[index] = PacketBuffer2.readUnsignedByte(buffer, (byte) -18);
			}

			// End slot after the count entries read from the stream.
			this.frameIndexes[count] = 19443812;
		} else if (4 == opcode) {
			this.flagNoLoop = true;
		} else if (opcode == 5) {
			this.frameDelay = PacketBuffer2.readUnsignedByte(buffer, (byte) 7) * -918181492;
		} else if (opcode == 6) {
			this.frameMultiplier = buffer.readUnsignedShort(-1774815827) * -1796589521;
		} else if (opcode == 7) {
			this.extraCount = buffer.readUnsignedShort(-1964040668) * 1216216569;
		} else if (8 == opcode) {
			this.renderFlags = PacketBuffer2.readUnsignedByte(buffer, (byte) -31) * -1327198827;
			this.hasRenderFlag = true;
		} else if (9 == opcode) {
			this.restartValue = PacketBuffer2.readUnsignedByte(buffer, (byte) -32) * -1509221130;
		} else if (10 == opcode) {
			this.restartValueAlt = PacketBuffer2.readUnsignedByte(buffer, (byte) -28) * 1973882805;
		} else if (11 == opcode) {
			this.restartMode = PacketBuffer2.readUnsignedByte(buffer, (byte) 38) * 847174158;
		} else if (opcode == 12) {
			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) 17);
			this.frameSubIndexes = new int[count];

			int index;
			for (index = 0; index < count; ++index) {
				this.frameSubIndexes[index] = buffer.readUnsignedShort(1972896146);
			}

			for (index = 0; index < count; ++index) {
				this.frameSubIndexes[index] += (buffer.readUnsignedShort(-318469482) << 16);
			}
		} else if (opcode == 13) {
			this.frameModelId = PacketBuffer2.readInt(buffer, 1687107415) * 1915156043;
		} else if (opcode == 14) {
			// Effect lists are built the same way as in the other readers.
			int count = buffer.readUnsignedShort(-886733941);
			if (this.frameEffects == null) {
				this.frameEffects = new HashMap<>();
			}

			for (int index = 0; index < count; ++index) {
				int frameKey = buffer.readUnsignedShort(849026942);
				PositionState2 effect = PanelState.decodeRect(buffer, 665953364);
				if (effect != null) {
					if (!this.frameEffects.containsKey(frameKey)) {
						this.frameEffects.put(frameKey, new ArrayList<>());
					}

					((ArrayList) this.frameEffects.get(frameKey)).add(effect);
				}
			}
		} else if (opcode == 15) {
			this.lengthBase = buffer.readUnsignedShort(-580609131) * 113821693;
			this.frameCount = buffer.readUnsignedShort(103238006) * -1290944809;
		} else if (opcode == 17) {
			// The mask is rebuilt fresh for each opcode 17, as in the other readers.
			this.frameMask = new boolean[256];

			int index;
			for (index = 0; index < this.frameMask.length; ++index) {
				this.frameMask[index] = false;
			}

			int count = PacketBuffer2.readUnsignedByte(buffer, (byte) -24);

			for (index = 0; index < count; ++index) {
				this.frameMask[PacketBuffer2.readUnsignedByte(buffer, (byte) -47)] = true;
			}
		} else if (18 == opcode) {
			buffer.readCString((byte) -29);
			return;
		} else if (19 == opcode) {
			this.mayaCompatible = true;
		}

	}

	/**
	 * Fills derived values once decoding has finished. When restartValue or restartValueAlt still
	 * scales to -1, each is set to a fixed encoded value if frameIndexes or frameMask exists, and
	 * to 0 otherwise. frameLengths, when present, is summed into totalLength. Every guard throws,
	 * or returns early, when key is at or above -314541625; getSequence and loadSequence pass
	 * values below it.
	 */
	void computeTotals(int key) {
		try {
			if (this.restartValue * 443579069 == -1) {
				if (key >= -314541625) {
					throw new IllegalStateException();
				}

				if (this.frameIndexes == null) {
					if (key >= -314541625) {
						throw new IllegalStateException();
					}

					if (this.frameMask == null) {
						// Neither opcode 3 nor opcode 17 appeared, so the unset value becomes 0.
						this.restartValue = 0;
					} else {
						if (key >= -314541625) {
							throw new IllegalStateException();
						}

						this.restartValue = -2131254998;
					}
				} else {
					// frameIndexes exists, so the frameMask check is skipped and the same value is
					// stored as in the mask-only case.
					this.restartValue = -2131254998;
				}
			}

			if (this.restartValueAlt * 428391817 == -1) {
				if (key >= -314541625) {
					throw new IllegalStateException();
				}

				if (this.frameIndexes == null) {
					if (key >= -314541625) {
						// Unlike the first block, these guards return early, leaving totalLength
						// unsummed, instead of throwing.
						return;
					}

					if (this.frameMask == null) {
						this.restartValueAlt = 0;
					} else {
						if (key >= -314541625) {
							return;
						}

						this.restartValueAlt = -663121550;
					}
				} else {
					this.restartValueAlt = -663121550;
				}
			}

			if (this.frameLengths != null) {
				if (key >= -314541625) {
					throw new IllegalStateException();
				}

				// Reset before summing, so calling this again does not add the lengths twice.
				this.totalLength = 0;

				for (int index = 0; index < this.frameLengths.length; ++index) {
					if (key >= -314541625) {
						throw new IllegalStateException();
					}

					// Each length is added after a multiplication, so totalLength is held in the
					// scaled form used by the other fields.
					this.totalLength += this.frameLengths[index] * -321096257;
				}
			}

		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ip.ag(" + ')');
		}
	}

	/**
	 * Same defaulting and summing as computeTotals with no key guards. The frameIndexes and
	 * frameMask checks come in the other order but lead to the same results. The totalLength sum
	 * uses a different multiplier than computeTotals.
	 */
	void computeTotalsNoCheck() {
		if (this.restartValue * 443579069 == -1) {
			if (this.frameIndexes != null) {
				this.restartValue = -2131254998;
			} else if (this.frameMask != null) {
				this.restartValue = -2131254998;
			} else {
				this.restartValue = 0;
			}
		}

		if (this.restartValueAlt * 428391817 == -1) {
			if (this.frameIndexes != null) {
				this.restartValueAlt = -663121550;
			} else if (this.frameMask != null) {
				this.restartValueAlt = -663121550;
			} else {
				this.restartValueAlt = 0;
			}
		}

		if (this.frameLengths != null) {
			this.totalLength = 0;

			for (int index = 0; index < this.frameLengths.length; ++index) {
				this.totalLength += this.frameLengths[index] * 1387230817;
			}
		}

	}

	/**
	 * For a non-Maya sequence it loads the frame set named by the high half of
	 * packedFrameModels[frame] and applies the file in the low half to a fresh copy. When the set
	 * is not loaded yet, it returns the unanimated copy. For a Maya sequence it does the same with
	 * the AnimMaya named by frameModelId. frame must be a valid index into packedFrameModels.
	 */
	public static Model3 buildFrameTransform(AnimationSequence2 sequence, Model3 model, int frame) {
		if (sequence == null) {
			return sequence.buildTransformFlippedC(model, frame, frame);
		} else if (!sequence.hasFrames((byte) -29)) {
			int packed = sequence.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -1131062145);
			int frameFile = packed & 0xFFFF;
			// Frame data not yet cached: the copy is returned without any transform.
			if (frames == null) {
				return Model3.copyForSequence(model, true);
			} else {
				// The flag given to copyForSequence is the negation of hasLoopChecked for that
				// file.
				Model3 result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -23));
				result.applyFrame(frames, frameFile);
				return result;
			}
		} else {
			int mayaId = sequence.frameModelId * 641180515;
			AnimMaya animation;
			// A non-zero slot state is treated the same as a missing animation: the model is
			// copied unanimated.
			if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !animation.isLooping((byte) -50));
				Model3.applyMayaFrame(result, animation, frame);
				return result;
			}
		}
	}

	/**
	 * Instance form of buildFrameTransform, with the same branches and fallbacks.
	 */
	public Model3 buildFrameTransformInstance(Model3 model, int frame) {
		if (!this.hasFrames((byte) 21)) {
			int packed = this.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -1994241397);
			int frameFile = packed & 0xFFFF;
			if (frames == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -47));
				result.applyFrame(frames, frameFile);
				return result;
			}
		} else {
			int mayaId = this.frameModelId * 641180515;
			AnimMaya animation;
			if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !animation.isLooping((byte) -63));
				Model3.applyMayaFrame(result, animation, frame);
				return result;
			}
		}
	}

	/**
	 * Like buildFrameTransform, but first turns the copy by orientation & 3 quarter turns, applies
	 * the frame, then applies the turn that completes a full circle. The frame is applied in the
	 * turned space and the copy ends in its starting orientation. For orientation 5, 5 & 3 = 1:
	 * rotate90 before the frame and rotate270 after, 360 degrees in all. Rotation 0 leaves the
	 * copy unturned.
	 */
	public static Model3 buildFrameTransformRotated(AnimationSequence2 sequence, Model3 model, int frame, int orientation) {
		if (sequence == null) {
			return sequence.buildTransformFlippedB(model, frame, frame);
		} else if (!sequence.hasFrames((byte) 12)) {
			int packed = sequence.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -1787829546);
			int frameFile = packed & 0xFFFF;
			if (frames == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -17));
				int rotation = orientation & 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (3 == rotation) {
					result.rotate270();
				}

				// The frame must sit between the two turns; applying it after both would move the
				// vertices along the unturned axes.
				result.applyFrame(frames, frameFile);
				if (1 == rotation) {
					result.rotate270();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate90();
				}

				return result;
			}
		} else {
			// The Maya branch uses the same turn-apply-return order, with applyMayaFrame instead
			// of applyFrame.
			int mayaId = sequence.frameModelId * 641180515;
			AnimMaya animation;
			if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !animation.isLooping((byte) -9));
				int rotation = orientation & 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate270();
				}

				Model3.applyMayaFrame(result, animation, frame);
				if (1 == rotation) {
					result.rotate270();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate90();
				}

				return result;
			}
		}
	}

	/**
	 * Instance form of buildFrameTransformRotated: same quarter-turn sandwich around the frame,
	 * same fallbacks to an unanimated copy.
	 */
	Model3 buildTransformRotatedInst(Model3 model, int frame, int orientation) {
		if (!this.hasFrames((byte) -15)) {
			int packed = this.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -1457843133);
			int frameFile = packed & 0xFFFF;
			if (frames == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -115));
				int rotation = orientation & 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (3 == rotation) {
					result.rotate270();
				}

				result.applyFrame(frames, frameFile);
				if (1 == rotation) {
					result.rotate270();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate90();
				}

				return result;
			}
		} else {
			int mayaId = this.frameModelId * 641180515;
			AnimMaya animation;
			if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !animation.isLooping((byte) -4));
				int rotation = orientation & 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate270();
				}

				Model3.applyMayaFrame(result, animation, frame);
				if (1 == rotation) {
					result.rotate270();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate90();
				}

				return result;
			}
		}
	}

	/**
	 * Same steps as buildTransformRotatedInst: turn by orientation & 3, apply the frame, turn
	 * back.
	 */
	Model3 buildTransformFlipped(Model3 model, int frame, int orientation) {
		if (!this.hasFrames((byte) -69)) {
			int packed = this.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -410034328);
			int frameFile = packed & 0xFFFF;
			if (frames == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -46));
				int rotation = orientation & 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (3 == rotation) {
					result.rotate270();
				}

				result.applyFrame(frames, frameFile);
				if (1 == rotation) {
					result.rotate270();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate90();
				}

				return result;
			}
		} else {
			int mayaId = this.frameModelId * 641180515;
			AnimMaya animation;
			if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !animation.isLooping((byte) -55));
				int rotation = orientation & 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate270();
				}

				Model3.applyMayaFrame(result, animation, frame);
				if (1 == rotation) {
					result.rotate270();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate90();
				}

				return result;
			}
		}
	}

	/**
	 * Same turn, apply and turn-back steps as buildTransformRotatedInst, including the Maya
	 * branch.
	 */
	Model3 buildTransformFlippedB(Model3 model, int frame, int orientation) {
		if (!this.hasFrames((byte) -54)) {
			int packed = this.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -1195694645);
			int frameFile = packed & 0xFFFF;
			if (frames == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -46));
				int rotation = orientation & 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (3 == rotation) {
					result.rotate270();
				}

				result.applyFrame(frames, frameFile);
				if (1 == rotation) {
					result.rotate270();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate90();
				}

				return result;
			}
		} else {
			int mayaId = this.frameModelId * 641180515;
			AnimMaya animation;
			if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !animation.isLooping((byte) -117));
				int rotation = orientation & 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate270();
				}

				Model3.applyMayaFrame(result, animation, frame);
				if (1 == rotation) {
					result.rotate270();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate90();
				}

				return result;
			}
		}
	}

	/**
	 * Same turn, apply and turn-back steps as buildTransformRotatedInst; it even passes the same
	 * arguments to hasFrames and loadCachedEntry.
	 */
	Model3 buildTransformFlippedC(Model3 model, int frame, int orientation) {
		if (!this.hasFrames((byte) -15)) {
			int packed = this.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -1457843133);
			int frameFile = packed & 0xFFFF;
			if (frames == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -115));
				int rotation = orientation & 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (3 == rotation) {
					result.rotate270();
				}

				result.applyFrame(frames, frameFile);
				if (1 == rotation) {
					result.rotate270();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate90();
				}

				return result;
			}
		} else {
			int mayaId = this.frameModelId * 641180515;
			AnimMaya animation;
			if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !animation.isLooping((byte) -4));
				int rotation = orientation & 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate270();
				}

				Model3.applyMayaFrame(result, animation, frame);
				if (1 == rotation) {
					result.rotate270();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate90();
				}

				return result;
			}
		}
	}

	/**
	 * Same turn, apply and turn-back steps as buildTransformRotatedInst.
	 */
	Model3 buildTransformFlippedD(Model3 model, int frame, int orientation) {
		if (!this.hasFrames((byte) -91)) {
			int packed = this.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -1053909426);
			int frameFile = packed & 0xFFFF;
			if (frames == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -122));
				int rotation = orientation & 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (3 == rotation) {
					result.rotate270();
				}

				result.applyFrame(frames, frameFile);
				if (1 == rotation) {
					result.rotate270();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate90();
				}

				return result;
			}
		} else {
			int mayaId = this.frameModelId * 641180515;
			AnimMaya animation;
			if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !animation.isLooping((byte) -102));
				int rotation = orientation & 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate270();
				}

				Model3.applyMayaFrame(result, animation, frame);
				if (1 == rotation) {
					result.rotate270();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate90();
				}

				return result;
			}
		}
	}

	/**
	 * Like buildFrameTransformInstance, but the copy comes from Model3.copyForGraphic instead of
	 * copyForSequence, in both the loaded and the fallback cases.
	 */
	Model3 buildTransformSimple(Model3 model, int frame) {
		if (!this.hasFrames((byte) -105)) {
			int packed = this.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -1061810589);
			int frameFile = packed & 0xFFFF;
			if (frames == null) {
				return Model3.copyForGraphic(model, true);
			} else {
				Model3 result = Model3.copyForGraphic(model, !frames.hasLoopChecked(frameFile, (byte) -122));
				result.applyFrame(frames, frameFile);
				return result;
			}
		} else {
			int mayaId = this.frameModelId * 641180515;
			AnimMaya animation;
			if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyForGraphic(model, true);
			} else {
				Model3 result = Model3.copyForGraphic(model, !animation.isLooping((byte) -65));
				Model3.applyMayaFrame(result, animation, frame);
				return result;
			}
		}
	}

	/**
	 * Same steps as buildTransformSimple, built on copyForGraphic.
	 */
	Model3 buildTransformSimpleB(Model3 model, int frame) {
		if (!this.hasFrames((byte) -30)) {
			int packed = this.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -1465122095);
			int frameFile = packed & 0xFFFF;
			if (frames == null) {
				return Model3.copyForGraphic(model, true);
			} else {
				Model3 result = Model3.copyForGraphic(model, !frames.hasLoopChecked(frameFile, (byte) -44));
				result.applyFrame(frames, frameFile);
				return result;
			}
		} else {
			int mayaId = this.frameModelId * 641180515;
			AnimMaya animation;
			if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyForGraphic(model, true);
			} else {
				Model3 result = Model3.copyForGraphic(model, !animation.isLooping((byte) -24));
				Model3.applyMayaFrame(result, animation, frame);
				return result;
			}
		}
	}

	/**
	 * Same steps as buildTransformSimple, built on copyForGraphic.
	 */
	Model3 buildTransformSimpleC(Model3 model, int frame) {
		if (!this.hasFrames((byte) 95)) {
			int packed = this.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -2110365549);
			int frameFile = packed & 0xFFFF;
			if (frames == null) {
				return Model3.copyForGraphic(model, true);
			} else {
				Model3 result = Model3.copyForGraphic(model, !frames.hasLoopChecked(frameFile, (byte) -99));
				result.applyFrame(frames, frameFile);
				return result;
			}
		} else {
			int mayaId = this.frameModelId * 641180515;
			AnimMaya animation;
			if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyForGraphic(model, true);
			} else {
				Model3 result = Model3.copyForGraphic(model, !animation.isLooping((byte) -41));
				Model3.applyMayaFrame(result, animation, frame);
				return result;
			}
		}
	}

	/**
	 * Blends one frame of this sequence with one frame of another. This sequence contributes the
	 * parts chosen by frameIndexes (non-Maya) or frameMask (Maya), and other contributes the rest.
	 * With the fast path on and no Maya on either side, buildBlendedChecked does the work.
	 * Otherwise the copy is built with false and filled in steps. When either side's frame data is
	 * missing, the result falls back to the other side alone through buildFrameModelWithSteps, or
	 * returns early with only what was applied.
	 */
	public Model3 buildBlendedTransform(Model3 model, int frame, AnimationSequence2 other, int otherFrame) {
		if (fastPathEnabled && !this.hasFrames((byte) 73) && !other.hasFrames((byte) -80)) {
			return this.buildBlendedChecked(model, frame, other, otherFrame, (byte) 2);
		} else {
			Model3 result = Model3.copyForSequence(model, false);
			ModelTable base;
			boolean deferred;
			FrameLoader frames;
			// Keeps the incoming frame index, because the non-Maya branch below overwrites frame
			// with the file id taken from the packed entry.
			int frameIndex = frame;
			if (this.hasFrames((byte) -20)) {
				AnimMaya animation = this.getFrameModel((byte) 3);
				if (animation == null) {
					return result;
				}

				// With other also Maya and no mask, there is nothing to split, so the whole Maya
				// frame is applied and the blend stops.
				if (other.hasFrames((byte) -1) && this.frameMask == null) {
					Model3.applyMayaFrame(result, animation, frame);
					return result;
				}

				base = animation.model;
				// The last argument is true only when other is not Maya; it is passed so the call
				// can tell which kind of frame will be combined with this one.
				result.applyMayaMaskedFrame(base, animation, frame, this.frameMask, false, !other.hasFrames((byte) 5));
				frames = null;
				deferred = false;
			} else {
				int packed = this.packedFrameModels[frame];
				frames = WidgetUtils.loadCachedEntry(packed >> 16, -161644538);
				frame = packed & 0xFFFF;
				if (frames == null) {
					// Missing frame set for this side: the result is the other sequence's frame
					// alone.
					return other.buildFrameModelWithSteps(model, otherFrame, 557371985);
				}

				// With no frameIndexes mask, or otherFrame -1 meaning no partner frame, this frame
				// is applied in full and other is ignored. The next test gives the same result for
				// the case where other is Maya.
				if (!other.hasFrames((byte) 12) && (this.frameIndexes == null || -1 == otherFrame)) {
					result.applyFrame(frames, frame);
					return result;
				}

				if (this.frameIndexes == null || -1 == otherFrame) {
					result.applyFrame(frames, frame);
					return result;
				}

				// when the other sequence is a maya one, this frame is applied after it
				deferred = other.hasFrames((byte) 18);
				if (!deferred) {
					Model3.applyMaskedFrame(result, frames, frame, this.frameIndexes, false);
				}
				base = null;
			}

			if (other.hasFrames((byte) 17)) {
				AnimMaya otherAnimation = other.getFrameModel((byte) 3);
				if (otherAnimation == null) {
					return result;
				}

				// When this side was Maya, its AnimMaya model is the base for both passes;
				// otherwise other's own model is used.
				result.applyMayaMaskedFrame(base == null ? otherAnimation.model : base, otherAnimation, otherFrame, this.frameMask, true, true);
			} else {
				int otherPacked = other.packedFrameModels[otherFrame];
				FrameLoader otherFrames = WidgetUtils.loadCachedEntry(otherPacked >> 16, -1449341481);
				int otherFile = otherPacked & 0xFFFF;
				if (otherFrames == null) {
					// frameIndex, not frame, is passed because frame now holds a file id rather
					// than an index into packedFrameModels.
					return this.buildFrameModelWithSteps(model, frameIndex, 557371985);
				}

				// The true flag applies the complementary part of the same frameIndexes mask, so
				// the two sequences cover different parts of the model.
				Model3.applyMaskedFrame(result, otherFrames, otherFile, this.frameIndexes, true);
			}

			if (deferred && frames != null) {
				Model3.applyMaskedFrame(result, frames, frame, this.frameIndexes, false);
			}

			// Bounds are recomputed because vertices moved in one or more passes.
			result.resetBounds();
			return result;
		}
	}

	/**
	 * Non-Maya blend of two sequences through Model3.applyBlendedFrames, masked by the first
	 * sequence's frameIndexes. Neither sequence is checked for Maya; both must have
	 * packedFrameModels. When the first sequence's set is missing the result is other's frame
	 * alone, and when the second's is missing it is the first frame alone.
	 */
	public static Model3 buildPairTransform(AnimationSequence2 sequence, Model3 model, int frame, AnimationSequence2 other, int otherFrame) {
		if (sequence == null) {
			return sequence.buildTransformRotatedInst(model, frame, frame);
		} else {
			int packed = sequence.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -87690434);
			int frameFile = packed & 0xFFFF;
			if (frames == null) {
				return other.buildFrameModelWithSteps(model, otherFrame, 557371985);
			} else {
				packed = other.packedFrameModels[otherFrame];
				FrameLoader otherFrames = WidgetUtils.loadCachedEntry(packed >> 16, -1772274161);
				int otherFile = packed & 0xFFFF;
				Model3 result;
				if (otherFrames == null) {
					result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -48));
					result.applyFrame(frames, frameFile);
					return result;
				} else {
					// The non-short-circuit & evaluates hasLoopChecked on both frames, and the
					// flag is true only when neither reports a loop.
					result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -32) & !otherFrames.hasLoopChecked(otherFile, (byte) -97));
					Model3.applyBlendedFrames(result, frames, frameFile, otherFrames, otherFile, sequence.frameIndexes);
					return result;
				}
			}
		}
	}

	/**
	 * Same blend as buildPairTransform, without the null branch at the start.
	 */
	public static Model3 buildPairTransformB(AnimationSequence2 sequence, Model3 model, int frame, AnimationSequence2 other, int otherFrame) {
		int packed = sequence.packedFrameModels[frame];
		FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -521863045);
		int frameFile = packed & 0xFFFF;
		if (frames == null) {
			return other.buildFrameModelWithSteps(model, otherFrame, 557371985);
		} else {
			packed = other.packedFrameModels[otherFrame];
			FrameLoader otherFrames = WidgetUtils.loadCachedEntry(packed >> 16, -2091237076);
			int otherFile = packed & 0xFFFF;
			Model3 result;
			if (otherFrames == null) {
				result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -46));
				result.applyFrame(frames, frameFile);
				return result;
			} else {
				result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -78) & !otherFrames.hasLoopChecked(otherFile, (byte) -100));
				Model3.applyBlendedFrames(result, frames, frameFile, otherFrames, otherFile, sequence.frameIndexes);
				return result;
			}
		}
	}

	/**
	 * Fast-path blend used when neither side is Maya. Each branch throws when key is not 2; the
	 * fast paths in buildBlendedTransform and buildFrameModel pass 2. The fallbacks match
	 * buildPairTransform: a missing first set gives other's frame alone, and a missing second set
	 * gives the first frame alone.
	 */
	Model3 buildBlendedChecked(Model3 model, int frame, AnimationSequence2 other, int otherFrame, byte key) {
		try {
			int packed = this.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -1459316503);
			int frameFile = packed & 0xFFFF;
			if (frames == null) {
				if (key != 2) {
					throw new IllegalStateException();
				} else {
					return other.buildFrameModelWithSteps(model, otherFrame, 557371985);
				}
			} else {
				packed = other.packedFrameModels[otherFrame];
				FrameLoader otherFrames = WidgetUtils.loadCachedEntry(packed >> 16, -705812144);
				int otherFile = packed & 0xFFFF;
				if (otherFrames == null) {
					if (key != 2) {
						throw new IllegalStateException();
					} else {
						Model3 result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -3));
						result.applyFrame(frames, frameFile);
						return result;
					}
				} else {
					boolean frameShareable;
					if (!frames.hasLoopChecked(frameFile, (byte) -18)) {
						if (key != 2) {
							throw new IllegalStateException();
						}
						frameShareable = true;
					} else {
						frameShareable = false;
					}

					boolean otherShareable;
					if (!otherFrames.hasLoopChecked(otherFile, (byte) -39)) {
						if (key != 2) {
							throw new IllegalStateException();
						}

						otherShareable = true;
					} else {
						otherShareable = false;
					}

					// The copy is shareable only when neither frame reports a loop.
					Model3 result = Model3.copyForSequence(model, frameShareable & otherShareable);
					Model3.applyBlendedFrames(result, frames, frameFile, otherFrames, otherFile, this.frameIndexes);
					return result;
				}
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ip.ak(" + ')');
		}
	}

	/**
	 * Instance form of buildPairTransform, masked by this sequence's frameIndexes.
	 */
	Model3 buildPairInstance(Model3 model, int frame, AnimationSequence2 other, int otherFrame) {
		int packed = this.packedFrameModels[frame];
		FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -1380388992);
		int frameFile = packed & 0xFFFF;
		if (frames == null) {
			return other.buildFrameModelWithSteps(model, otherFrame, 557371985);
		} else {
			packed = other.packedFrameModels[otherFrame];
			FrameLoader otherFrames = WidgetUtils.loadCachedEntry(packed >> 16, -1925838561);
			int otherFile = packed & 0xFFFF;
			Model3 result;
			if (otherFrames == null) {
				result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -11));
				result.applyFrame(frames, frameFile);
				return result;
			} else {
				result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -48) & !otherFrames.hasLoopChecked(otherFile, (byte) -8));
				Model3.applyBlendedFrames(result, frames, frameFile, otherFrames, otherFile, this.frameIndexes);
				return result;
			}
		}
	}

	/**
	 * Applies the main frame, then the entry of frameSubIndexes at the same index as a second
	 * frame when one is given. The second frame is skipped when the array is missing, shorter than
	 * frame, its set is not loaded, or its low half is 65535. For example, an entry of 524287 (set
	 * 7, file 65535) adds nothing. Maya sequences go to buildFrameModelWithSteps.
	 */
	public static Model3 buildWithNext(AnimationSequence2 sequence, Model3 model, int frame) {
		if (sequence == null) {
			return sequence.buildTransformSimple(model, frame);
		} else if (!sequence.hasFrames((byte) -53)) {
			int packed = sequence.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -377868494);
			int frameFile = packed & 0xFFFF;
			if (frames == null) {
				return Model3.copyForSequence(model, true);
			} else {
				int[] subIndexes = sequence.frameSubIndexes;
				FrameLoader extraFrames = null;
				int extraFile = 0;
				if (subIndexes != null && frame < subIndexes.length) {
					packed = subIndexes[frame];
					extraFrames = WidgetUtils.loadCachedEntry(packed >> 16, -940572541);
					extraFile = packed & 0xFFFF;
				}

				Model3 result;
				// Both frames go on the same copy in order, main first and extra second.
				if (extraFrames != null && extraFile != 65535) {
					result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -85) & !extraFrames.hasLoopChecked(extraFile, (byte) -66));
					result.applyFrame(frames, frameFile);
					result.applyFrame(extraFrames, extraFile);
					return result;
				} else {
					result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -117));
					result.applyFrame(frames, frameFile);
					return result;
				}
			}
		} else {
			return sequence.buildFrameModelWithSteps(model, frame, 557371985);
		}
	}

	/**
	 * Same main-plus-extra steps as buildWithNext.
	 */
	public static Model3 buildWithNextAlt(AnimationSequence2 sequence, Model3 model, int frame) {
		if (sequence == null) {
			sequence.getFrameStep();
		}

		if (!sequence.hasFrames((byte) 7)) {
			int packed = sequence.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -1654032944);
			int frameFile = packed & 0xFFFF;
			if (frames == null) {
				return Model3.copyForSequence(model, true);
			} else {
				int[] subIndexes = sequence.frameSubIndexes;
				FrameLoader extraFrames = null;
				int extraFile = 0;
				if (subIndexes != null && frame < subIndexes.length) {
					packed = subIndexes[frame];
					extraFrames = WidgetUtils.loadCachedEntry(packed >> 16, -1221825240);
					extraFile = packed & 0xFFFF;
				}

				Model3 result;
				if (extraFrames != null && extraFile != 65535) {
					result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -47) & !extraFrames.hasLoopChecked(extraFile, (byte) -27));
					result.applyFrame(frames, frameFile);
					result.applyFrame(extraFrames, extraFile);
					return result;
				} else {
					result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -24));
					result.applyFrame(frames, frameFile);
					return result;
				}
			}
		} else {
			return sequence.buildFrameModelWithSteps(model, frame, 557371985);
		}
	}

	/**
	 * Same main-plus-extra result as buildNext, with key guards that throw when key is at or below
	 * -382120299. Maya sequences go to buildFrameModelWithSteps. A loaded extra set whose file is
	 * 65535 falls through to the single-frame copy.
	 */
	public Model3 buildCombined(Model3 model, int frame, int key) {
		try {
			if (!this.hasFrames((byte) 96)) {
				if (key <= -382120299) {
					throw new IllegalStateException();
				}

				int packed = this.packedFrameModels[frame];
				FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -1036844769);
				int frameFile = packed & 0xFFFF;
				boolean shareable = true;
				if (frames == null) {
					if (key <= -382120299) {
						throw new IllegalStateException();
					}

					return Model3.copyForSequence(model, true);
				}

				int[] subIndexes = this.frameSubIndexes;
				FrameLoader extraFrames;
				int extraFile;
				if (subIndexes != null && frame < subIndexes.length) {
					int extraPacked = subIndexes[frame];
					extraFrames = WidgetUtils.loadCachedEntry(extraPacked >> 16, -1111195927);
					extraFile = extraPacked & 0xFFFF;
				} else {
					extraFrames = null;
					extraFile = 0;
				}

				if (extraFrames != null) {
					if (key <= -382120299) {
						throw new IllegalStateException();
					}

					if (extraFile != 65535) {
						boolean frameShareable;
						if (!frames.hasLoopChecked(frameFile, (byte) -67)) {
							if (key <= -382120299) {
								throw new IllegalStateException();
							}

							frameShareable = true;
						} else {
							frameShareable = false;
						}

						// shareable, set true at the start, turns false only here or in the
						// single-frame check below.
						if (!extraFrames.hasLoopChecked(extraFile, (byte) -27)) {
							if (key <= -382120299) {
								throw new IllegalStateException();
							}
						} else {
							shareable = false;
						}

						Model3 result = Model3.copyForSequence(model, frameShareable & shareable);
						result.applyFrame(frames, frameFile);
						result.applyFrame(extraFrames, extraFile);
						return result;
					}

					if (key <= -382120299) {
						throw new IllegalStateException();
					}
				}

				if (!frames.hasLoopChecked(frameFile, (byte) -24)) {
					if (key <= -382120299) {
						throw new IllegalStateException();
					}
				} else {
					shareable = false;
				}

				Model3 result = Model3.copyForSequence(model, shareable);
				result.applyFrame(frames, frameFile);
				return result;
			}

			return this.buildFrameModelWithSteps(model, frame, 557371985);
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ip.az(" + ')');
		}
	}

	/**
	 * Instance version of buildWithNext: main frame plus the optional same-index frame from
	 * frameSubIndexes.
	 */
	public Model3 buildNext(Model3 model, int frame) {
		if (!this.hasFrames((byte) 5)) {
			int packed = this.packedFrameModels[frame];
			FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -582110570);
			int frameFile = packed & 0xFFFF;
			if (frames == null) {
				return Model3.copyForSequence(model, true);
			} else {
				int[] subIndexes = this.frameSubIndexes;
				FrameLoader extraFrames = null;
				int extraFile = 0;
				if (subIndexes != null && frame < subIndexes.length) {
					packed = subIndexes[frame];
					extraFrames = WidgetUtils.loadCachedEntry(packed >> 16, -85770482);
					extraFile = packed & 0xFFFF;
				}

				Model3 result;
				if (extraFrames != null && extraFile != 65535) {
					result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -82) & !extraFrames.hasLoopChecked(extraFile, (byte) -52));
					result.applyFrame(frames, frameFile);
					result.applyFrame(extraFrames, extraFile);
					return result;
				} else {
					result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -19));
					result.applyFrame(frames, frameFile);
					return result;
				}
			}
		} else {
			return this.buildFrameModelWithSteps(model, frame, 557371985);
		}
	}

	/**
	 * Same blend as buildBlendedTransform, with error wrapping and a first step that strips a
	 * negative frame to its low 16 bits. XOR with 1 << 31 clears the sign bit, then & 65535 keeps
	 * the index. For -2147024893 (sign bit, 7 << 16, 3) this gives 3: the tween position is
	 * dropped because blending does not interpolate. The key parameter is never read.
	 */
	public Model3 buildFrameModel(Model3 model, int frame, AnimationSequence2 other, int otherFrame, int key) {
		if (frame < 0) {
			frame = (frame ^ 1 << 31) & 65535;
		}

		if (otherFrame < 0) {
			otherFrame = (otherFrame ^ 1 << 31) & 65535;
		}

		try {
			// The fast path is taken only when the flag is on and neither sequence is Maya.
			if (fastPathEnabled && !this.hasFrames((byte) 41) && !other.hasFrames((byte) -14)) {
				return this.buildBlendedChecked(model, frame, other, otherFrame, (byte) 2);
			} else {
				Model3 result = Model3.copyForSequence(model, false);
				ModelTable base;
				boolean deferred;
				FrameLoader frames;
				int frameIndex = frame;
				if (this.hasFrames((byte) 34)) {
					AnimMaya animation = this.getFrameModel((byte) 3);
					if (animation == null) {
						return result;
					}

					if (other.hasFrames((byte) -7) && this.frameMask == null) {
						Model3.applyMayaFrame(result, animation, frame);
						return result;
					}

					base = animation.model;
					result.applyMayaMaskedFrame(base, animation, frame, this.frameMask, false, !other.hasFrames((byte) 26));
					frames = null;
					deferred = false;
				} else {
					int packed = this.packedFrameModels[frame];
					frames = WidgetUtils.loadCachedEntry(packed >> 16, -1289643924);
					frame = packed & 0xFFFF;
					if (frames == null) {
						return other.buildFrameModelWithSteps(model, otherFrame, 557371985);
					}

					if (!other.hasFrames((byte) 58) && (this.frameIndexes == null || -1 == otherFrame)) {
						result.applyFrame(frames, frame);
						return result;
					}

					if (this.frameIndexes == null || -1 == otherFrame) {
						result.applyFrame(frames, frame);
						return result;
					}

					// when the other sequence is a maya one, this frame is applied after it
					deferred = other.hasFrames((byte) -54);
					if (!deferred) {
						Model3.applyMaskedFrame(result, frames, frame, this.frameIndexes, false);
					}
					base = null;
				}

				if (other.hasFrames((byte) 97)) {
					AnimMaya otherAnimation = other.getFrameModel((byte) 3);
					if (otherAnimation == null) {
						return result;
					}

					result.applyMayaMaskedFrame(base == null ? otherAnimation.model : base, otherAnimation, otherFrame, this.frameMask, true, true);
				} else {
					int otherPacked = other.packedFrameModels[otherFrame];
					FrameLoader otherFrames = WidgetUtils.loadCachedEntry(otherPacked >> 16, -114730997);
					int otherFile = otherPacked & 0xFFFF;
					if (otherFrames == null) {
						return this.buildFrameModelWithSteps(model, frameIndex, 557371985);
					}

					Model3.applyMaskedFrame(result, otherFrames, otherFile, this.frameIndexes, true);
				}

				if (deferred && frames != null) {
					Model3.applyMaskedFrame(result, frames, frame, this.frameIndexes, false);
				}

				// Recomputed once after all passes have moved vertices.
				result.resetBounds();
				return result;
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ip.af(" + ')');
		}
	}

	/**
	 * Builds a single-sequence frame. A negative frame on a non-Maya sequence is tweened between
	 * its frame and the following one through applyInterpolatedFrames. Any other frame is applied
	 * as is onto a copyForGraphic copy. Tween frame sets come from client.getFrames rather than
	 * WidgetUtils.loadCachedEntry. The key parameter is never read.
	 */
	public static Model3 buildFrameModelStatic(AnimationSequence2 sequence, Model3 model, int frame, int key) {
		if (sequence == null) {
			sequence.buildTransformRotatedInst(model, frame, frame);
		}

		// a negative frame carries a frame index in the low bits and a tween position in bits 16-29
		if (frame < 0 && !sequence.isMayaAnim()) {
			// Clears the sign bit. For a frame built as sign bit plus (4 << 16) plus 2, this gives
			// 262146: subFrame 4 and frameIndex 2.
			int packedFrame = frame ^ 1 << 31;
			int subFrame = packedFrame >> 16 & 16383;
			int frameIndex = packedFrame & 65535;
			int nextIndex = frameIndex + 1;
			int[] frameModels = sequence.packedFrameModels;
			// No wrap-around: past the last entry the tween has no next frame and nextFile becomes
			// -1.
			if (nextIndex >= frameModels.length) {
				nextIndex = -1;
			}

			int packed = frameModels[frameIndex];
			FrameLoader frames = ReflectionPacker.client.getFrames(packed >> 16);
			int frameFile = packed & 65535;
			FrameLoader nextFrames;
			int nextFile;
			if (nextIndex != -1) {
				int nextPacked = sequence.packedFrameModels[nextIndex];
				nextFrames = ReflectionPacker.client.getFrames(nextPacked >> 16);
				nextFile = nextPacked & 65535;
			} else {
				nextFrames = null;
				nextFile = -1;
			}

			if (frames == null) {
				return Model3.copyForSequence(model, true);
			} else {
				// Reads hasLoop straight from frameSets[frameFile] instead of through
				// hasLoopChecked.
				Model3 result = Model3.copyForSequence(model, !frames.frameSets[frameFile].hasLoop);
				// frameLengths[frameIndex] gives the span that subFrame is measured against, so
				// frameLengths must cover frameIndex.
				result.applyInterpolatedFrames(frames, frameFile, nextFrames, nextFile, subFrame, sequence.frameLengths[frameIndex]);
				return result;
			}
		} else {
			if (frame < 0) {
				// A negative frame on a Maya sequence loses its tween bits and is used as a plain
				// index.
				frame = (frame ^ 1 << 31) & 65535;
			}

			try {
				if (!sequence.hasFrames((byte) -23)) {
					int packed = sequence.packedFrameModels[frame];
					FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -1933799368);
					int frameFile = packed & 0xFFFF;
					if (frames == null) {
						return Model3.copyForGraphic(model, true);
					} else {
						Model3 result = Model3.copyForGraphic(model, !frames.hasLoopChecked(frameFile, (byte) -37));
						result.applyFrame(frames, frameFile);
						return result;
					}
				} else {
					int mayaId = sequence.frameModelId * 641180515;
					AnimMaya animation;
					if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
						animation = null;
					} else {
						animation = SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
					}

					if (animation == null) {
						return Model3.copyForGraphic(model, true);
					} else {
						Model3 result = Model3.copyForGraphic(model, !animation.isLooping((byte) -55));
						Model3.applyMayaFrame(result, animation, frame);
						return result;
					}
				}
			} catch (RuntimeException exception) {
				throw ErrorWrapper.wrap(exception, "ip.ad(" + ')');
			}
		}
	}

	/**
	 * Like buildFrameModelStatic, but chooses the tween target past the last frame differently,
	 * and static frames use copyForSequence. Past the end: an id in loopFrameIds gets no next
	 * frame. A positive frameStep steps back by that many frames. Otherwise bit 30 of the packed
	 * value decides: clear means no next frame, set means tween toward frame 0. For 10 frames at
	 * index 9 with step 4, the following index 10 becomes 6.
	 */
	public Model3 buildFrameModelWithSteps(Model3 model, int frame, int key) {
		// a negative frame carries a frame index in the low bits and a tween position in bits 16-29
		if (frame < 0 && !this.isMayaAnim()) {
			int packedFrame = frame ^ 1 << 31;
			int subFrame = packedFrame >> 16 & 16383;
			// Bit 30 is only read when the following index runs past the end and frameStep is not
			// positive.
			boolean holdLast = (packedFrame & 1073741824) != 0;
			int frameIndex = packedFrame & 65535;
			int followingIndex = frameIndex + 1;
			// Starts at 0, so when bit 30 is set and no step applies, the tween target is the
			// first frame.
			int nextIndex = 0;
			if (followingIndex >= this.packedFrameModels.length) {
				if (loopFrameIds.contains(this.animId)) {
					nextIndex = -1;
				} else {
					int step = this.frameStep * 1840097905;
					if (step > 0) {
						nextIndex = followingIndex - step;
					} else if (!holdLast) {
						// An index equal to the length fails the range check below, so the tween
						// has no next frame.
						nextIndex = followingIndex;
					}
				}
			} else {
				nextIndex = followingIndex;
			}

			int packed = this.packedFrameModels[frameIndex];
			FrameLoader frames = ReflectionPacker.client.getFrames(packed >> 16);
			int frameFile = packed & 65535;
			FrameLoader nextFrames;
			int nextFile;
			// Negative or too-large indexes both lead to a null next set with nextFile -1.
			if (nextIndex >= 0 && nextIndex < this.packedFrameModels.length) {
				int nextPacked = this.packedFrameModels[nextIndex];
				nextFrames = ReflectionPacker.client.getFrames(nextPacked >> 16);
				nextFile = nextPacked & 65535;
			} else {
				nextFrames = null;
				nextFile = -1;
			}

			if (frames == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !frames.frameSets[frameFile].hasLoop);
				// frameIndex must be within frameLengths; the span for the tween comes from there.
				result.applyInterpolatedFrames(frames, frameFile, nextFrames, nextFile, subFrame, this.frameLengths[frameIndex]);
				return result;
			}
		} else {
			if (frame < 0) {
				frame = (frame ^ 1 << 31) & 65535;
			}

			try {
				if (!this.hasFrames((byte) 95)) {
					int packed = this.packedFrameModels[frame];
					FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -149445880);
					int frameFile = packed & 0xFFFF;
					if (frames == null) {
						// Non-tween path: the result is built with copyForSequence, unlike
						// buildFrameModelStatic, which uses copyForGraphic.
						return Model3.copyForSequence(model, true);
					} else {
						Model3 result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -119));
						result.applyFrame(frames, frameFile);
						return result;
					}
				} else {
					int mayaId = this.frameModelId * 641180515;
					AnimMaya animation;
					if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
						animation = null;
					} else {
						animation = SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
					}

					if (animation == null) {
						return Model3.copyForSequence(model, true);
					} else {
						Model3 result = Model3.copyForSequence(model, !animation.isLooping((byte) -91));
						Model3.applyMayaFrame(result, animation, frame);
						return result;
					}
				}
			} catch (RuntimeException exception) {
				throw ErrorWrapper.wrap(exception, "ip.au(" + ')');
			}
		}
	}

	/**
	 * Tweened or plain frame with the quarter-turn sandwich of buildFrameTransformRotated. The
	 * tween target past the last frame is: none for ids in loopFrameIds, otherwise the following
	 * index minus frameStep. For 8 frames at index 7 with step 3 that is 8 - 3 = 5. With step 0
	 * the index stays 8, fails the range check, and no next frame is used. Bit 30 is not consulted
	 * here. The key parameter is never read.
	 */
	Model3 buildFrameModelFlip(Model3 model, int frame, int orientation, int key) {
		if (frame < 0 && !this.isMayaAnim()) {
			int packedFrame = frame ^ 1 << 31;
			int subFrame = packedFrame >> 16 & 16383;
			int frameIndex = packedFrame & 65535;
			int nextIndex = frameIndex + 1;
			if (nextIndex >= this.packedFrameModels.length) {
				if (loopFrameIds.contains(this.animId)) {
					nextIndex = -1;
				} else {
					nextIndex -= this.frameStep * 1840097905;
				}
			}

			int packed = this.packedFrameModels[frameIndex];
			FrameLoader frames = ReflectionPacker.client.getFrames(packed >> 16);
			int frameFile = packed & 65535;
			FrameLoader nextFrames;
			int nextFile;
			if (nextIndex >= 0 && nextIndex < this.packedFrameModels.length) {
				int nextPacked = this.packedFrameModels[nextIndex];
				nextFrames = ReflectionPacker.client.getFrames(nextPacked >> 16);
				nextFile = nextPacked & 65535;
			} else {
				nextFrames = null;
				nextFile = -1;
			}

			if (frames == null) {
				return Model3.copyForSequence(model, true);
			} else {
				Model3 result = Model3.copyForSequence(model, !frames.frameSets[frameFile].hasLoop);
				int rotation = orientation & 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate270();
				}

				// The interpolated frame sits between the two turns, just like a plain frame does.
				result.applyInterpolatedFrames(frames, frameFile, nextFrames, nextFile, subFrame, this.frameLengths[frameIndex]);
				if (rotation == 1) {
					result.rotate270();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate90();
				}

				return result;
			}
		} else {
			if (frame < 0) {
				frame = (frame ^ 1 << 31) & 65535;
			}

			try {
				if (!this.hasFrames((byte) 42)) {
					int packed = this.packedFrameModels[frame];
					FrameLoader frames = WidgetUtils.loadCachedEntry(packed >> 16, -2068147514);
					int frameFile = packed & 0xFFFF;
					if (frames == null) {
						return Model3.copyForSequence(model, true);
					} else {
						Model3 result = Model3.copyForSequence(model, !frames.hasLoopChecked(frameFile, (byte) -6));
						int rotation = orientation & 3;
						if (rotation == 1) {
							result.rotate90();
						} else if (rotation == 2) {
							result.rotate180();
						} else if (3 == rotation) {
							result.rotate270();
						}

						result.applyFrame(frames, frameFile);
						if (1 == rotation) {
							result.rotate270();
						} else if (rotation == 2) {
							result.rotate180();
						} else if (rotation == 3) {
							result.rotate90();
						}

						return result;
					}
				} else {
					int mayaId = this.frameModelId * 641180515;
					AnimMaya animation;
					if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
						animation = null;
					} else {
						animation = SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
					}

					if (animation == null) {
						return Model3.copyForSequence(model, true);
					} else {
						Model3 result = Model3.copyForSequence(model, !animation.isLooping((byte) -101));
						int rotation = orientation & 3;
						if (rotation == 1) {
							result.rotate90();
						} else if (2 == rotation) {
							result.rotate180();
						} else if (rotation == 3) {
							result.rotate270();
						}

						Model3.applyMayaFrame(result, animation, frame);
						if (1 == rotation) {
							result.rotate270();
						} else if (2 == rotation) {
							result.rotate180();
						} else if (rotation == 3) {
							result.rotate90();
						}

						return result;
					}
				}
			} catch (RuntimeException exception) {
				throw ErrorWrapper.wrap(exception, "ip.ar(" + ')');
			}
		}
	}

	/**
	 * frameCount minus lengthBase, each read through its multiplier; opcode 15 sets both, so 0
	 * results when it is absent. The key parameter is not read.
	 */
	public int getSequenceLength(int key) {
		try {
			return this.frameCount * 2077234407 - this.lengthBase * -2098148011;
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ip.at(" + ')');
		}
	}

	/**
	 * Same subtraction as getSequenceLength, without the parameter or the wrapper.
	 */
	public int getLengthMinusBase() {
		return this.frameCount * 2077234407 - this.lengthBase * -2098148011;
	}

	/**
	 * Gives the AnimMaya for a Maya sequence and null for any other. When checkSlotState is
	 * non-zero, the result is null if key is 3 and an exception otherwise; the callers in this
	 * class pass 3.
	 */
	AnimMaya getFrameModel(byte key) {
		try {
			if (this.hasFrames((byte) 40)) {
				int mayaId = this.frameModelId * 641180515;
				if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
					if (key != 3) {
						throw new IllegalStateException();
					} else {
						return null;
					}
				} else {
					return SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
				}
			} else {
				return null;
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ip.ae(" + ')');
		}
	}

	/**
	 * Same lookup as getFrameModel, returning null instead of throwing when the slot state is
	 * non-zero.
	 */
	AnimMaya getFrameModelA() {
		if (this.hasFrames((byte) -10)) {
			int mayaId = this.frameModelId * 641180515;
			if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
				return null;
			} else {
				return SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
			}
		} else {
			return null;
		}
	}

	/**
	 * Same lookup as getFrameModelA.
	 */
	AnimMaya getFrameModelB() {
		if (this.hasFrames((byte) 26)) {
			int mayaId = this.frameModelId * 641180515;
			if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
				return null;
			} else {
				return SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
			}
		} else {
			return null;
		}
	}

	/**
	 * Same lookup as getFrameModelA.
	 */
	AnimMaya getFrameModelC() {
		if (this.hasFrames((byte) 82)) {
			int mayaId = this.frameModelId * 641180515;
			if (ReflectionPacker.checkSlotState(mayaId, (byte) 16) != 0) {
				return null;
			} else {
				return SpriteSizeComparator.getOrCreate(mayaId, (byte) 1);
			}
		} else {
			return null;
		}
	}

	/**
	 * True when frameModelId scales to a non-negative value, which opcode 13 sets. A key of 15
	 * throws instead; no call in this class passes 15. Each frame-building method uses this to
	 * choose between packedFrameModels and an AnimMaya.
	 */
	public boolean hasFrames(byte key) {
		try {
			if (this.frameModelId * 641180515 >= 0) {
				if (key == 15) {
					throw new IllegalStateException();
				} else {
					return true;
				}
			} else {
				return false;
			}
		} catch (RuntimeException exception) {
			throw ErrorWrapper.wrap(exception, "ip.aw(" + ')');
		}
	}

	public boolean hasExtraData() {
		// True when extraCount, set by opcode 7, scales to a non-negative value.
		return extraCount * -603883343 >= 0;
	}

	public boolean hasDefaultFrame() {
		// Same test as hasFrames, without the key guard or the exception wrapper.
		return this.frameModelId * 641180515 >= 0;
	}

	public Model3 buildModelMasked(Model3 model, int frame) {
		// Delegates to buildFrameModelStatic: negative frames are tweened with no wrap, and plain
		// frames use copyForGraphic.
		return buildFrameModelStatic(this, model, frame, -1971453857);
	}

	public Model buildModelFull(Model3 model, int frame) {
		// Delegates to buildFrameModelWithSteps, which applies frameStep and loopFrameIds when
		// choosing the tween target; the Model3 result is returned as a Model.
		return buildFrameModelWithSteps(model, frame, 557371985);
	}

	/**
	 * The archive initStores is given as bonesStore; the Maya animation loaders read it.
	 */
	static Archive animationArchive;
}
