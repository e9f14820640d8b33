/*
 * Holds a JSON configuration fetched from a URL and moves it through a polled load cycle. One of
 * the URL methods enqueues the request with a ResourceFetcher and sets status to 0. Repeated
 * dispatch calls then run loadDownload while status decodes to 0, which parses the delivered bytes
 * into the EntityAnimator held in data. While status decodes to 1 they run validateEntries
 * instead, which waits on each entry's own download. Accessors read back data's lists, label, int
 * and string maps and float array, and several members repeat the same steps as static or instance
 * twins. Standalone helpers clamp a point against a curve, bound the camera view and offset a
 * position.
 */
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class RemoteConfig {

    static final double ANGLE_UNIT = 0.0003834951969714103;
    /**
     * Public status constants. The raw status field is never compared with them directly; dispatch
     * and getStatus first multiply it by 211326051.
     */
    public static final int STATE_FAILED = -1;
    static final int STATE_NONE = 0;
    public static final int STATE_READY = 2;
    public static final int STATE_LOADING = 3;

    static SharedCache sharedCache;

    /**
     * InputBuffer taken from OverlayDefinition.getItemType by the init methods and exposed
     * unchanged by getLoader, getHandler, getCurrentLoader and getActiveLoader.
     */
    InputBuffer loader;
    /**
     * Set only by the path-based init methods, which also hand it to the InputBuffer's init.
     */
    String path;
    /**
     * Replaced by the URL methods only when their second argument is non-empty, and passed to the
     * receiver build for version-2 documents.
     */
    String baseUrl;
    /**
     * Last requested address; assigned before the URL is parsed, so a malformed address still
     * replaces it.
     */
    String url;
    // status and version are kept in encoded form; multiplying by the matching key decodes them.
    int status = 876180149;
    /**
     * The pending request, or null when there is none; clearRequest and a fully consumed response
     * both set it back to null.
     */
    UrlResource download;
    /**
     * Must already be set for the plain-string parsers and for documents whose decoded version is
     * below 2, since those load into the existing object; version-2 documents replace it.
     */
    EntityAnimator data;
    /**
     * The load paths store the JSON version times 1574746731 and read it back times 195764803; the
     * decoded value picks between data.load below 2 and a freshly built receiver at exactly 2.
     */
    int version = 0;

    /**
     * Returns 0 when mode is 0 or 1 and STATE_FAILED for any other mode. A nonzero mode also
     * requires token -609126342; any other token throws an IllegalStateException wrapped by
     * ExceptionWrapper with a fixed tag. Example: mode 2 with the expected token gives -1, while
     * mode 2 with token 0 throws.
     */
    public static int checkState(int mode, int token) {
        if (mode != 0) {
            if (token != -609126342) {
                throw ExceptionWrapper.wrap(new IllegalStateException(), new StringBuilder().insert(0, "is.ap(")
                        .append(')').toString());
            }
            if (mode != 1) {
                return STATE_FAILED;
            }
        }
        return 0;
    }

    public RemoteConfig() {
    }

    /**
     * Copies every field except download, which starts null, so the copy shares the source's data
     * and loader objects but has no request of its own to poll. A null source leaves the new
     * instance as the no-argument constructor would: initial encoded status, version 0 and all
     * references null.
     */
    public RemoteConfig(final RemoteConfig other) {
        if (other == null) {
            return;
        }
        this.loader = other.loader;
        this.data = other.data;
        this.status = other.status;
        this.url = other.url;
        this.path = other.path;
        this.baseUrl = other.baseUrl;
        this.download = null;
        this.version = other.version;
    }

    /**
     * Parses a JSON string into instance.data at once, without the download step, and loads it in
     * place with the decoded version. A missing or non-integer version drops any pending download,
     * stores the failure status and returns false. Afterwards status becomes 1 times the status
     * key when data.entries has items and 2 times the key when it is empty.
     */
    public static boolean parseConfig(RemoteConfig instance, String json,
                                       ResourceFetcher fetcher) {
        if (instance == null) {
            instance.lookupInt(json);
        }
        try {
            // String.getBytes uses the platform default charset. JsonContent may raise
            // UnsupportedEncodingException, which is caught below; that catch stores the failure
            // status but leaves download as it was.
            final JsonContent jsonContent = new JsonContent(json.getBytes());
            final JSONObject jsonObj = jsonContent.getJsonObject((byte) -55);
            try {
                // Any exception from getInt, including a missing "version" key, lands in the catch
                // below.
                instance.version = jsonObj.getInt("version") * 1574746731;
            } catch (Exception e) {
                instance.clearRequest((short) -16683);
                instance.status = -962113598;
                return false;
            }
            if (!instance.data.load(jsonObj, instance.version * 195764803, fetcher, (byte) -1)) {
                instance.status = -962113598;
            }
            // Encoded 1 leaves entries for dispatch to pass to validateEntries; encoded 2 means
            // there is nothing to wait on.
            if (!instance.data.entries.isEmpty()) {
                instance.status = 1 * -876180149;
            } else {
                instance.status = 2 * -876180149;
            }
        } catch (UnsupportedEncodingException e2) {
            instance.status = -962113598;
        }
        // True for any decoded status below 3, so both encoded 1 and encoded 2 count as success.
        return instance.status * 211326051 < 3;
    }

    /**
     * Same parse as parseConfig, but runtime exceptions are wrapped by ExceptionWrapper and token
     * must exceed 2146000916. With a smaller token an IllegalStateException is thrown, and wrapped
     * in turn, at a load failure, at a non-empty entries list or just before returning true.
     */
    public static boolean loadFromString(RemoteConfig instance, String json,
                                          ResourceFetcher fetcher, int token) {
        if (instance == null) {
            instance.parseJsonString(json, fetcher, token);
        }
        try {
            try {
                final JsonContent jsonContent = new JsonContent(json.getBytes());
                final JSONObject jsonObj = jsonContent.getJsonObject((byte) -3);
                try {
                    instance.version = jsonObj.getInt("version") * 1574746731;
                } catch (Exception e) {
                    instance.clearRequest((short) -9699);
                    instance.status = -962113598;
                    return false;
                }
                if (!instance.data.load(jsonObj, instance.version * 195764803, fetcher, (byte) -1)) {
                    if (token <= 2146000916) {
                        throw new IllegalStateException();
                    }
                    instance.status = -962113598;
                }
                if (!instance.data.entries.isEmpty()) {
                    if (token <= 2146000916) {
                        throw new IllegalStateException();
                    }
                    instance.status = 1 * -876180149;
                } else {
                    instance.status = 2 * -876180149;
                }
            } catch (UnsupportedEncodingException e2) {
                instance.status = -962113598;
            }
            // A decoded status of 3 or more returns false before the token check, so that path
            // does not throw even for a small token.
            if (instance.status * 211326051 >= 3) {
                return false;
            }
            if (token <= 2146000916) {
                throw new IllegalStateException();
            }
            return true;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.at(")
                    .append(')').toString());
        }
    }

    // Flips the y coordinate, clamps negative components to zero and pulls the point
    // back onto the curve when it lies outside of it.
    static void clampPoint(final float[] point, final byte token) {
        try {
            // Works in a frame with y flipped. The paths taken for token below 1 flip y back
            // before returning. Example: (-0.2, 1.3) becomes (-0.2, -0.3), both components clamp
            // to 0, the range test passes and y flips back, giving (0, 1).
            point[1] = 1.0F - point[1];
            // Each clamp and the range test return early, leaving the point as it is at that
            // moment, when token is 1 or more.
            if (point[0] < 0.0F) {
                if (token >= 1) {
                    return;
                }
                point[0] = 0.0F;
            }
            if (point[1] < 0.0F) {
                if (token >= 1) {
                    return;
                }
                point[1] = 0.0F;
            }
            // When x exceeds 1 this block is skipped and the point goes straight to the curve
            // test. When both components lie in [0, 1] the clamped point is kept as it is.
            if (!(point[0] > 1.0F)) {
                if (token >= 1) {
                    return;
                }
                if (!(point[1] > 1.0F)) {
                    point[1] = 1.0F - point[1];
                    return;
                }
                if (token >= 1) {
                    throw new IllegalStateException();
                }
            }
            // Expands to x² + xy + y² − 2x − 2y + 1, an ellipse through (1, 0) and (0, 1) that is
            // negative inside, for example −1/3 at (2/3, 2/3). For (1.5, 0.5) it gives 2.25 + 0.75
            // + 0.25 − 3 − 1 + 1 = 0.25, so that point is projected.
            final float curve = (point[1] - 2.0F) * point[1] + (point[1] + (point[0] - 2.0F)) * point[0] + 1.0F;
            // Points on or outside the ellipse, within EPSILON, go to CurveMath.projectOntoCurve,
            // which receives the array itself in the flipped frame; points strictly inside keep
            // their coordinates.
            if (MathConstants.EPSILON + curve > 0.0F) {
                if (token >= 1) {
                    throw new IllegalStateException();
                }
                CurveMath.projectOntoCurve(point, (byte) -22);
            }
            // Restores the caller's y orientation after the curve step.
            point[1] = 1.0F - point[1];
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.al(")
                    .append(')').toString());
        }
    }

    /**
     * Builds a near and a far point along the camera's view, rotates both by the given pitch and
     * yaw sine and cosine values, and passes them to BoundsUtils.computeBounds. The near point
     * uses a fixed depth of 50 and the far point uses AbstractRenderer.getLevel() as its depth.
     */
    static final void renderViewport(final int pitchCos, final int pitchSin, final int yawCos, final int yawSin,
                                     final byte token) {
        try {
            // While SceneCulling.frozen is set nothing is recomputed, whatever the token.
            if (SceneCulling.frozen) {
                if (token == 3) {
                    return;
                }
                return;
            }
            final int level = AbstractRenderer.getLevel();
            // Camera coordinates are multiplied by fixed keys, offset by the rasterizer origin and
            // scaled by depth over Rasterizer2.getScale(), with int division truncating toward
            // zero. Example: an offset of 100 with scale 200 gives 100 * 50 / 200 = 25 near and,
            // for a level of 3000, 100 * 3000 / 200 = 1500 far. The product is formed before the
            // division, so offset times level must fit in an int.
            final int nearX = (SceneCulling.cameraX * 317529445 - Rasterizer2.getOriginX()) * 50 / Rasterizer2.getScale();
            final int nearY = (SceneCulling.cameraY * 1184550409 - Rasterizer2.getOriginY()) * 50 / Rasterizer2.getScale();
            final int farX = (SceneCulling.cameraX * 317529445 - Rasterizer2.getOriginX()) * level / Rasterizer2.getScale();
            final int farY = (SceneCulling.cameraY * 1184550409 - Rasterizer2.getOriginY()) * level / Rasterizer2.getScale();
            // Pitch acts on each point's y and depth; the results become the final y and the depth
            // fed to the yaw step.
            final int nearDepthY = Projector.pitchY(nearY, 50, pitchSin, pitchCos, -1879055796);
            final int nearDepthZ = ScanlineEncoder.crossProductShift(nearY, 50, pitchSin, pitchCos, -1404145908);
            final int farDepthY = Projector.pitchY(farY, level, pitchSin, pitchCos, -1482495259);
            final int farDepthZ = ScanlineEncoder.crossProductShift(farY, level, pitchSin, pitchCos, -410276945);
            // Yaw acts on x and the pitched depth; computeBounds receives the near x, y, z triple
            // first and then the far triple.
            BoundsUtils.computeBounds(IndexedDataReceiver.yawX(nearX, nearDepthZ, yawSin, yawCos, (byte) 1), nearDepthY,
                    SineTable.yawZ(nearX, nearDepthZ, yawSin, yawCos, (byte) 100),
                    IndexedDataReceiver.yawX(farX, farDepthZ, yawSin, yawCos, (byte) 1), farDepthY,
                    SineTable.yawZ(farX, farDepthZ, yawSin, yawCos, (byte) 100), (byte) -22);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.ar(")
                    .append(')').toString());
        }
    }

    /**
     * Static form of the path-based setup: takes an InputBuffer from
     * OverlayDefinition.getItemType, records path and initialises the buffer with path, label and
     * extra. Runtime exceptions are wrapped with a fixed tag.
     */
    public static void initLoader(final RemoteConfig loader, final String path,
                                  final String label, final String extra, final int token) {
        if (loader == null) {
            loader.initWithName(path, path, path, token);
        } else {
            try {
                loader.loader = OverlayDefinition.getItemType(-660598148);
                loader.path = path;
                loader.loader.init(loader.path, label, extra, (byte) -22);
            } catch (RuntimeException e) {
                throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.an(")
                        .append(')').toString());
            }
        }
    }

    /**
     * Polled step that turns a delivered download into parsed data; dispatch calls it while the
     * decoded status is 0. It acts only when a download exists, token is 1587902701 and
     * UrlResource.isPendingFor reports true; otherwise the download is left for a later call.
     */
    public static void loadDownload(final RemoteConfig remoteConfig, final ResourceFetcher fetcher, final int token) {
        if (remoteConfig == null) {
            remoteConfig.loadFromDownload(fetcher, token);
            return;
        }
        try {
            if (remoteConfig.download != null) {
                if (token != 1587902701) {
                    return;
                }
                if (UrlResource.isPendingFor(remoteConfig.download, 1788804344)) {
                    // A null buffer drops the request and stores the same code that a malformed
                    // URL produces in the URL methods.
                    byte[] buffer = remoteConfig.download.getBuffer(1987208244);
                    if (buffer == null) {
                        if (token != 1587902701) {
                            throw new IllegalStateException();
                        }
                        remoteConfig.clearRequest((short) 16780);
                        remoteConfig.status = 790246700;
                        return;
                    }
                    try {
                        final JsonContent jsonContent = new JsonContent(buffer);
                        final JSONObject jsonObj = jsonContent.getJsonObject((byte) 1);
                        // Returning here keeps download, so the next dispatch reads and parses the
                        // same buffer again.
                        if (jsonObj == null) {
                            if (token != 1587902701) {
                                throw new IllegalStateException();
                            }
                            return;
                        }
                        try {
                            remoteConfig.version = jsonObj.getInt("version") * 1574746731;
                        } catch (Exception e2) {
                            remoteConfig.clearRequest((short) 5504);
                            remoteConfig.status = -962113598;
                            return;
                        }
                        // A decoded version below 2, including 0 or a negative value, loads into
                        // the existing data. Exactly 2 replaces data with a receiver built against
                        // baseUrl. Above 2 nothing is parsed and data keeps its contents.
                        if (remoteConfig.version * 195764803 < 2) {
                            if (token != 1587902701) {
                                throw new IllegalStateException();
                            }
                            if (!remoteConfig.data.load(jsonObj, remoteConfig.version * 195764803, fetcher, (byte) -1)) {
                                remoteConfig.status = -962113598;
                            }
                        } else {
                            if (remoteConfig.version * 195764803 == 2) {
                                if (token != 1587902701) {
                                    throw new IllegalStateException();
                                }
                                // The receiver parses the JSON, and build returns the new data
                                // object or null. A null result stores a distinct status, and
                                // because data is then null the entries check below is skipped.
                                IndexedDataReceiver vec3 = DeviceService.createReceiver((byte) 8);
                                vec3.parse(jsonObj, remoteConfig.version * 195764803, fetcher, -467091703);
                                remoteConfig.data = vec3.build(remoteConfig.baseUrl, (byte) 94);
                                if (remoteConfig.data != null) {
                                    if (token != 1587902701) {
                                        throw new IllegalStateException();
                                    }
                                    validateEntries(remoteConfig, -307518633);
                                    remoteConfig.status = -876180149;
                                } else {
                                    remoteConfig.status = -1838293747;
                                }
                            }
                        }
                    } catch (UnsupportedEncodingException ex3) {
                        remoteConfig.clearRequest((short) 3286);
                        remoteConfig.status = -962113598;
                        return;
                    }
                    // With data present, the final status is chosen from data.entries alone:
                    // encoded 1 so that dispatch moves on to validateEntries, and encoded 2 when
                    // the list is empty.
                    if (remoteConfig.data != null) {
                        if (token != 1587902701) {
                            throw new IllegalStateException();
                        }
                        if (!remoteConfig.data.entries.isEmpty()) {
                            if (token != 1587902701) {
                                return;
                            }
                            remoteConfig.status = 1 * -876180149;
                        } else {
                            remoteConfig.status = 2 * -876180149;
                        }
                    }
                    // Clearing download marks the response as consumed, so later polls skip this
                    // branch.
                    remoteConfig.download = null;
                    return;
                }
                if (token != 1587902701) {
                    throw new IllegalStateException();
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.az(")
                    .append(')').toString());
        }
    }

    /**
     * Returns data.entries itself rather than a copy, so changes made through the result reach
     * data.
     */
    public static ArrayList getEntries(final RemoteConfig remoteConfig, final byte token) {
        if (remoteConfig == null) {
            return remoteConfig.getItems(token);
        }
        try {
            return remoteConfig.data.entries;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.ah(")
                    .append(')').toString());
        }
    }

    /**
     * Decides whether every entry's own download has settled and, once they have, whether any of
     * them delivered bytes. dispatch calls it while the decoded status is 1; until then it returns
     * without changing anything.
     */
    public static void validateEntries(final RemoteConfig remoteConfig, final int token) {
        if (remoteConfig == null) {
            remoteConfig.checkAllEntries(token);
            return;
        }
        try {
            // Wait until every entry download has finished.
            Iterator iterator = remoteConfig.data.entries.iterator();
            // Any entry whose request gets false from UrlResource.isPendingFor stops the check.
            // Entries with a null buffer never block it, and token 2133757471 throws at the first
            // entry.
            while (iterator.hasNext()) {
                if (token == 2133757471) {
                    throw new IllegalStateException();
                }
                final ArrayFiller arrayFiller = (ArrayFiller) iterator.next();
                if (arrayFiller.buffer != null && !UrlResource.isPendingFor(arrayFiller.buffer, -386298731)) {
                    return;
                }
            }
            // The first entry whose buffer yields a non-empty byte array sets one status and
            // stops. If none does, including when entries is empty, download is dropped and a
            // different status is stored. Example: three entries, one with a null buffer and two
            // whose buffers return empty arrays, end in the second status.
            Iterator iterator2 = remoteConfig.data.entries.iterator();
            while (iterator2.hasNext()) {
                if (token == 2133757471) {
                    throw new IllegalStateException();
                }
                final ArrayFiller arrayFiller2 = (ArrayFiller) iterator2.next();
                if (arrayFiller2.buffer != null) {
                    final byte[] buffer = arrayFiller2.buffer.getBuffer(410976648);
                    if (buffer != null && buffer.length > 0) {
                        if (token == 2133757471) {
                            throw new IllegalStateException();
                        }
                        remoteConfig.status = -1752360298;
                        return;
                    }
                }
            }
            remoteConfig.clearRequest((short) -1564);
            remoteConfig.status = -85933449;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.aw(")
                    .append(')').toString());
        }
    }

    /**
     * Reads data.label directly, so data must be set.
     */
    public static String getLabel(final RemoteConfig remoteConfig) {
        return remoteConfig.data.label;
    }

    /**
     * Same steps and statuses as loadDownload, without the token check or exception wrapping. It
     * acts only when a download exists and UrlResource.isPendingFor reports true, parses by
     * decoded version and then sets status from data.entries.
     */
    public static void loadCachedData(final RemoteConfig remoteConfig, final ResourceFetcher fetcher) {
        if (remoteConfig.download != null
                && UrlResource.isPendingFor(remoteConfig.download, -541086548)) {
            byte[] buffer = remoteConfig.download.getBuffer(2099598285);
            if (buffer == null) {
                remoteConfig.clearRequest((short) -5704);
                remoteConfig.status = 790246700;
                return;
            }
            try {
                final JsonContent jsonContent = new JsonContent(buffer);
                final JSONObject jsonObj = jsonContent.getJsonObject((byte) -111);
                // A null JSON object leaves download in place, so the next call parses the same
                // buffer again.
                if (jsonObj == null) {
                    return;
                }
                try {
                    remoteConfig.version = jsonObj.getInt("version") * 1574746731;
                } catch (Exception e2) {
                    remoteConfig.clearRequest((short) -18007);
                    remoteConfig.status = -962113598;
                    return;
                }
                if (remoteConfig.version * 195764803 < 2) {
                    if (!remoteConfig.data.load(jsonObj, remoteConfig.version * 195764803, fetcher, (byte) -1)) {
                        remoteConfig.status = -962113598;
                    }
                } else {
                    if (remoteConfig.version * 195764803 == 2) {
                        IndexedDataReceiver vec3 = DeviceService.createReceiver((byte) 8);
                        vec3.parse(jsonObj, remoteConfig.version * 195764803, fetcher, -467091703);
                        remoteConfig.data = vec3.build(remoteConfig.baseUrl, (byte) -13);
                        if (remoteConfig.data != null) {
                            validateEntries(remoteConfig, 1952429106);
                            remoteConfig.status = -876180149;
                        } else {
                            remoteConfig.status = -1838293747;
                        }
                    }
                }
            } catch (UnsupportedEncodingException ex3) {
                remoteConfig.clearRequest((short) 192);
                remoteConfig.status = -962113598;
                return;
            }
            if (remoteConfig.data != null) {
                if (!remoteConfig.data.entries.isEmpty()) {
                    remoteConfig.status = 1 * -876180149;
                } else {
                    remoteConfig.status = 2 * -876180149;
                }
            }
            remoteConfig.download = null;
        }
    }

    /**
     * Shifts the stored coordinates by deltas multiplied by the fields' keys. Multiplication by a
     * constant distributes over wrapping int addition, so adding dx times the key moves the stored
     * x by exactly what the key would give for dx alone.
     */
    public static void offsetPosition(WorldPosition position, int dx, int dy, int dz, int dFacing) {
        if (position == null) {
            position.getFacingScaled();
        }
        position.x += dx * -1034761509;
        position.y += dy * 1355309627;
        position.z += dz * -164180635;
        // Facing is multiplied by 1903007061, shifted by dFacing and handed to setFacing rather
        // than added to the field directly.
        position.setFacing(dFacing + position.facing * 1903007061, (byte) 31);
    }

    /**
     * Returns data.floatValues as held; a runtime failure such as a null data is wrapped with a
     * fixed tag.
     */
    public static float[] getFloatArrayFor(final RemoteConfig remoteConfig, final int token) {
        if (remoteConfig == null) {
            return remoteConfig.getFloatArray(token);
        }
        try {
            return remoteConfig.data.floatValues;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.ad(").append(')')
                    .toString());
        }
    }

    public static ArrayList getEntryList(final RemoteConfig remoteConfig) {
        return remoteConfig.data.entries;
    }

    /**
     * Looks key up in data.intValues; a missing key gives -1, so a stored -1 cannot be told apart
     * from an absent one. Token 1947738874 throws when the key is present.
     */
    public int getIntValue(final String key, final int token) {
        try {
            if (this.data.intValues.containsKey(key)) {
                if (token == 1947738874) {
                    throw new IllegalStateException();
                }
                return (Integer) this.data.intValues.get(key);
            }
            return -1;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.aa(")
                    .append(')').toString());
        }
    }

    /**
     * Starts a fresh download. A null or empty url or a null fetcher returns false without
     * changes. Otherwise any earlier request is dropped, the URL is enqueued and status is set to
     * 0, which dispatch's case 0 matches.
     */
    public boolean loadUrl(final String url, final String s, final ResourceFetcher resourceFetcher) {
        if (url != null && !url.isEmpty()) {
            if (resourceFetcher == null) {
                return false;
            }
            this.clearRequest((short) -22933);
            try {
                this.url = url;
                this.download = ResourceFetcher.enqueueLoad(resourceFetcher, new URL(
                        this.url), -40082993);
                this.status = 0;
            } catch (MalformedURLException ex2) {
                this.clearRequest((short) 14378);
                this.status = 790246700;
                return false;
            }
            // baseUrl changes only when s is non-empty; an empty s keeps the previous value for
            // later version-2 builds.
            if (!s.isEmpty()) {
                this.baseUrl = s;
            }
            return true;
        }
        return false;
    }

    /**
     * True when data is set; a token of -1314133683 or below throws in that case.
     */
    public boolean hasData(final int token) {
        try {
            if (this.data != null) {
                if (token <= -1314133683) {
                    throw new IllegalStateException();
                }
                return true;
            }
            return false;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.ac(").append(')')
                    .toString());
        }
    }

    public float[] getFloatArray(final int token) {
        try {
            return this.data.floatValues;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.ad(").append(')')
                    .toString());
        }
    }

    public InputBuffer getLoader() {
        return this.loader;
    }

    /**
     * Delegates to data.getText with a fixed argument; the token parameter takes no part.
     */
    public String getText(final byte token) {
        try {
            return this.data.getText(1926869057);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.af(")
                    .append(')').toString());
        }
    }

    public ArrayList getList(final int token) {
        try {
            return this.data.subItems;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.ag(")
                    .append(')').toString());
        }
    }

    public ArrayList getItems(final byte token) {
        try {
            return this.data.entries;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.ah(")
                    .append(')').toString());
        }
    }

    /**
     * Advances the load cycle by one step. A decoded status of 0 runs loadDownload with the token
     * it requires, 1 runs validateEntries, and every other value does nothing. Callers poll it
     * until the status leaves 0 and 1.
     */
    public void dispatch(final ResourceFetcher fetcher, final int token) {
        try {
            switch (211326051 * this.status) {
                case 0: {
                    loadDownload(this, fetcher, 1587902701);
                    break;
                }
                case 1: {
                    validateEntries(this, -985247295);
                    break;
                }
                default:
                    return;
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.ai(")
                    .append(')').toString());
        }
    }

    /**
     * Same steps as loadUrl, except that a null url returns false at once and a non-null url
     * requires token below -84129033. A larger token throws a wrapped IllegalStateException before
     * anything changes.
     */
    public boolean loadFromUrl(final String url, final String baseUrl, final ResourceFetcher fetcher, final int token) {
        if (url != null) {
            try {
                if (token >= -84129033) {
                    throw new IllegalStateException();
                }
                if (!url.isEmpty()) {
                    if (fetcher == null) {
                        if (token >= -84129033) {
                            throw new IllegalStateException();
                        }
                        return false;
                    }
                    this.clearRequest((short) -10449);
                    try {
                        this.url = url;
                        this.download = ResourceFetcher.enqueueLoad(fetcher, new URL(this.url),
                                -1352286354);
                        this.status = 0;
                    } catch (MalformedURLException ex2) {
                        this.clearRequest((short) -19888);
                        this.status = 790246700;
                        return false;
                    }
                    if (!baseUrl.isEmpty()) {
                        if (token >= -84129033) {
                            throw new IllegalStateException();
                        }
                        this.baseUrl = baseUrl;
                    }
                    return true;
                }
            } catch (RuntimeException e) {
                throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.aj(")
                        .append(')').toString());
            }
        }
        return false;
    }

    /**
     * Drops the reference to the pending request; status is left for the caller to set afterwards.
     */
    void clearRequest(final short token) {
        try {
            this.download = null;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.ak(")
                    .append(')').toString());
        }
    }

    /**
     * Returns the decoded status; decoded values are the ones to compare, not the raw field.
     */
    public int getStatus(final int token) {
        try {
            return this.status * 211326051;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.al(")
                    .append(')').toString());
        }
    }

    /**
     * Returns the string for key from data.stringValues, or null when it is absent; token
     * -324652543 throws when the key is present.
     */
    public String getString(final String key, final int token) {
        try {
            if (this.data.stringValues.containsKey(key)) {
                if (token == -324652543) {
                    throw new IllegalStateException();
                }
                return (String) this.data.stringValues.get(key);
            }
            return null;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.am(")
                    .append(')').toString());
        }
    }

    /**
     * Takes a new InputBuffer and stores url, but initialises the buffer with the current baseUrl
     * rather than the url argument, and leaves path untouched.
     */
    public void initWithName(final String url, final String label, final String extra, final int token) {
        try {
            this.loader = OverlayDefinition.getItemType(-660598148);
            this.url = url;
            this.loader.init(this.baseUrl, label, extra, (byte) -22);
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.an(").append(')').toString());
        }
    }

    public InputBuffer getHandler() {
        return this.loader;
    }

    public InputBuffer getCurrentLoader(final int token) {
        try {
            return this.loader;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.ap(")
                    .append(')').toString());
        }
    }

    /**
     * Same checks and steps as loadUrl, with a different enqueue argument.
     */
    public boolean loadRemote(final String url, final String baseUrl, final ResourceFetcher fetcher) {
        if (url != null && !url.isEmpty()) {
            if (fetcher == null) {
                return false;
            }
            this.clearRequest((short) 14055);
            try {
                this.url = url;
                this.download = ResourceFetcher.enqueueLoad(fetcher, new URL(this.url),
                        424241908);
                this.status = 0;
            } catch (MalformedURLException ex2) {
                this.clearRequest((short) -2760);
                this.status = 790246700;
                return false;
            }
            if (!baseUrl.isEmpty()) {
                this.baseUrl = baseUrl;
            }
            return true;
        }
        return false;
    }

    public String getName(final int token) {
        try {
            return this.data.label;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.ar(").append(')')
                    .toString());
        }
    }

    public InputBuffer getActiveLoader() {
        return this.loader;
    }

    /**
     * Instance form of loadFromString with the same token rule, except that the final status is
     * picked from data.secondaryItems rather than data.entries.
     */
    public boolean parseJsonString(final String json, final ResourceFetcher fetcher, final int token) {
        try {
            try {
                final JsonContent jsonContent = new JsonContent(json.getBytes());
                final JSONObject jsonObj = jsonContent.getJsonObject((byte) -3);
                try {
                    this.version = jsonObj.getInt("version") * 1574746731;
                } catch (Exception e) {
                    this.clearRequest((short) -9699);
                    this.status = -962113598;
                    return false;
                }
                if (!this.data.load(jsonObj, this.version * 195764803, fetcher, (byte) -1)) {
                    if (token <= 2146000916) {
                        throw new IllegalStateException();
                    }
                    this.status = -962113598;
                }
                if (!this.data.secondaryItems.isEmpty()) {
                    if (token <= 2146000916) {
                        throw new IllegalStateException();
                    }
                    this.status = 1 * -876180149;
                } else {
                    this.status = 2 * -876180149;
                }
            } catch (UnsupportedEncodingException ex3) {
                this.status = -962113598;
            }
            if (this.status * 211326051 >= 3) {
                return false;
            }
            if (token <= 2146000916) {
                throw new IllegalStateException();
            }
            return true;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.at(").append(')')
                    .toString());
        }
    }

    public ArrayList getSecondaryList(final int token) {
        try {
            return this.data.secondaryItems;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.au(").append(')')
                    .toString());
        }
    }

    /**
     * Same two passes as validateEntries, run over data.secondaryItems, and storing the same two
     * statuses.
     */
    void checkAllEntries(final int token) {
        try {
            Iterator iterator = this.data.secondaryItems.iterator();
            while (iterator.hasNext()) {
                if (token == 2133757471) {
                    throw new IllegalStateException();
                }
                final ArrayFiller arrayFiller = (ArrayFiller) iterator.next();
                if (arrayFiller.buffer != null && !UrlResource.isPendingFor(arrayFiller.buffer, -386298731)) {
                    return;
                }
            }
            Iterator iterator2 = this.data.secondaryItems.iterator();
            while (iterator2.hasNext()) {
                if (token == 2133757471) {
                    throw new IllegalStateException();
                }
                final ArrayFiller arrayFiller2 = (ArrayFiller) iterator2.next();
                if (arrayFiller2.buffer != null) {
                    final byte[] buffer = arrayFiller2.buffer.getBuffer(410976648);
                    if (buffer != null && buffer.length > 0) {
                        if (token == 2133757471) {
                            throw new IllegalStateException();
                        }
                        this.status = -1752360298;
                        return;
                    }
                }
            }
            this.clearRequest((short) -1564);
            this.status = -85933449;
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.aw(").append(')')
                    .toString());
        }
    }

    /**
     * Same checks and steps as loadUrl.
     */
    public boolean loadUrlStrict(final String url, final String s, final ResourceFetcher fetcher) {
        if (url != null && !url.isEmpty()) {
            if (fetcher == null) {
                return false;
            }
            this.clearRequest((short) 5537);
            try {
                this.url = url;
                this.download = ResourceFetcher.enqueueLoad(fetcher, new URL(this.url), 2135158677);
                this.status = 0;
            } catch (MalformedURLException ex2) {
                this.clearRequest((short) 5895);
                this.status = 790246700;
                return false;
            }
            if (!s.isEmpty()) {
                this.baseUrl = s;
            }
            return true;
        }
        return false;
    }

    /**
     * Same as loadUrl.
     */
    public boolean loadUrlWithStatus(final String url, final String s, final ResourceFetcher fetcher) {
        if (url != null && !url.isEmpty()) {
            if (fetcher == null) {
                return false;
            }
            this.clearRequest((short) -6514);
            try {
                this.url = url;
                this.download = ResourceFetcher.enqueueLoad(fetcher, new URL(this.url),
                        187892849);
                this.status = 0;
            } catch (MalformedURLException ex2) {
                this.clearRequest((short) 2870);
                this.status = 790246700;
                return false;
            }
            if (!s.isEmpty()) {
                this.baseUrl = s;
            }
            return true;
        }
        return false;
    }

    /**
     * Instance counterpart of loadDownload with the same requirement of token 1587902701. After
     * parsing, the final status is chosen from data.subItems instead of data.entries.
     */
    void loadFromDownload(final ResourceFetcher fetcher, final int token) {
        try {
            if (this.download != null) {
                if (token != 1587902701) {
                    return;
                }
                if (UrlResource.isPendingFor(this.download, 1788804344)) {
                    byte[] buffer = this.download.getBuffer(1987208244);
                    if (buffer == null) {
                        if (token != 1587902701) {
                            throw new IllegalStateException();
                        }
                        this.clearRequest((short) 16780);
                        this.status = 790246700;
                        return;
                    }
                    try {
                        final JsonContent jsonContent = new JsonContent(buffer);
                        final JSONObject jsonObj = jsonContent.getJsonObject((byte) 1);
                        // Returning here keeps download, so the buffer is parsed again on the next
                        // call.
                        if (jsonObj == null) {
                            if (token != 1587902701) {
                                throw new IllegalStateException();
                            }
                            return;
                        }
                        try {
                            this.version = jsonObj.getInt("version") * 1574746731;
                        } catch (Exception e) {
                            this.clearRequest((short) 5504);
                            this.status = -962113598;
                            return;
                        }
                        if (this.version * 195764803 < 2) {
                            if (token != 1587902701) {
                                throw new IllegalStateException();
                            }
                            if (!this.data.load(jsonObj, this.version * 195764803, fetcher, (byte) -1)) {
                                this.status = -962113598;
                            }
                        } else {
                            if (this.version * 195764803 == 2) {
                                if (token != 1587902701) {
                                    throw new IllegalStateException();
                                }
                                IndexedDataReceiver vec3 = DeviceService.createReceiver((byte) 8);
                                vec3.parse(jsonObj, this.version * 195764803, fetcher, -467091703);
                                this.data = vec3.build(this.baseUrl, (byte) 94);
                                if (this.data != null) {
                                    if (token != 1587902701) {
                                        throw new IllegalStateException();
                                    }
                                    validateEntries(this, -307518633);
                                    this.status = -876180149;
                                } else {
                                    this.status = -1838293747;
                                }
                            }
                        }
                    } catch (UnsupportedEncodingException ex3) {
                        this.clearRequest((short) 3286);
                        this.status = -962113598;
                        return;
                    }
                    if (this.data != null) {
                        if (token != 1587902701) {
                            throw new IllegalStateException();
                        }
                        if (!this.data.subItems.isEmpty()) {
                            if (token != 1587902701) {
                                return;
                            }
                            this.status = 1 * -876180149;
                        } else {
                            this.status = 2 * -876180149;
                        }
                    }
                    this.download = null;
                    return;
                }
                if (token != 1587902701) {
                    throw new IllegalStateException();
                }
            }
        } catch (RuntimeException e) {
            throw ExceptionWrapper.wrap(e, new StringBuilder().insert(0, "is.az(").append(')')
                    .toString());
        }
    }

    /**
     * Path-based setup: a new InputBuffer from OverlayDefinition.getItemType, path stored, then
     * init with path, label and extra. initLoaderWithPaths, initLoaderAlt and initLoaderFinal
     * follow the same steps with other arguments.
     */
    public void loadWithPath(final String path, final String label, final String extra) {
        this.loader = OverlayDefinition.getItemType(1260647130);
        this.path = path;
        this.loader.init(this.path, label, extra, (byte) 4);
    }

    /**
     * getSubList and getSubItems return data.subItems, the list loadFromDownload inspects for its
     * final status.
     */
    public ArrayList getSubList() {
        return this.data.subItems;
    }

    /**
     * Untokened form of getIntValue: it gives -1 for a missing key and does not wrap exceptions.
     */
    public int lookupInt(final String key) {
        return this.data.intValues.containsKey(key) ? ((int) this.data.intValues.get(key))
                : -1;
    }

    /**
     * The decoded status, the same value getStatus returns.
     */
    public int getStatusCode() {
        return this.status * 211326051;
    }

    public ArrayList getSubItems() {
        return this.data.subItems;
    }

    public String getSecondaryText() {
        return this.data.getText(1244655205);
    }

    public void initLoaderWithPaths(final String path, final String label, final String extra) {
        this.loader = OverlayDefinition.getItemType(-1077258377);
        this.path = path;
        this.loader.init(this.path, label, extra, (byte) 54);
    }

    /**
     * isLoaded, isReady, hasContent and hasData test only whether data is set, not the decoded
     * status. data can be set while downloads for its entries are still outstanding.
     */
    public boolean isLoaded() {
        return this.data != null;
    }

    /**
     * getLabelText, getDisplayName, getTitle, getName and getLabel all read data.label.
     */
    public String getLabelText() {
        return this.data.label;
    }

    public void initLoaderAlt(final String path, final String label, final String extra) {
        this.loader = OverlayDefinition.getItemType(916203401);
        this.path = path;
        this.loader.init(this.path, label, extra, (byte) -16);
    }

    /**
     * Returns data.entries itself, the list that validateEntries and validateAndMark walk.
     */
    public ArrayList getEntryItems() {
        return this.data.entries;
    }

    /**
     * getFloatValues, getFloatValuesAlt, getFloatBuffer and getFloatArray all return the same
     * data.floatValues array, not a copy.
     */
    public float[] getFloatValues() {
        return this.data.floatValues;
    }

    /**
     * Same switch as dispatch without exception wrapping; dispatchRetry below repeats it with
     * another validateEntries token.
     */
    public void dispatchPending(final ResourceFetcher fetcher) {
        switch (211326051 * this.status) {
            case 0: {
                loadDownload(this, fetcher, 1587902701);
                break;
            }
            case 1: {
                validateEntries(this, -1613243204);
                break;
            }
            default:
                return;
        }
    }

    public String getDisplayName() {
        return this.data.label;
    }

    /**
     * Untokened form of getString: null for a missing key.
     */
    public String getStringOrNull(final String key) {
        return this.data.stringValues.containsKey(key)
                ? ((String) this.data.stringValues.get(key)) : null;
    }

    public boolean isReady() {
        return this.data != null;
    }

    /**
     * getSecondaryItems, getSecondaryValues and getSecondaryList return data.secondaryItems, the
     * list parseJsonString and checkAllEntries use.
     */
    public ArrayList getSecondaryItems() {
        return this.data.secondaryItems;
    }

    public void dispatchRetry(final ResourceFetcher fetcher) {
        switch (211326051 * this.status) {
            case 0: {
                loadDownload(this, fetcher, 1587902701);
                break;
            }
            case 1: {
                validateEntries(this, -1550431238);
                break;
            }
            default:
                return;
        }
    }

    public boolean hasContent() {
        return this.data != null;
    }

    public void initLoaderFinal(final String path, final String label, final String extra) {
        this.loader = OverlayDefinition.getItemType(1343622983);
        this.path = path;
        this.loader.init(this.path, label, extra, (byte) 49);
    }

    public ArrayList getSecondaryValues() {
        return this.data.secondaryItems;
    }

    public String getTitle() {
        return this.data.label;
    }

    /**
     * Same two passes and statuses as validateEntries over data.entries, written with for-each
     * loops and without a token.
     */
    void validateAndMark() {
        for (final ArrayFiller arrayFiller : (ArrayList<ArrayFiller>) this.data.entries) {
            if (arrayFiller.buffer != null && !UrlResource.isPendingFor(arrayFiller.buffer, 1734167813)) {
                return;
            }
        }
        for (final ArrayFiller arrayFiller2 : (ArrayList<ArrayFiller>) this.data.entries) {
            if (arrayFiller2.buffer != null) {
                final byte[] buffer = arrayFiller2.buffer.getBuffer(447715771);
                if (buffer != null && buffer.length > 0) {
                    this.status = -1752360298;
                    return;
                }
            }
        }
        this.clearRequest((short) -603);
        this.status = -85933449;
    }

    public float[] getFloatValuesAlt() {
        return this.data.floatValues;
    }

    /**
     * Same steps as parseConfig.
     */
    public boolean parseString(final String s, final ResourceFetcher fetcher) {
        try {
            // As in parseConfig, data must already be set, because the document is loaded into it
            // in place.
            final JsonContent jsonContent = new JsonContent(s.getBytes());
            final JSONObject jsonObj = jsonContent.getJsonObject((byte) -64);
            try {
                this.version = jsonObj.getInt("version") * 1574746731;
            } catch (Exception e) {
                this.clearRequest((short) 14861);
                this.status = -962113598;
                return false;
            }
            if (!this.data.load(jsonObj, this.version * 195764803, fetcher, (byte) -1)) {
                this.status = -962113598;
            }
            if (!this.data.entries.isEmpty()) {
                this.status = 1 * -876180149;
            } else {
                this.status = 2 * -876180149;
            }
        } catch (UnsupportedEncodingException ex3) {
            this.status = -962113598;
        }
        return this.status * 211326051 < 3;
    }

    /**
     * Instance form of loadCachedData: the same steps and statuses, reading this object's download
     * and data.
     */
    void loadFromCache(final ResourceFetcher fetcher) {
        if (this.download != null
                && UrlResource.isPendingFor(this.download, 838239999)) {
            byte[] buffer = this.download.getBuffer(-1860511057);
            if (buffer == null) {
                this.clearRequest((short) 1099);
                this.status = 790246700;
                return;
            }
            try {
                final JsonContent jsonContent = new JsonContent(buffer);
                final JSONObject jsonObj = jsonContent.getJsonObject((byte) -113);
                // A null JSON object leaves download in place, so the next call parses the buffer
                // again.
                if (jsonObj == null) {
                    return;
                }
                try {
                    this.version = jsonObj.getInt("version") * 1574746731;
                } catch (Exception e) {
                    this.clearRequest((short) 1474);
                    this.status = -962113598;
                    return;
                }
                if (this.version * 195764803 < 2) {
                    if (!this.data.load(jsonObj, this.version * 195764803,
                            fetcher, (byte) -1)) {
                        this.status = -962113598;
                    }
                } else {
                    if (this.version * 195764803 == 2) {
                        IndexedDataReceiver vec3 = DeviceService.createReceiver((byte) 8);
                        vec3.parse(jsonObj, this.version * 195764803, fetcher, -467091703);
                        this.data = vec3.build(this.baseUrl, (byte) -85);
                        if (this.data != null) {
                            validateEntries(this, 2132954785);
                            this.status = -876180149;
                        } else {
                            this.status = -1838293747;
                        }
                    }
                }
            } catch (UnsupportedEncodingException ex3) {
                this.clearRequest((short) 10398);
                this.status = -962113598;
                return;
            }
            if (this.data != null) {
                if (!this.data.entries.isEmpty()) {
                    this.status = 1 * -876180149;
                } else {
                    this.status = 2 * -876180149;
                }
            }
            // The response counts as consumed only after parsing has produced a status.
            this.download = null;
        }
    }

    public float[] getFloatBuffer() {
        return this.data.floatValues;
    }

}
