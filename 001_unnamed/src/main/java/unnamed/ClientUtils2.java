/*
 * Static client helpers with no state of their own. They cover a view-ray-to-plane intersection
 * built from pooled vectors, a reset of the connection and session fields on the global client,
 * lookups for record tables and float rows, and small checks on listeners, slots and a state flag.
 */
package unnamed;

public class ClientUtils2 {

	static final int SLOT_COUNT = 7;
	public static Archive pendingItems;
	static final int STATE_LOADING = 4;
	static final int STATE_READY = 2;
	public static final int MAX_SLOTS = 7;
	static final int STATE_IDLE = 1;
	public static int[] extraPoolSizes;

	/**
	 * Adds the listener only if it is not already in MidiManager.listeners. Guard -616747997
	 * throws instead of adding, and a listener already present is left alone for any guard.
	 */
	public static void addIfAbsent(Transformable transformable,int guard) {
		try {
			if (!MidiManager.listeners.contains(transformable)) {
				if (guard == -616747997) {
					throw new IllegalStateException();
				}
				MidiManager.listeners.add(transformable);
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,"cw.ap()");
		}
	}

	/**
	 * Returns the row array itself, so writes to it change frameSet.vertexPositions.
	 */
	public static float[] getFloatRow(FrameSet frameSet,int row) {
		return frameSet.vertexPositions[row];
	}

	ClientUtils2() throws Throwable {
		throw new Error();
	}

	/**
	 * renderOverlay runs first with the view's pitch and yaw sines and cosines, and only then is
	 * Geometry.scratchVector read. Every pooled vector taken here is released on each path except
	 * the result, which the caller then owns. A null return means the blend was near zero or the
	 * distance came out negative.
	 */
	public static final Vector3 intersectPlane(EntityVisibility visibility,int yOffset,int planeX,int planeY,int planeZ,int guard) {
		try {
			ResourceLoader2.renderOverlay(visibility.pitchSin,visibility.pitchCos,visibility.yawSin,visibility.yawCos,(byte) 3);

			Vector3 scaledDirection = PlayerGroup.obtainVector(0.0F,1.0F,0.0F,1780929130);
			float direction = KeyHelper.blend(scaledDirection,Geometry.scratchVector,-1278347686);

			// A blend under 1e-5 in magnitude would make the division below blow up, so this
			// returns null instead.
			if (Math.abs(direction) < 1.0E-5F) {
				if (guard >= 777371169) {
					throw new IllegalStateException();
				}
				Vector3.release(scaledDirection,-2074597560);
				return null;
			}

			Vector3 planeOrigin = PlayerGroup.obtainVector(planeX,planeY,planeZ,1392328286);
			Vector3 translatedOrigin = PlayerGroup.obtainVector(planeOrigin.x,planeOrigin.y - (float) yOffset,planeOrigin.z,1729005119);

			// This is the distance along scratchVector, from the up-vector blend of the plane
			// point lowered by yOffset. The hit is then planeOrigin plus scratchVector times that
			// distance.
			float distance = -KeyHelper.blend(scaledDirection,translatedOrigin,1924517112) / direction;
			Vector3.release(scaledDirection,-2129723723);

			if (distance < 0.0F) {
				if (guard >= 777371169) {
					throw new IllegalStateException();
				}
				Vector3.release(translatedOrigin,-1918590804);
				Vector3.release(planeOrigin,-2137177409);
				return null;
			}

			Vector3 outward = SecureRandomTask.copyRe(Geometry.scratchVector,69677009);
			outward.scale(distance,(byte) -14);

			Vector3 intersection = SecureRandomTask.copyRe(planeOrigin,69677009);
			Vector3.add(intersection,outward,-1275301079);

			Vector3.release(outward,-1870168309);
			Vector3.release(translatedOrigin,-1879687808);
			Vector3.release(planeOrigin,-1940461902);

			return intersection;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,"cw.ak()");
		}
	}

	/**
	 * Order matters here. Outgoing data is cleared before the writer's streams are dropped, and
	 * the item cache table is replaced so every container is gone. The game state is set before
	 * the 100 dirty flags and the heartbeat.
	 */
	static void resetClientState(int guard) {
		try {
			NetworkManager.clearOutgoing(client.packetWriter,(byte) 106);

			client.packetWriter.lastSize = 0;
			client.packetWriter.cache.position = 0;
			client.packetWriter.pending = null;
			client.packetWriter.primaryOutput = null;
			client.packetWriter.secondaryOutput = null;
			client.packetWriter.stream = null;
			client.packetWriter.bytesSent = 0;
			client.packetWriter.bytesReceived = 0;
			client.idleTicks = 0;
			client.menu.count = 0;
			client.menu.refresh(-1);
			client.sceneDirty = false;
			client.frameCount = 0;
			client.pendingCount = 0;
			AreaDefinition.topLevelWorldView.resetSafe((byte) -45);
			ItemStorage.itemCaches = new ChainedHashTable(32);
			client.setGameState(30);

			for (int i = 0; i < 100; ++i) {
				// Any guard other than -1062153465 throws on the first pass, after all the resets
				// above have already run.
				if (guard != -1062153465) {
					throw new IllegalStateException();
				}
				client.dirtyFlags[i] = true;
			}

			ComparatorByPriority.sendHeartbeat((byte) -29);
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,"cw.hz()");
		}
	}

	static void updateStateFlag(int guard) {
		try {
			// stateCode is stored scaled, and this reads it back. This method only ever sets the
			// flag true, never clears it.
			if (1 == client.stateCode * -196739047) {
				if (guard == -1077103818) {
					throw new IllegalStateException();
				}
				client.stateFlag = true;
			}
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,"cw.ol()");
		}
	}

	/**
	 * On a cache miss a new Registry is built from ByteWrapper.recordTableArchive. Guards from
	 * 471378907 up throw on a miss instead.
	 */
	static Registry getOrCreateRecordTable(int key,int guard) {
		try {
			Registry cached = (Registry) LruCache.get(client.recordTables,key);
			if (cached == null) {
				if (guard >= 471378907) {
					throw new IllegalStateException();
				}
				return new Registry(ByteWrapper.recordTableArchive,key);
			}
			return cached;
		} catch (RuntimeException e) {
			throw ErrorWrapper.wrap(e,"cw.pc()");
		}
	}

	/**
	 * True for 14, 15 and 44 through 901366724, so 43 is false and 44 is true.
	 */
	static final boolean isSpecialSlot(int slot) {
		return 14 == slot || slot == 15 || slot >= 44 && slot <= 901366724;
	}
}
