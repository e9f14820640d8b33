/*
 * Holds one animation sequence's decoded settings and applies its frames to models, keeping three
 * static LRU caches for sequences, frame sets and skeletal animations. loadSequence reads a
 * sequence file from the archive that setArchives installs, so setArchives must be called before
 * any loader. The file is decoded as a stream of opcodes, each followed by its payload, until
 * opcode 0; finalizeDecode then fills in derived fields. Keyframe sequences store each frame as a
 * packed int: the high 16 bits name a frame set loaded through ModelLoader, and the low 16 bits
 * index a frame inside it. When frameBlockId, scaled by its multiplier, is non-negative, the
 * sequence is skeletal and the model methods apply an AnimMaya animation instead.
 */
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import net.runelite.api.Animation;
import net.runelite.api.Model;

/**
 * Implements the client API Animation interface; the getters near the end (getId, getDuration,
 * getNumFrames, getRestartMode) are what that interface exposes, and they read the scaled fields
 * through the same multipliers the decoders use.
 */
public class SequenceDefinition extends LinkNode2 implements Animation {
	/**
	 * Archive of frame-set groups read by each loadFrame variant; setArchives assigns it, and the
	 * loaders read it at call time rather than capturing it.
	 */
	static Archive2 frameArchive;
	static final int typeStandard = 1;
	/**
	 * Archive holding sequence definition files; loadSequence and loadSequenceAlt read group 12
	 * from it, using the sequence id as the file id.
	 */
	static Archive2 sequenceArchive;
	public static final int typeExtended = 2;
	static final int typeNone = 0;
	public static final int versionMarker = 1010;
	static final int frameLimit = 25;
	static ResourceCache3 frameSetLoader;

	/**
	 * Decoded definitions keyed by sequence id, constructed with 64 as its size argument;
	 * clearAllCaches, flushCaches and resetCaches each empty this cache together with the frame
	 * and skeleton caches.
	 */
	static LruCache sequenceCache = new LruCache(64);
	/**
	 * Frame sets keyed by frame-set id; only a ModelEntry that was fully built is stored, so a set
	 * whose files are still missing is looked up again on the next call.
	 */
	static LruCache frameCache = new LruCache(100);
	/**
	 * Skeletal animations keyed by id, filled by loadSkeleton and loadSkeletonAlt only after an
	 * AnimMaya was built without an exception.
	 */
	static LruCache skeletonCache = new LruCache(100);

	/**
	 * When true, animate and blendWithSequence send a pair of keyframe (non-skeletal) sequences
	 * through applyBlend instead of the layered masking path.
	 */
	static boolean mayaEnabled = false;

	// Sequence ids that do not tween past their last frame
	public static final Set loopingFrameIds = ImmutableSet.of(472, 1729);

	/**
	 * Per-frame durations, with the same count and order as frameIds because opcode 1 reads both
	 * from one count; finalizeDecode sums them into totalDuration, and the tween paths pass
	 * frameLengths[index] to applyTween.
	 */
	public int[] frameLengths;
	/**
	 * Built from opcode 14: each key maps to a list of PositionState2 entries, in read order. A
	 * key gets a list only once a non-null entry arrives, and a second opcode 14 appends to the
	 * same map.
	 */
	public Map auxiliaryData;

	/**
	 * Filled by opcode 3 with count unsigned bytes plus one extra last slot; applyInterleaved and
	 * applyMasked take it to layer two sequences. While it is null, animate and blendWithSequence
	 * apply only this sequence's own keyframe.
	 */
	int[] interleaveOrder;

	/**
	 * Optional second packed frame per frame index (opcode 12), packed like frameIds. It may be
	 * shorter than frameIds; frames past its end, or whose low half is 65535, get no second frame.
	 */
	int[] secondaryFrameIds;

	/**
	 * Sum of every frameLengths entry, each scaled by a multiplier; it is left unchanged when no
	 * opcode 1 was decoded.
	 */
	public int totalDuration;

	/**
	 * Packed frames: (id >> 16) is the frame-set id and (id & 0xFFFF) the frame inside it. Opcode
	 * 1 reads the low halves first and the high halves afterwards, so set 5 with frame 3 is stored
	 * as (5 << 16) + 3 = 327683.
	 */
	public int[] frameIds;
	/**
	 * Opcode 17 allocates 256 flags and sets those whose indices follow; every index is an
	 * unsigned byte (0 to 255), so each fits. The array is handed to applySkeletalMasked when
	 * layering with a skeletal animation.
	 */
	boolean[] skipFlags;
	/**
	 * Set by loadSequence to the requested id even when no file data exists; applyFrameWithOffset
	 * and animateModel test it against loopingFrameIds.
	 */
	public int sequenceId;
	/**
	 * Stored scaled; 641180515 * frameBlockId >= 0 makes isSkeletal true, and the same product is
	 * the animation id passed to getStatus and loadAnimation.
	 */
	public int frameBlockId;
	int frameStart;
	int frameEnd;
	/**
	 * Read through a multiplier by getFrameStep; in animateModel a positive step makes a tween
	 * past the last frame continue that many frames back from the end.
	 */
	public int frameStep;
	public boolean stretchEnabled;
	public int weight;
	public int blendFrame;
	public int blendWeight;
	public int loopOffset;
	public boolean hasLoopOffset;
	public int transitionFrame;
	public int sortOffset;
	/**
	 * Read through getRestartMode and written through setRestartMode, which use a matching pair of
	 * multipliers, so assign it only through the setter or the decoder.
	 */
	public int restartMode;
	public boolean noDelayFlag;

	/**
	 * Scaled fields start from fixed constants in their stored form; read them only through the
	 * multipliers used elsewhere in this class. sequenceId stays -1 until loadSequence assigns it.
	 */
	SequenceDefinition() {
		this.sequenceId = -1;
		this.frameBlockId = -1915156043;
		this.frameStart = 0;
		this.frameEnd = 0;
		this.frameStep = -2057885329;
		this.stretchEnabled = false;
		this.weight = 1258614483;
		this.blendFrame = 1796589521;
		this.blendWeight = 146157487;
		this.loopOffset = 1751302303;
		this.hasLoopOffset = false;
		this.transitionFrame = -1081856149;
		this.sortOffset = 331560775;
		this.restartMode = -1170486198;
		this.noDelayFlag = false;
	}

	/**
	 * Returns the cached frame set, or tries to build one. Every file in the group must be
	 * present, and the base file named by the first present file's header must exist too;
	 * otherwise null is returned and nothing is cached, so callers must accept null and retry
	 * later.
	 */
	static ModelEntry loadFrameOne(int id) {
		ModelEntry cached = (ModelEntry)LruCache.get(SequenceDefinition.frameCache, (long)id);
		if (cached != null) {
			return cached;
		} else {
			Archive2 frames = SequenceDefinition.frameArchive;
			Archive2 bases = ArchiveStore.baseArchive;
			// File ids of every frame file in group id; the loop below fetches each one to check
			// that all are present.
			int[] fileIds = frames.getFileIds(id, (byte) 54);
			boolean ready = false;
			int baseId = -1;
			boolean allLoaded = true;

			for (int index = 0; index < fileIds.length; ++index) {
				// A missing file only clears allLoaded; the loop keeps going so the base id can
				// still come from a later file that is present.
				byte[] data = frames.getFile(id, fileIds[index], -1626650413);
				if (data == null) {
					allLoaded = false;
				} else if (baseId == -1) {
					// Base id is the big-endian short in the first two bytes of the first file
					// that loaded, so bytes 0x01 0x2C give 300; later files are not checked
					// against it.
					baseId = (data[0] & 255) << 8 | data[1] & 255;
				}
			}

			// ready becomes true only when the base file exists and no frame file was missing; a
			// present base alone is not enough.
			if (baseId != -1 && bases.getFile(baseId, 0, -1626650413) != null) {
				ready = allLoaded;
			}

			ModelEntry entry = null;
			if (ready) {
				// Any exception thrown while building the entry is swallowed; entry stays null, so
				// nothing is cached and the caller receives null as if data were missing.
				try {
					entry = new ModelEntry(frames, bases, id);
				} catch (Exception e) {
				}
			}

			if (entry != null) {
				SequenceDefinition.frameCache.put(entry, (long)id);
			}

			return entry;
		}
	}

