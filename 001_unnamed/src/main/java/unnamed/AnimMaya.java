/*
 * Loads one skeletal animation and turns its keyed curves into bone transform matrices. The
 * constructor reads a header and the bone model from two archives, then runs readAnimation on the
 * same buffer through the shared executor, and a ready check must return true before the key
 * arrays are read. The decode methods take a different route: they build CurveData rows in
 * primaryTracks and secondaryTracks and queue CurveLoadRangeTask jobs, and the apply and draw
 * methods sample those rows. drawNode samples the flat key arrays through evaluateCurve. The
 * static executor, split count and scratch arrays are shared by all instances.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Each instance owns its track arrays, key buffers and load futures. The loaders fill them once,
 * and the sampling methods only read them, except for the per-curve segment cache that
 * evaluateCurve rewrites.
 */
public class AnimMaya extends LinkedNode {

    /**
     * Shared pool that runs the constructor's readAnimation task and every CurveLoadRangeTask. It
     * must be assigned before any instance is built or decoded, because submit is called on it
     * directly.
     */
    public static ThreadPoolExecutor executor;

    /**
     * The decode methods use threadCount * 1097451871 as the number of job ranges. If that product
     * is zero, their division throws ArithmeticException.
     */
    public static int threadCount;


    static final int sectionCount = 11;

    /**
     * Because this is true, the assert in updateKeyIndex passes whatever the search found, even
     * with assertions enabled.
     */
    private static final boolean assertionsOff = true;



    static PlayerList exchangeOffers;



    /**
     * Cubic coefficients that evaluateCurve hands to solveCubic, lowest degree first. They are
     * shared by every instance, so curve evaluations must not run at the same time.
     */
    public static final float[] scratchCoeffs = new float[4];
    /**
     * Receives the roots found in [0, 1]. evaluateCurve zeroes all five slots before each solve
     * and reads only the first.
     */
    public static final float[] scratchRoots = new float[5];


    /**
     * Math.ulp(1f), about 1.19e-7. It is the margin used when evaluateCurve pulls the Bezier time
     * handles back toward the monotonic region.
     */
    public static final float epsilon = Math.ulp(1f);

    /**
     * Holds the header byte multiplied by -240958525. Every reader multiplies it by -1119140629
     * before using it as a FrameSet key.
     */
    int revision;

    /**
     * One row per model count entry, created by the decode methods for curves whose TokenKind is
     * not ONE. A row's length comes from the first such curve for that model.
     */
    public CurveData[][] secondaryTracks;

    /**
     * Rows indexed by model extra entry, for TokenKind.ONE curves. The sampling methods read slots
     * 0 to 2 as rotation, 3 to 5 as translation and 6 to 8 as scale, so drawTransformed needs nine
     * entries in any row it finds. A null row leaves the base pose.
     */
    CurveData[][] primaryTracks;

    /**
     * Set by either loader when it meets a curve of type FOUR (decode) or category 4
     * (readAnimation); nothing in this class clears it.
     */
    boolean loops;
    /**
     * tangentIndex: per curve, the offset of its six floats in curveData, or -1 for a Hermite
     * curve. lastIndex: cached key index per curve, -1 until the first search. channelMap and
     * fallbackMap: 1-based curve numbers, with 0 meaning no curve. keyRanges: a [first, last) key
     * index pair per curve.
     */
    public int[] tangentIndex, lastIndex, fallbackMap, channelMap, keyRanges;
    /**
     * One time per key, read as an unsigned short and narrowed. Times above 32767 are therefore
     * stored as negative values and compare as such.
     */
    public short[] keyTimes;
    /**
     * curveData holds, per Bezier curve, the value cubic in slots 0 to 3, the segment end time in
     * 4 and a linear-time flag in 5. curveCoeffs holds five floats per curve: the time cubic or
     * Hermite coefficients in 0 to 3 and the segment start time in 4. keyValues holds five floats
     * per key: value, incoming dx, incoming dy, outgoing dx, outgoing dy.
     */
    public float[] curveData, curveCoeffs, keyValues;
    /**
     * Two bytes per curve: the mode before the first key, then the mode after the last. 0 holds
     * the end value, 1 extends the end tangent, 2 repeats the curve, 3 repeats it offset by the
     * value span per period, and 4 alternates forward and mirrored periods.
     */
    public byte[] interpTypes;

    /**
     * Holds the packed archive id multiplied by 1300230555. The constructor and getCacheId
     * multiply it by other constants when reading it.
     */
    int cacheId;

    /**
     * Built synchronously by the constructor. Its extra size and count fix the lengths of
     * channelMap, fallbackMap and the track arrays.
     */
    public ModelTable model;

    /**
     * Future of the constructor's readAnimation run. The ready checks null it once it is done, and
     * only then look at pendingTasks.
     */
    Future loadTask;

    /**
     * Futures of CurveLoadRangeTask jobs. The ready checks drop finished ones and set the field to
     * null once none remain.
     */
    List pendingTasks;


    /**
     * Two-step lookup. The high 16 bits of packedId pick the group and the low 16 bits the file in
     * primary; bytes 1 and 2 of that entry then name a group in secondary, file 0. Returns true
     * only when both files exist. Example: packedId 0x00050003 reads group 5, file 3, and entry
     * bytes 0x01 and 0x02 make group 258.
     */
    static public boolean hasAnimation(Archive primary, Archive secondary, int packedId) {
        byte[] index = primary.peekFile(packedId >> 0x10 & 0xffff, packedId & 0xffff, -1626650413);
        if(index == null)
            return false;
        index = secondary.peekFile((index[2] & 0xff) | (index[1] & 0xff) << 0x8, 0, -1626650413);
        return index != null;
    }

    /**
     * Same two-step lookup as hasAnimation.
     */
    public static boolean hasAnimationMasked(Archive primary, Archive secondary, int packedId) {
        byte[] index = primary.peekFile(packedId >> 0x10 & 0xffff, packedId & 0xffff, -1626650413);
        if (index == null)
            return false;
        index = secondary.peekFile((index[2] & 0xff) | (index[1] & 0xff) << 0x8, 0, -1626650413);
        return index != null;
    }

    /**
     * Static counterpart of decode. It reads the header and curve list, gives each model index a
     * track row the first time a curve names it, then splits the curve jobs into contiguous ranges
     * for the executor. It returns as soon as the jobs are queued; the ready checks report when
     * they have run.
     */
    static public void decodeParallel(AnimMaya anim, PacketBuffer2 buf, int version) {
        if (anim == null)
            anim.readAnimation(buf);
        // The two header shorts are read only to move past them.
        buf.readUnsignedShort(-1482187440);
        buf.readUnsignedShort(299306507);
        anim.revision = PacketBuffer2.readUnsignedByte(buf, (byte) -19) * -240958525;
        int curveCount = buf.readUnsignedShort(-1613123901);
        // Rows start null. A modelIdx at or beyond model's extra size or count throws
        // ArrayIndexOutOfBoundsException when its row is checked.
        anim.primaryTracks = new CurveData[anim.model.getExtraFor(-1523283031).sizeChecked(-1548059052)][];
        anim.secondaryTracks = new CurveData[anim.model.getCountFor(654571513)][];
        CurveLoadJob[] pendingJobs = new CurveLoadJob[curveCount];
        for (int curveIdx = 0; curveIdx < curveCount; curveIdx++) {
            TokenKind curveType = TokenKind.fromIndex(PacketBuffer2.readUnsignedByte(buf, (byte) 17));
            int modelIdx = buf.readSmartUnsignedAlt(-2118138391);
            LayoutMode extraPerModel = GameUi.getEffectOrDefault(PacketBuffer2.readUnsignedByte(buf, (byte) 58), 316756315);
            CurveData curveData = new CurveData();
            CurveData.decode(curveData, buf, version, (byte) 14);
            pendingJobs[curveIdx] = new CurveLoadJob(anim, curveData, curveType, extraPerModel, modelIdx);
            int channels = TokenKind.getSlot(curveType, 552370049);
            CurveData[][] override;
            // Only type ONE goes to primaryTracks, which the apply and draw methods read; every
            // other type lands in secondaryTracks.
            if (curveType == TokenKind.ONE)
                override = anim.primaryTracks;
            else
                override = anim.secondaryTracks;
            // An existing row keeps its length, even when this curve's type would ask for a
            // different slot count.
            if (override[modelIdx] == null)
                override[modelIdx] = new CurveData[channels];
            if (curveType == TokenKind.FOUR)
                anim.loops = true;
        }
        // threadCount is stored encoded
        int jobsPerThread = curveCount / (threadCount * 1097451871);
        int remainderCount = curveCount % (threadCount * 1097451871);
        // From here on, curveCount is reused as the start index of the next range.
        curveCount = 0;

        for(int th = 0; th < threadCount * 1097451871; th++) {
            int thisJobs = jobsPerThread;
            if (remainderCount > 0) {
                thisJobs++;
                remainderCount--;
            }

            // True only when thisJobs is 0. That happens once every curve is assigned with ranges
            // left over; for example, 3 curves over 4 ranges stop after [2,3).
            if(curveCount == curveCount + thisJobs)
                break;

            // Each task gets the next start and end index into the one pendingJobs array shared by
            // all tasks.
            anim.pendingTasks.add(executor.submit(new CurveLoadRangeTask(anim, curveCount, curveCount + thisJobs, pendingJobs)));
            curveCount = curveCount + thisJobs;
        }
    }

