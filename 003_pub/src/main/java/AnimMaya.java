/*
 * Holds one skeletal animation clip and samples per-bone channel values from it to build bone
 * transform matrices. The constructor reads a short header, loads the skeleton definition it
 * names, and passes the rest of the buffer to a task on the shared executor; isLoaded, isDone2 and
 * isComplete poll that task and any queued CurveLoadTask futures until every one has finished. Two
 * data layouts are kept: Envelope tables filled by load, loadPartial and readStatic and sampled by
 * the matrix helpers that drawAt and renderAt call, and flat key arrays filled by decodeKeys and
 * sampled through evaluate, extrapolate and updateCursor for render. In both layouts each bone has
 * nine channel slots: slots 0-2 feed axis-angle quaternions combined in Z, X, Y order, slots 3-5
 * become the matrix translation, and slots 6-8 feed a scale matrix.
 */
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class AnimMaya extends LinkNode2 {
    /**
     * Shared executor that receives the header-parsing task from the constructor and the
     * CurveLoadTask batches from load, loadPartial and readStatic.
     */
    public static ThreadPoolExecutor executor;
    /**
     * Scaled by a constant wherever it is read, and that product is the number of CurveLoadTask
     * batches the track list is split into.
     */
    public static int threadCount;
    static final int version = 11;
    static Scratch scratch;
    /**
     * Set to true in the static block, so the check in updateCursor that throws AssertionError
     * never fires.
     */
    private static final boolean assertionsOff;
    /**
     * Four polynomial coefficients handed to solveCubic by evaluate; static, so every instance and
     * every evaluate call writes the same array.
     */
    public static final float[] scratchCoeffs;
    /**
     * Receives the roots found by solveCubic; evaluate clears it before each solve and reads only
     * index 0.
     */
    public static final float[] scratchRoots;
    /**
     * Smallest gap above 1.0 in float precision, used as the margin when evaluate pulls Bezier
     * handle positions inside their allowed range.
     */
    public static final float epsilon;
    /**
     * Frame count from the buffer header, stored times one constant and read back times another;
     * every getter and skeleton lookup in this class uses the same read multiplier, so keep both
     * when writing it.
     */
    int cycle;
    /**
     * Per-group Envelope arrays for every track whose token is not Token.ONE, sized by
     * skeleton.getSize.
     */
    public Envelope[][] secondaryTracks;
    /**
     * Per-bone Envelope arrays for tracks with Token.ONE; slots 0-2, 3-5 and 6-8 are read by the
     * rotation, translation and scale helpers.
     */
    Envelope[][] primaryTracks;
    /**
     * Set when any track has Token.FOUR (Envelope path) or type 4 (key path); isSpecial and
     * isLooping report it.
     */
    boolean hasSpecialTracks;
    /**
     * Time of every key of every track, laid out track by track as given by keyRanges.
     */
    public short[] keyTimes;
    /**
     * Per-track index of the key that starts the current segment, -1 until updateCursor first
     * runs.
     */
    public int[] cursors;
    /**
     * Per-track offset into curveData (track's curve number times 6), or -1 when the track has no
     * Bezier curve.
     */
    public int[] curveIndex;
    /**
     * Two bytes per track: the mode used before the first key and the mode used after the last
     * key.
     */
    public byte[] tangentModes;
    /**
     * Six floats per Bezier curve: four value-polynomial coefficients, the segment end time, and a
     * flag that is 1 when the time axis is already linear in the curve parameter.
     */
    public float[] curveData;
    /**
     * Nine slots per bone holding a track number plus one, so 0 means no track; sampleKey
     * subtracts the 1.
     */
    public int[] boneTracks;
    /**
     * Five floats per key: value, incoming tangent time and value, outgoing tangent time and
     * value.
     */
    public float[] keyValues;
    /**
     * Track numbers plus one for root channels, one slot per entry, filled only from raw axis
     * codes that toSlot maps to 0.
     */
    public int[] rootTracks;
    /**
     * Pairs of [start, end) indexes into keyTimes for each track; start equals end for a track
     * with no keys.
     */
    public int[] keyRanges;
    /**
     * Five floats per track holding the current segment's start time at index 4 and either Bezier
     * time-polynomial or Hermite coefficients at 0-3.
     */
    public float[] segmentCoeffs;
    int index;
    public TextureDefinition skeleton;
    /**
     * Future of the constructor's parsing task; the polling methods set it to null once it is
     * done.
     */
    Future loadTask;
    /**
     * Futures of submitted CurveLoadTask batches; polling removes finished ones and sets the list
     * to null when none remain.
     */
    List pendingTasks;

    /**
     * Used by read so the public entry point goes through the same decodeKeys parsing.
     */
    private void decodeKeysInternal(Buffer2 buf) {
        this.decodeKeys(buf);
    }

    /**
     * Reads one header byte, which is skipped, then a rig id used to load the skeleton entry from
     * archive; the buffer, positioned after those three bytes, goes to an AnimMayaLoadTask on the
     * executor. Key and track fields stay null until that work finishes, so callers should poll
     * isLoaded or a sibling before sampling.
     */
    public AnimMaya(Archive2 indexArchive, Archive2 archive, int index) {
        super();
        this.index = index * 1300230555;
        // Splits the stored index into a high 16-bit group and a low 16-bit file, the same split
        // existsLegacy applies to its raw index.
        byte[] indexData = indexArchive.loadData(this.index * 443485331 >> 16 & '\uffff', this.index * 443485331 & '\uffff');
        Buffer2 buf = new Buffer2(indexData);
        buf.readUnsignedByteB();
        int rigId = buf.readUnsignedShortB();
        byte[] skeletonData = archive.loadEntry(rigId, 0);
        this.skeleton = new TextureDefinition(rigId, skeletonData);
        this.loadTask = executor.submit(new AnimMayaLoadTask(this, buf));
        // Starts empty so the polling loops see no batches until a loader adds them.
        this.pendingTasks = Collections.emptyList();
    }

    /**
     * Reports whether both the index record and the skeleton it names are present, without parsing
     * anything. The index's high 16 bits pick the group and low 16 bits the file, so index
     * 0x00030005 reads group 3, file 5; bytes 1 and 2 of that record form the big-endian rig id,
     * and byte 0 is skipped as in the constructor.
     */
    public static boolean existsLegacy(Archive2 indexArchive, Archive2 archive, int index) {
        byte[] indexData = indexArchive.loadFile(index >> 16 & '\uffff', index & '\uffff', -1626650413);
        if (indexData == null) {
            return false;
        } else {
            index = (indexData[1] & 255) << 8 | indexData[2] & 255;
            // The rig id is then the group, with file 0, in the second archive; a null load in
            // either step returns false.
            byte[] archiveData = archive.loadFile(index, 0, -1626650413);
            return archiveData != null;
        }
    }

    /**
     * Same check as existsLegacy: the index record's bytes 1-2 name a group whose entry 0 must
     * exist in the second archive.
     */
    public static boolean existsAlt(Archive2 indexArchive, Archive2 archive, int groupId) {
        byte[] indexData = indexArchive.loadFile(groupId >> 16 & '\uffff', groupId & '\uffff', -1626650413);
        if (indexData == null) {
            return false;
        } else {
            groupId = (indexData[1] & 255) << 8 | indexData[2] & 255;
            byte[] groupData = archive.loadFile(groupId, 0, -1626650413);
            return groupData != null;
        }
    }

    /**
     * Builds a scale matrix from the bone's slots 6-8 and multiplies it onto mat; axes with no
     * Envelope keep the skeleton's pose-row defaults for the current cycle.
     */
    public static void applyTranslation(AnimMaya anim, Matrix4 mat, int bone, BoneSkeleton skeleton, int loop, int priority) {
        if (anim == null) {
            anim.applyScale(mat, bone, skeleton, bone, bone);
        } else {
            try {
                // Defaults come from the skeleton row for this clip's cycle, so a bone with no
                // tracks still gets the rig's base values.
                float[] defaults = BoneSkeleton.getPoseRow(skeleton, -1119140629 * anim.cycle, (byte)-27);
                float posX = defaults[0];
                float posY = defaults[1];
                float posZ = defaults[2];
                if (anim.primaryTracks[bone] != null) {
                    // Every guard in this method throws unless priority is above 1989426165;
                    // drawAt and renderAt pass values above it, so sampling proceeds.
                    if (priority <= 1989426165) {
                        throw new IllegalStateException();
                    }

                    Envelope xTrack = anim.primaryTracks[bone][6];
                    Envelope yTrack = anim.primaryTracks[bone][7];
                    Envelope zTrack = anim.primaryTracks[bone][8];
                    if (xTrack != null) {
                        if (priority <= 1989426165) {
                            throw new IllegalStateException();
                        }

                        posX = Envelope.sampleOf(xTrack, loop, (byte)-75);
                    }

                    if (yTrack != null) {
                        if (priority <= 1989426165) {
                            throw new IllegalStateException();
                        }

                        posY = Envelope.sampleOf(yTrack, loop, (byte)-63);
                    }

                    if (zTrack != null) {
                        if (priority <= 1989426165) {
                            throw new IllegalStateException();
                        }

                        posZ = Envelope.sampleOf(zTrack, loop, (byte)-95);
                    }
                }

                // The temporary matrix is released only after mat holds the product; keep acquire
                // and release paired if the body changes.
                Matrix4 matScale = Operand.acquire(1037875536);
                matScale.setScaleXyz(posX, posY, posZ, (byte)99);
                mat.multiplyBy(matScale, -303329759);
                matScale.release(782187568);
            } catch (RuntimeException e) {
                // Wraps any runtime failure with a tag string so the reporter can tell which
                // method failed.
                throw ErrorReporter.wrap(e, new StringBuilder().append("fj.ah(").append(')').toString());
            }
        }
    }

    /**
     * Static form of load: reads the same header and track list into anim and queues CurveLoadTask
     * batches on the executor.
     */
    public static void readStatic(AnimMaya anim, Buffer2 buf, int param3) {
        if (anim == null) {
            anim.decodeKeys(buf);
        }

        buf.readUnsignedShort(-1482187440);
        buf.readUnsignedShort(299306507);
        // The header's two leading shorts are skipped; the next byte is the cycle.
        anim.cycle = Buffer2.readUnsignedByte(buf, (byte)-19) * -240958525;
        int numTracks = buf.readUnsignedShort(-1613123901);
        // Both tables are sized from the skeleton before any track is read, so a group id outside
        // those sizes throws.
        anim.primaryTracks = new Envelope[anim.skeleton.getExtraAt(-1523283031).getExtraAt(-1548059052)][];
        anim.secondaryTracks = new Envelope[anim.skeleton.getSize(654571513)][];
        CurveJob[] jobs = new CurveJob[numTracks];

        for (int i = 0; i < numTracks; i++) {
            // Each track entry is a token byte, a smart-encoded group id, a kind byte, then
            // Envelope data decoded in place.
            Token token = SceneUtils.getFloorInfo(Buffer2.readUnsignedByte(buf, (byte)17), (byte)-51);
            int groupId = buf.readSmartUnsignedAlt(-2118138391);
            int tokenVal = Buffer2.readUnsignedByte(buf, (byte)58);
            EnumKind kind = Defaults2.lookupKind(tokenVal, 316756315);
            Envelope track = new Envelope();
            Envelope.decodeFrom(track, buf, param3, (byte)14);
            jobs[i] = new CurveJob(anim, track, token, kind, groupId);
            int count = Token.getTokenValue(token, 552370049);
            // Token.ONE tracks go to the per-bone table, every other token to the secondary table.
            Envelope[][] table = token == Token.ONE ? anim.primaryTracks : anim.secondaryTracks;
            // The inner array is created on the first track of a group, with length from the
            // token; later tracks of the same group reuse it.
            if (table[groupId] == null) {
                table[groupId] = new Envelope[count];
            }

            if (token == Token.FOUR) {
                anim.hasSpecialTracks = true;
            }
        }

        // Splits numTracks into contiguous ranges, giving one extra track to each of the first
        // remainder batches; with 10 tracks and 4 batches the ranges are [0,3), [3,6), [6,8) and
        // [8,10).
        int perTask = numTracks / (threadCount * 1097451871);
        int remainder = numTracks % (threadCount * 1097451871);
        int startIdx = 0;

        for (int i = 0; i < threadCount * 1097451871; i++) {
            int endIdx = startIdx + perTask;
            if (remainder > 0) {
                ++endIdx;
                --remainder;
            }

            // With fewer tracks than batches the ranges become empty after the last track, and the
            // loop stops; with zero tracks nothing is submitted.
            if (startIdx == endIdx) {
                break;
            }

            anim.pendingTasks.add(executor.submit(new CurveLoadTask(anim, startIdx, endIdx, jobs)));
            startIdx = endIdx;
        }
    }

    /**
     * Finds roots of the polynomial in coeffs of degree count within [rangeMin, rangeMax] and
     * writes them to roots, returning how many were found; evaluate calls it with degree 3 on [0,
     * 1].
     */
    public static int solveCubic(float[] coeffs, int count, float rangeMin, boolean exclusiveStart, float rangeMax, boolean exclusiveEnd, float[] roots) {
        return PolynomialRoots.isolateRoots(coeffs, count, rangeMin, exclusiveStart, rangeMax, exclusiveEnd, roots, 1479768784);
    }

    /**
     * Only acts when the setting read from Level2.settings is non-zero, musicId is not -1 and
     * param3 is above 3; then it builds a one-item list with a FadeItem using that setting,
     * rebuilds the layout from it and flags the client for a refresh.
     */
    static void queueNotice(int musicId, int param2, byte param3) {
        try {
            if (Level2.settings.getValue(-562665387) != 0 && musicId != -1) {
                if (param3 <= 3) {
                    return;
                }

                List items = new ArrayList();
                items.add(new FadeItem(RemoteConfig.sharedHolder, musicId, 0, Level2.settings.getValue(-562665387), false));
                ScriptOpcodes2.rebuildLayout(items, 0, 0, 0, 0, true, 801029172);
                client.needsRefresh = true;
            }
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, new StringBuilder().append("fj.hl(").append(')').toString());
        }
    }

    /**
     * Maps a raw axis code to a channel slot: 1-9 give 0-8, 0 gives -1, 10-15 give 0-5, 16 gives 0
     * and anything else gives -1. For example, raw code 7 lands in slot 6.
     */
    public static int toSlot(int typeId) {
        if (typeId >= 0 && typeId <= 9) {
            return typeId - 1;
        } else if (typeId >= 10 && typeId <= 15) {
            return typeId - 10;
        } else {
            return typeId == 16 ? 0 : -1;
        }
    }

    /**
     * Returns the frame count through the same read multiplier as getLength.
     */
    public static int getCycle(AnimMaya anim, byte param1) {
        return anim == null ? anim.getIndex(param1) : anim.cycle * -1119140629;
    }

    /**
     * Polls loading progress without blocking: returns true only once the parsing task and every
     * queued batch are done.
     */
    public static boolean isLoaded(AnimMaya anim) {
        if (anim == null) {
            anim.getLength();
        }

        // Both references are null only after an earlier call saw everything finish, so later
        // calls return immediately.
        if (anim.loadTask == null && anim.pendingTasks == null) {
            return true;
        } else {
            if (anim.loadTask != null) {
                if (!anim.loadTask.isDone()) {
                    return false;
                }

                // Cleared so later polls skip the parsing future.
                anim.loadTask = null;
            }

            boolean bool = true;

            // Finished futures are removed as they are found and i is stepped back, because remove
            // shifts the next element into the same index.
            for (int i = 0; i < anim.pendingTasks.size(); i++) {
                if (!((Future)anim.pendingTasks.get(i)).isDone()) {
                    bool = false;
                } else {
                    anim.pendingTasks.remove(i);
                    --i;
                }
            }

            if (!bool) {
                return false;
            } else {
                // Setting the list to null records completion for the fast path at the top.
                anim.pendingTasks = null;
                return true;
            }
        }
    }

    /**
     * Samples the bone's slots 0-2 as angles, or takes the skeleton's matrix-row defaults, builds
     * one quaternion per axis, and multiplies the combined rotation onto mat.
     */
    void applyRotation(Matrix4 mat, int bone, BoneSkeleton skeleton, int loop, int priority) {
        try {
            float[] dim = BoneSkeleton.getMatrixRow(skeleton, -1119140629 * this.cycle, Integer.MAX_VALUE);
            float rotX = dim[0];
            float rotY = dim[1];
            float rotZ = dim[2];
            if (this.primaryTracks[bone] != null) {
                // These guards throw or return unless priority is below -40496811; drawAt and
                // renderAt pass values below it.
                if (priority >= -40496811) {
                    throw new IllegalStateException();
                }

                Envelope xTrack = this.primaryTracks[bone][0];
                Envelope yTrack = this.primaryTracks[bone][1];
                Envelope zTrack = this.primaryTracks[bone][2];
                if (xTrack != null) {
                    if (priority >= -40496811) {
                        return;
                    }

                    rotX = Envelope.sampleOf(xTrack, loop, (byte)0);
                }

                if (yTrack != null) {
                    if (priority >= -40496811) {
                        throw new IllegalStateException();
                    }

                    rotY = Envelope.sampleOf(yTrack, loop, (byte)32);
                }

                if (zTrack != null) {
                    if (priority >= -40496811) {
                        throw new IllegalStateException();
                    }

                    rotZ = Envelope.sampleOf(zTrack, loop, (byte)-52);
                }
            }

            Quaternion quatX = Quaternion.acquire(-1595138892);
            quatX.setAxisAngleChecked(1.0F, 0.0F, 0.0F, rotX, 1484207316);
            Quaternion quatY = Quaternion.acquire(-248628865);
            quatY.setAxisAngleChecked(0.0F, 1.0F, 0.0F, rotY, 1604131078);
            Quaternion quatZ = Quaternion.acquire(-581166703);
            quatZ.setAxisAngleChecked(0.0F, 0.0F, 1.0F, rotZ, 1718822668);
            // The combined quaternion is multiplied by Z, then X, then Y, and the matrix built
            // from it depends on that order.
            Quaternion quat = Quaternion.acquire(-1497248004);
            quat.multiplyBy(quatZ, -1952176513);
            quat.multiplyBy(quatX, -1952176513);
            quat.multiplyBy(quatY, -1952176513);
            Matrix4 matRot = Operand.acquire(-1020513579);
            matRot.setRotationFromQuaternion(quat, 2097195830);
            mat.multiplyBy(matRot, -303329759);
            // All four quaternions and the matrix are handed back only after mat has taken the
            // product.
            quatX.recycle(-108713536);
            quatY.recycle(75744600);
            quatZ.recycle(700606504);
            quat.recycle(1627177126);
            matRot.release(1127009691);
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, new StringBuilder().append("fj.aa(").append(')').toString());
        }
    }

    /**
     * Same rotation as applyRotation with no guard parameter: slots 0-2 or skeleton defaults,
     * combined Z, X, Y, then multiplied onto mat.
     */
    void applyRotationFast(Matrix4 mat, int bone, BoneSkeleton skeleton, int loop) {
        float[] dim = BoneSkeleton.getMatrixRow(skeleton, -1119140629 * this.cycle, Integer.MAX_VALUE);
        float rotX = dim[0];
        float rotY = dim[1];
        float rotZ = dim[2];
        if (this.primaryTracks[bone] != null) {
            Envelope xTrack = this.primaryTracks[bone][0];
            Envelope yTrack = this.primaryTracks[bone][1];
            Envelope zTrack = this.primaryTracks[bone][2];
            if (xTrack != null) {
                rotX = Envelope.sampleOf(xTrack, loop, (byte)-107);
            }

            if (yTrack != null) {
                rotY = Envelope.sampleOf(yTrack, loop, (byte)55);
            }

            if (zTrack != null) {
                rotZ = Envelope.sampleOf(zTrack, loop, (byte)62);
            }
        }

        Quaternion quatX = Quaternion.acquire(-896951097);
        quatX.setAxisAngleChecked(1.0F, 0.0F, 0.0F, rotX, 1630553906);
        Quaternion quatY = Quaternion.acquire(-1535537074);
        quatY.setAxisAngleChecked(0.0F, 1.0F, 0.0F, rotY, 1701162099);
        Quaternion quatZ = Quaternion.acquire(-1914654397);
        quatZ.setAxisAngleChecked(0.0F, 0.0F, 1.0F, rotZ, 1958356573);
        Quaternion quat = Quaternion.acquire(-1827836877);
        quat.multiplyBy(quatZ, -1952176513);
        quat.multiplyBy(quatX, -1952176513);
        quat.multiplyBy(quatY, -1952176513);
        Matrix4 matRot = Operand.acquire(-1539863699);
        matRot.setRotationFromQuaternion(quat, 2070187043);
        mat.multiplyBy(matRot, -303329759);
        quatX.recycle(-378640502);
        quatY.recycle(-933915189);
        quatZ.recycle(-1566002056);
        quat.recycle(-1100200084);
        matRot.release(-1689738861);
    }

    /**
     * Key-array counterpart of drawAt: samples at a fractional time and passes the finished matrix
     * to skeleton.applyBone.
     */
    public void render(int loop, BoneSkeleton skeleton, int bone, int param3, short unused) {
        // Adds the timer's interpolation fraction so sampling falls between whole frames; loop 12
        // with interpolation 0.25 samples at 12.25.
        float fLoop = (float)loop + (float)NanoTimer.interpolation;
        // The three steps run in order: rotation from slots 0-2, scale from slots 6-8, then
        // translation from slots 3-5 written directly into the matrix.
        Matrix4 mat = Matrix4.acquireIdentityPop();
        this.applyTranslationMatrix(mat, bone, skeleton, fLoop);
        this.applyRotationEuler(mat, bone, skeleton, fLoop);
        this.applyScaleVector(mat, bone, skeleton, fLoop);
        skeleton.applyBone(mat);
        // Released only after applyBone has used the matrix.
        mat.releaseSixth();
    }

    /**
     * Instance form of applyTranslation: scale from slots 6-8 or pose defaults, multiplied onto
     * mat, with the same priority guards.
     */
    void applyScale(Matrix4 mat, int bone, BoneSkeleton skeleton, int loop, int priority) {
        try {
            float[] defaults = BoneSkeleton.getPoseRow(skeleton, -1119140629 * this.cycle, (byte)-27);
            float scaleX = defaults[0];
            float scaleY = defaults[1];
            float scaleZ = defaults[2];
            if (this.primaryTracks[bone] != null) {
                if (priority <= 1989426165) {
                    throw new IllegalStateException();
                }

                Envelope xTrack = this.primaryTracks[bone][6];
                Envelope yTrack = this.primaryTracks[bone][7];
                Envelope zTrack = this.primaryTracks[bone][8];
                if (xTrack != null) {
                    if (priority <= 1989426165) {
                        throw new IllegalStateException();
                    }

                    scaleX = Envelope.sampleOf(xTrack, loop, (byte)-75);
                }

                if (yTrack != null) {
                    if (priority <= 1989426165) {
                        throw new IllegalStateException();
                    }

                    scaleY = Envelope.sampleOf(yTrack, loop, (byte)-63);
                }

                if (zTrack != null) {
                    if (priority <= 1989426165) {
                        throw new IllegalStateException();
                    }

                    scaleZ = Envelope.sampleOf(zTrack, loop, (byte)-95);
                }
            }

            Matrix4 matScale = Operand.acquire(1037875536);
            matScale.setScaleXyz(scaleX, scaleY, scaleZ, (byte)99);
            mat.multiplyBy(matScale, -303329759);
            matScale.release(782187568);
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, new StringBuilder().append("fj.ah(").append(')').toString());
        }
    }

    /**
     * Returns the clip index through a read multiplier; the constructor stores it times a
     * different constant.
     */
    public int getIndex(byte param1) {
        return -1119140629 * this.index;
    }

    /**
     * Parses the Envelope track list into primaryTracks and secondaryTracks and queues
     * CurveLoadTask batches, the same as readStatic.
     */
    void load(Buffer2 buf, int param2, int param3) {
        try {
            buf.readUnsignedShort(1835463653);
            buf.readUnsignedShort(1329795407);
            this.cycle = Buffer2.readUnsignedByte(buf, (byte)-49) * -240958525;
            int numTracks = buf.readUnsignedShort(151130835);
            this.primaryTracks = new Envelope[this.skeleton.getExtraAt(-1523283031).getExtraAt(-1540241177)][];
            this.secondaryTracks = new Envelope[this.skeleton.getSize(654571513)][];
            CurveJob[] jobs = new CurveJob[numTracks];

            for (int i = 0; i < numTracks; i++) {
                // Every guard here throws or returns unless param3 is above 1840351084.
                if (param3 <= 1840351084) {
                    throw new IllegalStateException();
                }

                Token token = SceneUtils.getFloorInfo(Buffer2.readUnsignedByte(buf, (byte)-10), (byte)-87);
                int groupId = buf.readSmartUnsignedAlt(-1632074922);
                int tokenVal = Buffer2.readUnsignedByte(buf, (byte)-32);
                EnumKind kind = Defaults2.lookupKind(tokenVal, 318535941);
                Envelope track = new Envelope();
                Envelope.decodeFrom(track, buf, param2, (byte)14);
                jobs[i] = new CurveJob(this, track, token, kind, groupId);
                int count = Token.getTokenValue(token, 2100454057);
                Envelope[][] table;
                if (token == Token.ONE) {
                    if (param3 <= 1840351084) {
                        return;
                    }

                    table = this.primaryTracks;
                } else {
                    table = this.secondaryTracks;
                }

                if (table[groupId] == null) {
                    if (param3 <= 1840351084) {
                        throw new IllegalStateException();
                    }

                    table[groupId] = new Envelope[count];
                }

                if (token == Token.FOUR) {
                    this.hasSpecialTracks = true;
                }
            }

            // Same batch split as readStatic: each of the first remainder batches gets one extra
            // track, and empty ranges end the loop.
            int perTask = numTracks / (threadCount * 1097451871);
            int remainder = numTracks % (threadCount * 1097451871);
            int startIdx = 0;

            for (int i = 0; i < threadCount * 1097451871; i++) {
                int endIdx = startIdx + perTask;
                if (remainder > 0) {
                    if (param3 <= 1840351084) {
                        throw new IllegalStateException();
                    }

                    ++endIdx;
                    --remainder;
                }

                if (startIdx == endIdx) {
                    if (param3 <= 1840351084) {
                        return;
                    }
                    break;
                }

                this.pendingTasks.add(executor.submit(new CurveLoadTask(this, startIdx, endIdx, jobs)));
                startIdx = endIdx;
            }
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, new StringBuilder().append("fj.aj(").append(')').toString());
        }
    }

    /**
     * Same polling as isLoaded, called on the instance.
     */
    public boolean isDone2() {
        if (this.loadTask == null && this.pendingTasks == null) {
            return true;
        } else {
            if (this.loadTask != null) {
                if (!this.loadTask.isDone()) {
                    return false;
                }

                this.loadTask = null;
            }

            boolean bool = true;

            for (int i = 0; i < this.pendingTasks.size(); i++) {
                if (!((Future)this.pendingTasks.get(i)).isDone()) {
                    bool = false;
                } else {
                    this.pendingTasks.remove(i);
                    --i;
                }
            }

            if (!bool) {
                return false;
            } else {
                this.pendingTasks = null;
                return true;
            }
        }
    }

    /**
     * The byte argument does not affect the result.
     */
    public boolean isSpecial(byte param1) {
        return this.hasSpecialTracks;
    }

    /**
     * Writes the bone's translation: slots 3-5 when tracked, else the skeleton's row for this
     * cycle; the values replace the translation directly instead of being multiplied in.
     */
    void applyTransform(Matrix4 mat, int bone, BoneSkeleton skeleton, int loop, int stage) {
        try {
            float[] offsets = skeleton.getRowA(-1119140629 * this.cycle, -626891699);
            float posX = offsets[0];
            float posY = offsets[1];
            float posZ = offsets[2];
            if (this.primaryTracks[bone] != null) {
                // Any stage value other than 1349366762 makes the guards throw or return early;
                // drawAt and renderAt pass exactly that value.
                if (stage != 1349366762) {
                    throw new IllegalStateException();
                }

                Envelope xTrack = this.primaryTracks[bone][3];
                Envelope yTrack = this.primaryTracks[bone][4];
                Envelope zTrack = this.primaryTracks[bone][5];
                if (xTrack != null) {
                    if (stage != 1349366762) {
                        return;
                    }

                    posX = Envelope.sampleOf(xTrack, loop, (byte)-17);
                }

                if (yTrack != null) {
                    if (stage != 1349366762) {
                        throw new IllegalStateException();
                    }

                    posY = Envelope.sampleOf(yTrack, loop, (byte)48);
                }

                if (zTrack != null) {
                    if (stage != 1349366762) {
                        return;
                    }

                    posZ = Envelope.sampleOf(zTrack, loop, (byte)-14);
                }
            }

            mat.translationX = posX;
            mat.translationY = posY;
            mat.translationZ = posZ;
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, new StringBuilder().append("fj.am(").append(')').toString());
        }
    }

    /**
     * Same polling as isLoaded, plus guards that throw when param1 is 151 or more.
     */
    public boolean isComplete(short param1) {
        try {
            if (this.loadTask == null) {
                if (param1 >= 151) {
                    throw new IllegalStateException();
                }

                if (this.pendingTasks == null) {
                    return true;
                }
            }

            // Reached either with a live parsing future or with a null one and a pending list that
            // still has entries.
            if (this.loadTask != null) {
                if (param1 >= 151) {
                    throw new IllegalStateException();
                }

                if (!this.loadTask.isDone()) {
                    return false;
                }

                this.loadTask = null;
            }

            boolean bool = true;

            for (int i = 0; i < this.pendingTasks.size(); i++) {
                if (!((Future)this.pendingTasks.get(i)).isDone()) {
                    if (param1 >= 151) {
                        throw new IllegalStateException();
                    }

                    bool = false;
                } else {
                    this.pendingTasks.remove(i);
                    --i;
                }
            }

            if (!bool) {
                if (param1 >= 151) {
                    throw new IllegalStateException();
                }

                return false;
            } else {
                this.pendingTasks = null;
                return true;
            }
        } catch (RuntimeException e) {
            throw ErrorReporter.wrap(e, new StringBuilder().append("fj.an(").append(')').toString());
        }
    }

    /**
     * Builds a bone matrix from the Envelope tables: rotation from slots 0-2, then scale from
     * slots 6-8, then translation from slots 3-5, and passes it to skeleton.applyPose.
     */
    public void drawAt(int loop, BoneSkeleton skeleton, int bone, int pos) {
        Matrix4 mat = Operand.acquire(572898521);
        // The literal arguments are chosen to pass each helper's guard; different values would
        // make a helper throw or return before finishing.
        this.applyRotation(mat, bone, skeleton, loop, -1407323740);
        AnimMaya.applyTranslation(this, mat, bone, skeleton, loop, 2093211705);
        this.applyTransform(mat, bone, skeleton, loop, 1349366762);
        skeleton.applyPose(mat, (byte)0);
        mat.release(-1892758429);
    }

    /**
     * Same translation write as applyTransform without the stage guard.
     */
    void applyOffset(Matrix4 mat, int bone, BoneSkeleton skeleton, int loop) {
        float[] offsets = skeleton.getRowA(-1119140629 * this.cycle, -642885353);
        float posX = offsets[0];
        float posY = offsets[1];
        float posZ = offsets[2];
        if (this.primaryTracks[bone] != null) {
            Envelope xTrack = this.primaryTracks[bone][3];
            Envelope yTrack = this.primaryTracks[bone][4];
            Envelope zTrack = this.primaryTracks[bone][5];
            if (xTrack != null) {
                posX = Envelope.sampleOf(xTrack, loop, (byte)63);
            }

            if (yTrack != null) {
                posY = Envelope.sampleOf(yTrack, loop, (byte)-56);
            }

            if (zTrack != null) {
                posZ = Envelope.sampleOf(zTrack, loop, (byte)51);
            }
        }

        mat.translationX = posX;
        mat.translationY = posY;
        mat.translationZ = posZ;
    }

    /**
     * Same Envelope parsing and batch split as load, without the guards.
     */
    void loadPartial(Buffer2 buf, int param2) {
        buf.readUnsignedShort(-598708775);
        buf.readUnsignedShort(389561083);
        this.cycle = Buffer2.readUnsignedByte(buf, (byte)-32) * -240958525;
        int numTracks = buf.readUnsignedShort(-1565441299);
        this.primaryTracks = new Envelope[this.skeleton.getExtraAt(-1523283031).getExtraAt(-1467830174)][];
        this.secondaryTracks = new Envelope[this.skeleton.getSize(654571513)][];
        CurveJob[] jobs = new CurveJob[numTracks];

        for (int i = 0; i < numTracks; i++) {
            Token token = SceneUtils.getFloorInfo(Buffer2.readUnsignedByte(buf, (byte)5), (byte)-49);
            int groupId = buf.readSmartUnsignedAlt(-1187672136);
            int tokenVal = Buffer2.readUnsignedByte(buf, (byte)-16);
            EnumKind kind = Defaults2.lookupKind(tokenVal, 934239212);
            Envelope track = new Envelope();
            Envelope.decodeFrom(track, buf, param2, (byte)14);
            jobs[i] = new CurveJob(this, track, token, kind, groupId);
            int count = Token.getTokenValue(token, 267990946);
            Envelope[][] table = token == Token.ONE ? this.primaryTracks : this.secondaryTracks;
            if (table[groupId] == null) {
                table[groupId] = new Envelope[count];
            }

            if (token == Token.FOUR) {
                this.hasSpecialTracks = true;
            }
        }

        int perTask = numTracks / (threadCount * 1097451871);
        int remainder = numTracks % (threadCount * 1097451871);
        int startIdx = 0;

        for (int i = 0; i < threadCount * 1097451871; i++) {
            int endIdx = startIdx + perTask;
            if (remainder > 0) {
                ++endIdx;
                --remainder;
            }

            if (startIdx == endIdx) {
                break;
            }

            this.pendingTasks.add(executor.submit(new CurveLoadTask(this, startIdx, endIdx, jobs)));
            startIdx = endIdx;
        }
    }

    /**
     * Same steps and argument values as drawAt.
     */
    public void renderAt(int loop, BoneSkeleton skeleton, int bone, int pos) {
        Matrix4 mat = Operand.acquire(-687189666);
        this.applyRotation(mat, bone, skeleton, loop, -1453198741);
        AnimMaya.applyTranslation(this, mat, bone, skeleton, loop, 2000528585);
        this.applyTransform(mat, bone, skeleton, loop, 1349366762);
        skeleton.applyPose(mat, (byte)0);
        mat.release(1538752872);
    }

    /**
     * getLength, getFrame, getDuration and getCycle all return the same decoded frame count.
     */
    public int getLength() {
        return this.cycle * -1119140629;
    }

    /**
     * Returns the same flag as isSpecial.
     */
    public boolean isLooping() {
        return this.hasSpecialTracks;
    }

    public int getFrame() {
        return -1119140629 * this.cycle;
    }

    /**
     * Same rotation step as applyRotationFast: slots 0-2 or skeleton defaults, combined in Z, X, Y
     * order, multiplied onto mat.
     */
    void applyLinkRotation(Matrix4 mat, int bone, BoneSkeleton skeleton, int loop) {
        float[] dim = BoneSkeleton.getMatrixRow(skeleton, -1119140629 * this.cycle, Integer.MAX_VALUE);
        float rotX = dim[0];
        float rotY = dim[1];
        float rotZ = dim[2];
        if (this.primaryTracks[bone] != null) {
            Envelope xTrack = this.primaryTracks[bone][0];
            Envelope yTrack = this.primaryTracks[bone][1];
            Envelope zTrack = this.primaryTracks[bone][2];
            if (xTrack != null) {
                rotX = Envelope.sampleOf(xTrack, loop, (byte)-32);
            }

            if (yTrack != null) {
                rotY = Envelope.sampleOf(yTrack, loop, (byte)42);
            }

            if (zTrack != null) {
                rotZ = Envelope.sampleOf(zTrack, loop, (byte)-1);
            }
        }

        Quaternion quatX = Quaternion.acquire(-1557405443);
        quatX.setAxisAngleChecked(1.0F, 0.0F, 0.0F, rotX, 1631395831);
        Quaternion quatY = Quaternion.acquire(-477504115);
        quatY.setAxisAngleChecked(0.0F, 1.0F, 0.0F, rotY, 1998833837);
        Quaternion quatZ = Quaternion.acquire(-1577158562);
        quatZ.setAxisAngleChecked(0.0F, 0.0F, 1.0F, rotZ, 1462992140);
        Quaternion quat = Quaternion.acquire(-982061894);
        quat.multiplyBy(quatZ, -1952176513);
        quat.multiplyBy(quatX, -1952176513);
        quat.multiplyBy(quatY, -1952176513);
        Matrix4 matRot = Operand.acquire(2002237783);
        matRot.setRotationFromQuaternion(quat, 2111597342);
        mat.multiplyBy(matRot, -303329759);
        quatX.recycle(1990970162);
        quatY.recycle(-435256377);
        quatZ.recycle(-1029979860);
        quat.recycle(1890926425);
        matRot.release(1825411315);
    }

    /**
     * Same direct translation write from slots 3-5 as applyOffset.
     */
    void applyLinkOffset(Matrix4 mat, int bone, BoneSkeleton skeleton, int loop) {
        float[] offsets = skeleton.getRowA(-1119140629 * this.cycle, -913130920);
        float posX = offsets[0];
        float posY = offsets[1];
        float posZ = offsets[2];
        if (this.primaryTracks[bone] != null) {
            Envelope xTrack = this.primaryTracks[bone][3];
            Envelope yTrack = this.primaryTracks[bone][4];
            Envelope zTrack = this.primaryTracks[bone][5];
            if (xTrack != null) {
                posX = Envelope.sampleOf(xTrack, loop, (byte)-1);
            }

            if (yTrack != null) {
                posY = Envelope.sampleOf(yTrack, loop, (byte)-32);
            }

            if (zTrack != null) {
                posZ = Envelope.sampleOf(zTrack, loop, (byte)-97);
            }
        }

        mat.translationX = posX;
        mat.translationY = posY;
        mat.translationZ = posZ;
    }

    public int getDuration() {
        return this.cycle * -1119140629;
    }

    /**
     * Same direct translation write from slots 3-5 as applyOffset and applyLinkOffset.
     */
    void applyPivot(Matrix4 mat, int bone, BoneSkeleton skeleton, int loop) {
        float[] offsets = skeleton.getRowA(-1119140629 * this.cycle, 350123934);
        float posX = offsets[0];
        float posY = offsets[1];
        float posZ = offsets[2];
        if (this.primaryTracks[bone] != null) {
            Envelope xTrack = this.primaryTracks[bone][3];
            Envelope yTrack = this.primaryTracks[bone][4];
            Envelope zTrack = this.primaryTracks[bone][5];
            if (xTrack != null) {
                posX = Envelope.sampleOf(xTrack, loop, (byte)27);
            }

            if (yTrack != null) {
                posY = Envelope.sampleOf(yTrack, loop, (byte)-17);
            }

            if (zTrack != null) {
                posZ = Envelope.sampleOf(zTrack, loop, (byte)3);
            }
        }

        mat.translationX = posX;
        mat.translationY = posY;
        mat.translationZ = posZ;
    }

    /**
     * Unguarded scale step: slots 6-8 or pose defaults feed a scale matrix multiplied onto mat.
     */
    void applyScaleBase(Matrix4 mat, int bone, BoneSkeleton skeleton, int loop) {
        float[] defaults = BoneSkeleton.getPoseRow(skeleton, -1119140629 * this.cycle, (byte)-79);
        float scaleX = defaults[0];
        float scaleY = defaults[1];
        float scaleZ = defaults[2];
        if (this.primaryTracks[bone] != null) {
            Envelope xTrack = this.primaryTracks[bone][6];
            Envelope yTrack = this.primaryTracks[bone][7];
            Envelope zTrack = this.primaryTracks[bone][8];
            if (xTrack != null) {
                scaleX = Envelope.sampleOf(xTrack, loop, (byte)-44);
            }

            if (yTrack != null) {
                scaleY = Envelope.sampleOf(yTrack, loop, (byte)-49);
            }

            if (zTrack != null) {
                scaleZ = Envelope.sampleOf(zTrack, loop, (byte)21);
            }
        }

        Matrix4 matScale = Operand.acquire(-724955926);
        matScale.setScaleXyz(scaleX, scaleY, scaleZ, (byte)104);
        mat.multiplyBy(matScale, -303329759);
        matScale.release(-1728022375);
    }

    /**
     * Parses the key-array layout in two passes: the first reads each track header, records where
     * its key bytes begin and skips them, so all sizes are known before the flat arrays are
     * allocated; the second seeks back to each recorded offset and fills keyTimes and keyValues.
     * On failure the error is logged with the clip index and rethrown.
     */
    public void decodeKeys(Buffer2 buf) {
        try {
            buf.readUnsignedShortB();
            buf.readUnsignedShortB();
            this.cycle = buf.readUnsignedByteB() * -240958525;
            // Nine slots per skeleton extra entry for bone tracks; the root table has one slot per
            // counted entry.
            this.boneTracks = new int[9 * this.skeleton.extra.size()];
            this.rootTracks = new int[1 * (1997181401 * this.skeleton.count)];
            int numTracks = buf.readUnsignedShortB();
            int[] trackOffsets = new int[numTracks];
            int totalKeys = 0;
            int totalCurves = 0;
            this.keyRanges = new int[2 * numTracks];
            this.cursors = new int[numTracks];
            // -1 marks a track as never sampled, so the first evaluate always runs the cursor
            // search and builds coefficients.
            Arrays.fill(this.cursors, -1);
            this.curveIndex = new int[numTracks];
            this.segmentCoeffs = new float[5 * numTracks];
            this.tangentModes = new byte[2 * numTracks];

            for (int i = 0; i < numTracks; i++) {
                // Track header layout: type, smart id, raw axis code, key count, one skipped byte,
                // two tangent-mode bytes and a has-curve flag.
                int trackType = buf.readUnsignedByteB();
                int trackId = buf.readSmartUnsignedB();
                int axisRaw = buf.readUnsignedByteB();
                int keyCount = buf.readUnsignedShortB();
                buf.readUnsignedByteB();
                this.tangentModes[2 * i] = buf.readByteF();
                this.tangentModes[2 * i + 1] = buf.readByteF();
                boolean hasCurve = buf.readUnsignedByteB() != 0;
                int curveBase;
                if (hasCurve) {
                    curveBase = totalCurves++;
                    // Curves are numbered only for tracks that have one, so curveData holds
                    // exactly six floats per such track.
                    this.curveIndex[i] = curveBase * 6;
                } else {
                    this.curveIndex[i] = -1;
                }

                // Each key takes 22 bytes, one short time plus five four-byte floats, which is why
                // the skip in the first pass is keyCount times 22.
                trackOffsets[i] = buf.getPosition();
                this.keyRanges[2 * i] = totalKeys;
                totalKeys += keyCount;
                this.keyRanges[2 * i + 1] = totalKeys;
                // Key data is read in a second pass; skip it for now.
                buf.setPosition(buf.getPosition() + keyCount * 22);
                int[] tracks;
                int axisCount;
                if (trackType == 1) {
                    tracks = this.boneTracks;
                    // Type 1 tracks index the nine-slot bone table; all other types use the
                    // one-slot root table.
                    axisCount = 9;
                } else {
                    tracks = this.rootTracks;
                    axisCount = 1;
                }

                int axis = toSlot(axisRaw);
                // Axis codes that map past the table width, such as slot 3 on a root track, are
                // not recorded.
                if (axis < axisCount) {
                    // Stores the track number plus one, so a zero slot means that axis keeps its
                    // skeleton default.
                    tracks[axisCount * trackId + axis] = i + 1;
                }

                if (trackType == 4) {
                    this.hasSpecialTracks = true;
                }
            }

            // Sized only after the first pass, once the curve and key totals are known.
            this.curveData = new float[6 * totalCurves];
            this.keyTimes = new short[totalKeys];
            this.keyValues = new float[totalKeys * 5];

            // Second pass: jumps back to each track's saved offset and reads its keys into the
            // range keyRanges assigned.
            for (int i = 0; i < numTracks; i++) {
                buf.setPosition(trackOffsets[i]);
                int start = this.keyRanges[2 * i];

                for (int end = this.keyRanges[2 * i + 1]; start < end; start++) {
                    this.keyTimes[start] = (short)buf.readShortC();

                    for (int axis = 0; axis < 5; axis++) {
                        this.keyValues[start * 5 + axis] = buf.readFloatC();
                    }
                }
            }
        } catch (Exception e) {
            // Logs with the clip index, then rethrows so the caller still sees the failure.
            client.logger.error("AnimMaya{}", this.index * 443485331, e);
            throw e;
        }
    }

    /**
     * Converts a one-based slot value from boneTracks to a track number; callers check for zero
     * first.
     */
    public float sampleKey(int key, float time) {
        return this.evaluate(key - 1, time);
    }

    /**
     * Samples one track at a fractional time. Outside the key range it holds the end value when
     * the tangent mode is 0 and otherwise calls extrapolate; inside, it uses updateCursor to find
     * the segment and then chooses a flat, stepped, Bezier or Hermite result from the start key's
     * outgoing tangent.
     */
    public float evaluate(int group, float time) {
        int start = this.keyRanges[2 * group];
        int end = this.keyRanges[2 * group + 1];
        // A track with no keys samples as 0.
        if (end - start <= 0) {
            return 0.0F;
        }
        short tFirst = this.keyTimes[start];
        short tLast = this.keyTimes[end - 1];
        boolean flatSection = false;
        boolean cubicDone = false;
        float result;
        // Before the first key, tangentModes[2*group] decides; after the last key,
        // tangentModes[2*group+1].
        if (time < tFirst) {
            if (this.tangentModes[2 * group] == 0) {
                return this.keyValues[start * 5 + 0];
            }

            return this.extrapolate(group, time, true);
        } else if (time > tLast) {
            if (this.tangentModes[2 * group + 1] == 0) {
                return this.keyValues[(end - 1) * 5 + 0];
            }

            return this.extrapolate(group, time, false);
        } else {
            // The cursor is found from the truncated time, so it changes only when the time
            // crosses into another key's span; the return value says whether the cached
            // coefficients must be rebuilt.
            boolean hasUpdated = this.updateCursor(group, (int)time, start, end);
            int k = this.cursors[group];
            int curveBase = this.curveIndex[group];
            if (end - start <= 0) {
                return 0.0F;
            } else {
                int kNext = k + 1;
                int kNextIdx = kNext * 5;
                int kObjectIdx = k * 5;
                float frac;
                // An outgoing tangent of exactly (0, 0) marks a flat segment that returns the
                // start key's value.
                if (0.0F == this.keyValues[kObjectIdx + 3] && 0.0F == this.keyValues[kObjectIdx + 4]) {
                    flatSection = true;
                    cubicDone = true;
                } else if (Float.MAX_VALUE == this.keyValues[kObjectIdx + 3] && Float.MAX_VALUE == this.keyValues[kObjectIdx + 4]) {
                    cubicDone = true;
                } else if (!(kNext >= end)) {
                    cubicDone = false;
                    // Segment coefficients are only rebuilt when the cursor moved to another key.
                    if (hasUpdated) {
                        float tCur = (float)this.keyTimes[k];
                        float vCur = this.keyValues[kObjectIdx + 0];
                        float ctrlOutTime = (float)this.keyTimes[kNext];
                        float ctrlOutVal = this.keyValues[kNextIdx + 0];
                        // Handles sit one third of each tangent away from their key: the outgoing
                        // handle forward from key k, the incoming handle back from key k+1.
                        float ctrlOutX = tCur + this.keyValues[kObjectIdx + 3] * 0.33333334F;
                        float ctrlOutY = vCur + this.keyValues[kObjectIdx + 4] * 0.33333334F;
                        float ctrlInX = ctrlOutTime - this.keyValues[kNextIdx + 1] * 0.33333334F;
                        float ctrlInY = ctrlOutVal - this.keyValues[kNextIdx + 2] * 0.33333334F;
                        // Tracks with a curve use the parametric Bezier form; tracks without use a
                        // Hermite cubic in elapsed time.
                        if (curveBase != -1) {
                            float dt = ctrlOutTime - tCur;
                            if (dt != 0.0F) {
                                // Handle times normalised to the segment: 0 is key k, 1 is key
                                // k+1.
                                float t0 = (ctrlOutX - tCur) / dt;
                                float t1 = (ctrlInX - tCur) / dt;
                                // Handles at exactly 1/3 and 2/3 make time linear in the curve
                                // parameter, so the flag lets evaluate skip the root solve.
                                if (t0 == 0.33333334F && t1 == 0.6666667F) {
                                    this.curveData[curveBase + 5] = 1.0F;
                                } else {
                                    this.curveData[curveBase + 5] = 0.0F;
                                }

                                // Keeps the outgoing handle no earlier than the segment start and
                                // the incoming handle no later than its end.
                                float clampT0 = t0 < 0.0F ? 0.0F : t0;
                                float clampT1 = t1 > 1.0F ? 1.0F : t1;
                                // When t0 is past 1 or t1 is below -1, u1 = 1 - t1 is adjusted so
                                // the time polynomial keeps its allowed shape.
                                if (clampT0 > 1.0F || clampT1 < -1.0F) {
                                    float u1 = 1.0F - clampT1;
                                    if (u1 < 0.0F) {
                                        u1 = 0.0F;
                                    }

                                    if (clampT0 > 1.0F || u1 > 1.0F) {
                                        float shifted = clampT0 - 2.0F;
                                        // The tested expression expands to u1^2 + (t0-2)*u1 +
                                        // (t0-1)^2, the quadratic whose roots are computed below;
                                        // a value above epsilon means u1 lies outside the interval
                                        // between the roots.
                                        if ((shifted + u1) * clampT0 + 1.0F + (u1 - 2.0F) * u1 + epsilon > 0.0F) {
                                            // Below t0 = 4/3 the quadratic has real roots and u1
                                            // is moved just inside the nearer one; otherwise both
                                            // handles are set to fixed positions just under 4/3
                                            // and 1/3.
                                            if (epsilon + clampT0 < 1.3333334F) {
                                                float offset = clampT0 - 1.0F;
                                                float disc = (float)Math.sqrt(shifted * shifted - 4.0F * offset * offset);
                                                float negB = -shifted;
                                                float root1 = (negB + disc) * 0.5F;
                                                // Uses epsilon as the margin so the adjusted point
                                                // sits strictly inside the root interval.
                                                if (u1 + epsilon > root1) {
                                                    u1 = root1 - epsilon;
                                                } else {
                                                    float root2 = (negB - disc) * 0.5F;
                                                    if (u1 < epsilon + root2) {
                                                        u1 = root2 + epsilon;
                                                    }
                                                }
                                            } else {
                                                clampT0 = 1.3333334F - epsilon;
                                                u1 = 0.33333334F - epsilon;
                                            }
                                        }
                                    }

                                    // Converts the adjusted distance from the end back into a
                                    // handle time.
                                    clampT1 = 1.0F - u1;
                                }

                                // When a handle time was clamped, its value offset is scaled by
                                // the same ratio so the handle stays on its tangent line; t0 =
                                // -0.5 clamped to 0 puts ctrlOutY back at vCur.
                                if (clampT0 != t0 && t0 != 0.0F) {
                                    ctrlOutY = (ctrlOutY - vCur) * clampT0 / t0 + vCur;
                                }

                                if (clampT1 != t1 && t1 != 1.0F) {
                                    ctrlInY = ctrlOutVal - (ctrlOutVal - ctrlInY) * (1.0F - clampT1) / (1.0F - t1);
                                }

                                this.segmentCoeffs[5 * group + 4] = tCur;
                                this.curveData[curveBase + 4] = ctrlOutTime;
                                // Converts the Bezier times 0, t0, t1, 1 to power form:
                                // coefficients 3*t0, 3*(t1-2*t0) and 1-3*t1+3*t0 for s, s^2 and
                                // s^3, with 0 as the constant.
                                float p0 = clampT0 - 0.0F;
                                float p1 = clampT1 - clampT0;
                                float p2 = p1 - p0;
                                // Stored per track in segmentCoeffs; the segment start and end
                                // times are stored alongside for normalising.
                                this.segmentCoeffs[5 * group + 3] = 1.0F - clampT1 - p1 - p2;
                                this.segmentCoeffs[5 * group + 2] = p2 + p2 + p2;
                                this.segmentCoeffs[5 * group + 1] = p0 + p0 + p0;
                                this.segmentCoeffs[5 * group + 0] = 0.0F;
                                // The same conversion on the handle values gives the value
                                // polynomial, with the start value as the constant term.
                                float q1 = ctrlOutY - vCur;
                                float q2 = ctrlInY - ctrlOutY;
                                float q3 = q2 - q1;
                                this.curveData[curveBase + 3] = ctrlOutVal - ctrlInY - q2 - q3;
                                this.curveData[curveBase + 2] = q3 + q3 + q3;
                                this.curveData[curveBase + 1] = q1 + q1 + q1;
                                this.curveData[curveBase + 0] = vCur;
                            }
                        } else {
                            // Hermite form in elapsed time d: value = ((a*d + b)*d + slope0)*d +
                            // vCur, with slopes from the handle offsets.
                            this.segmentCoeffs[5 * group + 4] = tCur;
                            float tDelta = ctrlOutTime - tCur;
                            float vDelta = ctrlOutVal - vCur;
                            float leftAngle = ctrlOutX - tCur;
                            float leftSlope;
                            if (leftAngle != 0.0F) {
                                leftSlope = (ctrlOutY - vCur) / leftAngle;
                            } else {
                                leftSlope = 0.0F;
                            }

                            float rightAngle = ctrlOutTime - ctrlInX;
                            // For keys (0, 0) and (10, 10) with both slopes 1, a and b come out 0,
                            // leaving value = d, a straight line.
                            float invDeltaSq = 1.0F / (tDelta * tDelta);
                            float leftTerm = tDelta * leftSlope;
                            float rightTerm = (rightAngle != 0.0F ? (ctrlOutVal - ctrlInY) / rightAngle : 0.0F) * tDelta;
                            // a = (m0*dt + m1*dt - 2*dv) / dt^3 and b = (3*dv - 2*m0*dt - m1*dt) /
                            // dt^2, the usual cubic Hermite coefficients.
                            this.segmentCoeffs[5 * group] = (leftTerm + rightTerm - vDelta - vDelta) * invDeltaSq / tDelta;
                            this.segmentCoeffs[5 * group + 1] = (vDelta + vDelta + vDelta - leftTerm - leftTerm - rightTerm) * invDeltaSq;
                            this.segmentCoeffs[5 * group + 2] = leftSlope;
                            this.segmentCoeffs[5 * group + 3] = vCur;
                        }
                    }
                } else {
                    flatSection = true;
                    cubicDone = true;
                }

                // Flat segments return the start key's value without using any coefficients.
                if (flatSection) {
                    result = this.keyValues[kObjectIdx];
                } else if (!cubicDone) {
                    if (curveBase != -1) {
                        // Exact endpoint times map straight to 0 and 1, so times on a key avoid
                        // the division.
                        if (this.segmentCoeffs[5 * group + 4] == time) {
                            frac = 0.0F;
                        } else if (time == this.curveData[curveBase + 4]) {
                            frac = 1.0F;
                        } else {
                            frac = (time - this.segmentCoeffs[5 * group + 4]) / (this.curveData[curveBase + 4] - this.segmentCoeffs[5 * group + 4]);
                        }

                        // Unless time is linear in the parameter, finds the parameter s in [0, 1]
                        // whose time polynomial equals frac by solving x(s) - frac = 0.
                        if (this.curveData[curveBase + 5] == 0.0F) {
                            scratchCoeffs[3] = this.segmentCoeffs[5 * group + 3];
                            scratchCoeffs[2] = this.segmentCoeffs[5 * group + 2];
                            scratchCoeffs[1] = this.segmentCoeffs[5 * group + 1];
                            scratchCoeffs[0] = this.segmentCoeffs[5 * group + 0] - frac;
                            Arrays.fill(scratchRoots, 0.0F);
                            // Only a single root is accepted; zero or several roots fall back to s
                            // = 0, the start of the segment.
                            int rootCount = solveCubic(scratchCoeffs, 3, 0.0F, true, 1.0F, true, scratchRoots);
                            if (rootCount == 1) {
                                frac = scratchRoots[0];
                            } else {
                                frac = 0.0F;
                            }
                        }

                        // Value polynomial by Horner's rule: c0 + s*(c1 + s*(c2 + s*c3)).
                        result = frac * (this.curveData[curveBase + 1] + (this.curveData[curveBase + 3] * frac + this.curveData[curveBase + 2]) * frac)
                            + this.curveData[curveBase + 0];
                    } else {
                        // Elapsed time from the segment start, fed to the Hermite cubic by
                        // Horner's rule.
                        float delta = time - this.segmentCoeffs[5 * group + 4];
                        float term3 = this.segmentCoeffs[5 * group + 0] * delta;
                        float term2 = (term3 + this.segmentCoeffs[5 * group + 1]) * delta;
                        float term1 = (term2 + this.segmentCoeffs[5 * group + 2]) * delta;
                        float term0 = this.segmentCoeffs[5 * group + 3];
                        result = term0 + term1;
                    }
                } else {
                    // Stepped segment: off the start key's exact time the next key's value is
                    // returned, and on it the start key's own value.
                    if (this.keyTimes[k] != time && kNext < end) {
                        frac = this.keyValues[kNextIdx + 0];
                    } else {
                        frac = this.keyValues[kObjectIdx + 0];
                    }

                    result = frac;
                }

                return result;
            }
        }
    }

    /**
     * Despite reading pose-row data, this builds a scale matrix from slots 6-8, with pose-row
     * defaults for axes with no track, and adds it to mat through addMultiplied.
     */
    public void applyRotationEuler(Matrix4 mat, int bone, BoneSkeleton skeleton, float time) {
        float[] rotation = skeleton.getPoseRowPublic(-1119140629 * this.cycle);
        float rotX = rotation[0];
        float rotY = rotation[1];
        float rotZ = rotation[2];
        // Each bone owns nine consecutive slots in boneTracks.
        int trackBase = bone * 9;
        int xKey = this.boneTracks[trackBase + 6];
        int yKey = this.boneTracks[trackBase + 7];
        int zKey = this.boneTracks[trackBase + 8];
        // A zero slot means no track, and the skeleton default for the current cycle is used.
        float sampledX = xKey != 0 ? this.sampleKey(xKey, time) : rotX;
        float sampledY = yKey != 0 ? this.sampleKey(yKey, time) : rotY;
        float sampledZ = zKey != 0 ? this.sampleKey(zKey, time) : rotZ;
        Matrix4 matScale = Matrix4.acquireIdentityPop();
        matScale.setScaleXyzC(sampledX, sampledY, sampledZ);
        mat.addMultiplied(matScale);
        matScale.releaseSixth();
    }

    /**
     * Writes the translation from slots 3-5, or the skeleton row for this cycle, straight into
     * mat.
     */
    public void applyScaleVector(Matrix4 mat, int bone, BoneSkeleton skeleton, float time) {
        float[] offsets = skeleton.getRowAt(-1119140629 * this.cycle);
        float rotX = offsets[0];
        float rotY = offsets[1];
        float rotZ = offsets[2];
        int trackBase = bone * 9;
        int xKey = this.boneTracks[trackBase + 3];
        int yKey = this.boneTracks[trackBase + 4];
        int zKey = this.boneTracks[trackBase + 5];
        float sampledX = xKey != 0 ? this.sampleKey(xKey, time) : rotX;
        float sampledY = yKey != 0 ? this.sampleKey(yKey, time) : rotY;
        float sampledZ = zKey != 0 ? this.sampleKey(zKey, time) : rotZ;
        mat.translationX = sampledX;
        mat.translationY = sampledY;
        mat.translationZ = sampledZ;
    }

    /**
     * Samples outside the key range by mapping time back into it. Mode 1 extends linearly along
     * the end tangent; modes 2 and 3 wrap around the range, with 3 also offsetting by the change
     * from first to last value once per loop; mode 4 wraps while mirroring every other loop.
     */
    public float extrapolate(int group, float time, boolean before) {
        byte modeStart = this.tangentModes[2 * group];
        byte modeEnd = this.tangentModes[2 * group + 1];
        int start = this.keyRanges[2 * group];
        int end = this.keyRanges[2 * group + 1];
        // No keys sample as 0, and a single-instant range returns its only value.
        if (end - start == 0) {
            return 0.0F;
        }

        short tPrev = this.keyTimes[start];
        short tLast = this.keyTimes[end - 1];
        float length = (float)(tLast - tPrev);
        float result;
        if (0.0F == length) {
            return this.keyValues[start * 5 + 0];
        } else {
            float mapped;
            // Distance past the nearer end, measured in whole range lengths; negative before the
            // range.
            if (time > tLast) {
                mapped = (time - tLast) / length;
            } else {
                mapped = (time - tPrev) / length;
            }

            // For keys 0 to 10 and time 23, mapped is 1.3, so the whole part is 1, wholePart is 3
            // and loopNumber is 2.
            float whole = (float)((int)mapped);
            float wholePart = Math.abs(mapped - whole) * length;
            float loopNumber = Math.abs(whole + 1.0F);
            float halfLoops = loopNumber / 2.0F;
            // Non-zero when loopNumber is odd, which decides whether mode 4 mirrors this loop.
            float loopDelta = halfLoops - (float)((int)halfLoops);
            if (before) {
                // Before the range, an odd loop mirrors: time -3 on keys 0 to 10 maps to 3.
                if (modeStart == 4) {
                    if (0.0F != loopDelta) {
                        wholePart = wholePart + tPrev;
                    } else {
                        wholePart = tLast - wholePart;
                    }
                } else if (modeStart != 2 && modeStart != 3) {
                    // Mode 1 before the range follows the first key's incoming tangent, with slope
                    // value offset over time offset.
                    if (modeStart == 1) {
                        float dy = this.keyValues[start * 5 + 1];
                        float speed = this.keyValues[start * 5 + 2];
                        float vPrev = this.keyValues[start * 5 + 0];
                        // With a zero tangent time the first value is held.
                        return 0.0F != dy ? vPrev - speed * (tPrev - time) / dy : vPrev;
                    }
                } else {
                    wholePart = tLast - wholePart;
                }
            } else if (modeEnd == 4) {
                if (loopDelta != 0.0F) {
                    wholePart = tLast - wholePart;
                } else {
                    wholePart = wholePart + tPrev;
                }
            } else if (modeEnd != 2 && modeEnd != 3) {
                // Mode 1 after the range follows the last key's outgoing tangent.
                if (modeEnd == 1) {
                    float dy = this.keyValues[(end - 1) * 5 + 3];
                    float speed = this.keyValues[(end - 1) * 5 + 4];
                    float vLast = this.keyValues[(end - 1) * 5 + 0];
                    return 0.0F != dy ? vLast + speed * (time - tLast) / dy : vLast;
                }
            } else {
                wholePart += tPrev;
            }

            // The mapped time now lies inside the key range, so the nested evaluate interpolates
            // instead of extrapolating again.
            result = this.evaluate(group, wholePart);
            // Mode 3 shifts by the first-to-last value change once per loop; at time 23 on keys 0
            // to 10 that is twice the change.
            if (before && modeStart == 3) {
                result = result - loopNumber * (this.keyValues[end * 5 - 5] - this.keyValues[start * 5 + 0]);
            } else if (!before && modeEnd == 3) {
                result = result
                    + (this.keyValues[end * 5 - 5] - this.keyValues[start * 5 + 0]) * loopNumber;
            }

            return result;
        }
    }

    /**
     * Builds the rotation from slots 0-2, or skeleton matrix defaults, by applying Z, X and Y
     * axis-angle quaternions in that order into an accumulator, then adds the rotation matrix to
     * mat.
     */
    public void applyTranslationMatrix(Matrix4 mat, int bone, BoneSkeleton skeleton, float time) {
        float[] defaults = skeleton.getMatrix(-1119140629 * this.cycle);
        float posX = defaults[0];
        float posY = defaults[1];
        float posZ = defaults[2];
        int trackBase = bone * 9;
        int xKey = this.boneTracks[trackBase + 0];
        int yKey = this.boneTracks[trackBase + 1];
        int zKey = this.boneTracks[trackBase + 2];
        float sampledX = xKey != 0 ? this.sampleKey(xKey, time) : posX;
        float sampledY = yKey != 0 ? this.sampleKey(yKey, time) : posY;
        float sampledZ = zKey != 0 ? this.sampleKey(zKey, time) : posZ;
        // qX is reused for all three axes and linked into rotZ after each setting, so the axis
        // order follows the call order.
        Quaternion rotZ = Quaternion.create();
        Quaternion qX = Quaternion.create();
        qX.setAxisAngleDefault(0.0F, 0.0F, 1.0F, sampledZ);
        QuaternionOps.linkTo(rotZ, qX);
        qX.setAxisAngleDefault(1.0F, 0.0F, 0.0F, sampledX);
        QuaternionOps.linkTo(rotZ, qX);
        qX.setAxisAngleDefault(0.0F, 1.0F, 0.0F, sampledY);
        QuaternionOps.linkTo(rotZ, qX);
        // The temporary matrix and both quaternions are released after mat has taken the result.
        Matrix4 matScale = Matrix4.acquireIdentityPop();
        matScale.setRotationFromQuat(rotZ);
        mat.addMultiplied(matScale);
        matScale.releaseSixth();
        rotZ.release();
        qX.release();
    }

    /**
     * Moves the track's cursor to the key starting the segment that holds tick and returns true
     * only when it changed, which tells evaluate to rebuild its cached coefficients.
     */
    public boolean updateCursor(int group, int tick, int start, int end) {
        int k = this.cursors[group];
        // Fast path: if tick is at or after the current key and before the next one, or the
        // current key is the last, the cursor stays and nothing is rebuilt.
        if (k >= 0 && this.keyTimes[k] <= tick) {
            ++k;
            if (k >= end || this.keyTimes[k] > tick) {
                return false;
            }
        }

        // Binary search over the track's keys; for times [0, 10, 20] and tick 15 the first probe
        // at index 1 sees 10 <= 15 < 20 and picks it.
        if (end - start > 0) {
            int lo = start;
            int hi = end - 1;

            int mid;
            do {
                // Averaging by shift is enough here because key indexes stay far below the int
                // range.
                mid = hi + lo >> 1;
                if (tick < this.keyTimes[mid]) {
                    hi = mid - 1;
                    if (tick > this.keyTimes[hi]) {
                        k = hi;
                        break;
                    }
                } else {
                    // A tick exactly on a key's time selects that key.
                    if (tick <= this.keyTimes[mid]) {
                        k = mid;
                        break;
                    }

                    // The next key is beyond tick, so mid starts the segment.
                    if (tick < this.keyTimes[mid + 1]) {
                        k = mid;
                        break;
                    }

                    lo = mid + 1;
                }
            } while (lo <= hi);
        }

        // Never throws here because assertionsOff is true; k keeps its earlier value if no branch
        // chose one.
        if (!assertionsOff && k == -1) {
            throw new AssertionError();
        } else if (k != this.cursors[group]) {
            this.cursors[group] = k;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Public entry for parsing the key-array layout from buf.
     */
    public void read(Buffer2 buf) {
        this.decodeKeysInternal(buf);
    }

    static {
        assertionsOff = true;
        scratchCoeffs = new float[4];
        scratchRoots = new float[5];
        // Smallest float gap above 1.0, the margin used when evaluate nudges Bezier handles inside
        // their allowed interval.
        epsilon = Math.ulp(1.0F);
    }
}