	public static Model3 blendSequences(SequenceDefinition sequence, Model3 model, int frame, SequenceDefinition other, int otherFrame) {
		if (sequence == null) {
			return sequence.applyFrameTransform(model, frame, frame);
		} else {
			// Frame-set id from the high half and frame index from the low half, as in frameIds.
			int packed = sequence.frameIds[frame];
			ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -87690434);
			int index = packed & '\uffff';
			// If this sequence's frame set is not loaded yet, the other sequence's frame is used
			// alone, so a partly loaded pair still animates.
			if (entry == null) {
				return other.animateModel(model, otherFrame, 557371985);
			} else {
				int otherPacked = other.frameIds[otherFrame];
				ModelEntry otherEntry = ModelLoader.loadCachedEntry(otherPacked >> 16, -1772274161);
				int otherIndex = otherPacked & '\uffff';
				if (otherEntry == null) {
					// Only this sequence's frame is loaded; the copy's flag is true when that
					// frame is not flagged, and the other sequence is ignored.
					Model3 result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte) -48));
					result.applyFrame(entry, index);
					return result;
				} else {
					boolean firstClean = !entry.isFrameFlagged(index, (byte) -32);
					boolean secondClean = !otherEntry.isFrameFlagged(otherIndex, (byte) -97);
					// The copy's flag is true only when neither frame is flagged; applyInterleaved
					// then mixes both frames using this sequence's interleaveOrder.
					Model3 result = Model3.copyAnimated(model, secondClean & firstClean);
					Model3.applyInterleaved(result, entry, index, otherEntry, otherIndex, sequence.interleaveOrder);
					return result;
				}
			}
		}
	}

	/**
	 * Extracts the top 12 bits (bits 52 to 63) of the key; the all-ones value 4095 means none and
	 * becomes -1. For example, a key whose top 12 bits hold 7 yields 7.
	 */
	public static int getFrameIdFromKey(long key) {
		int id = (int) (key >>> 52 & 4095L);
		return id == 4095L ? -1 : id;
	}

	/**
	 * Cache-first loader. On a miss it decodes the file if present, runs finalizeDecode, and
	 * caches the result even when the file was absent, so a missing id keeps a default definition
	 * until the caches are cleared.
	 */
	public static SequenceDefinition loadSequence(int id) {
		SequenceDefinition sequence = (SequenceDefinition)LruCache.get(SequenceDefinition.sequenceCache, (long)id);
		if (sequence != null) {
			return sequence;
		} else {
			// Group 12 of the sequence archive holds the definitions; a null result leaves every
			// field at its constructor default.
			byte[] data = Archive2.loadFile(SequenceDefinition.sequenceArchive, 12, id, -138984167);
			sequence = new SequenceDefinition();
			sequence.sequenceId = id;
			if (data != null) {
				// Reads opcodes until 0; any RuntimeException from a malformed stream is wrapped
				// and leaves this method before the definition is cached.
				decodeSequence(sequence, new Buffer2(data), 1496217707);
			}

			// Must run after decoding, because transitionFrame and sortOffset defaults depend on
			// whether interleaveOrder or skipFlags were decoded. The argument is below the
			// threshold at which finalizeDecode throws.
			sequence.finalizeDecode(-392669105);
			SequenceDefinition.sequenceCache.put(sequence, (long)id);
			return sequence;
		}
	}

	/**
	 * Same build-and-cache steps as loadFrameOne; only the byte argument to getFileIds differs,
	 * and it shares frameCache with the other variants.
	 */
	static ModelEntry loadFrameTwo(int id) {
		ModelEntry cached = (ModelEntry)LruCache.get(SequenceDefinition.frameCache, (long)id);
		if (cached != null) {
			return cached;
		} else {
			Archive2 frames = SequenceDefinition.frameArchive;
			Archive2 bases = ArchiveStore.baseArchive;
			int[] fileIds = frames.getFileIds(id, (byte) 105);
			boolean ready = false;
			int baseId = -1;
			boolean allLoaded = true;

			for(int index = 0; index < fileIds.length; ++index) {
				byte[] data = frames.getFile(id, fileIds[index], -1626650413);
				if (data == null) {
					allLoaded = false;
				} else if (baseId == -1) {
					baseId = (data[0] & 255) << 8 | data[1] & 255;
				}
			}

			if (baseId != -1 && bases.getFile(baseId, 0, -1626650413) != null) {
				ready = allLoaded;
			}

			ModelEntry entry = null;
			if (ready) {
				try {
					entry = new ModelEntry(frames, bases, id);
				} catch (Exception e) {
				}
			}

			if (entry != null) {
				SequenceDefinition.frameCache.put(entry, (long)id);
			}

			return entry;
		}
	}

	/**
	 * Same steps as loadSequence, using different check arguments for decodeSequence and
	 * finalizeDecode; the result goes into the same sequenceCache.
	 */
	public static SequenceDefinition loadSequenceAlt(int id) {
		SequenceDefinition sequence = (SequenceDefinition) LruCache.get(SequenceDefinition.sequenceCache, id);
		if (sequence != null) {
			return sequence;
		} else {
			byte[] data = Archive2.loadFile(SequenceDefinition.sequenceArchive, 12, id, -138984167);
			sequence = new SequenceDefinition();
			sequence.sequenceId = id;
			if (data != null) {
				decodeSequence(sequence, new Buffer2(data), 1545599452);
			}

			sequence.finalizeDecode(-480392645);
			SequenceDefinition.sequenceCache.put(sequence, id);
			return sequence;
		}
	}

	/**
	 * Installs the four archives in statics spread over three classes. Every loader reads them at
	 * call time, but entries already cached stay until a cache-clearing method runs.
	 */
	public static void setArchives(Archive2 sequences, Archive2 frames, Archive2 animations, Archive2 bases) {
		SequenceDefinition.sequenceArchive = sequences;
		SequenceDefinition.frameArchive = frames;
		SpotArchives.animationArchive = animations;
		ArchiveStore.baseArchive = bases;
	}

	/**
	 * Same procedure as loadFrameOne, including swallowed construction errors and caching only a
	 * non-null entry.
	 */
	static ModelEntry loadFrameThree(int id) {
		ModelEntry cached = (ModelEntry)LruCache.get(SequenceDefinition.frameCache, (long)id);
		if (cached != null) {
			return cached;
		} else {
			Archive2 frames = SequenceDefinition.frameArchive;
			Archive2 bases = ArchiveStore.baseArchive;
			int[] fileIds = frames.getFileIds(id, (byte) 67);
			boolean ready = false;
			int baseId = -1;
			boolean allLoaded = true;

			for(int index = 0; index < fileIds.length; ++index) {
				byte[] data = frames.getFile(id, fileIds[index], -1626650413);
				if (data == null) {
					allLoaded = false;
				} else if (baseId == -1) {
					baseId = (data[0] & 255) << 8 | data[1] & 255;
				}
			}

			if (baseId != -1 && bases.getFile(baseId, 0, -1626650413) != null) {
				ready = allLoaded;
			}

			ModelEntry entry = null;
			if (ready) {
				try {
					entry = new ModelEntry(frames, bases, id);
				} catch (Exception e) {
				}
			}

			if (entry != null) {
				SequenceDefinition.frameCache.put(entry, (long)id);
			}

			return entry;
		}
	}

	/**
	 * Same procedure as loadFrameOne; a frame set is cached under its id whichever variant built
	 * it.
	 */
	static ModelEntry loadFrameFour(int id) {
		ModelEntry cached = (ModelEntry)LruCache.get(SequenceDefinition.frameCache, (long)id);
		if (cached != null) {
			return cached;
		} else {
			Archive2 frames = SequenceDefinition.frameArchive;
			Archive2 bases = ArchiveStore.baseArchive;
			int[] fileIds = frames.getFileIds(id, (byte) 117);
			boolean ready = false;
			int baseId = -1;
			boolean allLoaded = true;

			for(int index = 0; index < fileIds.length; ++index) {
				byte[] data = frames.getFile(id, fileIds[index], -1626650413);
				if (data == null) {
					allLoaded = false;
				} else if (baseId == -1) {
					baseId = (data[0] & 255) << 8 | data[1] & 255;
				}
			}

			if (baseId != -1 && bases.getFile(baseId, 0, -1626650413) != null) {
				ready = allLoaded;
			}

			ModelEntry entry = null;
			if (ready) {
				try {
					entry = new ModelEntry(frames, bases, id);
				} catch (Exception e) {
				}
			}

			if (entry != null) {
				SequenceDefinition.frameCache.put(entry, (long)id);
			}

			return entry;
		}
	}

	/**
	 * Maps the animation's state to a code: 2 when loadAnimation returns null, 0 when isReady
	 * reports true, and 1 when it exists but is not ready.
	 */
	public static int getSkeletonMode(int id) {
		AnimMaya animation = ItemIndexComparator.loadAnimation(id, (byte) 1);
		if (animation == null) {
			return 2;
		} else {
			return animation.isReady((short) -11773) ? 0 : 1;
		}
	}

	/**
	 * Empties all three caches, so the next loads read the archives again; flushCaches and
	 * resetCaches do the same.
	 */
	public static void clearAllCaches() {
		SequenceDefinition.sequenceCache.clear();
		SequenceDefinition.frameCache.clear();
		SequenceDefinition.skeletonCache.clear();
	}

	/**
	 * Cache-first skeletal loader. It builds an AnimMaya only when isAvailable reports both the
	 * animation and base archives ready, and caches only a successful result.
	 */
	static AnimMaya loadSkeleton(int id) {
		AnimMaya animation = (AnimMaya)LruCache.get(SequenceDefinition.skeletonCache, (long)id);
		if (animation != null) {
			return animation;
		} else {
			Archive2 animations = SpotArchives.animationArchive;
			Archive2 bases = ArchiveStore.baseArchive;
			boolean available = BoundsDepth.isAvailable(animations, bases, id, 174445115);
			if (available) {
				// The loader pool is created on the first available skeleton and then shared
				// through AnimMaya's statics; later calls reuse it.
				if (AnimMaya.loaderPool == null) {
					// The processor count is stored in scaled form, and the pool's maximum size
					// and queue capacity are both derived from that stored value.
					AnimMaya.processorCount = Runtime.getRuntime().availableProcessors() * 1902432927;
					AnimMaya.loaderPool = new ThreadPoolExecutor(0, AnimMaya.processorCount * 1097451871, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(100 + -1923962596 * AnimMaya.processorCount), new AnimLoadThreadFactory());
				}

				// A construction exception is swallowed, leaving animation null, so nothing is
				// cached and the next call tries again.
				try {
					animation = new AnimMaya(animations, bases, id);
				} catch (Exception e) {
				}
			}

			if (animation != null) {
				SequenceDefinition.skeletonCache.put(animation, (long)id);
			}

			return animation;
		}
	}

	/**
	 * Same procedure as loadSkeleton, including the one-time pool creation; only the check
	 * arguments and one pool-size multiplier differ.
	 */
	static AnimMaya loadSkeletonAlt(int id) {
		AnimMaya animation = (AnimMaya)LruCache.get(SequenceDefinition.skeletonCache, (long)id);
		if (animation != null) {
			return animation;
		} else {
			Archive2 animations = SpotArchives.animationArchive;
			Archive2 bases = ArchiveStore.baseArchive;
			boolean available = BoundsDepth.isAvailable(animations, bases, id, -356043791);
			if (available) {
				if (AnimMaya.loaderPool == null) {
					AnimMaya.processorCount = Runtime.getRuntime().availableProcessors() * 1902432927;
					AnimMaya.loaderPool = new ThreadPoolExecutor(0, AnimMaya.processorCount * 1072772827, 0L, TimeUnit.MILLISECONDS, new ArrayBlockingQueue(100 + -1923962596 * AnimMaya.processorCount), new AnimLoadThreadFactory());
				}

				try {
					animation = new AnimMaya(animations, bases, id);
				} catch (Exception e) {
				}
			}

			if (animation != null) {
				SequenceDefinition.skeletonCache.put(animation, (long)id);
			}

			return animation;
		}
	}

	public static void flushCaches() {
		SequenceDefinition.sequenceCache.clear();
		SequenceDefinition.frameCache.clear();
		SequenceDefinition.skeletonCache.clear();
	}

	public static void resetCaches() {
		SequenceDefinition.sequenceCache.clear();
		SequenceDefinition.frameCache.clear();
		SequenceDefinition.skeletonCache.clear();
	}

	/**
	 * Reads one unsigned short and four unsigned bytes (six bytes in all) and builds a
	 * PositionState2 only when w >= 1 and xOff >= 1. The bytes are consumed even when null is
	 * returned, and a null buffer returns null without reading.
	 */
	static PositionState2 readBounds(Buffer2 buf) {
		if (buf == null) {
			return null;
		} else {
			int w = buf.readUnsignedShort(-870493227);
			int h = Buffer2.readUnsignedByte(buf, (byte) -6);
			int xOff = Buffer2.readUnsignedByte(buf, (byte) -23);
			int yOff = Buffer2.readUnsignedByte(buf, (byte) 17);
			int size = Buffer2.readUnsignedByte(buf, (byte) 50);
			return w >= 1 && xOff >= 1 && yOff >= 0 && size >= 0 ? new PositionState2(w, h, xOff, yOff, size) : null;
		}
	}

	/**
	 * Same three-way code as getSkeletonMode: 2 for no animation, 0 when ready, 1 when not ready.
	 */
	public static int getFrameMode(int id) {
		AnimMaya animation = ItemIndexComparator.loadAnimation(id, (byte) 1);
		if (animation == null) {
			return 2;
		} else {
			return animation.isReady((short) -790) ? 0 : 1;
		}
	}

	/**
	 * Applies one opcode's payload to the definition. Callers in this class pass 99520853 as
	 * secretKey; any other value makes most branches throw IllegalStateException, and some return
	 * early. Opcodes 16 and values above 19 read no payload, so the following byte is taken as the
	 * next opcode.
	 */
	public static void decodeFieldStatic(SequenceDefinition seqDef, Buffer2 buf, int type, int secretKey) {
		if (seqDef == null) {
			seqDef.decodeField(buf, type, type);
		} else {
			try {
				if (type != 1) {
					if (2 == type) {
						if (secretKey != 99520853) {
							throw new IllegalStateException();
						}

						seqDef.frameStep = buf.readUnsignedShort(559790418) * 2057885329;
					} else {
						if (3 == type) {
							if (secretKey != 99520853) {
								throw new IllegalStateException();
							}

							int count = Buffer2.readUnsignedByte(buf, (byte) -8);
							// One slot longer than count, so the extra last slot can be written
							// after the loop.
							seqDef.interleaveOrder = new int[1 + count];

							for (int index = 0; index < count; ++index) {
								if (secretKey != 99520853) {
									return;
								}

								seqDef.interleaveOrder[index] = Buffer2.readUnsignedByte(buf, (byte) -36);
							}

							// The extra last slot receives 9999999 after the count values read
							// above.
							seqDef.interleaveOrder[count] = 9999999;
							return;
						}

						if (4 == type) {
							if (secretKey != 99520853) {
								return;
							}

							seqDef.stretchEnabled = true;
						} else if (type == 5) {
							if (secretKey != 99520853) {
								throw new IllegalStateException();
							}

							seqDef.weight = Buffer2.readUnsignedByte(buf, (byte) 15) * 1969709815;
						} else if (type == 6) {
							if (secretKey != 99520853) {
								throw new IllegalStateException();
							}

							seqDef.blendFrame = buf.readUnsignedShort(-1120778332) * -1796589521;
						} else if (type == 7) {
							seqDef.blendWeight = buf.readUnsignedShort(914971411) * -146157487;
						} else if (8 == type) {
							if (secretKey != 99520853) {
								throw new IllegalStateException();
							}

							seqDef.loopOffset = Buffer2.readUnsignedByte(buf, (byte) 73) * -1327198827;
							seqDef.hasLoopOffset = true;
						} else if (9 == type) {
							if (secretKey != 99520853) {
								throw new IllegalStateException();
							}

							seqDef.transitionFrame = Buffer2.readUnsignedByte(buf, (byte) -95) * 1081856149;
						} else if (10 == type) {
							if (secretKey != 99520853) {
								return;
							}

							seqDef.sortOffset = Buffer2.readUnsignedByte(buf, (byte) -63) * -331560775;
						} else if (11 == type) {
							if (secretKey != 99520853) {
								throw new IllegalStateException();
							}

							seqDef.restartMode = Buffer2.readUnsignedByte(buf, (byte) 32) * -585243099;
						} else if (type == 12) {
							// Opcode 12 reads count low halves, then count high halves, and
							// combines each pair exactly like opcode 1 does for frameIds.
							int count = Buffer2.readUnsignedByte(buf, (byte) 19);
							seqDef.secondaryFrameIds = new int[count];

							for (int index = 0; index < count; ++index) {
								if (secretKey != 99520853) {
									throw new IllegalStateException();
								}

								seqDef.secondaryFrameIds[index] = buf.readUnsignedShort(-387072846);
							}

							for (int index = 0; index < count; ++index) {
								seqDef.secondaryFrameIds[index] = (buf.readUnsignedShort(624715842) << 16) + seqDef.secondaryFrameIds[index];
							}
						} else if (type == 13) {
							if (secretKey != 99520853) {
								throw new IllegalStateException();
							}

							// readId's result is stored in scaled form; isSkeletal later tests the
							// sign of the product.
							seqDef.frameBlockId = Buffer2.readId(buf, 1687107415) * 1915156043;
						} else {
							if (type == 14) {
								if (secretKey != 99520853) {
									throw new IllegalStateException();
								}

								int count = buf.readUnsignedShort(458877524);
								// The map is created once and reused, so several opcode-14 blocks
								// accumulate into the same lists.
								if (seqDef.auxiliaryData == null) {
									seqDef.auxiliaryData = new HashMap();
								}

								for (int index = 0; index < count; ++index) {
									if (secretKey != 99520853) {
										throw new IllegalStateException();
									}

									int key = buf.readUnsignedShort(1513313647);
									PositionState2 e = SettingEntry.read(buf, 260421896);
									// When SettingEntry.read returns null, the key and its bytes
									// are still consumed, but nothing is stored for this entry.
									if (e == null) {
										if (secretKey != 99520853) {
											throw new IllegalStateException();
										}
									} else {
										if (!seqDef.auxiliaryData.containsKey(key)) {
											if (secretKey != 99520853) {
												throw new IllegalStateException();
											}

											seqDef.auxiliaryData.put(key, new ArrayList());
										}

										((ArrayList) seqDef.auxiliaryData.get(key)).add(e);
									}
								}

								return;
							}

							if (type == 15) {
								if (secretKey != 99520853) {
									return;
								}

								seqDef.frameStart = buf.readUnsignedShort(1512460254) * 113821693;
								seqDef.frameEnd = buf.readUnsignedShort(-534207305) * -1290944809;
							} else if (type == 17) {
								if (secretKey != 99520853) {
									throw new IllegalStateException();
								}

								// A fresh 256-flag array replaces any earlier one, so only the
								// last opcode 17 in a stream takes effect.
								seqDef.skipFlags = new boolean[256];

								for (int index = 0; index < seqDef.skipFlags.length; ++index) {
									if (secretKey != 99520853) {
										throw new IllegalStateException();
									}

									seqDef.skipFlags[index] = false;
								}

								int count = Buffer2.readUnsignedByte(buf, (byte) 92);

								for (int index = 0; index < count; ++index) {
									if (secretKey != 99520853) {
										throw new IllegalStateException();
									}

									// Each index is an unsigned byte (0 to 255), so it always
									// falls inside the 256-slot array.
									seqDef.skipFlags[Buffer2.readUnsignedByte(buf, (byte) -48)] = true;
								}

								return;
							}

							if (18 == type) {
								// Opcode 18's payload is skipped without being stored.
								buf.skip((byte) 63);
								return;
							}

							if (19 == type) {
								if (secretKey != 99520853) {
									throw new IllegalStateException();
								}

								seqDef.noDelayFlag = true;
							}
						}
					}
				} else {
					if (secretKey != 99520853) {
						throw new IllegalStateException();
					}

					// Opcode 1 supplies one count that sizes frameLengths and frameIds alike,
					// which keeps the two arrays parallel.
					int count = buf.readUnsignedShort(1039100705);
					seqDef.frameLengths = new int[count];

					for (int index = 0; index < count; ++index) {
						if (secretKey != 99520853) {
							return;
						}

						seqDef.frameLengths[index] = buf.readUnsignedShort(37697676);
					}

					seqDef.frameIds = new int[count];

					for (int index = 0; index < count; ++index) {
						seqDef.frameIds[index] = buf.readUnsignedShort(1682261351);
					}

					// The second pass adds the high half above each low half read in the previous
					// loop: low 3 and high 5 give 327683.
					for (int index = 0; index < count; ++index) {
						seqDef.frameIds[index] = (buf.readUnsignedShort(-1768140295) << 16) + seqDef.frameIds[index];
					}
				}
			} catch (RuntimeException e) {
				// Wraps any runtime failure with a short tag string before rethrowing;
				// decodeSequence wraps it once more.
				throw ExceptionWrapper.wrap(e, "ip.ah(" + ')');
			}
		}
	}

	/**
	 * For keyframe sequences, applies the main frame and, where present, a secondary frame on top.
	 * Skeletal sequences go to animateModel instead. A missing main frame set yields a plain
	 * animated copy.
	 */
	public static Model3 transformFrame(SequenceDefinition sequence, Model3 model, int frame) {
		if (sequence == null) {
			return sequence.applyFrameOnly(model, frame);
		} else if (!sequence.isSkeletal((byte) -53)) {
			int packed = sequence.frameIds[frame];
			ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -377868494);
			int index = packed & '\uffff';
			if (entry == null) {
				return Model3.copyAnimated(model, true);
			} else {
				ModelEntry secondEntry;
				int secondIndex;
				// The secondary lookup only happens while frame is inside secondaryFrameIds, which
				// may be shorter than frameIds.
				if (sequence.secondaryFrameIds != null && frame < sequence.secondaryFrameIds.length) {
					int secondPacked = sequence.secondaryFrameIds[frame];
					secondEntry = ModelLoader.loadCachedEntry(secondPacked >> 16, -940572541);
					secondIndex = secondPacked & '\uffff';
				} else {
					secondEntry = null;
					secondIndex = 0;
				}

				// A secondary low half of 65535 means no secondary frame, so only the main frame
				// is applied even when the set is loaded.
				if (secondEntry != null && secondIndex != 65535) {
					boolean firstClean = !entry.isFrameFlagged(index, (byte) -85);
					boolean secondClean = !secondEntry.isFrameFlagged(secondIndex, (byte) -66);
					// The copy's flag is true only when neither frame is flagged; the main frame
					// is applied first and the secondary second.
					Model3 result = Model3.copyAnimated(model, secondClean & firstClean);
					result.applyFrame(entry, index);
					result.applyFrame(secondEntry, secondIndex);
					return result;
				} else {
					Model3 result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte) -117));
					result.applyFrame(entry, index);
					return result;
				}
			}
		} else {
			return sequence.animateModel(model, frame, 557371985);
		}
	}

	/**
	 * Reads opcode bytes and hands each to decodeFieldStatic with the key it expects, until a 0
	 * opcode ends the stream. Running out of bytes before the 0 surfaces as a wrapped
	 * RuntimeException.
	 */
	public static void decodeSequence(SequenceDefinition sd, Buffer2 buf, int key) {
		if (sd == null) {
			sd.decodeLegacy(buf, key);
		} else {
			try {
				while (true) {
					int type = Buffer2.readUnsignedByte(buf, (byte) -3);
					if (type == 0) {
						return;
					}

					decodeFieldStatic(sd, buf, type, 99520853);
				}
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "ip.am(" + ')');
			}
		}
	}

	public static Model3 applyFrameWithMaya(SequenceDefinition sequence, Model3 model, int frame, int check) {
		if (sequence == null) {
			sequence.applyFrameTransform(model, frame, frame);
		}

		AnimMaya animation = null;
		// A negative frame marks a tween: the low 16 bits hold the frame, bits 16-29 the offset
		if (frame < 0 && !sequence.isMayaAnim()) {
			// XOR with Integer.MIN_VALUE clears the sign bit. For frame 0x80050002 this gives
			// tween 0x00050002: offset 5 and index 2.
			int tween = frame ^ Integer.MIN_VALUE;
			int offset = tween >> 16 & 0x3fff;
			int index = tween & '\uffff';
			int nextIndex = index + 1;
			// At the last frame there is no next frame here, so applyTween gets a null next entry;
			// this method has no looping rule.
			if (nextIndex >= sequence.frameIds.length) {
				nextIndex = -1;
			}

			int packed = sequence.frameIds[index];
			ModelEntry entry = ClassLoaderUtil.frameLoader.load(packed >> 16);
			int frameIndex = packed & '\uffff';
			ModelEntry nextEntry;
			int nextFrameIndex;
			if (nextIndex != -1) {
				int nextPacked = sequence.frameIds[nextIndex];
				nextEntry = ClassLoaderUtil.frameLoader.load(nextPacked >> 16);
				nextFrameIndex = nextPacked & '\uffff';
			} else {
				nextEntry = null;
				nextFrameIndex = -1;
			}

			if (entry == null) {
				return model.copyForTween(true);
			} else {
				// Tweening reads the flagged bit straight from the frame array instead of calling
				// isFrameFlagged, and the copy comes from copyForTween rather than copyAnimated.
				Model3 result = model.copyForTween(!entry.frames[frameIndex].flagged);
				result.applyTween(entry, frameIndex, nextEntry, nextFrameIndex, offset, sequence.frameLengths[index]);
				return result;
			}
		} else {
			if (frame < 0) {
				// Keeps only the low 16 bits, so a negative frame sent here plays its base frame
				// index with no offset.
				frame = (frame ^ Integer.MIN_VALUE) & '\uffff';
			}

			try {
				Model3 result;
				if (!sequence.isSkeletal((byte) -23)) {
					int packed = sequence.frameIds[frame];
					ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -1933799368);
					int index = packed & '\uffff';
					if (entry == null) {
						// Unlike most siblings, this path copies with copyShared rather than
						// copyAnimated.
						result = Model3.copyShared(model, true);
					} else {
						result = Model3.copyShared(model, !entry.isFrameFlagged(index, (byte) -37));
						result.applyFrame(entry, index);
					}
				} else {
					int animationId = sequence.frameBlockId * 641180515;
					// The animation is loaded only when getStatus returns 0 for its id; any other
					// status leaves it null and the model is copied unanimated.
					if (ClassLoaderUtil.getStatus(animationId, (byte) 16) == 0) {
						animation = ItemIndexComparator.loadAnimation(animationId, (byte) 1);
					}

					if (animation == null) {
						result = Model3.copyShared(model, true);
					} else {
						result = Model3.copyShared(model, !animation.isFlagged((byte) -55));
						Model3.applySkeletal(result, animation, frame);
					}
				}

				return result;
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "ip.ad(" + ')');
			}
		}
	}

	/**
	 * Applies a single frame with no rotation: a keyframe from frameIds, or the skeletal animation
	 * at that frame index.
	 */
	public static Model3 applyFrameSkeleton(SequenceDefinition sequence, Model3 model, int frame) {
		if (sequence == null) {
			return sequence.applyFrameFlip(model, frame, frame);
		} else {
			if (!sequence.isSkeletal((byte) -29)) {
				int packed = sequence.frameIds[frame];
				ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -1131062145);
				int index = packed & '\uffff';
				if (entry == null) {
					return Model3.copyAnimated(model, true);
				} else {
					Model3 result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte) -23));
					result.applyFrame(entry, index);
					return result;
				}
			} else {
				int animationId = sequence.frameBlockId * 641180515;
				AnimMaya animation;
				// A non-zero status means the animation is not loaded; the method then returns an
				// unanimated copy instead of waiting.
				if (ClassLoaderUtil.getStatus(animationId, (byte) 16) != 0) {
					animation = null;
				} else {
					animation = ItemIndexComparator.loadAnimation(animationId, (byte) 1);
				}

				if (animation == null) {
					return Model3.copyAnimated(model, true);
				} else {
					Model3 result = Model3.copyAnimated(model, !animation.isFlagged((byte) -50));
					Model3.applySkeletal(result, animation, frame);
					return result;
				}
			}
		}
	}

	/**
	 * Same two-sequence interleave as blendSequences and blendFrames: fall back to the other
	 * sequence when this one's frame set is missing, and to this frame alone when the other's is
	 * missing.
	 */
	public static Model3 applyFrameRotated(SequenceDefinition sequence, Model3 model, int frame, SequenceDefinition other, int otherFrame) {
		int packed = sequence.frameIds[frame];
		ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -521863045);
		int index = packed & '\uffff';
		if (entry == null) {
			return other.animateModel(model, otherFrame, 557371985);
		} else {
			int otherPacked = other.frameIds[otherFrame];
			ModelEntry otherEntry = ModelLoader.loadCachedEntry(otherPacked >> 16, -2091237076);
			int otherIndex = otherPacked & '\uffff';
			if (otherEntry == null) {
				Model3 result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte) -46));
				result.applyFrame(entry, index);
				return result;
			} else {
				boolean firstClean = !entry.isFrameFlagged(index, (byte) -78);
				boolean secondClean = !otherEntry.isFrameFlagged(otherIndex, (byte) -100);
				Model3 result = Model3.copyAnimated(model, secondClean & firstClean);
				Model3.applyInterleaved(result, entry, index, otherEntry, otherIndex, sequence.interleaveOrder);
				return result;
			}
		}
	}

	/**
	 * Applies the frame with the model turned to a quarter-turn orientation and then turned back,
	 * so the animation plays in that orientation.
	 */
	public static Model3 applyFrameDefault(SequenceDefinition sequence, Model3 model, int frame, int rotation) {
		if (sequence == null) {
			return sequence.applyFrameMirror(model, frame, frame);
		} else {
			if (!sequence.isSkeletal((byte) 12)) {
				int packed = sequence.frameIds[frame];
				ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -1787829546);
				int index = packed & '\uffff';
				if (entry == null) {
					return Model3.copyAnimated(model, true);
				} else {
					Model3 result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte) -17));
					// Only the low two bits count, so rotation 5 acts as 1 and rotation 4 as 0 (no
					// turn).
					rotation &= 3;
					if (rotation == 1) {
						result.rotate90();
					} else if (rotation == 2) {
						result.rotate180();
					} else if (3 == rotation) {
						result.rotate270();
					}

					// The frame is applied between the two turns: with rotation 1 the model turns
					// 90, animates, then turns 270, ending in its original orientation.
					result.applyFrame(entry, index);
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
				// The skeletal branch uses the same before-and-after turns around applySkeletal.
				int animationId = sequence.frameBlockId * 641180515;
				AnimMaya animation;
				if (ClassLoaderUtil.getStatus(animationId, (byte) 16) != 0) {
					animation = null;
				} else {
					animation = ItemIndexComparator.loadAnimation(animationId, (byte) 1);
				}

				if (animation == null) {
					return Model3.copyAnimated(model, true);
				} else {
					Model3 result = Model3.copyAnimated(model, !animation.isFlagged((byte) -9));
					rotation &= 3;
					if (rotation == 1) {
						result.rotate90();
					} else if (2 == rotation) {
						result.rotate180();
					} else if (rotation == 3) {
						result.rotate270();
					}

					Model3.applySkeletal(result, animation, frame);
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
	}

	/**
	 * Picks the bucket with (size - 1) & hash, which addresses every bucket only when size is a
	 * power of two, then walks that bucket's circular list until it returns to the head.
	 */
	public static LinkableNode lookupHashNode(CacheLookup lookup, long hash) {
		LinkableNode head = lookup.buckets[(int) ((long) (lookup.size - 1) & hash)];

		for(lookup.current = head.next; lookup.current != head; lookup.current = lookup.current.next) {
			if (lookup.current.hash == hash) {
				LinkableNode found = lookup.current;
				// Leaves current on the node after the match, so a caller can continue scanning
				// the same bucket from there.
				lookup.current = lookup.current.next;
				return found;
			}
		}

		// A miss clears current and returns null.
		lookup.current = null;
		return null;
	}

	/**
	 * Same opcode loop as decodeSequence, but runtime failures propagate without being wrapped.
	 */
	public static void decodeSequenceInto(SequenceDefinition sd, Buffer2 buf) {
		if (sd == null) {
			sd.getSkeletonBlockAlt();
		}

		while (true) {
			int type = Buffer2.readUnsignedByte(buf, (byte) -52);
			if (type == 0) {
				return;
			}

			decodeFieldStatic(sd, buf, type, 99520853);
		}
	}

	/**
	 * Same logic as transformFrame: main keyframe plus optional secondary frame for keyframe
	 * sequences, and animateModel for skeletal ones.
	 */
	public static Model3 applyFrameOverride(SequenceDefinition sequence, Model3 model, int frame) {
		if (sequence == null) {
			sequence.getFrameStep();
		}

		if (!sequence.isSkeletal((byte) 7)) {
			int packed = sequence.frameIds[frame];
			ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -1654032944);
			int index = packed & '\uffff';
			if (entry == null) {
				return Model3.copyAnimated(model, true);
			} else {
				ModelEntry secondEntry;
				int secondIndex;
				if (sequence.secondaryFrameIds != null && frame < sequence.secondaryFrameIds.length) {
					int secondPacked = sequence.secondaryFrameIds[frame];
					secondEntry = ModelLoader.loadCachedEntry(secondPacked >> 16, -1221825240);
					secondIndex = secondPacked & '\uffff';
				} else {
					secondEntry = null;
					secondIndex = 0;
				}

				if (secondEntry != null && secondIndex != 65535) {
					boolean firstClean = !entry.isFrameFlagged(index, (byte) -47);
					boolean secondClean = !secondEntry.isFrameFlagged(secondIndex, (byte) -27);
					Model3 result = Model3.copyAnimated(model, firstClean & secondClean);
					result.applyFrame(entry, index);
					result.applyFrame(secondEntry, secondIndex);
					return result;
				} else {
					Model3 result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte) -24));
					result.applyFrame(entry, index);
					return result;
				}
			}
		} else {
			return sequence.animateModel(model, frame, 557371985);
		}
	}

	/**
	 * Like the other orientation methods, but rotation & 3 selects one Model3 call before the
	 * frame and one after it, and the two calls differ for each value. For keyframes, 1 calls
	 * flipX before and flipZ after.
	 */
	Model3 applyFrameTransform(Model3 model, int frame, int rotation) {
		if (!isSkeletal((byte) -15)) {
			int packed = frameIds[frame];
			ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -1457843133);
			int index = packed & '\uffff';
			if (entry == null) {
				return Model3.copyAnimated(model, true);
			} else {
				Model3 result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte) -115));
				rotation &= 3;
				if (rotation == 1) {
					result.flipX();
				} else if (rotation == 2) {
					result.calculateBoundsCylinder();
				} else if (3 == rotation) {
					result.invalidate();
				}

				result.applyFrame(entry, index);
				if (1 == rotation) {
					result.flipZ();
				} else if (rotation == 2) {
					result.flipY();
				} else if (rotation == 3) {
					result.flipXZ();
				}

				return result;
			}
		} else {
			// Skeletal branch: status 0 is required before loading, and each rotation value again
			// selects a before-call and an after-call around applySkeletal.
			int animationId = this.frameBlockId * 641180515;
			AnimMaya animation;
			if (ClassLoaderUtil.getStatus(animationId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = ItemIndexComparator.loadAnimation(animationId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyAnimated(model, true);
			} else {
				Model3 result = Model3.copyAnimated(model, !animation.isFlagged((byte) -4));
				rotation &= 3;
				if (rotation == 1) {
					result.invalidate();
				} else if (2 == rotation) {
					result.flipAll();
				} else if (rotation == 3) {
					result.flipYZ();
				}

				Model3.applySkeletal(result, animation, frame);
				if (1 == rotation) {
					result.flipAll();
				} else if (2 == rotation) {
					result.flipAll();
				} else if (rotation == 3) {
					result.flipX();
				}

				return result;
			}
		}
	}

	/**
	 * Returns this sequence's skeletal animation, or null when it is not skeletal or getStatus is
	 * non-zero. A non-zero status throws unless check is 3, which is the value callers here pass.
	 */
	AnimMaya getSkeleton(byte check) {
		try {
			boolean skeletal = this.isSkeletal((byte) 40);
			AnimMaya animation = null;
			if (skeletal) {
				int animationId = 641180515 * this.frameBlockId;
				if (ClassLoaderUtil.getStatus(animationId, (byte) 16) != 0) {
					if (check != 3) {
						throw new IllegalStateException();
					}
				} else {
					animation = ItemIndexComparator.loadAnimation(animationId, (byte) 1);
				}

				return animation;
			} else {
				return null;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ip.ae(" + ')');
		}
	}

	/**
	 * Layers this sequence with another on one model. Negative frames lose their tween offset, and
	 * the mayaEnabled keyframe pair goes to applyBlend. Otherwise this sequence's frame or
	 * skeleton is applied, then the other's through interleaveOrder or skipFlags, and a missing
	 * frame set falls back to a single-sequence result.
	 */
	public Model3 animate(Model3 model, int frame, SequenceDefinition other, int otherFrame, int check) {
		if (frame < 0) {
			frame = (frame ^ Integer.MIN_VALUE) & '\uffff';
		}

		if (otherFrame < 0) {
			otherFrame = (otherFrame ^ Integer.MIN_VALUE) & '\uffff';
		}

		// Saved because frame is overwritten with the in-set index further down, while the
		// fallback to animateModel needs the original sequence frame.
		int sequenceFrame = frame;

		try {
			if (SequenceDefinition.mayaEnabled && (!this.isSkeletal((byte) 41) && !other.isSkeletal((byte) -14))) {
				return this.applyBlend(model, frame, other, otherFrame, (byte) 2);
			} else {
				// Starts from a copy whose flag is false, so the final invalidate call covers both
				// layers.
				Model3 result = Model3.copyAnimated(model, false);
				TextureDefinition definition;
				boolean otherSkeletal;
				ModelEntry entry;
				if (this.isSkeletal((byte) 34)) {
					AnimMaya animation = this.getSkeleton((byte) 3);
					if (animation == null) {
						return result;
					}

					// Both skeletal with no skipFlags means nothing to mask, so this skeleton
					// alone is applied and the other sequence is ignored.
					if (other.isSkeletal((byte) -7) && this.skipFlags == null) {
						Model3.applySkeletal(result, animation, frame);
						return result;
					}

					definition = animation.definition;
					// The last argument is true only when the other sequence uses keyframes.
					result.applySkeletalMasked(definition, animation, frame, this.skipFlags, false, !other.isSkeletal((byte) 26));
					entry = null;
					otherSkeletal = false;
				} else {
					int packed = this.frameIds[frame];
					entry = ModelLoader.loadCachedEntry(packed >> 16, -1289643924);
					// frame is reused from here on as the index within the frame set.
					frame = packed & '\uffff';
					if (entry == null) {
						return other.animateModel(model, otherFrame, 557371985);
					}

					// With no interleaveOrder this sequence's keyframe is applied alone; the next
					// check repeats the test, so this happens whichever kind the other sequence
					// is.
					if (!other.isSkeletal((byte) 58) && (this.interleaveOrder == null || -1 == otherFrame)) {
						result.applyFrame(entry, frame);
						return result;
					}

					if (this.interleaveOrder == null || -1 == otherFrame) {
						result.applyFrame(entry, frame);
						return result;
					}

					otherSkeletal = other.isSkeletal((byte) -54);
					// When the other sequence uses keyframes, this frame's masked part is applied
					// first; when it is skeletal, that step is postponed until after the other's
					// skeleton.
					if (!otherSkeletal) {
						Model3.applyMasked(result, entry, frame, this.interleaveOrder, false);
					}

					definition = null;
				}

				if (other.isSkeletal((byte) 97)) {
					AnimMaya otherAnimation = other.getSkeleton((byte) 3);
					if (otherAnimation == null) {
						return result;
					}

					// Uses this sequence's skeleton definition when one was loaded above, and
					// otherwise the other animation's own definition.
					result.applySkeletalMasked(definition == null ? otherAnimation.definition : definition, otherAnimation, otherFrame, this.skipFlags, true, true);
				} else {
					int otherPacked = other.frameIds[otherFrame];
					ModelEntry otherEntry = ModelLoader.loadCachedEntry(otherPacked >> 16, -114730997);
					int otherIndex = otherPacked & '\uffff';
					if (otherEntry == null) {
						// The other's frame set is missing, so the partly built result is dropped
						// and this sequence is animated alone from its original frame number.
						return this.animateModel(model, sequenceFrame, 557371985);
					}

					Model3.applyMasked(result, otherEntry, otherIndex, this.interleaveOrder, true);
				}

				// Only when the other sequence was skeletal is this keyframe applied afterwards,
				// on top of the other skeleton.
				if (otherSkeletal && entry != null) {
					Model3.applyMasked(result, entry, frame, this.interleaveOrder, false);
				}

				result.invalidate();
				return result;
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ip.af(" + ')');
		}
	}

	/**
	 * Fills in derived fields once decoding is done: transitionFrame and sortOffset when they
	 * still read -1, and totalDuration from frameLengths. A check of -314541625 or more makes it
	 * throw or return early, so callers pass lower values.
	 */
	void finalizeDecode(int check) {
		try {
			// The -1 test runs on the scaled value; a field that was never decoded holds its
			// constructor constant and is tested the same way.
			int transition = this.transitionFrame * 443579069;
			if (transition == -1) {
				if (check >= -314541625) {
					throw new IllegalStateException();
				}

				if (this.interleaveOrder == null) {
					if (check >= -314541625) {
						throw new IllegalStateException();
					}

					// With neither interleaveOrder nor skipFlags the field becomes 0; when either
					// is present it gets a different stored constant.
					if (this.skipFlags == null) {
						this.transitionFrame = 0;
					} else {
						if (check >= -314541625) {
							throw new IllegalStateException();
						}

						this.transitionFrame = -2131254998;
					}
				} else {
					this.transitionFrame = -2131254998;
				}
			}

			// sortOffset gets the same defaulting rule as transitionFrame, based on whether
			// interleaveOrder or skipFlags is present.
			if (this.sortOffset * 428391817 == -1) {
				if (check >= -314541625) {
					throw new IllegalStateException();
				}

				if (this.interleaveOrder == null) {
					if (check >= -314541625) {
						return;
					}

					if (this.skipFlags == null) {
						this.sortOffset = 0;
					} else {
						if (check >= -314541625) {
							return;
						}

						this.sortOffset = -663121550;
					}
				} else {
					this.sortOffset = -663121550;
				}
			}

			if (this.frameLengths != null) {
				if (check >= -314541625) {
					throw new IllegalStateException();
				}

				// Reset before summing, so a second call recomputes the total rather than adding
				// to it.
				this.totalDuration = 0;

				for (int index = 0; index < this.frameLengths.length; ++index) {
					if (check >= -314541625) {
						throw new IllegalStateException();
					}

					this.totalDuration += this.frameLengths[index] * -321096257;
				}
			}

		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ip.ag(" + ')');
		}
	}

	/**
	 * Instance opcode decoder with the same check convention as decodeFieldStatic, but it reads
	 * payloads through other Buffer2 readers and writes other fields, so its results differ from
	 * the static decoder's.
	 */
	void decodeField(Buffer2 buf, int type, int check) {
		try {
			if (type != 1) {
				if (2 == type) {
					if (check != 99520853) {
						throw new IllegalStateException();
					}

					this.sequenceId = 2057885329 * buf.readUnsignedShort(559790418);
				} else {
					if (3 == type) {
						if (check != 99520853) {
							throw new IllegalStateException();
						}

						int count = Buffer2.readUnsignedByte(buf, (byte) -8);
						this.interleaveOrder = new int[1 + count];

						for (int index = 0; index < count; ++index) {
							if (check != 99520853) {
								return;
							}

							this.secondaryFrameIds[index] = Buffer2.readUnsignedByte(buf, (byte) -36);
						}

						this.secondaryFrameIds[count] = 9999999;
						return;
					}

					if (4 == type) {
						if (check != 99520853) {
							return;
						}

						this.stretchEnabled = true;
					} else if (type == 5) {
						if (check != 99520853) {
							throw new IllegalStateException();
						}

						this.frameBlockId = Buffer2.readUnsignedByte(buf, (byte) 15) * 1969709815;
					} else if (type == 6) {
						if (check != 99520853) {
							throw new IllegalStateException();
						}

						this.frameBlockId = buf.readSignedShort(-1120778332) * -1796589521;
					} else if (type == 7) {
						this.blendFrame = buf.readShortLE(914971411) * -146157487;
					} else if (8 == type) {
						if (check != 99520853) {
							throw new IllegalStateException();
						}

						this.frameStep = Buffer2.readUnsignedByte(buf, (byte) 73) * -1327198827;
						this.hasLoopOffset = true;
					} else if (9 == type) {
						if (check != 99520853) {
							throw new IllegalStateException();
						}

						this.weight = Buffer2.readUnsignedByte(buf, (byte) -95) * 1081856149;
					} else if (10 == type) {
						if (check != 99520853) {
							return;
						}

						this.frameStep = Buffer2.readUnsignedByte(buf, (byte) -63) * -331560775;
					} else if (11 == type) {
						if (check != 99520853) {
							throw new IllegalStateException();
						}

						this.frameBlockId = Buffer2.readUnsignedByte(buf, (byte) 32) * -585243099;
					} else if (type == 12) {
						int count = Buffer2.readUnsignedByte(buf, (byte) 19);
						this.secondaryFrameIds = new int[count];

						for (int index = 0; index < count; ++index) {
							if (check != 99520853) {
								throw new IllegalStateException();
							}

							this.secondaryFrameIds[index] = buf.readMedium(-387072846);
						}

						for (int index = 0; index < count; ++index) {
							this.interleaveOrder[index] = (buf.readShortAdd(624715842) << 16) + this.secondaryFrameIds[index];
						}
					} else if (type == 13) {
						if (check != 99520853) {
							throw new IllegalStateException();
						}

						this.weight = Buffer2.readId(buf, 1687107415) * 1915156043;
					} else {
						if (type == 14) {
							if (check != 99520853) {
								throw new IllegalStateException();
							}

							int count = buf.readSmart(458877524);
							if (this.auxiliaryData == null) {
								this.auxiliaryData = new HashMap();
							}

							for (int index = 0; index < count; ++index) {
								if (check != 99520853) {
									throw new IllegalStateException();
								}

								int key = buf.readUSmart(1513313647);
								PositionState2 bounds = SettingEntry.read(buf, 260421896);
								if (bounds == null) {
									if (check != 99520853) {
										throw new IllegalStateException();
									}
								} else {
									if (!this.auxiliaryData.containsKey(key)) {
										if (check != 99520853) {
											throw new IllegalStateException();
										}

										this.auxiliaryData.put(key, new ArrayList());
									}

									((ArrayList)this.auxiliaryData.get(key)).add(bounds);
								}
							}

							return;
						}

						if (type == 15) {
							if (check != 99520853) {
								return;
							}

							this.frameStart = buf.readByteNegate(1512460254) * 113821693;
							this.frameStart = buf.readIntLE(-534207305) * -1290944809;
						} else if (type == 17) {
							if (check != 99520853) {
								throw new IllegalStateException();
							}

							this.skipFlags = new boolean[256];

							for (int index = 0; index < this.skipFlags.length; ++index) {
								if (check != 99520853) {
									throw new IllegalStateException();
								}

								this.skipFlags[index] = false;
							}

							int count = Buffer2.readUnsignedByte(buf, (byte) 92);

							for (int index = 0; index < count; ++index) {
								if (check != 99520853) {
									throw new IllegalStateException();
								}

								this.skipFlags[Buffer2.readUnsignedByte(buf, (byte) -48)] = true;
							}

							return;
						}

						if (18 == type) {
							buf.skip((byte) 63);
							return;
						}

						if (19 == type) {
							if (check != 99520853) {
								throw new IllegalStateException();
							}

							this.hasLoopOffset = true;
						}
					}
				}
			} else {
				if (check != 99520853) {
					throw new IllegalStateException();
				}

				// Opcode 1 here reads the count with readShortBE and the lengths as smarts, not
				// plain unsigned shorts.
				int count = buf.readShortBE(1039100705);
				this.frameLengths = new int[count];

				for (int index = 0; index < count; ++index) {
					if (check != 99520853) {
						return;
					}

					this.frameLengths[index] = buf.readSmart(37697676);
				}

				this.frameIds = new int[count];

				for (int index = 0; index < count; ++index) {
					this.frameIds[index] = buf.readIntLE(1682261351);
				}

				for (int index = 0; index < count; ++index) {
					this.frameIds[index] = (buf.readUnsignedShortLE(-1768140295) << 16) + this.frameLengths[index];
				}
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ip.ah(" + ')');
		}
	}

	/**
	 * Same interleave as blendFrames, with check 2 required whenever a branch reaches its guard;
	 * animate and blendWithSequence pass 2.
	 */
	Model3 applyBlend(Model3 model, int frame, SequenceDefinition other, int otherFrame, byte check) {
		try {
			int packed = this.frameIds[frame];
			ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -1459316503);
			int index = packed & '\uffff';
			if (entry == null) {
				if (check != 2) {
					throw new IllegalStateException();
				}

				return other.animateModel(model, otherFrame, 557371985);
			}

			int otherPacked = other.frameIds[otherFrame];
			ModelEntry otherEntry = ModelLoader.loadCachedEntry(otherPacked >> 16, -705812144);
			int otherIndex = otherPacked & '\uffff';
			// secondClean starts true and is cleared only when the other frame is flagged;
			// firstClean is set in the branch just below.
			boolean secondClean = true;
			if (otherEntry == null) {
				if (check != 2) {
					throw new IllegalStateException();
				}

				Model3 result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte) -3));
				result.applyFrame(entry, index);
				return result;
			}

			boolean firstClean;
			if (!entry.isFrameFlagged(index, (byte) -18)) {
				if (check != 2) {
					throw new IllegalStateException();
				}

				firstClean = true;
			} else {
				firstClean = false;
			}

			if (!otherEntry.isFrameFlagged(otherIndex, (byte) -39)) {
				if (check != 2) {
					throw new IllegalStateException();
				}
			} else {
				secondClean = false;
			}

			// The copy's flag is true only when neither frame is flagged.
			Model3 result = Model3.copyAnimated(model, firstClean & secondClean);
			Model3.applyInterleaved(result, entry, index, otherEntry, otherIndex, this.interleaveOrder);
			return result;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ip.ak(" + ')');
		}
	}

	/**
	 * Another per-opcode decoder that takes the opcode directly, with no check argument and no
	 * exception wrapping.
	 */
	void decodeLegacy(Buffer2 buf, int type) {
		if (type == 1) {
			int count = buf.readShortBE(-718678963);
			this.frameLengths = new int[count];

			for (int index = 0; index < count; ++index) {
				this.frameIds[index] = buf.readIntME(705035040);
			}

			this.frameLengths = new int[count];

			for (int index = 0; index < count; ++index) {
				this.frameLengths[index] = buf.readIntME(1447365630);
			}

			for (int index = 0; index < count; ++index) {
				this.frameLengths[index] = (buf.readShortLE(2035180727) << 16) + this.frameIds[index];
			}
		} else if (2 == type) {
			this.sequenceId = 2057885329 * buf.readUnsignedShortLE(481386167);
		} else if (3 == type) {
			int count = Buffer2.readUnsignedByte(buf, (byte) -10);
			this.secondaryFrameIds = new int[1 + count];

			for (int index = 0; index < count; ++index) {
				this.interleaveOrder[index] = Buffer2.readUnsignedByte(buf, (byte) 48);
			}

			this.secondaryFrameIds[count] = 2113576971;
		} else if (4 == type) {
			this.noDelayFlag = true;
		} else if (type == 5) {
			this.totalDuration = Buffer2.readUnsignedByte(buf, (byte) -20) * 1969709815;
		} else if (type == 6) {
			this.loopOffset = buf.readSignedShort(1167955105) * -1796589521;
		} else if (type == 7) {
			this.blendFrame = buf.readMedium(-547380905) * -146157487;
		} else if (8 == type) {
			this.blendFrame = Buffer2.readUnsignedByte(buf, (byte) -48) * 235365178;
			this.noDelayFlag = true;
		} else if (9 == type) {
			this.loopOffset = Buffer2.readUnsignedByte(buf, (byte) -8) * -1171366257;
		} else if (10 == type) {
			this.frameBlockId = Buffer2.readUnsignedByte(buf, (byte) -75) * -1056596116;
		} else if (11 == type) {
			this.blendFrame = Buffer2.readUnsignedByte(buf, (byte) -41) * -585243099;
		} else if (type == 12) {
			int count = Buffer2.readUnsignedByte(buf, (byte) -77);
			this.interleaveOrder = new int[count];

			for (int index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = buf.readIntME(-1427009285);
			}

			for (int index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = (buf.readShortBE(437484959) << 16) + this.secondaryFrameIds[index];
			}
		} else if (type == 13) {
			this.loopOffset = Buffer2.readId(buf, 1687107415) * 417346932;
		} else if (type == 14) {
			int count = buf.readMedium(-999130580);
			if (this.auxiliaryData == null) {
				this.auxiliaryData = new HashMap();
			}

			for (int index = 0; index < count; ++index) {
				int key = buf.readUnsignedShortLE(-985907394);
				PositionState2 bounds = SettingEntry.read(buf, 19489007);
				if (bounds != null) {
					if (!this.auxiliaryData.containsKey(key)) {
						this.auxiliaryData.put(key, new ArrayList());
					}

					((ArrayList)this.auxiliaryData.get(key)).add(bounds);
				}
			}
		} else if (type == 15) {
			this.frameStart = buf.readSmart(-1302247821) * 113821693;
			this.frameStart = buf.readByteSub(-1372364312) * -1290944809;
		} else if (type == 17) {
			// Opcode 17 here also replaces any earlier flag array and marks each unsigned-byte
			// index that follows.
			this.skipFlags = new boolean[256];

			for (int index = 0; index < this.skipFlags.length; ++index) {
				this.skipFlags[index] = false;
			}

			int count = Buffer2.readUnsignedByte(buf, (byte) -39);

			for (int index = 0; index < count; ++index) {
				this.skipFlags[Buffer2.readUnsignedByte(buf, (byte) -99)] = true;
			}
		} else if (18 == type) {
			buf.discard((byte) 6);
		} else if (19 == type) {
			this.noDelayFlag = true;
		}

	}

	/**
	 * Like applyFrameDefault, but a negative frame is treated as a tween between two keyframes.
	 * The model is turned by rotateLeft, rotateHalf or rotateRight before applyTween and turned
	 * back afterwards.
	 */
	Model3 applyFrameWithOffset(Model3 model, int frame, int rotation, int check) {
		AnimMaya animation = null;
		if (frame < 0 && !this.isMayaAnim()) {
			int tween = frame ^ Integer.MIN_VALUE;
			int offset = tween >> 16 & 0x3fff;
			int index = tween & '\uffff';
			int nextIndex = index + 1;
			// Past the last frame, ids in loopingFrameIds get no next frame; the others step back
			// by frameStep. With 10 frames, index 9 and step 4, the next index is 10 - 4 = 6.
			if (nextIndex >= this.frameIds.length) {
				if (loopingFrameIds.contains(this.sequenceId)) {
					nextIndex = -1;
				} else {
					nextIndex -= this.frameStep * 1840097905;
				}
			}

			int packed = this.frameIds[index];
			ModelEntry entry = ClassLoaderUtil.frameLoader.load(packed >> 16);
			int frameIndex = packed & '\uffff';
			ModelEntry nextEntry;
			int nextFrameIndex;
			// A next index still outside the array (for example 10 when frameStep is 0) leaves the
			// next entry null, and applyTween gets -1 for its frame index.
			if (nextIndex >= 0 && nextIndex < this.frameIds.length) {
				int nextPacked = this.frameIds[nextIndex];
				nextEntry = ClassLoaderUtil.frameLoader.load(nextPacked >> 16);
				nextFrameIndex = nextPacked & '\uffff';
			} else {
				nextEntry = null;
				nextFrameIndex = -1;
			}

			if (entry == null) {
				return model.copyForBlend(true);
			} else {
				Model3 result = model.copyForBlend(!entry.frames[frameIndex].flagged);
				// Orientation 1 turns left before the tween and right after; 3 does the reverse; 2
				// turns half both times.
				int orientation = rotation & 3;
				if (orientation == 1) {
					result.rotateLeft();
				} else if (orientation == 2) {
					result.rotateHalf();
				} else if (orientation == 3) {
					result.rotateRight();
				}

				result.applyTween(entry, frameIndex, nextEntry, nextFrameIndex, offset, this.frameLengths[index]);
				if (orientation == 1) {
					result.rotateRight();
				} else if (orientation == 2) {
					result.rotateHalf();
				} else if (orientation == 3) {
					result.rotateLeft();
				}

				return result;
			}
		} else {
			// Skeletal sequences and non-negative frames use the plain path; a negative frame
			// arriving here keeps only its low 16 bits.
			if (frame < 0) {
				frame = (frame ^ Integer.MIN_VALUE) & '\uffff';
			}

			try {
				Model3 result;
				if (!this.isSkeletal((byte) 42)) {
					int packed = this.frameIds[frame];
					ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -2068147514);
					int index = packed & '\uffff';
					if (entry == null) {
						result = Model3.copyAnimated(model, true);
					} else {
						result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte) -6));
						int orientation = rotation & 3;
						if (orientation == 1) {
							result.rotate90();
						} else if (orientation == 2) {
							result.rotate180();
						} else if (3 == orientation) {
							result.rotate270();
						}

						result.applyFrame(entry, index);
						if (1 == orientation) {
							result.rotate270();
						} else if (orientation == 2) {
							result.rotate180();
						} else if (orientation == 3) {
							result.rotate90();
						}
					}
				} else {
					int animationId = 641180515 * this.frameBlockId;
					if (ClassLoaderUtil.getStatus(animationId, (byte) 16) == 0) {
						animation = ItemIndexComparator.loadAnimation(animationId, (byte) 1);
					}

					if (animation == null) {
						result = Model3.copyAnimated(model, true);
					} else {
						result = Model3.copyAnimated(model, !animation.isFlagged((byte) -101));
						int orientation = rotation & 3;
						if (orientation == 1) {
							result.rotate90();
						} else if (2 == orientation) {
							result.rotate180();
						} else if (orientation == 3) {
							result.rotate270();
						}

						Model3.applySkeletal(result, animation, frame);
						if (1 == orientation) {
							result.rotate270();
						} else if (2 == orientation) {
							result.rotate180();
						} else if (orientation == 3) {
							result.rotate90();
						}
					}
				}

				return result;
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "ip.ar(" + ')');
			}
		}
	}

	/**
	 * Difference between the end and start values that opcode 15 decodes, each read through its
	 * own multiplier.
	 */
	public int getKeyframeSpan(int check) {
		try {
			return this.frameEnd * 2077234407 - this.frameStart * -2098148011;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ip.at(" + ')');
		}
	}

	/**
	 * Builds one animated copy of the model for this sequence's frame. A negative frame on a
	 * keyframe sequence tweens toward the next frame; the choice of next frame at the end of the
	 * sequence depends on loopingFrameIds, frameStep and bit 30 of the tween word.
	 */
	public Model3 animateModel(Model3 model, int frame, int check) {
		AnimMaya animation = null;
		int nextIndex = 0;
		// A negative frame marks a tween: the low 16 bits hold the frame, bits 16-29 the offset
		if (frame < 0 && !this.isMayaAnim()) {
			int tween = frame ^ Integer.MIN_VALUE;
			// The offset mask 0x3FFF covers bits 16 to 29 only, leaving bit 30 free for the flag
			// read on the next line.
			int offset = tween >> 16 & 0x3fff;
			int noWrap = (0x40000000 & tween) != 0 ? 1 : 0;
			int index = tween & '\uffff';
			int following = index + 1;
			// Past the last frame, ids in loopingFrameIds get no next frame, and a positive
			// frameStep steps back. Otherwise, with bit 30 clear, the next index stays out of
			// range and no next frame is used; with it set, nextIndex keeps 0 and tweens toward
			// the first frame.
			if (following >= this.frameIds.length) {
				if (loopingFrameIds.contains(this.sequenceId)) {
					nextIndex = -1;
				} else if (this.frameStep * 1840097905 > 0) {
					// With 8 frames, index 7 and frameStep 3, following is 8 and the next index
					// becomes 8 - 3 = 5.
					nextIndex = following - this.frameStep * 1840097905;
				} else if (noWrap == 0) {
					nextIndex = following;
				}
			} else {
				nextIndex = following;
			}

			int packed = this.frameIds[index];
			ModelEntry entry = ClassLoaderUtil.frameLoader.load(packed >> 16);
			int frameIndex = packed & '\uffff';
			ModelEntry nextEntry;
			int nextFrameIndex;
			// Any next index outside the array means no next frame, and applyTween receives null
			// and -1.
			if (nextIndex >= 0 && nextIndex < this.frameIds.length) {
				int nextPacked = this.frameIds[nextIndex];
				nextEntry = ClassLoaderUtil.frameLoader.load(nextPacked >> 16);
				nextFrameIndex = nextPacked & '\uffff';
			} else {
				nextEntry = null;
				nextFrameIndex = -1;
			}

			if (entry == null) {
				return model.copyForBlend(true);
			} else {
				Model3 result = model.copyForBlend(!entry.frames[frameIndex].flagged);
				// frameLengths[index] gives the tween the current frame's duration.
				result.applyTween(entry, frameIndex, nextEntry, nextFrameIndex, offset, this.frameLengths[index]);
				return result;
			}
		} else {
			if (frame < 0) {
				frame = (frame ^ Integer.MIN_VALUE) & '\uffff';
			}

			try {
				Model3 result;
				if (!this.isSkeletal((byte) 95)) {
					int packed = this.frameIds[frame];
					ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -149445880);
					int index = packed & '\uffff';
					if (entry == null) {
						result = Model3.copyAnimated(model, true);
					} else {
						// nextIndex is still 0 on this path, so the copy's flag comes only from
						// whether the frame is flagged.
						result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte) -119) || nextIndex != 0);
						result.applyFrame(entry, index);
					}
				} else {
					int animationId = 641180515 * this.frameBlockId;
					if (ClassLoaderUtil.getStatus(animationId, (byte) 16) == 0) {
						animation = ItemIndexComparator.loadAnimation(animationId, (byte) 1);
					}

					if (animation == null) {
						result = Model3.copyAnimated(model, true);
					} else {
						result = Model3.copyAnimated(model, !animation.isFlagged((byte) -91) || nextIndex != 0);
						Model3.applySkeletal(result, animation, frame);
					}
				}

				return result;
			} catch (RuntimeException e) {
				throw ExceptionWrapper.wrap(e, "ip.au(" + ')');
			}
		}
	}

	/**
	 * Sign test on the scaled frameBlockId: non-negative means skeletal. Passing check 15 with a
	 * skeletal sequence throws, so callers use other values.
	 */
	public boolean isSkeletal(byte check) {
		try {
			boolean skeletal;
			if (this.frameBlockId * 641180515 >= 0) {
				if (check == 15) {
					throw new IllegalStateException();
				}

				skeletal = true;
			} else {
				skeletal = false;
			}

			return skeletal;
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ip.aw(" + ')');
		}
	}

	/**
	 * Main keyframe plus optional secondary frame, like applyFrameMasked, for keyframe sequences;
	 * skeletal ones go to animateModel. check must be greater than -382120299, or a guarded branch
	 * throws.
	 */
	public Model3 applyFrameNegate(Model3 model, int frame, int check) {
		try {
			if (!this.isSkeletal((byte) 96)) {
				if (check <= -382120299) {
					throw new IllegalStateException();
				}

				int packed = this.frameIds[frame];
				ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -1036844769);
				int index = packed & '\uffff';
				boolean clean = true;
				if (entry == null) {
					if (check <= -382120299) {
						throw new IllegalStateException();
					}

					return Model3.copyAnimated(model, true);
				}

				ModelEntry secondEntry;
				int secondIndex;
				if (this.secondaryFrameIds != null && frame < this.secondaryFrameIds.length) {
					int secondPacked = this.secondaryFrameIds[frame];
					secondEntry = ModelLoader.loadCachedEntry(secondPacked >> 16, -1111195927);
					secondIndex = secondPacked & '\uffff';
				} else {
					secondEntry = null;
					secondIndex = 0;
				}

				if (secondEntry != null) {
					if (check <= -382120299) {
						throw new IllegalStateException();
					}

					// A secondary low half of 65535 skips the secondary frame, and control drops
					// to the single-frame copy below.
					if (secondIndex != 65535) {
						boolean firstClean;
						if (!entry.isFrameFlagged(index, (byte) -67)) {
							if (check <= -382120299) {
								throw new IllegalStateException();
							}

							firstClean = true;
						} else {
							firstClean = false;
						}

						Model3 result;
						// When the secondary frame is flagged, clean becomes false, so the copy's
						// flag is false whatever the main frame's state.
						if (secondEntry.isFrameFlagged(secondIndex, (byte) -27)) {
							clean = false;
							result = Model3.copyAnimated(model, firstClean & clean);
							result.applyFrame(entry, index);
							result.applyFrame(secondEntry, secondIndex);
							return result;
						}

						if (check <= -382120299) {
							throw new IllegalStateException();
						}

						result = Model3.copyAnimated(model, firstClean & clean);
						result.applyFrame(entry, index);
						result.applyFrame(secondEntry, secondIndex);
						return result;
					}

					if (check <= -382120299) {
						throw new IllegalStateException();
					}
				}

				// Single-frame case: clean stays true unless the main frame is flagged.
				if (!entry.isFrameFlagged(index, (byte) -24)) {
					if (check <= -382120299) {
						throw new IllegalStateException();
					}
				} else {
					clean = false;
				}

				Model3 result = Model3.copyAnimated(model, clean);
				result.applyFrame(entry, index);
				return result;
			} else {
				return this.animateModel(model, frame, 557371985);
			}
		} catch (RuntimeException e) {
			throw ExceptionWrapper.wrap(e, "ip.az(" + ')');
		}
	}

	/**
	 * Single-frame application with copyAnimated and no rotation; a skeletal animation needs
	 * status 0, otherwise the copy is returned unanimated.
	 */
	public Model3 applyFrameSimpleAlt(Model3 model, int frame) {
		if (!this.isSkeletal((byte) 21)) {
			int packed = this.frameIds[frame];
			ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -1994241397);
			int index = packed & '\uffff';
			if (entry == null) {
				return Model3.copyAnimated(model, true);
			} else {
				Model3 result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte) -47));
				result.applyFrame(entry, index);
				return result;
			}
		} else {
			int animationId = 641180515 * this.frameBlockId;
			AnimMaya animation;
			if (ClassLoaderUtil.getStatus(animationId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = ItemIndexComparator.loadAnimation(animationId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyAnimated(model, true);
			} else {
				Model3 result = Model3.copyAnimated(model, !animation.isFlagged((byte) -63));
				Model3.applySkeletal(result, animation, frame);
				return result;
			}
		}
	}

	/**
	 * Unguarded per-opcode decoder with the same byte layout as decodeFieldStatic; some fields are
	 * stored through different multipliers, and the extra interleaveOrder slot gets a different
	 * value.
	 */
	void decodeData(Buffer2 buf, int type) {
		if (type == 1) {
			int count = buf.readUnsignedShort(-718678963);
			this.frameLengths = new int[count];

			for (int index = 0; index < count; ++index) {
				this.frameLengths[index] = buf.readUnsignedShort(705035040);
			}

			this.frameIds = new int[count];

			for (int index = 0; index < count; ++index) {
				this.frameIds[index] = buf.readUnsignedShort(1447365630);
			}

			for (int index = 0; index < count; ++index) {
				this.frameIds[index] = (buf.readUnsignedShort(2035180727) << 16) + this.frameIds[index];
			}
		} else if (2 == type) {
			this.frameStep = 2057885329 * buf.readUnsignedShort(481386167);
		} else if (3 == type) {
			int count = Buffer2.readUnsignedByte(buf, (byte) -10);
			this.interleaveOrder = new int[1 + count];

			for (int index = 0; index < count; ++index) {
				this.interleaveOrder[index] = Buffer2.readUnsignedByte(buf, (byte) 48);
			}

			// The extra slot allocated by count + 1 receives this decoder's own end value.
			this.interleaveOrder[count] = 2113576971;
		} else if (4 == type) {
			this.stretchEnabled = true;
		} else if (type == 5) {
			this.weight = Buffer2.readUnsignedByte(buf, (byte) -20) * 1969709815;
		} else if (type == 6) {
			this.blendFrame = buf.readUnsignedShort(1167955105) * -1796589521;
		} else if (type == 7) {
			this.blendWeight = buf.readUnsignedShort(-547380905) * -146157487;
		} else if (8 == type) {
			this.loopOffset = Buffer2.readUnsignedByte(buf, (byte) -48) * 235365178;
			this.hasLoopOffset = true;
		} else if (9 == type) {
			this.transitionFrame = Buffer2.readUnsignedByte(buf, (byte) -8) * -1171366257;
		} else if (10 == type) {
			this.sortOffset = Buffer2.readUnsignedByte(buf, (byte) -75) * -1056596116;
		} else if (11 == type) {
			this.restartMode = Buffer2.readUnsignedByte(buf, (byte) -41) * -585243099;
		} else if (type == 12) {
			int count = Buffer2.readUnsignedByte(buf, (byte) -77);
			this.secondaryFrameIds = new int[count];

			for (int index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = buf.readUnsignedShort(-1427009285);
			}

			for (int index = 0; index < count; ++index) {
				this.secondaryFrameIds[index] = (buf.readUnsignedShort(437484959) << 16) + this.secondaryFrameIds[index];
			}
		} else if (type == 13) {
			this.frameBlockId = Buffer2.readId(buf, 1687107415) * 1915156043;
		} else if (type == 14) {
			// Opcode 14 entries accumulate into one shared map; a null PositionState2 still
			// consumes its key but adds nothing.
			int count = buf.readUnsignedShort(-999130580);
			if (this.auxiliaryData == null) {
				this.auxiliaryData = new HashMap();
			}

			for (int index = 0; index < count; ++index) {
				int key = buf.readUnsignedShort(-985907394);
				PositionState2 bounds = SettingEntry.read(buf, 19489007);
				if (bounds != null) {
					if (!this.auxiliaryData.containsKey(key)) {
						this.auxiliaryData.put(key, new ArrayList());
					}

					((ArrayList)this.auxiliaryData.get(key)).add(bounds);
				}
			}
		} else if (type == 15) {
			this.frameStart = buf.readUnsignedShort(-1302247821) * 113821693;
			this.frameEnd = buf.readUnsignedShort(-1372364312) * -1290944809;
		} else if (type == 17) {
			this.skipFlags = new boolean[256];

			for (int index = 0; index < this.skipFlags.length; ++index) {
				this.skipFlags[index] = false;
			}

			int count = Buffer2.readUnsignedByte(buf, (byte) -39);

			for (int index = 0; index < count; ++index) {
				this.skipFlags[Buffer2.readUnsignedByte(buf, (byte) -99)] = true;
			}
		} else if (18 == type) {
			buf.skip((byte) 6);
		} else if (19 == type) {
			this.noDelayFlag = true;
		}

	}

	/**
	 * Same quarter-turn sandwich as applyFrameDefault: turn, apply the frame or skeleton, then
	 * turn back by the complementary angle.
	 */
	Model3 applyFrameStep(Model3 model, int frame, int rotation) {
		if (!this.isSkeletal((byte) -69)) {
			int packed = this.frameIds[frame];
			ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -410034328);
			int index = packed & '\uffff';
			if (entry == null) {
				return Model3.copyAnimated(model, true);
			} else {
				Model3 result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte) -46));
				rotation &= 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (3 == rotation) {
					result.rotate270();
				}

				result.applyFrame(entry, index);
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
			int animationId = this.frameBlockId * 641180515;
			AnimMaya animation;
			if (ClassLoaderUtil.getStatus(animationId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = ItemIndexComparator.loadAnimation(animationId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyAnimated(model, true);
			} else {
				Model3 result = Model3.copyAnimated(model, !animation.isFlagged((byte) -55));
				rotation &= 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate270();
				}

				Model3.applySkeletal(result, animation, frame);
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
	 * Single frame copied with copyShared instead of copyAnimated; a missing frame set or an
	 * unavailable skeleton yields an unanimated shared copy.
	 */
	Model3 applyFrameOnly(Model3 model, int frame) {
		if (!this.isSkeletal((byte) -105)) {
			int packed = this.frameIds[frame];
			ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -1061810589);
			int index = packed & '\uffff';
			if (entry == null) {
				return Model3.copyShared(model, true);
			} else {
				Model3 result = Model3.copyShared(model, !entry.isFrameFlagged(index, (byte) -122));
				result.applyFrame(entry, index);
				return result;
			}
		} else {
			int animationId = 641180515 * this.frameBlockId;
			AnimMaya animation;
			if (ClassLoaderUtil.getStatus(animationId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = ItemIndexComparator.loadAnimation(animationId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyShared(model, true);
			} else {
				Model3 result = Model3.copyShared(model, !animation.isFlagged((byte) -65));
				Model3.applySkeletal(result, animation, frame);
				return result;
			}
		}
	}

	/**
	 * Reads opcodes into this definition until a 0 opcode; it shares decodeFieldStatic with
	 * decodeFromStream and decodeStream.
	 */
	void decodeAll(Buffer2 buf) {
		while (true) {
			int type = Buffer2.readUnsignedByte(buf, (byte) 14);
			if (type == 0) {
				return;
			}

			decodeFieldStatic(this, buf, type, 99520853);
		}
	}

	/**
	 * Same logic as applyFrameOnly: a copyShared copy with one keyframe or skeleton frame applied.
	 */
	Model3 applyFrameBrief(Model3 model, int frame) {
		if (!this.isSkeletal((byte) -30)) {
			int packed = this.frameIds[frame];
			ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -1465122095);
			int index = packed & '\uffff';
			if (entry == null) {
				return Model3.copyShared(model, true);
			} else {
				Model3 result = Model3.copyShared(model, !entry.isFrameFlagged(index, (byte) -44));
				result.applyFrame(entry, index);
				return result;
			}
		} else {
			int animationId = 641180515 * this.frameBlockId;
			AnimMaya animation;
			if (ClassLoaderUtil.getStatus(animationId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = ItemIndexComparator.loadAnimation(animationId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyShared(model, true);
			} else {
				Model3 result = Model3.copyShared(model, !animation.isFlagged((byte) -24));
				Model3.applySkeletal(result, animation, frame);
				return result;
			}
		}
	}

	/**
	 * Opcode loop identical to decodeAll; no exception wrapping, so buffer errors propagate as
	 * thrown.
	 */
	void decodeFromStream(Buffer2 buf) {
		while (true) {
			int type = Buffer2.readUnsignedByte(buf, (byte) 73);
			if (type == 0) {
				return;
			}

			decodeFieldStatic(this, buf, type, 99520853);
		}
	}

	/**
	 * Same layering as animate, without stripping negative frames and without exception wrapping;
	 * frame and otherFrame must already be plain indices.
	 */
	public Model3 blendWithSequence(Model3 model, int frame, SequenceDefinition other, int otherFrame) {
		// Saved because frame is replaced by the in-set index before the other sequence's fallback
		// path needs the original.
		int sequenceFrame = frame;
		if (SequenceDefinition.mayaEnabled && !this.isSkeletal((byte) 73) && !other.isSkeletal((byte) -80)) {
			return this.applyBlend(model, frame, other, otherFrame, (byte) 2);
		} else {
			Model3 result = Model3.copyAnimated(model, false);
			TextureDefinition definition;
			boolean otherSkeletal;
			ModelEntry entry;
			if (this.isSkeletal((byte) -20)) {
				AnimMaya animation = this.getSkeleton((byte) 3);
				if (animation == null) {
					return result;
				}

				// Both skeletal with no skipFlags: only this skeleton is applied.
				if (other.isSkeletal((byte) -1) && this.skipFlags == null) {
					Model3.applySkeletal(result, animation, frame);
					return result;
				}

				definition = animation.definition;
				result.applySkeletalMasked(definition, animation, frame, this.skipFlags, false, !other.isSkeletal((byte) 5));
				entry = null;
				otherSkeletal = false;
			} else {
				int packed = this.frameIds[frame];
				entry = ModelLoader.loadCachedEntry(packed >> 16, -161644538);
				frame = packed & '\uffff';
				if (entry == null) {
					return other.animateModel(model, otherFrame, 557371985);
				}

				if (!other.isSkeletal((byte) 12) && (this.interleaveOrder == null || -1 == otherFrame)) {
					result.applyFrame(entry, frame);
					return result;
				}

				if (this.interleaveOrder == null || -1 == otherFrame) {
					result.applyFrame(entry, frame);
					return result;
				}

				otherSkeletal = other.isSkeletal((byte) 18);
				if (!otherSkeletal) {
					Model3.applyMasked(result, entry, frame, this.interleaveOrder, false);
				}

				definition = null;
			}

			if (other.isSkeletal((byte) 17)) {
				AnimMaya otherAnimation = other.getSkeleton((byte) 3);
				if (otherAnimation == null) {
					return result;
				}

				result.applySkeletalMasked(definition == null ? otherAnimation.definition : definition, otherAnimation, otherFrame, this.skipFlags, true, true);
			} else {
				int otherPacked = other.frameIds[otherFrame];
				ModelEntry otherEntry = ModelLoader.loadCachedEntry(otherPacked >> 16, -1449341481);
				int otherIndex = otherPacked & '\uffff';
				if (otherEntry == null) {
					// The other frame set is missing, so this sequence is animated alone from its
					// original frame.
					return this.animateModel(model, sequenceFrame, 557371985);
				}

				Model3.applyMasked(result, otherEntry, otherIndex, this.interleaveOrder, true);
			}

			// Delayed application of this keyframe, on top of the other sequence's skeleton.
			if (otherSkeletal && entry != null) {
				Model3.applyMasked(result, entry, frame, this.interleaveOrder, false);
			}

			result.invalidate();
			return result;
		}
	}

	Model3 applyFrameSmall(Model3 model, int frame) {
		if (!this.isSkeletal((byte) 95)) {
			int packed = this.frameIds[frame];
			ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -2110365549);
			int index = packed & '\uffff';
			if (entry == null) {
				return Model3.copyShared(model, true);
			} else {
				Model3 result = Model3.copyShared(model, !entry.isFrameFlagged(index, (byte) -99));
				result.applyFrame(entry, index);
				return result;
			}
		} else {
			int animationId = 641180515 * this.frameBlockId;
			AnimMaya animation;
			if (ClassLoaderUtil.getStatus(animationId, (byte) 16) != 0) {
				animation = null;
			} else {
				animation = ItemIndexComparator.loadAnimation(animationId, (byte) 1);
			}

			if (animation == null) {
				return Model3.copyShared(model, true);
			} else {
				Model3 result = Model3.copyShared(model, !animation.isFlagged((byte) -41));
				Model3.applySkeletal(result, animation, frame);
				return result;
			}
		}
	}

	/**
	 * Unguarded counterpart of finalizeDecode: the same defaulting of transitionFrame and
	 * sortOffset, with a different multiplier for totalDuration.
	 */
	void computeDefaults() {
		int transition = this.transitionFrame * 443579069;
		if (transition == -1) {
			// Only when both interleaveOrder and skipFlags are null does the field default to 0;
			// if either is present it gets the other stored constant.
			if (this.interleaveOrder == null && this.skipFlags == null) {
				this.transitionFrame = 0;
			} else {
				this.transitionFrame = -2131254998;
			}
		}

		if (this.sortOffset * 428391817 == -1) {
			if (this.interleaveOrder == null && this.skipFlags == null) {
				this.sortOffset = 0;
			} else {
				this.sortOffset = -663121550;
			}
		}

		if (this.frameLengths != null) {
			this.totalDuration = 0;

			// Recomputed from 0 each call, so calling it twice gives the same total.
			for (int index = 0; index < this.frameLengths.length; ++index) {
				this.totalDuration += this.frameLengths[index] * 1387230817;
			}
		}

	}

	/**
	 * Another opcode decoder with the same byte layout as decodeData, but different multipliers
	 * and a different value for the extra interleaveOrder slot.
	 */
	void decodeExtended(Buffer2 buf, int type) {
		if (type == 1) {
			int count = buf.readUnsignedShort(-1991797428);
			this.frameLengths = new int[count];

			for (int index = 0; index < count; ++index) {
				this.frameLengths[index] = buf.readUnsignedShort(1242162688);
			}

			this.frameIds = new int[count];

			for (int index = 0; index < count; ++index) {
				this.frameIds[index] = buf.readUnsignedShort(1538276363);
			}

			for (int index = 0; index < count; ++index) {
				this.frameIds[index] = (buf.readUnsignedShort(2145071734) << 16) + this.frameIds[index];
			}
		} else if (2 == type) {
			this.frameStep = -1960050995 * buf.readUnsignedShort(-199584504);
		} else {
			if (3 == type) {
				int count = Buffer2.readUnsignedByte(buf, (byte) 10);
				this.interleaveOrder = new int[1 + count];

				for (int index = 0; index < count; ++index) {
					this.interleaveOrder[index] = Buffer2.readUnsignedByte(buf, (byte) -18);
				}

				// Fills the extra slot from count + 1 with this decoder's own value and returns at
				// once.
				this.interleaveOrder[count] = 19443812;
				return;
			}

			if (4 == type) {
				this.stretchEnabled = true;
				return;
			}
			if (type == 5) {
				this.weight = Buffer2.readUnsignedByte(buf, (byte)7) * -918181492;
			} else if (type == 6) {
				this.blendFrame = buf.readUnsignedShort(-1774815827) * -1796589521;
			} else if (type == 7) {
				this.blendWeight = buf.readUnsignedShort(-1964040668) * 1216216569;
			} else if (8 == type) {
				this.loopOffset = Buffer2.readUnsignedByte(buf, (byte)-31) * -1327198827;
				this.hasLoopOffset = true;
			} else if (9 == type) {
				this.transitionFrame = Buffer2.readUnsignedByte(buf, (byte)-32) * -1509221130;
			} else if (10 == type) {
				this.sortOffset = Buffer2.readUnsignedByte(buf, (byte)-28) * 1973882805;
			} else if (11 == type) {
				this.restartMode = Buffer2.readUnsignedByte(buf, (byte)38) * 847174158;
			} else if (type == 12) {
				int count = Buffer2.readUnsignedByte(buf, (byte)17);
				this.secondaryFrameIds = new int[count];

				for (int index = 0; index < count; ++index) {
					this.secondaryFrameIds[index] = buf.readUnsignedShort(1972896146);
				}

				for (int index = 0; index < count; ++index) {
					this.secondaryFrameIds[index] = (buf.readUnsignedShort(-318469482) << 16) + this.secondaryFrameIds[index];
				}
			} else if (type == 13) {
				this.frameBlockId = Buffer2.readId(buf, 1687107415) * 1915156043;
			} else {
				if (type == 14) {
					int count = buf.readUnsignedShort(-886733941);
					if (this.auxiliaryData == null) {
						this.auxiliaryData = new HashMap();
					}

					for (int index = 0; index < count; ++index) {
						int key = buf.readUnsignedShort(849026942);
						PositionState2 bounds = SettingEntry.read(buf, 665953364);
						if (bounds != null) {
							if (!this.auxiliaryData.containsKey(key)) {
								this.auxiliaryData.put(key, new ArrayList());
							}

							((ArrayList)this.auxiliaryData.get(key)).add(bounds);
						}
					}

					return;
				}

				if (type == 15) {
					this.frameStart = buf.readUnsignedShort(-580609131) * 1644147139;
					this.frameEnd = buf.readUnsignedShort(103238006) * 1672314987;
				} else if (type == 17) {
					this.skipFlags = new boolean[256];

					for (int index = 0; index < this.skipFlags.length; ++index) {
						this.skipFlags[index] = false;
					}

					int count = Buffer2.readUnsignedByte(buf, (byte)-24);

					for (int index = 0; index < count; ++index) {
						this.skipFlags[Buffer2.readUnsignedByte(buf, (byte)-47)] = true;
					}
				} else if (18 == type) {
					buf.skip((byte)-29);
				} else if (19 == type) {
					this.noDelayFlag = true;
				}
			}
		}
	}

	/**
	 * Same quarter-turn sandwich around the frame or skeleton as applyFrameStep and
	 * applyFrameOriented.
	 */
	Model3 applyFrameMirror(Model3 model, int frame, int rotation) {
		if (!this.isSkeletal((byte)-54)) {
			int packed = this.frameIds[frame];
			ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -1195694645);
			int index = packed & '\uffff';
			if (entry == null) {
				return Model3.copyAnimated(model, true);
			} else {
				Model3 result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte)-46));
				// Low two bits only: 0 means no turn, and values above 3 wrap around, so 6 acts as
				// 2.
				rotation &= 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (3 == rotation) {
					result.rotate270();
				}

				result.applyFrame(entry, index);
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
			int animationId = 641180515 * this.frameBlockId;
			AnimMaya animation;
			if (ClassLoaderUtil.getStatus(animationId, (byte)16) != 0) {
				animation = null;
			} else {
				animation = ItemIndexComparator.loadAnimation(animationId, (byte)1);
			}

			if (animation == null) {
				return Model3.copyAnimated(model, true);
			} else {
				Model3 result = Model3.copyAnimated(model, !animation.isFlagged((byte)-117));
				rotation &= 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate270();
				}

				Model3.applySkeletal(result, animation, frame);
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
	 * Same opcode loop as decodeAll and decodeFromStream.
	 */
	void decodeStream(Buffer2 buf) {
		while (true) {
			int type = Buffer2.readUnsignedByte(buf, (byte)24);
			if (type == 0) {
				return;
			}

			decodeFieldStatic(this, buf, type, 99520853);
		}
	}

	/**
	 * Same turn, apply, turn-back sequence as applyFrameMirror, with the complementary angle after
	 * the frame.
	 */
	Model3 applyFrameFlip(Model3 model, int frame, int rotation) {
		if (!this.isSkeletal((byte)-15)) {
			int packed = this.frameIds[frame];
			ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -1457843133);
			int index = packed & '\uffff';
			if (entry == null) {
				return Model3.copyAnimated(model, true);
			} else {
				Model3 result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte)-115));
				rotation &= 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (3 == rotation) {
					result.rotate270();
				}

				result.applyFrame(entry, index);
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
			int animationId = 641180515 * this.frameBlockId;
			AnimMaya animation;
			if (ClassLoaderUtil.getStatus(animationId, (byte)16) != 0) {
				animation = null;
			} else {
				animation = ItemIndexComparator.loadAnimation(animationId, (byte)1);
			}

			if (animation == null) {
				return Model3.copyAnimated(model, true);
			} else {
				Model3 result = Model3.copyAnimated(model, !animation.isFlagged((byte)-4));
				rotation &= 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate270();
				}

				Model3.applySkeletal(result, animation, frame);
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
	 * Identical quarter-turn handling for keyframe and skeletal sequences; a missing frame set or
	 * unloaded skeleton returns an unturned, unanimated copy.
	 */
	Model3 applyFrameOriented(Model3 model, int frame, int rotation) {
		if (!this.isSkeletal((byte)-91)) {
			int packed = this.frameIds[frame];
			ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -1053909426);
			int index = packed & '\uffff';
			if (entry == null) {
				return Model3.copyAnimated(model, true);
			} else {
				Model3 result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte)-122));
				rotation &= 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (rotation == 2) {
					result.rotate180();
				} else if (3 == rotation) {
					result.rotate270();
				}

				result.applyFrame(entry, index);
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
			int animationId = 641180515 * this.frameBlockId;
			AnimMaya animation;
			if (ClassLoaderUtil.getStatus(animationId, (byte)16) != 0) {
				animation = null;
			} else {
				animation = ItemIndexComparator.loadAnimation(animationId, (byte)1);
			}

			if (animation == null) {
				return Model3.copyAnimated(model, true);
			} else {
				Model3 result = Model3.copyAnimated(model, !animation.isFlagged((byte)-102));
				rotation &= 3;
				if (rotation == 1) {
					result.rotate90();
				} else if (2 == rotation) {
					result.rotate180();
				} else if (rotation == 3) {
					result.rotate270();
				}

				Model3.applySkeletal(result, animation, frame);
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
	 * Interleaves this sequence's frame with the other's: the other frame alone when this set is
	 * missing, this frame alone when the other's is missing, and otherwise both through
	 * interleaveOrder.
	 */
	Model3 blendFrames(Model3 model, int frame, SequenceDefinition other, int otherFrame) {
		int packed = this.frameIds[frame];
		ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -1380388992);
		int index = packed & '\uffff';
		if (entry == null) {
			return other.animateModel(model, otherFrame, 557371985);
		} else {
			int otherPacked = other.frameIds[otherFrame];
			ModelEntry otherEntry = ModelLoader.loadCachedEntry(otherPacked >> 16, -1925838561);
			int otherIndex = otherPacked & '\uffff';
			if (otherEntry == null) {
				Model3 result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte)-11));
				result.applyFrame(entry, index);
				return result;
			} else {
				boolean firstClean = !entry.isFrameFlagged(index, (byte)-48);
				boolean secondClean = !otherEntry.isFrameFlagged(otherIndex, (byte)-8);
				Model3 result = Model3.copyAnimated(model, secondClean & firstClean);
				Model3.applyInterleaved(result, entry, index, otherEntry, otherIndex, this.interleaveOrder);
				return result;
			}
		}
	}

	/**
	 * Main frame plus optional secondary frame for keyframe sequences, handing skeletal ones to
	 * animateModel; the secondary is skipped when missing, past the array, or when its low half is
	 * 65535.
	 */
	public Model3 applyFrameMasked(Model3 model, int frame) {
		if (!this.isSkeletal((byte)5)) {
			int packed = this.frameIds[frame];
			ModelEntry entry = ModelLoader.loadCachedEntry(packed >> 16, -582110570);
			int index = packed & '\uffff';
			if (entry == null) {
				return Model3.copyAnimated(model, true);
			} else {
				ModelEntry secondEntry;
				int secondIndex;
				if (this.secondaryFrameIds != null && frame < this.secondaryFrameIds.length) {
					int secondPacked = this.secondaryFrameIds[frame];
					secondEntry = ModelLoader.loadCachedEntry(secondPacked >> 16, -85770482);
					secondIndex = secondPacked & '\uffff';
				} else {
					secondEntry = null;
					secondIndex = 0;
				}

				if (secondEntry != null && secondIndex != 65535) {
					boolean firstClean = !entry.isFrameFlagged(index, (byte)-82);
					boolean secondClean = !secondEntry.isFrameFlagged(secondIndex, (byte)-52);
					Model3 result = Model3.copyAnimated(model, firstClean & secondClean);
					result.applyFrame(entry, index);
					result.applyFrame(secondEntry, secondIndex);
					return result;
				} else {
					Model3 result = Model3.copyAnimated(model, !entry.isFrameFlagged(index, (byte)-19));
					result.applyFrame(entry, index);
					return result;
				}
			}
		} else {
			return this.animateModel(model, frame, 557371985);
		}
	}

	/**
	 * Returns the skeletal animation only when the sequence is skeletal and getStatus reports 0;
	 * otherwise it returns null without throwing.
	 */
	AnimMaya getSkeletonFrame() {
		if (this.isSkeletal((byte)-10)) {
			int animationId = 641180515 * this.frameBlockId;
			return ClassLoaderUtil.getStatus(animationId, (byte)16) == 0 ? ItemIndexComparator.loadAnimation(animationId, (byte)1) : null;
		} else {
			return null;
		}
	}

	/**
	 * Skeletal frame count as the difference between the decoded end and start values.
	 */
	public int getFrameTotal() {
		return this.getKeyframeSpan(-749342072);
	}

	/**
	 * Sign test on the scaled blendWeight: non-negative gives true.
	 */
	public boolean isLoopable() {
		return -1991317187 * this.blendWeight >= 0;
	}

	/**
	 * Same sign test as isSkeletal, but with no check argument.
	 */
	public boolean hasFrameBlock() {
		return 641180515 * this.frameBlockId >= 0;
	}

	/**
	 * Same as getSkeletonFrame: null unless the sequence is skeletal and its status is 0.
	 */
	AnimMaya getSkeletonBlock() {
		if (this.isSkeletal((byte)26)) {
			int animationId = 641180515 * this.frameBlockId;
			return ClassLoaderUtil.getStatus(animationId, (byte)16) == 0 ? ItemIndexComparator.loadAnimation(animationId, (byte)1) : null;
		} else {
			return null;
		}
	}

	/**
	 * Identical lookup to getSkeletonBlock.
	 */
	AnimMaya getSkeletonBlockAlt() {
		if (this.isSkeletal((byte)82)) {
			int animationId = 641180515 * this.frameBlockId;
			return ClassLoaderUtil.getStatus(animationId, (byte)16) == 0 ? ItemIndexComparator.loadAnimation(animationId, (byte)1) : null;
		} else {
			return null;
		}
	}

	/**
	 * Exposes animate through the API Model type, with a check value that animate ignores.
	 */
	public Model getBlendedModel(Model3 model, int frame, SequenceDefinition other, int otherFrame) {
		return this.animate(model, frame, other, otherFrame, -1053294933);
	}

	@Override
	public int getDuration() {
		// Skeletal sequences report the keyframe span; keyframe sequences report the number of
		// frameLengths entries, or 1 when none were decoded.
		return this.isMayaAnim() ? this.getFrameTotal() : (this.frameLengths != null ? this.frameLengths.length : 1);
	}

	public int[] getFrameLengths() {
		return this.frameLengths;
	}

	/**
	 * Decoded opcode-2 value, read through its multiplier; animateModel uses it to pick where a
	 * tween continues past the last frame.
	 */
	public int getFrameStep() {
		return this.frameStep * 1840097905;
	}

	@Override
	public int getId() {
		return this.sequenceId;
	}

	@Override
	public int getNumFrames() {
		// Skeletal sequences report the keyframe span; otherwise the number of packed frames, or 1
		// when frameIds is null.
		return this.isMayaAnim() ? this.getFrameTotal() : (this.frameIds != null ? this.frameIds.length : 1);
	}

	@Override
	public int getRestartMode() {
		// Reverses the multiplier that setRestartMode and opcode 11 apply when storing.
		return this.restartMode * -56769107;
	}

	public boolean isMayaAnim() {
		return this.isSkeletal((byte) -55);
	}

	public int getFrameSpan() {
		return this.frameEnd * -1511240643 - this.frameStart * -2098148011;
	}

	/**
	 * Stores the mode in scaled form so getRestartMode returns the value passed in.
	 */
	public void setRestartMode(int restartMode) { this.restartMode = restartMode * -585243099; }

	/**
	 * Public entry to applyFrameWithMaya for this sequence, so negative frames are tweened for
	 * keyframe sequences and returned as shared copies.
	 */
	public Model3 applyFrameDirect(Model3 model, int frame) {
		return applyFrameWithMaya(this, model, frame, -1971453857);
	}

	/**
	 * Public entry to animateModel, including its tween handling of negative frames.
	 */
	public Model getAnimatedModel(Model3 model, int frame) {
		return this.animateModel(model, frame, 557371985);
	}
}