    /**
     * Same parsing and job split as decodeParallel, applied to this instance. i goes to
     * CurveData.decode, and i_89_ must be above 1840351084, otherwise the first loop pass throws
     * IllegalStateException. Runtime exceptions are rethrown through ErrorWrapper.wrap. With zero
     * curves, no task is queued.
     */
    void decode(PacketBuffer2 buf, int i, int i_89_) {
        try {
            buf.readUnsignedShort(1835463653);
            buf.readUnsignedShort(1329795407);

            revision = PacketBuffer2.readUnsignedByte(buf, (byte) -49) * -240958525;

            int curveCount = buf.readUnsignedShort(151130835);
            primaryTracks = new CurveData[model.getExtraFor(-1523283031).sizeChecked(-1540241177)][];
            secondaryTracks = new CurveData[model.getCountFor(654571513)][];

            CurveLoadJob[] pendingJobs = new CurveLoadJob[curveCount];
            for(int curve = 0; curve < curveCount; curve++) {
                if(i_89_ <= 1840351084)
                    throw new IllegalStateException();

                TokenKind curveType = TokenKind.fromIndex(PacketBuffer2.readUnsignedByte(buf, (byte) -10));
                int modelIdx = buf.readSmartUnsignedAlt(-1632074922);
                LayoutMode extraPerModel = GameUi.getEffectOrDefault(PacketBuffer2.readUnsignedByte(buf, (byte) -32), 318535941);
                CurveData curveData = new CurveData();
                CurveData.decode(curveData, buf, i, (byte) 14);
                pendingJobs[curve] = new CurveLoadJob(this, curveData, curveType, extraPerModel, modelIdx);

                int channels = TokenKind.getSlot(curveType, 2100454057);
                CurveData[][] override;
                if (curveType == TokenKind.ONE) {
                    if(i_89_ <= 1840351084)
                        return;

                    override = primaryTracks;
                } else {
                    override = secondaryTracks;
                }

                if (override[modelIdx] == null) {
                    if(i_89_ <= 1840351084)
                        throw new IllegalStateException();

                    override[modelIdx] = new CurveData[channels];
                }
                if (curveType == TokenKind.FOUR)
                    loops = true;
            }
            int jobsPerThread = curveCount / (threadCount * 1097451871);
            int remainderCount = curveCount % (threadCount * 1097451871);
            curveCount = 0;

            for(int th = 0; th < threadCount * 1097451871; th++) {
                int thisJobs = jobsPerThread;
                if (remainderCount > 0) {
                    if(i_89_ <= 1840351084)
                        throw new IllegalStateException();

                    thisJobs++;
                    remainderCount--;
                }

                if(curveCount == curveCount + thisJobs)
                    break;

                pendingTasks.add(executor.submit(new CurveLoadRangeTask(this, curveCount, curveCount + thisJobs, pendingJobs)));
                curveCount = curveCount + thisJobs;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "fj.aj(" + ')');
        }
    }

    /**
     * Same parsing and executor split as decode, without the i_89_ checks or exception wrapping.
     */
    void decodeSerial(PacketBuffer2 buf, int i) {
        buf.readUnsignedShort(-598708775);
        buf.readUnsignedShort(389561083);

        revision = PacketBuffer2.readUnsignedByte(buf, (byte) -32) * -240958525;

        int curveCount = buf.readUnsignedShort(-1565441299);
        primaryTracks = new CurveData[model.getExtraFor(-1523283031).sizeChecked(-1467830174)][];
        secondaryTracks = new CurveData[model.getCountFor(654571513)][];

        CurveLoadJob[] pendingJobs = new CurveLoadJob[curveCount];
        for(int curve = 0; curve < curveCount; curve++) {
            TokenKind curveType = TokenKind.fromIndex(PacketBuffer2.readUnsignedByte(buf, (byte) 5));
            int modelIdx = buf.readSmartUnsignedAlt(-1187672136);
            LayoutMode extraPerModel = GameUi.getEffectOrDefault(PacketBuffer2.readUnsignedByte(buf, (byte) -16), 934239212);
            CurveData curveData = new CurveData();
            CurveData.decode(curveData, buf, i, (byte) 14);
            pendingJobs[curve] = new CurveLoadJob(this, curveData, curveType, extraPerModel, modelIdx);

            int channels = TokenKind.getSlot(curveType, 267990946);
            CurveData[][] override;
            if (curveType == TokenKind.ONE) {
                override = primaryTracks;
            } else {
                override = secondaryTracks;
            }
            if (override[modelIdx] == null) {
                override[modelIdx] = new CurveData[channels];
            }
            if (curveType == TokenKind.FOUR)
                loops = true;
        }
        int jobsPerThread = curveCount / (threadCount * 1097451871);
        int remainderCount = curveCount % (threadCount * 1097451871);
        curveCount = 0;

        for(int th = 0; th < threadCount * 1097451871; th++) {
            int thisJobs = jobsPerThread;
            if (remainderCount > 0) {
                thisJobs++;
                remainderCount--;
            }

            if(curveCount == curveCount + thisJobs)
                break;

            pendingTasks.add(executor.submit(new CurveLoadRangeTask(this, curveCount, curveCount + thisJobs, pendingJobs)));
            curveCount = curveCount + thisJobs;
        }
    }

    /**
     * Static form of isReady; polls without waiting.
     */
    public static boolean isLoaded(AnimMaya anim1) {
        if (anim1 == null)
            anim1.revisionKey();
        // Both null means no load is running or a previous call already cleared them.
        if (anim1.loadTask == null && anim1.pendingTasks == null)
            return true;
        if (anim1.loadTask != null) {
            if (!anim1.loadTask.isDone())
                return false;
            anim1.loadTask = null;
        }
        boolean allDone = true;
        // Finished futures are removed and the index is stepped back, so the future shifted into
        // that slot is checked next. Unfinished ones stay for the next call.
        for(int taskIdx = 0; taskIdx < anim1.pendingTasks.size(); taskIdx++) {
            if (!((Future)anim1.pendingTasks.get(taskIdx)).isDone())
                allDone = false;
            else {
                anim1.pendingTasks.remove(taskIdx);
                taskIdx--;
            }
        }
        if (!allDone)
            return false;
        // Clearing the list makes later calls return at the first check.
        anim1.pendingTasks = null;
        return true;
    }

    /**
     * Never blocks: it returns false while any future is still running. Future.isDone is also true
     * for a task that ended with an exception, so a readAnimation that threw still counts as done
     * here.
     */
    public boolean isReady() {
        if (loadTask == null && pendingTasks == null)
            return true;
        if (loadTask != null) {
            if (!loadTask.isDone())
                return false;
            loadTask = null;
        }
        boolean allDone = true;
        for(int taskIdx = 0; taskIdx < pendingTasks.size(); taskIdx++) {
            if (!((Future)pendingTasks.get(taskIdx)).isDone())
                allDone = false;
            else {
                pendingTasks.remove(taskIdx);
                taskIdx--;
            }
        }
        if (!allDone)
            return false;
        pendingTasks = null;
        return true;
    }

