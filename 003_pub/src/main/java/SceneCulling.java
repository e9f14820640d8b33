/**
 * Keeps static state for testing scene models against a configured pair of points, and a store of
 * packed 64-bit records. One of the setBounds methods stores the points' midpoint, signed
 * half-sizes and absolute half-sizes in static fields of other classes, points viewDirection along
 * their difference, and sets frozen, after which the draw methods do nothing. isVisibleFromBounds
 * reads those fields back to accept or reject a model, and clipRayToPlane follows viewDirection to
 * a horizontal plane. The pack methods build records that the unpack methods split apart.
 */
public class SceneCulling {
	public static final int TILE_LEVEL_SHIFT = 16;
	public static final int MAX_DEPTH = 5;
	static final int LOD_MIN = 2;
	public static final int LOD_STEP = 1;
	static final int LOD_MAX = 7;
	public static final int FLAG_BITS = 2;
	static final int LOD_NONE = 0;
	public static final int FLAG_NONE = 0;
	/**
	 *  Normalized extents of the configured box, also used as the ray direction.
	 */
	static final Bounds viewDirection = new Bounds();
	static boolean initialized = false;
	static int cameraX = 0;
	static int cameraY = 0;
	/**
	 *  Set once the box is configured; the draw methods return early while it is set.
	 */
	static boolean frozen = false;
	public static int cacheCount = 0;
	/**
	 * Fixed 1000-slot store filled by the push methods and indexed through cacheCount.
	 */
	public static long[] packedCache = new long[1000];
	SceneCulling() throws Throwable {
		throw new Error();
	}
	/**
	 * Bit layout: fromX in bits 0-6, fromY in 7-13, rotation in 14-15, packedLode in 16-18,
	 * isDiagonal as bit 19, distance in 20-51, mapLayer in 52-63; every value is masked, so wider
	 * inputs lose high bits. Example: rotation 1, fromX 3, fromY 2, distance 5, all others 0 gives
	 * 3 + 256 + 16384 + 5242880 = 5259523.
	 */
	public static long packKey(int rotation, int fromX, int fromY, int packedLode, boolean isDiagonal, int distance, int mapLayer) {
		long key = ((rotation & 3) << 14) | (((fromX & 127) << 0) | (fromY & 127) << 7) | ((packedLode & 7) << 16) | (distance & 0xffffffffL) << 20 | (mapLayer & 4095L) << 52;
		if (isDiagonal) {
			return key | 524288L;
		}
		return key;
	}
	/**
	 * Returns bits 7-13 of a stored record, the field packKey fills from fromY.
	 */
	public static int getCacheFlags(int idx) {
		return (int) (packedCache[idx] >>> 7 & 127L);
	}
	/**
	 * Reads the same bits 20-51 as unpackSortKey and unpackLayer; a negative distance comes back
	 * unchanged because all 32 bits are kept.
	 */
	public static int unpackSlot(long packed) {
		long exp = packed >>> 20;
		return (int) (exp & 0xffffffffL);
	}
	/**
	 * Same layout as packKey with the arguments moved: rotBack fills bits 0-6, packedLode bits
	 * 7-13, and fromY only the three bits 16-18.
	 */
	public static long packEntry(int rotation, int rotBack, int packedLode, int fromY, boolean isDiagonal, int priority, int mapLayer) {
		long key = ((rotation & 3) << 14) | (((rotBack & 127) << 0) | (packedLode & 127) << 7) | ((fromY & 7) << 16) | (priority & 0xffffffffL) << 20 | (mapLayer & 4095L) << 52;
		if (isDiagonal) {
			return key | 524288L;
		}
		return key;
	}
	/**
	 *  Unpacks the priority bits (20..51) of a packed record.
	 */
	public static int unpackSortKey(long packed) {
		long exp = packed >>> 20;
		return (int) (exp & 0xffffffffL);
	}
	/**
	 * Returns bits 0-6, the first coordinate field of the pack methods.
	 */
	public static int unpackIndex(long packed) {
		return (int) (packed >>> 0 & 127L);
	}
	public static int unpackLayer(long packed) {
		long exp = packed >>> 20;
		return (int) (exp & 0xffffffffL);
	}
	public static long getCacheEntry(int idx) {
		return packedCache[idx];
	}
	/**
	 *  Unpacks bits 52..63 of a packed record, returning -1 when all of them are set.
	 */
	public static int unpackGroup(long packed) {
		// A mapLayer of -1 is stored as 4095 by the mask, so it comes back as -1 here; 4094 comes
		// back unchanged.
		int key = (int) (packed >>> 52 & 4095L);
		return key == 4095L ? -1 : key;
	}
	/**
	 * Same layout and result as packKey, as is packTrace below.
	 */
	public static long packVisible(int rotation, int fromX, int fromY, int packedLode, boolean isDiagonal, int priority, int mapLayer) {
		long key = ((rotation & 3) << 14) | (((fromX & 127) << 0 | (fromY & 127) << 7) | ((packedLode & 7) << 16) | (priority & 0xffffffffL) << 20 | (mapLayer & 4095L) << 52);
		if (isDiagonal) {
			return key | 524288L;
		}
		return key;
	}
	public static long getPackedEntry(int idx) {
		return packedCache[idx];
	}
	public static long packTrace(int rotation, int fromX, int fromY, int packedLode, boolean isDiagonal, int priority, int mapLayer) {
		long key = ((rotation & 3) << 14) | (((fromX & 127) << 0 | (fromY & 127) << 7) | ((packedLode & 7) << 16) | (priority & 0xffffffffL) << 20 | (mapLayer & 4095L) << 52);
		if (isDiagonal) {
			return key | 524288L;
		}
		return key;
	}
	/**
	 * Each axis pairs one of the first three arguments with one of the last three: b with y, p
	 * with l, n with s. The midpoint is (first + second) / 2 and the half-size (second - first) /
	 * 2, both truncating toward zero, so b = 0, y = 7 gives 3 and 3, while the direction still
	 * uses the full 7. Reversed ends give negative half-sizes; the Math.abs copies keep the
	 * unsigned sizes used in the visibility sums.
	 */
	static void setBoundsCentered(int b, int p, int n, int y, int l, int s) {
		SettingEntry.cachedCount = (b + y) / 2 * -374358347;
		IntHashTable.bitCountA = (p + l) / 2 * -1373663465;
		ValueRecord.counter = (n + s) / 2 * -520086415;
		int w = y - b;
		BoundsWidth.halfWidth = w / 2 * -1664882685;
		int h = l - p;
		Projector.halfHeight = h / 2 * -1063645701;
		int d = s - n;
		BoundsDepth.halfDepth = d / 2 * 1193269089;
		NamedValueEntry.sessionCounter = Math.abs(BoundsWidth.halfWidth * -887356757) * -568012199;
		ArrayFiller.instances = Math.abs(Projector.halfHeight * -1200949965) * -2136485303;
		ScriptStack.absHalfDepth = Math.abs(BoundsDepth.halfDepth * -1618932575) * 1922620247;
		viewDirection.set(w, h, d, -319269926);
		viewDirection.normalize(-180638142);
		frozen = true;
	}
	static void setBoundsCenteredAlt(int b, int p, int n, int y, int l, int s) {
		SettingEntry.cachedCount = (b + y) / 2 * -374358347;
		IntHashTable.bitCountA = (p + l) / 2 * -1373663465;
		ValueRecord.counter = (n + s) / 2 * -520086415;
		int w = y - b;
		BoundsWidth.halfWidth = w / 2 * -1664882685;
		int h = l - p;
		Projector.halfHeight = h / 2 * -1063645701;
		int d = s - n;
		BoundsDepth.halfDepth = d / 2 * 1193269089;
		NamedValueEntry.sessionCounter = Math.abs(BoundsWidth.halfWidth * -887356757) * -568012199;
		ArrayFiller.instances = Math.abs(Projector.halfHeight * -1200949965) * -2136485303;
		ScriptStack.absHalfDepth = Math.abs(BoundsDepth.halfDepth * -1618932575) * 1922620247;
		viewDirection.set(w, h, d, -68991358);
		viewDirection.normalize(-1195148254);
		frozen = true;
	}
	/**
	 *  Projects the camera-relative point at two depths and draws the segment between them.
	 */
	static final void drawCameraRect(int cx, int cy, int zoom, int pitch) {
		if (frozen) {
			return;
		}
		// The near point uses a fixed depth of 50 and the far point the current DrawDistance
		// level, both dividing the camera-relative offset by ViewCamera.getScale(), so a scale of
		// 0 throws ArithmeticException. Example: an offset of 20 at scale 10 gives 100 near and
		// 800 for a level of 400.
		int zoom2D = DrawDistance.getLevel();
		int camX0 = (-ViewCamera.getX() + cameraX * 317529445) * 50 / ViewCamera.getScale();
		int camY0 = (-ViewCamera.getY() + cameraY * 1184550409) * 50 / ViewCamera.getScale();
		int camX1 = (-ViewCamera.getX() + cameraX * 317529445) * zoom2D / ViewCamera.getScale();
		int camY1 = (-ViewCamera.getY() + cameraY * 1184550409) * zoom2D / ViewCamera.getScale();
		// Each point is turned first through cy and cx, then through pitch and zoom inside the
		// line call.
		int cos0 = Projector.rotateY(camY0, 50, cy, cx, -843861113);
		int sin0 = VerticalRotation.rotateZ(camY0, 50, cy, cx, -513631338);
		int cos1 = Projector.rotateY(camY1, zoom2D, cy, cx, -1272379184);
		int sin1 = VerticalRotation.rotateZ(camY1, zoom2D, cy, cx, -1196573694);
		LineRenderer.drawLine3d(HorizontalRotation.rotateX(camX0, sin0, pitch, zoom, (byte) 1), cos0, DepthRotation.rotateZ(camX0, sin0, pitch, zoom, (byte) 100), HorizontalRotation.rotateX(camX1, sin1, pitch, zoom, (byte) 1), cos1, DepthRotation.rotateZ(camX1, sin1, pitch, zoom, (byte) 100), (byte) -30);
	}
	static final boolean isInitialized() {
		return initialized;
	}
	static final int getCameraXScaled() {
		return cameraX * 317529445;
	}
	/**
	 * Despite the names, cx, cy, cz and hw, hh, hd are treated as the two ends of each axis,
	 * exactly as in setBoundsCentered, not as a center and half-sizes.
	 */
	static void setBoundsBox(int cx, int cy, int cz, int hw, int hh, int hd) {
		SettingEntry.cachedCount = (cx + hw) / 2 * -374358347;
		IntHashTable.bitCountA = (cy + hh) / 2 * -1373663465;
		ValueRecord.counter = (cz + hd) / 2 * -520086415;
		int w = hw - cx;
		BoundsWidth.halfWidth = w / 2 * -1664882685;
		int h = hh - cy;
		Projector.halfHeight = h / 2 * -1063645701;
		int d = hd - cz;
		BoundsDepth.halfDepth = d / 2 * 1193269089;
		NamedValueEntry.sessionCounter = Math.abs(BoundsWidth.halfWidth * -887356757) * -568012199;
		ArrayFiller.instances = Math.abs(Projector.halfHeight * -1200949965) * -2136485303;
		ScriptStack.absHalfDepth = Math.abs(BoundsDepth.halfDepth * -1618932575) * 1922620247;
		viewDirection.set(w, h, d, -370962525);
		viewDirection.normalize(-610096826);
		frozen = true;
	}
	/**
	 * The slot is derived from the updated cacheCount with no range check of its own, so a slot
	 * outside packedCache's 1000 entries throws ArrayIndexOutOfBoundsException.
	 */
	static final void pushCacheEntry(long entry) {
		packedCache[(cacheCount -= 973993653) * -1755695005 - 1] = entry;
	}
	static final int getCameraXRaw() {
		return cameraX * 317529445;
	}
	/**
	 * Clears the flag and the record count only; stored records, the configured bounds and frozen
	 * stay as they are.
	 */
	public static final void reset() {
		initialized = false;
		cacheCount = 0;
	}
	static final boolean isReady() {
		return initialized;
	}
	/**
	 * Same steps as drawCameraRect with r in place of zoom; only the trailing byte given to
	 * drawLine3d differs, as in drawScaledRect.
	 */
	static final void drawProjectedRect(int cx, int cy, int r, int pitch) {
		if (frozen) {
			return;
		}
		int zoom2D = DrawDistance.getLevel();
		int camX0 = (-ViewCamera.getX() + cameraX * 317529445) * 50 / ViewCamera.getScale();
		int camY0 = (-ViewCamera.getY() + cameraY * 1184550409) * 50 / ViewCamera.getScale();
		int camX1 = (-ViewCamera.getX() + cameraX * 317529445) * zoom2D / ViewCamera.getScale();
		int camY1 = (-ViewCamera.getY() + cameraY * 1184550409) * zoom2D / ViewCamera.getScale();
		int cos0 = Projector.rotateY(camY0, 50, cy, cx, 184468704);
		int sin0 = VerticalRotation.rotateZ(camY0, 50, cy, cx, -1781086798);
		int cos1 = Projector.rotateY(camY1, zoom2D, cy, cx, -794018150);
		int sin1 = VerticalRotation.rotateZ(camY1, zoom2D, cy, cx, -649890017);
		LineRenderer.drawLine3d(HorizontalRotation.rotateX(camX0, sin0, pitch, r, (byte) 1), cos0, DepthRotation.rotateZ(camX0, sin0, pitch, r, (byte) 100), HorizontalRotation.rotateX(camX1, sin1, pitch, r, (byte) 1), cos1, DepthRotation.rotateZ(camX1, sin1, pitch, r, (byte) 100), (byte) 13);
	}
	static final boolean isReadyAlt() {
		return initialized;
	}
	static final void pushCacheEntryAlt(long entry) {
		packedCache[(cacheCount -= 973993653) * -1755695005 - 1] = entry;
	}
	static final void drawScaledRect(int cx, int cy, int r, int pitch) {
		if (frozen) {
			return;
		}
		int zoom2D = DrawDistance.getLevel();
		int camX0 = (-ViewCamera.getX() + cameraX * 317529445) * 50 / ViewCamera.getScale();
		int camY0 = (-ViewCamera.getY() + cameraY * 1184550409) * 50 / ViewCamera.getScale();
		int camX1 = (-ViewCamera.getX() + cameraX * 317529445) * zoom2D / ViewCamera.getScale();
		int camY1 = (-ViewCamera.getY() + cameraY * 1184550409) * zoom2D / ViewCamera.getScale();
		int cos0 = Projector.rotateY(camY0, 50, cy, cx, -141972032);
		int sin0 = VerticalRotation.rotateZ(camY0, 50, cy, cx, -1375122684);
		int cos1 = Projector.rotateY(camY1, zoom2D, cy, cx, -2097639553);
		int sin1 = VerticalRotation.rotateZ(camY1, zoom2D, cy, cx, -1370720307);
		LineRenderer.drawLine3d(HorizontalRotation.rotateX(camX0, sin0, pitch, r, (byte) 1), cos0, DepthRotation.rotateZ(camX0, sin0, pitch, r, (byte) 100), HorizontalRotation.rotateX(camX1, sin1, pitch, r, (byte) 1), cos1, DepthRotation.rotateZ(camX1, sin1, pitch, r, (byte) 100), (byte) -94);
	}
	static final int getCameraXBase() {
		return cameraX * 317529445;
	}
	/**
	 *  Separating-axis test of the model's bounds against the configured box.
	 */
	static boolean isVisibleFromBounds(Model3 model, int rotation, int x, int y, int z) {
		// The bounds for this rotation, shifted by the world position, give the model's center and
		// its half-size on each axis.
		BoundingBox bbox = Model3.getBounds(model, rotation);
		int entX = bbox.centerX * 513748147 + x;
		int entY = y + bbox.centerY * 934249539;
		int entZ = z + bbox.centerZ * -391804225;
		int hw = bbox.halfX * 834848893;
		int hh = bbox.halfY * 1653333789;
		int hd = bbox.halfZ * -1902189619;
		// Offset from the model center to the configured midpoint.
		int dx = -entX + SettingEntry.cachedCount * -1768702051;
		int dy = -entY + IntHashTable.bitCountA * 1605146791;
		int dz = -entZ + ValueRecord.counter * 1911563409;
		// First three tests: along each world axis the model is rejected when the gap exceeds its
		// half-size plus the configured absolute half-size. Example: gap (0, -3, 0), model
		// half-sizes (1, 1, 1) and configured absolute half-sizes (5, 0, 0) reject on y, since 3 >
		// 1 + 0.
		if (Math.abs(dx) > hw + NamedValueEntry.sessionCounter * -450013719) {
			return false;
		}
		if (Math.abs(dy) > hh + ArrayFiller.instances * 1877000185) {
			return false;
		}
		if (Math.abs(dz) > hd + ScriptStack.absHalfDepth * 1600536679) {
			return false;
		}
		// The last three tests use the cross products of the offset with the signed half-size
		// vector, one per world axis, against radii built from absolute half-sizes; a model
		// passing all six is accepted. Products are int, so coordinates must stay small enough not
		// to wrap.
		if (Math.abs(dy * (BoundsDepth.halfDepth * -1618932575) - Projector.halfHeight * -1200949965 * dz) > ScriptStack.absHalfDepth * 1600536679 * hh + ArrayFiller.instances * 1877000185 * hd) {
			return false;
		}
		if (Math.abs(dz * (BoundsWidth.halfWidth * -887356757) - BoundsDepth.halfDepth * -1618932575 * dx) > hd * (NamedValueEntry.sessionCounter * -450013719) + hw * (ScriptStack.absHalfDepth * 1600536679)) {
			return false;
		}
		if (Math.abs(Projector.halfHeight * -1200949965 * dx - dy * (BoundsWidth.halfWidth * -887356757)) > NamedValueEntry.sessionCounter * -450013719 * hh + hw * (ArrayFiller.instances * 1877000185)) {
			return false;
		}
		return true;
	}
	static final void pushCacheEntryTrace(long entry) {
		packedCache[(cacheCount -= 973993653) * -1755695005 - 1] = entry;
	}
	static final int getCameraXOffset() {
		return cameraX * 317529445;
	}
	public static final void resetAll() {
		initialized = false;
		cacheCount = 0;
	}
	/**
	 * Each temporary vector obtained here is released on every path; only the returned point goes
	 * to the caller. The ray supplies only the viewport passed to renderViewport.
	 */
	public static final Bounds clipRayToPlane(CameraRay ray, int y0, int x, int y, int z) {
		RemoteConfig.renderViewport(ray.viewportX, ray.viewportY, ray.viewportWidth, ray.viewportHeight, (byte) 3);
		Bounds top = EntityGroup.acquireVector(0.0F, 1.0F, 0.0F, 1634097028);
		float top_dir = AngleCalc.dot(top, viewDirection, 338248509);
		// top_dir is the y component of viewDirection; near zero, the direction runs parallel to
		// the plane y = y0 and has no single crossing.
		if (Math.abs(top_dir) < 1.0E-5F) {
			Bounds.release(top, -2085489888);
			return null;
		}
		Bounds click = EntityGroup.acquireVector(x, y, z, 1181887422);
		Bounds rel_click = EntityGroup.acquireVector(click.x, click.y - y0, click.z, 1496257484);
		// scale is how far along viewDirection the point must move to reach y = y0. Example:
		// viewDirection (0.6, -0.8, 0), point (0, 100, 0) and y0 = 20 give -80 / -0.8 = 100, and
		// the result is (60, 20, 0).
		float scale = -AngleCalc.dot(top, rel_click, -762543458) / top_dir;
		Bounds.release(top, -1831423476);
		// A negative scale means the plane lies behind the point along viewDirection, so nothing
		// is returned.
		if (scale < 0.0F) {
			Bounds.release(rel_click, -2033214290);
			Bounds.release(click, -1990728405);
			return null;
		}
		Bounds distances = SecureRandomTask.poolObtain(viewDirection, 69677009);
		distances.multiply(scale, (byte) -81);
		Bounds result = SecureRandomTask.poolObtain(click, 69677009);
		Bounds.add(result, distances, -1275301079);
		Bounds.release(distances, -2013098052);
		Bounds.release(rel_click, -1925665388);
		Bounds.release(click, -1941314356);
		return result;
	}
	public static final Bounds clipRayToPlaneAlt(CameraRay ray, int y0, int x, int y, int z) {
		RemoteConfig.renderViewport(ray.viewportX, ray.viewportY, ray.viewportWidth, ray.viewportHeight, (byte) 3);
		Bounds top = EntityGroup.acquireVector(0.0F, 1.0F, 0.0F, 1779265469);
		float top_dir = AngleCalc.dot(top, viewDirection, 1943788741);
		if (Math.abs(top_dir) < 1.0E-5F) {
			Bounds.release(top, -2087361161);
			return null;
		}
		Bounds click = EntityGroup.acquireVector(x, y, z, 1670170939);
		Bounds rel_click = EntityGroup.acquireVector(click.x, click.y - y0, click.z, 1420463131);
		float scale = -AngleCalc.dot(top, rel_click, 1835278446) / top_dir;
		Bounds.release(top, -2057379698);
		if (scale < 0.0F) {
			Bounds.release(rel_click, -1962103118);
			Bounds.release(click, -2104622259);
			return null;
		}
		Bounds distances = SecureRandomTask.poolObtain(viewDirection, 69677009);
		distances.multiply(scale, (byte) 47);
		Bounds result = SecureRandomTask.poolObtain(click, 69677009);
		Bounds.add(result, distances, -1275301079);
		Bounds.release(distances, -2122102853);
		Bounds.release(rel_click, -2092572105);
		Bounds.release(click, -2039203614);
		return result;
	}
	/**
	 * A null headers object is ignored; otherwise the content type is recorded with quality 1.0.
	 */
	public static void drawWithSurface(RequestHeaders headers, ContentType contentType) {
		if (headers == null) {
			return;
		}
		headers.putQuality(contentType, 1.0F, (short) 6413);
	}
	static void updateEntityRange(Widget[] array, int start, int end, int ifIndex, int first, int keyRate, int charGap, boolean ctrl, byte modifiers) {
		// Walks array[start..end] inclusive; null slots and widgets whose parentId does not match
		// ifIndex are skipped, and only those whose groupId also matches first are resized,
		// repositioned and clamped.
		for (int a = start; a <= end; a++) {
			try {
				Widget widget = array[a];
				if (widget != null && widget.parentId * -795816131 == ifIndex) {
					if (modifiers == -1) {
						throw new IllegalStateException();
					}
					if (first != widget.groupId * -1883874225) {
						if (modifiers == -1) {
							throw new IllegalStateException();
						}
					} else {
						Decompressor.resize(widget, keyRate, charGap, ctrl, 958995352);
						EntityAnimator.reposition(widget, keyRate, charGap, 2130154371);
						// Each scroll offset is clamped to its upper limit, content size minus
						// widget size, before the lower limit of 0, so content smaller than the
						// widget ends at 0 rather than at a negative offset.
						if (widget.scrollX * 127427793 > widget.scrollWidth * -870665995 - widget.width * -1805166981) {
							if (modifiers == -1) {
								return;
							}
							widget.scrollX = widget.scrollWidth * -1924603163 - widget.width * -1885779573;
						}
						if (widget.scrollX * 127427793 < 0) {
							if (modifiers == -1) {
								throw new IllegalStateException();
							}
							widget.scrollX = 0;
						}
						if (widget.scrollY * 178093445 > widget.scrollHeight * 944072121 - widget.height * -2133353239) {
							widget.scrollY = widget.scrollHeight * 1616524197 - widget.height * 284646677;
						}
						if (widget.scrollY * 178093445 < 0) {
							if (modifiers == -1) {
								throw new IllegalStateException();
							}
							widget.scrollY = 0;
						}
						// Type-0 widgets then have their children updated through
						// Archive.updateChildren.
						if (widget.type * -985509085 == 0) {
							if (modifiers == -1) {
								throw new IllegalStateException();
							}
							Archive.updateChildren(array, widget, ctrl, (byte) 3);
						}
					}
				}
			} catch (RuntimeException e) {
				// The try sits inside the loop, but any RuntimeException is rethrown wrapped, so
				// the walk ends at that widget.
				throw ExceptionWrapper.wrap(e, new StringBuilder().append("je.mb(").append(')').toString());
			}
		}
	}
}