    /**
     * Same polling as isReady, except that any call with i of 151 or more throws
     * IllegalStateException at the first check it reaches. Runtime exceptions are rewrapped by
     * ErrorWrapper.wrap.
     */
    public boolean pollReady(short i) {
        try {
            if (loadTask == null) {
                if (i >= 151)
                    throw new IllegalStateException();
                if (pendingTasks == null)
                    return true;
            }
            if (loadTask != null) {
                if (i >= 151)
                    throw new IllegalStateException();
                if (!loadTask.isDone())
                    return false;
                loadTask = null;
            }

            boolean allDone = true;
            for(int taskIdx = 0; taskIdx < pendingTasks.size(); taskIdx++) {
                if (!((Future)pendingTasks.get(taskIdx)).isDone()) {
                    if (i >= 151)
                        throw new IllegalStateException();
                    allDone = false;
                } else {
                    pendingTasks.remove(taskIdx);
                    taskIdx--;
                }
            }
            if (!allDone) {
                if (i >= 151)
                    throw new IllegalStateException();
                return false;
            }
            pendingTasks = null;
            return true;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "fj.an(" + ')');
        }
    }

    /**
     * Reads synchronously only what is needed to build the model, then defers the rest of the
     * buffer to readAnimation on the executor.
     */
    public AnimMaya(Archive primary, Archive secondary, int packedId) {
        cacheId = packedId * 1300230555;
        // The product cacheId * 443485331 is split as in hasAnimation: the high 16 bits are the
        // group and the low 16 bits the file.
        PacketBuffer2 buf = new PacketBuffer2(primary.loadData(cacheId * 443485331 >> 16 & 0xffff, cacheId * 443485331 & 0xffff));

        // One leading byte is skipped before the model id.
        buf.readByteB();
        int modelId = buf.readUnsignedShortB();
        byte[] modelData = secondary.readGroupFile(modelId, 0);
        model = new ModelTable(modelId, modelData);

        // The task keeps reading buf from where this constructor stopped, so buf must not be read
        // again after submit. The key arrays stay unset until a ready check reports true.
        loadTask = executor.submit(() -> {
            readAnimation(buf);
        });
        // A non-null empty list lets the ready checks run their future loop once loadTask is done,
        // instead of dereferencing null.
        pendingTasks = Collections.EMPTY_LIST;
    }

    /**
     * Static accessor that multiplies the stored revision by -1119140629; dummy is unused.
     */
    public static int getRevision(AnimMaya anim1, byte dummy) {
        if (anim1 == null)
            return anim1.getCacheId(dummy);
        try {
            return anim1.revision * -1119140629;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "fj.ai(" + ')');
        }
    }

    /**
     * Multiplies the stored id by -1119140629, a different constant from the 443485331 the
     * constructor uses to extract group and file.
     */
    public int getCacheId(byte dummy) {
        try {
            return cacheId * -1119140629;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "fj.ai(" + ')');
        }
    }

    /**
     * revisionKey, revisionHash and revisionTag all return the same value as getRevision.
     */
    public int revisionKey() {
        return revision * -1119140629;
    }

    public int revisionHash() {
        return revision * -1119140629;
    }

    public int revisionTag() {
        return revision * -1119140629;
    }

    /**
     * dummy is unused; the catch only rewraps.
     */
    public boolean isLooping(byte dummy) {
        try {
            return loops;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "fj.al(" + ')');
        }
    }

    public boolean hasLoops() {
        return loops;
    }

    /**
     * Composes the bone matrix for frame. Rotation from slots 0 to 2 is multiplied in first, then
     * scale from slots 6 to 8. Translation is written last because applyTranslation overwrites m30
     * to m32 instead of multiplying. The constants passed satisfy each callee's check: -1407323740
     * is below -40496811, 2093211705 is above 1989426165, and 1349366762 is the value
     * applyTranslation requires.
     */
    public void drawTransformed(int frame, FrameSet model, int index, int dummy) {
        Mat4 scratch = Operand.acquireFromPool(572898521);
        applyOverrides(scratch, index, model, frame, -1407323740);
        drawBones(this, scratch, index, model, frame, 2093211705);
        applyTranslation(scratch, index, model, frame, 1349366762);
        model.setRootPose(scratch, (byte) 0);
        // The pooled matrix goes back to the pool here, so nothing may keep using scratch after
        // setRootPose returns.
        scratch.release(-1892758429);
    }

    /**
     * Runs the same three steps with the same checked arguments as drawTransformed; only the pool
     * arguments differ.
     */
    public void drawTransformedFlipped(int frame, FrameSet model, int index, int dummy) {
        Mat4 scratch = Operand.acquireFromPool(-687189666);
        applyOverrides(scratch, index, model, frame, -1453198741);
        drawBones(this, scratch, index, model, frame, 2000528585);
        applyTranslation(scratch, index, model, frame, 1349366762);
        model.setRootPose(scratch, (byte) 0);
        scratch.release(1538752872);
    }

    /**
     * Rotation from slots 0 to 2 of primaryTracks[index]. Each present track replaces the rest
     * angle from getRestLength. Quaternions about the X, Y and Z axes are then combined and
     * multiplied into matrix. When the row exists, dummy must be below -40496811 or
     * IllegalStateException is thrown. A null row leaves the rest angles in use.
     */
    void applyOverrides(Mat4 matrix, int index, FrameSet model, int frame, int dummy) {
        try {
            float[] basePos = FrameSet.getRestLength(model, revision * -1119140629, Integer.MAX_VALUE);
            float roll = basePos[0];
            float pitch = basePos[1];
            float yaw = basePos[2];
            CurveData[] override = primaryTracks[index];
            if (override != null) {

                if(dummy >= -40496811)
                    throw new IllegalStateException();

                CurveData rollTrack = override[0];
                CurveData pitchTrack = override[1];
                CurveData yawTrack = override[2];
                if (rollTrack != null) {
                    if(dummy >= -40496811)
                        return;
                    roll = CurveData.sampleStatic(rollTrack, frame, (byte) 0);
                }
                if (pitchTrack != null) {
                    if(dummy >= -40496811)
                        throw new IllegalStateException();
                    pitch = CurveData.sampleStatic(pitchTrack, frame, (byte) 32);
                }
                if (yawTrack != null) {

                    if(dummy >= -40496811)
                        throw new IllegalStateException();

                    yaw = CurveData.sampleStatic(yawTrack, frame, (byte) -52);
                }
            }
            Quaternion rollQuat = Quaternion.acquire();
            rollQuat.setAxisAngle(1, 0, 0, roll, 1484207316);
            Quaternion pitchQuat = Quaternion.acquire();
            pitchQuat.setAxisAngle(0, 1, 0, pitch, 1604131078);
            Quaternion yawQuat = Quaternion.acquire();
            yawQuat.setAxisAngle(0, 0, 1, yaw, 1718822668);
            Quaternion combinedRot = Quaternion.acquire();
            // The product starts from an acquired quaternion and takes yaw, roll and pitch in that
            // order. Reordering these calls changes the result whenever more than one angle is
            // nonzero.
            combinedRot.multiply(yawQuat, -1952176513);
            combinedRot.multiply(rollQuat, -1952176513);
            combinedRot.multiply(pitchQuat, -1952176513);
            Mat4 rotScratch = Operand.acquireFromPool(-1020513579);
            rotScratch.setRotationChecked(combinedRot, 2097195830);
            matrix.multiplyBy(rotScratch, -303329759);
            // Each pooled object acquired above is released here, after matrix has absorbed the
            // rotation.
            rollQuat.release(-108713536);
            pitchQuat.release(75744600);
            yawQuat.release(700606504);
            combinedRot.release(1627177126);
            rotScratch.release(1127009691);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "fj.aa(" + ')');
        }
    }

    /**
     * Same rotation step as applyOverrides, without the argument check or exception wrapping.
     */
    void applyTransform(Mat4 matrix, int index, FrameSet model, int frame) {
        float[] basePos = FrameSet.getRestLength(model, revision * -1119140629, Integer.MAX_VALUE);
        float roll = basePos[0];
        float pitch = basePos[1];
        float yaw = basePos[2];
        CurveData[] override = primaryTracks[index];
        if (override != null) {
            CurveData rollTrack = override[0];
            CurveData pitchTrack = override[1];
            CurveData yawTrack = override[2];
            if (rollTrack != null)
                roll = CurveData.sampleStatic(rollTrack, frame, (byte) -107);
            if (pitchTrack != null)
                pitch = CurveData.sampleStatic(pitchTrack, frame, (byte) 55);
            if (yawTrack != null)
                yaw = CurveData.sampleStatic(yawTrack, frame, (byte) 62);
        }
        Quaternion rollQuat = Quaternion.acquire();
        rollQuat.setAxisAngle(1, 0, 0, roll, 1630553906);
        Quaternion pitchQuat = Quaternion.acquire();
        pitchQuat.setAxisAngle(0, 1, 0, pitch, 1701162099);
        Quaternion yawQuat = Quaternion.acquire();
        yawQuat.setAxisAngle(0, 0, 1, yaw, 1958356573);
        Quaternion combinedRot = Quaternion.acquire();
        combinedRot.multiply(yawQuat, -1952176513);
        combinedRot.multiply(rollQuat, -1952176513);
        combinedRot.multiply(pitchQuat, -1952176513);
        Mat4 rotScratch = Operand.acquireFromPool(-1539863699);
        rotScratch.setRotationChecked(combinedRot, 2070187043);
        matrix.multiplyBy(rotScratch, -303329759);
        rollQuat.release(-378640502);
        pitchQuat.release(-933915189);
        yawQuat.release(-1566002056);
        combinedRot.release(-1100200084);
        rotScratch.release(-1689738861);
    }

    /**
     * Performs the same rotation step as applyOverrides, also without the check.
     */
    void applyScaled(Mat4 matrix, int index, FrameSet model, int frame) {
        float[] basePos = FrameSet.getRestLength(model, revision * -1119140629, Integer.MAX_VALUE);
        float roll = basePos[0];
        float pitch = basePos[1];
        float yaw = basePos[2];
        CurveData[] override = primaryTracks[index];
        if (override != null) {
            CurveData rollTrack = override[0];
            CurveData pitchTrack = override[1];
            CurveData yawTrack = override[2];
            if (rollTrack != null)
                roll = CurveData.sampleStatic(rollTrack, frame, (byte) -32);
            if (pitchTrack != null)
                pitch = CurveData.sampleStatic(pitchTrack, frame, (byte) 42);
            if (yawTrack != null)
                yaw = CurveData.sampleStatic(yawTrack, frame, (byte) -1);
        }
        Quaternion rollQuat = Quaternion.acquire();
        rollQuat.setAxisAngle(1, 0, 0, roll, 1631395831);
        Quaternion pitchQuat = Quaternion.acquire();
        pitchQuat.setAxisAngle(0, 1, 0, pitch, 1998833837);
        Quaternion yawQuat = Quaternion.acquire();
        yawQuat.setAxisAngle(0, 0, 1, yaw, 1462992140);
        Quaternion combinedRot = Quaternion.acquire();
        combinedRot.multiply(yawQuat, -1952176513);
        combinedRot.multiply(rollQuat, -1952176513);
        combinedRot.multiply(pitchQuat, -1952176513);
        Mat4 rotScratch = Operand.acquireFromPool(2002237783);
        rotScratch.setRotationChecked(combinedRot, 2111597342);
        matrix.multiplyBy(rotScratch, -303329759);
        rollQuat.release(1990970162);
        pitchQuat.release(-435256377);
        yawQuat.release(-1029979860);
        combinedRot.release(1890926425);
        rotScratch.release(1825411315);
    }

    /**
     * Translation from slots 3 to 5, over the getVertexPosition base, sampled at frame. The three
     * values replace m30, m31 and m32 rather than composing with what matrix held. When the row
     * exists, dummy must equal 1349366762.
     */
    void applyTranslation(Mat4 matrix, int index, FrameSet model, int frame, int dummy) {
        try {
            float[] basePos = model.getVertexPosition(revision * -1119140629, -626891699);
            float x = basePos[0];
            float y = basePos[1];
            float z = basePos[2];
            CurveData[] override = primaryTracks[index];
            if (override != null) {
                if(dummy != 1349366762)
                    throw new IllegalStateException();

                CurveData xTrack = override[3];
                CurveData yTrack = override[4];
                CurveData zTrack = override[5];
                if (xTrack != null) {
                    if(dummy != 1349366762)
                        return;

                    x = CurveData.sampleStatic(xTrack, frame, (byte) -17);
                }
                if (yTrack != null) {
                    if(dummy != 1349366762)
                        throw new IllegalStateException();

                    y = CurveData.sampleStatic(yTrack, frame, (byte) 48);
                }
                if (zTrack != null) {
                    if(dummy != 1349366762)
                        return;

                    z = CurveData.sampleStatic(zTrack, frame, (byte) -14);
                }
            }
            matrix.m30 = x;
            matrix.m31 = y;
            matrix.m32 = z;
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "fj.am(" + ')');
        }
    }

    /**
     * Same translation write as applyTranslation, without the check or wrapping.
     */
    void applyOffset(Mat4 matrix, int index, FrameSet model, int frame) {
        float[] basePos = model.getVertexPosition(revision * -1119140629, -642885353);
        float x = basePos[0];
        float y = basePos[1];
        float z = basePos[2];
        CurveData[] override = primaryTracks[index];
        if (override != null) {
            CurveData xTrack = override[3];
            CurveData yTrack = override[4];
            CurveData zTrack = override[5];
            if (xTrack != null)
                x = CurveData.sampleStatic(xTrack, frame, (byte) 63);
            if (yTrack != null)
                y = CurveData.sampleStatic(yTrack, frame, (byte) -56);
            if (zTrack != null)
                z = CurveData.sampleStatic(zTrack, frame, (byte) 51);
        }
        matrix.m30 = x;
        matrix.m31 = y;
        matrix.m32 = z;
    }

    /**
     * Same translation write again; only the sampling arguments differ.
     */
    void applyOffsetAlt(Mat4 matrix, int index, FrameSet model, int frame) {
        float[] basePos = model.getVertexPosition(revision * -1119140629, -913130920);
        float x = basePos[0];
        float y = basePos[1];
        float z = basePos[2];
        CurveData[] override = primaryTracks[index];
        if (override != null) {
            CurveData xTrack = override[3];
            CurveData yTrack = override[4];
            CurveData zTrack = override[5];
            if (xTrack != null)
                x = CurveData.sampleStatic(xTrack, frame, (byte) -1);
            if (yTrack != null)
                y = CurveData.sampleStatic(yTrack, frame, (byte) -32);
            if (zTrack != null)
                z = CurveData.sampleStatic(zTrack, frame, (byte) - 97);
        }
        matrix.m30 = x;
        matrix.m31 = y;
        matrix.m32 = z;
    }

    /**
     * Another copy of the translation write over the getVertexPosition base.
     */
    void applyPosition(Mat4 matrix, int index, FrameSet model, int frame) {
        float[] basePos = model.getVertexPosition(revision * -1119140629, 350123934);
        float x = basePos[0];
        float y = basePos[1];
        float z = basePos[2];
        CurveData[] override = primaryTracks[index];
        if (override != null) {
            CurveData xTrack = override[3];
            CurveData yTrack = override[4];
            CurveData zTrack = override[5];
            if (xTrack != null)
                x = CurveData.sampleStatic(xTrack, frame, (byte) 27);
            if (yTrack != null)
                y = CurveData.sampleStatic(yTrack, frame, (byte) -17);
            if (zTrack != null)
                z = CurveData.sampleStatic(zTrack, frame, (byte) 3);
        }
        matrix.m30 = x;
        matrix.m31 = y;
        matrix.m32 = z;
    }

    /**
     * Scale from slots 6 to 8, over the FrameSet.getNormal base. Present tracks are sampled at
     * volumeIndex, which drawTransformed passes as the frame. The three values form a diagonal
     * matrix that is multiplied into matrix. When the row exists, dummy must be above 1989426165
     * or IllegalStateException is thrown.
     */
    public static void drawBones(AnimMaya anim1, Mat4 matrix, int index, FrameSet model, int volumeIndex, int dummy) {
        if (anim1 == null) {
            anim1.drawChildren(matrix, index, model, index, index);
            return;
        }
        try {
            float[] basePos = FrameSet.getNormal(model, anim1.revision * -1119140629, (byte) -27);
            float scale = basePos[0];
            float datAnimationId = basePos[1];
            float billboardScaleFactor = basePos[2];
            CurveData[] override = anim1.primaryTracks[index];
            if (override != null) {
                if(dummy <= 1989426165)
                    throw new IllegalStateException();

                CurveData scaleTrack = override[6];
                CurveData dataAnimIdTrack = override[7];
                CurveData bbTrack = override[8];
                if (scaleTrack != null) {
                    if(dummy <= 1989426165)
                        throw new IllegalStateException();

                    scale = CurveData.sampleStatic(scaleTrack, volumeIndex, (byte) -75);
                }
                if (dataAnimIdTrack != null) {
                    if(dummy <= 1989426165)
                        throw new IllegalStateException();

                    datAnimationId = CurveData.sampleStatic(dataAnimIdTrack, volumeIndex, (byte) -63);
                }
                if (bbTrack != null) {
                    if(dummy <= 1989426165)
                        throw new IllegalStateException();
                    billboardScaleFactor = CurveData.sampleStatic(bbTrack, volumeIndex, (byte) -95);
                }
            }
            Mat4 scaleMatrix = Operand.acquireFromPool(1037875536);
            scaleMatrix.setDiagonal(scale, datAnimationId, billboardScaleFactor, (byte) 99);
            matrix.multiplyBy(scaleMatrix, -303329759);
            scaleMatrix.release(782187568);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "fj.ah(" + ')');
        }
    }

    /**
     * Instance copy of drawBones, with identical checks and the same diagonal step.
     */
    void drawChildren(Mat4 matrix, int index, FrameSet model, int volumeIndex, int dummy) {
        try {
            float[] basePos = FrameSet.getNormal(model, revision * -1119140629, (byte) -27);
            float scale = basePos[0];
            float datAnimationId = basePos[1];
            float billboardScaleFactor = basePos[2];
            CurveData[] override = primaryTracks[index];
            if (override != null) {
                if(dummy <= 1989426165)
                    throw new IllegalStateException();

                CurveData scaleTrack = override[6];
                CurveData dataAnimIdTrack = override[7];
                CurveData bbTrack = override[8];
                if (scaleTrack != null) {
                    if(dummy <= 1989426165)
                        throw new IllegalStateException();

                    scale = CurveData.sampleStatic(scaleTrack, volumeIndex, (byte) -75);
                }
                if (dataAnimIdTrack != null) {
                    if(dummy <= 1989426165)
                        throw new IllegalStateException();

                    datAnimationId = CurveData.sampleStatic(dataAnimIdTrack, volumeIndex, (byte) -63);
                }
                if (bbTrack != null) {
                    if(dummy <= 1989426165)
                        throw new IllegalStateException();

                    billboardScaleFactor = CurveData.sampleStatic(bbTrack, volumeIndex, (byte) -95);
                }
            }
            Mat4 scaleMatrix = Operand.acquireFromPool(1037875536);
            scaleMatrix.setDiagonal(scale, datAnimationId, billboardScaleFactor, (byte) 99);
            matrix.multiplyBy(scaleMatrix, -303329759);
            scaleMatrix.release(782187568);
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "fj.ah(" + ')');
        }
    }

    /**
     * Same diagonal step without the check. The slots are read in reverse order, which does not
     * change the result.
     */
    void drawTail(Mat4 matrix, int index, FrameSet model, int volumeIndex) {
        float[] basePos = FrameSet.getNormal(model, revision * -1119140629, (byte) -79);
        float scale = basePos[0];
        float datAnimationId = basePos[1];
        float billboardScaleFactor = basePos[2];
        CurveData[] override = primaryTracks[index];
        if (override != null) {
            CurveData bbTrack = override[8];
            CurveData dataAnimIdTrack = override[7];
            CurveData scaleTrack = override[6];
            if (scaleTrack != null)
                scale = CurveData.sampleStatic(scaleTrack, volumeIndex, (byte) -44);
            if (dataAnimIdTrack != null)
                datAnimationId = CurveData.sampleStatic(dataAnimIdTrack, volumeIndex, (byte) -49);
            if (bbTrack != null)
                billboardScaleFactor = CurveData.sampleStatic(bbTrack, volumeIndex, (byte) 21);
        }
        Mat4 scaleMatrix = Operand.acquireFromPool(-724955926);
        scaleMatrix.setDiagonal(scale, datAnimationId, billboardScaleFactor, (byte) 104);
        matrix.multiplyBy(scaleMatrix, -303329759);
        scaleMatrix.release(-1728022375);
    }

    /**
     * Evaluates a curve outside its key range. Every mode except 1 folds t back into [start, end]
     * and calls evaluateCurve; mode 1 extends a tangent line. Example with keys at 10, 20 and 30
     * (range 20) and t = 75 after the end: periods 2.25, whole 2, result_time 5, period_tail 3,
     * odd. Mode 2 evaluates at 15, mode 4 mirrors to 25, and mode 3 evaluates at 15 and adds 3
     * times the value span. Returns 0 when the curve has no keys.
     */
    public float evaluateExtrapolated(int channelIdx, float t, boolean isStartExtrap) {
        // Extrapolation modes before the first key and after the last key
        byte wrapStart = interpTypes[channelIdx * 2];
        byte wrapEnd = interpTypes[(channelIdx * 2) + 1];

        int first = keyRanges[(channelIdx * 2)];
        int last = keyRanges[(channelIdx * 2) + 1];
        if(last - first != 0) {
            float start_time = keyTimes[first];
            int lastKey = last - 1;
            float end_time = keyTimes[lastKey];
            float time_range = end_time - start_time;
            if(0.0f == time_range) {
                // All keys occur at the same time; just take the first value
                return keyValues[first * 5];
            }
            // Measured from the end for times after the range and from the start otherwise, so a
            // time just outside either edge gives a small fraction.
            float t_to_periods = (t > end_time ? t - end_time : t - start_time) / time_range;
            // The cast truncates toward zero, so before the start the whole count is 0 or negative
            // and Math.abs keeps the offset positive. Example: t = 5 with the keys above gives
            // -0.25, whole 0, result_time 5 and period_tail 1.
            float whole_periods = (int) t_to_periods;
            float result_time = Math.abs(t_to_periods - whole_periods) * time_range;

            float period_tail = Math.abs(whole_periods) + 1.0f;
            float val_times_1_5 = period_tail / 2.0f;
            // Non-zero when the period count is odd
            float odd_result2 = val_times_1_5 - (int) val_times_1_5;
            // Before the start, modes 2 and 3 measure the offset back from the end, so t = 5
            // evaluates at 25. Mode 4 does the same on even periods, and on odd ones measures
            // forward from the start, so t = 5 evaluates at 15.
            if(isStartExtrap) {
                if(wrapStart == 4) {
                    if (0.0f != odd_result2)
                        result_time += start_time;
                    else
                        result_time = end_time - result_time;
                } else if (wrapStart != 2 && wrapStart != 3) {
                    if (wrapStart == 1) {
                        // Linear extension along the first key's tangent
                        int startBase = first * 5;
                        float startTangentY = keyValues[startBase + 1];
                        float startTangentX = keyValues[startBase + 2];
                        float startValue = keyValues[startBase];
                        // The first key's incoming tangent gives the slope as dy over dx; a zero
                        // dx holds the first value.
                        return 0.0f != startTangentY ? startValue - startTangentX * (start_time - t) / startTangentY : startValue;
                    }
                } else {
                    result_time = end_time - result_time;
                }
            } else if (wrapEnd != 4) {
                if (wrapEnd != 2 && wrapEnd != 3) {
                    if (wrapEnd == 1) {
                        // Linear extension along the last key's tangent
                        int endBase = lastKey * 5;
                        float endTangentY = keyValues[endBase + 3];
                        float endTangentX = keyValues[endBase + 4];
                        float endValue = keyValues[endBase];
                        // The last key's outgoing tangent in slots 3 and 4 sets the slope; a zero
                        // dx holds the last value.
                        return 0.0f != endTangentY ? endValue + endTangentX * (t - end_time) / endTangentY : endValue;
                    }
                } else {
                    result_time += start_time;
                }
            } else if (odd_result2 == 0.0f) {
                result_time += start_time;
            } else {
                result_time = end_time - result_time;
            }
            float result_value = evaluateCurve(channelIdx, result_time);
            // Mode 3 adds the value span once per elapsed period
            if(isStartExtrap && wrapStart == 3) {
                // Before the start, the span is subtracted once per period. With t = 5 that is one
                // period: the value at 25 minus the span.
                return result_value - period_tail * (keyValues[lastKey * 5] - keyValues[first * 5]);
            }
            if (!isStartExtrap && wrapEnd == 3) {
                result_value += (keyValues[lastKey * 5] - keyValues[first * 5]) * period_tail;
            }
            return result_value;
        }
        return 0.0f;
    }

    /**
     * Samples the flat-key channels at frame plus NanoTicker.progress. It multiplies in the
     * quaternion rotation from slots 0 to 2, then the diagonal matrix from slots 6 to 8. Writing
     * slots 3 to 5 into the translation row has to come last because it overwrites. dummy and
     * levelIdx are unused.
     */
    public void drawNode(int frame, FrameSet model, int index, int dummy, short levelIdx) {
        float animTimeEval = (float)frame + (float) NanoTicker.progress;
        Mat4 scratch = Mat4.obtainRaw();
        applyTranslationChannel(scratch, index, model, animTimeEval);
        applyRotationChannel(scratch, index, model, animTimeEval);
        applyScaleChannel(scratch, index, model, animTimeEval);
        model.setRoot(scratch);
        scratch.recycle();
    }

    /**
     * Evaluates curve channelIdx at t. Times outside the keys go to the hold value or
     * evaluateExtrapolated. Inside, updateKeyIndex picks the key at or before t, and the segment
     * coefficients are rebuilt only when that key moved. A zero outgoing tangent holds the key
     * value, and a Float.MAX_VALUE pair steps to the next key. Otherwise a Bezier curve solves its
     * time cubic for the parameter, while a Hermite curve is evaluated directly in t minus the
     * segment start.
     */
    public float evaluateCurve(int channelIdx, float t) {
        int first = keyRanges[(channelIdx * 2)];
        int last = keyRanges[(channelIdx * 2) + 1];
        if((last - first) <= 0)
            return 0.0f;
        short start_time = keyTimes[first];
        int lastKey = last - 1;
        short end_time = keyTimes[lastKey];

        // Stays set only when the segment is stepped
        boolean skipMain = true;
        if(t < start_time) {
            if(interpTypes[channelIdx * 2] == 0) {
                return keyValues[first * 5];
            }
            return evaluateExtrapolated(channelIdx, t, true);
        }
        boolean skipInner = false;
        if (t > end_time) {
            if(interpTypes[(channelIdx * 2) + 1] == 0) {
                return keyValues[lastKey * 5];
            }
            return evaluateExtrapolated(channelIdx, t, false);
        }

        // The search uses t truncated to int. Because key times are whole numbers, this still
        // finds the key at or before t.
        boolean keyChanged = updateKeyIndex(channelIdx, (int) t, first, last);

        int curr = lastIndex[channelIdx];
        int dstep = tangentIndex[channelIdx];

        if((last - first) <= 0)
            return 0.0f;

        // Slots 3 and 4 of the current key are its outgoing dx and dy.
        int currBase = curr * 5;
        float p1_angle_factor = keyValues[currBase + 3];
        float p2_angle_factor = keyValues[currBase + 4];
        float traceParameter = 1.0f;

        // Both outgoing slots at zero hold the current key's value until the next key.
        if(0.0f == p1_angle_factor && 0.0f == p2_angle_factor) {
            skipInner = true;
            skipMain = false;
        } else if (Float.MAX_VALUE != p1_angle_factor || Float.MAX_VALUE != p2_angle_factor) {
            // The last key has no following segment, so it holds its value.
            int end_tangent = curr + 1;
            if(end_tangent < last) {
                // Segment coefficients are rebuilt only when the current key moved
                if (keyChanged) {
                    // The cached coefficients are only valid while lastIndex is unchanged.
                    // Anything that writes lastIndex without rebuilding would leave them stale.
                    // The first call always rebuilds, because lastIndex starts at -1.
                    float startTime = keyTimes[curr];
                    float startValue = keyValues[currBase];
                    // Control points sit a third of each tangent away from their key: P1 is start
                    // plus outgoing/3, and P2 is end minus incoming/3. Example: an outgoing dx of
                    // 30 over a 30-frame segment puts P1 at one third of the span.
                    float startOutgoingX = startTime + (p1_angle_factor * (1f / 3f));
                    float startOutgoingY = startValue + (p2_angle_factor * (1f / 3f));

                    float endTime = keyTimes[end_tangent];
                    int endBase = end_tangent * 5;
                    float endValue = keyValues[endBase];
                    // currBase + 6 is slot 1 of the next key, its incoming dx.
                    float endIncomingX = endTime - (keyValues[currBase + 6] * (1f / 3f));
                    float endIncomingY = endValue - (keyValues[endBase + 2] * (1f / 3f));

                    if (dstep != -1) {
                        // Bezier segment
                        float startUncertainty = endTime - startTime;
                        // A zero-length segment leaves the previous coefficients in place.
                        if (startUncertainty != 0.0f) {
                            // u1 and u2 are the handle times as fractions of the segment. Exactly
                            // 1/3 and 2/3 make time linear in the parameter; slot 5 records this
                            // so evaluation can skip the root solve.
                            float outgoingOnlyFactor = (startOutgoingX - startTime) / startUncertainty;
                            float incomingOnlyFactor = (endIncomingX - startTime) / startUncertainty;
                            curveData[dstep + 5] = outgoingOnlyFactor == (1f / 3f) && incomingOnlyFactor == (2f / 3f) ? 1f : 0f;
                            // The first handle is clamped to at least 0 and the second to at most
                            // 1.
                            float regularOnlyFactor = outgoingOnlyFactor < 0.0f ? 0.0f : outgoingOnlyFactor;
                            float linearResult;
                            if(incomingOnlyFactor > 1.0f) {
                                linearResult = 1.0f;
                            } else {
                                linearResult = incomingOnlyFactor;
                            }
                            if(regularOnlyFactor > 1.0f || linearResult < -1.0f) {
                                float mirrorResult = 1.0f - linearResult;
                                if(mirrorResult < 0.0f) {
                                    mirrorResult = 0.0f;
                                }
                                // Runs for handles beyond the unit range. When nom is positive,
                                // the second handle, measured from the end, is moved just inside
                                // the root bounds set by the first. If the first is at 4/3 or
                                // beyond, both are pinned to 1/3 and 4/3 less epsilon.
                                if(regularOnlyFactor > 1.0f || mirrorResult > 1.0f) {
                                    float shifted = regularOnlyFactor - 2.0f;
                                    float nom = (shifted + mirrorResult) * regularOnlyFactor + 1.0f + (mirrorResult - 2.0f) * mirrorResult;
                                    if (nom + epsilon > 0.0f) {
                                        // Keep the time curve monotonic
                                        if (epsilon + regularOnlyFactor < 4f / 3f) {
                                            float part = regularOnlyFactor - 1.0f;
                                            float sqroot = (float) Math.sqrt(shifted * shifted - 4.0f * part * part);
                                            float high_incoming = (-shifted + sqroot) * 0.5f;
                                            if (mirrorResult + epsilon > high_incoming) {
                                                mirrorResult = high_incoming - epsilon;
                                            } else {
                                                float low_incoming = (-shifted - sqroot) * 0.5f;
                                                if (mirrorResult < low_incoming + epsilon) {
                                                    mirrorResult = low_incoming + epsilon;
                                                }
                                            }
                                        } else {
                                            mirrorResult = (1f / 3f) - epsilon;
                                            regularOnlyFactor = (4f / 3f) - epsilon;
                                        }
                                    }
                                }
                                linearResult = 1.0f - mirrorResult;
                            }

                            // When a handle's time moved, its value offset is scaled by the same
                            // ratio to keep the tangent direction. Example: a first handle clamped
                            // from -0.2 to 0 collapses onto the start value.
                            if (regularOnlyFactor != outgoingOnlyFactor && outgoingOnlyFactor != 0.0f) {
                                startOutgoingY = startValue + (startOutgoingY - startValue) * regularOnlyFactor / outgoingOnlyFactor;
                            }
                            if (linearResult != incomingOnlyFactor && incomingOnlyFactor != 1.0f) {
                                endIncomingY = endValue - (endValue - endIncomingY) * (1.0f - linearResult) / (1.0f - incomingOnlyFactor);
                            }

                            // Normalised time polynomial
                            curveCoeffs[(channelIdx * 5) + 4] = startTime;
                            // The start time and time cubic live in curveCoeffs under channelIdx,
                            // while the end time, value cubic and flag live in curveData under
                            // dstep, so a Bezier curve uses both arrays.
                            curveData[dstep + 4] = endTime;
                            float dt1 = regularOnlyFactor - 0.0f;
                            float dt2 = linearResult - regularOnlyFactor;
                            float dt3 = dt2 - dt1;
                            // Power-basis Bezier with x0 = 0 and x3 = 1: c1 = 3u1, c2 = 3u2 - 6u1,
                            // c3 = 1 - 3u2 + 3u1. With u1 = 1/3 and u2 = 2/3 this gives c1 = 1 and
                            // c2 = c3 = 0, so x(s) = s.
                            curveCoeffs[(channelIdx * 5) + 3] = 1.0f - linearResult - dt2 - dt3;
                            curveCoeffs[(channelIdx * 5) + 2] = dt3 + dt3 + dt3;
                            curveCoeffs[(channelIdx * 5) + 1] = dt1 + dt1 + dt1;
                            curveCoeffs[(channelIdx * 5) + 0] = 0.0f;

                            // Value polynomial
                            float dv1 = startOutgoingY - startValue;
                            float dv2 = endIncomingY - startOutgoingY;
                            float dv3 = dv2 - dv1;
                            // The same expansion for the values: d0 = P0, d1 = 3(P1 - P0), d2 =
                            // 3(P2 - 2P1 + P0), d3 = P3 - 3P2 + 3P1 - P0.
                            curveData[dstep + 3] = endValue - endIncomingY - dv2 - dv3;
                            curveData[dstep + 2] = dv3 + dv3 + dv3;
                            curveData[dstep + 1] = dv1 + dv1 + dv1;
                            curveData[dstep] = startValue;
                        }
                    } else {
                        // Hermite segment
                        curveCoeffs[(channelIdx * 5) + 4] = startTime;
                        // Hermite form in h = t - start: a = (m0 h + m1 h - 2Δv) / h³, b = (3Δv -
                        // 2 m0 h - m1 h) / h², c = m0, d = v0. The slopes come from the tangent
                        // ratios and are 0 when dx is 0. Example: h = 10, Δv = 10 and both slopes
                        // 1 give a = b = 0, a straight line.
                        float timeSpan = endTime - startTime;
                        float valueSpan = endValue - startValue;
                        float outgoingDx = startOutgoingX - startTime;
                        float startSlope;
                        if (outgoingDx != 0.0f) {
                            startSlope = (startOutgoingY - startValue) / outgoingDx;
                        } else {
                            startSlope = 0.0f;
                        }
                        float incomingDx = endTime - endIncomingX;
                        float invSpanSquared = 1.0f / (timeSpan * timeSpan);
                        float startTerm = timeSpan * startSlope;
                        float endTerm = (incomingDx != 0.0f ? (endValue - endIncomingY) / incomingDx : 0.0f) * timeSpan;
                        curveCoeffs[(channelIdx * 5) + 0] = (startTerm + endTerm - valueSpan - valueSpan) * invSpanSquared / timeSpan;
                        curveCoeffs[(channelIdx * 5) + 1] = (valueSpan + valueSpan + valueSpan - startTerm - startTerm - endTerm) * invSpanSquared;
                        curveCoeffs[(channelIdx * 5) + 2] = startSlope;
                        curveCoeffs[(channelIdx * 5) + 3] = startValue;
                    }
                }
                skipInner = false;
            } else {
                skipInner = true;
            }
            skipMain = false;
        }
        if(skipInner) {
            return keyValues[currBase];
        }
        if (!skipMain) {
            if(dstep != -1) {
                float segmentStart = curveCoeffs[(channelIdx * 5) + 4];
                // Exact endpoint matches give s = 0, or keep s = 1, without dividing.
                if (segmentStart == t) {
                    traceParameter = 0.0f;
                } else {
                    float segmentEnd = curveData[dstep + 4];
                    if (t != segmentEnd) {
                        traceParameter = (t - segmentStart) / (segmentEnd - segmentStart);
                    }
                }
                if(curveData[dstep + 5] == 0.0f) {
                    // Solve the time polynomial for the curve parameter
                    scratchCoeffs[3] = curveCoeffs[(channelIdx * 5) + 3];
                    scratchCoeffs[2] = curveCoeffs[(channelIdx * 5) + 2];
                    scratchCoeffs[1] = curveCoeffs[(channelIdx * 5) + 1];
                    scratchCoeffs[0] = curveCoeffs[(channelIdx * 5) + 0] - traceParameter;
                    Arrays.fill(scratchRoots, 0.0f);
                    // Solves x(s) = normalised time within [0, 1], bounds included. Any count
                    // other than one root falls back to s = 0, which yields the segment's start
                    // value.
                    int numroots = solveCubic(scratchCoeffs, 3, 0.0f, true, 1.0f, true, scratchRoots);
                    if (numroots == 1) {
                        traceParameter = scratchRoots[0];
                    } else {
                        traceParameter = 0.0f;
                    }
                }
                // Horner form of d0 + s(d1 + s(d2 + s·d3)).
                return traceParameter * (curveData[dstep + 1] + (curveData[dstep + 3] * traceParameter + curveData[dstep + 2]) * traceParameter) + curveData[dstep];
            }
            float progression = t - curveCoeffs[(channelIdx * 5) + 4];
            // Hermite cubic in Horner form: v0 + h(m0 + h(b + a·h)).
            return curveCoeffs[(channelIdx * 5) + 3] + progression * (curveCoeffs[(channelIdx * 5) + 2] + (curveCoeffs[(channelIdx * 5) + 1] + curveCoeffs[(channelIdx * 5) + 0] * progression) * progression);
        }
        // Stepped segment
        if (keyTimes[curr] != t && ++curr < last) {
            return keyValues[curr * 5];
        }
        return keyValues[currBase];
    }

    /**
     * Channels in slots 6 to 8 of the instance's channelMap row form a diagonal matrix that is
     * multiplied into matrix. A slot of 0 keeps the getNormalPublic base value.
     */
    public void applyRotationChannel(Mat4 matrix, int inst_index, FrameSet model, float time) {
        float[] basePos = model.getNormalPublic(revision * -1119140629);
        float base_roll = basePos[0];
        float base_pitch = basePos[1];
        float base_az = basePos[2];

        int roll_chn = channelMap[inst_index * 9 + 6];
        int pitch_chn = channelMap[inst_index * 9 + 7];
        int yaw_chn = channelMap[inst_index * 9 + 8];

        if(roll_chn != 0) {
            base_roll = (float)(evaluateChannel(roll_chn, time));
        }
        if(pitch_chn != 0) {
            base_pitch = (float)(evaluateChannel(pitch_chn, time));
        }
        if(yaw_chn != 0) {
            base_az = (float)(evaluateChannel(yaw_chn, time));
        }

        Mat4 quatOrNull = Mat4.obtainRaw();
        quatOrNull.setDiagonal(base_roll, base_pitch, base_az);

        matrix.multiply(quatOrNull);
        quatOrNull.recycle();
    }

    /**
     * Plays one music track only when the music level is nonzero, id is not -1 and dummy2 is above
     * 3. The layout is rebuilt from a one-entry list with four zero arguments, and
     * client.layoutChanged is set.
     */
    static void playMusicTrack(int id, int dummy1, byte dummy2) {
        try {
            if (ItemCategory.displayCache.getMusicLevel(-562665387) != 0 && id != -1 && dummy2 > 3) {
                ArrayList list = new ArrayList<>();
                list.add(new TrackState(ResourceLoader2.musicArchive, id, 0, ItemCategory.displayCache.getMusicLevel(-562665387), false));
                ScriptOpcodes2.rebuildLayout(list, 0, 0, 0, 0, true, 801029172);
                client.layoutChanged = true;
            }
        } catch (RuntimeException e) {
            throw ErrorWrapper.wrap(e, "fj.hl(" + ')');
        }
    }

    /**
     * Makes two passes over the same buffer. The first reads every curve header, records where its
     * keys start, assigns key ranges and Bezier offsets, and maps the curve to a model channel
     * while skipping the keys. Once the totals are known, the key arrays are allocated and the
     * second pass seeks back to read the keys. Any exception is logged and rethrown.
     */
    public void readAnimation(PacketBuffer2 buf) {
        try {
            buf.readUnsignedShortB();
            buf.readUnsignedShortB();
            revision = buf.readByteB() * -240958525;

            channelMap = new int[model.extra.size() * 9];
            // One slot per model count entry: model.count times 1997181401.
            fallbackMap = new int[model.count * 1997181401];

            int curveCount = buf.readUnsignedShortB();
            int curvePos = 0;

            // Stream position of each curve's key block
            int[] chn_packseq_pos = new int[curveCount];
            keyRanges = new int[(curveCount * 2)];
            lastIndex = new int[curveCount];
            Arrays.fill(lastIndex, -1);
            tangentIndex = new int[curveCount];
            curveCoeffs = new float[curveCount * 5];
            interpTypes = new byte[(curveCount * 2)];

            int packKeyPos = 0;
            int dstep = 0;

            while(dstep < curveCount) {

                // Curve header: category byte, model index, channel kind, key count, one ignored
                // byte, the two extrapolation modes and a Bezier flag.
                int cidx = buf.readByteB();
                int mtc = buf.readSmart();
                int t = buf.readByteB();
                int packedKeys = buf.readUnsignedShortB();
                buf.readByteB();

                interpTypes[dstep * 2] = buf.readByteC();
                interpTypes[(dstep * 2) + 1] = buf.readByteC();

                if (buf.readByteB() != 0) {
                    // Only flagged curves get six curveData floats. curvePos counts them so that
                    // array can be sized after the loop.
                    tangentIndex[dstep] = curvePos * 6;
                    curvePos++;
                } else {
                    tangentIndex[dstep] = -1;
                }

                chn_packseq_pos[dstep] = buf.getPosition();

                keyRanges[dstep * 2] = packKeyPos;
                packKeyPos += packedKeys;
                keyRanges[(dstep * 2) + 1] = packKeyPos;

                // Skip the keys for now, 22 bytes each
                buf.setPosition(buf.getPosition() + 22 * packedKeys);

                int[] channelsTarget;
                int channelCount;
                // Category 1 curves address nine channels per model in channelMap; all others
                // address one channel in fallbackMap.
                if(cidx == 1) {
                    channelsTarget = channelMap;
                    channelCount = 9;
                } else {
                    channelsTarget = fallbackMap;
                    channelCount = 1;
                }

                int mapChannelOutput = mapChannel(t);
                if(mapChannelOutput >= 0 && mapChannelOutput < channelCount) {
                    // Stores dstep + 1 so that 0 still means no curve; evaluateChannel subtracts
                    // the 1 again. Example: category 1, model 2 and kind 7 map to slot 6 and set
                    // channelMap[24]. A later curve for the same slot replaces it, and
                    // out-of-range kinds are not mapped at all.
                    channelsTarget[(channelCount * mtc) + mapChannelOutput] = dstep + 1;
                }

                if(cidx == 4) {
                    loops = true;
                }

                dstep++;
            }

            curveData = new float[(curvePos * 6)];
            // Sized from the summed key counts; keyRanges already index into these arrays.
            keyTimes = new short[packKeyPos];
            keyValues = new float[packKeyPos * 5];
            for(int curveIdx = 0; curveIdx < curveCount; curveIdx++) {

                buf.setPosition(chn_packseq_pos[curveIdx]);

                int alpha_key = keyRanges[curveIdx * 2];
                int beta_key = keyRanges[(curveIdx * 2) + 1];

                for(int keyIdx = alpha_key; keyIdx < beta_key; keyIdx++) {
                    keyTimes[keyIdx] = (short) buf.readUnsignedShortB();

                    for (int i = 0; i < 5; i++) {
                        keyValues[(keyIdx * 5) + i] = buf.readFloatB();
                    }
                }
            }
        } catch (Exception ex) {
            // Logs cacheId multiplied back by 443485331. When this runs from the constructor's
            // task, the rethrown exception is held by loadTask.
            client.logger.error("AnimMaya{}", cacheId * 443485331, ex);
            throw ex;
        }
    }

    /**
     * Slots 3 to 5 of the row, over the getVertexPositionPublic base, are written into m30 to m32.
     * This replaces the translation, so drawNode calls it last.
     */
    public void applyScaleChannel(Mat4 matrix, int inst_index, FrameSet model, float time) {
        float[] basePos = model.getVertexPositionPublic(revision * -1119140629);
        float base_ox = basePos[0];
        float base_oy = basePos[1];
        float base_oz = basePos[2];

        int ox_chn = channelMap[inst_index * 9 + 3];
        int oy_chn = channelMap[inst_index * 9 + 4];
        int oz_chn = channelMap[inst_index * 9 + 5];

        float xOffset = base_ox, yOffset = base_oy, zOffset = base_oz;
        if(ox_chn != 0) {
            xOffset = (float)(evaluateChannel(ox_chn, time));
        }
        if(oy_chn != 0) {
            yOffset = (float)(evaluateChannel(oy_chn, time));
        }
        if(oz_chn != 0) {
            zOffset = (float)(evaluateChannel(oz_chn, time));
        }

        matrix.m30 = xOffset;
        matrix.m31 = yOffset;
        matrix.m32 = zOffset;
    }

    /**
     * Slots 0 to 2, over the getRestLengthPublic base, become a rotation built by chaining axis
     * quaternions. It is converted to a matrix and multiplied into matrix.
     */
    public void applyTranslationChannel(Mat4 matrix, int inst_index, FrameSet model, float time) {
        float[] basePos = model.getRestLengthPublic(revision * -1119140629);
        float base_roll = basePos[0];
        float base_pitch = basePos[1];
        float base_az = basePos[2];

        int roll_chn = channelMap[inst_index * 9 + 0];
        int pitch_chn = channelMap[inst_index * 9 + 1];
        int yaw_chn = channelMap[inst_index * 9 + 2];

        if(roll_chn != 0) {
            base_roll = (float)(evaluateChannel(roll_chn, time));
        }
        if(pitch_chn != 0) {
            base_pitch = (float)(evaluateChannel(pitch_chn, time));
        }
        if(yaw_chn != 0) {
            base_az = (float)(evaluateChannel(yaw_chn, time));
        }

        // Combine the Euler angles as Z, then X, then Y rotations
        Quaternion azimuth = Quaternion.borrow();
        Quaternion secondaryTransform = Quaternion.borrow();
        secondaryTransform.setAxisAngleDefault(0.0f, 0.0f, 1.0f, base_az);

        Quaternion space = azimuth;
        Quaternion mirrorFlip = secondaryTransform;
        SpriteComparator.linkNodes(space, mirrorFlip);

        // secondaryTransform is reset for each axis, so each linkNodes call must be finished with
        // its value before the next reset.
        secondaryTransform.setAxisAngleDefault(1.0f, 0.0f, 0.0f, base_roll);
        mirrorFlip = secondaryTransform;
        SpriteComparator.linkNodes(azimuth, mirrorFlip);

        secondaryTransform.setAxisAngleDefault(0.0f, 1.0f, 0.0f, base_pitch);
        mirrorFlip = secondaryTransform;
        SpriteComparator.linkNodes(azimuth, mirrorFlip);

        Mat4 quatOrNull = Mat4.obtainRaw();
        quatOrNull.setRotation(azimuth);

        matrix.multiply(quatOrNull);
        quatOrNull.recycle();
        // Both borrowed quaternions and the matrix go back to their pools.
        azimuth.releaseDefault();
        secondaryTransform.releaseDefault();
    }

    /**
     * Caches, per curve, the index of the last key at or before currentTime, and returns true only
     * when it changed; evaluateCurve uses this to decide whether to rebuild. currentTime must lie
     * within the curve's first and last key times, which evaluateCurve checks first.
     */
    public boolean updateKeyIndex(int channelIdx, int currentTime, int keystart, int keyend) {
        boolean isSubframe = false;

        // Reuse the cached key index while it still covers the time
        int lastUpperBound = lastIndex[channelIdx];
        // The cached index is kept while its time is not after currentTime and the next key, if
        // there is one, is later.
        if(lastUpperBound < 0 || keyTimes[lastUpperBound] > currentTime || (lastUpperBound + 1) < keyend && keyTimes[lastUpperBound + 1] <= currentTime) {
            int count = keyend - keystart;
            // With no keys, the cached index is left as it was.
            if(count > 0) {
                // Binary search for the key at or before the time
                int low = keystart;
                int high = keyend - 1;
                do {
                    // Example: keys at 0, 10, 20 and 30 with time 25. mid 1 sets low to 2, and key
                    // 20 is not past 25. mid 2 then sets low to 3, and key 30 is past 25, so the
                    // result is 2. An exact match stops at that key.
                    int mid = (high + low) >> 1;
                    short elm = keyTimes[mid];
                    if(currentTime < elm) {
                        high = mid - 1;
                        if(currentTime > keyTimes[high]) {
                            lastUpperBound = high;
                            break;
                        }
                    } else if(currentTime > elm) {
                        low = mid + 1;
                        if (currentTime < keyTimes[low]) {
                            lastUpperBound = mid;
                            break;
                        }
                    } else {
                        lastUpperBound = mid;
                        break;
                    }
                } while(!(low > high));
            }

            assert assertionsOff || lastUpperBound != -1;

            if(lastUpperBound != lastIndex[channelIdx]) {
                lastIndex[channelIdx] = lastUpperBound;
                isSubframe = true;
            }
        }
        return isSubframe;
    }

    /**
     * channelMap and fallbackMap store curve numbers plus one.
     */
    public float evaluateChannel(int channelIdx, float t) {
        return evaluateCurve((channelIdx - 1), t);
    }

    /**
     * Delegates to RootFinder with a[0..order] lowest degree first, plus the interval bounds and
     * their inclusive flags. evaluateCurve treats the return value as the number of roots written
     * into x.
     */
    public static int solveCubic(float[] a, int order, float xmin, boolean xminIncl, float xmax, boolean xmaxIncl, float[] x) {
        return RootFinder.findRoots(a, order, xmin, xminIncl, xmax, xmaxIncl, x, 1479768784);
    }

    /**
     * Maps a channel kind to a slot: 1 to 9 give 0 to 8, 10 to 15 give 0 to 5, 16 gives 0, and 0
     * or anything else gives -1, which readAnimation drops. In fallbackMap, which has one slot per
     * model, only kinds 1, 10 and 16 are stored.
     */
    public static int mapChannel(int channel) {
        int outbound = -1;
        if(channel >= 0 && channel <= 9)
            outbound = channel - 1;
        else if (channel >= 10 && channel <= 15)
            outbound = channel - 10;
        else if (channel == 16)
            outbound = 0;
        return outbound;
    }

    /**
     * Plays the music tracks with these ids (script opcodes 3201 and 3221) the way playMusicTrack
     * plays one, at the music volume; the four timings go to the layout as they come and the
     * tracks playing now are faded out rather than cleared.
     */
    static void playTracks(ArrayList<Integer> ids, int originX, int originY, int extentX, int extentY, byte guard) {
        ArrayList list = new ArrayList<>();
        // Each id gets the music level read at this call. Unlike playMusicTrack, there is no check
        // for a zero level or an id of -1.
        for (int id : ids) {
            list.add(new TrackState(ResourceLoader2.musicArchive, id, 0, ItemCategory.displayCache.getMusicLevel(-562665387), false));
        }
        // Passes false where playMusicTrack passes true, and does not set client.layoutChanged.
        ScriptOpcodes2.rebuildLayout(list, originX, originY, extentX, extentY, false, 801029172);
    }
}
